// Stand-in for the Facebook SDK (its service cannot be reached here): a failed login.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
