// Stand-in for Google Sign-In (its service cannot be reached here): reads the result of StandInSignInActivity.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInApi {

    /** A result holding an account email succeeds and makes that account the last signed in. */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(StandInSignInActivity.EXTRA_EMAIL);
        if (email == null || email.isEmpty()) {
            return new GoogleSignInResult(null);
        }
        GoogleSignInAccount account = new GoogleSignInAccount(email);
        GoogleSignIn.lastSignedInAccount = account;
        return new GoogleSignInResult(account);
    }
}
