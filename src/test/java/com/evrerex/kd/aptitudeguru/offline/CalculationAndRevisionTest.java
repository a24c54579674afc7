/*
 * Drives two offline screens opened from the app's menu: the calculation booster and the
 * five-minute revision test. The booster is fed answers worked out from its own on-screen
 * questions. The revision test is answered, then either submitted or left to run out, and then
 * reviewed. Timers and posted work only advance through the idle helpers, so every check on a view
 * comes after the wait that lets the screen catch up. Dialogs are taken as the latest one shown,
 * so each dialog check must come right after the action that opens it.
 */
package com.evrerex.kd.aptitudeguru.offline;

import static com.evrerex.kd.aptitudeguru.Screens.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.evrerex.kd.aptitudeguru.DailyTest;
import com.evrerex.kd.aptitudeguru.MainActivity;
import com.evrerex.kd.aptitudeguru.OfflineCalculationBooster;
import com.evrerex.kd.aptitudeguru.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The offline calculation booster and the free vocabulary revision test. */
@RunWith(RobolectricTestRunner.class)
public class CalculationAndRevisionTest {

    /**
     * Solves a question shown as "x op y", so "12 - 7" gives 5; trim drops the trailing newlines,
     * and any operator other than "+" is treated as subtraction.
     */
    private static long solve(String question) {
        String[] parts = question.trim().split(" ");
        long x = Long.parseLong(parts[0]), y = Long.parseLong(parts[2]);
        return parts[1].equals("+") ? x + y : x - y;
    }

    @Test
    public void calculationBoosterScoresTwentyQuestionsAndRestarts() {
        MainActivity main = launch();
        OfflineCalculationBooster screen = start(choose(main, R.id.menu_calculation_booster));
        TextView question = screen.findViewById(R.id.calculator_screen_ques);
        TextView timer = screen.findViewById(R.id.calculator_timer);
        TextView scoreCard = screen.findViewById(R.id.ScoreCard);
        View root = screen.findViewById(android.R.id.content);

        // Even turns are answered at once and odd turns are left to time out, so 10 right answers
        // at 10 points each give the 100 checked after the loop.
        for (int i = 0; i < 20; i++) {
            // Every new question must restart the countdown at its full 10 seconds, whatever
            // happened on the turn before.
            assertEquals("10 secs", timer.getText().toString());
            long answer = solve(question.getText().toString());
            if (i % 2 == 0) {
                if (i == 0) {
                    // A wrong digit, taken back, and a cleared entry score nothing.
                    type(screen, String.valueOf(answer + 1));
                    // Answer + 1 is a wrong number; delete takes off its last character and clear
                    // empties the rest, so no right answer is ever entered and the score stays 0.
                    key(root, screen.getString(R.string.label_del)).performClick();
                    key(root, screen.getString(R.string.label_clear)).performClick();
                    assertEquals("Score : 0", scoreCard.getText().toString());
                }
                // Right before the first tick: all 10 seconds count.
                type(screen, String.valueOf(answer));
                // A right answer replaces the question with the points won, before the next
                // question is posted.
                assertEquals("+ 10", question.getText().toString());
                // Waits until the next question, which ends in two newlines, is on screen, so the
                // next turn reads a fresh question and timer.
                idleUntil(() -> question.getText().toString().endsWith("\n\n"));
            } else {
                // Nothing is typed on this turn, so the screen itself must show the right answer
                // once its 10 seconds run out.
                idleUntil(() -> question.getText().toString().startsWith("TIME UP"));
                assertEquals("TIME UP\nCorrect Answer: " + answer, question.getText().toString());
                // No next question comes after the twentieth, so it is not awaited; the result
                // dialog follows instead.
                if (i < 19) {
                    idleUntil(() -> question.getText().toString().endsWith("\n\n"));
                }
            }
        }
        assertEquals("Score : 100", scoreCard.getText().toString());
        Dialog result = latestDialog();
        assertTrue(result.isShowing());
        assertEquals("Your score : 100\n\nCorrect : 10/20",
                ((TextView) result.findViewById(R.id.hint_text)).getText().toString());

        // Refresh shows the intro again; tapping it starts a new test of 20.
        result.findViewById(R.id.refresh).performClick();
        idle();
        Dialog intro = latestDialog();
        assertTrue(intro.isShowing());
        // The score is already reset to 0 while the new intro is showing, before any answer.
        assertEquals("Score : 0", scoreCard.getText().toString());
        intro.findViewById(R.id.hint_text).performClick();
        idle();
        assertFalse(intro.isShowing());
        // One right answer after the intro scores 10, so the fresh run takes input.
        type(screen, String.valueOf(solve(question.getText().toString())));
        assertEquals("Score : 10", scoreCard.getText().toString());
    }

    /**
     * Reads the current text of the TextView with this id.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Opens the revision test and returns it with its clock started. The intro must be a plain
     * dialog rather than a progress dialog, and it must state the 5-minute limit. The timer must
     * read "5 : 00" until the intro is tapped away.
     */
    private static DailyTest startRevisionTest() {
        DailyTest test = start(choose(launch(), R.id.menu_revision_test));
        Dialog intro = latestDialog();
        assertFalse(intro instanceof ProgressDialog);
        assertTrue(((TextView) intro.findViewById(R.id.hint_text)).getText().toString()
                .contains("Time limit for attempting the test is 5 minutes"));
        assertEquals("5 : 00", text(test, R.id.timer));
        intro.findViewById(R.id.hint_text).performClick();
        idle();
        return test;
    }

    @Test
    public void revisionTestRunsSubmitsAndReviews() {
        DailyTest test = startRevisionTest();
        assertTrue(text(test, R.id.quesText).startsWith("Q1) Which of the following words is similar in meaning to DEXTERITY"));
        // One second after the start the clock reads "04 : 59", padded to two digits, unlike the
        // "5 : 00" shown before it starts.
        idleFor(1000);
        assertEquals("04 : 59", text(test, R.id.timer));

        // Q1 right after a change of mind, Q2 wrong, Q3 right, the other seven left.
        test.findViewById(R.id.optA).performClick();
        test.findViewById(R.id.optC).performClick();
        test.findViewById(R.id.next).performClick();
        test.findViewById(R.id.optA).performClick();
        test.findViewById(R.id.next).performClick();
        assertEquals("Mediocre", text(test, R.id.optB));
        test.findViewById(R.id.optB).performClick();

        // Back during the test asks for confirmation; the negative button keeps the activity open
        // with its answers, as the tally below shows.
        test.onBackPressed();
        idle();
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(test.isFinishing());

        test.findViewById(R.id.submit).performClick();
        idle();
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Dialog result = latestDialog();
        // The figures fit two marks for a right answer and half a mark off for a wrong one: 2 × 2
        // − 1 × 0.5 = 3.5, with unattempted questions scoring nothing.
        assertEquals("CORRECT : 2", ((Button) result.findViewById(R.id.no_of_correct)).getText().toString());
        assertEquals("INCORRECT : 1", ((Button) result.findViewById(R.id.no_of_incorrect)).getText().toString());
        assertEquals("UNATTEMPTED : 7", ((Button) result.findViewById(R.id.no_of_unattempted)).getText().toString());
        assertEquals("YOUR SCORE : 3.5", ((Button) result.findViewById(R.id.score)).getText().toString());
        // Cancelling the result puts the screen into review, where the timer view shows the
        // current question's verdict.
        result.cancel();
        idle();

        // Review: each question is marked, the choices are frozen, the solution pager shows both.
        assertEquals("SCORE : 3.5", text(test, R.id.title));
        assertEquals(View.GONE, test.findViewById(R.id.submit).getVisibility());
        assertEquals("Correct", text(test, R.id.timer).trim());
        test.findViewById(R.id.optA).performClick();
        assertEquals("Correct", text(test, R.id.timer).trim());
        // Q2, answered wrong, reads Incorrect; two steps forward reach Q4, which was never
        // answered.
        test.findViewById(R.id.prev).performClick();
        assertEquals("Incorrect", text(test, R.id.timer).trim());
        test.findViewById(R.id.next).performClick();
        test.findViewById(R.id.next).performClick();
        assertEquals("Unattempted", text(test, R.id.timer).trim());

        test.findViewById(R.id.solution).performClick();
        idle();
        assertEquals(View.VISIBLE, test.findViewById(R.id.solution_container).getVisibility());
        ViewPager pager = test.findViewById(R.id.solution_view_pager);
        assertTrue(((TextView) pager.findViewById(R.id.englishSolution)).getText().toString().startsWith("Ans: irksome"));
        assertEquals("---------", ((TextView) pager.findViewById(R.id.hindiSolution)).getText().toString());

        // In review, back finishes the activity at once, without the confirmation asked during the
        // test.
        test.onBackPressed();
        assertTrue(test.isFinishing());
    }

    @Test
    public void revisionTestTalliesWhenTheTimeIsOver() {
        // Q1 right, Q2 and Q3 wrong, the rest left: 2 − 2 × 0.5 gives the 1.0 checked below.
        DailyTest test = startRevisionTest();
        test.findViewById(R.id.optC).performClick();
        test.findViewById(R.id.next).performClick();
        test.findViewById(R.id.optA).performClick();
        test.findViewById(R.id.next).performClick();
        test.findViewById(R.id.optD).performClick();
        // 290 s is 4 min 50 s of the limit, and the wait then steps to the last second, so the
        // submit confirmation opens just before the time runs out.
        idleFor(290_000);
        idleUntil(() -> text(test, R.id.timer).equals("00 : 01"));
        test.findViewById(R.id.submit).performClick();
        idle();
        Dialog confirm = latestDialog();
        idleFor(1000);
        // The time over closes the submit question that was still open.
        assertFalse(confirm.isShowing());
        assertEquals("TIME OVER!!", ((Button) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());
        Dialog result = latestDialog();
        assertEquals("CORRECT : 1", ((Button) result.findViewById(R.id.no_of_correct)).getText().toString());
        assertEquals("INCORRECT : 2", ((Button) result.findViewById(R.id.no_of_incorrect)).getText().toString());
        assertEquals("UNATTEMPTED : 7", ((Button) result.findViewById(R.id.no_of_unattempted)).getText().toString());
        assertEquals("YOUR SCORE : 1.0", ((Button) result.findViewById(R.id.score)).getText().toString());
        // No answer counts once the time is over, and the tally is not made twice.
        test.findViewById(R.id.optB).performClick();
        // Five more seconds give any repeated timer callback time to run; the score and the Q3
        // verdict must still be the ones from the single tally.
        idleFor(5000);
        result.cancel();
        idle();
        assertEquals("SCORE : 1.0", text(test, R.id.title));
        assertEquals("Incorrect", text(test, R.id.timer).trim());
    }
}
