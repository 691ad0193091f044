/*
 * Shows one row per booth manager with a name, a location, a clock-in time and two buttons whose
 * enabled state follows that manager's attendance, and turns a button tap into a screen change.
 * The adapter reads the list given to its constructor. onBindViewHolder derives each row's button
 * state from the clock-in and clock-out strings. The view holder's click handler looks the same
 * list up by adapter position and passes the chosen BoothManager as the "booth_officer" extra to
 * the clock-in or clock-out screen. Both click paths finish the current screen, so the context
 * must be an Activity.
 */
package com.ralvelia.epo_hyderabad.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralvelia.epo_hyderabad.ClockInActivity;
import com.ralvelia.epo_hyderabad.ClockoutActivity;
import com.ralvelia.epo_hyderabad.Models.BoothManager;
import com.ralvelia.epo_hyderabad.R;

import java.util.ArrayList;

public class BoothManagerAdapter extends RecyclerView.Adapter<BoothManagerAdapter.MyViewHolder> {

    /**
     * Binding and click handling both read this list by index; the constructor stores the caller's
     * list itself, not a copy.
     */
    ArrayList<BoothManager> boothManagers=new ArrayList<>();
    /**
     * Used to start the next screen and, after a cast to Activity, to finish the current one.
     */
    Context context;

    public BoothManagerAdapter(ArrayList<BoothManager> boothManagers, Context context) {
        this.boothManagers = boothManagers;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_booth_manager,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // A time of exactly "00:00:00" means that step has not happened yet. Example: clock-in
        // "09:15:00" with clock-out "00:00:00" shows 09:15:00, disables clock-in and enables
        // clock-out; with both times set, both buttons are disabled.
        BoothManager boothManager=boothManagers.get(position);
        holder.tv_name.setText(boothManager.getBoothmanager_name());
        holder.tv_location.setText(boothManager.getLocation());
        // Each branch sets both buttons and the time view's visibility because holders are reused
        // across rows and would otherwise keep a previous row's state.
        if (!boothManager.getClockin_time().equals("00:00:00")){

            holder.tv_timing.setText(boothManager.getClockin_time());
            holder.btn_clockin.setEnabled(false);
            holder.tv_timing.setVisibility(View.VISIBLE);
            if (!boothManager.getClockout_time().equals("00:00:00")){

                holder.btn_clockout.setEnabled(false);

            }else {
                holder.btn_clockout.setEnabled(true);

            }
        }else {

            holder.btn_clockin.setEnabled(true);
            holder.btn_clockout.setEnabled(false);
            holder.tv_timing.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return boothManagers.size();
    }


    private class getCategorydetail extends AsyncTask<Object ,Object, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        public Void doInBackground(Object... params) {
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {

        }
    }
    protected class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_name,tv_timing,tv_location;
        Button btn_clockin,btn_clockout;
        public MyViewHolder(View itemView) {
            super(itemView);
            tv_name=itemView.findViewById(R.id.tv_name);
            tv_timing=itemView.findViewById(R.id.clock_in_time);
            btn_clockin=itemView.findViewById(R.id.btn_clockIn);
            btn_clockout=itemView.findViewById(R.id.btn_clockOut);
            tv_location=itemView.findViewById(R.id.tv_location);

            btn_clockin.setOnClickListener(this);
            btn_clockout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position picks the entry from the same list that was bound, so the extra carries
            // the tapped row's manager.
            int position=getAdapterPosition();
            BoothManager boothManager=boothManagers.get(position);
            switch (v.getId()){


                case R.id.btn_clockIn:

                    final Intent intent=new Intent(context, ClockInActivity.class);
                    // Clear-top and new-task flags are added only on the clock-in path; the
                    // clock-out intent starts without them.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("booth_officer",boothManager);
                    context.startActivity(intent);
                    ((Activity)context).finish();
                    break;

                case R.id.btn_clockOut:

                    final Intent intent1=new Intent(context, ClockoutActivity.class);
                    intent1.putExtra("booth_officer",boothManager);
                    context.startActivity(intent1);
                    ((Activity)context).finish();
                    break;
            }
        }
    }

}
