/*
 * Describes one quiz as Gson maps it from JSON: its id and topic, cost and prize, start and end
 * times, registration and submission state, and its list of questions. Gson fills the fields
 * through their @SerializedName keys, or callers fill them through the setters, and the getters
 * read them back; nothing is computed or checked. Several Java names differ from their JSON keys,
 * so when the server format changes, match the keys and not the field names. Quiz is Serializable
 * and so is QuizQuestion, so a quiz can be serialized together with its questions.
 */
package com.evrerex.kd.aptitudeguru.QuizModule.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Quiz implements Serializable {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("topic")
    @Expose
    private String topic;
    /**
     * Primitive, so an absent prizeAmount key leaves 0, unlike the boxed cost and time fields,
     * which stay null.
     */
    @SerializedName("prizeAmount")
    @Expose
    private int prizeAmount;
    @SerializedName("cost")
    @Expose
    private Integer cost;
    @SerializedName("startTime")
    @Expose
    private Long startTime;
    @SerializedName("endTime")
    @Expose
    private Long endTime;
    @SerializedName("totalQuestions")
    @Expose
    private Integer totalQuestions;
    @SerializedName("totalRegisteredUserFlag")
    @Expose
    private int totalRegisteredUserFlag;
    @SerializedName("userResponse")
    @Expose
    private String userResponse;
    @SerializedName("registerMessage")
    @Expose
    private String registerMessage;
    @SerializedName("registeredFlag")
    @Expose
    private boolean registeredFlag;
    /**
     * The Java name submittedFlag is filled from the JSON key submitted and is read through
     * isQuizSubmitted.
     */
    @SerializedName("submitted")
    @Expose
    private boolean submittedFlag;
    /**
     * Bound to the JSON key questions and starts as null, so a reply without that key gives
     * getQuestions a null to handle before iterating.
     */
    @Expose
    @SerializedName("questions")
    private List<QuizQuestion> questionList = null;

    public void setTotalRegisteredUserFlag(int totalRegisteredUserFlag){
        this.totalRegisteredUserFlag = totalRegisteredUserFlag;
    }
    public int getTotalRegisteredUserFlag(){
        return totalRegisteredUserFlag;
    }

    public String getUserResponse() {
        return userResponse;
    }

    public void setUserResponse(String userResponse) {
        this.userResponse = userResponse;
    }

    /**
     * Stores the given list itself, so later changes to that list show through getQuestions.
     */
    public void setQuestions(List<QuizQuestion> questions){
        this.questionList=questions;
    }
    public List<QuizQuestion> getQuestions(){
        return this.questionList;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public Integer getCost() {
        return cost;
    }

    public void setCost(Integer cost) {
        this.cost = cost;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    /**
     * Returns an int from the boxed totalQuestions, so the field must be set first; unboxing a
     * null throws NullPointerException.
     */
    public int getTotalQuestions() {
        return totalQuestions;
    }

    public void setTotalQuestions(int totalQuestions) {
        this.totalQuestions = totalQuestions;
    }

    public boolean isUserRegistered() {
        return registeredFlag;
    }
    public boolean isQuizSubmitted() {
        return submittedFlag;
    }

    public void setRegisteredFlag(boolean registeredFlag) {
        this.registeredFlag = registeredFlag;
    }

    public void setSubmittedFlag(boolean submittedFlag) {
        this.submittedFlag = submittedFlag;
    }

    public int getPrizeAmount() {
        return prizeAmount;
    }

    public void setPrizeAmount(int prizeAmount) {
        this.prizeAmount = prizeAmount;
    }

    public String getRegisterMessage() {
        return registerMessage;
    }

    public void setRegisterMessage(String registerMessage) {
        this.registerMessage = registerMessage;
    }
}
