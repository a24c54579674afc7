/*
 * Shows a list of test series and sends each tap either to a test or to a purchase prompt.
 * onCreateView gets the shared InAppBilling object and binds the titles in arr to a ListView
 * through CustomAdapter, whose getView chooses each row's behaviour by its position. For rows 0 to
 * 2, a purchase flag on the billing object decides whether a lock icon shows. On a tap, the same
 * flag is read again to choose between two dialogs. One is a level dialog that starts
 * MockTestActivity with series extras; the other is a buy dialog that calls the matching purchase
 * method. The billing object is released in onDestroy.
 */
package com.evrerex.kd.aptitudeguru;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evrerex.kd.aptitudeguru.Constants.GenericConstants;

public class BoosterFragment extends Fragment {

    /**
     * Row titles by index. getView branches on position, so index 0 gets the GATE actions, 1 the
     * actions built from the TCS resources and 2 the word booster. Reordering this array without
     * changing getView would attach the wrong actions to each title.
     */
    String[] arr = {"GATE Aptitude Test Series", "Placement Aptitude Test Series", "Vocab Series"};
    static ListView lv;
    CustomAdapter adapter;
    /**
     * Billing object whose purchase flags getView reads and whose purchase methods the buy buttons
     * call. It must be assigned before any row is bound.
     */
    InAppBilling iab;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_booster, container, false);
        // Assigned before setAdapter below, so it is already set when the list first calls
        // getView.
        iab = InAppBilling.getInstance(getActivity());
        lv = view.findViewById(R.id.MyList);
        lv.setAdapter(adapter = new CustomAdapter(getContext(), arr));
        // Opaque white, the same colour the row touch listener restores when a press ends.
        lv.setBackgroundColor(Color.argb(255, 255, 255, 255));
        lv.setDividerHeight(2);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands the fragment's destruction on to the billing object. Because this runs in
        // onDestroy, not onDestroyView, the object stays in use for the fragment's whole life.
        iab.onDestroy();
    }

    /**
     * Builds each row from its own layout and wires that row's lock icon and click action by
     * position.
     */
    private class CustomAdapter extends ArrayAdapter<String> {

        protected Context mContext;

        public CustomAdapter(Context context, String[] items) {
            // Passes 0 as the layout resource because getView inflates its own row layout and
            // never calls super.getView.
            super(context, 0, items);
            mContext = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView;
            Button button;
            ImageView lockView;
            // A fresh row is inflated and given a touch listener only here. The listener depends
            // on the row view alone, not on position, so it stays valid when the row is recycled.
            if (convertView == null) {
                rowView = LayoutInflater.from(mContext).inflate(R.layout.past_daily_list_view_element, null);
                button = rowView.findViewById(R.id.name);
                lockView = rowView.findViewById(R.id.lock);
                final View rowBackground = rowView;
                // Highlight the row while its button is pressed
                button.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                rowBackground.setBackgroundColor(Color.argb(255, 220, 220, 220));
                                break;
                            case MotionEvent.ACTION_MOVE:
                                break;
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                rowBackground.setBackgroundColor(Color.rgb(255, 255, 255));
                                break;
                        }
                        // Returning false leaves the event unconsumed, so the button still handles
                        // the press and its click listener fires.
                        return false;
                    }
                });

            } else {
                // A recycled row still holds the lock visibility and click listener of the
                // position it last showed. That is why each branch below sets both again on every
                // call.
                rowView = convertView;
                button = rowView.findViewById(R.id.name);
                lockView = rowView.findViewById(R.id.lock);
            }

            final String item = getItem(position);
            button.setText(item);
            // Each index has its own branch; any index other than 0, 1 or 2 falls to the final
            // else.
            if (position == 1) { //TCS Test Series

                // The lock reflects the flag at bind time and changes only when the row is bound
                // again.
                if (!iab.isTcsMockTestPurchase) {
                    lockView.setVisibility(View.VISIBLE);
                } else {
                    lockView.setVisibility(View.GONE);
                }

                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is read again at click time, so a purchase that finishes after
                        // binding opens the tests on the next tap even if the lock is still shown.
                        if (iab.isTcsMockTestPurchase) {
                            Dialog dialog = new Dialog(getContext(), R.style.AlertDialogTheme);
                            dialog.setContentView(R.layout.dialog_level_tcs);
                            final LinearLayout ll = dialog.findViewById(R.id.rootLayout);
                            final Intent intent = new Intent(getContext(), MockTestActivity.class);
                            intent.putExtra(MockTestActivity.KEY_TEST_SERIES_NAME, getString(R.string.tcs_test_series_filename));
                            intent.putExtra(MockTestActivity.KEY_TOTAL_TIME, GenericConstants.TCS_TEST_SERIES_TOTAL_TIME_IN_SEC);
                            intent.putExtra(MockTestActivity.KEY_DAILOG_TEXT, getString(R.string.tcs_test_series_dialog_text));
                            intent.putExtra(MockTestActivity.KEY_TEST_SERIES_TITLE, getString(R.string.tcs_test_series_title));
                            // Each child of rootLayout acts as a level button numbered by its
                            // index plus one. For example, the third child (i = 2) sends test
                            // number 3.
                            for (int i = 0; i < ll.getChildCount(); i++) {
                                final int testNumber = i + 1;
                                View child = ll.getChildAt(i);
                                child.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // One Intent is shared by every child, so the number is
                                        // written just before each launch, replacing the value
                                        // from any earlier tap.
                                        intent.putExtra(MockTestActivity.KEY_TEST_NUMBER_CODE, testNumber);
                                        startActivity(intent);
                                    }
                                });
                            }
                            dialog.show();

                        } else {
                            final Dialog dialog = new Dialog(getContext(), R.style.AlertDialogTheme);
                            dialog.setContentView(R.layout.dialog_buy_past_dose);
                            TextView hintText = dialog.findViewById(R.id.hint_text);
                            Button buyButton = dialog.findViewById(R.id.buyButton);
                            // The price label is set in code, not taken from string resources.
                            buyButton.setText("BUY (40 Rs)");
                            buyButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // cancel closes the prompt and also runs the OnCancelListener
                                    // registered below; the purchase flow then starts.
                                    dialog.cancel();
                                    try {
                                        iab.purchaseTcsMockTests();
                                    } catch (Exception e) {
                                    }
                                }
                            });

                            hintText.setText(getString(R.string.tcs_test_series_purchase_text));

                            dialog.show();
                            // Registered after show, but before any button in the dialog can be
                            // tapped.
                            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                }
                            });
                        }
                    }
                });

            } else if (position == 2) { // Word Booster

                if (!iab.isWordBoosterPurchased) {
                    lockView.setVisibility(View.VISIBLE);
                } else {
                    lockView.setVisibility(View.GONE);
                }

                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The word booster opens its activity directly, with no level dialog in
                        // between.
                        if (iab.isWordBoosterPurchased) {
                            Intent intent = new Intent(getContext(), WordBoosterActivity.class);
                            startActivity(intent);
                        } else {
                            final Dialog dialog = new Dialog(getContext(), R.style.AlertDialogTheme);
                            dialog.setContentView(R.layout.dialog_buy_past_dose);
                            TextView hintText = dialog.findViewById(R.id.hint_text);
                            // The Later button closes the prompt without starting a purchase.
                            Button laterButton = dialog.findViewById(R.id.laterButton);
                            Button buyButton = dialog.findViewById(R.id.buyButton);
                            // The price label is set in code, as in the other buy dialogs.
                            buyButton.setText("BUY (20 Rs)");
                            laterButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.cancel();
                                }
                            });

                            buyButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.cancel();
                                    try {
                                        // The purchase call comes after the prompt is cancelled,
                                        // the same order as in the other buy buttons.
                                        iab.purchaseWordBooster();
                                    } catch (Exception e) {
                                    }
                                }
                            });

                            hintText.setText(getString(R.string.vocab_series_purchase_text));

                            dialog.show();
                            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                }
                            });
                        }
                    }
                });

            } else if (position == 0) { // GATE Test Series

                if (!iab.isGateTestSeriesPurchased) {
                    lockView.setVisibility(View.VISIBLE);
                } else {
                    lockView.setVisibility(View.GONE);
                }

                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Follows the same flow as position 1, but uses dialog_level_gate and the
                        // GATE filename, time limit, dialog text and title.
                        if (iab.isGateTestSeriesPurchased) {
                            Dialog dialog = new Dialog(getContext(), R.style.AlertDialogTheme);
                            dialog.setContentView(R.layout.dialog_level_gate);
                            final LinearLayout ll = dialog.findViewById(R.id.rootLayout);
                            final Intent intent = new Intent(getContext(), MockTestActivity.class);
                            intent.putExtra(MockTestActivity.KEY_TEST_SERIES_NAME, getString(R.string.gate_test_series_filename));
                            intent.putExtra(MockTestActivity.KEY_TOTAL_TIME, GenericConstants.GATE_TEST_SERIES_TOTAL_TIME_IN_SEC);
                            intent.putExtra(MockTestActivity.KEY_DAILOG_TEXT, getString(R.string.gate_test_series_dialog_text));
                            intent.putExtra(MockTestActivity.KEY_TEST_SERIES_TITLE, getString(R.string.gate_test_series_title));
                            // Test numbers come from child order here too, so the number of
                            // children in dialog_level_gate sets how many levels can be started.
                            for (int i = 0; i < ll.getChildCount(); i++) {
                                final int testNumber = i + 1;
                                View child = ll.getChildAt(i);
                                child.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        intent.putExtra(MockTestActivity.KEY_TEST_NUMBER_CODE, testNumber);
                                        startActivity(intent);
                                    }
                                });
                            }
                            dialog.show();

                        } else {
                            final Dialog dialog = new Dialog(getContext(), R.style.AlertDialogTheme);
                            dialog.setContentView(R.layout.dialog_buy_past_dose);
                            TextView hintText = dialog.findViewById(R.id.hint_text);
                            Button buyButton = dialog.findViewById(R.id.buyButton);
                            buyButton.setText("BUY (40 Rs)");
                            buyButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.cancel();
                                    try {
                                        iab.purchaseGateTestSeries();
                                    } catch (Exception e) {
                                    }
                                }
                            });

                            // Passes the resource id straight to setText, which shows the same
                            // text as getString would.
                            hintText.setText(R.string.gate_test_series_purchase_text);

                            dialog.show();
                            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                }
                            });
                        }
                    }
                });

            } else { // Demo Test Series

                // This branch does not check a purchase flag and does not change the lock icon. It
                // uses the GATE layout, time limit and texts, but the literal series name
                // demo_test.
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Dialog dialog = new Dialog(getContext(), R.style.AlertDialogTheme);
                        dialog.setContentView(R.layout.dialog_level_gate);
                        final LinearLayout ll = dialog.findViewById(R.id.rootLayout);
                        final Intent intent = new Intent(getContext(), MockTestActivity.class);
                        intent.putExtra(MockTestActivity.KEY_TEST_SERIES_NAME, "demo_test");
                        intent.putExtra(MockTestActivity.KEY_TOTAL_TIME, GenericConstants.GATE_TEST_SERIES_TOTAL_TIME_IN_SEC);
                        intent.putExtra(MockTestActivity.KEY_DAILOG_TEXT, getString(R.string.gate_test_series_dialog_text));
                        intent.putExtra(MockTestActivity.KEY_TEST_SERIES_TITLE, getString(R.string.gate_test_series_title));
                        // Each level is numbered from its child index in the same way as the
                        // purchased series.
                        for (int i = 0; i < ll.getChildCount(); i++) {
                            final int testNumber = i + 1;
                            View child = ll.getChildAt(i);
                            child.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    intent.putExtra(MockTestActivity.KEY_TEST_NUMBER_CODE, testNumber);
                                    startActivity(intent);
                                }
                            });
                        }
                        dialog.show();

                    }
                });

            }

            // The returned view is either the new row or the recycled convertView, now bound to
            // this position.
            return rowView;
        }
    }

}
