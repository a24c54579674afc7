/*
 * Holds one shared Facebook sign-in handler. A caller gets the instance, calls configure to store
 * a context and create the callback manager, may set a runnable, and feeds login results through
 * facebookCallback. A successful login sends the access token to the server through
 * AuthenticationUtil, and the runnable runs afterwards; logout signs out through the Facebook
 * LoginManager. The single static instance keeps the context and runnable between calls. configure
 * must run before any login result arrives, because the success path uses the stored context.
 */
package com.evrerex.kd.aptitudeguru.QuizModule;

import android.content.Context;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.evrerex.kd.aptitudeguru.Constants.LoginHelperType;
import com.evrerex.kd.aptitudeguru.QuizModule.ApiClasses.RetrofitApi;
import com.evrerex.kd.aptitudeguru.QuizModule.ApiClasses.RetrofitApiInterface;
import com.evrerex.kd.aptitudeguru.QuizModule.Utilities.AuthenticationUtil;

public class FacebookSignInHelper implements LogInHelper {
    private Context _context;
    /**
     * The one shared instance, created on the first getInstance call and kept for the life of the
     * process.
     */
    private static FacebookSignInHelper _singletonHelper;
    public CallbackManager callbackManager; //Callback manager used for handling callback after FB Sign in
    private Runnable runnable;
    private String _referrerID;

    /**
     * Creates the instance lazily with a double null check, so the lock is taken only while the
     * instance has not been created yet.
     */
    public static FacebookSignInHelper getInstance() {
        if (_singletonHelper == null) {
            synchronized (GoogleSignInHelper.class) {
                if (_singletonHelper == null) {
                    _singletonHelper = new FacebookSignInHelper();
                }
            }
        }
        return _singletonHelper;
    }

    private FacebookSignInHelper () {}

    public void setRunnable(Runnable r) {
        runnable = r;
    }

    /**
     * Each call replaces the stored context and creates a new callback manager, so any manager
     * handed out earlier no longer matches this field.
     */
    public void configure(Context context) {
        _context = context;
        callbackManager = CallbackManager.Factory.create();
    }

    /**
     * On success the access token is exchanged with the server through AuthenticationUtil. The
     * runnable, if set, is passed along as the completion callback. An error is logged and runs the
     * runnable, which finds no session; cancel does nothing.
     */
    public FacebookCallback<LoginResult> facebookCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            final AccessToken accessToken = loginResult.getAccessToken();
            Log.e("fb", "Got access Token");
            RetrofitApiInterface retrofitApiInterface = RetrofitApi.getClient();
            // The lambda reads the runnable field when the server exchange finishes, not at this
            // point, so a runnable set after login started still runs.
            AuthenticationUtil.getAuthenticatedFromServer(_context,
                    LoginHelperType.LOGIN_FACEBOOK,
                    retrofitApiInterface.getFbSignUpResponse(accessToken.getToken()),
                    () -> {
                        if (runnable != null) runnable.run();
                    });

        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onError(FacebookException exception) {
            Log.e("fb", "Facebook login failed", exception);
            if (runnable != null) runnable.run();
        }
    };


    @Override
    public void login() { }

    @Override
    public void logout() {
        LoginManager.getInstance().logOut();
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
