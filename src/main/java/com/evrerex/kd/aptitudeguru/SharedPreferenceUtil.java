/*
 * Reads and writes the login session values in one private preferences file, fetching the file
 * through the application instance on each call. The user goes through Gson JSON; the token, type
 * and flag are stored as plain values. Every setter uses apply, which writes to disk in the
 * background while later reads in the same process already see the new value.
 */
package com.evrerex.kd.aptitudeguru;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrerex.kd.aptitudeguru.QuizModule.Models.User;
import com.google.gson.Gson;

/**
 * Keeps the quiz login (user, auth token, login type, first-time flag) in one preferences file, so
 * SessionManager can restore it after the process restarts. The user is stored as Gson JSON.
 */
public class SharedPreferenceUtil {
    private static final String PREF_FILE_NAME = "quiz_login_data";
    private static final String KEY_LOGIN_USER = "KEY_LOGIN_USER";
    private static final String KEY_AUTH_TOKEN = "KEY_AUTH_TOKEN";
    private static final String KEY_LOGIN_TYPE = "KEY_LOGIN_TYPE";
    private static final String KEY_FIRST_TIME_LOGIN = "KEY_FIRST_TIME_LOGIN";

    private static SharedPreferences getPreferences() {
        // Looked up on every call; the framework caches the preferences object per file name, so
        // this does not reread the file each time.
        return MyApplication.getInstance().getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Null when no user is stored.
     */
    public static User getLoginUser() {
        String json = getPreferences().getString(KEY_LOGIN_USER, null);
        if (json == null) {
            return null;
        }
        // A new Gson per call fills a User from the stored JSON.
        return new Gson().fromJson(json, User.class);
    }

    public static void setLoginUser(User user) {
        // Storing null writes the JSON text "null", which fromJson turns back into null, so
        // getLoginUser then reports no user.
        getPreferences().edit().putString(KEY_LOGIN_USER, new Gson().toJson(user)).apply();
    }

    public static String getAuthToken() {
        return getPreferences().getString(KEY_AUTH_TOKEN, null);
    }

    public static void setAuthToken(String authToken) {
        // A null token removes the key, as SharedPreferences treats putString with null, so
        // getAuthToken returns null again.
        getPreferences().edit().putString(KEY_AUTH_TOKEN, authToken).apply();
    }

    /**
     * One of LoginHelperType's values, or -1 when none is stored.
     */
    public static int getLoginType() {
        return getPreferences().getInt(KEY_LOGIN_TYPE, -1);
    }

    public static void setLoginType(int loginType) {
        getPreferences().edit().putInt(KEY_LOGIN_TYPE, loginType).apply();
    }

    public static boolean isFirstTimeLogin() {
        // Defaults to false, so a fresh install or a cleared file reads as not first-time until
        // true is stored.
        return getPreferences().getBoolean(KEY_FIRST_TIME_LOGIN, false);
    }

    public static void setFirstTimeLogin(boolean firstTimeLogin) {
        getPreferences().edit().putBoolean(KEY_FIRST_TIME_LOGIN, firstTimeLogin).apply();
    }

    /**
     * Removes everything stored here, as on logout.
     */
    public static void clearFileData() {
        // After this, getLoginUser and getAuthToken return null, getLoginType -1 and
        // isFirstTimeLogin false.
        getPreferences().edit().clear().apply();
    }
}
