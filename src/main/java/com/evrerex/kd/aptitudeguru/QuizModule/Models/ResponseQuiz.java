/*
 * Wraps a server reply that pairs a response code with one Quiz, as Gson maps them. Quiz is
 * Serializable too, so the whole reply can be serialized, and a reply without a quiz key leaves
 * getQuiz returning null.
 */
package com.evrerex.kd.aptitudeguru.QuizModule.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResponseQuiz implements Serializable {

    @SerializedName("responseCode")
    @Expose
    private int responseCode;
    @SerializedName("quiz")
    @Expose
    private Quiz quiz;

    public int getResponseCode() {
        return responseCode;
    }

    public Quiz getQuiz() {
        return quiz;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public void setQuiz(Quiz quiz) {
        this.quiz = quiz;
    }
}
