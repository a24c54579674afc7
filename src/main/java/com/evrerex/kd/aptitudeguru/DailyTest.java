/*
 * Runs a ten-question timed vocabulary quiz with a two-language solution pager and banner and
 * interstitial ads. onStart gets a single "~"-delimited string, either from the Firebase node
 * VocabularyRevisionTest for paid users or from a built-in constant, and setUpQuestionScreen
 * splits it into Question objects. Cancelling the loading spinner then shows an instruction
 * dialog; dismissing it starts the five-minute timer and renders question 0 through set(). Option
 * taps in check record marks in correctAns, submission or timeout tallies them, and showResult
 * shows the score, after which set() switches into a review mode that colours answers. Shared
 * flags such as testLoaded, testCompleted, timerRunning and solutionOpenFlag decide what back,
 * prev and the timer do.
 */
package com.evrerex.kd.aptitudeguru;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class DailyTest extends AppCompatActivity {
    Button titleButton;
    ViewPager view_pager;
    /**
     * Index of the currently highlighted tab in the solution pager; onPageSelected uses it to dim
     * the old title before brightening the new one.
     */
    int currPos = 0;
    /**
     * Per question, the option button last chosen, or null if none; set() re-highlights it when
     * navigating back and marks it red in review.
     */
    Button[] scoreArrayButton = new Button[10];
    /**
     * Per-question outcome: -1 unattempted, 0 wrong choice, 1 right choice. Tallied into the three
     * counters on submit or timeout; sized 10 to match totalQues.
     */
    int[] correctAns = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
    /**
     * Only incremented, by the tally loops. Score is 2*correct - 0.5*incorrect, e.g. 7 right, 2
     * wrong and 1 blank gives 14 - 1 = 13.0.
     */
    int correct = 0, incorrect = 0, unattempted = 0;
    ImageButton solutionImage, prevImage, nextImage, bookmarkImage;
    DatabaseReference root;
    String title;
    SolutionViewPagerAdapter solutionViewPagerAdapter;
    /**
     * Tab titles for the solution pager; Numboftabs must match its length, and items 0 and 1 are
     * read back as the English and Hindi fragments.
     */
    CharSequence Titles[] = {"English", "Hindi"};
    InAppBilling iab;
    int Numboftabs = 2;
    Fragment engSolutionFragment, hindiSolutionFragment;
    DatabaseReference vocabularyRevisionTest;
    ValueEventListener seriesListener;
    ProgressDialog progressDialog;
    Dialog submitBuilder;
    /**
     * Each pending tick checks timerRunning, so clearing it stops the countdown; testLoaded
     * decides whether cancelling the spinner leaves the screen or shows instructions; dialogOpen
     * keeps the instruction dialog from being built twice.
     */
    boolean timerRunning = true, testLoaded = false, dialogOpen = false;

    boolean isPaidRevisionTest;
    String miscFile;
    String mediumFile;
    String fileName;
    /**
     * Seconds left; static, so it is shared by all instances, and it is set to 300 when the
     * instructions appear.
     */
    static int remainingTime;
    int seconds, min;
    boolean attemptedFlag;
    String questionSeries;
    Question ques[];
    ScrollView sv;
    /**
     * True while the solution pane replaces the question pane; prev then means return to the
     * question rather than go back one.
     */
    boolean solutionOpenFlag;
    /**
     * Set by onPause and onResume; a timeout while paused skips the result dialog and goes
     * straight to review mode.
     */
    boolean activity_paused = false;
    TextView txtQues, quesNumber;
    /**
     * answer holds whichever option button set() matched to the correct text; check compares the
     * tapped button with it.
     */
    Button optA, optB, optC, optD, submit, answer;
    String hindiSolution, englishSolution;
    int currQues;
    int totalQues;
    LinearLayout home, next, prev, hint_b, solution_b;
    TextView timer;
    static String KEY = "com.example.anew.dhondu.SETNAME";
    AdView mAdView;
    AdRequest adRequest2;
    boolean adLoaded;
    /**
     * Once true, option taps are ignored, submit tallies nothing more, and set() renders the
     * review colours.
     */
    boolean testCompleted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_daily_test);

        // iab.isAdsReallyDisabled later decides whether banner and interstitial ads are requested.
        iab = InAppBilling.getInstance(this);
        root = FirebaseDatabase.getInstance().getReference();

        // Chooses between the database-backed question set and the built-in one in onStart.
        isPaidRevisionTest = getIntent().getBooleanExtra("PaidRevisionTest", false);

        mAdView = findViewById(R.id.nativeAdView);
        vocabularyRevisionTest = root.child("VocabularyRevisionTest");
        titleButton = findViewById(R.id.title);
        prevImage = findViewById(R.id.previousImage);
        nextImage = findViewById(R.id.nextImage);
        solutionImage = findViewById(R.id.solutionImage);
        bookmarkImage = findViewById(R.id.bookmarkImage);


        solutionViewPagerAdapter = new SolutionViewPagerAdapter(getSupportFragmentManager(), Titles, Numboftabs);
        view_pager = findViewById(R.id.solution_view_pager);
        view_pager.setAdapter(solutionViewPagerAdapter);
        PagerSlidingTabStrip tabs = findViewById(R.id.solution_tabstrip);
        tabs.setViewPager(view_pager);


        tabs.setIndicatorHeight(7);
        tabs.setIndicatorColor(Color.WHITE);
        tabs.setBackgroundColor(getResources().getColor(R.color.mainColor));
        tabs.setDividerColor(Color.TRANSPARENT);

        // get the tabs container to directly style them
        LinearLayout view = ((LinearLayout) tabs.getChildAt(0));
        // get the title TextView to directly style it
        TextView TitleTV = (TextView) view.getChildAt(0);
        // Only the first tab title is set white here, matching currPos 0.
        TitleTV.setTextColor(Color.WHITE);
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int pos) {
                // Dims the title at the old position, brightens the new one, then records the new
                // position; each child of the container is cast to TextView.
                TextView TitleTV = (TextView) view.getChildAt(currPos);
                TitleTV.setTextColor(Color.parseColor("#96ffffff"));
                TitleTV = (TextView) view.getChildAt(pos);
                TitleTV.setTextColor(Color.WHITE);
                currPos = pos;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Keeps the adapter's two fragments so the solution handler can write into their views.
        engSolutionFragment = solutionViewPagerAdapter.getItem(0);
        hindiSolutionFragment = solutionViewPagerAdapter.getItem(1);

        // Fixed at 10, which must agree with correctAns, scoreArrayButton and the parsing loop in
        // setUpQuestionScreen.
        totalQues = 10;
        testCompleted = false;
        ques = new Question[totalQues];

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

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops at the last index, totalQues - 1; set() also makes next unclickable there.
                if (currQues < totalQues - 1) {
                    currQues++;
                    set();
                }
            }
        });

        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the solution showing, prev redraws the current question instead of moving,
                // which also hides the solution; on question 0 this works because opening the
                // solution made prev clickable.
                if (solutionOpenFlag) {
                    set();
                } else if (currQues > 0) {
                    currQues--;
                    set();
                }
            }
        });

        solution_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggle: a second tap closes the solution pane.
                if (solutionOpenFlag) {
                    hideSolutionScreen();
                    mAdView.setVisibility(View.VISIBLE);
                } else {
                    prev.setClickable(true);
                    // Hides the banner while the solution is open unless an ad has actually
                    // loaded.
                    if (!adLoaded) {
                        mAdView.setVisibility(View.GONE);
                    }
                    prevImage.setImageResource(R.drawable.ic_arrow_back);
                    findViewById(R.id.solution_container).setVisibility(View.VISIBLE);
                    findViewById(R.id.questionContainer).setVisibility(View.INVISIBLE);
                    solutionOpenFlag = true;
                    solution_b.setSelected(true);
                    // A shared counter in MainActivity goes up once per solution opening.
                    MainActivity.countAds++;
                    // The fragments' views may not exist yet, and getView() returning null makes
                    // these calls throw, so any exception falls through to a single retry 10 ms
                    // later on the same thread.
                    try {
                        ((TextView) engSolutionFragment.getView().findViewById(R.id.englishSolution)).setText(englishSolution);
                        ((TextView) hindiSolutionFragment.getView().findViewById(R.id.hindiSolution)).setText(hindiSolution);
                        ((ScrollView) engSolutionFragment.getView().findViewById(R.id.englishSolution).getParent()).scrollTo(0, 0);
                        ((ScrollView) hindiSolutionFragment.getView().findViewById(R.id.hindiSolution).getParent()).scrollTo(0, 0);
                    } catch (Exception e) {
                        Log.e("Error", "Inside handlker");
                        Handler h = new Handler();
                        // Same four steps as the try block, run once after the delay with no
                        // further retry.
                        h.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ((TextView) engSolutionFragment.getView().findViewById(R.id.englishSolution)).setText(englishSolution);
                                ((TextView) hindiSolutionFragment.getView().findViewById(R.id.hindiSolution)).setText(hindiSolution);
                                ((ScrollView) engSolutionFragment.getView().findViewById(R.id.englishSolution).getParent()).scrollTo(0, 0);
                                ((ScrollView) hindiSolutionFragment.getView().findViewById(R.id.hindiSolution).getParent()).scrollTo(0, 0);
                            }
                        }, 10);
                    }
                }
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One listener serves both buttons; only "Yes" on a test not yet completed
                // tallies, so repeated submits cannot count twice.
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (i == DialogInterface.BUTTON_POSITIVE && !testCompleted) {
                            testCompleted = true;
                            timerRunning = false;
                            // Each slot lands in exactly one counter, e.g. {1, 0, -1, ...} adds to
                            // correct, then incorrect, then unattempted.
                            for (int pos = 0; pos < correctAns.length; pos++) {
                                if (correctAns[pos] == 0) {
                                    incorrect++;
                                } else if (correctAns[pos] == 1) {
                                    correct++;
                                } else {
                                    unattempted++;
                                }
                            }
                            showResult();
                        }
                    }
                };

                AlertDialog.Builder dialog = new AlertDialog.Builder(DailyTest.this, R.style.AlertDialogTheme2);
                dialog.setTitle("Confirm");
                // Kept so showResult can close the confirmation if it is still open, for instance
                // when time runs out while it is showing.
                submitBuilder = dialog.setMessage("Are you sure you want to submit the test?")
                        .setNegativeButton("No", listener)
                        .setPositiveButton("Yes", listener)
                        .show();

            }
        });

        Handler h = new Handler();
        // The banner load is deferred by 500 ms and only runs for users with ads enabled.
        if (!iab.isAdsReallyDisabled) {
            mAdView = findViewById(R.id.nativeAdView);
            h.postDelayed(new Runnable() {
                              @Override
                              public void run() {
                                  // The request registers a test device id before loading.
                                  AdRequest adRequest = new AdRequest.Builder().addTestDevice("046D144E9D52CCC7805942A2BDABEB00").build();
                                  mAdView.loadAd(adRequest);
                                  mAdView.setAdListener(new AdListener() {
                                      @Override
                                      public void onAdFailedToLoad(int i) {
                                      }

                                      @Override
                                      public void onAdLoaded() {
                                          // adLoaded lets the solution handler leave the banner
                                          // visible.
                                          adLoaded = true;
                                          mAdView.setVisibility(View.VISIBLE);
                                          super.onAdLoaded();
                                      }

                                  });
                              }
                          }
                    , 500);
        }

        // The spinner stays until onStart's load cancels it; its cancel listener is the branch
        // point into the test.
        progressDialog = new ProgressDialog(this, R.style.LoadingDialogTheme);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        // Only outside taps are blocked; the back key can still cancel it, which reaches onCancel
        // possibly with testLoaded false.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // If cancelled before data arrived, leave via onBackPressed, which in that state
                // simply closes the activity.
                if (!testLoaded) {
                    onBackPressed();
                } else if (!dialogOpen) {
                    // Instructions are built once; dialogOpen stays true for the life of the
                    // activity.
                    currQues = 0;
                    dialogOpen = true;
                    final Dialog dialog = new Dialog(DailyTest.this, R.style.AlertDialogTheme);
                    dialog.setContentView(R.layout.dialog_test);
                    TextView hintText = dialog.findViewById(R.id.hint_text);
                    hintText.setText("◈ There are total 10 questions picked up from the past doses.\n" +
                            "◈ 5 questions from WORD section and 5 from IDIOM section.\n" +
                            "◈ Time limit for attempting the test is 5 minutes.\n" +
                            "◈ Correct answer will give you +2 marks and for the wrong answer 0.5 marks will be deducted. No negative marking for unattempted questions.\n" +
                            "◈ Maximum marks = 20\n\nTAP ANYWHERE TO START");
                    // Tapping the text cancels the dialog, which fires the listener that starts
                    // the clock.
                    hintText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.cancel();
                        }
                    });
                    dialog.show();
                    // The timer starts and question 0 renders only once the instructions are
                    // dismissed, by tap or back key.
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            startTimer();
                            set();
                        }
                    });
                    // 300 seconds; the label is preset because the first tick only lands one
                    // second after dismissal.
                    remainingTime = 300;
                    timer.setText("5 : 00");
                    timer.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Closes the solution pane through the same method used elsewhere, without redrawing the
     * question.
     */
    public void onClickBackSolution(View v) {
        hideSolutionScreen();
    }

    /**
     * Schedules a self-reposting tick every 1000 ms on a Handler bound to the calling thread's
     * looper; each tick takes one second off remainingTime and updates the label.
     */
    public void startTimer() {
        final Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A tick queued before submit or destroy stops here.
                if (!timerRunning)
                    return;
                // Decrement first, so from 300 the first tick shows 299 as "04 : 59"; at 61 it
                // shows "01 : 01".
                remainingTime -= 1;
                if (remainingTime > 0) {
                    min = remainingTime / 60;
                    seconds = remainingTime % 60;
                    String time = String.format("%02d : %02d", min, seconds);
                    timer.setText(time);
                } else {
                    // At zero the test ends as if submitted, without the confirm dialog.
                    timerRunning = false;
                    testCompleted = true;
                    timer.setText("00 :00");

                    final Toast toast = new Toast(DailyTest.this);
                    View postToastView = getLayoutInflater().inflate(R.layout.toast_layout, findViewById(R.id.customToast));
                    toast.setView(postToastView);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    Button toastText = postToastView.findViewById(R.id.toast_text);
                    toastText.setBackgroundResource(R.drawable.toast_wrong);
                    toastText.setText("TIME OVER!!");

                    // Same tally as the submit path; that path cannot have run first, because it
                    // clears timerRunning and the tick returns before reaching here.
                    for (int pos = 0; pos < correctAns.length; pos++) {
                        if (correctAns[pos] == 0) {
                            incorrect++;
                        } else if (correctAns[pos] == 1) {
                            correct++;
                        } else {
                            unattempted++;
                        }
                    }

                    // The result dialog is shown only while in the foreground; otherwise review
                    // mode is entered directly with the score in the title.
                    if (!activity_paused) {
                        showResult();
                        toast.show();
                    } else {
                        set();
                        submit.setVisibility(View.GONE);
                        solution_b.setVisibility(View.VISIBLE);
                        titleButton.setText("SCORE : " + (2.0 * correct - 0.5 * incorrect));
                    }
                }
                // Reposts only while running, so the timeout branch ends the loop.
                if (timerRunning) {
                    h.postDelayed(this, 1000);
                }
            }
        }, 1000);
    }

    @Override
    public void onBackPressed() {
        // Three states: before load, leave directly; during the test, ask first; after completion,
        // leave and possibly show an interstitial.
        if (!testLoaded) {
            super.onBackPressed();
        } else if (!testCompleted) {
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (i == DialogInterface.BUTTON_POSITIVE) {
                        // Calls the superclass directly so this override is not re-entered and the
                        // dialog is not asked again.
                        DailyTest.super.onBackPressed();
                    }
                }
            };

            AlertDialog.Builder dialog = new AlertDialog.Builder(DailyTest.this, R.style.AlertDialogTheme2);
            dialog.setTitle("Confirm");
            dialog.setMessage("Are you sure you want to exit the test?")
                    .setNegativeButton("No", listener)
                    .setPositiveButton("Yes", listener)
                    .show();
        } else {
            // Stops the countdown before the activity finishes.
            timerRunning = false;
            super.onBackPressed();
            try {
                // Shown only when the shared interstitial exists and ads are enabled;
                // DailyDoseActivity's static fields are reset only when the ad was ready, and any
                // exception from these calls is swallowed.
                if (MainActivity.interstitialAd != null && !iab.isAdsReallyDisabled) {
                    if (MainActivity.interstitialAd.isLoaded()) {
                        DailyDoseActivity.count = 0;
                        DailyDoseActivity.adLoaded = true;
                    }
                    MainActivity.interstitialAd.show();
                    // reload the interstitial shortly after showing it
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Reloads with the same test device id 100 ms after showing, so the
                            // shared instance has a fresh ad for its next use.
                            MainActivity.interstitialAd.loadAd(new AdRequest.Builder()
                                    .addTestDevice("046D144E9D52CCC7805942A2BDABEB00").build());
                        }
                    }, 100);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onPause() {
        if (mAdView != null)
            mAdView.pause();
        super.onPause();
        // Read by the timer tick to pick the timeout path.
        activity_paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null)
            mAdView.resume();
        activity_paused = false;
    }

    @Override
    public void onDestroy() {
        if (mAdView != null)
            mAdView.destroy();
        // Clearing timerRunning makes any queued tick return immediately.
        timerRunning = false;
        // Nulling progressDialog makes the null checks in onStart's callbacks skip it.
        progressDialog = null;
        try {
            if (iab != null)
                iab.onDestroy();
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    /**
     * Builds the result dialog from the three counters; its cancel listener, not the show itself,
     * switches the screen into review mode.
     */
    void showResult() {
        final Dialog dialog = new Dialog(DailyTest.this, R.style.AlertDialogTheme);
        dialog.setContentView(R.layout.result_dialog);
        final Button correctButton = dialog.findViewById(R.id.no_of_correct);
        final Button incorrectButton = dialog.findViewById(R.id.no_of_incorrect);
        final Button unattemptedButton = dialog.findViewById(R.id.no_of_unattempted);
        final Button scoreButton = dialog.findViewById(R.id.score);

        correctButton.setText("CORRECT : " + correct);
        incorrectButton.setText("INCORRECT : " + incorrect);
        unattemptedButton.setText("UNATTEMPTED : " + unattempted);
        scoreButton.setText("YOUR SCORE : " + (2.0 * correct - 0.5 * incorrect));
        // Also set here so every path that shows results leaves the test locked.
        testCompleted = true;
        // Skips showing if the activity is closing, though the cancel listener is still attached.
        if (!isFinishing())
            dialog.show();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                set();
                submit.setVisibility(View.GONE);
                solution_b.setVisibility(View.VISIBLE);
                titleButton.setText("SCORE : " + (2.0 * correct - 0.5 * incorrect));
            }
        });
        // Closes a still-open submit confirmation.
        if (submitBuilder != null)
            submitBuilder.cancel();
    }

    /**
     * Renders ques[currQues] and resets pager and solution state; needs ques filled and currQues
     * within 0..totalQues-1. Called for navigation, at start, from prev while the solution shows,
     * and for review.
     */
    void set() {
        txtQues.setText("Q" + (currQues + 1) + ") " + ques[currQues].getQuestion());
        txtQues.scrollTo(0, 0);
        solution_b.setSelected(false);
        view_pager.setCurrentItem(0);

        // Prev is disabled on the first question and next on the last.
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

        solutionOpenFlag
                = false;

        // ans holds four option texts, then the correct text at index 4.
        String[] ans = ques[currQues].getAns();
        optA.setText(ans[0]);
        optB.setText(ans[1]);
        optC.setText(ans[2]);
        optD.setText(ans[3]);

        // Matching uses exact String.equals against ans[4]; optD is taken by default when none of
        // the first three match. Options {"a","b","c","d"} with ans[4] "b" give optB.
        if (ans[0].equals(ans[4]))
            answer = optA;
        else if (ans[1].equals(ans[4]))
            answer = optB;
        else if (ans[2].equals(ans[4]))
            answer = optC;
        else
            answer = optD;

        // The same four buttons serve every question, so all are reset to neutral before any
        // highlight.
        optA.setBackgroundResource(R.drawable.normal_options);
        optB.setBackgroundResource(R.drawable.normal_options);
        optC.setBackgroundResource(R.drawable.normal_options);
        optD.setBackgroundResource(R.drawable.normal_options);

        mAdView.setVisibility(View.VISIBLE);
        findViewById(R.id.solution_container).setVisibility(View.INVISIBLE);
        findViewById(R.id.questionContainer).setVisibility(View.VISIBLE);

        englishSolution = ques[currQues].getEnglishSolution();
        hindiSolution = ques[currQues].getHindiSolution();

        // Restores the highlight on the option chosen earlier for this question.
        if (scoreArrayButton[currQues] != null) {
            scoreArrayButton[currQues].
                    setBackgroundResource(R.drawable.testoptions);
        }
        // Review mode: the chosen option turns red, then the correct one green, so a right choice
        // ends green; the timer label becomes a status tag coloured by correctAns.
        if (testCompleted) {
            if (scoreArrayButton[currQues] != null) {
                scoreArrayButton[currQues].setBackgroundResource(R.drawable.options_butt_wrong);
                answer.setBackgroundResource(R.drawable.options_butt_right);
            }
            if (correctAns[currQues] == 0) {
                timer.setText("Incorrect  ");
                timer.setTextColor(Color.parseColor("#b71c1c"));
                timer.setBackgroundResource(R.drawable.options_butt_wrong);
            } else if (correctAns[currQues] == -1) {
                timer.setText("Unattempted");
                timer.setTextColor(Color.parseColor("#f57f17"));
                timer.setBackgroundResource(R.drawable.testoptions);
            } else if (correctAns[currQues] == 1) {
                timer.setText("Correct    ");
                timer.setTextColor(Color.parseColor("#2e7d32"));
                timer.setBackgroundResource(R.drawable.options_butt_right);
            }
        }
    }

    /**
     * Records the tapped option for the current question; a later tap replaces the earlier one and
     * resets its background. Ignored once the test is completed.
     */
    public void check(View v) {
        if (!testCompleted) {
            Button clicked = (Button) v;
            if (scoreArrayButton[currQues] != null)
                scoreArrayButton[currQues].setBackgroundResource(R.drawable.normal_options);
            scoreArrayButton[currQues] = clicked;
            clicked.setBackgroundResource(R.drawable.testoptions);

            // Identity with answer decides the mark, 1 or 0; once marked, a question never returns
            // to -1.
            if (clicked.equals(answer)) {
                correctAns[currQues] = 1;
            } else {
                correctAns[currQues] = 0;
            }
        }
    }

    /**
     * Runs each time the activity becomes visible, so the load and the spinner cancel happen again
     * after returning from the background.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (isPaidRevisionTest) {
            // Online again, in case an earlier load took the database offline.
            FirebaseDatabase.getInstance().goOnline();
            // The listener is held so onStop can remove it; onDataChange fires with the current
            // value and again on later changes.
            seriesListener = vocabularyRevisionTest.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    testLoaded = true;
                    // The node's value is read as one String in the same "~" format as the
                    // built-in set.
                    questionSeries = dataSnapshot.getValue(String.class);
                    if (progressDialog != null)
                        progressDialog.cancel();
                    // Goes offline after the first result; goOnline above undoes that on the next
                    // onStart.
                    FirebaseDatabase.getInstance().goOffline();
                    setUpQuestionScreen();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // Not loaded, so the spinner's cancel listener closes the screen.
                    if (progressDialog != null)
                        progressDialog.cancel();
                    Toast.makeText(DailyTest.this, R.string.ERROR_OCCURRED, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // Built-in set: ten questions, eight "~"-separated fields each, in the order
            // setUpQuestionScreen reads them.
            questionSeries = "Which of the following words is similar in meaning to DEXTERITY ?~Ans: skill\n(noun) skill in performing tasks, especially with hands ~---------~Unrestrained~Acquiescent~Skill~Eagerness~Skill~Which of the following words is opposite in meaning to ONUS ?~Ans: irresponsibility\n(noun) something that is one's duty or responsibility~---------~Criticism~Irresponsibility~Woebegone~Dishonour~Irresponsibility~Which of the following words is suitable for the given phrase - (ADJECTIVE) USED TO DESCRIBE SOMETHING THAT IS OF AVERAGE QUALITY, NEITHER GOOD NOR BAD ?\n~Ans: mediocre~---------~Dilemma~Mediocre~Menacing~Exhaustion~Mediocre~Which of the following words fills the sentence - ALL HER NEIGHBOURS ARE FRUSTRATED BECAUSE SHE OFTEN PLAYS LOUD ______ MUSIC. ?\n~Ans: irksome\n(adjective) irritating, annoying~---------~Irksome~Principal~Righteousness~Inchoate~Irksome~Which of the following best describes this word - OBSTINATE ?\na) (adjective) strictly refusing to change one's opinions or course of action, despite other people forcing to change\nb) (adverb) continuing without any interruption; non-stop\nc) (adjective) characterized with truthfulness and frankness\nd) (noun) in a dilemma or a difficult situation ~Ans: (adjective) strictly refusing to change one's opinions or course of action, despite other people forcing to change~---------~a~b~c~d~a~Which of the following best describes this idiom - FEEL UNDER THE WEATHER ?\na) very close friends who share secrets \nb) To feel ill or unwell\nc) hardworking or skillful\nd) To be impractical and unrealistic and do some fanciful imagination~Ans: To feel ill or unwell~---------~a~b~c~d~b~Which of the following idioms is suitable for the given phrase - VERY EASY TASK ?\na) A piece of cake\nb) As nice as ninepence\nc) Evening of life\nd) Smoking gun~Ans: A piece of cake~---------~a~b~c~d~a~Which of the following best describes this idiom - COST AN ARM AND A LEG ?\na) to reveal a secret or some information that was previously concealed\nb) Extremely happy and delighted\nc) a peak time after which any change or an effect cannot be changed\nd) something very expensive~Ans: something very expensive~---------~a~b~c~d~d~Which of the following idioms is suitable for the given phrase - TO MAKE A SITUATION MORE CONFUSING SO THAT OTHERS COULD NOT EASILY UNDERSTAND OR DEAL WITH IT ?\na)  Will-o-the-wisp\nb) Fool's errand\nc) muddy the waters\nd) Crack of dawn~Ans: muddy the waters~---------~a~b~c~d~c~Which of the following idioms fills the sentence - EVERYBODY THOUGHT THAT JOHN WOULD MISS HIS TRAIN BUT HE MANAGED TO REACH THE STATION ______. ?\na) at the drop of a hat\nb) in the nick of time\nc) once in a blue moon\nd) By the book~Ans: in the nick of time~---------~a~b~c~d~b~";
            setUpQuestionScreen();
            // Here parsing runs before testLoaded is set, then the spinner is cancelled, which
            // opens the instructions.
            testLoaded = true;
            FirebaseDatabase.getInstance().goOffline();
            if (progressDialog != null)
                progressDialog.cancel();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // onStart listens again.
        if (isPaidRevisionTest)
            vocabularyRevisionTest.removeEventListener(seriesListener);
    }

    public void setUpQuestionScreen() {
        // Splits on "~" and takes eight fields per question: text, two solution fields passed as
        // the third and fourth constructor arguments, four option texts, and the correct option
        // text.
        String strArr[] = questionSeries.split("~");
        int k = 0;
        for (int i = 0; i < 10; i++) {
            // Question i reads indices 8i to 8i+7, e.g. question 3 reads 24 to 31; fewer than 80
            // fields throws ArrayIndexOutOfBoundsException.
            ques[i] = new Question(strArr[k], new String[]{strArr[k + 3], strArr[k + 4], strArr[k + 5], strArr[k + 6], strArr[k + 7]}, strArr[k + 1], strArr[k + 2]);
            k += 8;
        }
    }

    /**
     * Reverses the solution handler's view changes without redrawing the question.
     */
    public void hideSolutionScreen() {
        findViewById(R.id.solution_container).setVisibility(View.INVISIBLE);
        findViewById(R.id.questionContainer).setVisibility(View.VISIBLE);
        mAdView.setVisibility(View.VISIBLE);
        solution_b.setSelected(false);
        solutionOpenFlag = false;
        // Only the first question needs prev disabled again, since opening the solution made it
        // clickable.
        if (currQues == 0) {
            prevImage.setImageResource(R.drawable.ic_arrow_back_inactive);
            prev.setClickable(false);
        }
    }

}
