/*
 * Runs a timed ten-question multiple-choice test for the topic title passed in the launching
 * intent. onCreate derives two data names from the title, and readFiles decodes both, parses their
 * questions and places five random entries from each into ques, alternating between the two
 * sources. set() redraws the screen from the shared fields currQues, ques, scoreArrayButton and
 * correctAns, while check records each tapped option. Submitting or the countdown reaching zero
 * sets testCompleted and calls showResult; after that, set() colours right and wrong picks and the
 * solution pane becomes available. onSaveInstanceState and the restore branch of onCreate carry
 * questions, picks, marks, time and completion across recreation.
 */
package com.evrerex.kd.aptitudeguru;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TestActivity extends AppCompatActivity {

    TextView timer;
    TextView txtQues;
    TextView quesNumber;
    LinearLayout prev;
    LinearLayout next;
    LinearLayout solution_b;
    LinearLayout hint_b;
    LinearLayout home;

    ImageButton prevImage;
    ImageButton nextImage;
    ImageButton bookmarkImage;
    ImageButton solutionImage;

    /**
     * Index into ques of the question on screen; the next and prev handlers keep it between 0 and
     * totalQues - 1.
     */
    int currQues;
    int totalQues;

    ScrollView sv;

    AdView mAdView;
    boolean adLoaded;
    Dialog exitBuilder;

    /**
     * Ten questions, filled by readFiles on a fresh start or rebuilt from the saved Parcelable
     * array; set() reads the entry at currQues.
     */
    Question[] ques;
    String fileName;
    String mediumFile;
    String miscFile;
    Button optA;
    Button optB;
    Button optC;
    Button optD;
    /**
     * The option button whose text equals the correct-answer entry of the current question; set()
     * recomputes it on every redraw and check compares the tapped button against it.
     */
    Button answer;
    Button submit;
    Dialog submitBuilder;
    Button titleButton;

    Fragment engSolutionFragment;
    Fragment hindiSolutionFragment;

    static String KEY = "com.example.anew.dhondu.SETNAME";
    String title;
    /**
     * Each timer tick runs and reposts itself only while this is true, so clearing it ends the
     * tick chain.
     */
    boolean timerRunning = true;
    /** Runs the timer ticks, so that onPause can drop the one already queued. */
    final Handler timerHandler = new Handler();
    SolutionViewPagerAdapter solutionViewPagerAdapter;
    ViewPager view_pager;
    /**
     * Tab labels handed to the adapter together with Numboftabs; page 0 is read as the English
     * solution fragment and page 1 as the Hindi one.
     */
    CharSequence Titles[] = {"English", "Hindi"};
    int Numboftabs = 2; //Number Of Tabs of the ViewPager

    /**
     * Index of the tab whose label is currently white; onPageSelected dims this one before
     * brightening the new one.
     */
    int currPos = 0;
    String hindiSolution;
    String englishSolution;

    /**
     * Minutes and seconds split from remainingTime for display, e.g. 1185 gives 19 and 45, shown
     * as "19 : 45".
     */
    int min;
    int seconds;
    /**
     * Seconds left in the test; being static, it is shared by every instance of this activity. A
     * fresh test starts it at 1200.
     */
    static int remainingTime;

    /**
     * True while the solution container is shown; prev then closes the solution by calling set()
     * instead of moving back a question.
     */
    boolean solutionOpenFlag;
    boolean attemptedFlag;

    AdRequest adRequest2;
    InAppBilling iab;
    /**
     * True from a fresh start until the intro dialog is cancelled, so onResume does not start the
     * countdown while the intro is still up.
     */
    boolean activity_first_time = false;
    boolean testCompleted;

    /**
     * Per question, the option button the user picked, or null if none; onSaveInstanceState
     * encodes it as 0 to 4.
     */
    Button[] scoreArrayButton = new Button[10];
    /**
     * Per question mark: -1 unattempted, 0 wrong, 1 right; check writes it and showResult counts
     * it.
     */
    int[] correctAns = new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_test);

        // Looked up again before loading an ad further down; the lifecycle methods and set() use
        // this reference directly.
        mAdView = findViewById(R.id.nativeAdView);
        prevImage = findViewById(R.id.previousImage);
        nextImage = findViewById(R.id.nextImage);
        solutionImage = findViewById(R.id.solutionImage);
        bookmarkImage = findViewById(R.id.bookmarkImage);

        solutionViewPagerAdapter = new SolutionViewPagerAdapter(getSupportFragmentManager(), Titles, Numboftabs);
        view_pager = findViewById(R.id.solution_view_pager);
        view_pager.setAdapter(solutionViewPagerAdapter);

        PagerSlidingTabStrip pagerSlidingTabStrip = findViewById(R.id.solution_tabstrip);
        pagerSlidingTabStrip.setViewPager(view_pager);

        pagerSlidingTabStrip.setIndicatorHeight(7);
        pagerSlidingTabStrip.setIndicatorColor(Color.WHITE);
        pagerSlidingTabStrip.setBackgroundColor(getResources().getColor(R.color.mainColor));
        pagerSlidingTabStrip.setDividerColor(Color.TRANSPARENT);
        // The strip's first child is the row of tab labels; the first label starts white because
        // page 0 is shown first.
        final LinearLayout view = (LinearLayout) pagerSlidingTabStrip.getChildAt(0);
        ((TextView) view.getChildAt(0)).setTextColor(Color.WHITE);
        pagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                ((TextView) view.getChildAt(currPos)).setTextColor(Color.parseColor("#96ffffff"));
                ((TextView) view.getChildAt(i)).setTextColor(Color.WHITE);
                currPos = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Fragments kept so the solution handler can fill their text views; those views only exist
        // once the pager has built the fragments.
        engSolutionFragment = solutionViewPagerAdapter.getItem(0);
        hindiSolutionFragment = solutionViewPagerAdapter.getItem(1);


        try{
            iab = InAppBilling.getInstance(this);
        } catch (Exception e){

        }

        Intent intent = getIntent();
        totalQues = 10;
        testCompleted = false;

        // Builds the data names from the title, e.g. "Time & Work" becomes "Time Work", then
        // "Time_Work", then "time_work", giving "time_work_medium" and "time_work_miscellaneous".
        title = intent.getStringExtra(MCQQuestionContainer.KEY);
        fileName = title.replace("& ", "");
        fileName = fileName.replace(" ", "_");
        fileName = fileName.toLowerCase();
        mediumFile = fileName + "_medium";
        miscFile = fileName + "_miscellaneous";

        timer = findViewById(R.id.timer);
        submit = findViewById(R.id.submit);
        quesNumber = findViewById(R.id.questionNumber);

        prev = findViewById(R.id.prev);
        next = findViewById(R.id.next);

        hint_b = findViewById(R.id.hint);
        solution_b = findViewById(R.id.solution);

        txtQues = findViewById(R.id.quesText);
        txtQues.setMovementMethod(new ScrollingMovementMethod());

        optA = findViewById(R.id.optA);
        optB = findViewById(R.id.optB);
        optC = findViewById(R.id.optC);
        optD = findViewById(R.id.optD);

        // A null bundle means a new test; otherwise the state written by onSaveInstanceState is
        // restored.
        if (savedInstanceState == null) {
            currQues = 0;
            ques = new Question[10];
            activity_first_time = true;
            // Fills ques and calls set(), so question 1 is on screen under the intro dialog.
            readFiles(mediumFile, miscFile);

            // The countdown starts only when this intro dialog is cancelled, either by tapping its
            // hint text or by any other cancel.
            final Dialog dialog = new Dialog(this, R.style.AlertDialogTheme);
            dialog.setContentView(R.layout.dialog_test);
            dialog.show();
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    startTimer();
                    activity_first_time = false;
                }
            });
            TextView cancel_hint = dialog.findViewById(R.id.hint_text);
            cancel_hint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.cancel();
                }
            });

            // 1200 seconds matches the "20 : 00" label set next.
            remainingTime = 1200;
            timer.setText("20 : 00");
        } else {
            // Reads every key that onSaveInstanceState writes, so each one must be present in the
            // bundle.
            currQues = savedInstanceState.getInt("CURRENT_QUESTION");
            Parcelable[] parcelable_ar = savedInstanceState.getParcelableArray("QUESTION_SET");
            ques = new Question[10];
            for (int i = 0; i < 10; i++) {
                ques[i] = (Question) parcelable_ar[i];
            }
            correctAns = savedInstanceState.getIntArray("MARKS");

            int[] temp = savedInstanceState.getIntArray("SUBMITTED");

            testCompleted = savedInstanceState.getBoolean("TEST_COMPLETED");
            remainingTime = savedInstanceState.getInt("REMAINING_TIME");
            // Same split as the timer tick, e.g. 754 gives 12 and 34, shown as "12 : 34".
            min = remainingTime / 60;
            seconds = remainingTime % 60;
            timer.setText(String.format("%02d : %02d", min, seconds));
            activity_first_time = false;

            // A finished test shows the solution button in place of submit, as it does after the
            // result dialog is cancelled.
            if(testCompleted){
                submit.setVisibility(View.GONE);
                solution_b.setVisibility(View.VISIBLE);
            }

            // Index 0 means no option chosen, 1-4 map to options A-D
            Button[] tempButton = new Button[5];
            tempButton[0] = null;
            tempButton[1] = optA;
            tempButton[2] = optB;
            tempButton[3] = optC;
            tempButton[4] = optD;

            // Maps the saved codes back to buttons, e.g. a code of 3 restores optC as that
            // question's pick and 0 restores null.
            for(int i = 0;i < 10; i++){
                scoreArrayButton[i] = tempButton[temp[i]];
            }
            set();
        }

        // Stops at the last index, so currQues never passes totalQues - 1.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (currQues < totalQues - 1) {
                    currQues++;
                    set();
                }
            }
        });

        // While the solution is open, prev redraws the same question and closes the pane;
        // otherwise it steps back unless already at question 0.
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (solutionOpenFlag) {
                    set();
                } else if (currQues > 0) {
                    currQues--;
                    set();
                }
            }
        });

        // Toggles the solution pane: a second press hides it again.
        solution_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (solutionOpenFlag) {
                    hideSolutionScreen();
                    mAdView.setVisibility(View.VISIBLE);
                } else {
                    // Made clickable even on question 0 so that prev can close the pane;
                    // hideSolutionScreen disables it again there.
                    prev.setClickable(true);
                    // Until an ad has loaded, the ad view is hidden while the solution is shown.
                    if(!adLoaded){
                        mAdView.setVisibility(View.GONE);
                    }
                    prevImage.setImageResource(R.drawable.ic_arrow_back);

                    findViewById(R.id.solution_container).setVisibility(View.VISIBLE);
                    findViewById(R.id.questionContainer).setVisibility(View.INVISIBLE);

                    solutionOpenFlag = true;
                    solution_b.setSelected(true);
                    // Counts solution views; onBackPressed shows the interstitial only once this
                    // reaches 10.
                    MainActivity.countAds++;
                    // The fragment views can still be null if the pager has not created them yet;
                    // in that case the handler below retries the same updates once after 10 ms.
                    try {
                        ((TextView)engSolutionFragment.getView().findViewById(R.id.englishSolution)).setText(englishSolution);
                        ((TextView)hindiSolutionFragment.getView().findViewById(R.id.hindiSolution)).setText(hindiSolution);

                        ((ScrollView)engSolutionFragment.getView().findViewById(R.id.englishSolution).getParent()).scrollTo(0,0);
                        ((ScrollView)hindiSolutionFragment.getView().findViewById(R.id.hindiSolution).getParent()).scrollTo(0,0);

                    } catch (Exception e){
                        Log.e("Error", "Inside handlker");
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ((TextView)engSolutionFragment.getView().findViewById(R.id.englishSolution)).setText(englishSolution);
                                ((TextView)hindiSolutionFragment.getView().findViewById(R.id.hindiSolution)).setText(hindiSolution);

                                ((ScrollView)engSolutionFragment.getView().findViewById(R.id.englishSolution).getParent()).scrollTo(0,0);
                                ((ScrollView)hindiSolutionFragment.getView().findViewById(R.id.hindiSolution).getParent()).scrollTo(0,0);
                            }
                        }, 10);
                    }
                }
            }
        });

        // Each press builds a new confirm dialog; Yes ends the test and shows the result, No only
        // closes it.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                submitBuilder = new Dialog(TestActivity.this, R.style.AlertDialogTheme);
                submitBuilder.setContentView(R.layout.submit_dialog);

                Button exit = submitBuilder.findViewById(R.id.YesButton);
                final Dialog dialog = submitBuilder;
                exit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clearing timerRunning makes any tick already queued return without
                        // counting down.
                        testCompleted = true;
                        timerRunning = false;

                        dialog.cancel();
                        showResult();
                    }
                });

                Button cancel_button = submitBuilder.findViewById(R.id.NoButton);
                cancel_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                    }
                });

                submitBuilder.show();

            }
        });

        // Ad loading is skipped when the billing helper reports ads disabled, and is otherwise
        // delayed by 500 ms.
        Handler h = new Handler();
        if(!iab.isAdsReallyDisabled) {
            mAdView = findViewById(R.id.nativeAdView);
            h.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // The request carries a fixed test-device id string.
                    AdRequest adRequest = new AdRequest.Builder().addTestDevice("046D144E9D52CCC7805942A2BDABEB00").build();
                    mAdView.loadAd(adRequest);
                    mAdView.setAdListener(new AdListener() {

                        // adLoaded lets the solution handler keep the ad view visible once an ad
                        // is in.
                        @Override
                        public void onAdLoaded() {
                            adLoaded = true;
                            mAdView.setVisibility(View.VISIBLE);
                            super.onAdLoaded();
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                        }
                    });
                }
            }, 500);
        }
    }

    /**
     * Hides the solution pane without changing currQues or the ad-loaded state.
     */
    public void onClickBackSolution(View view){
        hideSolutionScreen();
    }

    /**
     * Ticks once a second on the main thread. Each call starts a new, independent chain, which
     * timerRunning or onPause ends.
     */
    public void startTimer() {
        timerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A tick queued before submit stops here.
                if (!timerRunning)
                    return;
                // Counts down one second per tick, e.g. 61 becomes 60 and shows "01 : 00";
                // reaching 0 ends the test.
                remainingTime--;
                if (remainingTime > 0) {
                    min = remainingTime / 60;
                    seconds = remainingTime % 60;
                    timer.setText(String.format("%02d : %02d", min, seconds));
                } else {
                    // The time-out path does what the submit Yes button does: it stops the chain,
                    // marks the test complete, shows a toast and then the result.
                    timerRunning = false;
                    testCompleted = true;
                    timer.setText("00 :00");
                    Toast toast = new Toast(TestActivity.this);
                    View v = getLayoutInflater().inflate(R.layout.toast_layout, findViewById(R.id.customToast));
                    toast.setView(v);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    Button toastText = v.findViewById(R.id.toast_text);
                    toastText.setBackgroundResource(R.drawable.toast_wrong);
                    toastText.setText("TIME OVER!!");
                    toast.show();
                    showResult();
                }

                // Reposts only while running, so the tick that reaches zero is the last one in its
                // chain.
                if (timerRunning) {
                    timerHandler.postDelayed(this, 1000);
                }
            }
        }, 1000);
    }

    @Override
    public void onBackPressed() {
        // Before completion, back asks for confirmation; afterwards it stops the timer, may show
        // an interstitial ad and leaves.
        if (!testCompleted) {
            DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int choice) {
                    switch (choice) {
                        case DialogInterface.BUTTON_POSITIVE:
                            TestActivity.super.onBackPressed();
                            break;

                        default:
                            break;
                    }
                }
            };
            // Reuses the submit dialog layout, replacing its hint text with the exit question.
            exitBuilder = new Dialog(this, R.style.AlertDialogTheme);
            exitBuilder.setContentView(R.layout.submit_dialog);
            final TextView cancel_text = exitBuilder.findViewById(R.id.hint_text);
            cancel_text.setText("Are you sure you want to exit the test ?");
            Button exit = exitBuilder.findViewById(R.id.YesButton);
            final Dialog dialog = exitBuilder;
            exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // Yes dismisses the dialog and performs the normal back action, leaving the
                    // test without a result.
                    TestActivity.super.onBackPressed();
                }
            });
            Button cancel_button = exitBuilder.findViewById(R.id.NoButton);
            cancel_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.cancel();
                }
            });

            exitBuilder.show();

        } else {
            // Ends any tick chain before leaving.
            timerRunning = false;
            try {
                // The interstitial is shown only when it exists, ads are not disabled and at least
                // 10 solutions were viewed; the counter resets only if an ad was loaded. A new ad
                // is requested 100 ms later on the main thread.
                if (MainActivity.interstitialAd != null &&
                        !iab.isAdsReallyDisabled && MainActivity.countAds >= 10
                        ) {

                    if (MainActivity.interstitialAd.isLoaded()) {
                        MainActivity.countAds = 0;
                    }
                    MainActivity.interstitialAd.show();
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                MainActivity.interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("046D144E9D52CCC7805942A2BDABEB00").build());
                            } catch (Exception e){

                            }

                        }
                    }, 100);

                }
                super.onBackPressed();
            } catch (Exception e){

            }
        }
    }


    @Override
    public void onPause() {
        // Pauses the ad view alongside the activity.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
        // Stops the tick chain, with its queued tick; onResume starts a new one.
        timerRunning = false;
        timerHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }

        // Restarts the countdown unless the test is over or the intro dialog is still open.
        // Setting timerRunning afterwards still works, because the first tick runs on the main
        // thread a second after this method returns.
        if (!testCompleted && !activity_first_time) {
            startTimer();
        }
        timerRunning = true;
    }

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }

        // Any exception from the billing helper's cleanup is ignored, so super.onDestroy still
        // runs.
        try {
            iab.onDestroy();
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("CURRENT_QUESTION", currQues);
        // Stored as a Parcelable array; the restore branch casts each element back to Question.
        outState.putParcelableArray("QUESTION_SET", ques);
        outState.putIntArray("MARKS", correctAns);
        outState.putInt("REMAINING_TIME", remainingTime);

        // Encodes each pick as 0 for none, 1 to 3 for A to C, and 4 for any other button, the
        // inverse of the tempButton table in onCreate.
        int[] temp = new int[10];

        for(int i = 0; i < 10 ; i++){
            Button b = scoreArrayButton[i];
            if (b == null){
                temp[i] = 0;
            } else if (b.equals(optA)) {
                temp[i] = 1;
            } else if (b.equals(optB)) {
                temp[i] = 2;
            } else if (b.equals(optC)) {
                temp[i] = 3;
            } else {
                temp[i] = 4;
            }
        }
        outState.putIntArray("SUBMITTED", temp);
        outState.putBoolean("TEST_COMPLETED", testCompleted);
    }

    void showResult() {
        Dialog finalDialog = new Dialog(this, R.style.AlertDialogTheme);
        finalDialog.setContentView(R.layout.result_dialog);

        Button correct = finalDialog.findViewById(R.id.no_of_correct);
        Button incorrect = finalDialog.findViewById(R.id.no_of_incorrect);
        Button unattempted = finalDialog.findViewById(R.id.no_of_unattempted);
        Button your_score = finalDialog.findViewById(R.id.score);

        int c = 0;
        int ic = 0;
        int unat = 0;

        // Any value other than 0 or 1 counts as unattempted, e.g. {1, 0, -1, -1, 1, -1, -1, -1,
        // -1, 1} gives 3 correct, 1 incorrect and 6 unattempted.
        for (int i = 0; i < correctAns.length; i++) {
            if (correctAns[i] == 0) {
                ic++;
            } else if (correctAns[i] == 1) {
                c++;
            } else {
                unat++;
            }
        }

        correct.setText("CORRECT : " + String.valueOf(c));
        incorrect.setText("INCORRECT : " + String.valueOf(ic));
        unattempted.setText("UNATTEMPTED : " + String.valueOf(unat));
        // The score counts only correct answers out of 10; wrong answers do not subtract.
        String scoreToShow = "YOUR SCORE : " + String.valueOf(c) + "/10";
        your_score.setText(scoreToShow);

        // Set here as well, so set() shows review colours whichever path led to the result.
        testCompleted = true;

        // Showing the dialog is skipped while the activity is finishing, e.g. when time runs out
        // as it closes.
        if (!isFinishing()) {
            finalDialog.show();
        }

        // Dismissing the result redraws the current question in review mode and swaps submit for
        // the solution button.
        finalDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                set();
                submit.setVisibility(View.GONE);
                solution_b.setVisibility(View.VISIBLE);
                Toast toast = new Toast(TestActivity.this);
                View v = getLayoutInflater().inflate(R.layout.toast_layout, findViewById(R.id.customToast));
                toast.setView(v);
                toast.setDuration(Toast.LENGTH_SHORT);
                Button toastText = v.findViewById(R.id.toast_text);
                toastText.setBackgroundResource(R.drawable.toast_correct);
                toastText.setText("You can review your answers");
                toast.show();
            }
        });
        // Closes the submit confirmation if it is still open, as it can be when the timer ends the
        // test.
        if (submitBuilder != null) {
            submitBuilder.cancel();
        }
    }

    void set() {
        // Resets the question text scroll and the solution state, and opens the English tab, for
        // every redraw.
        txtQues.setText(ques[currQues].getQuestion());
        txtQues.scrollTo(0,0);
        solution_b.setSelected(false);
        view_pager.setCurrentItem(0);

        // Disables prev on the first question and next on the last one, switching their arrow
        // icons to match.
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
        // Shows a 1-based position, e.g. currQues 4 gives "5/10".
        quesNumber.setText(String.valueOf(currQues + 1) + "/" + String.valueOf(totalQues));
        solutionOpenFlag = false;
        String[] ans = ques[currQues].getAns();
        optA.setText("A. " + ans[0]);
        optB.setText("B. " + ans[1]);
        optC.setText("C. " + ans[2]);
        optD.setText("D. " + ans[3]);

        // The fifth entry holds the text of the correct option
        if (ans[0].equals(ans[4])) {
            // If none of A to C match the fifth entry, D is taken as the answer without comparing
            // its text.
            answer = optA;
        } else if (ans[1].equals(ans[4])) {
            answer = optB;
        } else if (ans[2].equals(ans[4])) {
            answer = optC;
        } else {
            answer = optD;
        }

        // All options are reset before the stored pick is highlighted, so a pick from the previous
        // question does not stay highlighted.
        optA.setBackgroundResource(R.drawable.normal_options);
        optB.setBackgroundResource(R.drawable.normal_options);
        optC.setBackgroundResource(R.drawable.normal_options);
        optD.setBackgroundResource(R.drawable.normal_options);

        // Returns to the question view and hides the solution, as hideSolutionScreen does.
        mAdView.setVisibility(View.VISIBLE);
        findViewById(R.id.solution_container).setVisibility(View.INVISIBLE);
        findViewById(R.id.questionContainer).setVisibility(View.VISIBLE);
        englishSolution = ques[currQues].getEnglishSolution();
        hindiSolution = ques[currQues].getHindiSolution();

        // Highlights the option picked earlier for this question, if any.
        if(scoreArrayButton[currQues] != null) {
            scoreArrayButton[currQues].setBackgroundResource(R.drawable.testoptions);
        }
        // In review, the pick is coloured wrong first and the answer is coloured right after it,
        // so a correct pick ends up showing right. With no pick, the correct option is not
        // highlighted. The timer view is reused as a status label.
        if(testCompleted){
            if(scoreArrayButton[currQues] != null) {
                scoreArrayButton[currQues].setBackgroundResource(R.drawable.options_butt_wrong);
                answer.setBackgroundResource(R.drawable.options_butt_right);
            }

            timer.setTextColor(Color.parseColor("#FFFFFF"));

            if(correctAns[currQues] == 0){
                timer.setText("Incorrect  ");
                timer.setTextColor(Color.parseColor("#b71c1c"));
                timer.setBackgroundResource(R.drawable.options_butt_wrong);
            } else if(correctAns[currQues] == -1){
                timer.setText("Unattempted");
                timer.setTextColor(Color.parseColor("#f57f17"));
                timer.setBackgroundResource(R.drawable.testoptions);
            } else if(correctAns[currQues] == 1){
                timer.setText("Correct    ");
                timer.setTextColor(Color.parseColor("#2e7d32"));
                timer.setBackgroundResource(R.drawable.options_butt_right);
            }
        }
    }

    /**
     * Records a tap on an option; taps after the test is over are ignored.
     */
    public void check(View view) {

        if(!testCompleted) {
            Button b = (Button) view;
            // Clears the highlight of the earlier pick before the new one replaces it.
            if (scoreArrayButton[currQues] != null) {
                scoreArrayButton[currQues].setBackgroundResource(R.drawable.normal_options);
            }

            scoreArrayButton[currQues] = b;
            b.setBackgroundResource(R.drawable.testoptions);

            // Compares the tapped button against answer, set by the last set() call, and marks
            // this question right or wrong.
            if (b.equals(answer)) {
                correctAns[currQues] = 1;
            } else {
                correctAns[currQues] = 0;
            }
        }
    }

    /**
     * Unlike set(), this does not reload the question. On question 0 it disables prev again,
     * because opening the solution made it clickable.
     */
    public void hideSolutionScreen(){
        findViewById(R.id.solution_container).setVisibility(View.INVISIBLE);
        findViewById(R.id.questionContainer).setVisibility(View.VISIBLE);
        mAdView.setVisibility(View.VISIBLE);
        solution_b.setSelected(false);
        solutionOpenFlag = false;
        if(currQues == 0){
            prevImage.setImageResource(R.drawable.ic_arrow_back_inactive);
            prev.setClickable(false);
        }
    }

    public void readFiles(String file1, String file2) {
        try {

            String allData = Decryptor.decrypt(FileReaderUtility.read(this, file1));
            String[] singlePart = allData.split("\n");

            int sizeMedium = Integer.parseInt(singlePart[0]);
            Question[] qm = new Question[sizeMedium];
            // Each question spans five lines starting at line 2; the fifth line is skipped
            int i = 2;
            for (int j = 0; j < sizeMedium; j++, i++) {
                String ques = singlePart[i++].replace('|', '\n');
                String opt = singlePart[i++].replace('#', '√');
                // Options are split on commas; set() needs at least five fields, the fifth being
                // the correct option's text.
                String tempOpt[] = opt.split(",");
                String sol = singlePart[i++].replace('#', '√').replace('|', '\n').replace('@', '◈');

                String solHindi = singlePart[i].replace('#', '√').replace('|', '\n');
                qm[j] = new Question(ques, tempOpt, sol, solHindi);
                i++;
            }

            allData = Decryptor.decrypt(FileReaderUtility.read(this, file2));
            String[] singlePart_misc = allData.split("\n");

            int sizeMisc = Integer.parseInt(singlePart_misc[0]);
            Question[] qmisc = new Question[sizeMisc];

            int i1 = 2;
            for (int j = 0; j < sizeMisc; j++, i1++) {
                String ques = singlePart_misc[i1++].replace('|', '\n');
                String opt = singlePart_misc[i1++].replace('#', '√');
                String tempOpt[] = opt.split(",");
                String sol = singlePart_misc[i1++].replace('#', '√').replace('|', '\n').replace('@', '◈');

                String solHindi = singlePart_misc[i1].replace('#', '√').replace('|', '\n');
                qmisc[j] = new Question(ques, tempOpt, sol, solHindi);
                i1++;
            }

            // Shuffles the indices and takes the first five, so each source needs at least five
            // questions. Even slots get entries from file1 and odd slots from file2.
            List<Integer> randomIndexes = new ArrayList<>();

            for (int j = 0; j < sizeMedium; j++) {
                randomIndexes.add(j);
            }
            Collections.shuffle(randomIndexes);

            ques[0] = qm[randomIndexes.get(0)];
            ques[2] = qm[randomIndexes.get(1)];
            ques[4] = qm[randomIndexes.get(2)];
            ques[6] = qm[randomIndexes.get(3)];
            ques[8] = qm[randomIndexes.get(4)];


            List<Integer> randomMisc = new ArrayList<>();

            for (int j = 0; j < sizeMisc; j++) {
                randomMisc.add(j);
            }

            Collections.shuffle(randomMisc);

            ques[1] = qmisc[randomMisc.get(0)];
            ques[3] = qmisc[randomMisc.get(1)];
            ques[5] = qmisc[randomMisc.get(2)];
            ques[7] = qmisc[randomMisc.get(3)];
            ques[9] = qmisc[randomMisc.get(4)];

            set();
        } catch (Exception e) {
        }
    }

    /**
     * Repeats readFiles' parsing and placement on a separate thread, which the constructor starts
     * immediately.
     */
    class BackGroundThread extends Thread {

        /**
         * These fields hide the activity's fields of the same names; run reads these copies.
         */
        String mediumFile;
        String miscFile;

        BackGroundThread(String mediumFile, String miscFile){
            this.mediumFile = mediumFile;
            this.miscFile = miscFile;
            this.start();
        }
        @Override
        public void run() {

            try {

                String allData = Decryptor.decrypt(FileReaderUtility.read(TestActivity.this, mediumFile));
                String[] singlePart = allData.split("\n");

                int sizeMedium = Integer.parseInt(singlePart[0]);
                Question[] qm = new Question[sizeMedium];
                int i = 2;
                for (int j = 0; j < sizeMedium; j++, i++) {
                    String ques = singlePart[i++].replace('|', '\n');
                    String opt = singlePart[i++].replace('#', '√');
                    String tempOpt[] = opt.split(",");
                    String sol = singlePart[i++].replace('#', '√').replace('|', '\n').replace('@', '◈');

                    String solHindi = singlePart[i].replace('#', '√').replace('|', '\n');
                    qm[j] = new Question(ques, tempOpt, sol, solHindi);
                    i++;
                }

                allData = Decryptor.decrypt(FileReaderUtility.read(TestActivity.this, miscFile));
                String[] singlePart_misc = allData.split("\n");

                int sizeMisc = Integer.parseInt(singlePart_misc[0]);
                Question[] qmisc = new Question[sizeMisc];

                int i1 = 2;
                for (int j = 0; j < sizeMisc; j++, i1++) {
                    String ques = singlePart_misc[i1++].replace('|', '\n');
                    String opt = singlePart_misc[i1++].replace('#', '√');
                    String tempOpt[] = opt.split(",");
                    String sol = singlePart_misc[i1++].replace('#', '√').replace('|', '\n').replace('@', '◈');

                    String solHindi = singlePart_misc[i1].replace('#', '√').replace('|', '\n');
                    qmisc[j] = new Question(ques, tempOpt, sol, solHindi);
                    i1++;
                }

                // Five shuffled entries go to the even slots here and five to the odd slots below,
                // so each source needs at least five questions.
                List<Integer> randomIndexes = new ArrayList<>();

                for (int j = 0; j < sizeMedium; j++) {
                    randomIndexes.add(j);
                }
                Collections.shuffle(randomIndexes);

                ques[0] = qm[randomIndexes.get(0)];
                ques[2] = qm[randomIndexes.get(1)];
                ques[4] = qm[randomIndexes.get(2)];
                ques[6] = qm[randomIndexes.get(3)];
                ques[8] = qm[randomIndexes.get(4)];


                List<Integer> randomMisc = new ArrayList<>();

                for (int j = 0; j < sizeMisc; j++) {
                    randomMisc.add(j);
                }

                Collections.shuffle(randomMisc);

                ques[1] = qmisc[randomMisc.get(0)];
                ques[3] = qmisc[randomMisc.get(1)];
                ques[5] = qmisc[randomMisc.get(2)];
                ques[7] = qmisc[randomMisc.get(3)];
                ques[9] = qmisc[randomMisc.get(4)];

                set();
            } catch (Exception e) {
            }
        }
    }
}
