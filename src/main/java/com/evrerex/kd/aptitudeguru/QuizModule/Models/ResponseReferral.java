/*
 * Gson model of a referral reply, holding a response code, a coin count and a referrer flag. All
 * three fields are boxed, so any missing key reads as null. responseCode is declared after its
 * accessors, which makes no difference to Gson, because keys are matched by name and not by
 * position.
 */
package com.evrerex.kd.aptitudeguru.QuizModule.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseReferral {

    @SerializedName("coins")
    @Expose
    private Integer coins;
    @SerializedName("referrer")
    @Expose
    private Boolean referrer;

    public Integer getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(Integer responseCode) {
        this.responseCode = responseCode;
    }

    @SerializedName("responseCode")
    @Expose
    private Integer responseCode;

    public Integer getCoins() {
        return coins;
    }

    public void setCoins(Integer coins) {
        this.coins = coins;
    }

    public Boolean getReferrer() {
        return referrer;
    }

    public void setReferrer(Boolean referrer) {
        this.referrer = referrer;
    }

}
