// Stand-in for the Facebook SDK (its service cannot be reached here): the stand-in keeps no session, so logging out has nothing to clear.
package com.facebook.login;

public class LoginManager {

    private static final LoginManager instance = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return instance;
    }

    /** Every stand-in login asks for the account again, so there is no session to end. */
    public void logOut() {
    }
}
