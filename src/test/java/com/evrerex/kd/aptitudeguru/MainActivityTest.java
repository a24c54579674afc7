package com.evrerex.kd.aptitudeguru;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.astuetz.PagerSlidingTabStrip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The start: the manifest's launcher shows both tabs, and each menu item opens the screen it names. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private Intent choose(MainActivity activity, int itemId) {
        Toolbar toolbar = activity.findViewById(R.id.tool_bar);
        assertTrue(toolbar.getMenu().performIdentifierAction(itemId, 0));
        shadowOf(getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launcherShowsBothTabs() {
        MainActivity activity = launch();
        PagerSlidingTabStrip tabs = activity.findViewById(R.id.tabs);
        LinearLayout strip = (LinearLayout) tabs.getChildAt(0);
        assertEquals(2, strip.getChildCount());
        assertEquals("CATEGORIES", ((TextView) strip.getChildAt(0)).getText().toString().toUpperCase());
        assertEquals("BOOSTERS", ((TextView) strip.getChildAt(1)).getText().toString().toUpperCase());
    }

    @Test
    public void menuOpensEachScreen() {
        MainActivity activity = launch();
        Object[][] items = {
                {R.id.menu_daily_dose, DailyDoseActivity.class},
                {R.id.menu_calculation_booster, OfflineCalculationBooster.class},
                {R.id.menu_jumbled_word, JumbledWordActivity.class},
                {R.id.menu_revision_test, DailyTest.class},
        };
        for (Object[] item : items) {
            Intent started = choose(activity, (Integer) item[0]);
            assertEquals(((Class<?>) item[1]).getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void bookmarkItemsOpenOnlyWithARow() {
        MainActivity activity = launch();
        assertNull(choose(activity, R.id.menu_bookmarked_questions));
        assertEquals("No questions bookmarked yet", ShadowToast.getTextOfLatestToast());
        assertNull(choose(activity, R.id.menu_bookmarked_words));

        new BookmarkedQuestions(activity).add("2 + 2 = ?", new String[]{"3", "4", "5", "6", "4"}, "Add them.", "जोड़ें।");
        BookmarkedWordIdiomDatabase words = new BookmarkedWordIdiomDatabase(activity);
        words.addWord("AMIABLE", "friendly");
        words.addIdiom("Break the ice", "to start a conversation");

        assertEquals(BookmarksActivity.class.getName(),
                choose(activity, R.id.menu_bookmarked_questions).getComponent().getClassName());
        Intent wordScreen = choose(activity, R.id.menu_bookmarked_words);
        assertEquals(BookMarkWordIdioms.class.getName(), wordScreen.getComponent().getClassName());
        assertEquals(1, wordScreen.getIntExtra("Word_Idiom", 0));
        assertEquals(2, choose(activity, R.id.menu_bookmarked_idioms).getIntExtra("Word_Idiom", 0));
    }

    @Test
    public void startedScreensRun() {
        MainActivity activity = launch();
        for (int item : new int[]{R.id.menu_daily_dose, R.id.menu_calculation_booster, R.id.menu_revision_test}) {
            Intent started = choose(activity, item);
            Activity screen = Robolectric.buildActivity(classOf(started), started).setup().get();
            shadowOf(getMainLooper()).idle();
            assertTrue(!screen.isFinishing());
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
