/*
 * Holds one booth manager's attendance record as seven strings and lets it travel between screens
 * as a Parcelable. writeToParcel writes the fields in a fixed order. The Parcel constructor,
 * reached through CREATOR, reads them back in that same order. Adding, removing or reordering a
 * field must therefore be done in both places alike.
 */
package com.ralvelia.epo_hyderabad.Models;

import android.os.Parcel;
import android.os.Parcelable;

public class BoothManager implements Parcelable {
   /**
    * All seven values are plain strings; the adapter compares the clock times as text, with
    * "00:00:00" standing for a step not yet done.
    */
   String sk_clockin_id,boothmanager_id,boothmanager_name,email,location,clockin_time,clockout_time;


    public BoothManager(String sk_clockin_id, String boothmanager_id, String boothmanager_name, String email, String location, String clockin_time, String clockout_time) {
        this.sk_clockin_id = sk_clockin_id;
        this.boothmanager_id = boothmanager_id;
        this.boothmanager_name = boothmanager_name;
        this.email = email;
        this.location = location;
        this.clockin_time = clockin_time;
        this.clockout_time = clockout_time;
    }

    /**
     * Reads are positional: the first read gets whatever was written first. Example: with fields
     * written as clock-in id, manager id, name, email, location, "09:15:00", "00:00:00", swapping
     * the last two reads here would put the clock-in time into the clock-out field without any
     * error.
     */
    protected BoothManager(Parcel in) {
        sk_clockin_id = in.readString();
        boothmanager_id = in.readString();
        boothmanager_name = in.readString();
        email = in.readString();
        location = in.readString();
        clockin_time = in.readString();
        clockout_time = in.readString();
    }

    /**
     * Lets the system rebuild a BoothManager from a Parcel, for example when the "booth_officer"
     * extra is read; newArray only allocates an empty array of the given size.
     */
    public static final Creator<BoothManager> CREATOR = new Creator<BoothManager>() {
        @Override
        public BoothManager createFromParcel(Parcel in) {
            return new BoothManager(in);
        }

        @Override
        public BoothManager[] newArray(int size) {
            return new BoothManager[size];
        }
    };

    public String getSk_clockin_id() {
        return sk_clockin_id;
    }

    public void setSk_clockin_id(String sk_clockin_id) {
        this.sk_clockin_id = sk_clockin_id;
    }

    public String getBoothmanager_id() {
        return boothmanager_id;
    }

    public void setBoothmanager_id(String boothmanager_id) {
        this.boothmanager_id = boothmanager_id;
    }

    public String getBoothmanager_name() {
        return boothmanager_name;
    }

    public void setBoothmanager_name(String boothmanager_name) {
        this.boothmanager_name = boothmanager_name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getClockin_time() {
        return clockin_time;
    }

    public void setClockin_time(String clockin_time) {
        this.clockin_time = clockin_time;
    }

    public String getClockout_time() {
        return clockout_time;
    }

    public void setClockout_time(String clockout_time) {
        this.clockout_time = clockout_time;
    }

    @Override
    public int describeContents() {
        // Zero because only strings are written, no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the read order in the Parcel constructor exactly.
        dest.writeString(sk_clockin_id);
        dest.writeString(boothmanager_id);
        dest.writeString(boothmanager_name);
        dest.writeString(email);
        dest.writeString(location);
        dest.writeString(clockin_time);
        dest.writeString(clockout_time);
    }
}
