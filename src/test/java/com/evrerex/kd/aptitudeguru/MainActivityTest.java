/*
 * Starts the app through its launcher intent and checks that the tab strip holds exactly the two
 * tabs, by title.
 */
package com.evrerex.kd.aptitudeguru;

import static com.evrerex.kd.aptitudeguru.Screens.launch;
import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: the manifest's launcher shows both tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherShowsBothTabs() {
        MainActivity activity = launch();
        PagerSlidingTabStrip tabs = activity.findViewById(R.id.tabs);
        // PagerSlidingTabStrip keeps its tab views in a single LinearLayout child, one view per
        // tab.
        LinearLayout strip = (LinearLayout) tabs.getChildAt(0);
        assertEquals(2, strip.getChildCount());
        // Upper-cased before comparing, so the check holds whether the strip or the string
        // resources set the case.
        assertEquals("CATEGORIES", ((TextView) strip.getChildAt(0)).getText().toString().toUpperCase());
        assertEquals("BOOSTERS", ((TextView) strip.getChildAt(1)).getText().toString().toUpperCase());
    }
}
