/*
 * Gson model of a wallet reply: the coin balance, a response code, the ad, referral and referrer
 * coin amounts, and the TenToCoins, TwentyToCoins and FiftyToCoins values. coins and responseCode
 * are boxed but are read through int getters, so those getters need their keys to be present. The
 * remaining fields are primitives with defaults.
 */
package com.evrerex.kd.aptitudeguru.QuizModule.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResponseWallet implements Serializable{
    @SerializedName("coins")
    @Expose
    private  Integer coins;
    @SerializedName("responseCode")
    @Expose
    private  Integer responseCode;

    /**
     * Mapped from the capitalised key TenToCoins. This field and its two siblings have no setters
     * and are read only through getTenRsCoins, getTwentyRsCoins and getFiftyRsCoins.
     */
    @SerializedName("TenToCoins")
    @Expose
    private int tenToCoins;

    public int getTenRsCoins() {
        return tenToCoins;
    }

    public int getTwentyRsCoins() {
        return twentyToCoins;
    }

    public int getFiftyRsCoins() {
        return fiftyToCoins;
    }

    @SerializedName("TwentyToCoins")
    @Expose
    private int twentyToCoins;

    @SerializedName("FiftyToCoins")
    @Expose
    private int fiftyToCoins;

    @SerializedName("adCoins")
    @Expose
    private int adCoins;

    @SerializedName("referralCoins")
    @Expose
    private int referralCoins;

    /**
     * Starts at 10, and keeps that value when the reply has no referrerCoins key; the other int
     * fields default to 0.
     */
    @SerializedName("referrerCoins")
    @Expose
    private int referrerCoins=10;

    public  int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public  int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public int getAdCoins() {
        return adCoins;
    }

    public void setAdCoins(int adCoins) {
        this.adCoins = adCoins;
    }

    public int getReferralCoins() {
        return referralCoins;
    }

    public void setReferralCoins(int referralCoins) {
        this.referralCoins = referralCoins;
    }

    public int getReferrerCoins() {
        return referrerCoins;
    }

    public void setReferrerCoins(int referrerCoins) {
        this.referrerCoins = referrerCoins;
    }

}
