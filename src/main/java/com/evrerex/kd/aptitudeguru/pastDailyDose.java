/*
 * Shows the menu for one past daily dose: a header naming the dose, a list of section rows, and,
 * unless ads are disabled, a banner ad requested after a one-second delay. The dose number comes
 * from the launching intent and is passed on to whichever section screen a row opens. Tapping a
 * row with no network shows a custom toast instead. Only the row position decides the target
 * screen, so the order of arr and the click chain must stay in step. onDestroy releases the banner
 * and the billing helper.
 */
package com.evrerex.kd.aptitudeguru;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.FirebaseDatabase;

public class pastDailyDose extends AppCompatActivity {

    ListView lv;
    CustomAdapter adapter;
    TextView todayDose;
    AdView adView;
    /**
     * Read from the intent extra; it is 1 when the extra is missing, and -1 marks yesterday's
     * dose.
     */
    int dailyDoseNumber;
    InAppBilling iab;

    /**
     * Row labels, in order. A row's index picks the screen in the click handler, so this order
     * must match the position checks there.
     */
    String[] arr = new String[]{"Quant Question", "Reasoning Question", "Word of the day", "Idiom / phrase", "Calculation Booster"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_past_daily_dose);
        FirebaseDatabase.getInstance().goOnline();

        todayDose = findViewById(R.id.todayDose);
        final Handler handler = new Handler(Looper.getMainLooper());
        dailyDoseNumber = getIntent().getIntExtra("dailyDoseNumber", 1);
        // -1 shows as yesterday's dose. Any other value, including the default 1, shows as "DAILY
        // DOSE n".
        if (dailyDoseNumber == -1) {
            todayDose.setText("YESTERDAY DOSE");
        } else {
            todayDose.setText("DAILY DOSE " + dailyDoseNumber);
        }
        // Doses numbered above 567 get a sixth row, the GK quiz, which the click handler maps to
        // position 5. For 567 or below the list keeps five rows, so position 5 never occurs.
        if (dailyDoseNumber > 567) {
            arr = new String[]{"Quant Question", "Reasoning Question", "Word of the day", "Idiom / phrase", "Calculation Booster", "GK Quiz (Indians)"};
        }
        // The adapter is built after arr is chosen, so the list gets the five-row or six-row
        // version.
        adapter = new CustomAdapter(this, arr);
        iab = InAppBilling.getInstance(this);
        lv = findViewById(R.id.MyList);
        lv.setAdapter(adapter);
        // Resets a static flag on DailyDoseActivity. back resets the same flag before leaving.
        DailyDoseActivity.adLoaded = false;
        lv.setBackgroundColor(Color.rgb(255, 255, 255));
        // When ads are disabled adView stays null, and onDestroy checks for that before destroying
        // it.
        if (!iab.isAdsReallyDisabled) {
            adView = findViewById(R.id.nativeAdView);

            // The ad request is deferred by one second on the main looper, so it starts after the
            // list is already set up. The listener then shows the banner on load and hides it on
            // failure.
            handler.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
                            adView.loadAd(adRequest);
                            adView.setAdListener(new AdListener() {
                                @Override
                                public void onAdLoaded() {
                                    // Code to be executed when an ad finishes loading.
                                    adView.setVisibility(View.VISIBLE);
                                    super.onAdLoaded();
                                }

                                @Override
                                public void onAdFailedToLoad(int errorCode) {
                                    // Code to be executed when an ad request fails.
                                    adView.setVisibility(View.GONE);
                                }
                            });
                        }
                    }, 1000
            );
        }
    }

    /**
     * Takes a View so it can serve as a click handler. It clears the ad flag and then behaves like
     * the system back action.
     */
    public void back(View view) {
        DailyDoseActivity.adLoaded = false;
        onBackPressed();
    }

    /**
     * True only when an active network exists and reports as connected. With no active network,
     * getActiveNetworkInfo returns null and this returns false.
     */
    public boolean isInternetConnection() {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    @Override
    public void onDestroy() {
        if (adView != null)
            adView.destroy();
        // Any exception from the billing helper's cleanup is swallowed so that super.onDestroy
        // still runs.
        try {
            if (iab != null) iab.onDestroy();
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    /**
     * Adapter that gives each label its own button row and sends clicks to the activity's section
     * screens.
     */
    private class CustomAdapter extends ArrayAdapter<String> {
        protected Context mContext;

        public CustomAdapter(Context context, String[] values) {
            super(context, 0, values);
            mContext = context;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Button name;
            View itemView = convertView;
            // The touch listener is attached only when a row is first inflated; recycled rows keep
            // the one they already have. It greys the row on press and restores white on release
            // or cancel.
            if (convertView == null) {
                itemView = LayoutInflater.from(mContext).inflate(R.layout.text_list, null);
                name = itemView.findViewById(R.id.name);
                final View row = itemView;
                name.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN: {
                                row.setBackgroundColor(Color.argb(255, 220, 220, 220));
                                break;
                            }
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL: {
                                row.setBackgroundColor(Color.rgb(255, 255, 255));
                                break;
                            }
                        }
                        // Returning false leaves the touch event unconsumed, so the button's click
                        // listener still fires.
                        return false;
                    }
                });
            } else {
                name = itemView.findViewById(R.id.name);
            }
            name.setText(getItem(position));
            // The click listener is reset on every bind because a recycled row can show a
            // different position. Each listener captures the position it was bound for.
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = null;
                    // Connectivity is checked at tap time, not when the list is built.
                    if (isInternetConnection()) {
                        // Positions 0 and 1 both open OnlineQuestion and differ only in the
                        // online_question extra: 1 for the quant row and 2 for the reasoning row.
                        if (position == 0) {
                            intent = new Intent(pastDailyDose.this, OnlineQuestion.class);
                            intent.putExtra("online_question", 1);
                            intent.putExtra("dailyDoseNumber", dailyDoseNumber);
                            FirebaseDatabase.getInstance().goOnline();
                            startActivity(intent);

                        } else if (position == 1) {
                            intent = new Intent(pastDailyDose.this, OnlineQuestion.class);
                            intent.putExtra("online_question", 2);
                            intent.putExtra("dailyDoseNumber", dailyDoseNumber);
                            FirebaseDatabase.getInstance().goOnline();
                            startActivity(intent);
                        } else if (position == 2) {
                            intent = new Intent(pastDailyDose.this, WordActivity.class);
                            FirebaseDatabase.getInstance().goOnline();
                            intent.putExtra("dailyDoseNumber", dailyDoseNumber);
                            startActivity(intent);
                        } else if (position == 3) {
                            intent = new Intent(pastDailyDose.this, Idioms_phrase.class);
                            FirebaseDatabase.getInstance().goOnline();
                            intent.putExtra("dailyDoseNumber", dailyDoseNumber);
                            startActivity(intent);
                        } else if (position == 4) {
                            intent = new Intent(pastDailyDose.this, CalculationBooster.class);
                            FirebaseDatabase.getInstance().goOnline();
                            intent.putExtra("dailyDoseNumber", dailyDoseNumber);
                            startActivity(intent);
                        } else if (position == 5) {
                            // Uses the adapter's stored context, which is this activity, so this
                            // branch starts the screen the same way as the others.
                            intent = new Intent(mContext, GKQuizActivity.class);
                            FirebaseDatabase.getInstance().goOnline();
                            intent.putExtra("dailyDoseNumber", dailyDoseNumber);
                            startActivity(intent);
                        }
                    } else {
                        // Without a network no screen opens. A custom toast layout is inflated and
                        // its button is styled to show the error text.
                        Toast toast = new Toast(pastDailyDose.this);
                        View view = getLayoutInflater().inflate(R.layout.toast_layout,
                                findViewById(R.id.customToast));
                        toast.setView(view);
                        toast.setDuration(Toast.LENGTH_SHORT);

                        Button text = view.findViewById(R.id.toast_text);
                        text.setBackgroundResource(R.drawable.toast_wrong);
                        text.setText("NO INTERNET CONNECTION");
                        toast.show();
                    }

                }
            });
            return itemView;
        }
    }

}
