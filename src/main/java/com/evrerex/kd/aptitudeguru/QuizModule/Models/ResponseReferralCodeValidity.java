/*
 * Gson model of a reply about a referral code, holding a response code, whether the referrer is
 * valid, and three coin amounts named coins, referralCoins and referrerCoins. Every field is
 * boxed, so any key the reply omits reads back as null.
 */
package com.evrerex.kd.aptitudeguru.QuizModule.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseReferralCodeValidity {

    @SerializedName("coins")
    @Expose
    private Integer coins;
    /**
     * Filled from the JSON key isValidReferrer but exposed as getValidReferrer and
     * setValidReferrer; the setter's parameter is named referrer.
     */
    @SerializedName("isValidReferrer")
    @Expose
    private Boolean isValidReferrer;
    @SerializedName("responseCode")
    @Expose
    private Integer responseCode;
    @SerializedName("referralCoins")
    @Expose
    private Integer referralCoins;
    @SerializedName("referrerCoins")
    @Expose
    private Integer referrerCoins;

    public Integer getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(Integer responseCode) {
        this.responseCode = responseCode;
    }

    public Integer getCoins() {
        return coins;
    }

    public void setCoins(Integer coins) {
        this.coins = coins;
    }

    public Integer getReferralCoins() {
        return referralCoins;
    }

    public void setReferralCoins(Integer referralCoins) {
        this.referralCoins = referralCoins;
    }

    public Integer getReferrerCoins() {
        return referrerCoins;
    }

    public void setReferrerCoins(Integer referrerCoins) {
        this.referrerCoins = referrerCoins;
    }


    /**
     * Returns the Boolean as stored, so null means the key was absent, not false.
     */
    public Boolean getValidReferrer() {
        return isValidReferrer;
    }

    public void setValidReferrer(Boolean referrer) {
        this.isValidReferrer = referrer;
    }

}
