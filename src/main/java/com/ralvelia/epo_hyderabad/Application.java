package com.ralvelia.epo_hyderabad;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Process-wide Application subclass that exposes itself statically and offers a network check to
 * the activities.
 */
public class Application extends android.app.Application {

    /**
     * Holds the one Application object of this process. It is null until onCreate runs.
     */
    private static Application AppInstance;

    /**
     * Called when the application is starting, before any activity, service,
     * or receiver objects (excluding content providers) have been created.
     * Implementations should be as quick as possible (for example using
     * lazy initialization of state) since the time spent in this function
     * directly impacts the performance of starting the first activity,
     * service, or receiver in a process.
     * If you override this method, be sure to call super.onCreate().
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned after super.onCreate, so getAppInstance returns this instance from then on and
        // null before.
        AppInstance = this;

    }

    /**
     * Called by the system when the device configuration changes while your
     * component is running.  Note that, unlike activities, other components
     * are never restarted when a configuration changes: they must always deal
     * with the results of the change, such as by re-retrieving resources.
     *
     * @param newConfig The new device configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * app  instance
     *
     * @return the app instance
     */
    public static Application getAppInstance() {
        return AppInstance;
    }

    /**
     * Utility method to check wether network connection is available
     * or not.
     *
     * @return {true if availabe else false}
     */
    public boolean checkNetwork() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null ConnectivityManager is treated the same as having no active network.
        NetworkInfo networkInfo  =  (cm!=null) ?cm.getActiveNetworkInfo():null;
        // True only when an active network exists and is connected. A network that is still
        // connecting returns false.
        return networkInfo!=null && networkInfo.isConnected();
    }
}
