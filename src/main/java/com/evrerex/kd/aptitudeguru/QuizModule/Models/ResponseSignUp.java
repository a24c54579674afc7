/*
 * Holds a sign-up reply made of a response code, a token, a User and a first-login flag. With no
 * Gson annotations, default Gson reads keys that match the field names, and absent keys leave 0,
 * null or false.
 */
package com.evrerex.kd.aptitudeguru.QuizModule.Models;

public class ResponseSignUp {
    private int responseCode;
    private String token;
    private User user;
    private boolean firstTimeLogin;

    public int getResponseCode() {
        return responseCode;
    }

    public String getToken() {
        return token;
    }

    public User getUser() {
        return user;
    }

    public boolean getFirstTimeLogin() {
        return firstTimeLogin;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setFirstTimeLogin(boolean firstTimeLogin) {
        this.firstTimeLogin = firstTimeLogin;
    }
}
