/*
 * Shows one idiom with its meaning and an example sentence, read from a Firebase node chosen by an
 * intent extra, with spoken playback, local bookmarking and ads. onCreate picks the node, wires
 * the views and builds the text-to-speech engine; onStart calls fetchData, which attaches a value
 * listener until onStop removes it. Each delivery goes to setUIFromData, which fills the text,
 * closes the loading dialog, takes Firebase offline, loads the banner and restores the bookmark
 * star from SQLite. The speak and bookmark handlers both act on wordString, the idiom from the
 * latest delivery.
 */
package com.evrerex.kd.aptitudeguru;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.Gravity;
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

public class Idioms_phrase extends AppCompatActivity {

    AdView adView;
    AdRequest request;
    TextToSpeech t1;
    /**
     * Static, so this button reference is shared by every instance of the screen rather than held
     * per activity.
     */
    static Button removeAds;
    /**
     * wordString holds the idiom text that the speak, bookmark and bookmark-lookup code all use;
     * meaning and sentence only feed the description text.
     */
    String wordString,meaning,sentence,synonyms,antonyms;
    DatabaseReference rootRef,dailyDose;
    ValueEventListener dailyDoseListener;
    ProgressDialog progressDialog;
    /**
     * wordLoaded turns true after the first delivery. The two TTS flags start true and are
     * recomputed later: the language flag inside the engine's init callback, the engine flag by
     * the activity query at the end of the TTS block. bookmarked mirrors whether IdiomSet has a
     * row for wordString.
     */
    boolean wordLoaded,ttsEngineLanguagePresent=true,ttsEnginePresent=true,bookmarked=false;
    SQLiteDatabase dbase;
    BookmarkedWordIdiomDatabase database;
    InAppBilling iab;
    /**
     * 0 selects "Daily dose", -1 selects "Daily dose2", and any other value selects a past entry,
     * e.g. 7 reads pastDose/dailyDose7.
     */
    int dailyDoseNumber;
    ImageButton voice,bookmarkButton;
    TextView idiomOfDay,description;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //set contentView
        setContentView(R.layout.activity_idioms_phrase);

        try {iab=InAppBilling.getInstance(this);}
        catch(final Exception e){}

        voice=findViewById(R.id.voice);
        bookmarkButton=findViewById(R.id.bookMarkButton);

        rootRef= FirebaseDatabase.getInstance().getReference();

        database=new BookmarkedWordIdiomDatabase(this);
        dbase=database.getReadableDatabase();

        // A missing extra reads as 0, so the screen falls back to the "Daily dose" node.
        dailyDoseNumber=getIntent().getIntExtra("dailyDoseNumber",0);
        if(dailyDoseNumber==0){
            dailyDose=rootRef.child("Daily dose");
        }else if(dailyDoseNumber==-1){
            dailyDose=rootRef.child("Daily dose2");
        }else{
            dailyDose=rootRef.child("pastDose").child("dailyDose"+dailyDoseNumber);
        }

        idiomOfDay=findViewById(R.id.idiom);
        description= findViewById(R.id.description);

        //Advt.
        if(!iab.isAdsReallyDisabled) {
            adView = findViewById(R.id.nativeAdView);
            // The request is only built here; the ad is loaded in setUIFromData once content has
            // arrived.
            request = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The banner becomes visible only on a successful load and is hidden when
                    // loading fails.
                    adView.setVisibility(View.VISIBLE);
                    super.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    adView.setVisibility(View.GONE);
                }
            });
        }
        //Advt Removed Layout
        removeAds=findViewById(R.id.removeAdButton);
        // The button is hidden, but its click handler below is still attached.
        removeAds.setVisibility(View.GONE);

        //Display loading progress dialog
        progressDialog = new ProgressDialog(this,R.style.LoadingDialogTheme);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Loading...");
        // The spinner stays up until setUIFromData or onCancelled cancels it, or the user backs
        // out of it.
        progressDialog.show();
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Cancelling before any word has arrived, whether by the back key or by
                // onCancelled, leaves the screen through onBackPressed, which may show an
                // interstitial first.
                if(!wordLoaded)
                    onBackPressed();
            }
        });

        removeAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // While ads are on, a click starts the remove-ads purchase; otherwise a custom
                    // toast says they are already gone.
                    if(!iab.isAdsReallyDisabled){
                        iab.purchaserealRemoveAds();
                    }
                    else{
                        Toast toast=new Toast(Idioms_phrase.this);
                        View layout=getLayoutInflater().inflate(R.layout.toast_layout,findViewById(R.id.customToast));
                        toast.setView(layout);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        Button text=layout.findViewById(R.id.toast_text);
                        text.setBackgroundResource(R.drawable.mybutton3);
                        text.setText("ADS ALREADY REMOVED");
                        toast.show();
                    }
                }catch(Exception e){}
            }
        });
        //Check TTS Engine Present or not
        try{
            // When the shared flag says the Google engine exists, it is requested by package name;
            // otherwise the device's default engine is used.
            if(DailyDoseActivity.googleEnginePresent) {
                t1 = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        // onInit runs asynchronously, so until it reports,
                        // ttsEngineLanguagePresent keeps its initial true and a click tries to
                        // speak.
                        if (status != TextToSpeech.ERROR) {
                            try {
                                t1.setLanguage(Locale.ENGLISH);
                                t1.setSpeechRate(0.9f);

                                // LANG_AVAILABLE or country-level support counts as present. Any
                                // other result sends the voice button to the install dialog.
                                if (t1.isLanguageAvailable(Locale.ENGLISH) >= TextToSpeech.LANG_AVAILABLE)
                                    ttsEngineLanguagePresent=true;
                                else
                                    ttsEngineLanguagePresent=false;
                            }catch(Exception e){}
                        }
                    }
                },"com.google.android.tts");
            }
            else{
                t1 = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        if (status != TextToSpeech.ERROR) {
                            try {
                                t1.setLanguage(Locale.ENGLISH);
                                t1.setSpeechRate(0.9f);

                                if (t1.isLanguageAvailable(Locale.ENGLISH) >= TextToSpeech.LANG_AVAILABLE)
                                    ttsEngineLanguagePresent=true;
                                else
                                    ttsEngineLanguagePresent=false;
                            }catch(Exception e){}
                        }
                    }
                });
            }

            //Listen for voice button click
            voice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        // Three outcomes: speak the idiom, show an install dialog with only an
                        // INSTALL action (language missing), or show one with INSTALL and a
                        // no-thanks button (no engine).
                        if(ttsEnginePresent){
                            if(ttsEngineLanguagePresent){
                                // QUEUE_FLUSH drops anything still being spoken, so repeated taps
                                // restart the word rather than queue it.
                                t1.speak(wordString, TextToSpeech.QUEUE_FLUSH, null);
                            }
                            else{
                                final Dialog dialog=new Dialog(Idioms_phrase.this,R.style.AlertDialogTheme);
                                dialog.setContentView(R.layout.dialog_buy_past_dose);
                                ((TextView)dialog.findViewById(R.id.hint_text)).setText("You need to install the Google TTS Engine to use this feature.\nAfter that make sure to RESTART the app.\n\nEven after that if you face the problem then feel free to hit the CONTACT US button. We will be happy to help you.");
                                Button install= dialog.findViewById(R.id.buyButton);
                                install.setText("INSTALL");
                                install.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.cancel();
                                        try {
                                            // Opens the Play Store listing for the Google TTS
                                            // engine; if no app handles the market URI, the
                                            // exception is swallowed and nothing opens.
                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.tts"));
                                            // The store opens in a separate task and is kept out
                                            // of this app's history.
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                                            startActivity(intent);
                                        }catch(Exception e){}
                                    }
                                });

                                dialog.show();
                            }
                        }
                        else{
                            final Dialog dialog=new Dialog(Idioms_phrase.this,R.style.AlertDialogTheme);
                            dialog.setContentView(R.layout.dialog_buy_past_dose);
                            ((TextView)dialog.findViewById(R.id.hint_text)).setText("You need to install the Google TTS Engine to use this feature.\nAfter that make sure to RESTART the app.\n\nEven after that if you face the problem then feel free to hit the CONTACT US button. We will be happy to help you.");
                            Button noThanks=dialog.findViewById(R.id.laterButton);
                            Button install= dialog.findViewById(R.id.buyButton);
                            install.setText("INSTALL");
                            noThanks.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.cancel();
                                }
                            });
                            install.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.cancel();
                                    try {
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.tts"));
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                                        startActivity(intent);
                                    }catch(Exception e){}
                                }
                            });

                            dialog.show();
                        }
                    }catch(Exception e){}
                }
            });
            // Engine presence is judged by whether any activity answers ACTION_CHECK_TTS_DATA. The
            // voice listener is already set, but it reads ttsEnginePresent only at click time, so
            // it sees this result.
            List<String> packages = new ArrayList<String>();
            Intent intent = new Intent();
            intent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
            PackageManager pm = getPackageManager();
            List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
            for (ResolveInfo resolveInfo : list) {
                packages.add(resolveInfo.activityInfo.packageName);
            }
            // Zero matching activities sends voice clicks to the no-engine dialog.
            if (packages.size() == 0)
                ttsEnginePresent=false;
            else
                ttsEnginePresent=true;
        }catch(Exception e){
            // Any failure in the TTS setup is treated as no engine.
            ttsEnginePresent=false;
        }


        //Bookmark Button Clicked
        bookmarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggle: adding stores the idiom with the description exactly as shown, headings
                // included; removing deletes every IdiomSet row whose Idiom equals wordString.
                if(!bookmarked){
                    Toast toast=Toast.makeText(Idioms_phrase.this,"Added to Bookmarks",Toast.LENGTH_SHORT);
                    View layout=getLayoutInflater().inflate(R.layout.toast_layout,findViewById(R.id.customToast));
                    toast.setView(layout);
                    database.addIdiom(wordString,description.getText().toString());
                    toast.show();
                    bookmarkButton.setImageResource(R.drawable.ic_action_star_select);
                    bookmarked=true;
                }
                else{
                    // The idiom is bound as a parameter rather than spliced into the SQL, so
                    // quotes in it cannot break the statement.
                    dbase.execSQL("DELETE FROM IdiomSet WHERE Idiom=?",new Object[]{wordString});
                    Toast toast=Toast.makeText(Idioms_phrase.this," ",Toast.LENGTH_SHORT);
                    View layout=getLayoutInflater().inflate(R.layout.toast_layout,findViewById(R.id.customToast));
                    Button button=layout.findViewById(R.id.toast_text);
                    button.setText("Removed from bookmarks!!");
                    toast.setView(layout);
                    toast.show();
                    bookmarkButton.setImageResource(R.drawable.ic_action_star);
                    bookmarked=false;
                }
            }
        });

    }

    @Override
    public void onPause() {
        // The banner is paused before the activity pauses and resumed after it resumes, matching
        // the activity lifecycle.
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
        try {
            if (adView != null) {
                adView.destroy();
            }
            // A dialog still loading is dismissed with the screen; nulling it makes a late data
            // delivery skip the cancel call in setUIFromData.
            progressDialog.dismiss();
            progressDialog=null;
            database.close();
            if(iab!=null){
                iab.onDestroy();
            }
            // Releases the speech engine together with the screen.
            t1.shutdown();
            t1.stop();
        }catch(Exception e){}
        super.onDestroy();

    }

    @Override
    public void onStart() {
        super.onStart();

        fetchData();
    }

    @Override
    public void onStop() {
        // onStart listens again on the next start.
        dailyDose.removeEventListener(dailyDoseListener);
        super.onStop();
    }

    protected void fetchData(){
        // This runs on every onStart and the listener stays attached until onStop. Each delivery
        // of the node, first load or later change, redraws the screen from its Idioms_phrase child.
        // An error cancels the loading dialog, which leaves the screen, and says so. The database
        // goes online first, in case an earlier load took it offline.
        FirebaseDatabase.getInstance().goOnline();
        // The returned listener is kept so onStop can remove this exact registration.
        dailyDoseListener=dailyDose.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The node must hold an Idioms_phrase child with Idiom, Meaning and Sentence
                // entries; only that child reaches the UI.
                setUIFromData(dataSnapshot.child("Idioms_phrase"));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A failed read shows the generic error string and then cancels the dialog, which
                // can close the screen through its cancel listener.
                Toast.makeText(Idioms_phrase.this,R.string.ERROR_OCCURRED,Toast.LENGTH_SHORT).show();
                if(progressDialog!=null)
                    progressDialog.cancel();
            }
        });
    }

    protected void setUIFromData(DataSnapshot dataSnapshot){
        // Firebase gives null for a missing child, so the node is expected to always carry Idiom.
        wordString=dataSnapshot.child("Idiom").getValue(String.class);
        meaning=dataSnapshot.child("Meaning").getValue(String.class);
        sentence=dataSnapshot.child("Sentence").getValue(String.class);

        idiomOfDay.setText(wordString.toUpperCase());
        // E.g. meaning "very rarely" and sentence "He visits once in a blue moon." give a MEANING
        // block and a SENTENCE block separated by a blank line.
        description.setText("▶  MEANING\n"+meaning+"\n\n▶  SENTENCE\n"+sentence);
        wordLoaded=true;

        //Show voice button and bookmark button
        voice.setVisibility(View.VISIBLE);
        // Both buttons stay hidden until a word exists to speak or bookmark.
        bookmarkButton.setVisibility(View.VISIBLE);

        // Left alignment is set only once real content replaces the loading layout.
        description.setGravity(Gravity.LEFT);

        //Dismiss fetching progress dialog
        if(progressDialog!=null)
            progressDialog.cancel();
        // After the first successful load the whole Firebase client is taken offline. Later
        // changes on the server are not delivered until something calls goOnline, as fetchData does
        // on the next start.
        FirebaseDatabase.getInstance().goOffline();

        if(!iab.isAdsReallyDisabled){
            // The banner is requested only after content is on screen and only while ads are
            // enabled.
            adView.loadAd(request);
        }

        // The star is rebuilt from the database on every delivery, so it reflects bookmarks saved
        // earlier or from other screens: no matching row gives an empty star, one or more rows
        // give a filled star.
        String selectQuery="select Idiom from IdiomSet where Idiom =?";
        Cursor cursor=dbase.rawQuery(selectQuery,new String[]{wordString});
        if(cursor.getCount()==0){
            bookmarkButton.setImageResource(R.drawable.ic_action_star);
            bookmarked=false;
        }
        else{
            bookmarkButton.setImageResource(R.drawable.ic_action_star_select);
            bookmarked=true;
        }
        // The cursor is closed right after its count is read.
        cursor.close();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        try {
            // Forwards results so the billing helper can finish a purchase flow started by the
            // remove-ads button; if that throws, it shows its own error message.
            iab.onActivityResult(requestCode, resultCode, data);
        }catch(Exception e){
            iab.complain("Sorry could not start this service!!");
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses are counted in a static counter shared with DailyDoseActivity, but only
        // while no interstitial has been shown yet, past doses are not bought and ads are on. E.g.
        // the first press makes count 1 and does nothing; the second makes it 2 and tries the ad.
        if(!DailyDoseActivity.adLoaded && !iab.isPastPurchased && !iab.isAdsReallyDisabled) {
            DailyDoseActivity.count++;
            if (DailyDoseActivity.count >= 2) {
                try {
                    if (MainActivity.interstitialAd != null) {
                        // The counter resets and adLoaded is set only when an ad was actually
                        // loaded before it is shown. Otherwise the count keeps growing and every
                        // later press tries again.
                        if (MainActivity.interstitialAd.isLoaded()) {
                            DailyDoseActivity.count=0;
                            DailyDoseActivity.adLoaded=true;
                        }
                        MainActivity.interstitialAd.show();
                        // After 100 ms a new interstitial is requested, so the next attempt has
                        // one to show.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build());
                            }
                        }, 100);
                    }
                }catch (Exception e){}
            }

        }
        // Every path still ends in the normal back behaviour, so the screen closes whether or not
        // an ad appeared.
        super.onBackPressed();
    }

    /**
     * Click handler for a layout back button, routed through the same ad logic as the system back
     * key.
     */
    public void onBackClick(View view){onBackPressed();}
}
