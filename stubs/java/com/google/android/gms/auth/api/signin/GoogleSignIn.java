// Stand-in for Google Sign-In (its service cannot be reached here): keeps the last signed-in account until sign-out.
package com.google.android.gms.auth.api.signin;

import android.content.Context;

public final class GoogleSignIn {

    static GoogleSignInAccount lastSignedInAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        // Kept only in memory here, while Google's library keeps the account across app restarts.
        return lastSignedInAccount;
    }
}
