// Stand-in for Firebase Auth phone sign-in (not served here): "sends" a six-digit code by writing it to the log (tag SMS).
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PhoneAuthProvider {

    private static final SecureRandom random = new SecureRandom();
    /** Verification id -> the phone number and code sent for it. */
    static final Map<String, String[]> sent = new ConcurrentHashMap<>();

    private PhoneAuthProvider() {
    }

    /**
     * Sends a fresh code and calls onCodeSent on the main looper; a number that cannot take an SMS
     * gets onVerificationFailed instead. No code is read back from the phone, so once the timeout
     * passes onCodeAutoRetrievalTimeOut follows, unless the activity has gone by then.
     */
    public static void verifyPhoneNumber(PhoneAuthOptions options) {
        Handler handler = new Handler(Looper.getMainLooper());
        OnVerificationStateChangedCallbacks callbacks = options.callbacks;
        String number = options.phoneNumber;
        // The number is judged locally by this pattern, where Firebase has its servers judge it.
        if (number == null || !number.replace(" ", "").matches("\\+?[0-9]{6,15}")) {
            handler.post(() -> callbacks.onVerificationFailed(
                    new FirebaseAuthInvalidCredentialsException("The format of the phone number is incorrect.")));
            return;
        }
        String verificationId = UUID.randomUUID().toString();
        String code = String.format("%06d", random.nextInt(1000000));
        sent.put(verificationId, new String[]{number, code});
        Log.i("SMS", "SMS to " + number + ": your code is " + code);
        handler.post(() -> callbacks.onCodeSent(verificationId, new ForceResendingToken()));
        handler.postDelayed(() -> {
            if (options.activity == null || !options.activity.isDestroyed()) {
                callbacks.onCodeAutoRetrievalTimeOut(verificationId);
            }
        }, options.timeoutMillis);
    }

    public static PhoneAuthCredential getCredential(String verificationId, String code) {
        return new PhoneAuthCredential(verificationId, code);
    }

    public static class ForceResendingToken {
        ForceResendingToken() {
        }
    }

    public abstract static class OnVerificationStateChangedCallbacks {

        /**
         * Never called here; Firebase calls it on instant verification or when it reads the SMS
         * code itself.
         */
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }

        public void onCodeAutoRetrievalTimeOut(String verificationId) {
        }
    }
}
