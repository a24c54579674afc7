package com.evrerex.kd.aptitudeguru.QuizModule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.evrerex.kd.aptitudeguru.ConnectivityUtil;
import com.evrerex.kd.aptitudeguru.Constants.LoginHelperType;
import com.evrerex.kd.aptitudeguru.QuizModule.Activity.LogInActivity;
import com.evrerex.kd.aptitudeguru.QuizModule.ApiClasses.RetrofitApi;
import com.evrerex.kd.aptitudeguru.QuizModule.ApiClasses.RetrofitApiInterface;
import com.evrerex.kd.aptitudeguru.QuizModule.Utilities.AuthenticationUtil;
import com.evrerex.kd.aptitudeguru.R;

/**
 * Single shared instance. configure(context) must run before login(context) or logout(), since
 * both use _googleSignInClient.
 */
public class GoogleSignInHelper implements GoogleApiClient.OnConnectionFailedListener, LogInHelper{

    private static GoogleSignInHelper _singletonHelper;
    private GoogleSignInOptions _gso;
    public GoogleSignInClient _googleSignInClient;
    private static final String LOG_TAG = "GSignIn";
    private String _referrerID;

    private GoogleSignInHelper() {

    }


    /**
     * Requests an ID token for the server client id, plus the email. Each call rebuilds the client
     * for the given context.
     */
    public void configure(Context context) {
        _gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(context.getString(R.string.server_client_id))
                .requestEmail()
                .build();

        _googleSignInClient = GoogleSignIn.getClient(context, _gso);
    }

    public static GoogleSignInHelper getInstance() {
        if (_singletonHelper == null) {
            synchronized (GoogleSignInHelper.class) {
                if (_singletonHelper == null) {
                    _singletonHelper = new GoogleSignInHelper();
                }
            }
        }
        return _singletonHelper;
    }

    /**
     * context must be an Activity, because the intent is started for result with request code
     * LogInActivity.GOOGLE_SIGN_IN.
     * Without internet nothing starts and no result comes back.
     */
    public void login(Context context) {
        if (ConnectivityUtil.isInternetConnection(context)) {
            Intent signInIntent = _googleSignInClient.getSignInIntent();
            ((Activity) context).startActivityForResult(signInIntent, LogInActivity.GOOGLE_SIGN_IN);
        }
    }

    @Override
    public void login() {
        // To satisfy interface requirement
    }
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.i(LOG_TAG, "onConnectionFailed:" + connectionResult.getErrorCode() + "," + connectionResult.getErrorMessage());
    }

    // Invoked when the login is done, result is handled by AuthenticationUtil class calling server APIs for authenticating user
    public void onActivityResult(Activity activity, int resultCode, Intent data, Runnable callback) {
        // On success, the ID token of the last signed-in account goes to the server, and callback
        // is handed to AuthenticationUtil. An IllegalStateException there is logged and runs the
        // callback, which finds no session. The failure branches only log, telling a returned
        // account apart from none.
        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
        if (result.isSuccess()) {
            try {
                // Signed in successfully
                GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
                RetrofitApiInterface retrofitApiInterface = RetrofitApi.getClient();
                AuthenticationUtil.getAuthenticatedFromServer(activity,
                        LoginHelperType.LOGIN_GOOGLE,
                        retrofitApiInterface.getGSignUpResponse(account.getIdToken()),
                        callback);
            } catch (IllegalStateException ex) {
                Log.e("login", "Google authentication request failed", ex);
                callback.run();
            }
        } else if (result.getSignInAccount() != null) {
            Log.e("login", "Google login failed!");
        }
        else {
            Log.e("login", "login failed, null ID");
        }
    }

    @Override
    public void logout() {
        _googleSignInClient.signOut();
    }

    @Override
    public void setReferrerID(String refID) {
        this._referrerID = refID;
    }

    @Override
    public String getReferrerID() {
        return _referrerID;
    }
}
