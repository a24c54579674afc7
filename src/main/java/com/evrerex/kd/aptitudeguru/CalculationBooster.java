/*
 * Runs a timed mental-arithmetic quiz of 20 questions whose text and answers are read from a
 * Firebase Realtime Database node chosen by the launching intent. onCreate builds the instructions
 * dialog and a loading spinner, and onStart attaches a listener whose data replaces the built-in
 * questions and cancels the spinner, which arms the instructions dialog so that dismissing it
 * calls nextQues. nextQues runs a one-second Handler loop per question while the digit buttons
 * call add, clear and remove; a correct entry ends the question early and scores the seconds left.
 */
package com.evrerex.kd.aptitudeguru;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class CalculationBooster extends AppCompatActivity {
    DatabaseReference rootRef;
    DatabaseReference dailyDose;
    ValueEventListener listener;
    /**
     * dailyDoseNumber picks the database node; remainingTime counts down from timePerQuestion (10
     * or 20) and is the score a correct answer earns; rightAnswer is parsed from the question
     * array for the current question.
     */
    int dailyDoseNumber, remainingTime, rightAnswer, timePerQuestion;
    /**
     * wordLoaded turns true only after setUIFromData parses the questions; onBackPressed and the
     * spinner's cancel listener branch on it. The two activity flags let the timer loop stop after
     * destruction and skip vibration and the result dialog while paused.
     */
    boolean activity_destroyed = false, activity_paused = false,  wordLoaded;
    ProgressDialog progressDialog;
    Vibrator vibrator;
    Dialog dialog, dialogResult;
    TextView quesScreen, timer, scoreCard;
    AdRequest adRequest;
    InAppBilling iab;

    /**
     * ans holds the digits typed so far as a number, quesNumber runs from 0 to 19, and score sums
     * remainingTime over correct answers.
     */
    int ans = 0, quesNumber = 0, score = 0, ques_attempted_right = 0;
    /**
     * quesOver blocks digit input and stops the countdown once a question is answered or timed
     * out; dialogOpen stops the instructions dialog from being re-armed twice; testOver decides
     * whether back asks for confirmation.
     */
    boolean quesOver = false, dialogOpen = false, testOver = false;
    /**
     * Entries alternate question text and integer answer, so question i sits at index 2i and its
     * answer at 2i + 1, and nextQues reads up to index 39. The comma-split data from the database
     * replaces this array and must keep the same layout, or parseInt throws.
     */
    String [] question = {
            "13 + 5\n\n", "18",
            "15 + 26\n\n", "41",
            "34 - 8\n\n", "26",
            "19 + 45\n\n", "64",
            "12 * 6\n\n", "72",

            "30 * 15\n\n", "450",
            "10% of 200\n\n", "20",
            "46 + 42\n\n", "88",
            "2 % of 50\n\n", "1",
            "34 + 67\n\n", "101",

            "45 * 5\n\n", "225",
            "560 - 104\n\n", "456",
            "20% of 555 \n\n", "111",
            "106 / 2\n\n", "53",
            "244 - 60\n\n", "184",

            "544 + 69\n\n", "613",
            "120 * 15\n\n", "1800",
            "34 * 6\n\n", "204",
            "5% of 880\n\n", "44",
            "123 + 321\n\n", "444"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts at the 10-second option, which matches the first toggle button.
        timePerQuestion = 10;
        setContentView(R.layout.activity_calculation_booster);

        timer = findViewById(R.id.calculator_timer);
        iab =  InAppBilling.getInstance(this);

        scoreCard = findViewById(R.id.ScoreCard);
        quesScreen =findViewById(R.id.calculator_screen_ques);
        vibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);


        // Instructions dialog shown before every run; cancelling it is what starts the first
        // question once a cancel listener is attached.
        dialog = new Dialog(this,R.style.AlertDialogTheme);
        dialog.setContentView(R.layout.dialog_test);
        final TextView hintText = dialog.findViewById(R.id.hint_text);
        final Button toggle1Button = dialog.findViewById(R.id.toggle1);
        final Button toggle2Button = dialog.findViewById(R.id.toggle2);
        dialog.findViewById(R.id.toggleLayout).setVisibility(View.VISIBLE);

        toggle1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only on an actual change, so tapping the already selected option does
                // nothing; the selected button gets the main colour and the other turns white with
                // grey text.
                if(timePerQuestion == 20) {
                    timePerQuestion = 10;
                    toggle1Button.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.mainColor,null));
                    toggle2Button.setBackgroundColor(Color.parseColor("#ffffff"));
                    toggle1Button.setTextColor(Color.parseColor("#ffffff"));
                    toggle2Button.setTextColor(Color.parseColor("#dddddd"));
                }
            }
        });
        toggle2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same scheme as the first toggle but selects 20 seconds; the value is read when
                // each question starts and when the maximum score is shown.
                if(timePerQuestion == 10) {
                    timePerQuestion = 20;
                    toggle2Button.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.mainColor,null));
                    toggle1Button.setBackgroundColor(Color.parseColor("#ffffff"));
                    toggle2Button.setTextColor(Color.parseColor("#ffffff"));
                    toggle1Button.setTextColor(Color.parseColor("#dddddd"));
                }
            }
        });



        // The result text is out of 20 questions times the limit: 400 with 20 seconds, 200 with
        // 10.
        hintText.setText("◈ There are total 20 questions.\n\n◈ 350+ score (for 20 sec time) and 150+ score (for 10 sec time) indicates excellent calculation speed\n\n◈ " +
                "For every correct attempt, points equal to the remaining time will be awarded\n\n◈ Time limit for attempting each question is 10 or 20 seconds (as per selected below) and" +
                " once time limit is over you will be taken to the next question\n\nTAP ANYWHERE TO START" );
        // Tapping the text cancels the dialog, which fires whatever cancel listener is set; before
        // the data loads none is set, so no question starts.
        hintText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        rootRef = FirebaseDatabase.getInstance().getReference();

        // Defaults to 0 when the extra is missing, which selects the current daily node.
        dailyDoseNumber = getIntent().getIntExtra("dailyDoseNumber", 0);
        dialog.show();

        // 0 reads "Daily dose", -1 reads "Daily dose2", and any other number n reads
        // pastDose/dailyDose n, for example 5 gives "dailyDose5".
        if(dailyDoseNumber == 0)
            dailyDose = rootRef.child("Daily dose");
        else if(dailyDoseNumber == -1)
            dailyDose = rootRef.child("Daily dose2");
        else
            dailyDose = rootRef.child("pastDose").child("dailyDose" + dailyDoseNumber);

        progressDialog = new ProgressDialog(this,R.style.LoadingDialogTheme);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        // Outside taps cannot close the spinner, but the back key or a cancel() call still reaches
        // the cancel listener below.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface di) {
                // Cancelling before the questions arrive leaves the screen through onBackPressed,
                // which finishes directly because wordLoaded is false.
                if(!wordLoaded)
                    onBackPressed();
                else if(!dialogOpen) {
                    // Resets the run state and attaches the listener that starts question 0 when
                    // the user dismisses the instructions.
                    dialog.show();
                    quesNumber = 0;
                    score = 0;
                    dialogOpen = true;
                    ques_attempted_right = 0;
                    scoreCard.setText("Score : 0");
                    testOver = false;
                    vibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            nextQues();
                            dialogOpen = false;
                        }
                    });
                }
            }
        });

    }

    public void nextQues() {
        // Reads timePerQuestion afresh, so a toggle change takes effect from the next question.
        remainingTime = timePerQuestion;
        timer.setText(remainingTime + " secs");
        ans = 0;
        quesOver = false;
        quesScreen.setTextColor(Color.rgb(255,255,255));
        // Shows only the question text; add appends the typed digits after it.
        quesScreen.setText(question[(quesNumber)*2]);
        rightAnswer = Integer.parseInt(question[(quesNumber)*2 + 1]);

        // The runnable re-posts itself every second until the time runs out or the question is
        // answered. With 10 seconds, the first tick shows 9 and the tenth shows 0.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Once onDestroy has run, the loop stops without touching views and schedules
                // nothing more.
                if(!activity_destroyed) {
                    // When add has already marked the question answered, the count is left as it
                    // was so the display keeps the seconds that were scored.
                    if (!quesOver) {
                        remainingTime--;
                        timer.setText(remainingTime + " secs");
                    }

                    // Either exit path (time up or answered) falls through to advancing the
                    // question.
                    if (remainingTime > 0 && !quesOver)
                        handler.postDelayed(this, 1000);
                    else {
                        // Only a timeout reaches zero here; an early answer leaves remainingTime
                        // above zero and skips the red flash and the revealed answer.
                        if (remainingTime == 0) {
                            timer.setBackgroundColor(Color.rgb(186, 31, 31));
                            timer.setTextColor(Color.rgb(255, 255, 255));
                            quesScreen.setText("TIME UP\n" + "Correct Answer: " + rightAnswer);
                            // No vibration while the activity is in the background.
                            if(!activity_paused)
                                vibrator.vibrate(500);
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            // Restores the timer's normal white and blue colours
                                            // half a second after the red flash.
                                            timer.setBackgroundColor(Color.rgb(255, 255, 255));
                                            timer.setTextColor(Color.rgb(1, 87, 155));
                                        }
                                    }, 500);
                        }
                        quesOver = true;
                        quesNumber++;

                        // Questions 0 to 19 are asked; each next one starts a second after the
                        // previous ends.
                        if(quesNumber < 20) {
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            nextQues();
                                        }
                                    }, 1000);
                        } else {

                            // The result dialog is built only in the foreground; otherwise the
                            // summary is written onto the question screen instead.
                            if(!activity_paused) {
                                dialogResult = new Dialog(CalculationBooster.this, R.style.AlertDialogTheme);
                                dialogResult.setContentView(R.layout.dialog_result_calculation);
                                TextView dialogTitle = dialogResult.findViewById(R.id.dialog_title);
                                dialogTitle.setVisibility(View.VISIBLE);
                                dialogTitle.setText("Test Results");
                                dialogTitle.setTextSize(20);
                                final TextView hintText = dialogResult.findViewById(R.id.hint_text);
                                hintText.setTextSize(20);


                                Button refreshButton = dialogResult.findViewById(R.id.refresh);
                                Button exitButton = dialogResult.findViewById(R.id.exit);
                                Button rateButton = dialogResult.findViewById(R.id.rateButton);
                                Button shareButton = dialogResult.findViewById(R.id.shareButton);

                                refreshButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Replay closes the results and shows the instructions
                                        // again, so the new run starts when the user dismisses
                                        // them.
                                        dialogResult.cancel();
                                        dialog.show();
                                        try {
                                            // An interstitial is shown only when no past purchase
                                            // and no ad-disabling flag is set, and a new ad is
                                            // requested 100 ms later. Any exception from the ad
                                            // calls is swallowed so the replay still goes ahead.
                                            if (!iab.isPastPurchased && !iab.isAdsReallyDisabled && MainActivity.interstitialAd != null) {
                                                if (MainActivity.interstitialAd.isLoaded()) {
                                                    DailyDoseActivity.count = 0;
                                                }
                                                MainActivity.interstitialAd.show();
                                                Handler handler = new Handler(Looper.getMainLooper());
                                                handler.postDelayed(
                                                        new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
                                                                MainActivity.interstitialAd.loadAd(adRequest);
                                                            }
                                                        }, 100);
                                            }
                                        } catch (Exception ignore) {
                                        }


                                        // Same reset as in the spinner's cancel listener, giving
                                        // the replayed test a zero score.
                                        quesNumber = 0;
                                        score = 0;
                                        dialogOpen = true;
                                        ques_attempted_right = 0;
                                        scoreCard.setText("Score : 0");
                                        testOver = false;
                                        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                            @Override
                                            public void onCancel(DialogInterface dialog) {
                                                nextQues();
                                                dialogOpen = false;
                                            }
                                        });
                                    }
                                });

                                exitButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        onBackPressed();
                                    }
                                });

                                rateButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        rateApp();
                                    }
                                });

                                shareButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        shareApp();
                                    }
                                });
                                // The maximum shown is 20 times the time limit; for example, 15
                                // correct answers at 10 seconds, each answered with 6 seconds
                                // left, shows 90/200 and Correct : 15/20.
                                hintText.setText( "Your score : " + score + "/" + timePerQuestion * 20 + "\n\nCorrect : " + ques_attempted_right + "/20");
                                dialogResult.show();
                                testOver = true;
                                // The results can only be left through their buttons or the back
                                // key.
                                dialogResult.setCancelable(false);

                            } else {
                                // testOver still turns true, so back leaves without the
                                // confirmation dialog.
                                testOver = true;
                                quesScreen.setText("TEST OVER\nCorrect :" + ques_attempted_right + "/20\nPress back to exit");
                            }
                        }
                    }
                }
            }
        }, 1000);
    }

    /**
     * Shares plain text with the current score through the system chooser.
     */
    public void shareApp() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Check out AptiRanker " +
                "It is one of the best Aptitude apps which offers a daily dose of Aptitude. " + "I scored " + score + " in the Calculation Booster." +
                "\n\nhttps://play.google.com/store/apps/details?id=com.evrerex.kd.aptitudeguru");
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, "Share using"));
    }

    /**
     * Falls back to the web store page when no app handles the market scheme, which startActivity
     * reports as ActivityNotFoundException.
     */
    public void rateApp() {
        Intent intent;
        try {
            //Try Google play
            intent = rateIntentForUrl("market://details");
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            //Market (Google play) app seems not installed, let's try to open a webbrowser
            intent = rateIntentForUrl("https://play.google.com/store/apps/details");
            startActivity(intent);
        }
    }

    private Intent rateIntentForUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", url, getPackageName())));
        // The store page opens as its own document task and is not kept in history, so returning
        // lands back on this screen.
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
        intent.addFlags(flags);
        return intent;
    }

    /**
     * Digit button handler; the button label must be a single integer, since it is parsed and
     * appended as the next decimal digit.
     */
    public void add(View view) {
        if(!quesOver) {
            Button button = (Button) view;
            // For example, ans 4 and a press on 5 gives 45.
            int addedAns = ans*10 + Integer.parseInt(button.getText().toString());
            // Input stops at six digits; a further digit is ignored and ans is left unchanged.
            if(addedAns <= 999999) {
                ans = addedAns;
                quesScreen.setText(question[(quesNumber)*2] + String.valueOf(ans));

                // There is no submit step: the question ends as soon as the typed number equals
                // the answer, and a wrong number just waits for more input or the timeout.
                if(ans == rightAnswer) {
                    quesOver = true;
                    // Scores the seconds still shown, for example answering while 7 secs is
                    // displayed adds 7.
                    score += remainingTime;
                    ques_attempted_right++;
                    scoreCard.setText("Score : " + score);
                    quesScreen.setText("+ " + remainingTime);
                    timer.setBackgroundColor(Color.rgb(32, 97, 10));
                    timer.setTextColor(Color.rgb(255, 255, 255));
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    timer.setTextColor(Color.rgb(1, 87, 155));
                                    timer.setBackgroundColor(Color.rgb(255, 255, 255));
                                }
                            }, 500);
                }
            }
        }
    }

    /**
     * Resets the entry to 0 and shows the bare question; ignored once the question is over.
     */
    public void clear(View view) {
        if(!quesOver) {
            ans = 0;
            quesScreen.setText(question[(quesNumber)*2]);
        }
    }

    public void remove(View view) {
        if(!quesOver) {
            if(ans != 0) {
                // Integer division drops the last digit, for example 123 becomes 12; at 0 the bare
                // question is shown instead of a trailing 0.
                ans = ans/10;
                if(ans == 0)
                    quesScreen.setText(question[(quesNumber)*2]);
                else
                    quesScreen.setText(question[(quesNumber)*2] + String.valueOf(ans));

            } else quesScreen.setText(question[(quesNumber)*2]);
        }
    }

    @Override
    public void onBackPressed() {
        // Before the questions load there is no test to lose, so the activity finishes at once.
        if(!wordLoaded)
            super.onBackPressed();
        else if(!testOver) {
            // During a test, leaving needs a Yes in a confirmation dialog; No just closes the
            // dialog and the timer keeps running.
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            try {
                                // Re-checks testOver when Yes is pressed, since the test may have
                                // ended while the dialog was open; the ad is only offered in that
                                // case.
                                if(testOver) {
                                    if (MainActivity.interstitialAd != null && !iab.isPastPurchased && !iab.isAdsReallyDisabled) {
                                        if (MainActivity.interstitialAd.isLoaded()) {
                                            DailyDoseActivity.count = 0;
                                        }
                                        MainActivity.interstitialAd.show();
                                        Handler handler = new Handler(Looper.getMainLooper());
                                        handler.postDelayed(
                                                new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
                                                        MainActivity.interstitialAd.loadAd(adRequest);
                                                    }
                                                }, 100);
                                    }

                                }
                            } catch (Exception ignore) {}
                            // Calls the superclass directly, since calling onBackPressed here
                            // would bring up the confirmation again.
                            CalculationBooster.super.onBackPressed();
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            //No button clicked
                            break;
                    }
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AlertDialogTheme2);
            builder.setTitle("Confirm");
            builder.setMessage("Are you sure you want to exit?").setNegativeButton("No", dialogClickListener)
                    .setPositiveButton("Yes", dialogClickListener).show();
        }
        else {
            // Test finished: an interstitial may be shown under the same purchase and ad flags,
            // with a new ad requested after 100 ms, and the activity then finishes.
            try {
                if(testOver) {
                    if (MainActivity.interstitialAd != null && !iab.isPastPurchased && !iab.isAdsReallyDisabled) {
                        if (MainActivity.interstitialAd.isLoaded()) {
                            DailyDoseActivity.count = 0;
                        }
                        MainActivity.interstitialAd.show();
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
                                        MainActivity.interstitialAd.loadAd(adRequest);
                                    }
                                }, 100);

                    }

                }
            } catch (Exception ignore) {}
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses every dialog before the activity goes, so none stays attached to its window.
        dialog.dismiss();
        if (dialogResult != null)
            dialogResult.dismiss();
        progressDialog.dismiss();
        // Nulled so the database error callback does not cancel a spinner that no longer belongs
        // to a live screen.
        progressDialog = null;
        super.onDestroy();
        // Read by the timer loop, which stops on its next tick.
        activity_destroyed = true;
        try {
            iab.onDestroy();
        } catch (Exception e) {

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Checked by the timer loop to skip vibration and the result dialog.
        activity_paused = true;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Attaches the database listener each time the activity becomes visible; onStop removes
        // it.
        fetchData();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // onStart listens again.
        dailyDose.removeEventListener(listener);
    }

    protected void fetchData()
    {
        // A loaded screen takes the database offline, so a new start puts it back online first.
        FirebaseDatabase.getInstance().goOnline();
        // Every data change re-parses the CalculationBooster child of the chosen node and replaces
        // the question array.
        listener = dailyDose.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                setUIFromData(dataSnapshot.child("CalculationBooster"));
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // Not loaded, so the spinner's cancel listener closes the screen.
                if(progressDialog != null)
                    progressDialog.cancel();
                Toast.makeText(CalculationBooster.this, R.string.ERROR_OCCURRED, Toast.LENGTH_SHORT).show();
            }
        });
    }

    protected void setUIFromData(DataSnapshot dataSnapshot)
    {
        // The child must hold a single string; a missing child gives null.
        String words = dataSnapshot.getValue(String.class);
        // A dose without a booster is taken as a failed read.
        if(words == null) {
            // Runs the same path as a database error: the spinner is cancelled, the screen closes
            // if nothing has loaded, and an error toast is shown.
            listener.onCancelled(null);
            return;
        }
        // Stored questions use '*' for multiplication, shown here as the × sign.
        words = words.replace('*', '\u00D7');
        // Splits into alternating question and answer strings in the layout nextQues expects.
        question = words.split(",");
        // Must be set before the spinner is cancelled, so its cancel listener arms the
        // instructions dialog instead of closing the screen.
        wordLoaded = true;
        if(progressDialog != null)
            progressDialog.cancel();
        FirebaseDatabase.getInstance().goOffline();
    }

    @Override
    public void onResume() {
        super.onResume();
        activity_paused = false;
    }
}
