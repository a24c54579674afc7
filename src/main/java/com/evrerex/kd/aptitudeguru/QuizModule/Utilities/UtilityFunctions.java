/*
 * Stateless helpers for the quiz screens. They format millisecond timestamps and durations as
 * short text, show themed progress and message dialogs, and turn a network Throwable into an error
 * snackbar. The dialog helpers show the dialog and return it. Neither dialog can be closed with
 * back, so the caller must dismiss the progress dialog once its work ends.
 */
package com.evrerex.kd.aptitudeguru.QuizModule.Utilities;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.evrerex.kd.aptitudeguru.CustomSnackBar;
import com.evrerex.kd.aptitudeguru.R;

import java.net.ConnectException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class UtilityFunctions {
    /**
     * Formats in the device's default time zone and locale, as a two-digit day, a short month name
     * and 12-hour time with an AM/PM marker.
     */
    public static String getDateTimeFromTimestamp(long timestamp) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestamp);
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd MMM h:mm aa");
        return dateTimeFormat.format(cal.getTime());
    }

    public static String getTimeFromTimestamp(long timestamp) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestamp);
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("h:mm aa");
        return dateTimeFormat.format(cal.getTime());
    }


    /**
     * Splits end minus start into whole hours, minutes and seconds and drops any part that is
     * zero. For example, 3,725,450 ms gives 1 h and leaves 125,450 ms, which gives 2 m and leaves
     * 5,450 ms, which gives 5 s with 450 ms over, so the result is "1 h 2 m 5.4 s". A span under
     * one second, or a negative one, yields an empty string, and exactly two minutes yields "2 m "
     * with a trailing space.
     */
    public static String calculateDuration(long start, long end) {
        long different = end - start;

        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;

        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;

        long elapsedSeconds = different / secondsInMilli;
        different = different % secondsInMilli;

        StringBuilder duration = new StringBuilder();
        duration.append(elapsedHours > 0 ? elapsedHours + " h " : "")
                .append(elapsedMinutes > 0 ? elapsedMinutes + " m " : "");
        // seconds carry one decimal (tenths) when at least 100 ms remain
        if (elapsedSeconds > 0) {
            // Tenths are cut off, not rounded, so 150 ms left gives ".1". When the whole seconds
            // are zero, the leftover milliseconds are dropped entirely.
            duration.append(elapsedSeconds)
                    .append(different > 99 ? "." + different / 100 : "")
                    .append(" s");
        }

        return duration.toString();
    }

    public static Dialog showProgressDialog(final Context context, String msg) {
        final Dialog dialog = new Dialog(context, R.style.AlertDialogTheme);
        dialog.setContentView(R.layout.progress_dialog_layout);
        TextView msgTv=dialog.findViewById(R.id.loading_msg);
        msgTv.setText(msg);
        // The dialog is not cancelable, so the caller must dismiss the returned Dialog, as
        // WalletUtil.addCoinsToWallet does on each of its callback paths.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public static Dialog showMsgDialog(final Context context, String msg, String title) {
        final Dialog dialog = new Dialog(context, R.style.AlertDialogTheme);
        dialog.setContentView(R.layout.generic_msg_dialog);
        dialog.setCancelable(false);
        TextView titleTV = dialog.findViewById(R.id.title_tv);
        TextView msgTV = dialog.findViewById(R.id.msg_tv);
        Button btn = dialog.findViewById(R.id.ok_btn);
        titleTV.setText(title);
        msgTV.setText(msg);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Any ConnectException, including its subclasses, gets the no-internet message, and every
     * other Throwable gets the generic error message.
     */
    public static void handleException(Throwable throwable, View view, Context context) {
        if (throwable instanceof ConnectException) {
            new CustomSnackBar().make(view,
                    context.getString(R.string.NO_INTERNET_CONNECTION),
                    CustomSnackBar.MessageType.ERROR,
                    Snackbar.LENGTH_LONG).show();
        } else {
            new CustomSnackBar().make(view,
                    context.getString(R.string.ERROR_OCCURRED),
                    CustomSnackBar.MessageType.ERROR,
                    Snackbar.LENGTH_LONG).show();
        }
    }
}
