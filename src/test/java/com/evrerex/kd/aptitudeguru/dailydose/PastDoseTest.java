/*
 * Walks every past dose in the daily dose screen's list. It checks each title, opens the dose, and
 * checks its heading and its number of rows. It checks that each row starts the expected screen
 * with that dose's number, then opens the word row to check that dose's own word.
 */
package com.evrerex.kd.aptitudeguru.dailydose;

import static com.evrerex.kd.aptitudeguru.Screens.open;
import static com.evrerex.kd.aptitudeguru.Screens.started;
import static com.evrerex.kd.aptitudeguru.dailydose.DoseRun.dailyDose;
import static com.evrerex.kd.aptitudeguru.dailydose.DoseRun.pastDose;
import static com.evrerex.kd.aptitudeguru.dailydose.DoseRun.rowText;
import static com.evrerex.kd.aptitudeguru.dailydose.DoseRun.tapRow;
import static com.evrerex.kd.aptitudeguru.dailydose.DoseRun.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.evrerex.kd.aptitudeguru.CalculationBooster;
import com.evrerex.kd.aptitudeguru.DailyDoseActivity;
import com.evrerex.kd.aptitudeguru.GKQuizActivity;
import com.evrerex.kd.aptitudeguru.Idioms_phrase;
import com.evrerex.kd.aptitudeguru.OnlineQuestion;
import com.evrerex.kd.aptitudeguru.R;
import com.evrerex.kd.aptitudeguru.WordActivity;
import com.evrerex.kd.aptitudeguru.pastDailyDose;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The past dose list, each past dose's rows and the screens they open on that dose. */
@RunWith(RobolectricTestRunner.class)
public class PastDoseTest {

    @Test
    public void everyRowOpensItsScreenOnThatDose() {
        DailyDoseActivity dose = dailyDose();
        ListView list = dose.findViewById(R.id.pastDoseList);
        String[] titles = {"YESTERDAY DOSE", "DAILY DOSE 570", "DAILY DOSE 568", "DAILY DOSE 560"};
        // The list holds exactly these four doses, in this order.
        assertEquals(titles.length, list.getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], rowText(list, i));
        }

        // Each dose's word screen shows that dose's own word.
        String[] words = {"CANDID", "EPHEMERAL", "RESILIENT", "METICULOUS"};
        int[] numbers = {-1, 570, 568, 560};
        for (int i = 0; i < titles.length; i++) {
            pastDailyDose past = pastDose(dose, i);
            assertEquals(titles[i], text(past, R.id.todayDose));
            ListView rows = past.findViewById(R.id.MyList);
            // Row order of a past dose; the first two rows start the same screen and differ only
            // in the online_question extra.
            Class<?>[] screens = {OnlineQuestion.class, OnlineQuestion.class, WordActivity.class, Idioms_phrase.class,
                    CalculationBooster.class, GKQuizActivity.class};
            // Doses numbered above 567 have a sixth row for the GK quiz: 570 and 568 have six,
            // while 560 and yesterday's -1 have five.
            assertEquals(numbers[i] > 567 ? 6 : 5, rows.getCount());
            for (int row = 0; row < rows.getCount(); row++) {
                tapRow(rows, row);
                Intent intent = started(past);
                assertEquals(screens[row].getName(), intent.getComponent().getClassName());
                // The default 0 makes a missing extra fail, since no dose here is numbered 0.
                assertEquals(numbers[i], intent.getIntExtra("dailyDoseNumber", 0));
                if (row == 0 || row == 1) {
                    // Row 0 passes 1 and row 1 passes 2.
                    assertEquals(row + 1, intent.getIntExtra("online_question", 0));
                }
            }
            // Row 2 is the word screen; open runs it so its word can be read.
            tapRow(rows, 2);
            assertEquals(words[i], text(open(past), R.id.word));
        }
    }
}
