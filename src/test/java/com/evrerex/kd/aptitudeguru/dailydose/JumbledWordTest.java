/*
 * Tests the jumbled word screen reached from the launcher menu. Letter taps fill the answer slots,
 * DEL and CLEAR undo them, and a wrong full word stays white and silent. The right word changes
 * color, plays a sound and hides the edit buttons. A second test starts the screen directly with a
 * dose number and checks that it reads that dose's word.
 */
package com.evrerex.kd.aptitudeguru.dailydose;

import static com.evrerex.kd.aptitudeguru.Screens.start;
import static com.evrerex.kd.aptitudeguru.dailydose.DoseRun.menu;
import static com.evrerex.kd.aptitudeguru.dailydose.DoseRun.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.evrerex.kd.aptitudeguru.JumbledWordActivity;
import com.evrerex.kd.aptitudeguru.R;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/** The jumbled word of the day, from MainActivity's menu. */
@RunWith(RobolectricTestRunner.class)
public class JumbledWordTest {

    /** Taps the grid's letters at the given positions, in order. */
    private static void tap(Activity screen, int... positions) {
        GridView grid = screen.findViewById(R.id.jumbledWord);
        for (int p : positions) {
            // Goes to the grid's item click listener with the child view and the position, also
            // used as the id.
            grid.performItemClick(grid.getChildAt(p), p, p);
        }
    }

    private static int shownLetters(Activity screen) {
        GridView grid = screen.findViewById(R.id.jumbledWord);
        int shown = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Tapped letters are hidden rather than removed, so the visible children are the
            // letters still free.
            shown += grid.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return shown;
    }

    @Test
    public void solveTodaysWord() {
        // The sound file is a real WAV; the test's media player is told it lasts 0.6 s.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Records each player the screen creates, so the test can count sounds and check the one
        // that plays.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Activity screen = menu(R.id.menu_jumbled_word);
        TextView answer = screen.findViewById(R.id.ansBox);
        assertEquals("Unscramble the letters: a number that divides another number exactly.", text(screen, R.id.question));
        assertEquals("_ _ _ _ _ _", answer.getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.nativeAdView).getVisibility());

        // Letters T,O,F,R,A,C: taps fill the slots in order, DEL takes back the last, CLEAR all.
        tap(screen, 2, 4);
        assertEquals("F A _ _ _ _", answer.getText().toString());
        assertEquals(4, shownLetters(screen));
        screen.findViewById(R.id.delButton).performClick();
        assertEquals("F _ _ _ _ _", answer.getText().toString());
        assertEquals(5, shownLetters(screen));
        screen.findViewById(R.id.clrButton).performClick();
        assertEquals("_ _ _ _ _ _", answer.getText().toString());
        assertEquals(6, shownLetters(screen));

        // A wrong word fills every slot but stays white, with DEL and CLEAR still there.
        tap(screen, 0, 1, 2, 3, 4, 5);
        assertEquals("T O F R A C", answer.getText().toString());
        assertEquals(Color.WHITE, answer.getCurrentTextColor());
        assertEquals(0, players.size());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.clrButton).getVisibility());

        screen.findViewById(R.id.clrButton).performClick();
        // Positions 2, 4, 5, 0, 1, 3 pick F, A, C, T, O, R.
        tap(screen, 2, 4, 5, 0, 1, 3);
        assertEquals("F A C T O R", answer.getText().toString());
        assertEquals(Color.parseColor("#4caf50"), answer.getCurrentTextColor());
        // Only the right word creates a player, and it is already playing when the check runs.
        assertEquals(1, players.size());
        assertEquals(true, players.get(0).isPlaying());
        assertEquals(View.GONE, screen.findViewById(R.id.delButton).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.clrButton).getVisibility());
    }

    /** The screen also reads another dose when told its number (no launcher path passes one). */
    @Test
    public void anotherDosesWord() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JumbledWordActivity.class);
        // -1 is the number the yesterday row passes in PastDoseTest.
        intent.putExtra("dailyDoseNumber", -1);
        // Started without the menu path, so the test puts the database online itself before the
        // screen loads.
        FirebaseDatabase.getInstance().goOnline();
        Activity screen = start(intent);
        assertEquals("Unscramble the letters: the result of dividing one number by another.", text(screen, R.id.question));
        // The grid's adapter holds one item per letter: eight for this word against six for
        // today's.
        assertEquals(8, ((GridView) screen.findViewById(R.id.jumbledWord)).getCount());
    }
}
