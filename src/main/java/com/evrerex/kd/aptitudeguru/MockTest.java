/*
 * Holds an array of MockTestQuestion and tallies it into counts of correct, incorrect and
 * unattempted answers plus a signed total score. The getters return these only after
 * calculateScore() has run. Before that call they all read zero.
 */
package com.evrerex.kd.aptitudeguru;

import com.evrerex.kd.aptitudeguru.Enums.MockTestUserAnswer;

/**
 * The questions of one mock test and its result. calculateScore() counts the answers again from
 * the questions' current states, so it can be called any number of times.
 */
public class MockTest {
    private MockTestQuestion[] questions;
    /**
     * Only calculateScore() sets these four values. After it runs, the three counts always add up
     * to getTotalQues().
     */
    private int numOfCorrectAns, numOfIncorrectAns, numOfUnattemptedAns;
    private double totalScore;

    public MockTest(MockTestQuestion[] questions) {
        // The array is kept as given, not copied. Later changes to its questions' answers show up
        // in the next calculateScore().
        this.questions = questions;
    }

    public int getTotalQues() {
        return questions.length;
    }

    public MockTestQuestion getQuestionAt(int index) {
        return questions[index];
    }

    /**
     * A correct answer adds the question's maximum marks; an incorrect one takes away its maximum
     * marks times its negative marking fraction; an unattempted one counts nothing.
     */
    public void calculateScore() {
        numOfCorrectAns = 0;
        numOfIncorrectAns = 0;
        numOfUnattemptedAns = 0;
        totalScore = 0;
        for (MockTestQuestion question : questions) {
            MockTestUserAnswer userAnswer = question.getUserAnswer();
            if (userAnswer == MockTestUserAnswer.CORRECT) {
                numOfCorrectAns++;
                totalScore += question.getMaxMarks();
            } else if (userAnswer == MockTestUserAnswer.INCORRECT) {
                numOfIncorrectAns++;
                // With 2 max marks and a negative marking of 0.25, a wrong answer takes 0.5 off,
                // so the total can go below zero.
                totalScore -= question.getMaxMarks() * question.getNegativeMarking();
            } else {
                // Any other state, a null answer included, lands here.
                numOfUnattemptedAns++;
            }
        }
    }

    public double getTotalScore() {
        return totalScore;
    }

    public int getNumOfCorrectAns() {
        return numOfCorrectAns;
    }

    public int getNumOfIncorrectAns() {
        return numOfIncorrectAns;
    }

    public int getNumOfUnattemptedAns() {
        return numOfUnattemptedAns;
    }
}
