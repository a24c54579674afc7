// Stand-in for the Facebook SDK (its service cannot be reached here): a login's token, "facebook:<email>".
package com.facebook;

public class AccessToken {

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
