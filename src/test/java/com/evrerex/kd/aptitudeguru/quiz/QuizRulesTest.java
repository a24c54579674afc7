/*
 * Robolectric tests of how the quiz screens handle the server's answer codes, and of how the
 * sign-in session is stored and restored, run against the local quiz server that the
 * QuizRun.Server rule starts for each test. Each test signs in through QuizHomeTest.home and
 * fetches real quiz data through RetrofitApi with the session's bearer token and user id. It then
 * taps views and waits for the snack bar text the app shows. The session test calls
 * AuthenticationUtil directly and compares SessionManager with SharedPreferenceUtil, using a
 * server restart to wipe the app's static session. bearer() and me() read the live session, so a
 * sign-in must come before them.
 */
package com.evrerex.kd.aptitudeguru.quiz;

import static com.evrerex.kd.aptitudeguru.Screens.*;
import static com.evrerex.kd.aptitudeguru.quiz.QuizHomeTest.home;
import static com.evrerex.kd.aptitudeguru.quiz.QuizRun.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrerex.kd.aptitudeguru.Constants.LoginHelperType;
import com.evrerex.kd.aptitudeguru.QuizModule.Activity.QuizActivity;
import com.evrerex.kd.aptitudeguru.QuizModule.Activity.QuizHomeScreenActivity;
import com.evrerex.kd.aptitudeguru.QuizModule.Adapters.QuizListAdapter;
import com.evrerex.kd.aptitudeguru.QuizModule.ApiClasses.RetrofitApi;
import com.evrerex.kd.aptitudeguru.QuizModule.ApiClasses.RetrofitApiInterface;
import com.evrerex.kd.aptitudeguru.QuizModule.Models.Quiz;
import com.evrerex.kd.aptitudeguru.QuizModule.Models.QuizQuestion;
import com.evrerex.kd.aptitudeguru.QuizModule.Models.ResponseQuiz;
import com.evrerex.kd.aptitudeguru.QuizModule.SessionManager;
import com.evrerex.kd.aptitudeguru.QuizModule.Utilities.AuthenticationUtil;
import com.evrerex.kd.aptitudeguru.R;
import com.evrerex.kd.aptitudeguru.SharedPreferenceUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the quiz jobs rest on: the server's answer codes as each screen handles them, and the session. */
@RunWith(RobolectricTestRunner.class)
public class QuizRulesTest {
    /**
     * Starts a fresh server before every test and stops it after. startServer also nulls
     * SessionManager's static instance, so each test begins with no in-memory session.
     */
    @Rule
    public final QuizRun.Server quizServer = new QuizRun.Server();

    /**
     * Reads the token on every call, so after a second sign-in the header follows the newest
     * session; a sign-in must have happened first.
     */
    private static String bearer() {
        return "Bearer " + SessionManager.getInstance().getAuthToken();
    }

    /**
     * The signed-in user's id, passed as the third argument of getQuizDetails.
     */
    private static String me() {
        return SessionManager.getInstance().getLoggedInUser().getId();
    }

    /** The quiz screen with the extra the list puts in it, for a quiz as the server gives it. */
    private static ActivityController<QuizActivity> quizScreen(String quizId) throws IOException {
        // execute() runs the request on the test thread, so the body is complete before the intent
        // is built.
        ResponseQuiz quiz = RetrofitApi.getClient().getQuizDetails(bearer(), quizId, me()).execute().body();
        // A fetch that does not return code 0 stops the test here, before any screen is built.
        assertEquals(0, quiz.getResponseCode());
        // The whole ResponseQuiz goes in as a Serializable extra under "quizObject", the key the
        // screen reads back below with getSerializableExtra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuizActivity.class).putExtra("quizObject", quiz);
        // setup() takes the activity through create, start and resume, so its views can be found
        // and clicked.
        return Robolectric.buildActivity(QuizActivity.class, intent).setup();
    }

    @Test
    public void quizScreenSendsEveryAnswerAndHandlesSubmitCodes() throws Exception {
        // Signs in first; bearer() and me() inside quizScreen depend on this session.
        home("google:ravi@example.com");
        ActivityController<QuizActivity> screen = quizScreen("q102");
        QuizActivity quiz = screen.get();
        ((EditText) quiz.findViewById(R.id.ans_et)).setText("42");
        quiz.findViewById(R.id.next_btn).performClick();
        ((EditText) quiz.findViewById(R.id.ans_et)).setText("  ");
        quiz = screen.recreate().get(); // e.g. the screen turned: still question 2, every answer kept
        assertTrue(text(quiz.getWindow().getDecorView(), R.id.ques_tv).startsWith("Question : 2\n"));
        // getJsonString is private, so it is reached by reflection to check what the submit sends
        // without going through the server.
        Method json = QuizActivity.class.getDeclaredMethod("getJsonString", List.class);
        json.setAccessible(true);
        List<QuizQuestion> questions = ((ResponseQuiz) quiz.getIntent().getSerializableExtra("quizObject")).getQuiz().getQuestions();
        // Answers are sent exactly as typed: the whitespace-only answer stays "  ", and the
        // untouched third question is sent as an empty string.
        assertEquals("{\"questions\":{\"q102-1\":\"42\",\"q102-2\":\"  \",\"q102-3\":\"\"}}", json.invoke(quiz, questions).toString());
        quiz.findViewById(R.id.submit_btn).performClick();
        idle();
        // Worked count: question 1 has "42", question 2 has only spaces, question 3 is empty. The
        // dialog reports 2 unattempted, so whitespace counts as unattempted even though it is
        // still sent.
        assertEquals("Are you sure you want to submit the quiz ?\nYou have 2 unattempted questions", answer(true));
        // The server answers this quiz's submission with its already-submitted code; the screen
        // shows the matching bar and stays open rather than finishing.
        waitSnack(quiz, quiz.getString(R.string.QUIZ_ALREADY_SUBMITTED));
        assertFalse(quiz.isFinishing());

        // A second quiz whose end time the server treats as passed, so the same submit path yields
        // the end-time message.
        quiz = quizScreen("q103").get();
        quiz.findViewById(R.id.submit_btn).performClick();
        idle();
        answer(true);
        waitSnack(quiz, quiz.getString(R.string.QUIZ_END_TIME_PASSED));
    }

    @Test
    public void quizListHandlesRegisterAndResultCodes() throws Exception {
        QuizHomeScreenActivity home = home("google:ravi@example.com");
        RetrofitApiInterface api = RetrofitApi.getClient();
        List<Quiz> upcoming = api.getUpcomingQuiz(bearer()).execute().body().getQuiz();
        // Index 1 of the upcoming list and index 0 of the past list are the quizzes checked on the
        // next line; a change in the server's ordering fails there.
        Quiz registered = upcoming.get(1), over = api.getPastQuiz(bearer()).execute().body().getQuiz().get(0);
        assertEquals(Arrays.asList("q101", "q103"), Arrays.asList(registered.getId(), over.getId()));
        // Rows the server has since changed: registered elsewhere, and ended while the list was open.
        registered.setRegisteredFlag(false);
        // With both flags false, the adapter treats the ended quiz as an open, unregistered
        // upcoming one, so the tap goes to the server and returns its ended code.
        over.setRegisteredFlag(false);
        over.setSubmittedFlag(false);
        RecyclerView list = tab(home, 0);
        // Replacing the adapter with only these edited rows makes the taps act on them instead of
        // the server's fresh list.
        list.setAdapter(new QuizListAdapter(home, new ArrayList<>(Arrays.asList(registered, over)), QuizListAdapter.LIST_TYPE_UPCOMING_QUIZ));
        // The tap opens a dialog whose register button sends the request; the server reports the
        // quiz as already registered.
        tap(list, "Percentages", R.id.btn_placeholder);
        latestDialog().findViewById(R.id.register_btn).performClick();
        waitSnack(home, home.getString(R.string.QUIZ_ALREADY_REGISTERED));
        tap(list, "Time and Work", R.id.btn_placeholder);
        waitSnack(home, home.getString(R.string.QUIZ_ENDED));

        over.setId("q999"); // a quiz the server no longer has
        // In the past list the same row asks for results, and an id the server does not know gets
        // the generic error bar.
        list.setAdapter(new QuizListAdapter(home, new ArrayList<>(Arrays.asList(over)), QuizListAdapter.LIST_TYPE_PAST_QUIZ));
        tap(list, "Time and Work", R.id.btn_placeholder);
        waitSnack(home, home.getString(R.string.ERROR_OCCURRED));

        // A register code with no case of its own (the quiz is gone): the progress closes, an error shows.
        list.setAdapter(new QuizListAdapter(home, new ArrayList<>(Arrays.asList(over)), QuizListAdapter.LIST_TYPE_UPCOMING_QUIZ));
        // The previous bar already reads ERROR_OCCURRED, so waitSnack would pass at once; keeping
        // the old view lets the wait require a new bar.
        TextView before = snackBar(home);
        tap(list, "Time and Work", R.id.btn_placeholder);
        // Taken right after the tap, the latest dialog is the progress dialog opened for the
        // register request; the wait also requires it to close.
        Dialog progress = latestDialog();
        waitFor("a new error bar", () -> snackBar(home) != before && !progress.isShowing());
        assertEquals(home.getString(R.string.ERROR_OCCURRED), snack(home));
    }

    @Test
    public void unknownTokenAndNoServer() throws Exception {
        // Signing in stores the session in preferences, which is what survives the server restart
        // below.
        QuizHomeScreenActivity home = home("google:asha@example.com");
        stopServer();
        startServer(); // a restarted server knows no token
        // startServer nulled the in-memory session, so reaching the home screen shows the session
        // was restored from preferences.
        home = (QuizHomeScreenActivity) aptitudeTests(); // still signed in: straight to the home screen
        home.findViewById(R.id.coins_btn).performClick();
        // The restarted server does not know the stored token and refuses the coins request; the
        // app shows the generic error.
        waitSnack(home, home.getString(R.string.ERROR_OCCURRED));
        // The tab lists never got an adapter, because their requests carried the same unknown
        // token.
        assertNull(tabList(home).getAdapter());
        // With nothing listening, the request fails to connect, which the app reports as no
        // internet rather than as a server error.
        stopServer();
        home.findViewById(R.id.coins_btn).performClick();
        waitSnack(home, home.getString(R.string.NO_INTERNET_CONNECTION));
    }

    private static RecyclerView tabList(QuizHomeScreenActivity home) {
        // The first recycler_view found under the pager, whichever tab fragment owns it.
        return home.findViewById(R.id.view_pager).findViewById(R.id.recycler_view);
    }

    private static void authenticate(String token) {
        // An array because the lambda needs an effectively final holder; the callback sets it once
        // the sign-in answer has been handled.
        boolean[] done = {false};
        AuthenticationUtil.getAuthenticatedFromServer(RuntimeEnvironment.getApplication(), LoginHelperType.LOGIN_FACEBOOK,
                RetrofitApi.getClient().getFbSignUpResponse(token), () -> done[0] = true);
        // Pumps the main looper until the callback has run, so the session and preference checks
        // below see the result.
        waitFor("the sign-in answer", () -> done[0]);
    }

    @Test
    public void sessionHandling() throws Exception {
        authenticate("");
        assertNull(SessionManager.getInstance().getLoggedInUser());
        assertNull(SharedPreferenceUtil.getAuthToken());

        authenticate("facebook:kiran@example.com");
        String token = SessionManager.getInstance().getAuthToken();
        // A successful sign-in fills both the in-memory session and the preferences with the same
        // token and the login type.
        assertEquals("kiran", SessionManager.getInstance().getLoggedInUser().getUserName());
        assertEquals(token, SharedPreferenceUtil.getAuthToken());
        assertEquals(LoginHelperType.LOGIN_FACEBOOK, SharedPreferenceUtil.getLoginType());
        assertFalse(SharedPreferenceUtil.isFirstTimeLogin());
        authenticate("facebook:tara@example.com");
        // The first-time flag follows each server answer: false for the first account and true for
        // the second, so it is not fixed after one sign-in.
        assertTrue(SharedPreferenceUtil.isFirstTimeLogin());
        // A new sign-in replaces the token, not just the user.
        assertNotEquals(token, SessionManager.getInstance().getAuthToken());

        // After a restart of the app the session comes back from the preferences.
        stopServer();
        // startServer nulls SessionManager's instance like a process restart; getInstance then
        // rebuilds the user and token from preferences.
        startServer();
        assertEquals("tara", SessionManager.getInstance().getLoggedInUser().getUserName());
        assertEquals(SharedPreferenceUtil.getAuthToken(), SessionManager.getInstance().getAuthToken());
        // Both the session and the preference file are cleared; the session is null only after
        // both.
        SessionManager.getInstance().endSession(RuntimeEnvironment.getApplication());
        SharedPreferenceUtil.clearFileData();
        assertNull(SessionManager.getInstance().getLoggedInUser());
        assertNull(SessionManager.getInstance().getAuthToken());

        // No server: the sign-in ends without a session.
        stopServer();
        // The callback still runs when the server cannot be reached, so the wait ends, but no user
        // is set.
        authenticate("facebook:kiran@example.com");
        assertNull(SessionManager.getInstance().getLoggedInUser());
    }
}
