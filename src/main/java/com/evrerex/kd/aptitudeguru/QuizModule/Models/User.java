/*
 * Holds three string fields that Gson fills from the JSON keys id, name and userName, and writes
 * back under the same keys when the object is stored.
 */
package com.evrerex.kd.aptitudeguru.QuizModule.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user, as the server sends it inside ResponseSignUp. Also stored as Gson JSON by
 * SharedPreferenceUtil.
 */
public class User {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * The key is userName in camel case, separate from name.
     */
    @SerializedName("userName")
    @Expose
    private String userName;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUserName() {
        return userName;
    }
}
