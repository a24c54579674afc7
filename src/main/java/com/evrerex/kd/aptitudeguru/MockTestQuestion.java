/*
 * Extends Question with per-question scoring data, namely the marks for a right answer and the
 * negative-marking fraction, plus the user's answer state, which starts as UNATTEMPTED until the
 * activity's check() sets it.
 */
package com.evrerex.kd.aptitudeguru;

import com.evrerex.kd.aptitudeguru.Enums.MockTestUserAnswer;

public class MockTestQuestion extends Question {
    private double maxMarks, negativeMarking;
    private MockTestUserAnswer userAnswer;

    /**
     * negativeMarking arrives already divided, e.g. 0.25 for a "1/4" entry in the test file.
     */
    MockTestQuestion(String question, String[] answer, String englishSolution, String hindiSolution, double maxMarks, double negativeMarking){
        super(question, answer, englishSolution, hindiSolution);
        this.maxMarks = maxMarks;
        this.negativeMarking = negativeMarking;
        this.userAnswer = MockTestUserAnswer.UNATTEMPTED;
    }

    public double getMaxMarks(){
        return maxMarks;
    }

    public void setmaxMarks(double maxMarks){
        this.maxMarks = maxMarks;
    }

    public double getNegativeMarking(){
        return negativeMarking;
    }

    public void setNegativeMarking(double negativeMarking){
        this.negativeMarking = negativeMarking;
    }

    public void setUserAnswer(MockTestUserAnswer userAnswer){
        this.userAnswer = userAnswer;
    }

    public MockTestUserAnswer getUserAnswer(){
        return this.userAnswer;
    }
}
