/*
 * Shared steps for the quiz tests. They start and stop the quiz server on a fixed loopback port,
 * reset the app's static state, and poll the main looper until an async server answer has been
 * handled. They also drive both sign-in flows and find rows, snack bars and dialogs in the view
 * tree. A test starts the server (directly or through the Server rule), signs in with signIn,
 * finds and taps rows with tab, row and tap, and checks outcomes through waitSnack or answer.
 * Results arrive on other threads, so every check on a server answer goes through waitFor. The
 * static server field is the only shared state; stopServer nulls it.
 */
package com.evrerex.kd.aptitudeguru.quiz;

import static com.evrerex.kd.aptitudeguru.Screens.choose;
import static com.evrerex.kd.aptitudeguru.Screens.idle;
import static com.evrerex.kd.aptitudeguru.Screens.latestDialog;
import static com.evrerex.kd.aptitudeguru.Screens.launch;
import static com.evrerex.kd.aptitudeguru.Screens.open;
import static com.evrerex.kd.aptitudeguru.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evrerex.kd.aptitudeguru.DailyDoseActivity;
import com.evrerex.kd.aptitudeguru.QuizModule.Activity.LogInActivity;
import com.evrerex.kd.aptitudeguru.QuizModule.Activity.QuizHomeScreenActivity;
import com.evrerex.kd.aptitudeguru.QuizModule.Fragments.PastQuizFragment;
import com.evrerex.kd.aptitudeguru.QuizModule.Fragments.UpcomingQuizFragment;
import com.evrerex.kd.aptitudeguru.QuizModule.SessionManager;
import com.evrerex.kd.aptitudeguru.QuizModule.WalletManager;
import com.evrerex.kd.aptitudeguru.R;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.auth.api.signin.StandInSignInActivity;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import quizserver.QuizServer;

/** Steps a user takes through the online quiz, with the quiz server replacement on loopback. */
final class QuizRun {

    /**
     * The running server, or null between stopServer and the next startServer.
     */
    static QuizServer server;

    private QuizRun() {
    }

    /**
     * A fresh server, and no session or snack bar left over from an earlier test: the app keeps the session in
     * statics, and the material library's snack bar queue holds its bars only weakly, so a bar queued behind an
     * earlier test's bar could be collected before it shows.
     */
    static void startServer() throws IOException {
        // Every start uses the same port, so callers stop the previous server first, as the rule
        // and the tests do.
        server = QuizServer.start(18080);
        try {
            for (Class<?> c : new Class<?>[]{SessionManager.class, WalletManager.class,
                    Class.forName("com.google.android.material.snackbar.SnackbarManager")}) {
                // Fields whose type is the class itself are taken as the singleton slot and set to
                // null, so the next getInstance builds a fresh object.
                for (Field f : c.getDeclaredFields()) {
                    if (f.getType() == c) {
                        f.setAccessible(true);
                        f.set(null, null);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            // A missing class or denied access fails the test at once instead of letting it run
            // with leftover session or snack bar state.
            throw new AssertionError(e);
        }
    }

    static void stopServer() {
        // The null check makes a second stop, or a stop before any start, a no-op.
        if (server != null) server.stop();
        server = null;
    }

    /** Gives each test a fresh server (startServer) and stops it afterwards. */
    static class Server extends ExternalResource {
        @Override
        protected void before() throws IOException {
            startServer();
        }

        @Override
        protected void after() {
            stopServer();
        }
    }

    /** Lets the main looper run until the answer from the server has been handled. */
    static void waitFor(String what, BooleanSupplier condition) {
        // A 5 second deadline. Each round runs idle() before testing the condition, so pending
        // main-looper tasks always run at least once.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            // The deadline is checked after the condition, so one last check happens even when the
            // time is already up.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                // Sleeps 20 ms between rounds so the network threads can deliver; a condition true
                // on the third round returns after about 40 ms of sleep.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** MainActivity -> Daily Dose -> "Aptitude Tests": the screen that row opens. */
    static Activity aptitudeTests() {
        DailyDoseActivity dose = start(choose(launch(), R.id.menu_daily_dose));
        ListView list = dose.findViewById(R.id.MyList);
        // The fifth row of the Daily Dose list. Its text is asserted so that a reordered menu
        // fails here instead of opening another screen.
        View row = list.getAdapter().getView(4, null, list);
        assertEquals("Aptitude Tests", ((TextView) row.findViewById(R.id.name)).getText().toString());
        row.findViewById(R.id.name).performClick();
        // Which screen opens depends on the session: the login screen without one, or straight to
        // the home screen with one, as unknownTokenAndNoServer relies on.
        return open(dose);
    }

    /** Google: the sign-in screen the button starts (request code 1), an email typed, the result handed back. */
    static void google(LogInActivity login, String email) {
        login.findViewById(R.id.google_button).performClick();
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        // The button must start sign-in for a result with the code LogInActivity expects, or
        // receiveResult below would not reach its handler.
        assertEquals(LogInActivity.GOOGLE_SIGN_IN, request.requestCode);
        // Pops the same start from the plain started-activity queue, so signIn's later peek sees
        // only the screen opened after login.
        shadowOf(login).getNextStartedActivity();
        StandInSignInActivity signIn = Robolectric.buildActivity(StandInSignInActivity.class, request.intent).setup().get();
        // The form is the content view's first child. By position, child 1 gets the email and
        // child 2 submits it and finishes the sign-in screen.
        ViewGroup form = (ViewGroup) ((ViewGroup) signIn.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(1)).setText(email);
        form.getChildAt(2).performClick();
        assertTrue(signIn.isFinishing());
        // Hands the sign-in screen's result code and intent back to the login screen as its
        // activity result.
        shadowOf(login).receiveResult(request.intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
    }

    /** Facebook: the login button's dialog, an email typed, OK. */
    static void facebook(LogInActivity login, String email) {
        login.findViewById(R.id.fb_button).performClick();
        // Runs the click's posted work so the dialog exists before it is looked up.
        idle();
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The first EditText anywhere in the dialog's tree receives the email.
        EditText field = findAll(dialog.getWindow().getDecorView(), EditText.class).get(0);
        field.setText(email);
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Signs in from the login screen and waits for the screen the app goes to. */
    static Activity signIn(LogInActivity login, String account) {
        // Cuts the prefix by length: 9 characters for "facebook:" and 7 for "google:". Any other
        // account string is treated as Google and loses its first 7 characters.
        if (account.startsWith("facebook:")) facebook(login, account.substring(9));
        else google(login, account.substring(7));
        // Login ends when the app starts its next screen, after the server answers; open then
        // returns that screen.
        waitFor("the screen after login", () -> shadowOf(login).peekNextStartedActivity() != null);
        return open(login);
    }

    static <V extends View> List<V> findAll(View root, Class<V> type) {
        List<V> out = new ArrayList<>();
        collect(root, type, out);
        return out;
    }

    private static <V extends View> void collect(View v, Class<V> type, List<V> out) {
        // Preorder, root included, so matches come in layout order; snackBar depends on this to
        // take the last one.
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), type, out);
        }
    }

    /** The text view of the snack bar shown last in this activity, or null. */
    static TextView snackBar(Activity activity) {
        TextView last = null;
        for (TextView t : findAll(activity.getWindow().getDecorView(), TextView.class)) {
            // The last match in traversal order is taken as the newest bar.
            if (t.getId() == com.google.android.material.R.id.snackbar_text) last = t;
        }
        return last;
    }

    static String snack(Activity activity) {
        TextView bar = snackBar(activity);
        // Null when no bar is shown, so equals checks against it fail instead of throwing.
        return bar == null ? null : bar.getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Lays out a list so that its rows are bound as on screen. */
    static RecyclerView laidOut(RecyclerView list) {
        // An exact 1080 by 5000 size, so a whole short list is bound as children; only rows that
        // fit within 5000 px become children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list;
    }

    /** Waits for the snack bar with this text (the app's answer to the last tap). */
    static void waitSnack(Activity activity, String expected) {
        // The last-seen text in the message is read once when waitSnack is called, not at the
        // timeout.
        waitFor("snack bar \"" + expected + "\", last seen: " + snack(activity), () -> expected.equals(snack(activity)));
    }

    static void waitToast(String expected) {
        // Same wait for the latest toast, with the same early capture of the text in the message.
        waitFor("toast \"" + expected + "\", last seen: " + ShadowToast.getTextOfLatestToast(),
                () -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The list of a home tab (0 upcoming, 1 past) once the server's answer has filled it, laid out. */
    static RecyclerView tab(QuizHomeScreenActivity home, int tab) {
        // Any value other than 0 selects the past tab.
        Class<?> type = tab == 0 ? UpcomingQuizFragment.class : PastQuizFragment.class;
        // Waits for the fragment's view and also for the adapter, which arrives only after the
        // server answers.
        waitFor("the quiz list", () -> list(home, type) != null && list(home, type).getAdapter() != null);
        return laidOut(list(home, type));
    }

    private static RecyclerView list(FragmentActivity activity, Class<?> fragmentType) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // The first fragment of the type that has a view; fragments without a view are
            // skipped.
            if (fragmentType.isInstance(f) && f.getView() != null) return f.getView().findViewById(R.id.recycler_view);
        }
        return null;
    }

    /** Each row's visible texts, joined with " | "; a banner row reads "AdView". */
    static List<String> rows(RecyclerView list) {
        // Lays out the list first, so its children are the bound rows.
        laidOut(list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A row holding an ad reads just "AdView"; its texts are not collected.
            if (!findAll(row, AdView.class).isEmpty()) {
                out.add("AdView");
                continue;
            }
            StringBuilder b = new StringBuilder();
            for (TextView t : findAll(row, TextView.class)) {
                // Only texts visible up to the row are joined, so labels hidden by the adapter are
                // left out.
                if (visible(t, row)) {
                    if (b.length() > 0) b.append(" | ");
                    b.append(t.getText().toString().trim());
                }
            }
            out.add(b.toString());
        }
        return out;
    }

    private static boolean visible(View v, View root) {
        // Walks up the parents to the row; any ancestor that is not VISIBLE hides the text. The
        // view must lie inside the row.
        for (; v != root; v = (View) v.getParent()) if (v.getVisibility() != View.VISIBLE) return false;
        return true;
    }

    /** The row whose first text starts with the given one. */
    static View row(RecyclerView list, String start) {
        laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            List<TextView> texts = findAll(list.getChildAt(i), TextView.class);
            // Matches on the first TextView in traversal order only.
            if (!texts.isEmpty() && texts.get(0).getText().toString().startsWith(start)) return list.getChildAt(i);
        }
        // The error lists the rows present, to show what the list held.
        throw new AssertionError("no row " + start + " in " + rows(list));
    }

    /** Taps the row's button and returns the button. */
    static Button tap(RecyclerView list, String start, int buttonId) {
        Button b = row(list, start).findViewById(buttonId);
        b.performClick();
        // Runs the work the click posted, such as a dialog or a started request.
        idle();
        return b;
    }

    /** Logout from the home screen's menu: the login screen it opens. */
    static LogInActivity logout(QuizHomeScreenActivity home) {
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        // performIdentifierAction returns true only when the item was handled, so a missing logout
        // item fails here.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.logout_btn, 0));
        return open(home);
    }

    /** The Yes/No dialog's question, answered. */
    static String answer(boolean yes) {
        Dialog dialog = latestDialog();
        // The question is read before the click, while the dialog is still showing.
        String question = text(dialog, R.id.hint_text);
        dialog.findViewById(yes ? R.id.YesButton : R.id.NoButton).performClick();
        idle();
        return question;
    }
}
