/*
 * Drives the calculation booster through its keypad and the paused clock, checking question text,
 * timer, score and the result dialog against the bundled database JSON. The helpers find the intro
 * and result dialogs by a view they hold, start a run with a 10 or 20 second limit, and step the
 * clock in tenths of a second until a view shows an expected text. The tests cover a full
 * 20-question run with refresh, the scoring and timeout rules with the back confirmation, and a
 * reload after recreation.
 */
package com.evrerex.kd.aptitudeguru.dailydose;

import static com.evrerex.kd.aptitudeguru.Screens.idle;
import static com.evrerex.kd.aptitudeguru.Screens.idleFor;
import static com.evrerex.kd.aptitudeguru.Screens.key;
import static com.evrerex.kd.aptitudeguru.Screens.started;
import static com.evrerex.kd.aptitudeguru.Screens.type;
import static com.evrerex.kd.aptitudeguru.dailydose.DoseRun.dailyDose;
import static com.evrerex.kd.aptitudeguru.dailydose.DoseRun.past;
import static com.evrerex.kd.aptitudeguru.dailydose.DoseRun.tapRow;
import static com.evrerex.kd.aptitudeguru.dailydose.DoseRun.text;
import static com.evrerex.kd.aptitudeguru.dailydose.DoseRun.today;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evrerex.kd.aptitudeguru.CalculationBooster;
import com.evrerex.kd.aptitudeguru.DailyDoseActivity;
import com.evrerex.kd.aptitudeguru.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/** The calculation booster of a dose, its keypad, scoring, timeout and result. */
@RunWith(RobolectricTestRunner.class)
public class CalculationBoosterTest {

    /** The dose's question/answer list as the data file holds it. */
    private static String[] questions(String... path) {
        // Walks the bundled JSON tree by the given child names, so questions("Daily dose") reads
        // that node's field.
        JsonObject node = JsonParser.parseReader(new InputStreamReader(CalculationBoosterTest.class.getClassLoader()
                .getResourceAsStream("firebase-database.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (String name : path) {
            node = node.getAsJsonObject(name);
        }
        // The field is one comma-separated string alternating question and answer, so entry 2q is
        // question q and 2q+1 its answer.
        return node.get("CalculationBooster").getAsString().split(",");
    }

    /** Lets time pass, a tenth of a second at a time, until the view shows the text (at most 25 s). */
    private static void until(Activity booster, int id, String shown) {
        // 250 steps of 100 ms give up to 25 s of clock time, more than one 20 s question.
        for (int i = 0; i < 250 && !text(booster, id).equals(shown); i++) {
            idleFor(100);
        }
        assertEquals(shown, text(booster, id));
    }

    /** The last shown dialog that holds the view. */
    private static Dialog dialogWith(int id) {
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Later shown dialogs overwrite earlier matches, so the most recent open dialog with
            // the view is returned.
            if (d.isShowing() && d.findViewById(id) != null) {
                found = d;
            }
        }
        return found;
    }

    /** Taps the intro (after choosing 10 or 20 seconds), which starts question one. */
    private static void start(int seconds) {
        Dialog intro = dialogWith(R.id.toggle1);
        // toggle1 identifies the intro dialog; toggle2 picks 20 seconds and toggle1 picks 10.
        intro.findViewById(seconds == 20 ? R.id.toggle2 : R.id.toggle1).performClick();
        intro.findViewById(R.id.hint_text).performClick();
        idle();
    }

    private static String screen(Activity booster) {
        return text(booster, R.id.calculator_screen_ques);
    }

    @Test
    public void twentyQuestionsToTheResultThenRefresh() {
        // Row 1 of today's dose starts the booster.
        Activity booster = today(dailyDose(), 1);
        String[] qa = questions("Daily dose");
        start(20);
        // A question shows its text and two line breaks, then whatever has been typed.
        assertEquals("17 + 28\n\n", screen(booster));
        assertEquals("20 secs", text(booster, R.id.calculator_timer));

        // A wrong answer only stands on the screen; DEL and CLEAR take it back.
        type(booster, "44");
        assertEquals("17 + 28\n\n44", screen(booster));
        key(booster.getWindow().getDecorView(), "DEL").performClick();
        assertEquals("17 + 28\n\n4", screen(booster));
        key(booster.getWindow().getDecorView(), "CLEAR").performClick();
        assertEquals("17 + 28\n\n", screen(booster));

        // Answered with 17 seconds left: 17 points.
        until(booster, R.id.calculator_timer, "17 secs");
        type(booster, "45");
        // The right answer 45 replaces the question with the points earned, the seconds left when
        // it was typed.
        assertEquals("+ 17", screen(booster));
        assertEquals("Score : 17", text(booster, R.id.ScoreCard));

        // Question two runs out of time and shows its answer.
        until(booster, R.id.calculator_screen_ques, "64 - 29\n\n");
        // Nothing is typed, so the timer runs out and the screen shows 64 - 29 = 35.
        until(booster, R.id.calculator_screen_ques, "TIME UP\nCorrect Answer: 35");

        // The other eighteen at once: 20 points each; "*" is shown as a multiplication sign.
        until(booster, R.id.calculator_screen_ques, "13 \u00D7 7\n\n");
        for (int q = 2; q < 20; q++) {
            // Each question is waited for by its text from the data file, with "*" shown as ×,
            // then answered with the next entry.
            until(booster, R.id.calculator_screen_ques, qa[2 * q].replace('*', '\u00D7'));
            type(booster, qa[2 * q + 1]);
        }
        idleFor(2000);
        Dialog result = dialogWith(R.id.refresh);
        // 17 from question one, 0 from the timeout and 18 answers at 20 points each: 17 + 0 + 360
        // = 377 of 20 × 20 = 400, with 19 of 20 right.
        assertEquals("Your score : 377/400\n\nCorrect : 19/20",
                ((TextView) result.findViewById(R.id.hint_text)).getText().toString());

        // Refresh closes the result, resets the score and brings back the intro, so a new run can
        // start with 10 seconds.
        result.findViewById(R.id.refresh).performClick();
        assertFalse(result.isShowing());
        assertEquals("Score : 0", text(booster, R.id.ScoreCard));
        start(10);
        assertEquals("17 + 28\n\n", screen(booster));
        assertEquals("10 secs", text(booster, R.id.calculator_timer));
    }

    /** Rules: a right answer scores the seconds left, a timeout none; back during a test asks first. */
    @Test
    public void scoringTimeoutAndBack() {
        // Past dose row 2, then its row 4, the calculation booster, with other questions than
        // today's.
        Activity booster = past(dailyDose(), 2, 4);
        start(10);
        assertEquals("23 + 48\n\n", screen(booster));
        type(booster, "71");
        // Answered at once with the full 10 seconds left: 10 points.
        assertEquals("Score : 10", text(booster, R.id.ScoreCard));
        until(booster, R.id.calculator_screen_ques, "91 - 37\n\n");
        until(booster, R.id.calculator_timer, "1 secs");
        type(booster, "54");
        // Answered with 1 second left: 10 + 1 = 11.
        assertEquals("Score : 11", text(booster, R.id.ScoreCard));
        until(booster, R.id.calculator_screen_ques, "19 \u00D7 4\n\n");
        type(booster, "7");
        until(booster, R.id.calculator_screen_ques, "TIME UP\nCorrect Answer: 76");
        // The wrong 7 scores nothing; after TIME UP a typed digit does not score either, so the
        // score stays 11.
        type(booster, "6");
        assertEquals("Score : 11", text(booster, R.id.ScoreCard));
        booster.onBackPressed();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to exit?",
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        // The negative button keeps the run going; the positive one finishes the screen.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(booster.isFinishing());
        booster.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(booster.isFinishing());
    }

    /** Turned after loading, the screen loads its dose again and starts. */
    @Test
    public void loadsAgainWhenTurned() {
        DailyDoseActivity dose = dailyDose();
        tapRow(dose.findViewById(R.id.MyList), 1);
        ActivityController<CalculationBooster> booster =
                Robolectric.buildActivity(CalculationBooster.class, started(dose)).setup();
        idle();
        booster.recreate();
        idle();
        // After recreation the intro shows again and the run starts from question one.
        start(20);
        assertEquals("17 + 28\n\n", screen(booster.get()));
    }
}
