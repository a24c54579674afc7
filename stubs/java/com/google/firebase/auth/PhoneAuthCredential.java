// Stand-in for Firebase Auth phone sign-in (not served here): a verification id with the code the user typed.
package com.google.firebase.auth;

/**
 * Has no getSmsCode, unlike Firebase's; the code can be read only inside the package.
 */
public class PhoneAuthCredential {

    final String verificationId;
    final String code;

    PhoneAuthCredential(String verificationId, String code) {
        this.verificationId = verificationId;
        this.code = code;
    }
}
