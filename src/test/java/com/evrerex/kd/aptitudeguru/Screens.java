/*
 * Test helpers that drive Robolectric activities the way the system would. launch finds the
 * launcher activity from the manifest; choose and started read what an activity asked to start;
 * start and open build that intent's activity through its full setup. Almost every step ends by
 * draining the main looper, since the app posts work there, and idleFor and idleUntil move the
 * paused clock forward for timers. tabList and key reach into views so rows and calculator buttons
 * can be tapped.
 */
package com.evrerex.kd.aptitudeguru;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** How the tests get around the app: the launcher, its menu, started screens, the clock. */
public final class Screens {

    private Screens() {
    }

    /** The screen the manifest's launcher intent starts. */
    public static MainActivity launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Fails at once if the manifest's launcher names another activity.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible, so the screen is fully shown
        // before the tests touch it.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        idle();
        return activity;
    }

    /** Picks a toolbar menu item and returns what it started, or null. */
    public static Intent choose(Activity activity, int itemId) {
        Toolbar toolbar = activity.findViewById(R.id.tool_bar);
        // performIdentifierAction returns false when no item has this id, so a wrong id fails here
        // rather than giving a null intent later.
        assertTrue(toolbar.getMenu().performIdentifierAction(itemId, 0));
        return started(activity);
    }

    /** What the activity started last, or null. */
    public static Intent started(Activity from) {
        idle();
        // The returned intent is consumed, so asking again does not give the same intent twice.
        return shadowOf(from).getNextStartedActivity();
    }

    /** Runs the screen an intent names, as the system would start it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        assertNotNull("nothing was started", intent);
        try {
            // The intent must name an explicit component; an implicit intent has none and fails
            // here with a NullPointerException.
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(cls, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen that the given one started last, run as the system would. */
    public static <T extends Activity> T open(Activity from) {
        return start(started(from));
    }

    public static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the clock run a second at a time until the condition holds (a minute at most). */
    public static void idleUntil(BooleanSupplier condition) {
        // Sixty one-second steps give the condition a minute of clock time; a condition that never
        // holds fails at the assert below rather than looping forever.
        for (int i = 0; i < 60 && !condition.getAsBoolean(); i++) {
            idleFor(1000);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The list of a launcher tab (0 Categories, 1 Boosters), laid out so that its rows exist. */
    public static ListView tabList(MainActivity main, int tab) {
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(tab);
        idle();
        Class<?> type = tab == 0 ? CategoriesFragment.class : BoosterFragment.class;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                ListView list = fragment.getView().findViewById(R.id.MyList);
                // Measured and laid out to a 1080 by 1920 box so the list builds its visible rows;
                // without this the list has no children to find.
                list.measure(0, 0);
                list.layout(0, 0, 1080, 1920);
                return list;
            }
        }
        throw new AssertionError("no tab " + tab);
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The calculator key of a booster screen with this label, or null. */
    public static Button key(View view, String label) {
        // Searches depth first, and the first button whose text equals the label wins, so a later
        // button with the same label is never returned.
        if (view instanceof Button && ((Button) view).getText().toString().equals(label)) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = key(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps a booster screen's keys for each digit. */
    public static void type(Activity booster, String digits) {
        for (char digit : digits.toCharArray()) {
            // A digit with no matching key gives null, and the click then throws.
            key(booster.getWindow().getDecorView(), String.valueOf(digit)).performClick();
        }
    }
}
