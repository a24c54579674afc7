/*
 * Drives a dose's quant and reasoning question screens and its GK quiz through Robolectric, and
 * checks how taps on the answer buttons are judged. The `DoseRun` helpers open each screen from a
 * fresh `DailyDoseActivity`. `marks` then reads the four option backgrounds as a digit string, so
 * a judged answer can be compared in one assertion. The quant test also opens the solution pages
 * and bookmarks the question, then finds it in the bookmarks menu. The last test starts the quiz
 * for a dose number that has no quiz and expects the screen to toast an error and finish.
 */
package com.evrerex.kd.aptitudeguru.dailydose;

import static com.evrerex.kd.aptitudeguru.Screens.idle;
import static com.evrerex.kd.aptitudeguru.Screens.start;
import static com.evrerex.kd.aptitudeguru.dailydose.DoseRun.dailyDose;
import static com.evrerex.kd.aptitudeguru.dailydose.DoseRun.menu;
import static com.evrerex.kd.aptitudeguru.dailydose.DoseRun.past;
import static com.evrerex.kd.aptitudeguru.dailydose.DoseRun.text;
import static com.evrerex.kd.aptitudeguru.dailydose.DoseRun.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.evrerex.kd.aptitudeguru.DailyDoseActivity;
import com.evrerex.kd.aptitudeguru.GKQuizActivity;
import com.evrerex.kd.aptitudeguru.R;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A dose's quant and reasoning question, and its GK quiz. */
@RunWith(RobolectricTestRunner.class)
public class QuestionScreensTest {

    /**
     * Option buttons in A to D order; an index passed to `tap` and a digit's position in `marks`
     * both refer to this order.
     */
    private static final int[] OPTIONS = {R.id.optA, R.id.optB, R.id.optC, R.id.optD};

    /** Each option's background: 0 plain, 1 wrong (red), 2 right (green). */
    private static String marks(Activity screen) {
        // Builds one digit per option from the drawable resource its background was created from,
        // read through the Robolectric shadow; any resource other than the wrong or right drawable
        // counts as 0.
        StringBuilder marks = new StringBuilder();
        for (int id : OPTIONS) {
            int res = shadowOf(screen.findViewById(id).getBackground()).getCreatedFromResId();
            marks.append(res == R.drawable.options_butt_wrong ? 1 : res == R.drawable.options_butt_right ? 2 : 0);
        }
        return marks.toString();
    }

    /**
     * Clicks the button at this index of `OPTIONS`, so 0 is A and 2 is C.
     */
    private static void tap(Activity screen, int option) {
        screen.findViewById(OPTIONS[option]).performClick();
    }

    @Test
    public void quantAndReasoningOfADose() {
        DailyDoseActivity dose = dailyDose();
        Activity quant = past(dose, 0, 0);
        assertTrue(text(quant, R.id.titleQuestionSet).startsWith("Quant"));
        assertEquals("A shopkeeper buys an article for Rs 400 and sells it for Rs 500. What is his profit percent?",
                text(quant, R.id.quesText));
        assertEquals("A. 20%", text(quant, R.id.optA));
        assertEquals("D. 100%", text(quant, R.id.optD));
        assertEquals("0000", marks(quant));
        tap(quant, 0);
        // Tapping A (wrong) paints A red and the right option C green, so the string becomes
        // "1200".
        assertEquals("1200", marks(quant));
        tap(quant, 2);
        // A later tap on C leaves the marks unchanged, because an answer is judged only once per
        // question.
        assertEquals("1200", marks(quant));

        quant.findViewById(R.id.solution).performClick();
        // Runs pending main-looper work so the solution container is shown before its visibility
        // is read.
        idle();
        assertEquals(View.VISIBLE, quant.findViewById(R.id.solution_container).getVisibility());
        assertEquals("Profit = 500 - 400 = Rs 100.\nProfit % = (100 / 400) \u00D7 100 = 25%.", text(quant, R.id.englishSolution));
        assertEquals("लाभ = 500 - 400 = 100 रुपये।\nलाभ % = (100 / 400) × 100 = 25%।",
                text(quant, R.id.hindiSolution));
        // Back from the solution view returns to the question container instead of leaving the
        // screen.
        quant.onBackPressed();
        assertEquals(View.VISIBLE, quant.findViewById(R.id.questionContainer).getVisibility());

        // On this screen the hint button bookmarks the question, which the toast and the bookmarks
        // menu screen then confirm.
        quant.findViewById(R.id.hint).performClick();
        assertEquals("Added to Bookmarks", toast());
        Activity bookmarks = menu(R.id.menu_bookmarked_questions);
        assertEquals("A shopkeeper buys an article for Rs 400 and sells it for Rs 500. What is his profit percent?",
                text(bookmarks, R.id.quesText));

        Activity reasoning = past(dose, 1, 1);
        assertTrue(text(reasoning, R.id.titleQuestionSet).startsWith("Reasoning"));
        assertEquals("C. Nephew", text(reasoning, R.id.optC));
        tap(reasoning, 2);
        // Tapping the right option C first marks only C green: "0020".
        assertEquals("0020", marks(reasoning));
    }

    @Test
    public void gkQuizOfTwoDoses() {
        DailyDoseActivity dose = dailyDose();
        Activity quiz = past(dose, 1, 5);
        assertEquals("1/5", text(quiz, R.id.questionNumber));
        assertEquals("Who is known as the 'Missile Man of India'?", text(quiz, R.id.quesText));
        tap(quiz, 0);
        // On the quiz, A is wrong and C is right, giving "1020".
        assertEquals("1020", marks(quiz));
        quiz.findViewById(R.id.next).performClick();
        assertEquals("2/5", text(quiz, R.id.questionNumber));
        // Moving to the next question clears every mark.
        assertEquals("0000", marks(quiz));
        tap(quiz, 1);
        tap(quiz, 0);
        // B is right here, so tapping B gives "0200", and the later tap on A is ignored.
        assertEquals("0200", marks(quiz));
        // Four next taps from question 2 would reach 6, but the counter stops at the last
        // question, 5/5.
        for (int i = 0; i < 4; i++) {
            quiz.findViewById(R.id.next).performClick();
        }
        assertEquals("5/5", text(quiz, R.id.questionNumber));
        assertEquals("Who was the first Indian to win a Nobel Prize?", text(quiz, R.id.quesText));
        quiz.findViewById(R.id.prev).performClick();
        assertEquals("Which Indian state has the longest coastline?", text(quiz, R.id.quesText));

        // Another dose's quiz loads different questions, so the quiz content depends on the dose
        // it is opened from.
        Activity other = past(dose, 2, 5);
        assertEquals("Which is the national flower of India?", text(other, R.id.quesText));
        assertEquals("B. Lotus", text(other, R.id.optB));
    }

    /** A dose without a GK quiz: the screen says so and leaves. */
    @Test
    public void gkQuizOfADoseWithoutOne() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GKQuizActivity.class);
        // Dose number 569 is one with no GK quiz.
        intent.putExtra("dailyDoseNumber", 569);
        // The database is put online before the screen starts, so the lookup for that dose is made
        // while connected.
        FirebaseDatabase.getInstance().goOnline();
        Activity quiz = start(intent);
        assertTrue(quiz.isFinishing());
        // The missing quiz is reported with the `ERROR_OCCURRED` string and the screen finishes.
        assertEquals(quiz.getString(R.string.ERROR_OCCURRED), toast());
    }
}
