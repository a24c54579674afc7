/*
 * Signs into the quiz module from the Aptitude Tests entry against a QuizRun server, with each
 * account given as a "provider:email" string. An account's first login passes through
 * PhoneAuthActivity before the home screen: a referral code, then a phone number, then a 6-digit
 * code read from the "SMS" log. Later logins go straight home. Session state is kept in
 * SessionManager and SharedPreferenceUtil, which must agree, and logout must clear both.
 */
package com.evrerex.kd.aptitudeguru.quiz;

import static com.evrerex.kd.aptitudeguru.Screens.*;
import static com.evrerex.kd.aptitudeguru.quiz.QuizRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.evrerex.kd.aptitudeguru.Constants.LoginHelperType;
import com.evrerex.kd.aptitudeguru.QuizModule.Activity.LogInActivity;
import com.evrerex.kd.aptitudeguru.QuizModule.Activity.PhoneAuthActivity;
import com.evrerex.kd.aptitudeguru.QuizModule.Activity.QuizHomeScreenActivity;
import com.evrerex.kd.aptitudeguru.QuizModule.SessionManager;
import com.evrerex.kd.aptitudeguru.QuizModule.views.OTPEditText;
import com.evrerex.kd.aptitudeguru.R;
import com.evrerex.kd.aptitudeguru.SharedPreferenceUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** Signing in from "Aptitude Tests", then the referral and phone screens of a first login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * JUnit builds a fresh instance, and so a fresh server, for every test; stopServer can shut it
     * down partway through so that calls get no answer.
     */
    @Rule
    public final QuizRun.Server quizServer = new QuizRun.Server();

    /**
     * The session in memory and the stored preferences must hold the same user and token. A token
     * must exist, and the stored login type must match the provider used.
     */
    private static void assertSession(String userName, int loginType) {
        assertEquals(userName, SessionManager.getInstance().getLoggedInUser().getUserName());
        assertEquals(userName, SharedPreferenceUtil.getLoginUser().getUserName());
        assertEquals(SessionManager.getInstance().getAuthToken(), SharedPreferenceUtil.getAuthToken());
        assertNotNull(SharedPreferenceUtil.getAuthToken());
        assertEquals(loginType, SharedPreferenceUtil.getLoginType());
    }

    @Test
    public void loginGoesToPhoneFirstThenHome() {
        LogInActivity login = (LogInActivity) aptitudeTests();
        PhoneAuthActivity phone = (PhoneAuthActivity) signIn(login, "google:nina@example.com");
        assertSession("nina", LoginHelperType.LOGIN_GOOGLE);
        // The account's first sign-in is flagged as first-time and lands on the phone screen
        // instead of home.
        assertTrue(SharedPreferenceUtil.isFirstTimeLogin());
        phone.findViewById(R.id.referral_skip_button).performClick();
        // Skipping the referral leads on to the home screen, and logging out from there must clear
        // the session.
        login = logout((QuizHomeScreenActivity) open(phone));
        assertNull(SessionManager.getInstance().getLoggedInUser());

        // The same account signing in again is no longer first-time and goes straight home.
        QuizHomeScreenActivity again = (QuizHomeScreenActivity) signIn(login, "google:nina@example.com");
        assertFalse(SharedPreferenceUtil.isFirstTimeLogin());
        login = logout(again);
        QuizHomeScreenActivity home = (QuizHomeScreenActivity) signIn(login, "facebook:kiran@example.com");
        assertSession("kiran", LoginHelperType.LOGIN_FACEBOOK);
        // The account string must not appear in any log message.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) assertFalse(item.msg, item.msg.contains("facebook:kiran"));

        // A failed answer (no server): the login screen stays, nobody is signed in anywhere.
        login = logout(home);
        stopServer();
        // With the server down, the provider sign-in still happens, so the provider account must
        // be signed out again once the server call fails.
        google(login, "ravi@example.com");
        assertNotNull(GoogleSignIn.getLastSignedInAccount(login));
        // A final copy of login for the lambda, since login is reassigned above.
        LogInActivity screen = login;
        waitFor("the provider's sign-out", () -> GoogleSignIn.getLastSignedInAccount(screen) == null);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertNull(SessionManager.getInstance().getLoggedInUser());
        assertNull(SharedPreferenceUtil.getAuthToken());
    }

    /**
     * Takes the last six characters of the newest "SMS" log line, so after a resend or a new
     * number it is the latest code.
     */
    private static String smsCode() {
        List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("SMS");
        String last = sms.get(sms.size() - 1).msg;
        return last.substring(last.length() - 6);
    }

    /**
     * Pastes into the second digit box; the check on otp6 below shows that a pasted code fills all
     * six boxes, not only the one pasted into.
     */
    private static void paste(PhoneAuthActivity phone, String text) {
        ClipboardManager clipboard = (ClipboardManager) phone.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("sms", text));
        ((OTPEditText) phone.findViewById(R.id.otp2)).onTextContextMenuItem(android.R.id.paste);
    }

    private static void type(PhoneAuthActivity phone, int field, String text, int button) {
        ((EditText) phone.findViewById(field)).setText(text);
        phone.findViewById(button).performClick();
    }

    @Test
    public void referralAndPhone() {
        PhoneAuthActivity phone = (PhoneAuthActivity) signIn((LogInActivity) aptitudeTests(), "google:nina@example.com");
        View screen = phone.getWindow().getDecorView();
        // An unknown code is refused with a toast and the screen stays; an accepted one moves on
        // to the number screen.
        type(phone, R.id.referral_code_edit_text, "NOBODY", R.id.referral_apply_button);
        waitToast("You've entered invalid referral Code. Please correct it");
        type(phone, R.id.referral_code_edit_text, "asha", R.id.referral_apply_button);
        waitFor("the number screen", () -> phone.findViewById(R.id.phone_number_edit_text) != null);
        assertEquals("Verify your number to get 10 bonus coins.", text(screen, R.id.phone_coins_text));

        // A number already registered is refused; a new one opens the code screen with a 60-second
        // countdown and the resend button disabled.
        type(phone, R.id.phone_number_edit_text, "+912222222222", R.id.phone_confirm_button);
        waitToast("This number is already registered. Please try another number");
        type(phone, R.id.phone_number_edit_text, "+919000000001", R.id.phone_confirm_button);
        waitFor("the code screen", () -> phone.findViewById(R.id.otp1) != null);
        assertEquals("Enter the 6-digit code sent to +919000000001", text(screen, R.id.otp_number));
        assertEquals("00:60", text(screen, R.id.timer_text));
        assertFalse(phone.findViewById(R.id.resend_button).isEnabled());
        // After the full 60 seconds the countdown reads "00:00" and resend is enabled.
        idleFor(60_000);
        assertEquals("00:00", text(screen, R.id.timer_text));
        assertTrue(phone.findViewById(R.id.resend_button).isEnabled());
        // Resending logs a second code and restarts the countdown.
        phone.findViewById(R.id.resend_button).performClick();
        idle();
        assertEquals(2, ShadowLog.getLogsForTag("SMS").size());
        assertEquals("00:60", text(phone.getWindow().getDecorView(), R.id.timer_text));
        assertEquals(3, phone.getSupportFragmentManager().getBackStackEntryCount()); // the resent code adds no screen

        // Edit number leaves the code screen, so its digit boxes are gone.
        phone.findViewById(R.id.edit_number).performClick();
        idle();
        assertNull(phone.findViewById(R.id.otp1));
        type(phone, R.id.phone_number_edit_text, "+919000000002", R.id.phone_confirm_button);
        waitFor("the code screen", () -> phone.findViewById(R.id.otp1) != null);
        // The wrong code is picked so that it can never equal the right one.
        String right = smsCode(), wrong = right.equals("000000") ? "111111" : "000000";
        paste(phone, wrong);
        assertEquals(wrong.substring(5), text(phone.getWindow().getDecorView(), R.id.otp6));
        phone.findViewById(R.id.confirm_button).performClick();
        // A wrong code shows a snackbar and keeps the code screen; the right one grants the
        // referral bonus.
        waitSnack(phone, phone.getString(R.string.invalid_otp));
        paste(phone, right);
        phone.findViewById(R.id.confirm_button).performClick();
        waitToast("Hurray, You've successfully got referral bonus");
        QuizHomeScreenActivity home = open(phone);

        // Another first login: a valid code, then skipping the number asks first.
        PhoneAuthActivity other = (PhoneAuthActivity) signIn(logout(home), "facebook:omar@example.com");
        type(other, R.id.referral_code_edit_text, "KIRAN", R.id.referral_apply_button);
        waitFor("the number screen", () -> other.findViewById(R.id.phone_skip_button) != null);
        // The first skip only asks; answering no keeps this screen and starts nothing.
        other.findViewById(R.id.phone_skip_button).performClick();
        idle();
        assertEquals(other.getString(R.string.SKIP_PHONE_NUMBER_CONFIRM), answer(false));
        assertNull(shadowOf(other).getNextStartedActivity());
        // The second skip, confirmed, opens the home screen.
        other.findViewById(R.id.phone_skip_button).performClick();
        idle();
        answer(true);
        assertEquals(QuizHomeScreenActivity.class, open(other).getClass());
    }
}
