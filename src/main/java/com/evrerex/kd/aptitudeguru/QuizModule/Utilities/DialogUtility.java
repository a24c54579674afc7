/*
 * Shows a themed yes/no confirmation dialog with a message from the caller and passes the button
 * choice to a YesNoDialogActionListener.
 */
package com.evrerex.kd.aptitudeguru.QuizModule.Utilities;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evrerex.kd.aptitudeguru.QuizModule.YesNoDialogActionListener;
import com.evrerex.kd.aptitudeguru.R;

public class DialogUtility {
    public static void createYesNoDialog(Context context,
                                         String msg,
                                         final YesNoDialogActionListener yesNoDialogActionListener) {

        // The dialog keeps its default cancelable setting, so closing it with the back button
        // calls neither onYesClick nor onNoClick.
        final Dialog dialog = new Dialog(context, R.style.AlertDialogTheme);
        dialog.setContentView(R.layout.submit_dialog);
        TextView hintText = dialog.findViewById(R.id.hint_text);
        hintText.setText(msg);
        Button YesButton = dialog.findViewById(R.id.YesButton);

        YesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is told before the dialog is cancelled, so its code runs while the
                // dialog is still showing.
                yesNoDialogActionListener.onYesClick();
                dialog.cancel();
            }
        });

        Button NoButton = dialog.findViewById(R.id.NoButton);
        NoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yesNoDialogActionListener.onNoClick();
                dialog.cancel();
            }
        });

        dialog.show();
    }
}
