/*
 * Keeps the login session in the private "LugmaUser" shared preferences and sends the user to
 * MainActivity when no session exists or on logout. createUserLoginSession stores a logged-in flag
 * with the token, name and login date. isUserLoggedIn and checkLogin read that flag,
 * getUserDetails reads the three strings back, and logoutUser clears the file.
 */
package com.ralvelia.epo_hyderabad.Utility;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ralvelia.epo_hyderabad.MainActivity;

import java.util.HashMap;

public class UserSessionManager {
    SharedPreferences pref;

    SharedPreferences.Editor editor;

    SharedPreferences.Editor editor1;

    Context _context;


    int PRIVATE_MODE = Context.MODE_PRIVATE;


    private static final String PREFER_NAME = "LugmaUser";


    private static final String IS_USER_LOGIN = "IsUserLoggedIn";


    public static final String KEY_name= "name";

    public static final String KEY_login_date = "date";
    public static final String KEY_token = "token";


    public UserSessionManager(Context context){
        this._context = context;
        // Every instance opens the same preferences file, so a session written through one
        // instance is seen by all others.
        pref = _context.getSharedPreferences(PREFER_NAME, PRIVATE_MODE);
        editor = pref.edit();
        editor1 = pref.edit();
    }


    public void createUserLoginSession(String token,String name,String login_date){



        editor.putBoolean(IS_USER_LOGIN, true);


        editor.putString(KEY_login_date, login_date);
        editor.putString(KEY_name, name);
        editor.putString(KEY_token, token);

        // commit writes synchronously, so the flag is readable as soon as this returns.
        editor.commit();
    }


    public boolean checkLogin(){


        // Returns true when it has started MainActivity, so callers can stop their own setup;
        // false means a session exists.
        if(!this.isUserLoggedIn()){


            Intent i = new Intent(_context, MainActivity.class);


            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            _context.startActivity(i);

            return true;
        }
        return false;
    }


    public HashMap<String, String> getUserDetails(){

        HashMap<String, String> user = new HashMap<String, String>();


        // Keys that were never stored, or were cleared on logout, come back as null values rather
        // than being left out of the map.
        user.put(KEY_login_date, pref.getString(KEY_login_date, null));

        user.put(KEY_name, pref.getString(KEY_name,null));

        user.put(KEY_token, pref.getString(KEY_token,null));


        return user;
    }

    public void logoutUser(){

        // Clearing removes the login flag too, so isUserLoggedIn then returns false.
        editor.clear();

        editor.commit();


        Intent i = new Intent(_context, MainActivity.class);

        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        _context.startActivity(i);
    }

    public boolean isUserLoggedIn(){
        return pref.getBoolean(IS_USER_LOGIN, false);
    }
}
