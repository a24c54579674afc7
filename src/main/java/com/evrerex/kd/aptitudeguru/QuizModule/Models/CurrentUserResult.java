/*
 * Holds one user's quiz result as Gson reads it from JSON: a score, a rank, a count of correct
 * answers and a submission time stored as a Long. Each field is a boxed type, so a key missing
 * from the JSON leaves that field null rather than zero, and callers must check before unboxing.
 * Being Serializable lets it be passed in Java-serialized form.
 */
package com.evrerex.kd.aptitudeguru.QuizModule.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CurrentUserResult implements Serializable {

    @SerializedName("score")
    @Expose
    private Integer score;
    @SerializedName("rank")
    @Expose
    private Integer rank;
    @SerializedName("totalCorrect")
    @Expose
    private Integer totalCorrect;
    @SerializedName("submissionTime")
    @Expose
    private Long submissionTime;

    public void setScore(Integer score){
        this.score = score;
    }
    public Integer getScore() {
        return score;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public Integer getTotalCorrect() {
        return totalCorrect;
    }

    public void setTotalCorrect(Integer totalCorrect) {
        this.totalCorrect = totalCorrect;
    }

    public Long getSubmissionTime() {
        return submissionTime;
    }

    public void setSubmissionTime(Long submissionTime) {
        this.submissionTime = submissionTime;
    }
}
