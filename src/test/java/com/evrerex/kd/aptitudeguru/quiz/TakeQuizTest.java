/*
 * Robolectric tests of taking a running quiz and of reading quiz results through the screens,
 * against a server started in setUp and stopped in tearDown. serverStart is taken just before the
 * server starts, so the running quiz's expected end time can be computed from it. enter and submit
 * repeat the list's start-for-result round trip: the quiz intent comes from the home screen's
 * shadow, the quiz is started, and its result is handed back with receiveResult. Result checks
 * read ResultActivity's fragments, waiting until each list is filled or hidden, and compare row
 * texts, colours and dialogs.
 */
package com.evrerex.kd.aptitudeguru.quiz;

import static com.evrerex.kd.aptitudeguru.Screens.*;
import static com.evrerex.kd.aptitudeguru.quiz.QuizHomeTest.home;
import static com.evrerex.kd.aptitudeguru.quiz.QuizRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evrerex.kd.aptitudeguru.QuizModule.Activity.QuizActivity;
import com.evrerex.kd.aptitudeguru.QuizModule.Activity.QuizHomeScreenActivity;
import com.evrerex.kd.aptitudeguru.QuizModule.Activity.ResultActivity;
import com.evrerex.kd.aptitudeguru.QuizModule.Adapters.RankListAdapter;
import com.evrerex.kd.aptitudeguru.QuizModule.Fragments.RankFragment;
import com.evrerex.kd.aptitudeguru.QuizModule.Fragments.UserResultFragment;
import com.evrerex.kd.aptitudeguru.QuizModule.Models.ResponseResult;
import com.evrerex.kd.aptitudeguru.QuizModule.Utilities.UtilityFunctions;
import com.evrerex.kd.aptitudeguru.R;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Taking a running quiz, and the results of quizzes. */
@RunWith(RobolectricTestRunner.class)
public class TakeQuizTest {
    /**
     * Milliseconds just before the server starts; results() expects the running quiz to end 50
     * minutes later.
     */
    private long serverStart;

    @Before
    public void setUp() throws Exception {
        serverStart = System.currentTimeMillis();
        startServer();
    }

    @After
    public void tearDown() {
        stopServer();
    }

    /** Enter on the running quiz: the quiz screen, started for a result as the list starts it. */
    private static QuizActivity enter(QuizHomeScreenActivity home, ShadowActivity.IntentForResult[] request) {
        tap(tab(home, 0), "Number Series", R.id.btn_placeholder);
        // The tap starts a request first; the quiz screen starts only after the server answers.
        waitFor("the quiz", () -> shadowOf(home).peekNextStartedActivity() != null);
        // Pops the plain started queue so later waits on this home screen see only new starts.
        shadowOf(home).getNextStartedActivity();
        request[0] = shadowOf(home).getNextStartedActivityForResult();
        // The list starts the quiz with request code 0; submit hands the result back under this
        // request.
        assertEquals(0, request[0].requestCode);
        return start(request[0].intent);
    }

    private static String question(QuizActivity quiz) {
        return text(quiz.getWindow().getDecorView(), R.id.ques_tv);
    }

    /** Submit, Yes, and the result handed back to the home screen: the question the dialog asked. */
    private static String submit(QuizHomeScreenActivity home, QuizActivity quiz, ShadowActivity.IntentForResult request) {
        quiz.findViewById(R.id.submit_btn).performClick();
        idle();
        String asked = answer(true);
        // The quiz finishes only after the server accepts the submission, so the wait is on
        // isFinishing.
        waitFor("the quiz to close", quiz::isFinishing);
        // Passing the quiz's result back lets the home screen react as it would on a device.
        shadowOf(home).receiveResult(request.intent, shadowOf(quiz).getResultCode(), shadowOf(quiz).getResultIntent());
        waitSnack(home, home.getString(R.string.QUIZ_SUBMITTED_SUCCESSFULLY));
        // After a submission, the first upcoming row offers its results instead of entry.
        assertTrue(rows(tab(home, 0)).get(0).endsWith("| View Results"));
        return asked;
    }

    @Test
    public void takeQuiz() {
        QuizHomeScreenActivity home = home("google:ravi@example.com");
        tap(tab(home, 0), "Percentages", R.id.btn_placeholder);
        // The first account's tap on a quiz that has not begun gets the not-started bar and no
        // screen.
        waitSnack(home, home.getString(R.string.QUIZ_NOT_STARTED));

        home = (QuizHomeScreenActivity) signIn(logout(home), "google:asha@example.com");
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        QuizActivity quiz = enter(home, request);
        assertEquals("Number Series", text(quiz.getWindow().getDecorView(), R.id.txtvw_title));
        assertEquals("Question : 1\nFind the next number: 2, 6, 12, 20, 30, ?", question(quiz));
        EditText answer = quiz.findViewById(R.id.ans_et);
        answer.setText("42");
        quiz.findViewById(R.id.next_btn).performClick();
        // Two taps from question 1 skip question 2, leaving it empty.
        quiz.findViewById(R.id.next_btn).performClick();
        assertTrue(question(quiz).startsWith("Question : 3\n"));
        answer.setText("25");
        quiz.findViewById(R.id.prev_btn).performClick();
        // Each question keeps its own answer: question 2 is still empty, question 1 still holds
        // 42, and question 3 holds 25 again.
        assertEquals("", answer.getText().toString());
        quiz.findViewById(R.id.prev_btn).performClick();
        assertEquals("42", answer.getText().toString());
        quiz.findViewById(R.id.next_btn).performClick();
        quiz.findViewById(R.id.next_btn).performClick();
        assertEquals("25", answer.getText().toString());

        quiz.onBackPressed();
        // Answering No keeps the quiz open.
        assertEquals("Are you sure you want to exit the quiz ?", answer(false));
        assertFalse(quiz.isFinishing());
        // Only question 2 was left empty, so the count reads 1 and uses the singular.
        assertEquals("Are you sure you want to submit the quiz ?\nYou have 1 unattempted question", submit(home, quiz, request[0]));

        home = (QuizHomeScreenActivity) signIn(logout(home), "google:meera@example.com");
        quiz = enter(home, request);
        for (String a : new String[]{"42", "243", "25"}) {
            ((EditText) quiz.findViewById(R.id.ans_et)).setText(a);
            quiz.findViewById(R.id.next_btn).performClick();
        }
        // With every question answered, the dialog has no unattempted line.
        assertEquals("Are you sure you want to submit the quiz ?", submit(home, quiz, request[0]));
    }

    private static ResultActivity results(QuizHomeScreenActivity home) {
        tap(tab(home, 1), "Time and Work", R.id.btn_placeholder);
        waitFor("the results", () -> shadowOf(home).peekNextStartedActivity() != null);
        return open(home);
    }

    private static RecyclerView resultTab(ResultActivity result, Class<? extends Fragment> type) {
        waitFor("the result lists", () -> {
            for (Fragment f : result.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    RecyclerView list = f.getView().findViewById(R.id.recycler_view);
                    // A list counts as ready when it has an adapter or is GONE, since an
                    // unregistered user's list is hidden and never gets one.
                    if (list.getAdapter() != null || list.getVisibility() == View.GONE) return true;
                }
            }
            return false;
        });
        for (Fragment f : result.getSupportFragmentManager().getFragments()) {
            // Returns the first fragment of the type, laid out so rows() and getChildAt see bound
            // rows.
            if (type.isInstance(f)) return laidOut(f.getView().findViewById(R.id.recycler_view));
        }
        throw new AssertionError();
    }

    private static List<String> header(ResultActivity result) {
        View v = result.getWindow().getDecorView();
        // The time text is trimmed; score and rank are compared as shown.
        return Arrays.asList(text(v, R.id.cur_user_score), text(v, R.id.cur_user_rank), text(v, R.id.cur_user_sub_time).trim());
    }

    @Test
    public void results() {
        QuizHomeScreenActivity home = home("google:ravi@example.com");
        tap(tab(home, 0), "Number Series", R.id.btn_placeholder);
        // Worked value: with serverStart T, the bar ends with the time for T + 3,000,000 ms,
        // joined to the message by one space.
        String end = UtilityFunctions.getTimeFromTimestamp(serverStart + 50 * 60_000L);
        waitSnack(home, home.getString(R.string.QUIZ_NOT_OVER_YET) + " " + end);

        ResultActivity result = results(home);
        assertEquals(Arrays.asList("Score : 4", "Rank : 1 out of 3", "Time taken : 20 m"), header(result));
        // Three ranked rows and a trailing banner.
        assertEquals(Arrays.asList("# 1 | ravi | 20 m | Score : 4", "# 2 | meera | 15 m | Score : 2",
                "# 3 | asha | 30 m | Score : 2", "AdView"), rows(resultTab(result, RankFragment.class)));
        RecyclerView ranks = resultTab(result, RankFragment.class); // with a banner on top, ranks count no ad
        // A list with an AdView at index 0 followed by the server's rank entries.
        List<Object> adFirst = new ArrayList<>(Arrays.asList(new AdView(result)));
        adFirst.addAll(((ResponseResult) result.getIntent().getSerializableExtra(result.getString(R.string.result_response))).getRankList());
        ranks.setAdapter(new RankListAdapter(result, R.layout.rank_list_item_layout, adFirst, 0));
        // Row 0 is the banner and row 1 still reads "# 1", so ranks are numbered without counting
        // the ad.
        assertTrue(rows(ranks).get(1).startsWith("# 1 | ravi |"));

        home = (QuizHomeScreenActivity) signIn(logout(home), "google:asha@example.com");
        result = results(home);
        assertEquals(Arrays.asList("Score : 2", "Rank : 3 out of 3", "Time taken : 30 m"), header(result));
        RecyclerView mine = resultTab(result, UserResultFragment.class);
        List<String> rows = rows(mine);
        // A banner sits at row 1, so the three questions are rows 0, 2 and 4.
        assertEquals("AdView", rows.get(1));
        assertTrue(rows.get(0), rows.get(0).endsWith("| Correct : 4 | Response :  4 | Solution"));
        assertTrue(rows.get(2), rows.get(2).endsWith("| Correct : 8 | Response : NA | Solution"));
        assertTrue(rows.get(4), rows.get(4).endsWith("| Correct : 30 | Response : 25 | Solution"));
        List<Integer> colours = new ArrayList<>();
        for (int i : new int[]{0, 2, 4}) {
            // The response box colour for each question row: correct, unattempted and incorrect,
            // in that order.
            colours.add(((ColorDrawable) mine.getChildAt(i).findViewById(R.id.user_response_box).getBackground()).getColor());
        }
        assertEquals(Arrays.asList(ContextCompat.getColor(result, R.color.color_user_response_correct),
                ContextCompat.getColor(result, R.color.color_user_response_unattempted),
                ContextCompat.getColor(result, R.color.color_user_response_incorrect)), colours);
        // Opens the solution of the third question, whose answer and working the dialog shows.
        mine.getChildAt(4).findViewById(R.id.solution_btn).performClick();
        idle();
        Dialog solution = latestDialog();
        assertEquals("Ans : 30", text(solution, R.id.ans_tv));
        assertEquals("B does 1/10 - 1/15 = 1/30 of the job a day, so B alone needs 30 days.", text(solution, R.id.solution_tv));

        home = (QuizHomeScreenActivity) signIn(logout(home), "facebook:kiran@example.com");
        result = results(home);
        // A user with no entry gets NA for score, rank and time, while the total of 3 is still
        // shown.
        assertEquals(Arrays.asList("Score : NA", "Rank : NA out of 3", "Time taken : NA"), header(result));
        assertEquals(View.GONE, resultTab(result, UserResultFragment.class).getVisibility());
        View notice = result.findViewById(R.id.quiz_not_reg_msg);
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertEquals("You had not registered for this paid quiz. Only registered people can see the questions of paid quizzes!!",
                text(notice, R.id.quiz_not_reg_msg));
    }
}
