/*
 * Annotation whose int constants tag the sign-in provider in use: 0 for Facebook and 1 for Google.
 */
package com.evrerex.kd.aptitudeguru.Constants;

public @interface LoginHelperType {
    int LOGIN_FACEBOOK = 0;
    int LOGIN_GOOGLE = 1;
}
