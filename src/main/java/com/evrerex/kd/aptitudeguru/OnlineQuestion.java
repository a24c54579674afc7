/*
 * Loads one daily-dose question from Firebase Realtime Database, parses it into a Question and
 * shows it as a four-option card with a bookmark item and a two-tab solution pager. onStart
 * attaches a value listener and onStop removes it. The listener parses the tilde-separated string,
 * sets questionLoaded and cancels the progress dialog, whose cancel listener then calls set() to
 * draw the question. The first tapped option is judged and the right one highlighted. The solution
 * screen swaps places with the question container, and back closes it first. Bookmarks go through
 * a BookmarkedQuestions that onDestroy closes.
 */
package com.evrerex.kd.aptitudeguru;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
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
import com.evrerex.kd.aptitudeguru.Constants.DailyDoseSection;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/**
 * Shows the one quant (online_question 1) or reasoning (online_question 2) question of a daily
 * dose, with its English and Hindi solutions, and lets the user bookmark it.
 */
public class OnlineQuestion extends AppCompatActivity {
    Question ques;
    TextView txtQues;
    ImageButton prevImage, nextImage;
    TextView quesNumber;
    LinearLayout hint_b, solution_b, home;
    Button optA, optB, optC, optD, answer, titleButton;
    ProgressDialog progressDialog;
    /**
     * attemptedFlag blocks a second judgement until set() clears it. solutionOpenFlag tracks which
     * container is visible. questionLoaded tells the dialog's cancel listener whether data has
     * arrived.
     */
    boolean attemptedFlag, solutionOpenFlag, questionLoaded;
    String englishSolution, hindiSolution;

    SolutionViewPagerAdapter solutionViewPagerAdapter;
    ViewPager view_pager;
    /**
     * Page 0 is English and page 1 Hindi, matching engSolutionFragment and hindiSolutionFragment
     * below.
     */
    CharSequence Titles[] = {"English", "Hindi"};
    /**
     * currPos is the selected tab, so onPageSelected can dim its title before brightening the new
     * one.
     */
    int Numboftabs = 2, currPos = 0;
    Fragment engSolutionFragment, hindiSolutionFragment;

    DatabaseReference rootRef, dailyDose;
    ValueEventListener dailyDoseListener;
    int dailyDoseNumber;
    /**
     * 1 quant, 2 reasoning: the section read is DailyDoseSection.SectionArray[onlineQuestion - 1].
     */
    int onlineQuestion;
    BookmarkedQuestions bq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mcqquestion_container);

        rootRef = FirebaseDatabase.getInstance().getReference();
        // Missing extras default to 0, which reads the "Daily dose" node, and to 1, the Quant
        // section.
        dailyDoseNumber = getIntent().getIntExtra("dailyDoseNumber", 0);
        onlineQuestion = getIntent().getIntExtra("online_question", 1);

        // 0 reads "Daily dose", -1 "Daily dose2", and any other n reads pastDose/dailyDose<n>.
        if (dailyDoseNumber == 0) {
            dailyDose = rootRef.child("Daily dose");
        } else if (dailyDoseNumber == -1) {
            dailyDose = rootRef.child("Daily dose2");
        } else {
            dailyDose = rootRef.child("pastDose").child("dailyDose" + dailyDoseNumber);
        }

        // Opened here and closed in onDestroy. The bookmark item writes through it.
        bq = new BookmarkedQuestions(this);

        prevImage = findViewById(R.id.previousImage);
        nextImage = findViewById(R.id.nextImage);
        hint_b = findViewById(R.id.hint);
        solution_b = findViewById(R.id.solution);

        txtQues = findViewById(R.id.quesText);
        // Lets a long question scroll inside its TextView. set() scrolls it back to the top for
        // each load.
        txtQues.setMovementMethod(new ScrollingMovementMethod());
        home = findViewById(R.id.home);

        optA = findViewById(R.id.optA);
        optB = findViewById(R.id.optB);
        optC = findViewById(R.id.optC);
        optD = findViewById(R.id.optD);
        quesNumber = findViewById(R.id.questionNumber);
        titleButton = findViewById(R.id.titleQuestionSet);
        // Any value other than 2 gets the Quant title.
        if (onlineQuestion == 2) {
            titleButton.setText("Reasoning");
        } else {
            titleButton.setText("Quant");
        }

        solutionViewPagerAdapter = new SolutionViewPagerAdapter(getSupportFragmentManager(), Titles, Numboftabs);
        view_pager = findViewById(R.id.solution_view_pager);
        view_pager.setAdapter(solutionViewPagerAdapter);

        PagerSlidingTabStrip tabs = findViewById(R.id.solution_tabstrip);
        tabs.setViewPager(view_pager);
        tabs.setIndicatorHeight(7);
        tabs.setIndicatorColor(Color.WHITE);
        tabs.setBackgroundColor(getResources().getColor(R.color.mainColor));
        tabs.setDividerColor(Color.TRANSPARENT);

        // The strip's first child holds one title view per page, so child index equals page
        // position.
        final LinearLayout view = (LinearLayout) tabs.getChildAt(0);
        ((TextView) view.getChildAt(0)).setTextColor(Color.WHITE);
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            // Only the selected tab's title is white. The title being left gets the dimmer colour
            // first.
            @Override
            public void onPageSelected(int pos) {
                ((TextView) view.getChildAt(currPos)).setTextColor(Color.parseColor("#96ffffff"));
                ((TextView) view.getChildAt(pos)).setTextColor(Color.WHITE);
                currPos = pos;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Kept so that showSolutionTexts() can write the solution texts into these fragments'
        // views.
        engSolutionFragment = solutionViewPagerAdapter.getItem(0);
        hindiSolutionFragment = solutionViewPagerAdapter.getItem(1);

        // There is a single question, so both arrows show as disabled.
        prevImage.setImageResource(R.drawable.ic_arrow_back_inactive);
        nextImage.setImageResource(R.drawable.ic_arrow_forward_inactive);
        quesNumber.setText("1/1");

        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OnlineQuestion.this, MainActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing MainActivity
                // in the task instead of stacking a new one on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        // The hint item is this screen's bookmark button.
        hint_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the data loads there is nothing to bookmark, so the tap does nothing.
                if (ques == null) {
                    return;
                }
                Toast toast = new Toast(OnlineQuestion.this);
                View layout = getLayoutInflater().inflate(R.layout.toast_layout, findViewById(R.id.customToast));
                ((Button) layout.findViewById(R.id.toast_text)).setText("Added to Bookmarks");
                toast.setView(layout);
                toast.setDuration(Toast.LENGTH_SHORT);
                // Passes the whole ans array, the four options followed by the right answer's
                // text.
                bq.add(ques.getQuestion(), ques.getAns(), ques.getEnglishSolution(), ques.getHindiSolution());
                toast.show();
            }
        });

        solution_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ques == null) {
                    return;
                }
                if (solutionOpenFlag) {
                    hideSolutionScreen();
                } else {
                    findViewById(R.id.solution_container).setVisibility(View.VISIBLE);
                    findViewById(R.id.questionContainer).setVisibility(View.INVISIBLE);
                    solutionOpenFlag = true;
                    solution_b.setSelected(true);
                    // Each opening of the solution counts toward MainActivity.countAds.
                    MainActivity.countAds++;
                    // The solution fragments may not have made their views yet; then the texts
                    // are set once more 10 ms later.
                    try {
                        showSolutionTexts();
                    } catch (Exception e) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showSolutionTexts();
                            }
                        }, 10);
                    }
                }
            }
        });

        // Shown at once and kept up until onDataChange or onCancelled cancels it. Touches outside
        // it do not close it.
        progressDialog = new ProgressDialog(this, R.style.LoadingDialogTheme);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        progressDialog.setCanceledOnTouchOutside(false);
        // Cancelled by the user before the data arrives, the screen closes; cancelled by
        // onDataChange, the question is drawn.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (!questionLoaded) {
                    // The solution cannot be open before a question has loaded, so this call
                    // always leaves the screen.
                    onBackPressed();
                } else {
                    set();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // A dialog still loading goes with the screen.
        progressDialog.dismiss();
        // Nulled so that a later onDataChange or onCancelled skips its cancel() call through the
        // null check.
        progressDialog = null;
        bq.close();
        super.onDestroy();
    }

    @Override
    public void onStop() {
        // onStart listens again on the next start.
        dailyDose.removeEventListener(dailyDoseListener);
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Online again, in case an earlier load took the database offline.
        FirebaseDatabase.getInstance().goOnline();
        // A value listener fires once with the current value and again on each change while
        // attached. Every firing parses the question anew and cancels the dialog.
        dailyDoseListener = dailyDose.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The question is a single string under the section's child, e.g. "Quant".
                String str = dataSnapshot.child(DailyDoseSection.SectionArray[onlineQuestion - 1]).getValue(String.class);
                setUpQuestionScreen(str);
                // Set before cancel(), because the cancel listener reads it.
                questionLoaded = true;
                if (progressDialog != null) {
                    progressDialog.cancel();
                }
                // Disconnects the whole database client after a value arrives. The next onStart
                // reconnects it.
                FirebaseDatabase.getInstance().goOffline();
            }

            // The error cancels the loading dialog, which leaves the screen, and says so.
            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(OnlineQuestion.this, R.string.ERROR_OCCURRED, Toast.LENGTH_SHORT).show();
                if (progressDialog != null) {
                    progressDialog.cancel();
                }
            }
        });
    }

    /*extract data from string: question, English solution, Hindi solution, A, B, C, D, answer*/
    public void setUpQuestionScreen(String str) {
        // Fields are split on "~". With "Q~E~H~a~b~c~d~b", the question is Q, the solutions are E
        // and H, the options are a to d and the right answer is b. The string needs at least eight
        // parts, or indexing throws ArrayIndexOutOfBoundsException.
        String[] iniStr = str.split("~");
        // optAns holds the four options followed by the right answer's text, the layout Question
        // expects for ans.
        String[] optAns = {iniStr[3], iniStr[4], iniStr[5], iniStr[6], iniStr[7]};
        ques = new Question(iniStr[0], optAns, iniStr[1], iniStr[2]);
    }

    //set() shows the loaded question
    void set() {
        txtQues.setText(ques.getQuestion());
        txtQues.scrollTo(0, 0);

        // Resets the per-question state so the question can be judged afresh. It opens on the
        // English tab with the question container shown.
        attemptedFlag = false;
        solutionOpenFlag = false;
        solution_b.setSelected(false);
        view_pager.setCurrentItem(0);

        String[] optionAnswer = ques.getAns();
        optA.setText("A. " + optionAnswer[0]);
        optB.setText("B. " + optionAnswer[1]);
        optC.setText("C. " + optionAnswer[2]);
        optD.setText("D. " + optionAnswer[3]);

        // The correct button is the option whose text equals entry 4; D when none of A to C do.
        if (optionAnswer[0].equals(optionAnswer[4])) {
            // For example, options 4, 6, 8 and 9 with entry 4 equal to 8 select optC.
            answer = optA;
        } else if (optionAnswer[1].equals(optionAnswer[4])) {
            answer = optB;
        } else if (optionAnswer[2].equals(optionAnswer[4])) {
            answer = optC;
        } else {
            answer = optD;
        }

        englishSolution = ques.getEnglishSolution();
        hindiSolution = ques.getHindiSolution();

        // Clears the right and wrong colours left by an earlier attempt.
        optA.setBackgroundResource(R.drawable.normal_options);
        optB.setBackgroundResource(R.drawable.normal_options);
        optC.setBackgroundResource(R.drawable.normal_options);
        optD.setBackgroundResource(R.drawable.normal_options);
        findViewById(R.id.solution_container).setVisibility(View.INVISIBLE);
        findViewById(R.id.questionContainer).setVisibility(View.VISIBLE);
    }

    /**
     * Throws NullPointerException while a fragment has no view yet, because getView() is null
     * then. The solution click handler catches this and retries. Each parent ScrollView is
     * scrolled to the top, so every opening starts at the beginning of the text.
     */
    void showSolutionTexts() {
        ((TextView) engSolutionFragment.getView().findViewById(R.id.englishSolution)).setText(englishSolution);
        ((TextView) hindiSolutionFragment.getView().findViewById(R.id.hindiSolution)).setText(hindiSolution);
        ((ScrollView) engSolutionFragment.getView().findViewById(R.id.englishSolution).getParent()).scrollTo(0, 0);
        ((ScrollView) hindiSolutionFragment.getView().findViewById(R.id.hindiSolution).getParent()).scrollTo(0, 0);
    }

    // called when one of the four mcq buttons is clicked
    public void check(View view) {
        // Only the first tap is judged; nothing is judged before the question has loaded.
        if (!attemptedFlag && answer != null) {
            Button selectedOption = (Button) view;
            attemptedFlag = true;

            //if wrong option is selected
            if (!selectedOption.equals(answer)) {
                selectedOption.setBackgroundResource(R.drawable.options_butt_wrong);
            }
            //show the correct answer
            answer.setBackgroundResource(R.drawable.options_butt_right);
        }
    }

    public void onClickBackSolution(View v) {
        hideSolutionScreen();
    }

    /**
     * Shared by the solution's back button, the solution toggle and onBackPressed. The solution
     * texts stay set for the next opening.
     */
    public void hideSolutionScreen() {
        findViewById(R.id.solution_container).setVisibility(View.INVISIBLE);
        findViewById(R.id.questionContainer).setVisibility(View.VISIBLE);
        solution_b.setSelected(false);
        solutionOpenFlag = false;
    }

    public void back(View view) {
        // Goes through the override below, so an open solution is closed instead of leaving the
        // screen.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open solution first and leaves the screen only from the question.
        if (solutionOpenFlag) {
            hideSolutionScreen();
        } else {
            super.onBackPressed();
        }
    }
}
