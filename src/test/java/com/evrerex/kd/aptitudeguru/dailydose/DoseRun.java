package com.evrerex.kd.aptitudeguru.dailydose;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.evrerex.kd.aptitudeguru.DailyDoseActivity;
import com.evrerex.kd.aptitudeguru.MainActivity;
import com.evrerex.kd.aptitudeguru.R;
import com.evrerex.kd.aptitudeguru.pastDailyDose;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Steps a user takes through the daily dose screens, shared by the tests of this package. */
final class DoseRun {

    private DoseRun() {
    }

    static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    static MainActivity launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        idle();
        return main;
    }

    /** MainActivity's menu item, then the screen it starts. */
    static <T extends Activity> T menu(int itemId) {
        MainActivity main = launch();
        Toolbar toolbar = main.findViewById(R.id.tool_bar);
        assertTrue(toolbar.getMenu().performIdentifierAction(itemId, 0));
        return open(main);
    }

    static DailyDoseActivity dailyDose() {
        return menu(R.id.menu_daily_dose);
    }

    /** The screen that the given one started last, built and shown as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Activity from) {
        Intent started = started(from);
        assertNotNull("nothing was started", started);
        try {
            Class<T> cls = (Class<T>) Class.forName(started.getComponent().getClassName());
            T screen = Robolectric.buildActivity(cls, started).setup().get();
            idle();
            return screen;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static Intent started(Activity from) {
        idle();
        return shadowOf(from).getNextStartedActivity();
    }

    /** Taps the row's button as the list shows it. */
    static void tapRow(ListView list, int position) {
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
        return ShadowToast.getTextOfLatestToast();
    }

    static void assertStarted(Activity from, Class<?> cls) {
        Intent started = started(from);
        assertNotNull(started);
        assertEquals(cls.getName(), started.getComponent().getClassName());
    }
}
