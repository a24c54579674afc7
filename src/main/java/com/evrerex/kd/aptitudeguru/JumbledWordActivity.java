/*
 * Shows a jumbled-word puzzle read from Firebase Realtime Database and lets the player tap letter
 * tiles to spell the answer. An intent extra picks the database node, and a value listener fills
 * in the question, the tile grid and a blank answer line, then closes the loading dialog and takes
 * the database offline. Each tapped tile writes its letter into the next blank slot, hides itself
 * and is pushed on a stack; delete undoes the last tap and clear undoes all of them. The answer
 * buffer and the stack stay in step, because the stack size is the number of filled slots.
 */
package com.evrerex.kd.aptitudeguru;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Stack;

public class JumbledWordActivity extends AppCompatActivity {
    DatabaseReference rootRef, dailyDose;
    ValueEventListener dailyDoseListener;
    String question, jumbledWord, actualWord;
    /**
     * Answer text as underscores and single spaces; letter k of the word sits at index 2k. It is
     * null until setUI runs, which the load listener does before the grid has any tiles to tap.
     */
    StringBuffer ansBoxCurrentText;
    TextView ansBox, delButton, clrButton;
    int dailyDoseNumber;
    boolean jumbledLoaded;
    MediaPlayer mp;
    /**
     * Tiles hidden by taps, in tap order, so delete can restore the most recent one.
     */
    Stack<View> enteredLettersStack;
    GridView gridView;
    InAppBilling iab;
    ProgressDialog progressDialog;
    AdView adView;
    AdRequest request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            iab = InAppBilling.getInstance(this);
        } catch (Exception ignored) {
        }
        setContentView(R.layout.activity_jumbled_word);
        rootRef = FirebaseDatabase.getInstance().getReference();

        // With no extra the value is 0, so today's node is used; -1 selects the second node, and
        // any other number n reads a past entry, for example 5 reads pastDose/dailyDose5.
        dailyDoseNumber = getIntent().getIntExtra("dailyDoseNumber", 0);
        if (dailyDoseNumber == 0) {
            dailyDose = rootRef.child("Daily dose");
        } else if (dailyDoseNumber == -1) {
            dailyDose = rootRef.child("Daily dose2");
        } else {
            dailyDose = rootRef.child("pastDose").child("dailyDose" + dailyDoseNumber);
        }
        ansBox = findViewById(R.id.ansBox);
        delButton = findViewById(R.id.delButton);
        clrButton = findViewById(R.id.clrButton);
        gridView = findViewById(R.id.jumbledWord);

        progressDialog = new ProgressDialog(this, R.style.LoadingDialogTheme);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Loading Daily Dose...");
        progressDialog.show();
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // The dialog is also cancelled after a successful load, so only a cancel before
                // the data arrives (the back key or a load error) leaves the screen.
                if (!jumbledLoaded)
                    onBackPressed();
            }
        });
        // Online again, in case an earlier load took the database offline (as when the screen is
        // turned); the listener is removed in onDestroy.
        FirebaseDatabase.getInstance().goOnline();
        dailyDoseListener = dailyDose.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                DataSnapshot jumbledUp = dataSnapshot.child("JumbledUp");
                question = jumbledUp.child("Question").getValue(String.class);
                jumbledWord = jumbledUp.child("JumbledWord").getValue(String.class);
                actualWord = jumbledUp.child("ActualWord").getValue(String.class);
                ( (TextView) findViewById( R.id.question ) ).setText( question );
                delButton.setVisibility(View.VISIBLE);
                clrButton.setVisibility(View.VISIBLE);
                // The stored jumbled word is comma-separated, one grid cell per entry; an entry
                // that is a single space becomes an invisible spacer in the adapter.
                String[] letters = jumbledWord.split(",");
                CustomAdapter customAdapter = new CustomAdapter(JumbledWordActivity.this, letters);
                gridView.setAdapter(customAdapter);
                setUI();
                jumbledLoaded = true;
                if (progressDialog != null) {
                    progressDialog.cancel();
                }
                // Offline once the data is read, so later server changes no longer reach this
                // listener.
                FirebaseDatabase.getInstance().goOffline();
            }

            // The error cancels the loading dialog, which leaves the screen, and says so.
            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(JumbledWordActivity.this, R.string.ERROR_OCCURRED, Toast.LENGTH_SHORT).show();
                if (progressDialog != null) {
                    progressDialog.cancel();
                }
            }
        });
        enteredLettersStack = new Stack<>();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Letters sit at even positions of the answer text, separated by spaces
                ansBoxCurrentText.setCharAt((enteredLettersStack.size()) * 2, gridView.getItemAtPosition(i).toString().charAt(0));
                ansBox.setText(ansBoxCurrentText);
                view.setVisibility(View.GONE);
                enteredLettersStack.push(view);
                // The answer is checked only when every slot is filled; spaces are removed and
                // case is ignored, so "c a t" matches "CAT".
                if ((enteredLettersStack.size() == actualWord.length()) && (ansBoxCurrentText.toString().replace(" ", "").equalsIgnoreCase(actualWord))) {
                    ansBox.setTextColor(Color.parseColor("#4caf50"));
                    mp = MediaPlayer.create(JumbledWordActivity.this, R.raw.s5);
                    mp.start();
                    ansBox.setBackgroundResource(R.drawable.jumbled_word_ansbox_drawable);
                    clrButton.setVisibility(View.GONE);
                    delButton.setVisibility(View.GONE);
                }
            }
        });


        delButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (enteredLettersStack.size() != 0) {
                    // Still before the pop, so size*2-2 is the last filled slot; with two letters
                    // entered it clears index 2.
                    ansBoxCurrentText.setCharAt((enteredLettersStack.size() * 2) - 2, '_');
                    enteredLettersStack.pop().setVisibility(View.VISIBLE);
                    ansBox.setText(ansBoxCurrentText.toString());
                }
            }
        });

        clrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new blank buffer replaces the old one and the text colour returns to white;
                // each hidden tile is then shown again and the stack ends empty, so the next tap
                // writes index 0.
                setUI();
                while (!enteredLettersStack.isEmpty()) {
                    enteredLettersStack.pop().setVisibility(View.VISIBLE);
                }
            }
        });

        // Ads load only when purchases have not turned them off; the ad view becomes visible only
        // after an ad has loaded.
        if(!iab.isAdsReallyDisabled) {
            adView = findViewById(R.id.nativeAdView);
            request = new AdRequest.Builder()
                    .addTestDevice("046D144E9D52CCC7805942A2BDABEB00")
                    .build();
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                    super.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    adView.setVisibility(View.GONE);
                }
            });
            adView.loadAd(request);
        }
    }

    @Override
    protected void onDestroy() {
        // The listener was added in onCreate, and removing it stops callbacks from touching views
        // after the activity is gone.
        dailyDose.removeEventListener(dailyDoseListener);
        if (mp != null) {
            mp.release();
        }
        super.onDestroy();
    }

    /**
     * Builds one underscore per letter of the actual word, separated by single spaces and with no
     * trailing space, so a word of n letters gives 2n-1 characters; for example four letters give
     * "_ _ _ _", seven characters.
     */
    public void setUI() {
        ansBoxCurrentText = new StringBuffer();
        for (int l = 0; l < actualWord.length(); l++) {
            if (l == actualWord.length() - 1) {
                ansBoxCurrentText.append("_");
            } else {
                ansBoxCurrentText.append("_ ");
            }
        }
        ansBox.setTextColor(Color.parseColor("#ffffff"));
        ansBox.setText(ansBoxCurrentText);
    }

    private class CustomAdapter extends ArrayAdapter<String> {
        protected Context mContext;

        public CustomAdapter(Context context, String[] strings) {
            // The layout id is 0 because getView inflates its own tile layout and never uses the
            // ArrayAdapter default view.
            super(context, 0, strings);
            mContext = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.button_jumblegrid, null);
            }
            TextView textView = convertView.findViewById(R.id.button_of_jumbled_grid);
            textView.setText(getItem(position));
            // INVISIBLE, not GONE, so a space entry still holds its place in the grid; a reused
            // cell of a letter is shown again.
            if (getItem(position).equals(" ")) {
                // A reused view keeps its old visibility, so both branches set it explicitly.
                convertView.setVisibility(View.INVISIBLE);
            } else {
                convertView.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }
}
