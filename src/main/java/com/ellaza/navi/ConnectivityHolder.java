package com.ellaza.navi;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * Retrieves the default {@link ConnectivityManager} for interface
 * {@link Context#CONNECTIVITY_SERVICE}. Kept as a shared instance in order to
 * share the same ConnectivityManager object and avoid invoking
 * {@link Context#getSystemService(String)} each time a check is made.
 */
public final class ConnectivityHolder {

    /** ConnectivityHolder实例 */
    static ConnectivityHolder instance;

    /** Application context */
    private Context context;

    /** The current connectivity manager service */
    ConnectivityManager connectivityManager;

    /**
     * Constructor.
     */
    ConnectivityHolder(Context context) {
        this.context = context;
        this.connectivityManager = 
            (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

}
