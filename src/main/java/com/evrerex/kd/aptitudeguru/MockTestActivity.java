/*
 * Runs a timed multiple-choice mock test. onCreate builds the test file name from intent extras,
 * parses the file into MockTestQuestion objects held by a MockTest, and shows an instructions
 * dialog; cancelling that dialog starts the countdown and renders the first question. set()
 * redraws the question at currQues, and check() records the tapped option and marks the question
 * CORRECT or INCORRECT against the answer button that set() picked. Submitting, or the timer
 * reaching zero, sets testCompleted, has MockTest calculate the score and shows a result dialog,
 * after which set() also colours options for review. A solution panel can be toggled over the
 * question, and banner and interstitial ads load unless iab reports ads disabled.
 */
package com.evrerex.kd.aptitudeguru;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.evrerex.kd.aptitudeguru.Enums.MockTestUserAnswer;

public class MockTestActivity extends AppCompatActivity {
    static String KEY= "com.example.anew.dhondu.SETNAME";
    /**
     * Intent extra keys read in onCreate: series file prefix, title, number, total time in seconds
     * and the instructions dialog text.
     */
    static final String
            KEY_DAILOG_TEXT = "KEY_DAILOG_TEXT",
            KEY_TEST_SERIES_NAME = "KEY_TEST_SERIES_NAME",
            KEY_TEST_SERIES_TITLE = "KEY_TEST_SERIES_TITLE",
            KEY_TEST_NUMBER_CODE = "KEY_TEST_NUMBER_CODE",
            KEY_TOTAL_TIME = "KEY_TOTAL_TIME";
    /**
     * currQues is the zero-based index of the shown question; remainingTime counts seconds left,
     * and min and seconds are its split for display.
     */
    int currQues,remainingTime,min,seconds;
    TextView txtQues,quesNumber;
    /**
     * testCompleted switches set() and check() from answering to review mode; activity_paused
     * tells the timer whether it may show the result dialog when time runs out.
     */
    boolean timerRunning=true,testCompleted,testLoaded=false,dialogOpen=false,adLoaded,attemptedFlag,solutionOpenFlag,activity_paused=false;
    LinearLayout next,prev,solution_b,hint_b;
    ImageButton prevImage,nextImage,solutionImage,bookmarkImage;
    TextView timer;
    Button submit,answer,titleButton;
    Button optA,optB,optC,optD;
    /**
     * Indexed by question, holds which of the four shared option buttons the user tapped, or null
     * if none. Because optA to optD are reused for every question, set() resets all four
     * backgrounds and re-highlights this entry.
     */
    Button[] scoreArrayButton;
    ProgressDialog progressDialog;
    WebView quesWebView;
    Dialog submitBuilder;
    String mediumFile,miscFile,title,fileName;
    ScrollView sv;
    MockTest mockTest;
    Fragment engSolutionFragment,hindiSolutionFragment;
    InAppBilling iab;
    AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_test);
        mAdView=findViewById(R.id.nativeAdView);
        prevImage=findViewById(R.id.previousImage);
        nextImage=findViewById(R.id.nextImage);
        solutionImage=findViewById(R.id.solutionImage);
        bookmarkImage=findViewById(R.id.bookmarkImage);
        // Any failure here is swallowed and leaves iab null.
        try {
            iab = InAppBilling.getInstance(this);
        }catch (Exception e){

        }
        mAdView=findViewById(R.id.nativeAdView);
        titleButton= findViewById(R.id.title);
        Intent receivedIntent= getIntent() ;
        int seriesNumberCode= receivedIntent.getIntExtra(KEY_TEST_NUMBER_CODE,1);
        String seriesFileInitial = receivedIntent.getStringExtra(KEY_TEST_SERIES_NAME),
                seriesTitle = receivedIntent.getStringExtra(KEY_TEST_SERIES_TITLE);
        // The file name is the series prefix followed by the number, e.g. prefix "quant" and code
        // 3 give "quant3"; the number defaults to 1.
        fileName = seriesFileInitial + seriesNumberCode;
        titleButton.setText(seriesTitle + " " + seriesNumberCode); //Set title
        // Time is in seconds; the default 2400 shows as "40 : 00" before the countdown starts.
        remainingTime = receivedIntent.getIntExtra(KEY_TOTAL_TIME, 2400); //Get Time from intent data
        testCompleted = false;
        timer=findViewById(R.id.timer);
        submit = findViewById(R.id.submit);
        quesNumber=findViewById(R.id.questionNumber);
        prev=findViewById(R.id.prev);
        next=findViewById(R.id.next);
        hint_b=findViewById(R.id.hint);
        solution_b=findViewById(R.id.solution);
        txtQues= findViewById(R.id.quesText);
        quesWebView=findViewById(R.id.ques_webview);
        txtQues.setMovementMethod(new ScrollingMovementMethod());
        optA=findViewById(R.id.optA);
        optB=findViewById(R.id.optB);
        optC=findViewById(R.id.optC);
        optD=findViewById(R.id.optD);
        try
        {
            // Any failure while reading or parsing lands in the catch below and leaves mockTest
            // null, which the instructions dialog's cancel listener checks before starting.
            String rawData = Decryptor.decrypt(FileReaderUtility.read(this,fileName));
            String[] data = rawData.split("\n");
            int test_size = Integer.parseInt(data[0]); //First take size of test
            // Question i uses five lines starting at index 2 + 5*i: question text, comma-separated
            // options, solution, marks line, then one skipped line. So the second question starts
            // at index 7, and index 1 is never read.
            int questionCode = 2; //questionCode is line position in file of a particular question
            scoreArrayButton = new Button[test_size]; //Keep track of what option the user selects using scoreArrayButton Button array.
            MockTestQuestion[] questionArray = new MockTestQuestion[test_size]; //Stores contents of all the questions.
            int questionIndex = 0;
            for(int i=0;i< test_size;i++){
                String questionString = data[questionCode++].replace('|', '\n');
                Log.e("Question", questionString);
                // The options array becomes the question's answer array; set() shows its first
                // four entries as options and matches the fifth against them to find the correct
                // button.
                String [] options= data[questionCode++].replace('#','√').split(",");
                String englishSolution = data[questionCode++].replace('#', '√').replace('|', '\n').replace('@', '◈');
                String [] answerContainer= data[questionCode++].replace('#','√').split(",");
                // The marks line is "max,num/den". For example, "2,1/4" gives maxMarks 2 and a
                // negative-marking fraction of 0.25. A missing slash or a non-numeric part throws
                // and aborts loading.
                double maxMarks= Double.parseDouble(answerContainer[0]);
                String[] neg= answerContainer[1].split("/");
                double negativeNumerator= Double.parseDouble(neg[0]);
                double negativeDenominator= Double.parseDouble(neg[1]);
                // The Hindi solution is always passed empty.
                questionArray[questionIndex] = new MockTestQuestion(questionString, options, englishSolution, "", maxMarks, negativeNumerator/negativeDenominator);
                questionCode++; //Go to the next question.
                questionIndex++;
            }
            mockTest = new MockTest(questionArray);
            set();
        }catch (Exception e){
            Log.e("exception", e.toString());
        }

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops at the last question; set() also makes next unclickable there.
                if(currQues< mockTest.getTotalQues()-1){
                    currQues++;

                    set();
                }
            }
        });

        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the solution panel is open, prev acts as a back arrow: set() closes the
                // panel and re-renders the same question instead of moving back.
                if(solutionOpenFlag)
                    set();
                else if(currQues > 0){
                    currQues--;
                    set();
                }
            }
        });

        solution_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(solutionOpenFlag) {
                    hideSolutionScreen();
                    mAdView.setVisibility(View.VISIBLE);
                }
                else {
                    // Enabled even on question 0 so that it can close the panel;
                    // hideSolutionScreen disables it again there.
                    prev.setClickable(true);
                    // The banner is hidden only if no ad has loaded yet.
                    if(!adLoaded)
                        mAdView.setVisibility(View.GONE);
                    prevImage.setImageResource(R.drawable.ic_arrow_back);
                    findViewById(R.id.solution_container).setVisibility(View.VISIBLE);
                    findViewById(R.id.questionContainer).setVisibility(View.INVISIBLE);
                    solutionOpenFlag = true;
                    solution_b.setSelected(true);
                    MainActivity.countAds++;

                    TextView englishSolution = findViewById(R.id.englishSolution);
                    englishSolution.setText(mockTest.getQuestionAt(currQues).getEnglishSolution());
                    findViewById(R.id.englishSolution).scrollTo(0, 0);

                }
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // Clearing timerRunning makes the next queued tick return without
                                // rescheduling.
                                testCompleted = true;
                                timerRunning = false;
                                mockTest.calculateScore();
                                showResult();
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MockTestActivity.this,R.style.AlertDialogTheme2);
                alertDialogBuilder.setTitle("Confirm");
                submitBuilder = alertDialogBuilder.setMessage("Are you sure you want to submit the test?").setNegativeButton("No", dialogClickListener).setPositiveButton("Yes", dialogClickListener).show();

            }
        });



        //Ad Part
        Handler handler=new Handler();
        // The banner request is sent 500 ms later; onAdLoaded sets adLoaded, which the solution
        // toggle reads.
        if(!iab.isAdsReallyDisabled){
            mAdView=findViewById(R.id.nativeAdView);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AdRequest adRequest = new AdRequest.Builder().addTestDevice("046D144E9D52CCC7805942A2BDABEB00").build();
                    mAdView.loadAd(adRequest);
                    mAdView.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            adLoaded=true;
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
        //Ad Part Ends

        currQues = 0;
        dialogOpen = true;

        final Dialog dialog = new Dialog(MockTestActivity.this,R.style.AlertDialogTheme);
        dialog.setContentView(R.layout.dialog_test);
        TextView hint = dialog.findViewById(R.id.hint_text);
        hint.setText(getIntent().getStringExtra(KEY_DAILOG_TEXT));
        // Tapping the instructions text cancels the dialog, and the cancel listener below starts
        // the timer.
        hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        dialog.show();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Without a readable test file there is nothing to start.
                if (mockTest == null) {
                    Toast.makeText(MockTestActivity.this, R.string.ERROR_OCCURRED, Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                startTimer();
                set();
            }
        });
        timer.setText((remainingTime / 60) + " : 00");
        timer.setVisibility(View.VISIBLE);
    }

    public void onClickBackSolution(View v){
        hideSolutionScreen();
    }

    /**
     * Counts down once per second by reposting the same Runnable on this thread's Handler, and
     * each tick decrements remainingTime; for example, 65 displays as "01 : 05". When it reaches
     * zero, the test is marked complete and scored. If the activity is in the foreground, the
     * result dialog and a "TIME OVER!!" toast appear; if it is paused, the screen switches
     * straight to review mode.
     */
    public void startTimer(){
        final Handler handler=new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A tick queued before submit or destroy stops here.
                if (!timerRunning)
                    return;
                remainingTime--;
                if (remainingTime > 0) {
                    min=remainingTime/60;
                    seconds=remainingTime%60;
                    timer.setText(String.format("%02d : %02d", min, seconds));
                } else {
                    timerRunning=false;
                    testCompleted = true;
                    timer.setText("00 :00");

                    Toast toast=new Toast(MockTestActivity.this);
                    View view=getLayoutInflater().inflate(R.layout.toast_layout,findViewById(R.id.customToast));
                    toast.setView(view);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    Button toastButton=view.findViewById(R.id.toast_text);
                    toastButton.setBackgroundResource(R.drawable.toast_wrong);
                    toastButton.setText("TIME OVER!!");

                    mockTest.calculateScore();
                    // No dialog is shown while paused; the review state that the result dialog's
                    // cancel listener would set is applied directly instead.
                    if(!activity_paused) {
                        showResult();
                        toast.show();
                    }
                    else{
                        set();
                        submit.setVisibility(View.GONE);
                        solution_b.setVisibility(View.VISIBLE);
                        titleButton.setText("SCORE : " + mockTest.getTotalScore());
                    }

                }
                // Rescheduling ends after expiry, or once submit or onDestroy clears timerRunning.
                if (timerRunning)
                    handler.postDelayed(this, 1000);
            }
        },1000);
    }



    @Override
    public void onBackPressed() {

        // Before completion, leaving needs confirmation, and the timer keeps running while the
        // dialog is up.
        if(!testCompleted){
            DialogInterface.OnClickListener dialogClickListener= new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    switch (i){
                        case DialogInterface.BUTTON_POSITIVE:
                            MockTestActivity.super.onBackPressed();
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            break;

                    }
                }
            };

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MockTestActivity.this,R.style.AlertDialogTheme2);
            alertDialogBuilder.setTitle("Confirm");
            alertDialogBuilder.setMessage("Are you sure you want to exit the test?").setNegativeButton("No", dialogClickListener).setPositiveButton("Yes", dialogClickListener).show();
        }
        else {
            timerRunning = false;
            super.onBackPressed();
            try {
                // Any exception from the ad calls is swallowed; the activity has already been
                // popped by this point.
                if (MainActivity.interstitialAd != null && !iab.isAdsReallyDisabled) {
                    if (MainActivity.interstitialAd.isLoaded()) {
                        // Resets DailyDoseActivity's shared counters only when an interstitial is
                        // ready to show.
                        DailyDoseActivity.count = 0;
                        DailyDoseActivity.adLoaded = true;
                    }
                    MainActivity.interstitialAd.show();
                    Handler handler=new Handler(Looper.getMainLooper());
                    // Requests a fresh interstitial 100 ms later, after the current one has been
                    // shown.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MainActivity.interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("046D144E9D52CCC7805942A2BDABEB00").build());
                        }
                    },100);
                }
            } catch (Exception e) {

            }

        }
    }

    @Override
    public void onPause() {
        if(mAdView != null)
            mAdView.pause();
        super.onPause();
        // Read by the timer when time runs out.
        activity_paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mAdView != null)
            mAdView.resume();
        activity_paused = false;
    }

    @Override
    public void onDestroy() {

        if(mAdView!= null)
            mAdView.destroy();

        // Ends the timer chain so that no later tick touches this activity's views.
        timerRunning=false;
        progressDialog=null;
        try{
            if(iab!=null)
                iab.onDestroy();
        }catch (Exception e){

        }
        super.onDestroy();
    }

    /**
     * Shows the counts and score that MockTest computed in calculateScore, which each caller runs
     * first; the score has two decimals, e.g. 7.5 shows as "7.50". Cancelling the dialog puts the
     * screen into review mode: set() re-renders with result colours, submit is hidden and the
     * title shows the score. Any submit confirmation still open is closed.
     */
    void showResult(){
        final Dialog finishDialog = new Dialog(MockTestActivity.this,R.style.AlertDialogTheme);
        finishDialog.setContentView(R.layout.result_dialog);
        Button noOfCorrectButton = finishDialog.findViewById(R.id.no_of_correct),
               noOfIncorrectButton = finishDialog.findViewById(R.id.no_of_incorrect),
                noOfUnAttemptedButton = finishDialog.findViewById(R.id.no_of_unattempted),
                scoreButton = finishDialog.findViewById(R.id.score);
        noOfCorrectButton.setText("CORRECT : " + mockTest.getNumOfCorrectAns());
        noOfIncorrectButton.setText("INCORRECT : " + mockTest.getNumOfIncorrectAns());
        noOfUnAttemptedButton.setText("UNATTEMPTED : " + mockTest.getNumOfUnattemptedAns());
        scoreButton.setText("YOUR SCORE : " + String.format("%.2f",mockTest.getTotalScore()));
        testCompleted = true;
        // Skips showing the dialog when the activity is already finishing; the cancel listener is
        // still attached.
        if(!isFinishing())
            finishDialog.show();

        finishDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                set();
                submit.setVisibility(View.GONE);
                solution_b.setVisibility(View.VISIBLE);
                titleButton.setText("SCORE : " + String.format("%.2f",mockTest.getTotalScore()));

            }
        });
        if(submitBuilder != null)
            submitBuilder.cancel();
    }

    /**
     * Renders question currQues from scratch: question text or HTML, navigation arrows, option
     * texts, the correct-answer button, neutral backgrounds and the question container, and closes
     * the solution panel. It must run for a question before check(), because check compares
     * against the answer button chosen here.
     */
    void set(){
        String questionText = mockTest.getQuestionAt(currQues).getQuestion();
        MockTestUserAnswer userAnswer = mockTest.getQuestionAt(currQues).getUserAnswer();
        // Text starting with "<html>" goes to the WebView. Otherwise the TextView gets a numbered
        // prefix; for example, index 0 shows "Question 1:".
        if(isHtmlText(questionText)){
            quesWebView.loadDataWithBaseURL(null,questionText, "text/html", "utf-8",null);
            txtQues.setVisibility(View.GONE);
            quesWebView.setVisibility(View.VISIBLE);
        }
        else {
            txtQues.setText("Question " +  (currQues+1) + ":\n" + questionText);
            txtQues.setVisibility(View.VISIBLE);
            quesWebView.setVisibility(View.GONE);
        }
        txtQues.scrollTo(0, 0); //Scroll question text to top
        solution_b.setSelected(false);

        if (currQues == 0) {
            prev.setClickable(false);
            prevImage.setImageResource(R.drawable.ic_arrow_back_inactive);
        } else {
            prev.setClickable(true);
            prevImage.setImageResource(R.drawable.ic_arrow_back);
        }
        if (currQues == mockTest.getTotalQues()-1) {
            next.setClickable(false);
            nextImage.setImageResource(R.drawable.ic_arrow_forward_inactive);
        } else {
            next.setClickable(true);
            nextImage.setImageResource(R.drawable.ic_arrow_forward);
        }
        solutionOpenFlag = false;

        String [] ans=mockTest.getQuestionAt(currQues).getAns();
        optA.setText("A. "+ans[0]);
        optB.setText("B. "+ans[1]);
        optC.setText("C. "+ans[2]);
        optD.setText("D. "+ans[3]);

        // answer becomes the first button whose text equals ans[4]. If none of the first three
        // match, optD is taken without comparing it.
        if(ans[0].equals(ans[4]))
            answer=optA;
        else if(ans[1].equals(ans[4]))
            answer=optB;
        else if(ans[2].equals(ans[4]))
            answer=optC;
        else
            answer=optD;

        optA.setBackgroundResource(R.drawable.normal_options);
        optB.setBackgroundResource(R.drawable.normal_options);
        optC.setBackgroundResource(R.drawable.normal_options);
        optD.setBackgroundResource(R.drawable.normal_options);

        mAdView.setVisibility(View.VISIBLE);

        findViewById(R.id.solution_container).setVisibility(View.INVISIBLE);
        findViewById(R.id.questionContainer).setVisibility(View.VISIBLE);


        // Restores the highlight of this question's earlier choice after the reset above.
        if(scoreArrayButton[currQues]!=null)
            scoreArrayButton[currQues].setBackgroundResource(R.drawable.testoptions);

        // The chosen button is painted red first and the correct one green second, so a correct
        // choice ends up green. The correct option is shown only if the user picked something, and
        // the timer text is replaced by the question's outcome.
        if(testCompleted) {
            if(scoreArrayButton[currQues] != null){
                scoreArrayButton[currQues].setBackgroundResource(R.drawable.options_butt_wrong);
                answer.setBackgroundResource(R.drawable.options_butt_right);
            }

            if(userAnswer == MockTestUserAnswer.INCORRECT){
                timer.setText("Incorrect  ");
                timer.setTextColor(Color.parseColor("#b71c1c"));
                timer.setBackgroundResource(R.drawable.options_butt_wrong);
            }
            else if(userAnswer == MockTestUserAnswer.UNATTEMPTED){
                timer.setText("Unattempted");
                timer.setTextColor(Color.parseColor("#f57f17"));
                timer.setBackgroundResource(R.drawable.testoptions);
            }
            else if(userAnswer == MockTestUserAnswer.CORRECT){
                timer.setText("Correct    ");
                timer.setTextColor(Color.parseColor("#2e7d32"));
                timer.setBackgroundResource(R.drawable.options_butt_right);
            }
        }
    }

    /**
     * A case-sensitive prefix check, so leading whitespace or "<HTML>" falls through to the
     * TextView.
     */
    boolean isHtmlText(String text){
        return text.startsWith("<html>");
    }

    /**
     * Takes the clicked View and casts it to Button, so it must only be bound to the option
     * buttons. It does nothing once the test is completed. Otherwise it unhighlights this
     * question's previous choice, stores and highlights the new one, and sets CORRECT or INCORRECT
     * by comparing against answer. A later tap overwrites the result; nothing returns a question
     * to UNATTEMPTED.
     */
    public void check(View view){
        if(!testCompleted){
            Button currentButton= (Button) view;
            if(scoreArrayButton[currQues]!=null)
                scoreArrayButton[currQues].setBackgroundResource(R.drawable.normal_options);
            scoreArrayButton[currQues]=currentButton;
            currentButton.setBackgroundResource(R.drawable.testoptions);
            if(currentButton.equals(answer))
                mockTest.getQuestionAt(currQues).setUserAnswer(MockTestUserAnswer.CORRECT);
            else
                mockTest.getQuestionAt(currQues).setUserAnswer(MockTestUserAnswer.INCORRECT);
        }
    }

    /**
     * Undoes the solution toggle without re-rendering. prev is disabled again only at question 0,
     * where the toggle had enabled it as a back arrow.
     */
    public void hideSolutionScreen() {
        findViewById(R.id.solution_container).setVisibility(View.INVISIBLE);
        findViewById(R.id.questionContainer).setVisibility(View.VISIBLE);
        mAdView.setVisibility(View.VISIBLE);
        solution_b.setSelected(false);
        solutionOpenFlag = false;
        if (currQues == 0) {
            prevImage.setImageResource(R.drawable.ic_arrow_back_inactive);
            prev.setClickable(false);
        }
    }
}
