/*
 * Drives the bookmarked words and idioms screen (`BookMarkWordIdioms`) and the bookmarked
 * questions screen (`BookmarksActivity`) from the main menu. `choose` returns the intent a menu
 * item starts, or null when nothing is saved and a toast explains why. Each test seeds the
 * database, opens the screen, then steps through it with prev and next, the voice button,
 * solutions and delete. `confirm` presses a button on the latest alert dialog, which decides
 * whether a delete goes ahead. Deleting the last entry finishes the screen.
 */
package com.evrerex.kd.aptitudeguru.offline;

import static com.evrerex.kd.aptitudeguru.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evrerex.kd.aptitudeguru.BookMarkWordIdioms;
import com.evrerex.kd.aptitudeguru.BookmarkedQuestions;
import com.evrerex.kd.aptitudeguru.BookmarkedWordIdiomDatabase;
import com.evrerex.kd.aptitudeguru.BookmarksActivity;
import com.evrerex.kd.aptitudeguru.MainActivity;
import com.evrerex.kd.aptitudeguru.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

/** The bookmarked words / idioms screen and the bookmarked questions screen. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkScreensTest {

    /**
     * Clicks the chosen button of the latest `AlertDialog`, then idles so the button's handler has
     * run before anything is asserted.
     */
    private static void confirm(int which) {
        ((AlertDialog) latestDialog()).getButton(which).performClick();
        idle();
    }

    private static int backgroundOf(View view) {
        // Returns the resource id the view's background was created from.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void bookmarkedWordsPageDeleteSpeakAndGoHome() {
        // A text-to-speech engine with English, so the voice button speaks.
        ResolveInfo engine = new ResolveInfo();
        engine.activityInfo = new ActivityInfo();
        engine.activityInfo.packageName = "com.example.tts";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA), engine);
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);

        MainActivity main = launch();
        assertNull(choose(main, R.id.menu_bookmarked_words));
        assertEquals("No words bookmarked yet", ShadowToast.getTextOfLatestToast());
        BookmarkedWordIdiomDatabase db = new BookmarkedWordIdiomDatabase(main);
        // The words are saved in this order, which is the order in which the screen pages through
        // them.
        db.addWord("Amiable", "friendly and pleasant");
        db.addWord("Candid", "truthful and straightforward");
        db.addWord("Diligent", "careful in one's work");

        BookMarkWordIdioms screen = start(choose(main, R.id.menu_bookmarked_words));
        TextView counter = screen.findViewById(R.id.questionNumber);
        TextView word = screen.findViewById(R.id.word);
        TextView description = screen.findViewById(R.id.description);
        assertEquals("WORDS", ((TextView) screen.findViewById(R.id.heading)).getText().toString());
        assertEquals("1/3", counter.getText().toString());
        assertEquals("AMIABLE", word.getText().toString());
        assertEquals("friendly and pleasant", description.getText().toString());
        // Prev on the first entry stays at 1/3, and three next taps from 1 stop at 3/3.
        screen.findViewById(R.id.prev).performClick();
        assertEquals("1/3", counter.getText().toString());
        screen.findViewById(R.id.next).performClick();
        screen.findViewById(R.id.next).performClick();
        screen.findViewById(R.id.next).performClick();
        assertEquals("3/3", counter.getText().toString());
        screen.findViewById(R.id.prev).performClick();
        assertEquals("CANDID", word.getText().toString());

        screen.findViewById(R.id.voice).performClick();
        // This screen speaks the upper-case text shown on screen, "CANDID".
        assertEquals("CANDID", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

        screen.findViewById(R.id.delete).performClick();
        idle();
        // The negative button cancels the delete, so the counter stays at 2/3.
        confirm(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("2/3", counter.getText().toString());
        screen.findViewById(R.id.delete).performClick();
        idle();
        // The positive button deletes Candid; Diligent moves into position 2, giving 2/2, and the
        // table keeps two rows.
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertEquals("2/2", counter.getText().toString());
        assertEquals("DILIGENT", word.getText().toString());
        assertEquals(2, db.getAllWords().getCount());

        screen.findViewById(R.id.home).performClick();
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Home restarts `MainActivity` with `FLAG_ACTIVITY_CLEAR_TOP` set.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    /** Rule: a bookmark screen opened with nothing saved closes at once. */
    @Test
    public void emptyBookmarkScreensClose() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // The database is empty here, so both screens finish as soon as they start.
        assertTrue(start(new Intent(app, BookMarkWordIdioms.class).putExtra("Word_Idiom", 2)).isFinishing());
        assertTrue(start(new Intent(app, BookmarksActivity.class)).isFinishing());
    }

    @Test
    public void deletingTheLastIdiomLeavesTheScreen() {
        MainActivity main = launch();
        assertNull(choose(main, R.id.menu_bookmarked_idioms));
        assertEquals("No idioms bookmarked yet", ShadowToast.getTextOfLatestToast());
        new BookmarkedWordIdiomDatabase(main).addIdiom("Break the ice", "to start a conversation");

        BookMarkWordIdioms screen = start(choose(main, R.id.menu_bookmarked_idioms));
        assertEquals("IDIOMS", ((TextView) screen.findViewById(R.id.heading)).getText().toString());
        assertEquals("1/1", ((TextView) screen.findViewById(R.id.questionNumber)).getText().toString());
        assertEquals("BREAK THE ICE", ((TextView) screen.findViewById(R.id.word)).getText().toString());
        // Without a speech engine the voice button offers to install one.
        screen.findViewById(R.id.voice).performClick();
        assertEquals("INSTALL", ((Button) latestDialog().findViewById(R.id.buyButton)).getText().toString());
        latestDialog().findViewById(R.id.laterButton).performClick();

        screen.findViewById(R.id.delete).performClick();
        idle();
        confirm(DialogInterface.BUTTON_POSITIVE);
        // Deleting the only idiom finishes the screen and leaves the table empty.
        assertTrue(screen.isFinishing());
        assertEquals(0, new BookmarkedWordIdiomDatabase(main).getAllIdioms().getCount());
    }

    @Test
    public void bookmarkedQuestionsJudgeOnceShowSolutionsAndDelete() {
        MainActivity main = launch();
        BookmarkedQuestions saved = new BookmarkedQuestions(main);
        // Saved as OnlineQuestion saves them: A, B, C, D, then the right option's text.
        saved.add("12 x 12 = ?", new String[]{"124", "144", "142", "168", "144"}, "12 x 12 = 144", "१२ x १२ = १४४");
        // The fifth element, "9", is the right option's text; the screen uses it to judge the
        // options.
        saved.add("Odd one out: 3, 5, 9, 11", new String[]{"3", "5", "9", "11", "9"}, "9 is not prime", "९ अभाज्य नहीं है");

        BookmarksActivity screen = start(choose(main, R.id.menu_bookmarked_questions));
        TextView counter = screen.findViewById(R.id.questionNumber);
        Button optA = screen.findViewById(R.id.optA), optB = screen.findViewById(R.id.optB);
        assertEquals("1/2", counter.getText().toString());
        assertEquals("12 x 12 = ?", ((TextView) screen.findViewById(R.id.quesText)).getText().toString());
        assertEquals("Delete", ((TextView) screen.findViewById(R.id.bookmarkTextView)).getText().toString());
        assertEquals("A. 124", optA.getText().toString());

        // Tapping A (124) paints A red and the right option B (144) green.
        optA.performClick();
        assertEquals(R.drawable.options_butt_wrong, backgroundOf(optA));
        assertEquals(R.drawable.options_butt_right, backgroundOf(optB));
        screen.findViewById(R.id.optC).performClick();
        // After the first answer, tapping C keeps its `normal_options` background, because the
        // question is judged only once.
        assertEquals(R.drawable.normal_options, backgroundOf(screen.findViewById(R.id.optC)));

        screen.findViewById(R.id.solution).performClick();
        idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.solution_container).getVisibility());
        assertEquals("12 x 12 = 144", ((TextView) screen.findViewById(R.id.englishSolution)).getText().toString());
        ((androidx.viewpager.widget.ViewPager) screen.findViewById(R.id.solution_view_pager)).setCurrentItem(1);
        idle();
        assertEquals("१२ x १२ = १४४", ((TextView) screen.findViewById(R.id.hindiSolution)).getText().toString());
        // Back from the solution returns to the question and does not finish the screen.
        screen.onBackPressed();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.questionContainer).getVisibility());
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.next).performClick();
        assertEquals("2/2", counter.getText().toString());
        // The hint button, labelled "Delete" on this screen, removes the current question once
        // confirmed; deleting question 2 of 2 leaves 1/1 showing the first question.
        screen.findViewById(R.id.hint).performClick();
        idle();
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertEquals("1/1", counter.getText().toString());
        assertEquals("12 x 12 = ?", ((TextView) screen.findViewById(R.id.quesText)).getText().toString());
        assertEquals(1, new BookmarkedQuestions(main).getAllQuestions().getCount());
        screen.findViewById(R.id.hint).performClick();
        idle();
        confirm(DialogInterface.BUTTON_POSITIVE);
        // Deleting the last question finishes the screen, and the menu then starts nothing and
        // shows a toast instead.
        assertTrue(screen.isFinishing());
        assertNull(choose(main, R.id.menu_bookmarked_questions));
        assertEquals("No questions bookmarked yet", ShadowToast.getTextOfLatestToast());
    }
}
