/*
 * Adds TodayFragment to its container, then shows a list backed by two parallel lists, doseTitles
 * and doseNumbers, that are kept in step. A value listener on the pastDose node rebuilds both
 * lists whenever the node changes and notifies the adapter; onDestroy removes that listener.
 * Tapping a row starts pastDailyDose with that row's number as dailyDoseNumber. onCreate also
 * stores in a static field whether a text-to-speech package is installed and enabled.
 */
package com.evrerex.kd.aptitudeguru;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Shows today's dose (TodayFragment) above the list of past doses. Row 0 is yesterday's dose
 * (number -1); the other rows are the dailyDoseN children of the database's pastDose node, newest
 * first. A row opens pastDailyDose on its dose number.
 */
public class DailyDoseActivity extends AppCompatActivity {

    /**
     * True once an interstitial has been shown from a daily screen; pastDailyDose clears it.
     */
    static boolean adLoaded;
    /**
     * Back presses on the daily screens; at 2 they try the interstitial.
     */
    static int count;
    /**
     * Whether the Google text-to-speech engine is installed; the word and idiom screens then ask
     * for it by package.
     */
    static boolean googleEnginePresent;

    ListView lv;
    CustomAdapter adapter;
    /**
     * Parallel lists: row i shows doseTitles[i] and opens dose doseNumbers[i].
     */
    ArrayList<String> doseTitles;
    ArrayList<Integer> doseNumbers;
    /**
     * The reference is kept so onDestroy can detach the same listener from the same node.
     */
    DatabaseReference pastDose;
    ValueEventListener pastDoseListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_dose);

        // Set on every creation, so the static field reflects the engine's state when this screen
        // last opened.
        googleEnginePresent = isAppInstalled(this, "com.google.android.tts");

        // After recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.today_container, new TodayFragment())
                    .commit();
        }

        // Row 0 is added before any data arrives, so the list shows it even if the database never
        // answers.
        doseTitles = new ArrayList<>();
        doseNumbers = new ArrayList<>();
        doseTitles.add("YESTERDAY DOSE");
        doseNumbers.add(-1);

        lv = findViewById(R.id.pastDoseList);
        adapter = new CustomAdapter(this, doseTitles);
        lv.setAdapter(adapter);
        lv.setBackgroundColor(Color.rgb(255, 255, 255));
        lv.setDividerHeight(2);

        // goOnline() is called before attaching the listener, so data can arrive even if the
        // client was taken offline earlier.
        FirebaseDatabase.getInstance().goOnline();
        pastDose = FirebaseDatabase.getInstance().getReference().child("pastDose");
        // Removed in onDestroy.
        pastDoseListener = pastDose.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Keys are "dailyDose" followed by the dose number, e.g. "dailyDose570" is dose
                // 570; any other key is skipped.
                ArrayList<Integer> numbers = new ArrayList<>();
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    String key = child.getKey();
                    if (key != null && key.startsWith("dailyDose")) {
                        try {
                            // A suffix that is not an int, such as the one in "dailyDoseX" or a
                            // number larger than Integer.MAX_VALUE, throws NumberFormatException,
                            // and that key is dropped by the empty catch.
                            numbers.add(Integer.parseInt(key.substring("dailyDose".length())));
                        } catch (NumberFormatException e) {
                        }
                    }
                }
                // Sorted newest first. For example, keys dailyDose12, dailyDose570 and dailyDose3
                // give 570, 12, 3, shown below the yesterday row as DAILY DOSE 570, DAILY DOSE 12
                // and DAILY DOSE 3.
                Collections.sort(numbers, Collections.reverseOrder());

                // Both lists are rebuilt from scratch on each snapshot, so repeated snapshots
                // never duplicate rows. Row 0 is added back so that index i still means the same
                // dose in both lists.
                doseTitles.clear();
                doseNumbers.clear();
                doseTitles.add("YESTERDAY DOSE");
                doseNumbers.add(-1);
                for (int n : numbers) {
                    doseTitles.add("DAILY DOSE " + n);
                    doseNumbers.add(n);
                }
                // The adapter wraps doseTitles directly, so notifying it is enough to redraw the
                // new rows.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Without this, the listener would keep rewriting this destroyed activity's lists and
        // adapter on every change to pastDose.
        pastDose.removeEventListener(pastDoseListener);
        super.onDestroy();
    }

    /**
     * Returns false both when the package is not installed and when it is installed but disabled.
     */
    public boolean isAppInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException for a missing package, which jumps to
            // the catch before enabled is ever read.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, 0);
            return applicationInfo.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Takes a View so it can serve as a click handler; the view itself is not used.
     */
    public void onBackClick(View view) {
        onBackPressed();
    }

    private class CustomAdapter extends ArrayAdapter<String> {
        protected Context mContext;

        public CustomAdapter(Context context, ArrayList<String> values) {
            // Resource id 0 is passed because getView() inflates text_list itself.
            super(context, 0, values);
            mContext = context;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Button name;
            View itemView = convertView;
            // The touch listener is attached only when a row is first inflated.
            if (convertView == null) {
                itemView = LayoutInflater.from(mContext).inflate(R.layout.text_list, null);
                name = itemView.findViewById(R.id.name);
                // The whole row is captured so the press colouring covers the row and not just the
                // button.
                final View row = itemView;
                name.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                row.setBackgroundColor(Color.argb(255, 220, 220, 220));
                                break;
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                row.setBackgroundColor(Color.rgb(255, 255, 255));
                                break;
                        }
                        return false;
                    }
                });
            } else {
                name = itemView.findViewById(R.id.name);
            }
            name.setText(getItem(position));
            // Replaced on every bind, because the listener captures this row's current position.
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DailyDoseActivity.this, pastDailyDose.class);
                    // position indexes doseNumbers, which has the same length and order as
                    // doseTitles. For example, tapping row 0 sends -1, the yesterday dose.
                    intent.putExtra("dailyDoseNumber", doseNumbers.get(position).intValue());
                    // The database client is set online before pastDailyDose opens, whatever state
                    // it was left in.
                    FirebaseDatabase.getInstance().goOnline();
                    startActivity(intent);
                }
            });
            return itemView;
        }
    }
}
