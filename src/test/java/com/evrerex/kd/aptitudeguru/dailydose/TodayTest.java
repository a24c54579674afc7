/*
 * Checks what tapping each row of today's list in `DailyDoseActivity` starts, with and without a
 * network. `started` reads the intent the dose screen launched, or null if it launched none. The
 * fifth row needs a logged-in session, set on the shared `SessionManager` singleton. The second
 * test swaps the active network info on the Robolectric `ConnectivityManager` shadow. With no
 * connection, every row of today's list and of a past dose's list only shows a toast.
 */
package com.evrerex.kd.aptitudeguru.dailydose;

import static com.evrerex.kd.aptitudeguru.Screens.started;
import static com.evrerex.kd.aptitudeguru.dailydose.DoseRun.dailyDose;
import static com.evrerex.kd.aptitudeguru.dailydose.DoseRun.pastDose;
import static com.evrerex.kd.aptitudeguru.dailydose.DoseRun.tapRow;
import static com.evrerex.kd.aptitudeguru.dailydose.DoseRun.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;

import com.evrerex.kd.aptitudeguru.CalculationBooster;
import com.evrerex.kd.aptitudeguru.DailyDoseActivity;
import com.evrerex.kd.aptitudeguru.Idioms_phrase;
import com.evrerex.kd.aptitudeguru.QuizModule.Activity.LogInActivity;
import com.evrerex.kd.aptitudeguru.QuizModule.Activity.QuizHomeScreenActivity;
import com.evrerex.kd.aptitudeguru.QuizModule.Models.User;
import com.evrerex.kd.aptitudeguru.QuizModule.SessionManager;
import com.evrerex.kd.aptitudeguru.R;
import com.evrerex.kd.aptitudeguru.ThoughtActivity;
import com.evrerex.kd.aptitudeguru.WordActivity;
import com.evrerex.kd.aptitudeguru.pastDailyDose;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Today's rows of DailyDoseActivity, with and without a network. */
@RunWith(RobolectricTestRunner.class)
public class TodayTest {

    /**
     * Clears the session after each test, because `SessionManager` is a singleton and a login
     * would otherwise carry into the next test.
     */
    @After
    public void logOut() {
        SessionManager.getInstance().createSession(null, null, 0);
    }

    @Test
    public void rowsOpenTodaysScreensAndTestsNeedALogin() {
        DailyDoseActivity dose = dailyDose();
        ListView today = dose.findViewById(R.id.MyList);
        // Rows 0 to 3 of today's list open these screens in this order.
        Class<?>[] screens = {WordActivity.class, CalculationBooster.class, Idioms_phrase.class, ThoughtActivity.class};
        for (int row = 0; row < screens.length; row++) {
            tapRow(today, row);
            Intent intent = started(dose);
            assertEquals(screens[row].getName(), intent.getComponent().getClassName());
            // Today's rows pass `Today_Flag` 0 and no `dailyDoseNumber`; the -1 default makes a
            // missing flag fail the check.
            assertEquals(0, intent.getIntExtra("Today_Flag", -1));
            assertFalse(intent.hasExtra("dailyDoseNumber"));
        }

        // With no session, row 4 leads to the login screen; after `createSession` with a user and
        // token, the same row opens the quiz home.
        tapRow(today, 4);
        assertEquals(LogInActivity.class.getName(), started(dose).getComponent().getClassName());
        SessionManager.getInstance().createSession(new User(), "token", 0);
        tapRow(today, 4);
        assertEquals(QuizHomeScreenActivity.class.getName(), started(dose).getComponent().getClassName());
    }

    @Test
    public void withoutANetworkEveryRowOnlyToasts() {
        DailyDoseActivity dose = dailyDose();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connected info is kept so it can be restored later to reach the past dose list.
        NetworkInfo connected = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        ListView today = dose.findViewById(R.id.MyList);
        // Rows 0 to 4 all start nothing while offline and show the same toast.
        for (int row = 0; row < 5; row++) {
            tapRow(today, row);
            assertNull(started(dose));
            assertEquals("NO INTERNET CONNECTION", toast());
        }

        // The past dose list is reached with the network, its rows are then tapped without.
        shadowOf(cm).setActiveNetworkInfo(connected);
        pastDailyDose past = pastDose(dose, 1);
        // A null active network is treated as offline as well, just like the disconnected Wi-Fi
        // info above.
        shadowOf(cm).setActiveNetworkInfo(null);
        ListView rows = past.findViewById(R.id.MyList);
        for (int row = 0; row < rows.getCount(); row++) {
            tapRow(rows, row);
            assertNull(started(past));
            assertEquals("NO INTERNET CONNECTION", toast());
        }
    }
}
