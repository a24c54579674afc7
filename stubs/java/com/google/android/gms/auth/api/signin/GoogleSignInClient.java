// Stand-in for Google Sign-In (its service cannot be reached here): opens StandInSignInActivity and signs out.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class GoogleSignInClient {

    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    public Intent getSignInIntent() {
        return new Intent(context, StandInSignInActivity.class);
    }

    public Task<Void> signOut() {
        GoogleSignIn.lastSignedInAccount = null;
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        // The task completes at once here, while Google's signOut task completes asynchronously.
        source.setResult(null);
        return source.getTask();
    }
}
