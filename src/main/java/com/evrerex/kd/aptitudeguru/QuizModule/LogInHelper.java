/*
 * Common sign-in contract: start and end a login, and store and return a referrer ID.
 */
package com.evrerex.kd.aptitudeguru.QuizModule;

public interface LogInHelper {
    void login();
    void logout();
    void setReferrerID(String refID);
    String getReferrerID();
}
