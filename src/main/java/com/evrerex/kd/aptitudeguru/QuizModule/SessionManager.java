package com.evrerex.kd.aptitudeguru.QuizModule;

import android.content.Context;

import com.evrerex.kd.aptitudeguru.Constants.LoginHelperType;
import com.evrerex.kd.aptitudeguru.MyApplication;
import com.evrerex.kd.aptitudeguru.QuizModule.Models.User;
import com.evrerex.kd.aptitudeguru.SharedPreferenceUtil;

/**
 * Holds the current user and auth token in memory. After a process restart they are refilled
 * lazily from preferences.
 */
public class SessionManager {
    private User _loggedInUser;
    private String _authToken; // This has to be sent to the server as authorization header for API calls
    private int _logInHelperType; // Off type LoginHelperType. Used to log out from google/facebook
    private static SessionManager _singletonManager;

    public User getLoggedInUser() {
        if (_loggedInUser == null) {    // User is null when app is killed and restarted, however user login credentials are stored in device
            createSessionFromPreferences();
        }
        return _loggedInUser;
    }

    /**
     * Checks the user, not the token. Once a user is set, the stored token is returned as is, even
     * if null.
     */
    public String getAuthToken() {
        if (_loggedInUser == null) {    // User is null when app is killed and restarted, however user login credentials are stored in device
            createSessionFromPreferences();
        }
        return _authToken;
    }

    public static SessionManager getInstance() {
        if (_singletonManager == null) {
            synchronized (SessionManager.class) {
                if (_singletonManager == null) {
                    _singletonManager = new SessionManager();
                }
            }
        }
        return _singletonManager;
    }

    private SessionManager() {
        // This class must not have any object. Since it will be a memory leak.
        // ANY ACTIVITY BECOMES MEMORY LEAK IF REFERENCE OF IT IS PRESERVED IN A STATIC OBJECT
    }

    /**
     * helperType decides which provider endSession logs out of.
     */
    public void createSession(User user, String authToken, @LoginHelperType int helperType) {
        _loggedInUser = user;
        _authToken = authToken;
        _logInHelperType = helperType;
    }

    /**
     * Logs out of the provider recorded at createSession, then out of Firebase, then drops the
     * token.
     */
    public void endSession(Context context) {
        _loggedInUser = null;
        getLoginHelper(context, _logInHelperType).logout();
        // Also log out from Firebase
        MyApplication.getFirebaseAuth().signOut();
        _authToken = null;
    }

    /**
     * Reconfigures the helper with the given context on each call before returning it.
     */
    private static LogInHelper getLoginHelper(Context context, @LoginHelperType int helperType) {
        switch (helperType) {
            case LoginHelperType.LOGIN_FACEBOOK : {
                FacebookSignInHelper facebookHelper = FacebookSignInHelper.getInstance();
                facebookHelper.configure(context);
                return facebookHelper;
            }
            case LoginHelperType.LOGIN_GOOGLE : {
                GoogleSignInHelper googleHelper = GoogleSignInHelper.getInstance();
                googleHelper.configure(context);
                return googleHelper;
            }
            default : return null;
        }
    }

    /**
     * When no user is saved the session stays empty, so the getters return null.
     */
    private void createSessionFromPreferences() {
        User savedUser = SharedPreferenceUtil.getLoginUser();
        if (savedUser != null) {
            // Restore from preferences
            createSession(savedUser, SharedPreferenceUtil.getAuthToken(), SharedPreferenceUtil.getLoginType());
        }
    }
}
