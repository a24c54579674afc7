/*
 * Forwards each connectivity broadcast to the listener that MyApplication holds, passing
 * ConnectivityUtil's answer on whether the active network is connected. The receiver keeps no
 * state of its own. When no listener is set, the broadcast is dropped without checking the
 * network.
 */
package com.evrerex.kd.aptitudeguru;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered for ConnectivityManager.CONNECTIVITY_ACTION (InternetListenerActivity does it on
 * resume). Each broadcast tells the listener that MyApplication holds whether the active network
 * is connected.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityReceiverListener listener = MyApplication.getInstance().getConnectivityListener();
        if (listener != null) {
            listener.onNetworkConnectionChanged(ConnectivityUtil.isInternetConnection(context));
        }
    }

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}
