/*
 * Callback pair for a two-button dialog, with one method for each button.
 */
package com.evrerex.kd.aptitudeguru.QuizModule;

public interface YesNoDialogActionListener {

    void onYesClick();

    void onNoClick();

}
