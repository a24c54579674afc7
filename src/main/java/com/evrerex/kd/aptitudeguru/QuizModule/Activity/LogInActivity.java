/*
 * Shows the sign-in screen with Google and Facebook buttons in a bundled font and sends each
 * provider's result to processLoginResult, which reads the outcome from SessionManager rather than
 * from the provider. A logged-in user goes on in a new task, to phone verification on first login
 * and to the quiz home screen otherwise. A missing user is logged out of both providers.
 * Connectivity notices from the base class are anchored to the Google button.
 */
package com.evrerex.kd.aptitudeguru.QuizModule.Activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.SignInButton;
import com.evrerex.kd.aptitudeguru.QuizModule.FacebookSignInHelper;
import com.evrerex.kd.aptitudeguru.QuizModule.GoogleSignInHelper;
import com.evrerex.kd.aptitudeguru.QuizModule.SessionManager;
import com.evrerex.kd.aptitudeguru.R;
import com.evrerex.kd.aptitudeguru.SharedPreferenceUtil;

import java.util.Arrays;

public class LogInActivity extends InternetListenerActivity {
    public static final int FACEBOOK_SIGN_IN = 0;
    public static final int GOOGLE_SIGN_IN = 1;
    private static final String EMAIL = "email";
    SignInButton googleButton;
    LoginButton fbButton;
    Typeface tf;
    FacebookSignInHelper facebookSignInHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_in);
        // initialize must run first, because it looks up both buttons and loads the font that
        // updateLoginBtnUi applies.
        initialize();
        updateLoginBtnUi();
        googleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("google", "google btn clicked");
                GoogleSignInHelper.getInstance().login(LogInActivity.this);
            }
        });
        // The Facebook helper runs this when its callback finishes, so both providers end in
        // processLoginResult.
        FacebookSignInHelper.getInstance().setRunnable(() -> processLoginResult());
        fbButton.registerCallback(FacebookSignInHelper.getInstance().callbackManager, FacebookSignInHelper.getInstance().facebookCallback);
    }


    private void initialize() {
        googleButton = findViewById(R.id.google_button);
        fbButton = findViewById(R.id.fb_button);
        tf = Typeface.createFromAsset(getAssets(), "fonts/montserrat_regular.otf");
        GoogleSignInHelper.getInstance().configure(this);
        FacebookSignInHelper.getInstance().configure(this);
        FacebookSdk.sdkInitialize(getApplicationContext());
        fbButton.setReadPermissions(Arrays.asList(EMAIL));
        // The Google button is the anchor view for the connectivity snackbar that the base class
        // shows.
        setInternetSnackBar(googleButton);
        FacebookSdk.setAutoLogAppEventsEnabled(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code except GOOGLE_SIGN_IN, not only FACEBOOK_SIGN_IN, is handed to the
        // Facebook callback manager.
        if (requestCode != GOOGLE_SIGN_IN) {
            Log.e("fb", "inside facebbok signin");
            FacebookSignInHelper.getInstance().callbackManager.onActivityResult(requestCode, resultCode, data);
        } else {
            GoogleSignInHelper.getInstance().onActivityResult(this, resultCode, data, () -> processLoginResult());
        }

    }

    private void processLoginResult() {
        // Success is judged only by whether SessionManager now holds a user. On failure both
        // providers are logged out, so neither keeps a half-finished session.
        if (SessionManager.getInstance().getLoggedInUser() == null) {  //failed In login
            GoogleSignInHelper.getInstance().logout();
            FacebookSignInHelper.getInstance().logout();
        } else {  //Success in login
            Intent intent;
            if (SharedPreferenceUtil.isFirstTimeLogin()) {
                intent = new Intent(this, PhoneAuthActivity.class);
            } else {
                intent = new Intent(this, QuizHomeScreenActivity.class);
            }
            // Clearing the task means Back from the next screen leaves the app instead of
            // returning here.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    private void updateLoginBtnUi() {
        fbButton.setTypeface(tf, Typeface.NORMAL);
        // The Google button's label is a child TextView, so each TextView child is restyled
        // directly: 16sp, the loaded font, single line.
        int childCount = googleButton.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = googleButton.getChildAt(i);
            if (v instanceof TextView) {
                TextView txt = (TextView) v;
                txt.setTextSize(16f);
                txt.setTypeface(tf, Typeface.NORMAL);
                txt.setSingleLine(true);
            }
        }
    }


}
