// Stand-in for Google Sign-In (its service cannot be reached here): a signed-in account, named by its email.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    private final String email;

    GoogleSignInAccount(String email) {
        this.email = email;
    }

    /** The quiz server replacement maps "google:<email>" to the account. */
    public String getIdToken() {
        // Never null here, while Google gives null unless an ID token was requested.
        return "google:" + email;
    }
}
