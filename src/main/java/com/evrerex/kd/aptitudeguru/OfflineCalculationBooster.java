/*
 * Runs a timed 20-question mental arithmetic test. onCreate builds the intro dialog and calls
 * nextQues, which draws a Question from createQuestion and posts a one-second countdown on the
 * main looper. Keypad buttons call add, remove and clear to build the typed number in ans; add
 * closes the question early and awards remainingTime points when ans equals rightAnswer. The
 * countdown sees the closed question or zero time, counts it and schedules the next one; after the
 * twentieth it shows a results dialog whose Refresh resets the counters and reopens the intro, and
 * cancelling the intro starts the next round. The quesOver, activity_paused and activity_destroyed
 * flags keep these posted callbacks in step with user input and the activity lifecycle.
 */
package com.evrerex.kd.aptitudeguru;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.firebase.database.DatabaseReference;

import java.util.Random;

public class OfflineCalculationBooster extends AppCompatActivity {


    //////////////////////////////////////////////////////////////////////////////////////////
/////////////////////////////--------PROGRESS DIALOG---------///////////////////////////////////
    ProgressDialog progressDialog;
    /**
     * activity_destroyed stops pending countdown ticks from touching views. activity_paused
     * decides whether time-up vibrates and whether results appear in a dialog or as screen text.
     */
    boolean activity_destroyed = false, activity_paused = false;
    Dialog dialog;
    TextView timer;
    /**
     * Seconds left on the current question, reset to 10 by nextQues; on a correct answer this
     * value is also the points awarded.
     */
    int remainingTime;
    /**
     * Digits typed so far, held as a number; add, remove and clear edit it and nextQues resets it
     * to 0.
     */
    int ans = 0;
    String ques;
    TextView quesScreen;
    Random random;
    /**
     * quesNumber counts finished questions in the round (0 to 20); score sums the seconds left on
     * each correct answer; ques_attempted_right counts correct answers.
     */
    int quesNumber = 0, score = 0, ques_attempted_right = 0;
    long rightAnswer = 0;
    /**
     * quesOver closes the current question to keypad input and ends its countdown chain.
     * dialogOpen is set by Refresh and cleared when the intro is cancelled. testOver lets
     * onBackPressed show an ad only after a round has ended.
     */
    boolean quesOver = false, dialogOpen = false, testOver = false;
    TextView scoreCard;
    Vibrator vibrator;

    AdRequest adRequest;

    DatabaseReference dailyDose;

    InAppBilling iab;


    DatabaseReference rootRef;

    boolean wordLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculation_booster);

        timer = findViewById(R.id.calculator_timer);

        iab = InAppBilling.getInstance(OfflineCalculationBooster.this);

        scoreCard = findViewById(R.id.ScoreCard);
        quesScreen = findViewById(R.id.calculator_screen_ques);


        vibrator = (Vibrator) getApplicationContext().getSystemService(VIBRATOR_SERVICE);

        // The intro shown by Refresh; its cancel listener, set there, starts the next test.
        dialog = new Dialog(this, R.style.AlertDialogTheme);
        dialog.setContentView(R.layout.dialog_test);
        ((TextView) dialog.findViewById(R.id.hint_text)).setText("◈ There are total 20 questions.\n\n◈ Time limit for attempting each question is 10 seconds and once time limit is over you will be taken to the next question\n\n◈ For every correct attempt, points equal to the remaining time will be awarded\n\nTAP ANYWHERE TO START");
        dialog.findViewById(R.id.hint_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        random = new Random(System.currentTimeMillis());


        nextQues();

    }


    /**
     * Starts one question: resets the timer, typed answer and colours, draws a new question, then
     * posts a tick every second. Each call starts its own Handler chain, which ends once the
     * question is closed or time runs out.
     */
    public void nextQues() {

        remainingTime = 10;

        timer.setText(remainingTime + " secs");

        ans = 0;
        quesOver = false;

        quesScreen.setTextColor(Color.rgb(255, 255, 255));

        Question question = createQuestion();

        ques = question.getQuestion();
        rightAnswer = question.getAns();

        quesScreen.setText(ques + "\n\n");

        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {


                if (!activity_destroyed) {
                    // A tick that arrives after a correct answer does not deduct a second, so the
                    // points already given stay matched to the time shown.
                    if (!quesOver) {
                        remainingTime--;

                        timer.setText(remainingTime + " secs");
                    }


                    // Keeps ticking only while time remains and the question is open. Example: if
                    // the answer is typed with 6 seconds left, the next tick skips the decrement,
                    // falls to the else branch, skips time-up because 6 is not 0, and moves on to
                    // the next question.
                    if (remainingTime > 0 && !quesOver) {
                        handler.postDelayed(this, 1000);

                    } else {

                        // Only a countdown that reached zero lands here; a correctly answered
                        // question skips the red flash and the reveal of the answer.
                        if (remainingTime == 0) {
                            timer.setBackgroundColor(Color.rgb(186, 31, 31));
                            timer.setTextColor(Color.rgb(255, 255, 255));

                            quesScreen.setText("TIME UP\nCorrect Answer: " + rightAnswer);


                            if (!activity_paused) {
                                vibrator.vibrate(500);
                            }


                            // Restores the timer's normal colours 500 ms after the red time-up
                            // flash.
                            Handler h = new Handler(Looper.getMainLooper());
                            h.postDelayed(new Runnable() {
                                @Override
                                public void run() {


                                    timer.setBackgroundColor(Color.rgb(255, 255, 255));
                                    timer.setTextColor(Color.rgb(25, 113, 137));


                                }
                            }, 500);


                        }

                        // Closing the question here also blocks the keypad during the one-second
                        // pause before the next question appears.
                        quesOver = true;
                        quesNumber++;


                        // quesNumber has just been incremented, so questions 0 to 19 each lead to
                        // another, and the twentieth finished question ends the round.
                        if (quesNumber < 20) {

                            Handler handl = new Handler(Looper.getMainLooper());
                            handl.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    nextQues();
                                    timer.setText("10 secs");


                                }
                            }, 1000);
                        } else {


                            // A paused activity gets no results dialog; the final tally is written
                            // on the question screen instead.
                            if (!activity_paused) {

                                final Dialog dialog = new Dialog(OfflineCalculationBooster.this, R.style.AlertDialogTheme);

                                dialog.setContentView(R.layout.dialog_result_calculation);

                                // Show the title,it will be hide by default
                                TextView title = dialog.findViewById(R.id.dialog_title);
                                title.setVisibility(View.VISIBLE);
                                title.setText("Test Results");
                                title.setTextSize(20);


                                TextView message = dialog.findViewById(R.id.hint_text);
                                message.setTextSize(20);

                                Button refresh = dialog.findViewById(R.id.refresh);

                                Button exit = dialog.findViewById(R.id.exit);

                                Button rateButton = dialog.findViewById(R.id.rateButton);
                                Button shareButton = dialog.findViewById(R.id.shareButton);

                                // Refresh closes the results, shows the intro dialog, shows an ad
                                // if allowed, then resets the round. The intro's cancel listener
                                // starts it again.
                                refresh.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        dialog.cancel();

                                        OfflineCalculationBooster.this.dialog.show();


                                        // Show the user a full screen ad
                                        try {
                                            // The ad is skipped after a past purchase or when ads
                                            // are disabled. Any exception is swallowed so an ad
                                            // failure cannot stop the reset below from running.
                                            if ( !iab.isPastPurchased && !iab.isAdsReallyDisabled) {
                                                if (MainActivity.interstitialAd != null) {
                                                   if(MainActivity.interstitialAd.isLoaded()){
                                                       // The shared counter DailyDoseActivity.count is
                                                       // reset only when the interstitial was already
                                                       // loaded.
                                                       DailyDoseActivity.count = 0;
                                                   }
                                                   MainActivity.interstitialAd.show();

                                                    // Load the next ad so that we have one ready for the next refresh
                                                    Handler h = new Handler(Looper.getMainLooper());
                                                    // Requests a fresh interstitial 100 ms after showing
                                                    // the current one, so one can be ready for the next
                                                    // display.
                                                    h.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
                                                            MainActivity.interstitialAd.loadAd(adRequest);
                                                        }
                                                    }, 100);
                                                }
                                            }
                                        }catch (Exception e){}

                                        // Counters go back to zero before the intro is cancelled,
                                        // so the first question of the new round starts from a
                                        // clean state.
                                        quesNumber = 0;
                                        score = 0;
                                        dialogOpen = true;
                                        ques_attempted_right = 0;
                                        scoreCard.setText("Score : 0");
                                        testOver = false;
                                        // A listener is installed on every Refresh and replaces
                                        // the previous one; tapping the intro text cancels the
                                        // dialog, which fires it and calls nextQues.
                                        OfflineCalculationBooster.this.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                            @Override
                                            public void onCancel(DialogInterface dialog) {

                                                nextQues();
                                                dialogOpen = false;


                                            }
                                        });


                                    }

                                });
                                // Exit goes through onBackPressed, so a finished test can still
                                // show its ad before the activity closes.
                                exit.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        dialog.dismiss();
                                        onBackPressed();

                                    }
                                });
                                rateButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        rateApp();

                                    }
                                });
                                shareButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        shareApp();

                                    }
                                });


                                message.setText("Your score : " + score + "\n\nCorrect : " + ques_attempted_right + "/20");

                                dialog.show();


                                testOver = true;

                                // Because the dialog cannot be cancelled, the back key does not
                                // dismiss it; the user must pick one of its buttons.
                                dialog.setCancelable(false);
                            } else {
                                testOver = true;
                                quesScreen.setText("TEST OVER\nCorrect :" + ques_attempted_right + "/20" + "\nPress back to exit");

                            }


                        }

                    }


                }
            }
        }, 1000);


    }

    /**
     * Sends a plain-text share through the system chooser, quoting the current score, so the
     * result depends on when it is called.
     */
    public void shareApp() {


        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "Check out AptiRanker. It is one of the best Aptitude apps which offers a daily dose of Aptitude. I scored " + score + " in the Calculation Booster.\n\n" + "https://play.google.com/store/apps/details?id=com.evrerex.kd.aptitudeguru");
        startActivity(Intent.createChooser(intent, "Share using"));

    }

    /**
     * Tries the market: scheme first and falls back to the web store page when no installed app
     * can handle it.
     */
    public void rateApp() {
        try {
            startActivity(rateIntentForUrl("market://details"));
        } catch (ActivityNotFoundException e) {
            startActivity(rateIntentForUrl("https://play.google.com/store/apps/details"));
        }
    }

    private Intent rateIntentForUrl(String url) {

        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s",
                url, getPackageName())));

        // NO_HISTORY keeps the store page out of the back stack once the user leaves it. On API 21
        // and up NEW_DOCUMENT opens it as its own entry in recents; older versions use CLEAR_TASK.
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            flags |= Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
        } else {
            flags |= Intent.FLAG_ACTIVITY_CLEAR_TASK;
        }

        i.addFlags(flags);

        return i;

    }

    /**
     * Appends the digit shown on the pressed button to ans. Example: ans 12 and button "3" give
     * 123. Input is ignored once the question is closed.
     */
    public void add(View view) {

        if (quesOver)
            return;


        // Caps the input at six digits: 99999 can still take one more digit (up to 999999), but
        // any larger value stops further input.
        if (ans > 99999)
            return;

        ans = ans * 10;
        ans = ans + Integer.parseInt(((Button) view).getText().toString());

        quesScreen.setText(ques + "\n\n" + ans);


        // Only an exact match counts; a wrong number is simply left on screen for the user to
        // edit.
        if (ans == rightAnswer) {

            quesOver = true;


            // Points equal the seconds left, so answering with 7 seconds remaining adds 7 to the
            // score.
            score += remainingTime;
            ques_attempted_right += 1;

            scoreCard.setText("Score : " + score);

            // Replaces the question with the points earned until the next question is drawn.
            quesScreen.setText("+ " + remainingTime);

            timer.setBackgroundColor(Color.rgb(32, 97, 10));
            timer.setTextColor(Color.rgb(255, 255, 255));


            // Restore the timer colours after a short flash
            Handler h = new Handler(Looper.getMainLooper());
            // Turns the timer back to its normal colours 500 ms after the green flash.
            h.postDelayed(new Runnable() {
                @Override
                public void run() {

                    timer.setTextColor(Color.rgb(25, 113, 137));
                    timer.setBackgroundColor(Color.rgb(255, 255, 255));


                }
            }, 500);

        }


    }

    /**
     * Discards all typed digits but keeps the question open and the clock running.
     */
    public void clear(View view) {

        if (quesOver)
            return;


        ans = 0;


        quesScreen.setText(ques + "\n\n");


    }

    /**
     * Drops the last typed digit by integer division, e.g. 123 becomes 12. When the result is 0
     * the answer line is left blank rather than showing "0".
     */
    public void remove(View view) {

        if (quesOver)
            return;


        if (ans == 0) {
            quesScreen.setText(ques + "\n\n");

        } else {
            ans = ans / 10;

            if (ans == 0)
                quesScreen.setText(ques + "\n\n");
            else
                quesScreen.setText(ques + "\n\n" + String.valueOf(ans));


        }

    }

    /**
     * An interstitial is shown only after a finished round and only when ads are allowed. Failures
     * are swallowed so the activity still closes through super.onBackPressed.
     */
    @Override
    public void onBackPressed() {

        // Show the user a full screen ad
        try {
            if (testOver && MainActivity.interstitialAd != null && !iab.isPastPurchased && !iab.isAdsReallyDisabled) {

                if(MainActivity.interstitialAd.isLoaded()){
                    DailyDoseActivity.count = 0;
                }
                MainActivity.interstitialAd.show();

                // Load the next ad so that we have one ready for the next refresh
                Handler h = new Handler(Looper.getMainLooper());
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
                        MainActivity.interstitialAd.loadAd(adRequest);



                    }
                },100);
            }
        } catch (Exception e) {
        }

        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // activity_destroyed is set after super.onDestroy; countdown ticks already posted check
        // this flag and stop updating views. Errors from the billing helper's teardown are
        // ignored.
        progressDialog = null;
        super.onDestroy();
        activity_destroyed = true;
        try {
            iab.onDestroy();
        } catch (Exception e) {
        }


    }

    @Override
    public void onPause() {
        super.onPause();
        // Read by the countdown to skip vibration and the results dialog while the activity is in
        // the background.
        activity_paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared on resume, so vibration and the results dialog work again in later rounds.
        activity_paused = false;
    }

    /**
     * Picks a question type from a random int and builds the prompt text together with its exact
     * answer.
     */
    public Question createQuestion() {

        int ri = random.nextInt();

        // Only the first six question types are picked
        ri = (ri % 6);

        // Java's % keeps the sign of the dividend, so ri % 6 falls in -5..5; negating it maps the
        // value into 0..5.
        if (ri < 0)
            ri *= -1;


        String ques;
        long ans = 0;

        switch (ri) {

            case 0: {   // Addition of 2 digits

                int x, y;

                // Operands are the leading digits of a random long's decimal string. For a
                // positive value the first digit is never 0, so two leading digits give 10..99;
                // for example, 4821... gives 48.
                x = Integer.parseInt(String.valueOf(Math.abs(random.nextLong())).substring(0, 2));
                y = Integer.parseInt(String.valueOf(Math.abs(random.nextLong())).substring(0, 2));

                ques = x + " + " + y;
                ans = x + y;
                break;
            }

            case 1: {   // Addition of 1 , 2 digit

                int x, y;

                x = Integer.parseInt(String.valueOf(Math.abs(random.nextLong())).substring(0, 1));
                y = Integer.parseInt(String.valueOf(Math.abs(random.nextLong())).substring(0, 2));

                ques = x + " + " + y;
                ans = x + y;
                break;
            }

            case 2: {   // Addition of 2 , 3 digit number

                int x, y;

                x = Integer.parseInt(String.valueOf(Math.abs(random.nextLong())).substring(0, 2));
                y = Integer.parseInt(String.valueOf(Math.abs(random.nextLong())).substring(0, 3));

                ques = x + " + " + y;
                ans = x + y;
                break;
            }

            case 3: {   // Addition of 3 , 3 digit number

                int x, y;

                x = Integer.parseInt(String.valueOf(Math.abs(random.nextLong())).substring(0, 3));
                y = Integer.parseInt(String.valueOf(Math.abs(random.nextLong())).substring(0, 3));

                ques = x + " + " + y;
                ans = x + y;
                break;
            }

            case 4: {       //Subtraction 2 digit

                int x, y;


                x = Integer.parseInt(String.valueOf(Math.abs(random.nextLong())).substring(0, 2));
                y = Integer.parseInt(String.valueOf(Math.abs(random.nextLong())).substring(0, 2));

                // The larger operand goes first, so the answer is never negative. Example: 23 and
                // 57 give "57 - 23" with answer 34.
                if (x > y) {
                    ques = x + " - " + y;
                    ans = x - y;
                } else {
                    ques = y + " - " + x;
                    ans = y - x;
                }
                break;
            }

            case 5: {   // Subtraction of 1 , 2 digit

                int x, y;

                // For positive draws x is 10..99 and y is 0..9, so x - y stays positive.
                x = Integer.parseInt(String.valueOf(Math.abs(random.nextLong())).substring(0, 2));
                y = Integer.parseInt(String.valueOf(Math.abs(random.nextLong())).substring(0, 1));

                ques = x + " - " + y;
                ans = x - y;
                break;
            }

            case 6: {   // Subtraction 3 , 2 digit

                int x, y;

                x = Integer.parseInt(String.valueOf(Math.abs(random.nextLong())).substring(0, 3));
                y = Integer.parseInt(String.valueOf(Math.abs(random.nextLong())).substring(0, 2));

                ques = x + " - " + y;
                ans = x - y;
                break;
            }

            case 7: {           // Multiplication 1 , 2 digit number

                int x, y;

                x = Integer.parseInt(String.valueOf(Math.abs(random.nextLong())).substring(0, 1));
                y = Integer.parseInt(String.valueOf(Math.abs(random.nextLong())).substring(0, 2));

                ques = x + " * " + y;
                ans = x * y;
                break;
            }

            case 8: {   // Multiplication 1 , 3 digit number

                int x, y;

                x = Integer.parseInt(String.valueOf(Math.abs(random.nextLong())).substring(0, 1));
                y = Integer.parseInt(String.valueOf(Math.abs(random.nextLong())).substring(0, 3));

                ques = x + " * " + y;
                ans = x * y;
                break;
            }

            case 9: {           //Division 1 , 2 digits

                int x, y, p;

                // The dividend is built as the product, so the division is exact. Example: x 4 and
                // y 37 give "148 / 4" with answer 37.
                x = Integer.parseInt(String.valueOf(Math.abs(random.nextLong())).substring(0, 1)); //1digit;
                y = Integer.parseInt(String.valueOf(Math.abs(random.nextLong())).substring(0, 2)); //2digits
                p = x * y;

                ques = p + " / " + x;
                ans = y;
                break;

            }

            case 10: {    //Division 1 , 3 digits
                int x, y, p;

                x = Integer.parseInt(String.valueOf(Math.abs(random.nextLong())).substring(0, 1)); //1digit;
                y = Integer.parseInt(String.valueOf(Math.abs(random.nextLong())).substring(0, 3)); //3digits
                p = x * y;

                ques = p + " / " + x;
                ans = y;
                break;

            }

            case 11: {  // 20% of 3 digit

                int x;

                // x lands in 0..999 and is replaced when zero. The prompt shows 5x, so 20 percent
                // of it is exactly x.
                x = (int) Math.abs(random.nextLong()) % 1000;

                if (x == 0)
                    x = 289;

                ques = "20 % of" + (5 * x);
                ans = x;
                break;
            }

            case 12: {  // 25% of 3 digit

                int x;
                // The prompt shows 4x, so 25 percent of it is exactly x.
                x = (int) Math.abs(random.nextLong()) % 1000;

                if (x == 0)
                    x = 4675;

                ques = "25 % of" + (4 * x);
                ans = x;
                break;
            }

            case 13: { // 50 % of 3 or 4 digit number , half of 3 or 4 digit number

                long x;

                x = (int) Math.abs(random.nextLong()) % 10000;

                if (x == 0)
                    x = 1345;

                // The parity of x only switches the wording; both prompts show 2x and expect x.
                if (x % 2 == 0)
                    ques = "50 % of" + (2 * x);
                else
                    ques = "Half of" + (2 * x);

                ans = x;
                break;
            }

            case 14: { // Twice of 4 digit number

                long x;

                x = (int) Math.abs(random.nextLong()) % 10000;

                if (x == 0)
                    x = 479;

                if (x % 2 == 0)
                    ques = "Double of" + x;
                else
                    ques = "Twice of" + x;

                // Both wordings expect twice the value shown.
                ans = 2 * x;
                break;
            }


            // Fallback for any ri that matches no case, with a fixed question and answer.
            default:
                ques = "20 + 35";
                ans = 55;
        }

        return new Question(ques, ans);
    }

    /**
     * Pairs the prompt text with its expected answer as a long, which add compares against the
     * typed int.
     */
    private class Question {

        String ques;
        long ans;

        Question(String q, long a) {
            ques = q;
            ans = a;
        }

        String getQuestion() {
            return ques;
        }

        long getAns() {

            return ans;
        }
    }
}
