/*
 * Gson maps one JSON object with username, score and submissionTime onto these fields. Fields
 * absent from the JSON stay null.
 */
package com.evrerex.kd.aptitudeguru.QuizModule.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One row of a quiz's rank list.
 */
public class RankListItem implements Serializable {

    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("score")
    @Expose
    private Integer score;
    /**
     * A Long so it can be null; unboxing a missing value throws NullPointerException.
     */
    @SerializedName("submissionTime")
    @Expose
    private Long submissionTime;

    public String getUsername() {
        return username;
    }

    public Integer getScore() {
        return score;
    }

    public Long getSubmissionTime() {
        return submissionTime;
    }
}
