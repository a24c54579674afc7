/*
 * Gson fills these fields from the result JSON. Java serialization of this object also needs
 * RankListItem and CurrentUserResult to be Serializable, and RankListItem is.
 */
package com.evrerex.kd.aptitudeguru.QuizModule.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Result of one quiz: the top of the rank list, the current user's own result (null when the
 * user has none) and how many users took part. Serializable, as it travels as an Intent extra.
 */
public class ResponseResult implements Serializable {

    @SerializedName("responseCode")
    @Expose
    private int responseCode;
    @SerializedName("rankList")
    @Expose
    private List<RankListItem> rankList = null;
    @SerializedName("curUserData")
    @Expose
    private CurrentUserResult curUserData;
    @SerializedName("totalUsers")
    @Expose
    private int totalUsers;

    public int getResponseCode() {
        return responseCode;
    }

    public List<RankListItem> getRankList() {
        return rankList;
    }

    public CurrentUserResult getCurUserData() {
        return curUserData;
    }

    public int getTotalUsers() {
        return totalUsers;
    }
}
