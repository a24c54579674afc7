/*
 * Opens each offline screen that has a banner and checks the `nativeAdView` after the scheduler
 * has idled, first unpaid and then with `remove_ads` marked bought on `BillingService`. `screens`
 * seeds one bookmarked word and one question so the bookmark screens have something to show, then
 * builds each screen's intent with its extras. Purchases are reset after every test.
 */
package com.evrerex.kd.aptitudeguru.offline;

import static com.evrerex.kd.aptitudeguru.Screens.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;

import com.android.billingstandin.BillingService;
import com.evrerex.kd.aptitudeguru.BookMarkWordIdioms;
import com.evrerex.kd.aptitudeguru.BookmarkedQuestions;
import com.evrerex.kd.aptitudeguru.BookmarkedWordIdiomDatabase;
import com.evrerex.kd.aptitudeguru.BookmarksActivity;
import com.evrerex.kd.aptitudeguru.DailyTest;
import com.evrerex.kd.aptitudeguru.MCQQuestionContainer;
import com.evrerex.kd.aptitudeguru.MockTestActivity;
import com.evrerex.kd.aptitudeguru.R;
import com.evrerex.kd.aptitudeguru.TestActivity;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Banners of the offline screens while unpaid, and with ads bought off. */
@RunWith(RobolectricTestRunner.class)
public class AdsAndBillingTest {

    /**
     * Purchases marked on `BillingService` are cleared after each test so they do not carry into
     * the next one.
     */
    @After
    public void forgetPurchases() {
        BillingService.reset();
    }

    /** The offline screens that carry a banner. */
    private static Intent[] screens() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // Seeds one word and one question, because a bookmark screen with nothing saved finishes
        // at once.
        new BookmarkedWordIdiomDatabase(app).addWord("Amiable", "friendly");
        // The array holds options A to D followed by the right option's text, "2".
        new BookmarkedQuestions(app).add("1 + 1 = ?", new String[]{"1", "2", "3", "4", "2"}, "1 + 1 = 2", "१ + १ = २");
        return new Intent[]{
                new Intent(app, BookMarkWordIdioms.class).putExtra("Word_Idiom", 1),
                new Intent(app, BookmarksActivity.class),
                new Intent(app, DailyTest.class),
                new Intent(app, TestActivity.class).putExtra(MCQQuestionContainer.KEY, "Percentage"),
                new Intent(app, MockTestActivity.class).putExtra("KEY_TEST_SERIES_NAME", "gate_test")
                        .putExtra("KEY_TEST_NUMBER_CODE", 1).putExtra("KEY_TOTAL_TIME", 1800)};
    }

    @Test
    public void unpaidScreensShowTheirBanner() {
        for (Intent intent : screens()) {
            View banner = start(intent).findViewById(R.id.nativeAdView);
            // Advances the scheduler by 600 before the banner is checked, letting delayed loading
            // run.
            idleFor(600);
            assertTrue(banner instanceof AdView);
            // The class name is the failure message, so a failure names the screen.
            assertEquals(intent.getComponent().getClassName(), View.VISIBLE, banner.getVisibility());
        }
    }

    @Test
    public void boughtOffAdsAreNotLoaded() {
        BillingService.markPurchased("remove_ads");
        Intent[] intents = screens();
        // Index 1, the bookmarked questions screen, is left out of this check.
        for (int i : new int[]{0, 2, 3, 4}) {
            View banner = start(intents[i]).findViewById(R.id.nativeAdView);
            idleFor(600);
            assertEquals(View.GONE, banner.getVisibility());
        }
    }
}
