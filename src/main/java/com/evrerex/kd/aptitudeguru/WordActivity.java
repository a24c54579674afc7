/*
 * Shows one word entry with its meaning, sentence, synonyms and antonyms, read from the Firebase
 * Realtime Database, and lets the user hear it and bookmark it locally. onCreate picks the
 * database node from the dailyDoseNumber extra, shows a loading dialog and prepares ads,
 * text-to-speech and button listeners. Each onStart calls fetchData, whose value listener hands
 * the entry to setUIFromData. That method fills the views, closes the dialog, takes the database
 * offline and sets the star from the SQLite WordSet table; onStop detaches the listener. Back
 * presses share a counter and flags with DailyDoseActivity and MainActivity's interstitial ad.
 */
package com.evrerex.kd.aptitudeguru;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WordActivity extends AppCompatActivity {

    String wordString;
    String meaning;
    String antonyms;
    String sentence;
    String synonyms;
    TextView wordOfDay;
    TextView description;
    ImageButton bookmarkButton;
    Button enableDailyNotifBtn;
    /**
     * Whether wordString currently has a row in WordSet; set from the query in setUIFromData and
     * flipped by the bookmark button, which uses it to choose between adding and deleting.
     */
    boolean bookmarked;
    BookmarkedWordIdiomDatabase database;
    /**
     * Opened once in onCreate and used both for the bookmark lookup and for the bookmark DELETE.
     */
    SQLiteDatabase dbase;
    DatabaseReference rootRef;
    /**
     * Read from the launching intent with default 0; selects which database node dailyDose points
     * at.
     */
    int dailyDoseNumber;
    DatabaseReference dailyDose;
    /**
     * Kept so onStop can remove exactly the listener fetchData added.
     */
    ValueEventListener dailyDoseListener;
    InAppBilling iab;
    AdView adView;
    ImageButton voice;
    AdRequest request;
    ProgressDialog progressDialog;
    TextToSpeech t1;
    /**
     * Set once data arrives; the loading dialog's cancel listener reads it to decide whether to
     * leave the screen.
     */
    boolean wordLoaded;
    /**
     * Both flags start true. ttsEnginePresent is settled at the end of onCreate's speech setup,
     * while the language flag changes only when onInit runs later and asynchronously, so a tap
     * before then tries to speak.
     */
    boolean ttsEnginePresent = true;
    boolean ttsEngineLanguagePresent = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word);
        // When isAdsReallyDisabled is true, adView and request are never assigned, so the
        // lifecycle methods check adView for null and setUIFromData checks the same flag before
        // loading an ad.
        iab = InAppBilling.getInstance(this);
        rootRef = FirebaseDatabase.getInstance().getReference();
        voice = findViewById(R.id.voice);
        bookmarkButton = findViewById(R.id.bookMarkButton);

        database = new BookmarkedWordIdiomDatabase(this);
        dbase = database.getReadableDatabase();

        dailyDoseNumber = getIntent().getIntExtra("dailyDoseNumber", 0);

        // With no extra the value is 0 and the node is Daily dose; -1 gives Daily dose2; 7 gives
        // pastDose/dailyDose7.
        if (dailyDoseNumber == 0) {
            dailyDose = rootRef.child("Daily dose");
        } else if (dailyDoseNumber == -1) {
            dailyDose = rootRef.child("Daily dose2");
        } else {
            dailyDose = rootRef.child("pastDose").child("dailyDose" + dailyDoseNumber);
        }

        wordOfDay = findViewById(R.id.word);
        description = findViewById(R.id.description);

        if (!iab.isAdsReallyDisabled) {
            adView = findViewById(R.id.nativeAdView);
            request = new AdRequest.Builder()
                    .addTestDevice("YOUR_TEST_DEVICE_ID")
                    .build();
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                    super.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    adView.setVisibility(View.GONE);
                }
            });
        }

        enableDailyNotifBtn = findViewById(R.id.enable_daily_notif);
        // Shown before any data arrives. Touching outside cannot dismiss it, but a back-key cancel
        // before the word loads leaves the screen through onBackPressed, which also runs the ad
        // counting.
        progressDialog = new ProgressDialog(this, R.style.LoadingDialogTheme);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (!wordLoaded) {
                    onBackPressed();
                }
            }
        });

        try {
            // With the static googleEnginePresent flag set, the engine is bound to the Google TTS
            // package; otherwise the default engine is used. Both init listeners set English at
            // speech rate 0.9 and record whether English is available.
            if (DailyDoseActivity.googleEnginePresent) {
                t1 = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        if (status != TextToSpeech.ERROR) {
                            try {
                                t1.setLanguage(Locale.ENGLISH);
                                t1.setSpeechRate(0.9f);

                                // LANG_AVAILABLE or a country or variant level counts; any other
                                // result marks English missing and the voice button offers the
                                // install dialog instead.
                                if (t1.isLanguageAvailable(Locale.ENGLISH) >= TextToSpeech.LANG_AVAILABLE) {
                                    ttsEngineLanguagePresent = true;
                                } else {
                                    ttsEngineLanguagePresent = false;
                                }

                            } catch (Exception e) {
                            }

                        }
                    }
                }, "com.google.android.tts");
            } else {
                t1 = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        if (status != TextToSpeech.ERROR) {
                            try {
                                t1.setLanguage(Locale.ENGLISH);
                                t1.setSpeechRate(0.9f);

                                if (t1.isLanguageAvailable(Locale.ENGLISH) >= TextToSpeech.LANG_AVAILABLE) {
                                    ttsEngineLanguagePresent = true;
                                } else {
                                    ttsEngineLanguagePresent = false;
                                }

                            } catch (Exception e) {
                            }

                        }
                    }
                });
            }

            voice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Three outcomes: speak the word, flushing any speech still queued; or show
                    // the same install dialog, either because the engine lacks English or because
                    // no engine was found. setUIFromData makes this button visible once wordString
                    // is set.
                    try {
                        if (ttsEnginePresent) {
                            if (ttsEngineLanguagePresent) {
                                t1.speak(wordString, TextToSpeech.QUEUE_FLUSH, null);
                            } else {
                                final Dialog dialog = new Dialog(WordActivity.this, R.style.AlertDialogTheme);
                                dialog.setContentView(R.layout.dialog_buy_past_dose);
                                TextView tv = dialog.findViewById(R.id.hint_text);
                                tv.setText("You need to install the Google TTS Engine to use this feature.\n" +
                                        "After that make sure to RESTART the app.\n\n" +
                                        "Even after that if you face the problem then feel free to hit the CONTACT US button. We will be happy to help you.");

                                Button laterBtn = dialog.findViewById(R.id.laterButton);
                                Button installBtn = dialog.findViewById(R.id.buyButton);
                                installBtn.setText("INSTALL");

                                laterBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.cancel();
                                    }
                                });


                                installBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.cancel();
                                        try {
                                            // Opens the store page of the Google TTS package as a
                                            // new task kept out of history; if no activity can
                                            // handle the market URI, the exception is ignored.
                                            Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri
                                                    .parse("market://details?id=com.google.android.tts"));
                                            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                                            startActivity(goToMarket);
                                        } catch (Exception e) {
                                        }
                                    }
                                });

                                dialog.show();
                            }
                        } else {
                            // Same install dialog as the missing-language case, reached when no
                            // engine was found.
                            final Dialog dialog = new Dialog(WordActivity.this, R.style.AlertDialogTheme);
                            dialog.setContentView(R.layout.dialog_buy_past_dose);
                            TextView tv = dialog.findViewById(R.id.hint_text);
                            tv.setText("You need to install the Google TTS Engine to use this feature.\n" +
                                    "After that make sure to RESTART the app.\n\n" +
                                    "Even after that if you face the problem then feel free to hit the CONTACT US button. We will be happy to help you.");

                            Button laterBtn = dialog.findViewById(R.id.laterButton);
                            Button installBtn = dialog.findViewById(R.id.buyButton);
                            installBtn.setText("INSTALL");

                            laterBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.cancel();
                                }
                            });


                            installBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.cancel();
                                    try {
                                        Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri
                                                .parse("market://details?id=com.google.android.tts"));
                                        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                                        startActivity(goToMarket);
                                    } catch (Exception e) {
                                    }
                                }
                            });

                            dialog.show();
                        }
                    } catch (Exception e) {
                    }
                }
            });

            // A TTS engine is considered present if any activity handles the check-data action
            List<String> packages = new ArrayList<String>();

            Intent checkIntent = new Intent();

            checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);

            // Lists activities for the check-data action. An empty list marks the engine absent,
            // and any exception anywhere in this speech setup also marks it absent.
            List<ResolveInfo> resolveInfos = this.getPackageManager().queryIntentActivities(checkIntent, 0);
            for (ResolveInfo resolveInfo : resolveInfos) {
                packages.add(resolveInfo.activityInfo.packageName);
            }

            if (packages.size() == 0) {
                ttsEnginePresent = false;
            } else {
                ttsEnginePresent = true;
            }
        } catch (Exception e) {
            ttsEnginePresent = false;
        }


        // Adding stores the word with the description exactly as displayed; removing deletes every
        // WordSet row whose Word equals wordString. The icon and flag are updated after each, so
        // the next tap does the opposite.
        bookmarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!bookmarked) {
                    Toast toast = Toast.makeText(WordActivity.this, "Added to Bookmarks", Toast.LENGTH_SHORT);
                    LayoutInflater inflater = getLayoutInflater();
                    View toastLayout = inflater.inflate(R.layout.toast_layout, findViewById(R.id.customToast));
                    toast.setView(toastLayout);
                    database.addWord(wordString, description.getText().toString());
                    toast.show();
                    bookmarkButton.setImageResource(R.drawable.ic_action_star_select);
                    bookmarked = true;
                } else {
                    dbase.execSQL("DELETE FROM WordSet WHERE Word=?", new Object[]{wordString});
                    Toast toast = Toast.makeText(WordActivity.this, " ", Toast.LENGTH_SHORT);
                    LayoutInflater inflater = getLayoutInflater();
                    View toastLayout = inflater.inflate(R.layout.toast_layout, findViewById(R.id.customToast));
                    Button toastButton = toastLayout.findViewById(R.id.toast_text);
                    toastButton.setText("Removed from bookmarks!!");
                    toast.setView(toastLayout);

                    toast.show();
                    bookmarkButton.setImageResource(R.drawable.ic_action_star);
                    bookmarked = false;
                }
            }
        });

        enableDailyNotifBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing once the auto-start preference is true; onStart also hides the
                // button in that case.
                if (!PrefUtils.getBoolean(WordActivity.this, "PREF_KEY_APP_AUTO_START", false)) {
                    AutoStartHelper.getInstance().getAutoStartPermission(WordActivity.this);
                }
            }
        });

    }

    @Override
    public void onPause() {
        // Pause here and resume in onResume run only when an ad view was created.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onDestroy() {
        // Every cleanup step sits in one try, so a failure in an early step skips the later ones,
        // while super.onDestroy still runs. Stopping and shutting down t1 releases the speech
        // engine.
        try {
            if (adView != null) {
                adView.destroy();
            }
            // A dialog still loading is dismissed with the screen; nulling it makes a late data
            // callback skip the cancel after the activity is destroyed.
            progressDialog.dismiss();
            progressDialog = null;
            database.close();

            try {
                iab.onDestroy();
            } catch (Exception e) {
            }

            if (t1 != null) {
                t1.stop();
                t1.shutdown();
            }

        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // fetchData runs on every start and is paired with the listener removal in onStop, so
        // returning to the screen reloads the entry.
        fetchData();

        // setUIFromData shows this button only while the same preference is false, so the two
        // checks agree.
        if (PrefUtils.getBoolean(this, "PREF_KEY_APP_AUTO_START", false)) {
            enableDailyNotifBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        // onStart listens again on the next start.
        dailyDose.removeEventListener(dailyDoseListener);
        super.onStop();
    }

    protected void fetchData() {

        // Online again, in case an earlier load took the database offline. Fires once with the
        // current value and again on each change while online, until onStop;
        // an error cancels the loading dialog, which leaves the screen, and says so.
        FirebaseDatabase.getInstance().goOnline();
        dailyDoseListener = dailyDose.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Only the Word of the day child of the chosen node is read; the rest of the node
                // is ignored.
                setUIFromData(dataSnapshot.child("Word of the day"));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(WordActivity.this, R.string.ERROR_OCCURRED, Toast.LENGTH_SHORT).show();
                if (progressDialog != null) {
                    progressDialog.cancel();
                }
            }
        });
    }

    protected void setUIFromData(DataSnapshot dataSnapshot) {

        // Each missing child yields null. Word must be present because it is upper-cased directly,
        // while the other four would appear as the text null in the description.
        wordString = dataSnapshot.child("Word").getValue(String.class);
        meaning = dataSnapshot.child("Meaning").getValue(String.class);
        sentence = dataSnapshot.child("Sentence").getValue(String.class);
        synonyms = dataSnapshot.child("Synonyms").getValue(String.class);
        antonyms = dataSnapshot.child("Antonyms").getValue(String.class);

        wordOfDay.setText(wordString.toUpperCase());
        // Builds four sections, each headed by a triangle marker and a label and separated by
        // blank lines; for example, a MEANING heading line followed by the meaning text.
        description.setText("\u25B6  MEANING\n" + meaning + "\n\n" +
                "\u25B6  SENTENCE\n" + sentence + "\n\n" +
                "\u25B6  SYNONYMS\n" + synonyms + "\n\n" +
                "\u25B6  ANTONYMS\n" + antonyms);
        // wordLoaded must be true before the dialog is cancelled below; otherwise the cancel
        // listener would treat it as an abandoned load and leave the screen.
        wordLoaded = true;
        voice.setVisibility(View.VISIBLE);
        bookmarkButton.setVisibility(View.VISIBLE);

        // The daily-notification button appears only when AutoStartHelper finds its package and
        // PREF_KEY_APP_AUTO_START is still false.
        if (AutoStartHelper.isPackageExists(this) && !PrefUtils.getBoolean(this, "PREF_KEY_APP_AUTO_START", false)) {
            enableDailyNotifBtn.setVisibility(View.VISIBLE);
        }

        description.setGravity(Gravity.LEFT);

        if (progressDialog != null) {
            progressDialog.cancel();
        }

        // Going offline after the first load stops further updates from this listener;
        // fetchData goes online again on the next start.
        FirebaseDatabase.getInstance().goOffline();

        if (!iab.isAdsReallyDisabled) {
            adView.loadAd(request);
        }

        // No matching row gives the empty star and bookmarked false; one or more rows give the
        // filled star and true.
        android.database.Cursor c = dbase.rawQuery("select word from WordSet where Word =?", new String[]{wordString});
        if (c.getCount() == 0) {
            bookmarkButton.setImageResource(R.drawable.ic_action_star);
            bookmarked = false;
        } else {
            bookmarkButton.setImageResource(R.drawable.ic_action_star_select);
            bookmarked = true;
        }
        c.close();
    }


    @Override
    public void onBackPressed() {
        // Skips the ad logic when adLoaded or isPastPurchased is set or ads are disabled; the
        // screen closes in every case through the super call.
        if (DailyDoseActivity.adLoaded || iab.isPastPurchased || iab.isAdsReallyDisabled) {

        } else {

            // The counter is static and shared with DailyDoseActivity. From 0, the first counted
            // press makes 1 and closes without an ad; the second makes 2 and reaches the show
            // call.
            DailyDoseActivity.count++;
            if (DailyDoseActivity.count >= 2) {
                try {
                    if (MainActivity.interstitialAd != null) {
                        // The counter resets and adLoaded is set only when the ad reports loaded
                        // before it is shown, so with no loaded ad every later back press tries
                        // again.
                        if (MainActivity.interstitialAd.isLoaded()) {
                            DailyDoseActivity.count = 0;
                            DailyDoseActivity.adLoaded = true;
                        }
                        MainActivity.interstitialAd.show();

                        // A fresh interstitial request is scheduled 100 ms later on the main
                        // thread, so the next ad starts loading after this one is shown.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.interstitialAd.loadAd(new AdRequest.Builder()
                                        .addTestDevice("YOUR_TEST_DEVICE_ID")
                                        .build());
                            }
                        }, 100);
                    }
                } catch (Exception e) {
                }
            }
        }

        super.onBackPressed();
    }

    /**
     * Gives a view click the same path as the back key, including the ad counting.
     */
    public void onBackClick(View view) {
        onBackPressed();
    }
}
