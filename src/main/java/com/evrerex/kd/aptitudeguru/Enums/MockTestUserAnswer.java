package com.evrerex.kd.aptitudeguru.Enums;

/*
Represents User's status True/False/UnAttempted
 */

public enum MockTestUserAnswer {
    CORRECT, INCORRECT, UNATTEMPTED;
}
