/*
 * Carries one question, its answer array and two solutions. It flattens them into a Parcel in a
 * fixed order that the Parcel constructor reads back the same way.
 */
package com.evrerex.kd.aptitudeguru;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One multiple choice question. ans holds the options A, B, C and D, then the text of the right
 * option. Parcelable so TestActivity can keep its question set across a restart.
 */
public class Question implements Parcelable {
    private String question;
    private String[] ans;
    private String englishSolution, hindiSolution;

    public Question(String question, String[] ans, String englishSolution, String hindiSolution) {
        this.question = question;
        // The array is stored as given, so changes made through getAns() reach this object.
        this.ans = ans;
        this.englishSolution = englishSolution;
        this.hindiSolution = hindiSolution;
    }

    /**
     * Reads in the order writeToParcel writes: question, ans, then the English and Hindi
     * solutions. Changing one order without the other mixes up the fields.
     */
    protected Question(Parcel in) {
        question = in.readString();
        ans = in.createStringArray();
        englishSolution = in.readString();
        hindiSolution = in.readString();
    }

    public static final Creator<Question> CREATOR = new Creator<Question>() {
        @Override
        public Question createFromParcel(Parcel in) {
            return new Question(in);
        }

        @Override
        public Question[] newArray(int size) {
            return new Question[size];
        }
    };

    public String getQuestion() {
        return question;
    }

    public String[] getAns() {
        return ans;
    }

    public String getEnglishSolution() {
        return englishSolution;
    }

    public String getHindiSolution() {
        return hindiSolution;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(question);
        dest.writeStringArray(ans);
        dest.writeString(englishSolution);
        dest.writeString(hindiSolution);
    }
}
