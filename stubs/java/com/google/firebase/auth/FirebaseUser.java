// Stand-in for Firebase Auth phone sign-in (not served here): a user signed in with a phone number.
package com.google.firebase.auth;

/**
 * Holds only a phone number; Firebase's user also has a uid.
 */
public class FirebaseUser {

    private final String phoneNumber;

    FirebaseUser(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
