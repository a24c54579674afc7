/*
 * Checks the Categories tab, the topic test that one of its rows opens, and the mock test's
 * scoring. The first two tests drive real activities on Robolectric's looper. The third builds
 * questions by reflection and calls MockTest directly, reading the counts only after
 * calculateScore has run.
 */
package com.evrerex.kd.aptitudeguru.offline;

import static com.evrerex.kd.aptitudeguru.Screens.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evrerex.kd.aptitudeguru.MCQQuestionContainer;
import com.evrerex.kd.aptitudeguru.MainActivity;
import com.evrerex.kd.aptitudeguru.MockTest;
import com.evrerex.kd.aptitudeguru.MockTestQuestion;
import com.evrerex.kd.aptitudeguru.R;
import com.evrerex.kd.aptitudeguru.TestActivity;
import com.evrerex.kd.aptitudeguru.Enums.MockTestUserAnswer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Constructor;

/** The Categories tab's topic tests (TestActivity), and the mock test's scoring. */
@RunWith(RobolectricTestRunner.class)
public class TopicTestsTest {

    @Test
    public void categoriesRowOpensItsTopicTest() {
        MainActivity main = launch();
        ListView list = tabList(main, 0);
        String[] topics = main.getResources().getStringArray(R.array.topics);
        // Row 1's label is checked, so at least two topics are needed; the list must have one row
        // per entry of the array.
        assertTrue(topics.length >= 2);
        assertEquals(topics.length, list.getCount());
        assertEquals(topics[1], ((Button) list.getChildAt(1).findViewById(R.id.name)).getText().toString());

        list.getChildAt(0).findViewById(R.id.name).performClick();
        Intent intent = started(main);
        assertEquals(TestActivity.class.getName(), intent.getComponent().getClassName());
        // Row 0 starts TestActivity with its topic carried in the MCQQuestionContainer.KEY extra.
        assertEquals("Time & Work", intent.getStringExtra(MCQQuestionContainer.KEY));

        // The topic files cannot be read (no file is shipped and none could be decoded): the
        // screen takes that in its catch block and stays up with its intro and 20 minutes.
        TestActivity test = start(intent);
        assertFalse(test.isFinishing());
        assertTrue(latestDialog().isShowing());
        assertEquals("20 : 00", ((TextView) test.findViewById(R.id.timer)).getText().toString());
    }

    /** Paused and resumed within a second, the clock still runs one tick a second. */
    @Test
    public void clockKeepsTimeOverAPause() {
        MainActivity main = launch();
        tabList(main, 0).getChildAt(0).findViewById(R.id.name).performClick();
        // Built through a controller from the intent the click started, so the test can pause and
        // resume it.
        ActivityController<TestActivity> test = Robolectric.buildActivity(TestActivity.class, started(main)).setup();
        // Tapping the intro starts the clock.
        latestDialog().findViewById(R.id.hint_text).performClick();
        idleFor(500);
        // Pause and resume half a second in; 10 more seconds must leave "19 : 51", which a stopped
        // clock or one ticking twice a second after resume could not show.
        test.pause().resume();
        idleFor(10_000);
        assertEquals("19 : 51", ((TextView) test.get().findViewById(R.id.timer)).getText().toString());
    }

    /**
     * Reaches the non-public six-argument constructor. The parameter types must match it exactly,
     * or getDeclaredConstructor throws NoSuchMethodException. The last two arguments are the
     * question's maxMarks and its negative fraction.
     */
    private static MockTestQuestion question(String right, double maxMarks, double negative) throws Exception {
        Constructor<MockTestQuestion> make = MockTestQuestion.class.getDeclaredConstructor(String.class,
                String[].class, String.class, String.class, double.class, double.class);
        make.setAccessible(true);
        return make.newInstance("Q", new String[]{"a", "b", "c", "d", right}, "why", "", maxMarks, negative);
    }

    @Test
    public void mockTestScoresWithNegativeMarks() throws Exception {
        MockTestQuestion[] questions = {question("a", 1, 1.0 / 3), question("b", 2, 1.0 / 3),
                question("c", 2, 0.25), question("d", 1, 0.5)};
        MockTest test = new MockTest(questions);
        assertEquals(4, test.getTotalQues());
        test.calculateScore();
        // With no answers set, all four questions count as unattempted and the total is 0.
        assertEquals(4, test.getNumOfUnattemptedAns());
        assertEquals(0.0, test.getTotalScore(), 1e-9);

        questions[0].setUserAnswer(MockTestUserAnswer.CORRECT);
        questions[1].setUserAnswer(MockTestUserAnswer.INCORRECT);
        questions[2].setUserAnswer(MockTestUserAnswer.INCORRECT);
        test.calculateScore();
        assertEquals(1, test.getNumOfCorrectAns());
        assertEquals(2, test.getNumOfIncorrectAns());
        assertEquals(1, test.getNumOfUnattemptedAns());
        // A wrong answer loses negative × maxMarks. Q1 right gives 1, Q2 wrong loses 2 × 1/3, Q3
        // wrong loses 2 × 0.25 = 0.5, and unanswered Q4 adds nothing.
        assertEquals(1 - 2.0 / 3 - 0.5, test.getTotalScore(), 1e-9);

        // Counted afresh each time: a changed answer replaces the old one.
        questions[2].setUserAnswer(MockTestUserAnswer.CORRECT);
        test.calculateScore();
        assertEquals(2, test.getNumOfCorrectAns());
        assertEquals(1, test.getNumOfIncorrectAns());
        // Q3 now earns its full 2 instead of losing 0.5, giving 1 + 2 − 2/3.
        assertEquals(3 - 2.0 / 3, test.getTotalScore(), 1e-9);
    }
}
