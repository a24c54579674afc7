package com.evrerex.kd.aptitudeguru.offline;

import static com.evrerex.kd.aptitudeguru.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingstandin.BillingService;
import com.evrerex.kd.aptitudeguru.DailyTest;
import com.evrerex.kd.aptitudeguru.MainActivity;
import com.evrerex.kd.aptitudeguru.MockTestActivity;
import com.evrerex.kd.aptitudeguru.R;
import com.evrerex.kd.aptitudeguru.WordBoosterActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The Boosters tab and its purchase gate: unbought, and (through the stand-in's test call) bought. */
@RunWith(RobolectricTestRunner.class)
public class BoostersTest {

    /**
     * Marked purchases are cleared after each test, so a bought product does not unlock rows in
     * the next test.
     */
    @After
    public void forgetPurchases() {
        BillingService.reset();
    }

    private static View row(ListView list, int position) {
        // `getChildAt` indexes visible children, so it matches the list position only while the
        // list is scrolled to the top.
        return list.getChildAt(position);
    }

    /**
     * Clicks the row's name button and returns the intent `MainActivity` started, or null if the
     * tap only opened a dialog.
     */
    private static Intent tapRow(MainActivity main, ListView list, int position) {
        row(list, position).findViewById(R.id.name).performClick();
        return started(main);
    }

    @Test
    public void unboughtRowsAreLockedAndBuyingIsAnsweredUnpaid() {
        MainActivity main = launch();
        ListView list = tabList(main, 1);
        String[] names = {"GATE Aptitude Test Series", "Placement Aptitude Test Series", "Vocab Series"};
        String[] prices = {"BUY (40 Rs)", "BUY (40 Rs)", "BUY (20 Rs)"};
        int[] texts = {R.string.gate_test_series_purchase_text, R.string.tcs_test_series_purchase_text,
                R.string.vocab_series_purchase_text};
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], ((Button) row(list, i).findViewById(R.id.name)).getText().toString());
            assertEquals(View.VISIBLE, row(list, i).findViewById(R.id.lock).getVisibility());
            assertNull(tapRow(main, list, i));
            Dialog buy = latestDialog();
            assertTrue(buy.isShowing());
            assertEquals(prices[i], ((Button) buy.findViewById(R.id.buyButton)).getText().toString());
            assertEquals(main.getString(texts[i]), ((TextView) buy.findViewById(R.id.hint_text)).getText().toString());
            // Toasts are reset first, so the check below reads the toast caused by the buy button.
            ShadowToast.reset();
            buy.findViewById(R.id.buyButton).performClick();
            idle();
            assertFalse(buy.isShowing());
            assertEquals(main.getString(R.string.billing_purchase_not_completed), ShadowToast.getTextOfLatestToast());
            // Still locked: a second tap offers the purchase again and opens nothing.
            assertNull(tapRow(main, list, i));
            assertNotNull(latestDialog().findViewById(R.id.buyButton));
        }
    }

    @Test
    public void boughtSeriesOpenTheirTests() {
        // These product ids unlock rows 0, 1 and 2 of the tab in that order.
        BillingService.markPurchased("gate_test_series");
        BillingService.markPurchased("tcs_mock_tests");
        BillingService.markPurchased("word_booster");
        MainActivity main = launch();
        ListView list = tabList(main, 1);
        // Each entry is series key, total time, title and timer text: 1800 gives "30 : 00" and
        // 2400 gives "40 : 00", so the time is read in seconds (1800 / 60 = 30).
        String[][] series = {
                {"gate_test", "1800", "GATE Aptitude Test", "30 : 00"},
                {"tcs_test", "2400", "Placement Aptitude Test", "40 : 00"}};
        int[] introTexts = {R.string.gate_test_series_dialog_text, R.string.tcs_test_series_dialog_text};
        for (int i = 0; i < 2; i++) {
            assertEquals(View.GONE, row(list, i).findViewById(R.id.lock).getVisibility());
            assertNull(tapRow(main, list, i));
            LinearLayout levels = latestDialog().findViewById(R.id.rootLayout);
            // Child 2 of the level dialog starts test number 3, so the number is the child index
            // plus one.
            levels.getChildAt(2).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(MockTestActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(series[i][0], intent.getStringExtra("KEY_TEST_SERIES_NAME"));
            assertEquals(3, intent.getIntExtra("KEY_TEST_NUMBER_CODE", 0));
            assertEquals(series[i][2], intent.getStringExtra("KEY_TEST_SERIES_TITLE"));
            assertEquals(Integer.parseInt(series[i][1]), intent.getIntExtra("KEY_TOTAL_TIME", 0));

            MockTestActivity test = start(intent);
            // The title is the series title followed by the test number, for example "GATE
            // Aptitude Test 3".
            assertEquals(series[i][2] + " 3", ((Button) test.findViewById(R.id.title)).getText().toString());
            assertEquals(series[i][3], ((TextView) test.findViewById(R.id.timer)).getText().toString());
            assertEquals(main.getString(introTexts[i]),
                    ((TextView) latestDialog().findViewById(R.id.hint_text)).getText().toString());
            assertFalse(test.isFinishing());
            // No question file can be read here: closing the intro says so and leaves.
            latestDialog().findViewById(R.id.hint_text).performClick();
            idle();
            assertTrue(test.isFinishing());
        }

        assertEquals(View.GONE, row(list, 2).findViewById(R.id.lock).getVisibility());
        // The vocab screen finishes at once and starts another screen whose intent carries
        // `PaidRevisionTest` set to true.
        WordBoosterActivity vocab = start(tapRow(main, list, 2));
        assertTrue(vocab.isFinishing());
        Intent paid = shadowOf(vocab).getNextStartedActivity();
        assertTrue(paid.getBooleanExtra("PaidRevisionTest", false));
        DailyTest test = start(paid);
        // Clicking the intro dialog's text closes it, and the paid test's first question, about
        // DILIGENT, is then shown with "Hardworking" as option B.
        latestDialog().findViewById(R.id.hint_text).performClick();
        idle();
        assertTrue(((TextView) test.findViewById(R.id.quesText)).getText().toString()
                .startsWith("Q1) Which of the following words is similar in meaning to DILIGENT"));
        assertEquals("Hardworking", ((Button) test.findViewById(R.id.optB)).getText().toString());
    }
}
