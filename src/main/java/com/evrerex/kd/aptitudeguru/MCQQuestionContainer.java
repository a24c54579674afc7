/*
 * Holds only one shared constant. CategoriesFragment puts the tapped topic title into its intent
 * under KEY.
 */
package com.evrerex.kd.aptitudeguru;

/**
 * Holds the intent key under which a topic title is passed to TestActivity; the same value as
 * the KEY fields of the test screens.
 */
public class MCQQuestionContainer {
    public static final String KEY = "com.example.anew.dhondu.SETNAME";
}
