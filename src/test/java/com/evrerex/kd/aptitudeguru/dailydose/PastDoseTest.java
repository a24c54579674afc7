package com.evrerex.kd.aptitudeguru.dailydose;

import static com.evrerex.kd.aptitudeguru.dailydose.DoseRun.dailyDose;
import static com.evrerex.kd.aptitudeguru.dailydose.DoseRun.idle;
import static com.evrerex.kd.aptitudeguru.dailydose.DoseRun.open;
import static com.evrerex.kd.aptitudeguru.dailydose.DoseRun.pastDose;
import static com.evrerex.kd.aptitudeguru.dailydose.DoseRun.rowText;
import static com.evrerex.kd.aptitudeguru.dailydose.DoseRun.tapRow;
import static com.evrerex.kd.aptitudeguru.dailydose.DoseRun.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.evrerex.kd.aptitudeguru.CalculationBooster;
import com.evrerex.kd.aptitudeguru.DailyDoseActivity;
import com.evrerex.kd.aptitudeguru.GKQuizActivity;
import com.evrerex.kd.aptitudeguru.Idioms_phrase;
import com.evrerex.kd.aptitudeguru.OnlineQuestion;
import com.evrerex.kd.aptitudeguru.R;
import com.evrerex.kd.aptitudeguru.ThoughtActivity;
import com.evrerex.kd.aptitudeguru.WordActivity;
import com.evrerex.kd.aptitudeguru.pastDailyDose;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 6: the past dose list, each past dose's rows, and the rules that pick a dose. */
@RunWith(RobolectricTestRunner.class)
public class PastDoseTest {

    @Test
    public void everyRowOpensItsScreenOnThatDose() {
        DailyDoseActivity dose = dailyDose();
        ListView list = dose.findViewById(R.id.pastDoseList);
        String[] titles = {"YESTERDAY DOSE", "DAILY DOSE 570", "DAILY DOSE 568", "DAILY DOSE 560"};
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
            Class<?>[] screens = {OnlineQuestion.class, OnlineQuestion.class, WordActivity.class, Idioms_phrase.class,
                    CalculationBooster.class, GKQuizActivity.class};
            assertEquals(numbers[i] > 567 ? 6 : 5, rows.getCount());
            for (int row = 0; row < rows.getCount(); row++) {
                tapRow(rows, row);
                Intent intent = DoseRun.started(past);
                assertEquals(screens[row].getName(), intent.getComponent().getClassName());
                assertEquals(numbers[i], intent.getIntExtra("dailyDoseNumber", 0));
                if (row == 0 || row == 1) {
                    assertEquals(row + 1, intent.getIntExtra("online_question", 0));
                }
            }
            tapRow(rows, 2);
            assertEquals(words[i], text(open(past), R.id.word));
        }
    }

    /** Rule: 0 reads "Daily dose", -1 "Daily dose2", N reads pastDose/dailyDoseN; a missing extra is today. */
    @Test
    public void doseNumberChoosesTheNode() {
        Object[][] cases = {{null, "Small steps taken every day add up to big results."},
                {0, "Small steps taken every day add up to big results."},
                {-1, "Mistakes show that you are trying; learn from each one and keep going."},
                {570, "A little practice every day beats a lot of practice once a week."}};
        for (Object[] c : cases) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThoughtActivity.class);
            if (c[0] != null) {
                intent.putExtra("dailyDoseNumber", (Integer) c[0]);
            }
            com.google.firebase.database.FirebaseDatabase.getInstance().goOnline();
            Activity thought = Robolectric.buildActivity(ThoughtActivity.class, intent).setup().get();
            idle();
            assertEquals(c[1], text(thought, R.id.thought));
        }
    }

    /** Rule: only a dose numbered above 567 has the GK Quiz row, and it opens the quiz on that dose. */
    @Test
    public void gkRowOnlyAbove567() {
        for (int n : new int[]{-1, 1, 567, 568, 570}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), pastDailyDose.class);
            intent.putExtra("dailyDoseNumber", n);
            pastDailyDose past = Robolectric.buildActivity(pastDailyDose.class, intent).setup().get();
            ListView rows = past.findViewById(R.id.MyList);
            assertEquals("dose " + n, n > 567 ? 6 : 5, rows.getCount());
            if (n > 567) {
                assertEquals("GK Quiz (Indians)", rowText(rows, 5));
            }
        }
    }
}
