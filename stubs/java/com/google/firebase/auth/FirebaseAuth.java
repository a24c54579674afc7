// Stand-in for Firebase Auth phone sign-in (not served here): signs in with a code that PhoneAuthProvider sent.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /** Succeeds when the code is the one sent for the credential's verification id. */
    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        // The task completes before it is returned; Firebase's completes later, after its servers
        // answer.
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        String[] numberAndCode = credential.verificationId == null
                ? null : PhoneAuthProvider.sent.get(credential.verificationId);
        if (numberAndCode != null && numberAndCode[1].equals(credential.code)) {
            source.setResult(new AuthResult(new FirebaseUser(numberAndCode[0])));
        } else {
            source.setException(new FirebaseAuthInvalidCredentialsException(
                    "The verification code is invalid."));
        }
        return source.getTask();
    }

    /**
     * Does nothing here; Firebase's signOut clears the current user.
     */
    public void signOut() {
    }
}
