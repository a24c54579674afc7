/*
 * Shows a five-question multiple-choice quiz loaded from one Firebase Realtime Database node,
 * which the launching intent chooses. onStart attaches a listener that reads the node's GkQuiz
 * string, takes the database offline and parses the string into the ques array through
 * setUpQuestionScreen. The loading spinner's cancel listener then either leaves the screen or
 * calls set() to render the question at currQues. Prev and next move currQues and re-render the
 * screen, while check() colours the tapped option and the correct option once per shown question.
 * Banner and interstitial ads are skipped when the billing helper reports ads disabled.
 */
package com.evrerex.kd.aptitudeguru;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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

public class GKQuizActivity extends AppCompatActivity {
    /**
     * Filled by setUpQuestionScreen; each entry stays null until the database read succeeds.
     */
    Question[] ques;
    TextView txtQues;
    ImageButton prevImage, nextImage, solutionImage, bookmarkImage;
    TextView quesNumber;
    /**
     * currQues is the zero-based index on screen, kept within 0..totalQues-1 by the navigation
     * handlers and saved across recreation.
     */
    int currQues, totalQues;
    LinearLayout prev, next, hint_b, solution_b, home;
    Button optA, optB, optC, optD, answer, titleButton;
    ProgressDialog progressDialog;
    /**
     * attemptedFlag blocks a second answer on the current question, testLoaded tells the spinner's
     * cancel listener whether to render or leave, and adLoaded lets set() show the banner again.
     */
    boolean attemptedFlag, bookmarked,testLoaded,adLoaded;
    AdView mAdView;

    DatabaseReference rootRef, dailyDose, gkQuiz;
    ValueEventListener listener;
    int dailyDoseNumber;
    InAppBilling iab;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mcqquestion_container);

        rootRef = FirebaseDatabase.getInstance().getReference();
        dailyDoseNumber = getIntent().getIntExtra("dailyDoseNumber", 0);

        // The intent extra picks the node: 0 or absent reads "Daily dose", -1 reads "Daily dose2",
        // and any other value n reads pastDose/dailyDose plus n, so 3 gives pastDose/dailyDose3.
        if (dailyDoseNumber == 0) {
            dailyDose = rootRef.child("Daily dose");
        } else if(dailyDoseNumber==-1){
            dailyDose = rootRef.child("Daily dose2");
        } else {
            dailyDose = rootRef.child("pastDose").child("dailyDose" + dailyDoseNumber);
        }

        // setUpQuestionScreen reads exactly this many questions, so the stored string needs at
        // least 40 fields.
        totalQues = 5;
        ques = new Question[totalQues];

        mAdView = findViewById(R.id.nativeAdView);

        //Initializing buttons
        prevImage = findViewById(R.id.previousImage);
        nextImage = findViewById(R.id.nextImage);
        solutionImage = findViewById(R.id.solutionImage);
        bookmarkImage = findViewById(R.id.bookmarkImage);
        prev = findViewById(R.id.prev);
        next = findViewById(R.id.next);
        hint_b = findViewById(R.id.hint);
        solution_b = findViewById(R.id.solution);

        txtQues = findViewById(R.id.quesText);
        txtQues.setMovementMethod(new ScrollingMovementMethod());
        home = findViewById(R.id.home);

        optA = findViewById(R.id.optA);
        optB = findViewById(R.id.optB);
        optC = findViewById(R.id.optC);
        optD = findViewById(R.id.optD);
        quesNumber = findViewById(R.id.questionNumber);
        titleButton = findViewById(R.id.titleQuestionSet);
        titleButton.setText("Daily GK Quiz");


        hint_b.setVisibility(View.GONE);
        solution_b.setVisibility(View.GONE);

        try{
            iab = InAppBilling.getInstance(GKQuizActivity.this);
        }catch (Exception e){

        }

        // After recreation the saved index is restored, so the same question comes back once the
        // data loads.
        if (savedInstanceState == null) {
            currQues = 0;
        } else {
            currQues = savedInstanceState.getInt("CURRENT_QUESTION");
        }

        //set action of buttons
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at the last index, so with five questions currQues never goes past 4.
                if (currQues < totalQues - 1) {
                    currQues++;
                    // The counter lives on MainActivity, so forward moves on other screens count
                    // too; at ten or more an interstitial is attempted.
                    MainActivity.countAds++;
                    if(MainActivity.countAds>=10&&!iab.isAdsReallyDisabled) {

                        try {
                            if (MainActivity.interstitialAd != null) {
                                // The counter resets only when an ad was ready, so an unloaded ad
                                // makes the next forward move try again.
                                if (MainActivity.interstitialAd.isLoaded()) {
                                    MainActivity.countAds = 0;
                                }
                                MainActivity.interstitialAd.show();
                                // A new interstitial is requested 100 ms later on the main thread,
                                // so a later show has an ad to display.
                                new Handler(Looper.getMainLooper()).postDelayed(
                                        new Runnable() {

                                            public void run() {

                                                MainActivity.interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("046D144E9D52CCC7805942A2BDABEB00").build());

                                            }
                                        }, 100);
                            }
                        } catch (Exception e) {

                        }
                    }
                    set();
                }
            }
        });

        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currQues > 0) {
                    currQues--;
                    set();
                }
            }
        });


        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CLEAR_TOP returns to an existing MainActivity and removes the activities above
                // it instead of stacking a new one.
                Intent intent = new Intent(GKQuizActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });


        set();

        // Banner Ad
        if(!iab.isAdsReallyDisabled) {
            // The banner request waits 500 ms, and its listener makes the view visible only after
            // an ad arrives.
            Handler handler = new Handler();
            mAdView = findViewById(R.id.nativeAdView);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AdRequest adRequest = new AdRequest.Builder().addTestDevice("046D144E9D52CCC7805942A2BDABEB00").build();
                    mAdView.loadAd(adRequest);
                    mAdView.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            // Recorded so that later set() calls keep the banner visible.
                            adLoaded = true;
                            mAdView.setVisibility(View.VISIBLE);
                            super.onAdLoaded();
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                        }
                    });
                }
            },500);
        }
        // Banner ads ends

        progressDialog = new ProgressDialog(this, R.style.LoadingDialogTheme);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        // Touches outside cannot dismiss the spinner, but the back key still cancels it and
        // triggers the listener below.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling before any quiz has loaded, whether by the back key or a failed read,
                // leaves the screen; after a load it renders the current question.
                if(!testLoaded){
                    onBackPressed();
                }
                else{
                    set();
                }

            }
        });

    }

    //Override stuff for admob
    @Override
    public void onPause() {
        // Pausing and resuming the banner with the activity keeps it from refreshing while the
        // activity is paused.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        try {
            iab.onDestroy();
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    //Save ques number onInstanceState
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key that onCreate reads back.
        outState.putInt("CURRENT_QUESTION", currQues);

    }

    @Override
    public void onStart() {
        super.onStart();

        //retrieve the quiz questions from firebase, online again after an earlier load went offline
        FirebaseDatabase.getInstance().goOnline();
        // Registered on every start and removed in onStop, so each started period holds one
        // listener.
        listener = dailyDose.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Only the GkQuiz child of the dose node is used, and its value holds the whole
                // quiz as one '~'-separated string.
                dataSnapshot = dataSnapshot.child("GkQuiz");
                // A dose without a quiz is taken as a failed read.
                if (dataSnapshot.getValue(String.class) == null) {
                    onCancelled(null);
                    return;
                }
                // Set before the spinner is cancelled, so its cancel listener renders the quiz
                // instead of closing the screen.
                testLoaded=true;
                if(progressDialog!=null){
                    progressDialog.cancel();
                }
                // Disconnects the shared database instance once the quiz is read; onStart
                // reconnects it.
                FirebaseDatabase.getInstance().goOffline();
                setUpQuestionScreen(dataSnapshot.getValue(String.class));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Not loaded, so the spinner's cancel listener closes the screen.
                if(progressDialog!=null){
                    progressDialog.cancel();
                }
                Toast.makeText(GKQuizActivity.this, R.string.ERROR_OCCURRED, Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void onStop() {
        super.onStop();
        // onStart listens again.
        dailyDose.removeEventListener(listener);
    }

    /*extract data from string and place it in the activity*/
    public void setUpQuestionScreen(String str) {
        String[] iniStr = str.split("~");

        // each question takes 8 fields; the fifth option entry is the correct answer
        for (int i = 0, pointer = 0; i < totalQues; i++, pointer += 8) {
            // Question i starts at field 8*i. For i=1, fields 8, 9 and 10 go to the Question
            // constructor, 11-14 are options A-D and 15 is the correct text. A string with fewer
            // than 40 fields throws ArrayIndexOutOfBoundsException.
            String[] optAns = {iniStr[pointer + 3], iniStr[pointer + 4], iniStr[pointer + 5], iniStr[pointer + 6], iniStr[pointer + 7]};
            ques[i] = new Question(iniStr[pointer], optAns, iniStr[pointer + 1], iniStr[pointer + 2]);
        }
    }

    //set() updates the screen to show the question at currQues
    void set() {
        // set() also runs before the data arrives; the null entry then throws, the catch swallows
        // the exception and the screen stays unchanged.
        try {
            txtQues.setText(ques[currQues].getQuestion());
            txtQues.scrollTo(0, 0);

            //setting or disabling the prev next buttons
            if (currQues == 0) {
                prev.setClickable(false);
                prevImage.setImageResource(R.drawable.ic_arrow_back_inactive);
            } else {
                prev.setClickable(true);
                prevImage.setImageResource(R.drawable.ic_arrow_back);
            }
            if (currQues == totalQues - 1) {
                next.setClickable(false);
                nextImage.setImageResource(R.drawable.ic_arrow_forward_inactive);
            } else {
                next.setClickable(true);
                nextImage.setImageResource(R.drawable.ic_arrow_forward);
            }


            // The number is shown one-based, so index 2 reads 3/5.
            quesNumber.setText((currQues + 1) + "/" + totalQues);

            //mark the question as unattempted
            attemptedFlag = false;

            //retrieve optionAnswers
            String[] optionAnswer = ques[currQues].getAns();

            // Index 4 holds the correct answer text and is never displayed; only indices 0-3
            // become buttons.
            String[] temp = {"A. " + optionAnswer[0], "B. " + optionAnswer[1], "C. " + optionAnswer[2], "D. " + optionAnswer[3]};

            optA.setText(temp[0]);
            optB.setText(temp[1]);
            optC.setText(temp[2]);
            optD.setText(temp[3]);

            //if first option is also the correct answer
            if (optionAnswer[0].equals(optionAnswer[4])) {
                // The comparison is exact and case-sensitive text, tried in the order A, B, C; if
                // two options equal the answer, the earlier letter wins.
                answer = optA;
            }

            //if second option is the correct answer
            else if (optionAnswer[1].equals(optionAnswer[4])) {
                answer = optB;
            }
            //if third option is the correct answer
            else if (optionAnswer[2].equals(optionAnswer[4])) {
                answer = optC;
            }
            //if fourth option is the correct answer
            else {
                // Reached whenever A, B and C all differ from the answer text, so D is marked
                // correct without a comparison of its own.
                answer = optD;
            }

            //reset all buttons to normal
            optA.setBackgroundResource(R.drawable.normal_options);
            optB.setBackgroundResource(R.drawable.normal_options);
            optC.setBackgroundResource(R.drawable.normal_options);
            optD.setBackgroundResource(R.drawable.normal_options);
            // Shows the banner again after each redraw once an ad has loaded.
            if (adLoaded) {
                mAdView.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.getMessage();
        }
    }

    // called when one of the four mcq buttons is clicked
    public void check(View view) {
        // Allows one answer per displayed question; set() clears the flag when the question
        // changes.
        if (!attemptedFlag) {
            // The cast requires a Button; any other view passed here throws ClassCastException.
            Button selectedOption = (Button) view;
            attemptedFlag = true;

            //if wrong option is selected
            if (!selectedOption.equals(answer)) {
                // Buttons are compared as objects, so the result depends on answer holding the
                // button instance that set() chose.
                selectedOption.setBackgroundResource(R.drawable.options_butt_wrong);
            }
            //show the correct answer
            answer.setBackgroundResource(R.drawable.options_butt_right);

        }
    }

    /**
     * Runs the normal back behaviour, which leaves this activity.
     */
    public void back(View view) {
        onBackPressed();
    }
}
