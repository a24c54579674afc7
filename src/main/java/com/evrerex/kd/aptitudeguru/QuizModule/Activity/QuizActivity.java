/*
 * Shows the questions of the quiz passed in the launching intent one at a time, keeps each typed
 * answer on its question object, and submits all answers to the server. initialize reads the quiz
 * and binds the views, onCreate may then swap in the saved quiz and position, and setQuestion
 * draws the question at pos and switches the arrow buttons on or off. The text watcher writes
 * every edit into the question at the current pos, so navigation must change pos before it
 * replaces the field text. Submitting sends a map of question id to answer, and on success returns
 * the quiz id as the result and finishes; quizSubmittedFlag then lets back press leave without
 * asking.
 */
package com.evrerex.kd.aptitudeguru.QuizModule.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.evrerex.kd.aptitudeguru.CustomSnackBar;
import com.evrerex.kd.aptitudeguru.QuizModule.ApiClasses.RetrofitApi;
import com.evrerex.kd.aptitudeguru.QuizModule.Models.QuizQuestion;
import com.evrerex.kd.aptitudeguru.QuizModule.Models.ResponseQuiz;
import com.evrerex.kd.aptitudeguru.QuizModule.Models.ResponseSubmitQuiz;
import com.evrerex.kd.aptitudeguru.QuizModule.Fragments.UpcomingQuizFragment;
import com.evrerex.kd.aptitudeguru.QuizModule.ResponseCodeConstants;
import com.evrerex.kd.aptitudeguru.QuizModule.SessionManager;
import com.evrerex.kd.aptitudeguru.QuizModule.Utilities.DialogUtility;
import com.evrerex.kd.aptitudeguru.QuizModule.Utilities.UtilityFunctions;
import com.evrerex.kd.aptitudeguru.QuizModule.YesNoDialogActionListener;
import com.evrerex.kd.aptitudeguru.R;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuizActivity extends AppCompatActivity  {

    TextView quesTv, txtViewTitle;
    EditText ansEt;
    LinearLayout prevBtn, nextBtn;
    Button submitBtn;
    ImageButton nextImage, prevImage;
    Intent intent;
    /**
     * Set only when the server reports success; onBackPressed checks it to skip the exit
     * confirmation.
     */
    boolean quizSubmittedFlag = false;
    public static final String KEY_RESULT_INTENT_QUIZ_ID ="KEY_RESULT_INTENT_QUIZ_ID";

    /**
     * Questions of quizResponse; pos indexes into this list, and the text watcher and submission
     * both read it.
     */
    List<QuizQuestion> questionList;
    ResponseQuiz quizResponse; //Current Quiz Response

    /**
     * Index of the question on screen; the navigation guards keep it between 0 and size minus 1,
     * and it survives recreation through onSaveInstanceState.
     */
    int pos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inside_quiz);

        initialize();
        // After a recreation (e.g. rotation) the answers and the question on screen come back from
        // the saved state, so the restored field text lands on its own question.
        if (savedInstanceState != null) {
            quizResponse = (ResponseQuiz) savedInstanceState.getSerializable("quizObject");
            questionList = quizResponse.getQuiz().getQuestions();
            pos = savedInstanceState.getInt("pos");
        }
        setQuestion(pos);

        prevBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // At the first question this does nothing. pos is decremented before setQuestion
                // and setText, so the watcher fired by setText stores the restored answer on the
                // newly shown question, not the one just left.
                if(pos > 0){
                    setQuestion(--pos);
                    ansEt.setText(questionList.get(pos).getUserResponse());
                }
            }
        });
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With 5 questions, next moves only while pos is below 4, so pos stops at the last
                // index 4.
                if(pos < (questionList.size() - 1)){
                    setQuestion(++pos);
                    ansEt.setText(questionList.get(pos).getUserResponse());
                }
            }
        });
        ansEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // This also fires for the programmatic setText in the navigation listeners. A
                // stored null answer comes back as an empty string because TextView shows null as
                // empty text, and getUnattemptedQuesNum still counts that as unattempted.
                questionList.get(pos).setUserResponse(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Open Dialog
                int unattemtedCount = getUnattemptedQuesNum();
                String unattemtedQuesMsg = "";
                if(unattemtedCount > 0){
                    if(unattemtedCount == 1)
                        unattemtedQuesMsg = "\nYou have " + unattemtedCount + " unattempted question";
                    else
                        unattemtedQuesMsg = "\nYou have " + unattemtedCount + " unattempted questions";
                }

                DialogUtility.createYesNoDialog( QuizActivity.this ,
                        "Are you sure you want to submit the quiz ?" + unattemtedQuesMsg,
                        new YesNoDialogActionListener() {
                            @Override
                            public void onYesClick() {
                                // The quiz is sent only after the user confirms; choosing no
                                // leaves the activity unchanged.
                                submitQuiz();
                            }

                            @Override
                            public void onNoClick() {

                            }
                        });

            }
        });
    }
    /**
     * Counts answers that are null or only whitespace; answers "42", "   " and null give 2.
     */
    private int getUnattemptedQuesNum(){
        int count = 0;
        for(QuizQuestion quizQuestion : questionList){
            if(quizQuestion.getUserResponse() == null ||
                    quizQuestion.getUserResponse().trim().isEmpty()){
                count++;
            }
        }
        return count;
    }
    /**
     * Builds {"questions": {questionId: answer, ...}} for the submit call. Gson stores a null
     * answer as JSON null, and a repeated id keeps only the last answer. If building fails, the
     * object comes back without the questions entry.
     */
    private JsonObject getJsonString(List<QuizQuestion> list){
        JsonObject object = new JsonObject();

        try{
            JsonObject questionJsObject = new JsonObject();
            for(QuizQuestion question : list){
                questionJsObject.addProperty(question.getId(),question.getUserResponse());
            }
            object.add("questions",questionJsObject);
        }
        catch (Throwable e){
        }

        return object;
    }
    /**
     * Must run before setQuestion, since it binds the views and loads the list. It also runs after
     * a recreation, where onCreate then replaces the quiz with the saved one.
     */
    private void initialize(){
        quesTv = findViewById(R.id.ques_tv);
        quesTv.setMovementMethod(new ScrollingMovementMethod());
        txtViewTitle = findViewById(R.id.txtvw_title);
        ansEt = findViewById(R.id.ans_et);
        intent = getIntent();
        quizResponse = (ResponseQuiz) intent.getSerializableExtra("quizObject");
        questionList = quizResponse.getQuiz().getQuestions();
        txtViewTitle.setText(quizResponse.getQuiz().getTopic());
        submitBtn = findViewById(R.id.submit_btn);
        prevBtn = findViewById(R.id.prev_btn);
        nextBtn = findViewById(R.id.next_btn);
        prevImage = findViewById(R.id.previousImage);
        nextImage = findViewById(R.id.nextImage);
    }
    /**
     * Hides the keyboard, then shows the 1-based number, so index 0 reads "Question : 1".
     * Scrolling is reset to the top because long text scrolls inside the view. At the first and
     * last index the matching arrow is made unclickable and drawn inactive; with a single question
     * both arrows are inactive.
     */
    private void setQuestion(int pos){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(ansEt.getApplicationWindowToken(), 0);
        quesTv.setText("Question : " + (pos + 1) + "\n" + questionList.get(pos).getQuestion());
        quesTv.scrollTo(0,0);
        if(pos == 0){
            prevBtn.setClickable(false);
            prevImage.setImageResource(R.drawable.ic_arrow_back_inactive);
        }
        else{
            prevBtn.setClickable(true);
            prevImage.setImageResource(R.drawable.ic_arrow_back);
        }

        if(pos == questionList.size() - 1){
            nextBtn.setClickable(false);
            nextImage.setImageResource(R.drawable.ic_arrow_forward_inactive);
        }
        else{
            nextBtn.setClickable(true);
            nextImage.setImageResource(R.drawable.ic_arrow_forward);
        }



    }

    /**
     * Stores the quiz, with the answers kept on its questions, under the same key the launching
     * intent uses, along with pos, so onCreate can restore both.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("quizObject", quizResponse);
        outState.putInt("pos", pos);
    }

    /**
     * Before a successful submit, leaving asks for confirmation first, and only a yes reaches the
     * default back handling.
     */
    @Override
    public void onBackPressed() {

        if(quizSubmittedFlag){
            super.onBackPressed();
        }
        else {
            DialogUtility.createYesNoDialog( this ,
                    "Are you sure you want to exit the quiz ?",
                    new YesNoDialogActionListener() {
                        @Override
                        public void onYesClick() {
                            QuizActivity.super.onBackPressed();
                        }
                        @Override
                        public void onNoClick() {

                        }
                    });
        }
    }
    /**
     * Shows a progress dialog and sends the quiz id, the logged-in user's id and the answer JSON
     * with a bearer token. Retrofit runs the callbacks on the main thread, so they can update
     * views and close the dialog directly.
     */
    private void submitQuiz(){
        final Dialog dialog = UtilityFunctions.showProgressDialog(this,"Submitting ...");
        final String quizId = quizResponse.getQuiz().getId();
        String userId = SessionManager.getInstance().getLoggedInUser().getId();
        Call<ResponseSubmitQuiz> call =
                RetrofitApi.getClient().submitQuiz
                        ( "Bearer "+SessionManager.getInstance().getAuthToken() ,
                          quizId,
                          userId,
                          getJsonString(questionList)
                        );

        call.enqueue(new Callback<ResponseSubmitQuiz>() {
            @Override
            public void onResponse(Call<ResponseSubmitQuiz> call, final Response<ResponseSubmitQuiz> response) {
                try{
                    dialog.cancel();
                    // Retrofit gives a null body for an unsuccessful HTTP status. The resulting
                    // exception goes to the catch below, after the dialog is already closed. A
                    // code matched by no case only closes the dialog.
                    int responseCode = response.body().getResponseCode();

                    switch (responseCode){
                        case ResponseCodeConstants.SUCCESS : {
                            // Set before finish so that any back press that still arrives skips
                            // the exit dialog.
                            quizSubmittedFlag = true;
                            Intent intent = new Intent();
                            intent.putExtra(KEY_RESULT_INTENT_QUIZ_ID,quizId);
                            // RESULT_QUIZ_SUBMITTED plus the quiz id under KEY_RESULT_INTENT_QUIZ_ID.
                            QuizActivity.this.setResult(UpcomingQuizFragment.RESULT_QUIZ_SUBMITTED, intent);
                            QuizActivity.this.finish();
                            break;
                        }
                        case ResponseCodeConstants.FAILURE :
                        case ResponseCodeConstants.RESPONSE_EMPTY :{
                            new CustomSnackBar().make(submitBtn,
                                    getString(R.string.ERROR_OCCURRED), CustomSnackBar.MessageType.ERROR, Snackbar.LENGTH_LONG).show();
                            break;
                        }
                        case ResponseCodeConstants.QUIZ_END_TIME_PASSED : {
                            new CustomSnackBar().make(submitBtn,
                                    getString(R.string.QUIZ_END_TIME_PASSED), CustomSnackBar.MessageType.ERROR, Snackbar.LENGTH_LONG).show();
                            break;
                        }
                        case ResponseCodeConstants.QUIZ_ALREDAY_SUBMITTED : {
                            new CustomSnackBar().make(submitBtn, getString(R.string.QUIZ_ALREADY_SUBMITTED),
                                    CustomSnackBar.MessageType.INFO, Snackbar.LENGTH_LONG).show();
                            break;
                        }
                    }
                }catch(Exception e){
                    UtilityFunctions.handleException(e,submitBtn,QuizActivity.this);
                }

            }

            @Override
            public void onFailure(Call<ResponseSubmitQuiz> call, Throwable t) {
                dialog.cancel();
                UtilityFunctions.handleException(t,submitBtn,QuizActivity.this);
            }
        });

    }

}
