/*
 * Presents a fixed five-entry daily menu as a list of buttons and routes each tap to a screen by
 * the row's position. onCreateView fills the ListView through CustomAdapter and fetches the
 * billing instance. getView binds each row's text and, on click, checks connectivity with
 * isInternetConnection before starting an activity. Rows 0 to 3 bring the Firebase database online
 * and pass Today_Flag 0 to their screen, row 4 opens the quiz home or the log-in screen by login
 * state, and a tap while offline shows a custom toast instead.
 */
package com.evrerex.kd.aptitudeguru;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.firebase.database.FirebaseDatabase;
import com.evrerex.kd.aptitudeguru.QuizModule.Activity.LogInActivity;
import com.evrerex.kd.aptitudeguru.QuizModule.Activity.QuizHomeScreenActivity;

public class TodayFragment extends Fragment {

    InAppBilling iab;
    /**
     * Click handling in getView goes by index, not by text: 0 word, 1 calculation booster, 2
     * idiom, 3 thought, 4 aptitude tests. Reordering or inserting entries here therefore also
     * needs the position checks changed.
     */
    String arr[] = new String[]{"Word of the day", "Calculation Booster", "Idiom/Phrase", "Thought of the day", "Aptitude Tests"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_today, container, false);
        ListView l = view.findViewById(R.id.MyList);
        l.setAdapter(new CustomAdapter(getContext(), arr));
        l.setBackgroundColor(Color.argb(255, 255, 255, 255));
        l.setDividerHeight(2);

        // A failure to get the billing instance is swallowed, leaving iab null.
        try {
            iab = InAppBilling.getInstance(getActivity());
        } catch (Exception e) {
        }

        return view;
    }


    /**
     * True only when an active network exists and reports connected; with no active network, as in
     * airplane mode, getActiveNetworkInfo gives null and the result is false. It reads getContext,
     * so it must run while the fragment is attached.
     */
    public boolean isInternetConnection() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * Passes layout resource 0 to ArrayAdapter because getView inflates
     * past_daily_list_view_element itself and never falls back to the default view creation.
     */
    private class CustomAdapter extends ArrayAdapter<String> {
        protected Context mContext;

        public CustomAdapter(Context context, String[] objects) {
            super(context, 0, objects);
            mContext = context;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            Button b;
            // The touch listener is attached only when a row is first inflated, and recycled rows
            // keep it. It greys the whole row on press and restores white on release or cancel;
            // returning false leaves the event to the button, so its click still fires.
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.past_daily_list_view_element, null);
                b = view.findViewById(R.id.name);
                final View v = view;
                b.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                v.setBackgroundColor(Color.argb(255, 220, 220, 220));
                                break;
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                v.setBackgroundColor(Color.rgb(255, 255, 255));
                                break;
                        }
                        return false;
                    }
                });
            } else {
                b = view.findViewById(R.id.name);
            }

            // Text and click listener are set on every bind, since a recycled row may now show
            // another position; the listener captures this call's final position.
            b.setText(getItem(position));

            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isInternetConnection()) {
                        if (position == 3) {
                            Intent intent = new Intent(mContext, ThoughtActivity.class);
                            FirebaseDatabase.getInstance().goOnline();
                            intent.putExtra("Today_Flag", 0);
                            startActivity(intent);
                        } else if (position == 0) {
                            Intent intent = new Intent(mContext, WordActivity.class);
                            FirebaseDatabase.getInstance().goOnline();
                            intent.putExtra("Today_Flag", 0);
                            startActivity(intent);
                        } else if (position == 2) {
                            Intent intent = new Intent(mContext, Idioms_phrase.class);
                            FirebaseDatabase.getInstance().goOnline();
                            intent.putExtra("Today_Flag", 0);
                            startActivity(intent);
                        } else if (position == 1) {
                            Intent intent = new Intent(mContext, CalculationBooster.class);
                            FirebaseDatabase.getInstance().goOnline();
                            intent.putExtra("Today_Flag", 0);
                            startActivity(intent);
                        } else if (position == 4) {
                            // Unlike rows 0 to 3, this branch neither calls goOnline nor adds
                            // Today_Flag.
                            Intent intent;
                            if (MainActivity.isAlreadyLoggedIn()) {
                                intent = new Intent(getContext(), QuizHomeScreenActivity.class);
                            } else {
                                intent = new Intent(getContext(), LogInActivity.class);
                            }
                            startActivity(intent);
                        }
                    } else {
                        // getActivity must be non-null here; the toast shows the custom
                        // toast_layout, with its button carrying the message.
                        Toast toast = new Toast(mContext);
                        LayoutInflater inflater = getActivity().getLayoutInflater();
                        View customView = inflater.inflate(R.layout.toast_layout, null);
                        toast.setView(customView);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        Button toastText = customView.findViewById(R.id.toast_text);
                        toastText.setBackgroundResource(R.drawable.mybutton3);
                        toastText.setText("NO INTERNET CONNECTION");
                        toast.show();
                    }

                }
            });
            return view;
        }
    }
}
