/*
 * Holds the response code returned for a quiz submission.
 */
package com.evrerex.kd.aptitudeguru.QuizModule.Models;

import com.evrerex.kd.aptitudeguru.QuizModule.ResponseCodeConstants;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseSubmitQuiz {
    /**
     * Starts at ResponseCodeConstants.RESPONSE_EMPTY, so a reply without a responseCode key keeps
     * that value instead of 0.
     */
    @SerializedName("responseCode")
    @Expose
    private int responseCode = ResponseCodeConstants.RESPONSE_EMPTY;

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
