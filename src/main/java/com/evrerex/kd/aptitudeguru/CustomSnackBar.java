/*
 * Each make() call builds one Snackbar and stores it in a field; show, text, visibility and colour
 * changes all act on that stored bar. make() sets white text and a background chosen by
 * MessageType. makeTopSnackBar() calls make() and then moves the bar to the top. A later make()
 * replaces the stored bar, so the methods then act only on the newer one.
 */
package com.evrerex.kd.aptitudeguru;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

/**
 * Wraps a material Snackbar with one background colour per message type. make() or
 * makeTopSnackBar() must be called before any other method.
 */
public class CustomSnackBar {
    public enum MessageType {ERROR, SUCCESS, INFO}

    private Snackbar snackbar;

    /**
     * duration takes the Snackbar values: 0 is LENGTH_LONG, -1 LENGTH_SHORT, -2 LENGTH_INDEFINITE.
     */
    public CustomSnackBar make(View view, String message, MessageType messageType, int duration) {
        snackbar = Snackbar.make(view, message, duration);
        snackbar.setTextColor(Color.WHITE);
        setBackgroundColor(messageType);
        return this;
    }

    /**
     * Same as make(), but the bar sits at the top of the screen.
     */
    public CustomSnackBar makeTopSnackBar(View view, String message, MessageType messageType, int duration) {
        make(view, message, messageType, duration);
        View snackBarView = snackbar.getView();
        ViewGroup.LayoutParams params = snackBarView.getLayoutParams();
        // The bar's layout params come from whichever parent Snackbar.make chose. Only
        // CoordinatorLayout and FrameLayout params carry a gravity, so under any other parent the
        // bar keeps its usual position.
        if (params instanceof CoordinatorLayout.LayoutParams) {
            ((CoordinatorLayout.LayoutParams) params).gravity = Gravity.TOP;
        } else if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).gravity = Gravity.TOP;
        }
        // The params are set back on the view so the changed gravity takes effect in the next
        // layout pass.
        snackBarView.setLayoutParams(params);
        return this;
    }

    public void show() {
        snackbar.show();
    }

    public void setVisibility(int visibility) {
        snackbar.getView().setVisibility(visibility);
    }

    public void setText(String message) {
        snackbar.setText(message);
    }

    public void setBackgroundColor(MessageType messageType) {
        int colorRes;
        switch (messageType) {
            case ERROR:
                colorRes = R.color.snack_bar_error;
                break;
            case SUCCESS:
                colorRes = R.color.snack_bar_success;
                break;
            // INFO takes this branch. A null messageType would fail at the switch with a
            // NullPointerException before reaching here.
            default:
                colorRes = R.color.snack_bar_info;
                break;
        }
        View snackBarView = snackbar.getView();
        // The colour resource is resolved against the bar view's own context.
        snackBarView.setBackgroundColor(ContextCompat.getColor(snackBarView.getContext(), colorRes));
    }
}
