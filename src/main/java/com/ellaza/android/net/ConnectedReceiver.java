package com.ellaza.android.net;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * Retrieves the default {@link ConnectivityManager} for interface
 * {@link Context#CONNECTIVITY_SERVICE}. Kept as a shared instance in order to
 * share the same ConnectivityManager object and avoid invoking
 * {@link Context#getSystemService(String)} each time a check is made.
 */
public final class ConnectedReceiver {

    /** ConnectedReceiver实例 */
    static ConnectedReceiver instance;

    /** Application context */
    private Context context;

    /** The current connectivity manager service */
    ConnectivityManager connectivityManager;

    /**
     * Constructor.
     */
    ConnectedReceiver(Context context) {
        this.context = context;
        this.connectivityManager = 
            (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * @return the shared instance
     */
    public static synchronized ConnectedReceiver getInstance(Context context) {
        if (instance == null) {
            instance = new ConnectedReceiver(context);
        }
        return instance;
    }

    /**
     * @return the current connectivity manager service
     */
    public ConnectivityManager getConnectivityManager() {
        return connectivityManager;
    }

    /**
     * Stops using the mobile network feature (called when connectivity is lost).
     */
    public void stopUsingNetworkFeature() {
        connectivityManager.stopUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, "enableHIPRI");
    }

}
