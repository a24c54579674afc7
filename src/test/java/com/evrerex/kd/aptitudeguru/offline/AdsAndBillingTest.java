package com.evrerex.kd.aptitudeguru.offline;

import static com.evrerex.kd.aptitudeguru.offline.Screens.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.android.billingstandin.BillingService;
import com.evrerex.kd.aptitudeguru.BookMarkWordIdioms;
import com.evrerex.kd.aptitudeguru.BookmarkedQuestions;
import com.evrerex.kd.aptitudeguru.BookmarkedWordIdiomDatabase;
import com.evrerex.kd.aptitudeguru.BookmarksActivity;
import com.evrerex.kd.aptitudeguru.DailyTest;
import com.evrerex.kd.aptitudeguru.MCQQuestionContainer;
import com.evrerex.kd.aptitudeguru.MainActivity;
import com.evrerex.kd.aptitudeguru.MockTestActivity;
import com.evrerex.kd.aptitudeguru.OfflineCalculationBooster;
import com.evrerex.kd.aptitudeguru.R;
import com.evrerex.kd.aptitudeguru.TestActivity;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Job 7: banners of the offline screens while unpaid and with ads bought off; billing released on destroy. */
@RunWith(RobolectricTestRunner.class)
public class AdsAndBillingTest {

    @After
    public void forgetPurchases() {
        BillingService.reset();
    }

    private static Intent[] screens() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        new BookmarkedWordIdiomDatabase(app).addWord("Amiable", "friendly");
        new BookmarkedQuestions(app).add("1 + 1 = ?", new String[]{"1", "2", "3", "4", "2"}, "1 + 1 = 2", "१ + १ = २");
        return new Intent[]{
                new Intent(app, BookMarkWordIdioms.class).putExtra("Word_Idiom", 1),
                new Intent(app, BookmarksActivity.class),
                new Intent(app, DailyTest.class),
                new Intent(app, TestActivity.class).putExtra(MCQQuestionContainer.KEY, "Percentage"),
                new Intent(app, MockTestActivity.class).putExtra("KEY_TEST_SERIES_NAME", "gate_test")
                        .putExtra("KEY_TEST_NUMBER_CODE", 1).putExtra("KEY_TOTAL_TIME", 1800),
                new Intent(app, OfflineCalculationBooster.class),
                new Intent(app, MainActivity.class)};
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<Activity> run(Intent intent) throws Exception {
        Class<Activity> cls = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        idleFor(600);
        return controller;
    }

    @Test
    public void unpaidScreensLoadTheirBannerAndReleaseBillingOnDestroy() throws Exception {
        for (Intent intent : screens()) {
            ActivityController<Activity> controller = run(intent);
            View banner = controller.get().findViewById(R.id.nativeAdView);
            if (banner != null) {
                assertTrue(banner instanceof AdView);
                assertEquals(intent.getComponent().getClassName(), View.VISIBLE, banner.getVisibility());
            }
            controller.pause().stop().destroy();
            idle();
        }
    }

    @Test
    public void boughtOffAdsAreNotLoaded() throws Exception {
        BillingService.markPurchased("remove_ads");
        Intent[] intents = screens();
        for (int i : new int[]{0, 2, 3, 4}) {
            ActivityController<Activity> controller = run(intents[i]);
            assertEquals(View.GONE, controller.get().findViewById(R.id.nativeAdView).getVisibility());
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void aPurchaseAnsweredAfterTheLauncherIsGoneIsDropped() throws Exception {
        ActivityController<Activity> controller = run(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        tabList((MainActivity) controller.get(), 1).getChildAt(2).findViewById(R.id.name).performClick();
        latestDialog().findViewById(R.id.buyButton).performClick();
        ShadowToast.reset();
        controller.pause().stop().destroy();
        idle();
        assertNull(ShadowToast.getLatestToast());
    }
}
