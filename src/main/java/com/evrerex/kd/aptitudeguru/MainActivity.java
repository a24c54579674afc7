/*
 * Sets up the toolbar, a two-page ViewPager with a PagerSlidingTabStrip whose tab labels are
 * recoloured as pages change, and the options menu that opens other screens. onCreate also opens
 * an InAppBilling connection in iab and uses its remove-ads flag to decide whether to create the
 * shared interstitial; onDestroy releases that connection. The bookmark menu items first count
 * rows in their bookmark database and open their screen only when there is at least one.
 */
package com.evrerex.kd.aptitudeguru;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.evrerex.kd.aptitudeguru.QuizModule.SessionManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.FirebaseDatabase;

/**
 * Home screen: the Categories and Boosters tabs, and an options menu that opens the daily dose,
 * the bookmarks, the calculation booster, the jumbled word and the revision test.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Solution views and next presses on every screen add to this; at 10 a screen shows the
     * interstitial and resets it.
     */
    public static int countAds;
    /**
     * Shared by all screens; stays null when ads are disabled.
     */
    public static InterstitialAd interstitialAd;

    Toolbar toolbar;
    ViewPager pager;
    ViewPagerAdapter adapter;
    PagerSlidingTabStrip tabs;
    CharSequence Titles[] = {"Categories", "Boosters"};
    int Numboftabs = 2;
    /**
     * Index of the tab whose label is currently white; onPageSelected dims this one before
     * whitening the new one.
     */
    int currPos = 0;
    InAppBilling iab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        adapter = new ViewPagerAdapter(getSupportFragmentManager(), Titles, Numboftabs);
        pager = findViewById(R.id.pager);
        pager.setAdapter(adapter);

        tabs = findViewById(R.id.tabs);
        // setViewPager builds the tab views from the adapter, so the strip's child views used
        // below exist only after this call.
        tabs.setViewPager(pager);
        tabs.setIndicatorHeight(7);
        tabs.setIndicatorColor(Color.WHITE);
        tabs.setBackgroundColor(getResources().getColor(R.color.mainColor));
        tabs.setDividerColor(Color.TRANSPARENT);
        // The strip's first child holds one TextView per tab, in tab order. Only the selected
        // tab's label is white, starting with tab 0.
        final LinearLayout view = (LinearLayout) tabs.getChildAt(0);
        ((TextView) view.getChildAt(0)).setTextColor(Color.WHITE);
        // #96ffffff is semi-transparent white, so unselected labels appear dimmed against the
        // coloured strip.
        for (int i = 1; i < view.getChildCount(); i++) {
            ((TextView) view.getChildAt(i)).setTextColor(Color.parseColor("#96ffffff"));
        }
        // The listener is set on the strip, which passes the pager's page events on to it.
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                ((TextView) view.getChildAt(currPos)).setTextColor(Color.parseColor("#96ffffff"));
                ((TextView) view.getChildAt(i)).setTextColor(Color.WHITE);
                // For example, moving from page 0 to page 1 dims label 0, whitens label 1 and
                // stores 1.
                currPos = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Any failure while setting up billing is swallowed and leaves iab null; the ad check
        // below then treats ads as enabled.
        try {
            iab = InAppBilling.getInstance(this);
        } catch (Exception e) {
        }

        // The interstitial is made once per process and shared by every screen; with ads
        // removed it is never made, and the screens skip it while it is null.
        if (interstitialAd == null && (iab == null || !iab.isAdsReallyDisabled)) {
            // The application context, so the shared ad keeps no finished screen alive.
            interstitialAd = new InterstitialAd(getApplicationContext());
            // For example, with iab null or remove_ads not owned, and no interstitial yet, one is
            // created here; a later MainActivity finds it already set and skips this block.
            interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
            // Loading starts at once so the ad may be ready when a screen wants to show it; the
            // request registers a single test device.
            interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("046D144E9D52CCC7805942A2BDABEB00").build());
        }
    }

    /**
     * True when a user is signed in, either in this run or from the stored session.
     */
    public static boolean isAlreadyLoggedIn() {
        return SessionManager.getInstance().getLoggedInUser() != null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case R.id.menu_daily_dose:
                intent = new Intent(MainActivity.this, DailyDoseActivity.class);
                // The daily screens take the database offline once loaded, so it is put back
                // online before opening one.
                FirebaseDatabase.getInstance().goOnline();
                startActivity(intent);
                return true;
            case R.id.menu_bookmarked_questions:
                // BookmarksActivity shows item 0 at once, so it opens only with a bookmark.
                BookmarkedQuestions bq = new BookmarkedQuestions(this);
                // countRows closes the cursor and bq is closed right after, so neither stays open
                // whatever the count is.
                int questions = countRows(bq.getAllQuestions());
                bq.close();
                if (questions > 0) {
                    startActivity(new Intent(MainActivity.this, BookmarksActivity.class));
                } else {
                    Toast.makeText(this, "No questions bookmarked yet", Toast.LENGTH_SHORT).show();
                }
                return true;
            case R.id.menu_bookmarked_words:
                // 1 selects words and 2 selects idioms; the value is passed on as the Word_Idiom
                // extra.
                openWordIdiomBookmarks(1, "No words bookmarked yet");
                return true;
            case R.id.menu_bookmarked_idioms:
                openWordIdiomBookmarks(2, "No idioms bookmarked yet");
                return true;
            case R.id.menu_calculation_booster:
                startActivity(new Intent(MainActivity.this, OfflineCalculationBooster.class));
                return true;
            case R.id.menu_jumbled_word:
                // Without a dose number JumbledWordActivity reads the current "Daily dose".
                intent = new Intent(MainActivity.this, JumbledWordActivity.class);
                FirebaseDatabase.getInstance().goOnline();
                startActivity(intent);
                return true;
            case R.id.menu_revision_test:
                // Without "PaidRevisionTest" DailyTest gives the free revision test.
                startActivity(new Intent(MainActivity.this, DailyTest.class));
                return true;
        }
        // Any item not handled above goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens BookMarkWordIdioms on the words (1) or idioms (2) when one is saved, else says so.
     */
    private void openWordIdiomBookmarks(int wordIdiom, String noneSaved) {
        BookmarkedWordIdiomDatabase db = new BookmarkedWordIdiomDatabase(this);
        // Any wordIdiom other than 1 reads the idioms.
        int rows = countRows(wordIdiom == 1 ? db.getAllWords() : db.getAllIdioms());
        db.close();
        if (rows > 0) {
            Intent intent = new Intent(MainActivity.this, BookMarkWordIdioms.class);
            intent.putExtra("Word_Idiom", wordIdiom);
            startActivity(intent);
        } else {
            Toast.makeText(this, noneSaved, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Counts the rows of a bookmark cursor and closes it.
     */
    private int countRows(Cursor cursor) {
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Override
    public void onDestroy() {
        try {
            // iab is null if setup failed. The catch then absorbs the NullPointerException, so
            // super.onDestroy() still runs.
            iab.onDestroy();
        } catch (Exception e) {
        }
        super.onDestroy();
    }
}
