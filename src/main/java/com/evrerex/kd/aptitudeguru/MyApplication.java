/*
 * Keeps a static reference to the running Application, set in onCreate, so code without a Context
 * can reach it. It also holds one connectivity listener for ConnectivityReceiver to read.
 */
package com.evrerex.kd.aptitudeguru;

import android.app.Application;

import com.google.firebase.auth.FirebaseAuth;

/**
 * The app's Application. Gives static access to itself (SharedPreferenceUtil reads its
 * preferences through it) and holds the screen that listens for connectivity changes.
 */
public class MyApplication extends Application {
    private static MyApplication mInstance;
    private ConnectivityReceiver.ConnectivityReceiverListener connectivityListener;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance() returns null until this line has run.
        mInstance = this;
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    public static FirebaseAuth getFirebaseAuth() {
        return FirebaseAuth.getInstance();
    }

    /**
     * Replaces the previous listener; ConnectivityReceiver tells only the latest one.
     */
    public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        connectivityListener = listener;
    }

    /**
     * Package-private, so only classes in this package, such as ConnectivityReceiver, can read it.
     */
    ConnectivityReceiver.ConnectivityReceiverListener getConnectivityListener() {
        return connectivityListener;
    }
}
