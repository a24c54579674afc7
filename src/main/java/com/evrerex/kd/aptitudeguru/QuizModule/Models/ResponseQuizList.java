/*
 * Gson fills responseCode and the quiz list from the server's JSON. A missing responseCode reads
 * as 0.
 */
package com.evrerex.kd.aptitudeguru.QuizModule.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the upcoming and past quiz lists. quiz stays null when the reply has no "quiz".
 */
public class ResponseQuizList {

    @SerializedName("responseCode")
    @Expose
    private int responseCode;
    @SerializedName("quiz")
    @Expose
    private List<Quiz> quiz = null;

    public int getResponseCode() {
        return responseCode;
    }

    public List<Quiz> getQuiz() {
        return quiz;
    }
}
