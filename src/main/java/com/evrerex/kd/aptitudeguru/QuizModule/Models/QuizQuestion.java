/*
 * Holds one quiz question as Gson maps it: its text, an optional image, its options, the correct
 * answer and the solution, plus the user's response and a response status kept alongside them.
 * Plain getters and setters move each value in and out; nothing is checked or derived here.
 */
package com.evrerex.kd.aptitudeguru.QuizModule.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class QuizQuestion implements Serializable {
    @SerializedName("id")
    @Expose
    private String id;
    @Expose
    @SerializedName("question")
    private String question;
    /**
     * Starts as the empty string, so a question whose JSON has no response key still returns a
     * non-null value; note that the JSON key is response, not userResponse.
     */
    @Expose
    @SerializedName("response")
    private String userResponse="";
    @Expose
    @SerializedName("imagePath")
    private Object imagePath;
    /**
     * The element type is Object, so Gson builds each entry from its JSON form; for example,
     * strings become String and numbers become Double.
     */
    @Expose
    @SerializedName("options")
    private List<Object> options ;
    @Expose
    @SerializedName("answer")
    private String answer;
    /**
     * Starts at 0, and a reply without a responseStatus key leaves it at 0.
     */
    @Expose
    @SerializedName("responseStatus")
    private int responseStatus = 0;
    @Expose
    @SerializedName("solution")
    private String solution;

    public String getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public String getUserResponse() {
        return userResponse;
    }

    public Object getImagePath() {
        return imagePath;
    }

    public List<Object> getOptions() {
        return options;
    }

    public void setId(String id){
        this.id=id;
    }

    public void setQuestion( String question){
        this.question= question;
    }

    public void setUserResponse(String userResponse){
        this.userResponse = userResponse;
    }

    public void setImagePath(Object imagePath){
        this.imagePath=imagePath;
    }
    public void setOptions(List<Object> options){
        this.options=options;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer ) {
            this.answer = answer;
    }

    public String getSolution() {
        return solution;
    }

    public void setSolution(String solution) {
        this.solution = solution;
    }

    public int getResponseStatus() {
        return responseStatus;
    }

    public void setResponseStatus(int responseStatus) {
        this.responseStatus = responseStatus;
    }
}
