/*
 * Reports whether the device is online using ConnectivityManager's active network info. When there
 * is no active network, getActiveNetworkInfo() returns null and the answer is false.
 */
package com.evrerex.kd.aptitudeguru;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityUtil {

    /**
     * True when the active network is connected.
     */
    public static boolean isInternetConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
