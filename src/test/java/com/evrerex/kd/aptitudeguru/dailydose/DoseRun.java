/*
 * Chains the Screens helpers into the paths a user takes: launcher menu to the daily dose screen,
 * a row of today's dose or of a past dose, and the screen that row starts, each built as the
 * system would. Row taps build the row from the adapter instead of the laid-out list, and text and
 * toast read what the screens show.
 */
package com.evrerex.kd.aptitudeguru.dailydose;

import static com.evrerex.kd.aptitudeguru.Screens.choose;
import static com.evrerex.kd.aptitudeguru.Screens.idle;
import static com.evrerex.kd.aptitudeguru.Screens.launch;
import static com.evrerex.kd.aptitudeguru.Screens.open;
import static com.evrerex.kd.aptitudeguru.Screens.start;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrerex.kd.aptitudeguru.DailyDoseActivity;
import com.evrerex.kd.aptitudeguru.R;
import com.evrerex.kd.aptitudeguru.pastDailyDose;

import org.robolectric.shadows.ShadowToast;

/** Steps a user takes through the daily dose screens, shared by the tests of this package. */
final class DoseRun {

    private DoseRun() {
    }

    /** MainActivity's menu item, then the screen it starts. */
    static <T extends Activity> T menu(int itemId) {
        return start(choose(launch(), itemId));
    }

    static DailyDoseActivity dailyDose() {
        return menu(R.id.menu_daily_dose);
    }

    /** Taps the row's button as the list shows it. */
    static void tapRow(ListView list, int position) {
        // getView with no recycled view builds a fresh row, so this works before the list is laid
        // out; the tapped view is a copy, not the row on screen.
        View row = list.getAdapter().getView(position, null, list);
        row.findViewById(R.id.name).performClick();
        idle();
    }

    static String rowText(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.name)).getText().toString();
    }

    /** Today's row of DailyDoseActivity, then the screen it starts. */
    static <T extends Activity> T today(DailyDoseActivity dose, int row) {
        tapRow(dose.findViewById(R.id.MyList), row);
        // open reads the intent the tap made the daily dose screen start, so the tap must come
        // first.
        return open(dose);
    }

    /** The past dose of the list row, then its row, then the screen that row starts. */
    static <T extends Activity> T past(DailyDoseActivity dose, int doseRow, int row) {
        pastDailyDose past = pastDose(dose, doseRow);
        tapRow(past.findViewById(R.id.MyList), row);
        return open(past);
    }

    static pastDailyDose pastDose(DailyDoseActivity dose, int doseRow) {
        tapRow(dose.findViewById(R.id.pastDoseList), doseRow);
        // The past dose screen opens from the pastDoseList row, not from today's MyList.
        return open(dose);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The text on the app's own toast layout (or the plain toast text). */
    static String toast() {
        View view = ShadowToast.getLatestToast().getView();
        if (view != null && view.findViewById(R.id.toast_text) != null) {
            return ((TextView) view.findViewById(R.id.toast_text)).getText().toString();
        }
        // Used when the toast has no view or its view lacks the app's text id.
        return ShadowToast.getTextOfLatestToast();
    }
}
