package com.evrerex.kd.aptitudeguru.QuizModule.Activity;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.evrerex.kd.aptitudeguru.ConnectivityReceiver;
import com.evrerex.kd.aptitudeguru.CustomSnackBar;
import com.evrerex.kd.aptitudeguru.MyApplication;

/**
 * Extend this class in your BaseActivity instead of {@code AppCompatActivity}.
 * This class has prebuilt listener which checks for connectivity change with sticky view set by user.
 * override onNetworkConnectionChanged(bool isConnected) to get the connection change event.
 * StickyView is set by using {@code setInternetSnackBar(view v)} method
 */
public abstract class InternetListenerActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {
    ConnectivityReceiver connectivityReceiver;
    CustomSnackBar internetSnackBar;
    View view;
    Handler hideHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        showSnack(isConnected);
    }

    /**
     * Anchor for the snack bar. Set it before the first disconnect event arrives, because
     * makeTopSnackBar is given this view.
     */
    public void setInternetSnackBar(View snackBarView) {
        view = snackBarView;
    }

    /**
     * Shows connection state in a top snack bar. The first disconnect creates the bar with
     * LENGTH_INDEFINITE, and later events reuse that same bar. A connect event before any
     * disconnect shows nothing.
     */
    private void showSnack(boolean isConnected) {
        Log.e("internet", "Inside showsnack");
        String message;
        CustomSnackBar.MessageType color;
        if (!isConnected) {
            message = "Could not connect to Internet";
            color = CustomSnackBar.MessageType.ERROR;
            // A hide still pending from an earlier "Connected" must not hide this notice.
            hideHandler.removeCallbacksAndMessages(null);

            if (internetSnackBar == null) {
                internetSnackBar = new CustomSnackBar();
                internetSnackBar.makeTopSnackBar(view, message, color, BaseTransientBottomBar.LENGTH_INDEFINITE);
                internetSnackBar.show();
            } else {
                internetSnackBar.setVisibility(View.VISIBLE);
                internetSnackBar.setText(message);
                internetSnackBar.setBackgroundColor(color);
            }

        } else {
            message = "Connected";
            color = CustomSnackBar.MessageType.SUCCESS;
            if (internetSnackBar != null) {
                internetSnackBar.setText(message);
                internetSnackBar.setBackgroundColor(color);
                // Shows "Connected" for 2000 ms, then hides the bar. The instance is kept so a
                // later disconnect can show it again.
                hideHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        internetSnackBar.setVisibility(View.GONE);
                    }
                }, 2000);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new receiver is created and registered on every resume, once the previous one is
        // unregistered; onDestroy unregisters the last one.
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
        }
        connectivityReceiver = new ConnectivityReceiver();
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, intentFilter);

        // Hands this activity to the application as the connectivity listener each time it
        // resumes.
        MyApplication.getInstance().setConnectivityListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(connectivityReceiver);
    }
}
