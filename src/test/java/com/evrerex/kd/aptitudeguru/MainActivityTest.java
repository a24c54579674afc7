package com.evrerex.kd.aptitudeguru;

import static com.evrerex.kd.aptitudeguru.Screens.choose;
import static com.evrerex.kd.aptitudeguru.Screens.launch;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: the manifest's launcher shows both tabs, and each menu item opens the screen it names. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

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
}
