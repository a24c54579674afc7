/*
 * Fills a ListView with the strings of R.array.topics through an ArrayAdapter subclass whose rows
 * are Buttons. Each row greys its background while pressed. A click starts TestActivity with the
 * row's title stored under MCQQuestionContainer.KEY. The titles are loaded in onCreateView, so arr
 * and the adapter exist only once the view has been made.
 */
package com.evrerex.kd.aptitudeguru;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

/**
 * Lists the topic titles of R.array.topics; a tapped row opens TestActivity on that topic. The
 * title is passed as is, since TestActivity turns it into the topic's file names.
 */
public class CategoriesFragment extends Fragment {

    String[] arr;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_categories, container, false);
        arr = getResources().getStringArray(R.array.topics);
        ListView l = view.findViewById(R.id.MyList);
        // getContext() is the host activity here, and it is available while onCreateView runs.
        l.setAdapter(new CustomAdapter(getContext(), arr));
        l.setBackgroundColor(Color.argb(255, 255, 255, 255));
        l.setDividerHeight(2);
        return view;
    }

    private class CustomAdapter extends ArrayAdapter<String> {
        protected Context mContext;

        public CustomAdapter(Context context, String[] objects) {
            // Resource id 0 is passed because getView() inflates its own row layout and never
            // calls the superclass version, which would need a real layout id.
            super(context, 0, objects);
            mContext = context;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            Button b;
            // The touch listener is attached only to freshly inflated rows, so a recycled row
            // keeps its single listener.
            if (view == null) {
                // The row is inflated with a null parent, so layout params from the row layout's
                // root are not applied.
                view = LayoutInflater.from(mContext).inflate(R.layout.past_daily_list_view_element, null);
                b = view.findViewById(R.id.name);
                // v is the whole row, captured so that the touch listener colours the row and not
                // just the button.
                final View v = view;
                b.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                // The row turns light grey while the finger is down. UP and CANCEL
                                // both restore white, so an aborted press does not leave the row
                                // grey.
                                v.setBackgroundColor(Color.argb(255, 220, 220, 220));
                                break;
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                v.setBackgroundColor(Color.rgb(255, 255, 255));
                                break;
                        }
                        // false leaves the event to the button, so its click still fires.
                        return false;
                    }
                });
            } else {
                b = view.findViewById(R.id.name);
            }

            // title is final so the click listener below can capture the value for this position.
            final String title = getItem(position);
            b.setText(title);

            // Replaced on every bind, because a recycled row may now stand for another topic.
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, TestActivity.class);
                    intent.putExtra(MCQQuestionContainer.KEY, title);
                    // This is the fragment's startActivity, reached from the inner adapter class.
                    startActivity(intent);
                }
            });
            return view;
        }
    }
}
