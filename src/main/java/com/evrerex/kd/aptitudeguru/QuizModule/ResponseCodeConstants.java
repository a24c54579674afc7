package com.evrerex.kd.aptitudeguru.QuizModule;

/**
 * Status codes compared against server responses.
 */
public class ResponseCodeConstants {
    public final static int SUCCESS = 0; // Operation successful
    public final static int FAILURE = 1; // Operation failed
    public static final int UNAUTHORIZED = 2; // Operation not successful as auth token invalid
    public static final int LOGIN_SUCCESS_INVALID_REFID = 3; // Operation not done fully but some
    public static final int INVALID_AUTH_TOKEN = 4; //auth token invalid
    public static final int QUIZ_NOT_STARTED = 5; //quiz not started yet
    public static final int QUIZ_END_TIME_PASSED = 6; //quiz already ended
    public static final int INSUFFICIENT_COINS = 7;
    public static final int QUIZ_START_TIME_PASSED = 8;
    public static final int QUIZ_ALREDAY_SUBMITTED = 9;
    public static final int QUIZ_NOT_REGISTERED = 10;
    public static final int QUIZ_ALREADY_REGISTERED = 11;
    public static final int QUIZ_NOT_OVER_YET = 12;
    public static final int OBSOLETE_API = 13;
    /**
     * -1 cannot clash with the codes above, which run from 0 to 13.
     */
    public static final int RESPONSE_EMPTY = -1;
}
