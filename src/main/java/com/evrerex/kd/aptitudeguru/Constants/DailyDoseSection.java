/*
 * Labels for the daily-dose sections, with index constants that match each label's position in
 * SectionArray, so SectionArray[WordSection] gives "Words".
 */
package com.evrerex.kd.aptitudeguru.Constants;

public class DailyDoseSection {

    public final static String SectionArray[] = {"Quant","Reasoning","Thought","Words",
            "Idioms","Boosters",};

    public final static int QuantSection = 0;
    public final static int ReasoningSection = 1;
    public final static int ThoughtSection = 2;
    public final static int WordSection = 3;
    public final static int IdiomSection = 4;
    public final static int CalculationBoosterSection = 5;

}
