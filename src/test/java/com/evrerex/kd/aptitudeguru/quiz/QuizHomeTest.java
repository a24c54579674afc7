/*
 * Runs the quiz home screen against a QuizRun server. It covers the upcoming and past quiz lists,
 * registering for a quiz with coins, and the wallet with its ad, purchase and referral sheets. It
 * also covers the connection bar shared by screens that extend InternetListenerActivity. Each test
 * signs in through the Aptitude Tests entry, and accounts are switched through logout and signIn
 * so the session is reset between them. Results of server calls are awaited with waitFor,
 * waitToast or waitSnack, not read right after the click.
 */
package com.evrerex.kd.aptitudeguru.quiz;

import static com.evrerex.kd.aptitudeguru.Screens.*;
import static com.evrerex.kd.aptitudeguru.quiz.QuizRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evrerex.kd.aptitudeguru.QuizModule.Activity.InternetListenerActivity;
import com.evrerex.kd.aptitudeguru.QuizModule.Activity.LogInActivity;
import com.evrerex.kd.aptitudeguru.QuizModule.Activity.QuizHomeScreenActivity;
import com.evrerex.kd.aptitudeguru.QuizModule.SessionManager;
import com.evrerex.kd.aptitudeguru.R;
import com.evrerex.kd.aptitudeguru.SharedPreferenceUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/** The quiz home screen, registering, the wallet and the connection bar. */
@RunWith(RobolectricTestRunner.class)
public class QuizHomeTest {
    @Rule
    public final QuizRun.Server quizServer = new QuizRun.Server();

    /**
     * The cast holds only for accounts whose first login is already done, since a first login
     * lands on the phone screen instead.
     */
    static QuizHomeScreenActivity home(String account) {
        return (QuizHomeScreenActivity) signIn((LogInActivity) aptitudeTests(), account);
    }

    /**
     * Gives the layout a 1080 × 1800 size first, since an unmeasured view has no height to drag
     * across. The touch then goes down at y 100 and moves to 1500 in 50-pixel steps.
     */
    private static void swipeDown(RecyclerView list) {
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
        swipe.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        swipe.layout(0, 0, 1080, 1800);
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 100, 0));
        for (int y = 150; y <= 1500; y += 50) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 500, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 1600, MotionEvent.ACTION_UP, 500, 1500, 0));
        assertTrue(swipe.isRefreshing());
        // The spinner's animation (not run here: nothing is drawn) ends by calling the layout's listener.
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test as an assertion error, not as a checked exception.
            throw new AssertionError(e);
        }
    }

    @Test
    public void homeListsTheServersQuizzes() {
        QuizHomeScreenActivity home = home("google:asha@example.com");
        View screen = home.getWindow().getDecorView();
        assertEquals("asha", text(screen, R.id.user_name_tv));
        assertEquals("A", text(screen, R.id.view_profile_circle));
        RecyclerView upcoming = tab(home, 0), past = tab(home, 1);
        // The upcoming list holds two quizzes followed by an ad row. The button text depends on
        // the user: Enter where this user can go in, and Register where not.
        List<String> rows = rows(upcoming);
        assertEquals(3, rows.size());
        assertTrue(rows.get(0), rows.get(0).matches("Number Series \\| .+ \\| Coins : 0 \\| Ques : 3 \\| Time : 1 h \\| Enter"));
        assertTrue(rows.get(1), rows.get(1).matches("Percentages \\| Prize : 50 Rs \\| .+ \\| Coins : 10 \\| Ques : 3 \\| Time : 30 m \\| Register"));
        assertEquals("AdView", rows.get(2));
        rows = rows(past);
        assertTrue(rows.get(0), rows.get(0).matches("Time and Work \\| Prize : 25 Rs \\| .+ \\| Coins : 5 \\| Ques : 4 \\| Time : 1 h \\| View Results"));
        assertEquals("AdView", rows.get(1));

        // A refresh installs a new adapter, so the wait compares adapter identity; the rows
        // themselves come back the same.
        RecyclerView.Adapter<?> before = upcoming.getAdapter();
        swipeDown(upcoming);
        waitFor("the list fetched again", () -> upcoming.getAdapter() != before);
        assertEquals(3, rows(upcoming).size());
        assertFalse(((SwipeRefreshLayout) upcoming.getParent()).isRefreshing());

        Toolbar toolbar = home.findViewById(R.id.toolbar);
        // The toolbar's instructions item opens a dialog with the instructions title and text, and
        // OK closes it.
        toolbar.getMenu().performIdentifierAction(R.id.instruction_btn, 0);
        idle();
        assertEquals(home.getString(R.string.INSTRUCTIONS_TITLE), text(latestDialog(), R.id.title_tv));
        assertEquals(home.getString(R.string.INSTRUCTIONS), text(latestDialog(), R.id.msg_tv));
        latestDialog().findViewById(R.id.ok_btn).performClick();

        // Logout must clear the user from both the session and the stored preferences.
        LogInActivity login = logout(home);
        assertNull(SessionManager.getInstance().getLoggedInUser());
        assertNull(SharedPreferenceUtil.getLoginUser());
        home = (QuizHomeScreenActivity) signIn(login, "facebook:kiran@example.com");
        assertEquals("K", text(home.getWindow().getDecorView(), R.id.view_profile_circle));
        rows = rows(tab(home, 0));
        // For this account both quizzes offer Register, so registration is kept per user.
        assertTrue(rows.get(0).endsWith("| Register") && rows.get(1).endsWith("| Register"));
    }

    @Test
    public void register() {
        QuizHomeScreenActivity home = home("google:asha@example.com");
        RecyclerView upcoming = tab(home, 0);
        // The dialog states the 10-coin cost; accepting shows a snackbar and turns the row's
        // button to Enter.
        tap(upcoming, "Percentages", R.id.btn_placeholder);
        Dialog message = latestDialog();
        assertEquals("Registering takes 10 coins from your balance.", text(message, R.id.register_message_tv));
        message.findViewById(R.id.register_btn).performClick();
        waitSnack(home, home.getString(R.string.REGISTER_MESSAGE));
        assertTrue(rows(upcoming).get(1).endsWith("| Enter"));

        home = (QuizHomeScreenActivity) signIn(logout(home), "facebook:kiran@example.com");
        upcoming = tab(home, 0);
        tap(upcoming, "Percentages", R.id.btn_placeholder);
        latestDialog().findViewById(R.id.register_btn).performClick();
        // This account has 5 coins, fewer than the 10 needed, so the wallet opens with the
        // shortage message; cancelling leaves the row on Register.
        waitFor("the wallet", () -> latestDialog().findViewById(R.id.total_coins_tv) != null);
        assertEquals(home.getString(R.string.insufficient_coins, "10 coins are"), text(latestDialog(), R.id.message_tv));
        assertEquals("Coin balance : 5", text(latestDialog(), R.id.total_coins_tv));
        latestDialog().cancel();
        assertTrue(rows(upcoming).get(1).endsWith("| Register"));
        // Registering for a quiz that has already started is refused with a snackbar.
        tap(upcoming, "Number Series", R.id.btn_placeholder);
        waitSnack(home, home.getString(R.string.QUIZ_ALREADY_STARTED));
    }

    /** The wallet dialog that the coins button opens, once the server has answered. */
    private static Dialog wallet(QuizHomeScreenActivity home) {
        // The dialog shown at the click is the same object that later holds the balance, so the
        // wait watches it for total_coins_tv.
        home.findViewById(R.id.coins_btn).performClick();
        Dialog progress = latestDialog();
        waitFor("the wallet", () -> progress.findViewById(R.id.total_coins_tv) != null);
        return progress;
    }

    @Test
    public void wallet() {
        QuizHomeScreenActivity home = home("facebook:kiran@example.com");
        Dialog wallet = wallet(home);
        assertEquals("Coin balance : 5", text(wallet, R.id.total_coins_tv));
        assertEquals("Watch Ad - 5 coins", text(wallet, R.id.watch_ad_tv));
        assertEquals("Refer & Earn - 15 coins", text(wallet, R.id.refer_btn));
        // With no shortage to report, the message line is hidden.
        assertEquals(View.GONE, wallet.findViewById(R.id.message_tv).getVisibility());
        // Watching an ad adds 5 coins, taking 5 to 10.
        wallet.findViewById(R.id.watch_ad_tv).performClick();
        waitToast(home.getString(R.string.coins_successfully_added));
        assertEquals("Coin balance : 10", text(wallet(home), R.id.total_coins_tv));

        latestDialog().findViewById(R.id.buy_coins_btn).performClick();
        idle();
        View packs = home.getSupportFragmentManager().findFragmentByTag("bottom_sheet_tag").getView();
        assertEquals(Arrays.asList("50 coins for 10 Rs", "120 coins for 20 Rs", "350 coins for 50 Rs"), Arrays.asList(
                text(packs, R.id.buy_option_one_button), text(packs, R.id.buy_option_two_button), text(packs, R.id.buy_option_three_button)));
        // The purchase does not complete here, so a failure toast shows, the loading dialog is
        // closed and the balance stays at 10.
        packs.findViewById(R.id.buy_option_two_button).performClick();
        waitToast(home.getString(R.string.billing_purchase_not_completed));
        assertFalse(home.loadingDialog.isShowing());
        assertEquals("Coin balance : 10", text(wallet(home), R.id.total_coins_tv));

        latestDialog().findViewById(R.id.refer_btn).performClick();
        idle();
        Fragment sheet = home.getSupportFragmentManager().findFragmentByTag("bottom_sheet_tag");
        assertEquals("Earn 15 coins", text(sheet.getView(), R.id.earn_coin_title));
        // The referral sheet ends its description with this account's code, the same code the
        // share text carries.
        assertTrue(text(sheet.getView(), R.id.earn_coin_description).endsWith("\n\nKIRAN"));
        sheet.getView().findViewById(R.id.invite_button).performClick();
        // Invite starts a chooser that wraps the share intent, so the text is read from its
        // EXTRA_INTENT.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Join me on AptitudeGuru for daily aptitude practice and quizzes. Use my referral code KIRAN when you sign up: "
                + "https://play.google.com/store/apps/details?id=com.evrerex.kd.aptitudeguru", share.getStringExtra(Intent.EXTRA_TEXT));

        home = (QuizHomeScreenActivity) signIn(logout(home), "google:asha@example.com");
        wallet = wallet(home);
        // This account starts at 40 coins, and one ad takes it to 45.
        assertEquals("Coin balance : 40", text(wallet, R.id.total_coins_tv));
        wallet.findViewById(R.id.watch_ad_tv).performClick();
        // A toast with the same text was already shown earlier in this test, so the wait counts
        // toasts instead. The first ad, the failed purchase and this ad make three.
        waitFor("the new balance", () -> ShadowToast.shownToastCount() == 3);
        assertEquals("Coin balance : 45", text(wallet(home), R.id.total_coins_tv));
        stopServer(); // no answer from the server: the user is told
        // With the server stopped, the ad button in the latest dialog gets no answer and the user
        // sees the failure toast.
        latestDialog().findViewById(R.id.watch_ad_tv).performClick();
        waitToast(home.getString(R.string.coins_add_failure));
    }

    /**
     * Sets the shadowed active network to Wi-Fi, connected or disconnected, and sends the
     * connectivity broadcast. It then runs the looper so that receivers handle the broadcast
     * before the caller checks anything.
     */
    private static void network(Context context, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                        : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    /**
     * Losing the network shows "Could not connect to Internet" in a bar pinned to the top in the
     * error colour. Regaining it turns the same bar to "Connected" in the success colour, and the
     * bar hides after 2 seconds.
     */
    private static void connectionBar(InternetListenerActivity screen) {
        network(screen, false);
        assertEquals("Could not connect to Internet", snack(screen));
        // Two parents up from the view snackBar returns is the bar whose gravity and background
        // are checked.
        View bar = (View) snackBar(screen).getParent().getParent();
        assertTrue(bar.isShown());
        assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams) bar.getLayoutParams()).gravity & Gravity.VERTICAL_GRAVITY_MASK);
        assertEquals(ContextCompat.getColor(screen, R.color.snack_bar_error), ((ColorDrawable) bar.getBackground()).getColor());
        network(screen, true);
        assertEquals("Connected", snack(screen));
        assertEquals(ContextCompat.getColor(screen, R.color.snack_bar_success), ((ColorDrawable) bar.getBackground()).getColor());
        assertTrue(bar.isShown());
        idleFor(2000);
        assertFalse(bar.isShown());
    }

    @Test
    public void connectionReceiverGoesWithItsScreen() {
        // After repeated pause and resume and a final destroy, no receiver may stay registered, so
        // every registration must be undone.
        ActivityController<LogInActivity> login = Robolectric.buildActivity(LogInActivity.class).setup();
        login.pause().resume().pause().resume();
        login.pause().stop().destroy();
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
    }

    @Test
    public void connectionBar() {
        LogInActivity login = (LogInActivity) aptitudeTests();
        connectionBar(login);
        // The same bar works on the login screen and, after signing in, on the home screen.
        connectionBar((QuizHomeScreenActivity) signIn(login, "google:ravi@example.com"));
    }
}
