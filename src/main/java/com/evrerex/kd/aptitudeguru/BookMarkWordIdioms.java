/*
 * Shows bookmarked words or idioms one at a time, lets the user step through them, delete the
 * shown entry, or hear it read aloud, and shows ads unless ads are disabled. onCreate copies every
 * row of the chosen table into two parallel lists: word holds the display text and arrId holds the
 * row ids. It then wires the buttons, starts text-to-speech and the banner ad, and calls set() to
 * draw the entry at currWord. The button handlers change currWord, and the delete handler also
 * changes totalWord and both lists; each handler then calls set(). word, arrId and totalWord must
 * stay the same length for set() and delete to index them safely.
 */
package com.evrerex.kd.aptitudeguru;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BookMarkWordIdioms extends AppCompatActivity {
    TextView quesNumber;
    LinearLayout prev,next,delete,home;
    ImageButton prevImage,nextImage,voice;
    /**
     * totalWord is the number of loaded entries, and currWord is a zero-based index into word and
     * arrId that set() expects to lie in 0..totalWord-1.
     */
    int totalWord, currWord;
    /**
     * Each entry is the row's text and its Description joined by '#'; set() splits on '#' and
     * shows part 0 as the word and part 1 as the description.
     */
    ArrayList<String> word;
    /**
     * Row id for the entry at the same index in word; the delete handler uses it to find the row
     * to remove.
     */
    ArrayList<Integer> arrId;
    TextView wordText,description;
    TextView heading;
    TextToSpeech t1;
    InAppBilling iab;
    String TABLE_NAME;

    AdView mAdView;
    /**
     * Set in onCreate from whether any activity answers the text-to-speech data check; false makes
     * the voice button show the install dialog.
     */
    boolean ttsEnginePresent = true;
    /**
     * Written by the TTS onInit callback, which runs after the engine starts, so it stays true
     * until then.
     */
    boolean ttsEngineLanguagePresent = true;
    boolean googleEnginePresent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reset before super.onCreate; it is set again below from the saved state, if there is
        // any.
        currWord = 0;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_mark_word_idioms);
        iab = InAppBilling.getInstance(this);
        final BookmarkedWordIdiomDatabase bq = new BookmarkedWordIdiomDatabase(this);
        googleEnginePresent=isAppInstalled(this,"com.google.android.tts");
        prevImage = findViewById(R.id.previousImage);
        nextImage =findViewById(R.id.nextImage);
        wordText = findViewById(R.id.word);
        heading = findViewById(R.id.heading);
        description = findViewById(R.id.description);
        voice = findViewById(R.id.voice);
        Cursor cursor;
        // The "Word_Idiom" extra defaults to 1; 1 selects the word table and any other value
        // selects the idiom table. TABLE_NAME remembers the choice for the delete SQL.
        int flag = getIntent().getIntExtra("Word_Idiom",1);
        if(flag==1)
        {
            cursor = bq.getAllWords();
            TABLE_NAME = BookmarkedWordIdiomDatabase.TABLE_NAME_WORD;
            heading.setText("WORDS");
        }
        else
        {
            cursor = bq.getAllIdioms();
            TABLE_NAME = BookmarkedWordIdiomDatabase.TABLE_NAME_IDIOM;
            heading.setText("IDIOMS");
        }
        // The helper's cursor is already moved to its first row, so the loop below starts at row
        // 0. On an empty table isAfterLast is already true, the loop does not run, and totalWord
        // is 0.
        totalWord = cursor.getCount();
        word = new ArrayList<>();
        arrId = new ArrayList<>();
        while(!cursor.isAfterLast())
        {
            // The query is "select rowid _id,*", so column 0 is the rowid, column 1 the table's
            // _id, column 2 the Word or Idiom text and column 3 the Description. For example, Word
            // "Abate" with Description "to lessen" becomes "Abate#to lessen".
            word.add(cursor.getString(2)+"#"+cursor.getString(3));
            arrId.add(cursor.getInt(0));
            cursor.moveToNext();
        }
        cursor.close();
        // Main-thread handler the next button uses to delay reloading the interstitial.
        Handler h = new Handler(Looper.getMainLooper());
        quesNumber = findViewById(R.id.questionNumber);
        prev = findViewById(R.id.prev);
        next = findViewById(R.id.next);
        delete = findViewById(R.id.delete);
        home = findViewById(R.id.home);
        // Restores the index saved under "CURRENT_WORD" after a configuration change; a fresh
        // start begins at the first entry.
        if(savedInstanceState==null)
            currWord=0;
        else
            currWord=savedInstanceState.getInt("CURRENT_WORD");

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at the last entry, so currWord never reaches totalWord.
                if(currWord<totalWord-1)
                {
                    currWord++;
                    // countAds is a static counter in MainActivity. After 10 forward steps without
                    // ads disabled, an interstitial is shown. The counter resets only if the ad
                    // reports loaded before it is shown, and a new ad is requested 100 ms later.
                    MainActivity.countAds++;
                    if(MainActivity.countAds>=10&&!iab.isAdsReallyDisabled)
                    {
                        try
                        {
                            if(MainActivity.interstitialAd!=null){
                                if(MainActivity.interstitialAd.isLoaded())
                                    MainActivity.countAds=0;
                                MainActivity.interstitialAd.show();
                                h.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        MainActivity.interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("046D144E9D52CCC7805942A2BDABEB00").build());
                                    }
                                },100);
                            }

                        }catch (Exception e)
                        {

                        }
                    }
                    set();
                }
            }
        });
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at the first entry, so currWord never goes below zero.
                if(currWord>0)
                {
                    currWord--;
                    set();
                }
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(BookMarkWordIdioms.this, R.style.AlertDialogTheme2);

                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                //Yes button clicked
                                SQLiteDatabase db=bq.getWritableDatabase();
                                db.beginTransaction();
                                // Deletes the row by the id stored at currWord, in the table
                                // chosen in onCreate. The in-memory lists are updated only after
                                // this, so the database row goes first.
                                db.execSQL("DELETE FROM "+TABLE_NAME+" WHERE _id="+String.valueOf(arrId.get(currWord)));
                                db.setTransactionSuccessful();
                                db.endTransaction();
                                Toast toast = Toast.makeText(BookMarkWordIdioms.this, " ", Toast.LENGTH_SHORT);
                                View v = getLayoutInflater().inflate(R.layout.toast_layout, findViewById(R.id.customToast));
                                Button toastText = v.findViewById(R.id.toast_text);
                                toastText.setText("Removed from bookmarks!!");
                                toast.setView(v);
                                toast.show();
                                // currWord is an int, so for arrId (a list of Integer) this also
                                // calls remove by index, not remove by value.
                                word.remove(currWord);
                                arrId.remove(currWord);
                                // totalWord still holds the count from before the delete. A value
                                // of 1 means the list is now empty, so the screen closes instead
                                // of calling set() on an empty list.
                                if(totalWord==1)
                                {
                                    onBackPressed();
                                }
                                else
                                {
                                    // If the last entry was deleted, the index steps back. For
                                    // example, with totalWord 3 and currWord 2, currWord becomes 1
                                    // and totalWord becomes 2. When a middle entry is deleted,
                                    // currWord stays the same and now points at the entry that
                                    // followed it.
                                    if(totalWord-1==currWord)
                                        currWord--;
                                    totalWord--;
                                    set();
                                }
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                //No button clicked
                                break;
                        }
                    }
                };
                builder.setTitle("Confirm");
                builder.setMessage("Are you sure you want to remove it from bookmarks?").setNegativeButton("No", dialogClickListener).setPositiveButton("Yes", dialogClickListener).show();
            }
        });
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CLEAR_TOP removes the activities above an existing MainActivity in the task, so
                // Home returns to it instead of stacking a new copy.
                Intent home = new Intent(BookMarkWordIdioms.this,MainActivity.class);
                home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(home);
            }
        });
        // mAdView is assigned only in this branch, so it stays null when ads are disabled; the
        // lifecycle methods below check for that. The banner is requested 500 ms later, shown when
        // it loads and hidden if it fails.
        if(!iab.isAdsReallyDisabled) {
            Handler handler = new Handler();
            mAdView=findViewById(R.id.nativeAdView);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice("046D144E9D52CCC7805942A2BDABEB00")
                            .build();
                    mAdView.loadAd(adRequest);
                    mAdView.setAdListener(new AdListener(){
                        @Override
                        public void onAdLoaded() {
                            mAdView.setVisibility(View.VISIBLE);
                            super.onAdLoaded();
                        }
                        @Override
                        public void onAdFailedToLoad(int errorCode){
                            mAdView.setVisibility(View.GONE);
                        }
                    });
                }
            },500);
        }
        try{
            // Binds to the Google engine by package name when DailyDoseActivity reports it is
            // present; otherwise the system default engine is used. Both branches set English at
            // rate 0.9 and record whether English is available.
            if(DailyDoseActivity.googleEnginePresent){
                t1=new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        if(status != TextToSpeech.ERROR) {
                            try{
                                t1.setLanguage(Locale.ENGLISH);
                                t1.setSpeechRate(0.9f);
                                int result = t1.isLanguageAvailable(Locale.ENGLISH);
                                // LANG_AVAILABLE or a country-level result counts; any other
                                // result counts as the language being missing and leads to the
                                // install dialog.
                                if(result>=TextToSpeech.LANG_AVAILABLE){
                                    ttsEngineLanguagePresent = true;
                                }else {
                                    ttsEngineLanguagePresent = false;
                                }

                            }catch (Exception e){

                            }
                        }
                    }
                }, "com.google.android.tts");
            }else {
                t1 = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        if (status != TextToSpeech.ERROR) {
                            try{
                                t1.setLanguage(Locale.ENGLISH);
                                t1.setSpeechRate(0.9f);
                                int result = t1.isLanguageAvailable(Locale.ENGLISH);
                                if(result>=TextToSpeech.LANG_AVAILABLE){
                                    ttsEngineLanguagePresent = true;
                                }else {
                                    ttsEngineLanguagePresent = false;
                                }
                            }catch (Exception e){

                            }

                        }
                    }
                });
            }

            voice.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    try{
                        // Speaks only when an engine exists and English is available. Either
                        // missing piece shows the same install dialog, whose INSTALL button opens
                        // the store page for the Google TTS package. QUEUE_FLUSH cuts off any
                        // speech still playing, and the spoken text is the upper-cased word shown
                        // on screen.
                        if(ttsEnginePresent){
                            if(ttsEngineLanguagePresent){
                                t1.speak(wordText.getText().toString(),TextToSpeech.QUEUE_FLUSH,null);
                            }else {
                                final Dialog dialog = new Dialog(BookMarkWordIdioms.this,R.style.AlertDialogTheme);
                                dialog.setContentView(R.layout.dialog_buy_past_dose);
                                TextView hintText = dialog.findViewById(R.id.hint_text);
                                hintText.setText("You need to install the Google TTS Engine to use this feature.\nAfter that make sure to RESTART the app." +
                                        "\n\nEven after that if you face the problem then feel free to hit the CONTACT US button. We will be happy to help you.");
                                Button laterButton = dialog.findViewById(R.id.laterButton);
                                Button buyButton = dialog.findViewById(R.id.buyButton);
                                buyButton.setText("INSTALL");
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
                                        try{
                                            Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.google.android.tts"));
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK |
                                                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                            startActivity(intent);
                                        }catch (Exception e){

                                        }
                                    }
                                });
                                dialog.show();
                            }
                        }else {
                            final Dialog dialog = new Dialog(BookMarkWordIdioms.this,R.style.AlertDialogTheme);
                            dialog.setContentView(R.layout.dialog_buy_past_dose);
                            TextView hintText = dialog.findViewById(R.id.hint_text);
                            hintText.setText("You need to install the Google TTS Engine to use this feature.\nAfter that make sure to RESTART the app." +
                                    "\n\nEven after that if you face the problem then feel free to hit the CONTACT US button. We will be happy to help you.");
                            Button laterButton = dialog.findViewById(R.id.laterButton);
                            Button buyButton = dialog.findViewById(R.id.buyButton);
                            buyButton.setText("INSTALL");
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
                                    try{
                                        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.google.android.tts"));
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK |
                                                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                        startActivity(intent);
                                    }catch (Exception e){

                                    }
                                }
                            });
                            dialog.show();
                        }
                    }catch (Exception e){

                    }

                }
            });//end setOnClickListener

            // Any package with an activity for ACTION_CHECK_TTS_DATA counts as a TTS engine. This
            // runs before onCreate returns, so ttsEnginePresent is set before any tap can reach
            // the voice listener. Any exception during TTS setup marks the engine as missing.
            List<String> packages= new ArrayList<String>();
            Intent checkIntent = new Intent();
            checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
            List<ResolveInfo> list = getPackageManager().queryIntentActivities(checkIntent, 0);
            for (ResolveInfo info : list) {
                packages.add(info.activityInfo.packageName);
            }
            if(packages.size()==0){
                ttsEnginePresent= false;
            }else {
                ttsEnginePresent = true;
            }
        }catch (Exception e){
            ttsEnginePresent = false;
        }


        // An empty table leaves nothing for set() to show, so the screen closes, as it does when
        // the last bookmark is deleted.
        if(totalWord==0)
            onBackPressed();
        else
            set();
    }

    /** Called when leaving the activity */
    @Override
    public void onPause() {
        // mAdView is null when ads are disabled.
        if(mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }
    /** Called when returning to the activity */
    @Override
    public void onResume() {
        super.onResume();
        if(mAdView != null) {
            mAdView.resume();
        }
    }

    /** Called before the activity is destroyed */
    @Override
    public void onDestroy() {
        if(mAdView != null) {
            mAdView.destroy();
        }
        // t1 stays null if TTS setup threw before it was assigned. stop() ends any speech in
        // progress before shutdown() releases the engine.
        if(t1!=null){
            t1.stop();
            t1.shutdown();
        }
        try {
            iab.onDestroy();
        }catch (Exception e){

        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back under the same key in onCreate.
        outState.putInt("CURRENT_WORD",currWord);
    }
    /**
     * Draws the entry at currWord. Prev is disabled at index 0 and next at the last index, and the
     * counter is one-based. For example, currWord 0 and totalWord 4 show "1/4" with prev inactive;
     * when totalWord is 1, both arrows are inactive. The caller must ensure totalWord > 0.
     */
    void set()
    {
        if(currWord==0)
        {
            prev.setClickable(false);
            prevImage.setImageResource(R.drawable.ic_arrow_back_inactive);
        }
        else
        {
            prev.setClickable(true);
            prevImage.setImageResource(R.drawable.ic_arrow_back);
        }
        if(currWord==totalWord-1)
        {
            next.setClickable(false);
            nextImage.setImageResource(R.drawable.ic_arrow_forward_inactive);
        }
        else
        {
            next.setClickable(true);
            nextImage.setImageResource(R.drawable.ic_arrow_forward);
        }
        quesNumber.setText((currWord+1)+"/"+totalWord);
        String s[] = word.get(currWord).split("#");
        wordText.setText(s[0].toUpperCase());
        description.setText(s[1]);
    }
    /**
     * Returns the package's enabled flag when it is installed, and false when the package manager
     * does not know the name.
     */
    public boolean isAppInstalled(Context context, String packageName) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, 0);
            return applicationInfo.enabled;
        }
        catch (PackageManager.NameNotFoundException e) {
            return false;

        }
    }
    public void onBackClick(View view){
        onBackPressed();
    }
}
