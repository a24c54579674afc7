/*
 * Walks a new user through a referral code, a phone number and a one-time code, showing one
 * fragment per step as chosen by uiState. The fragments call back through the listener methods.
 * applyReferral validates the code and keeps its coin count for the number screen. confirm checks
 * that the number is not yet registered and starts Firebase phone verification, whose callbacks
 * open the code screen and keep the verification id and resend token. A credential, detected
 * automatically or built from the typed code, signs in, and then finalizeReferral sends the code
 * and number and opens home when the referral is accepted. Skipping either step goes straight
 * home.
 */
package com.evrerex.kd.aptitudeguru.QuizModule.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;
import com.evrerex.kd.aptitudeguru.MyApplication;
import com.evrerex.kd.aptitudeguru.QuizModule.Fragments.AuthOTPFragment;
import com.evrerex.kd.aptitudeguru.QuizModule.Fragments.AuthPhoneFragment;
import com.evrerex.kd.aptitudeguru.QuizModule.Fragments.EnterReferralFragment;
import com.evrerex.kd.aptitudeguru.QuizModule.Models.ResponseReferral;
import com.evrerex.kd.aptitudeguru.QuizModule.Models.ResponseReferralCodeValidity;
import com.evrerex.kd.aptitudeguru.QuizModule.Utilities.DialogUtility;
import com.evrerex.kd.aptitudeguru.QuizModule.YesNoDialogActionListener;
import com.evrerex.kd.aptitudeguru.QuizModule.viewmodels.PhoneAuthViewModel;
import com.evrerex.kd.aptitudeguru.R;

import java.util.concurrent.TimeUnit;

public class PhoneAuthActivity extends AppCompatActivity
        implements AuthPhoneFragment.Listener, AuthOTPFragment.Listener, EnterReferralFragment.Listener {

    /**
     * Shown before each request and hidden on each reported outcome, except that a successful
     * sign-in leaves it visible until finalizeReferral answers.
     */
    private ProgressBar progressIndicator;
    /**
     * Set when verification starts and replaced by the number Firebase reports after sign-in. It
     * is used for the code screen, for resend and for the referral request.
     */
    private String lastNumber;
    private PhoneAuthProvider.ForceResendingToken resendToken;
    private String storedVerificationId;
    private FirebaseAuth auth;
    /**
     * The flow starts at the referral screen. Only a valid referral moves it to NUMBER_SCREEN, and
     * only a sent code moves it to OTP_SCREEN.
     */
    private UiState uiState = UiState.REFERRAL_SCREEN;
    private String referralCode;
    private int coins;

    private PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks =
            new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                @Override
                public void onVerificationCompleted(PhoneAuthCredential credential) {
                    // Reached when Firebase verifies the number without the user typing the code,
                    // so sign-in proceeds without input on the code screen.
                    signInWithPhoneAuthCredential(credential);
                }

                @Override
                public void onVerificationFailed(FirebaseException e) {
                    progressIndicator.setVisibility(View.GONE);
                    e.printStackTrace();
                    // Every kind of failure gets the same generic message, and details go only to
                    // the stack trace.
                    showToast("Unknown error. Please try again!");
                }

                @Override
                public void onCodeSent(String s, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                    progressIndicator.setVisibility(View.GONE);
                    // On a resend the code screen is already showing, so the transition pushes
                    // nothing and only the id and token are replaced.
                    uiState = UiState.OTP_SCREEN;
                    uiStateTransition();
                    // confirmOtp pairs this id with the typed code, and resendOtp passes the token
                    // back to force a new SMS.
                    storedVerificationId = s;
                    resendToken = forceResendingToken;
                }

                @Override
                public void onCodeAutoRetrievalTimeOut(String verificationId) {
                    // Fires after the 60-second timeout set in verifyPhone when the code was not
                    // read automatically.
                    super.onCodeAutoRetrievalTimeOut(verificationId);
                    progressIndicator.setVisibility(View.GONE);
                    showToast("Sorry couldn't get your otp. Please try again!");
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_auth);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The up arrow goes through onBackPressed below, so it follows the same back-stack rule as
        // the system Back key.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        progressIndicator = findViewById(R.id.progress_indicator);

        auth = MyApplication.getFirebaseAuth();
        uiStateTransition();
    }

    @Override
    public void onBackPressed() {
        // With one entry left, the current screen is the first one pushed, so the activity closes
        // rather than popping to an empty container.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) finish();
        else super.onBackPressed();
    }

    private void uiStateTransition() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment fragment = null;
        switch (uiState) {
            case REFERRAL_SCREEN:
                fragment = new EnterReferralFragment();
                break;
            case NUMBER_SCREEN:
                fragment = new AuthPhoneFragment();
                Bundle args = new Bundle();
                // The referral's coin count, stored by applyReferral, is passed to the number
                // screen under "coins".
                args.putInt("coins", coins);
                fragment.setArguments(args);
                break;
            case OTP_SCREEN:
                fragment = new AuthOTPFragment();
                args = new Bundle();
                // The code screen receives the number just submitted under "number".
                args.putString("number", lastNumber);
                fragment.setArguments(args);
                break;
        }

        // A screen of this state already showing (e.g. the code screen when a resent code
        // arrives) is not pushed again.
        Fragment shown = fm.findFragmentByTag(uiState.name());
        // Nothing is pushed while the activity is finishing.
        if ((shown != null && shown.isAdded()) || isFinishing()) return;

        // The state name is both the fragment tag and the back-stack name. The check above and
        // changeNumber rely on this.
        ft.replace(R.id.auth_content, fragment, uiState.name());
        ft.addToBackStack(uiState.name());
        ft.commit();
        // Running the commit now makes the new fragment findable by tag at once, so a quick second
        // transition to the same state is still caught by the check.
        fm.executePendingTransactions();
    }

    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        auth.signInWithCredential(credential)
                .addOnCompleteListener(this, task -> {
                    if (task.isSuccessful()) {
                        FirebaseUser firebaseUser = task.getResult().getUser();
                        // The number Firebase holds for the signed-in user is preferred. If it has
                        // none, the typed number stays.
                        if (firebaseUser != null && firebaseUser.getPhoneNumber() != null) {
                            lastNumber = firebaseUser.getPhoneNumber();
                        }
                        // The progress bar stays visible here, and finalizeReferral hides it.
                        finalizeReferral();
                    } else {
                        progressIndicator.setVisibility(View.GONE);
                        // Only a rejected code gets a message. Other failures just hide the
                        // progress bar.
                        if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                            Snackbar.make(findViewById(android.R.id.content),
                                    getResources().getString(R.string.invalid_otp), Snackbar.LENGTH_LONG)
                                    .show();
                        }
                    }
                });
    }

    /**
     * Records the number for resend and for the OTP screen, then starts verification with a
     * 60-second timeout bound to this activity. A resend token, when given, forces a new SMS.
     */
    private void verifyPhone(String number, PhoneAuthProvider.ForceResendingToken token) {
        lastNumber = number;
        PhoneAuthOptions.Builder builder =
                PhoneAuthOptions.newBuilder(auth)
                        .setPhoneNumber(number)
                        .setTimeout(60L, TimeUnit.SECONDS)
                        .setActivity(this)
                        .setCallbacks(callbacks);
        // The token is null on the first send from confirm, and it is the stored resend token when
        // called from resendOtp.
        if (token != null) {
            builder.setForceResendingToken(token);
        }
        PhoneAuthProvider.verifyPhoneNumber(builder.build());
    }

    @Override
    public void confirm(String number) {
        // Raised above the fragment container so it is drawn on top.
        progressIndicator.bringToFront();
        progressIndicator.setVisibility(View.VISIBLE);
        PhoneAuthViewModel.isValidNumber(number, new PhoneAuthViewModel.Listener<Boolean>() {
            @Override
            public void onSuccess(Boolean response) {
                // True means the number is not yet registered. False stops here with a toast, and
                // no SMS is sent.
                if (response) {
                    verifyPhone(number, null);
                } else {
                    progressIndicator.setVisibility(View.GONE);
                    showToast("This number is already registered. Please try another number");
                }
            }

            @Override
            public void onFailure(Throwable e) {
                progressIndicator.setVisibility(View.GONE);
                showToast("Error in request : " + e.getMessage());
            }
        });

    }

    @Override
    public void confirmOtp(String otp) {
        progressIndicator.bringToFront();
        progressIndicator.setVisibility(View.VISIBLE);
        // storedVerificationId comes from onCodeSent, which is also what opens the code screen
        // that calls this method.
        signInWithPhoneAuthCredential(PhoneAuthProvider.getCredential(storedVerificationId, otp));
    }

    @Override
    public void resendOtp() {
        // Starts verification again for the last number entered; the token from onCodeSent forces
        // a new SMS.
        verifyPhone(lastNumber, resendToken);
    }

    @Override
    public void changeNumber() {
        // Popping the OTP_SCREEN entry inclusively returns to the number screen beneath it, so a
        // different number can be entered.
        getSupportFragmentManager().popBackStack(UiState.OTP_SCREEN.name(),
                FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void applyReferral(String referralCode) {
        // Kept for finalizeReferral, which sends it with the verified number after sign-in.
        this.referralCode = referralCode;
        progressIndicator.setVisibility(View.VISIBLE);
        PhoneAuthViewModel.isValidReferralCode(referralCode, new PhoneAuthViewModel.Listener<ResponseReferralCodeValidity>() {
            @Override
            public void onSuccess(ResponseReferralCodeValidity response) {
                progressIndicator.setVisibility(View.GONE);
                // Coins are read before the validity check, and only a valid referrer carries them
                // on to the number screen.
                coins = response.getReferralCoins();
                if (response.getValidReferrer()) {
                    uiState = UiState.NUMBER_SCREEN;
                    uiStateTransition();
                } else
                    showToast("You've entered invalid referral Code. Please correct it");
            }

            @Override
            public void onFailure(Throwable e) {
                progressIndicator.setVisibility(View.GONE);
                showToast("Error in request");
            }
        });
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    private void finalizeReferral() {
        // Only reached after applyReferral succeeded, so referralCode is set. lastNumber is the
        // number from sign-in when Firebase supplied one.
        PhoneAuthViewModel.makeReferralRequest(referralCode, lastNumber, new PhoneAuthViewModel.Listener<ResponseReferral>() {
            @Override
            public void onSuccess(ResponseReferral response) {
                try {
                    progressIndicator.setVisibility(View.GONE);
                    // A false result leaves the signed-in user on the current screen with a
                    // message instead of going home.
                    if (response.getReferrer()) {
                        showToast("Hurray, You've successfully got referral bonus");
                        startHomeScreen();
                    } else {
                        showToast("You've entered invalid referral Code. Please correct it");
                    }
                } catch (Exception e) {
                    // Exceptions while handling the response are only printed, and the user stays
                    // on this screen.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                progressIndicator.setVisibility(View.GONE);
                showToast("Error in request : " + e.getMessage());
            }
        });
    }

    @Override
    public void skipReferral() {
        startHomeScreen();
    }

    @Override
    public void skipNumber() {
        // Skipping the number needs confirmation. Choosing No leaves the user where they are.
        DialogUtility.createYesNoDialog(PhoneAuthActivity.this,
                getString(R.string.SKIP_PHONE_NUMBER_CONFIRM), new YesNoDialogActionListener() {
                    @Override
                    public void onYesClick() {
                        startHomeScreen();
                    }

                    @Override
                    public void onNoClick() {
                    }

                });
    }

    private void startHomeScreen() {
        Intent intent = new Intent(PhoneAuthActivity.this, QuizHomeScreenActivity.class);
        // Clearing the task removes the earlier screens, so Back from home leaves the app.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Declaration order is not the flow order. The flow runs REFERRAL_SCREEN, then NUMBER_SCREEN,
     * then OTP_SCREEN.
     */
    enum UiState {
        NUMBER_SCREEN, OTP_SCREEN, REFERRAL_SCREEN
    }
}
