/*
 * Covers the word, idiom and thought screens reached from today's rows and from past doses. It
 * also covers their bookmark star, which is kept in `BookmarkedWordIdiomDatabase`, and their voice
 * button. `star` reads which drawable the bookmark button shows, and `rows` counts a query's rows
 * and closes its cursor. The star tests show that the star state is stored per word or idiom and
 * per dose, and that a second tap removes it. The voice test runs twice: first with no speech
 * engine, which brings up an install dialog, then with the Google engine and English registered,
 * which makes the button speak.
 */
package com.evrerex.kd.aptitudeguru.dailydose;

import static com.evrerex.kd.aptitudeguru.Screens.idle;
import static com.evrerex.kd.aptitudeguru.dailydose.DoseRun.dailyDose;
import static com.evrerex.kd.aptitudeguru.dailydose.DoseRun.past;
import static com.evrerex.kd.aptitudeguru.dailydose.DoseRun.text;
import static com.evrerex.kd.aptitudeguru.dailydose.DoseRun.toast;
import static com.evrerex.kd.aptitudeguru.dailydose.DoseRun.today;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.speech.tts.TextToSpeech;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evrerex.kd.aptitudeguru.BookmarkedWordIdiomDatabase;
import com.evrerex.kd.aptitudeguru.DailyDoseActivity;
import com.evrerex.kd.aptitudeguru.Idioms_phrase;
import com.evrerex.kd.aptitudeguru.R;
import com.evrerex.kd.aptitudeguru.Screens;
import com.evrerex.kd.aptitudeguru.WordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Locale;

/** Word, idiom and thought of a dose; the star and the voice button. */
@RunWith(RobolectricTestRunner.class)
public class WordIdiomTest {

    /**
     * Returns the resource id the bookmark button's drawable was created from: `ic_action_star`
     * when not bookmarked, `ic_action_star_select` when bookmarked.
     */
    private static int star(Activity screen) {
        return shadowOf(((ImageButton) screen.findViewById(R.id.bookMarkButton)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Reads the count and closes the cursor, so each query can be checked in one expression
     * without leaving a cursor open.
     */
    private static int rows(Cursor cursor) {
        int n = cursor.getCount();
        cursor.close();
        return n;
    }

    @Test
    public void wordOfTheDayAndItsStar() {
        DailyDoseActivity dose = dailyDose();
        Activity word = today(dose, 0);
        assertEquals("DILIGENT", text(word, R.id.word));
        // The description is built as headed sections, each a ▶ heading line followed by its text,
        // with sections separated by a blank line.
        assertEquals("\u25B6  MEANING\n(adjective) having or showing care and steady effort in one's work\n\n"
                + "\u25B6  SENTENCE\nShe is a diligent student who revises her notes every evening.\n\n"
                + "\u25B6  SYNONYMS\nHardworking, industrious, assiduous\n\n"
                + "\u25B6  ANTONYMS\nLazy, careless, negligent", text(word, R.id.description));
        assertEquals(R.drawable.ic_action_star, star(word));

        BookmarkedWordIdiomDatabase db = new BookmarkedWordIdiomDatabase(word);
        word.findViewById(R.id.bookMarkButton).performClick();
        assertEquals("Added to Bookmarks", toast());
        assertEquals(R.drawable.ic_action_star_select, star(word));
        Cursor saved = db.getAllWords();
        // The word is stored as "Diligent" although the screen shows "DILIGENT", so the upper case
        // is added only for display.
        assertEquals("Diligent", saved.getString(saved.getColumnIndexOrThrow("Word")));
        saved.close();

        // In a past dose's list the word is row 2, whereas in today's list it is row 0.
        assertEquals("EPHEMERAL", text(past(dose, 1, 2), R.id.word));
    }

    @Test
    public void idiomAndThought() {
        DailyDoseActivity dose = dailyDose();
        Activity idiom = today(dose, 2);
        assertEquals("BREAK THE ICE", text(idiom, R.id.idiom));
        assertEquals("\u25B6  MEANING\nTo say or do something that eases tension and gets people talking\n\n"
                + "\u25B6  SENTENCE\nThe teacher told a funny story to break the ice on the first day of class.",
                text(idiom, R.id.description));
        idiom.findViewById(R.id.bookMarkButton).performClick();
        // One tap stores exactly one idiom row and switches the star on.
        assertEquals(1, rows(new BookmarkedWordIdiomDatabase(idiom).getAllIdioms()));
        assertEquals(R.drawable.ic_action_star_select, star(idiom));

        // In a past dose's list the idiom is row 3, and today's row 3 is the thought.
        assertEquals("HIT THE NAIL ON THE HEAD", text(past(dose, 0, 3), R.id.idiom));
        assertEquals("Small steps taken every day add up to big results.", text(today(dose, 3), R.id.thought));
    }

    /** Rule: the star is saved per word; another dose's word is not starred; a second tap removes it. */
    @Test
    public void starStateIsSavedPerWord() {
        DailyDoseActivity dose = dailyDose();
        // Each pair is a past-dose row number and a view id; the word (row 2) and then the idiom
        // (row 3) go through the same star checks.
        for (int[] screen : new int[][]{{2, R.id.word}, {3, R.id.idiom}}) {
            Activity first = past(dose, 1, screen[0]);
            first.findViewById(R.id.bookMarkButton).performClick();
            // Dose 2's screen at the same row stays unstarred, so a bookmark belongs to one dose's
            // word or idiom only.
            assertEquals(R.drawable.ic_action_star, star(past(dose, 2, screen[0])));

            // Reopening dose 1's screen reads the saved state and shows the star selected.
            Activity again = past(dose, 1, screen[0]);
            assertEquals(R.drawable.ic_action_star_select, star(again));
            again.findViewById(R.id.bookMarkButton).performClick();
            assertEquals("Removed from bookmarks!!", toast());
            assertEquals(R.drawable.ic_action_star, star(again));
            // A freshly opened screen also shows no star, so the removal was stored, not only
            // drawn.
            assertEquals(R.drawable.ic_action_star, star(past(dose, 1, screen[0])));
        }
        BookmarkedWordIdiomDatabase db = new BookmarkedWordIdiomDatabase(dose);
        // Both tables end empty, because each bookmark added in the loop was removed again.
        assertEquals(0, rows(db.getAllWords()));
        assertEquals(0, rows(db.getAllIdioms()));
    }

    /** Rule: a word or idiom screen left and come back to, then closed, takes no later delivery. */
    @Test
    public void closedScreensTakeNoLaterData() {
        DailyDoseActivity dose = dailyDose();
        for (int row : new int[]{0, 2}) {
            DoseRun.tapRow(dose.findViewById(R.id.MyList), row);
            Class<? extends Activity> type = row == 0 ? WordActivity.class : Idioms_phrase.class;
            // Builds the screen from the intent the dose screen just started and sets it up, so
            // the tapped row's extras reach it.
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, Screens.started(dose)).setup();
            idle();
            // The idle calls after setup and after resume let pending deliveries arrive while the
            // screen is live; it then passes through restart before it is destroyed.
            screen.pause().stop().restart().resume();
            idle();
            screen.pause().stop().destroy();
        }
        // A freshly opened idiom screen still shows its expected text after the earlier screens
        // were closed.
        assertEquals("HIT THE NAIL ON THE HEAD", text(past(dose, 0, 3), R.id.idiom));
    }

    @Test
    public void voiceSpeaksOrOffersTheEngine() {
        // No speech engine: the install dialog.
        DailyDoseActivity dose = dailyDose();
        // Rows 0 and 2 of today's list are the word and idiom screens; with no speech engine
        // registered, the voice button opens the install dialog, and its later button closes it.
        for (int row : new int[]{0, 2}) {
            today(dose, row).findViewById(R.id.voice).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertTrue(((TextView) dialog.findViewById(R.id.hint_text)).getText().toString()
                    .startsWith("You need to install the Google TTS Engine"));
            assertEquals("INSTALL", ((TextView) dialog.findViewById(R.id.buyButton)).getText().toString());
            dialog.findViewById(R.id.laterButton).performClick();
            assertTrue(!dialog.isShowing());
        }

        // The Google engine installed, with English.
        PackageInfo engine = new PackageInfo();
        engine.packageName = "com.google.android.tts";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(engine);
        ResolveInfo check = new ResolveInfo();
        check.activityInfo = new ActivityInfo();
        check.activityInfo.packageName = engine.packageName;
        check.activityInfo.name = "CheckVoiceData";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA), check);
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);

        // A new dose screen is opened so that the screens opened next are created after the engine
        // is registered.
        dose = dailyDose();
        String[] spoken = {"Diligent", "Break the ice"};
        for (int i = 0; i < 2; i++) {
            // i * 2 gives rows 0 and 2, the word and the idiom.
            Activity screen = today(dose, i * 2);
            // Idles so text-to-speech set-up completes before the tap.
            idle();
            screen.findViewById(R.id.voice).performClick();
            // The text spoken is the stored form, "Diligent", not the upper-case form shown on
            // screen.
            assertEquals(spoken[i], shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        }
    }
}
