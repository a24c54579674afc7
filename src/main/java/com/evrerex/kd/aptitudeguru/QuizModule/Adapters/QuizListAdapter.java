/*
 * Binds a mixed list of Quiz entries and AdView banners into a RecyclerView for either the
 * upcoming or the past quiz tab. getItemViewType picks each row's kind by whether the entry is an
 * AdView, and onCreateViewHolder and onBindViewHolder follow that choice. A quiz row gets one
 * action button whose label, background and click handler depend on the list type and the quiz's
 * state. The handlers call startQuiz, fetchResults or registerForQuiz, and each of these shows a
 * progress dialog and sends an authenticated Retrofit request for the logged-in user. Each reply
 * then opens another activity or shows a snackbar.
 */
package com.evrerex.kd.aptitudeguru.QuizModule.Adapters;

import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;
import com.evrerex.kd.aptitudeguru.CustomSnackBar;
import com.evrerex.kd.aptitudeguru.QuizModule.Activity.QuizActivity;
import com.evrerex.kd.aptitudeguru.QuizModule.Activity.QuizHomeScreenActivity;
import com.evrerex.kd.aptitudeguru.QuizModule.Activity.ResultActivity;
import com.evrerex.kd.aptitudeguru.QuizModule.ApiClasses.RetrofitApi;
import com.evrerex.kd.aptitudeguru.QuizModule.Models.Quiz;
import com.evrerex.kd.aptitudeguru.QuizModule.Models.ResponseQuiz;
import com.evrerex.kd.aptitudeguru.QuizModule.Models.ResponseResult;
import com.evrerex.kd.aptitudeguru.QuizModule.Fragments.UpcomingQuizFragment;
import com.evrerex.kd.aptitudeguru.QuizModule.Models.ResponseWallet;
import com.evrerex.kd.aptitudeguru.QuizModule.ResponseCodeConstants;
import com.evrerex.kd.aptitudeguru.QuizModule.SessionManager;
import com.evrerex.kd.aptitudeguru.QuizModule.Utilities.UtilityFunctions;
import com.evrerex.kd.aptitudeguru.QuizModule.Utilities.WalletUtil;
import com.evrerex.kd.aptitudeguru.QuizModule.WalletManager;
import com.evrerex.kd.aptitudeguru.R;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuizListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Callers pass one of these as listType. 0 gives the results / Enter / Register flow, and 1
     * always offers results.
     */
    public static final int LIST_TYPE_UPCOMING_QUIZ = 0;
    public static final int LIST_TYPE_PAST_QUIZ = 1;

    /**
     * Private view-type codes. getItemViewType returns them, and onCreateViewHolder and
     * onBindViewHolder match on them.
     */
    private static final int ITEM_TYPE_QUIZ = 0;
    private static final int ITEM_TYPE_BANNER_AD = 1;

    /**
     * Fixed at construction and switched on for every quiz row. A value other than the two
     * LIST_TYPE constants leaves the button's text and listener as the recycled holder last had
     * them.
     */
    private int _listType;
    private QuizHomeScreenActivity _activity;
    /**
     * Each entry is either an AdView banner or a Quiz. Anything that is not an AdView is cast to
     * Quiz when bound, so any other type throws ClassCastException.
     */
    private List<Object> mList;

    /**
     * The caller's list is kept as the same object, not copied. Later changes to it show once the
     * adapter is notified.
     */
    public QuizListAdapter(QuizHomeScreenActivity activity, List<Object> mList,
                           int listType) {
        this._activity = activity;
        this.mList = mList;
        this._listType = listType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case ITEM_TYPE_QUIZ:
                View v1 = inflater.inflate(R.layout.quiz_item_layout, parent, false);
                viewHolder = new QuizViewHolder(v1);
                break;

            case ITEM_TYPE_BANNER_AD:
                View v2 = inflater.inflate(R.layout.ad_view_list_layout, parent, false);
                viewHolder = new AdViewHolder(v2);
                break;
            default:
                // getItemViewType returns only the two codes above, so this adapter never reaches
                // this branch.
                viewHolder = null;
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The type is worked out again from the entry rather than read from the holder. The
        // instanceof check then makes sure the holder really is a quiz holder before the cast.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case ITEM_TYPE_QUIZ:
                if (holder instanceof QuizViewHolder) {
                    final QuizViewHolder quizViewHolder = (QuizViewHolder) holder;
                    // The listeners below capture this quiz and this holder as finals. A click
                    // therefore acts on the quiz that was bound when the listener was set.
                    final Quiz quiz = (Quiz) mList.get(position);
                    quizViewHolder.quizTopicTv.setText(quiz.getTopic());
                    quizViewHolder.quizCostTv.setText("Coins : " + quiz.getCost());
                    quizViewHolder.quizStartTimeTv.setText(UtilityFunctions.getDateTimeFromTimestamp(quiz.getStartTime()));
                    quizViewHolder.numOfQuesTv.setText("Ques : " + quiz.getTotalQuestions());
                    quizViewHolder.durationTv.setText("Time : " + UtilityFunctions
                            .calculateDuration(quiz.getStartTime(), quiz.getEndTime()));
                    // A prize of exactly 0 hides the label. Any other amount, say 50, becomes the
                    // text "50" and is placed into the prize_money format string. Visibility is
                    // set in both branches so a recycled row does not keep the previous quiz's
                    // state.
                    if(quiz.getPrizeAmount() == 0){
                        quizViewHolder.prizeAmountTv.setVisibility(View.GONE);
                    }
                    else {
                        quizViewHolder.prizeAmountTv.setVisibility(View.VISIBLE);
                        quizViewHolder.prizeAmountTv.setText(String.format(_activity.getResources()
                                .getString(R.string.prize_money), String.valueOf(quiz.getPrizeAmount())));
                    }

                    // Every branch sets the text, listener and background because holders are
                    // recycled. Skipping one would leave the previous quiz's button on this row.
                    switch (_listType) {
                        case LIST_TYPE_UPCOMING_QUIZ:
                            quizViewHolder.totalRegUserTv.setVisibility(View.GONE);
                            quizViewHolder.totalRegUserImageView.setVisibility(View.GONE);
                            // The checks run in order. A submitted quiz shows View Results even if
                            // it is also registered, a registered one shows Enter, and only
                            // otherwise is Register offered.
                            if (quiz.isQuizSubmitted()) {
                                quizViewHolder.placeHolderBtn.setText("View Results");
                                quizViewHolder.placeHolderBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        fetchResults(quiz, quizViewHolder);
                                    }
                                });
                                quizViewHolder.placeHolderBtn.setBackgroundResource(R.drawable.view_results_btn_drawable);
                            } else if (quiz.isUserRegistered()) {
                                quizViewHolder.placeHolderBtn.setText("Enter");
                                quizViewHolder.placeHolderBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        startQuiz(quiz.getId(), quizViewHolder.itemView);
                                    }
                                });
                                quizViewHolder.placeHolderBtn.setBackgroundResource(R.drawable.enter_btn_drawable);
                            } else {
                                quizViewHolder.placeHolderBtn.setText("Register");
                                quizViewHolder.placeHolderBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // A null or blank register message registers at once.
                                        // Otherwise the message appears in a cancelable dialog,
                                        // and registration runs only if its register button is
                                        // pressed, so backing out of the dialog registers nothing.
                                        if(quiz.getRegisterMessage() == null || quiz.getRegisterMessage().trim().equals("")) {
                                            registerForQuiz(quiz, quizViewHolder.itemView);
                                        }
                                        else {
                                            final Dialog dialog = new Dialog(_activity, R.style.AlertDialogTheme);
                                            dialog.setContentView(R.layout.register_message_dialog);
                                            dialog.setCancelable(true);
                                            TextView messageTv = dialog.findViewById(R.id.register_message_tv);
                                            Button registerBtn = dialog.findViewById(R.id.register_btn);
                                            messageTv.setText(quiz.getRegisterMessage());
                                            registerBtn.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    registerForQuiz(quiz, quizViewHolder.itemView);
                                                    dialog.dismiss();
                                                }
                                            });
                                            dialog.show();
                                        }
                                    }
                                });
                                quizViewHolder.placeHolderBtn.setBackgroundResource(R.drawable.register_btn_drawable);
                            }
                            break;
                        case LIST_TYPE_PAST_QUIZ:
                            // Past quizzes always offer results, whatever their registration or
                            // submission state.
                            quizViewHolder.placeHolderBtn.setText("View Results");
                            quizViewHolder.totalRegUserTv.setVisibility(View.GONE);
                            quizViewHolder.totalRegUserImageView.setVisibility(View.GONE);
                            quizViewHolder.placeHolderBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    fetchResults(quiz, quizViewHolder);
                                }
                            });
                            quizViewHolder.placeHolderBtn.setBackgroundResource(R.drawable.view_results_btn_drawable);
                            break;
                    }
                }
                break;

            case ITEM_TYPE_BANNER_AD:
                // The AdView stored at this position is moved into whichever recycled card is
                // being bound.
                AdViewHolder adHolder = (AdViewHolder) holder;
                AdView adView = (AdView)mList.get(position);
                ViewGroup adCardView = (ViewGroup) adHolder.itemView;
                // Clears any ad the recycled card held before, so the card shows only this
                // position's AdView.
                if (adCardView.getChildCount() > 0){
                    adCardView.removeAllViews();
                }
                // A View can have only one parent, and addView throws IllegalStateException
                // otherwise. So the AdView is first detached from any card that showed it earlier.
                if(adView.getParent() != null){
                    ((ViewGroup)adView.getParent()).removeView(adView);
                }
                adCardView.addView(adView);
                break;

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only AdView entries become banner rows; every other entry is treated as a quiz.
        if(mList.get(position) instanceof AdView){
            return ITEM_TYPE_BANNER_AD;
        }
        return ITEM_TYPE_QUIZ;
    }

    /**
     * Looks up the quiz row's child views once per inflated layout, so binding does not repeat the
     * findViewById calls.
     */
    public static class QuizViewHolder extends RecyclerView.ViewHolder {
        TextView quizTopicTv;
        TextView quizCostTv;
        TextView quizStartTimeTv;
        TextView numOfQuesTv;
        TextView durationTv;
        View quizBox;
        TextView totalRegUserTv;
        Button placeHolderBtn;
        TextView prizeAmountTv;
        ImageView totalRegUserImageView;

        public QuizViewHolder(View itemView) {
            super(itemView);
            quizTopicTv = itemView.findViewById(R.id.quiz_topic);
            quizCostTv = itemView.findViewById(R.id.quiz_cost);
            quizStartTimeTv = itemView.findViewById(R.id.quiz_start_time);
            placeHolderBtn = itemView.findViewById(R.id.btn_placeholder);
            numOfQuesTv = itemView.findViewById(R.id.num_of_ques_tv);
            durationTv = itemView.findViewById(R.id.duration_tv);
            quizBox = itemView.findViewById(R.id.view_quiz_box);
            totalRegUserTv = itemView.findViewById(R.id.total_reg_user_tv);
            prizeAmountTv = itemView.findViewById(R.id.quiz_prize_money);
            totalRegUserImageView = itemView.findViewById(R.id.total_reg_user_iv);
        }
    }

    public static class AdViewHolder extends RecyclerView.ViewHolder {
        public AdViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The count includes ad rows as well as quizzes.
     */
    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Loads the full quiz details for quizId. On SUCCESS it starts QuizActivity with the
     * ResponseQuiz as the "quizObject" extra, using startActivityForResult with
     * UpcomingQuizFragment.START_QUIZ_INTENT, so the outcome goes back to the home-screen
     * activity. v anchors the snackbars, and the progress dialog is cancelled on every path.
     */
    private void startQuiz(String quizId, final View v) {

        final Dialog dialog = UtilityFunctions.showProgressDialog(_activity, "Loading ...");
        // Sends the session's auth token with the "Bearer " prefix, together with the quiz id and
        // the logged-in user's id.
        Call<ResponseQuiz> call = RetrofitApi.getClient().getQuizDetails("Bearer " + SessionManager.getInstance().getAuthToken(),
                quizId, SessionManager.getInstance().getLoggedInUser().getId());
        call.enqueue(new Callback<ResponseQuiz>() {
            @Override
            public void onResponse(Call<ResponseQuiz> call, Response<ResponseQuiz> response) {
                try {
                    // The dialog closes before the body is read, so it is gone even if reading the
                    // reply throws.
                    dialog.cancel();
                    // Retrofit returns a null body for a non-2xx reply. getResponseCode then
                    // throws NullPointerException, and the catch passes it to handleException.
                    ResponseQuiz responseQuiz = response.body();
                    int responseCode = responseQuiz.getResponseCode();
                    // Codes other than SUCCESS and QUIZ_NOT_STARTED only close the dialog.
                    switch (responseCode) {
                        case ResponseCodeConstants.SUCCESS:
                            Intent intent = new Intent(_activity, QuizActivity.class);
                            intent.putExtra("quizObject", responseQuiz);
                            _activity.startActivityForResult(intent, UpcomingQuizFragment.START_QUIZ_INTENT);
                            break;

                        case ResponseCodeConstants.QUIZ_NOT_STARTED:
                            new CustomSnackBar().make(v, _activity.getString(R.string.QUIZ_NOT_STARTED),
                                    CustomSnackBar.MessageType.INFO, Snackbar.LENGTH_LONG).show();
                            break;
                    }
                } catch (Exception e) {
                    dialog.cancel();
                    UtilityFunctions.handleException(e, v, _activity);
                }
            }

            @Override
            public void onFailure(Call<ResponseQuiz> call, Throwable t) {
                // On a network or conversion failure, the dialog closes and handleException
                // reports the throwable against v.
                dialog.cancel();
                UtilityFunctions.handleException(t, v, _activity);
            }
        });
    }

    /**
     * Requests the logged-in user's result for this quiz. SUCCESS opens ResultActivity, while
     * FAILURE and QUIZ_NOT_OVER_YET show error snackbars anchored on the row.
     */
    private void fetchResults(final Quiz quiz, final QuizViewHolder viewHolder) {
        final Dialog dialog = UtilityFunctions.showProgressDialog(_activity, "Fetching Result ...");
        Call<ResponseResult> call = RetrofitApi.getClient().getResult("Bearer " + SessionManager.getInstance().getAuthToken(),
                quiz.getId(), SessionManager.getInstance().getLoggedInUser().getId());
        call.enqueue(new Callback<ResponseResult>() {
            @Override
            public void onFailure(Call<ResponseResult> call, Throwable t) {
                dialog.cancel();
                UtilityFunctions.handleException(t, viewHolder.itemView, _activity);
            }

            @Override
            public void onResponse(Call<ResponseResult> call, Response<ResponseResult> response) {
                try {
                    dialog.cancel();
                    ResponseResult responseResult = response.body();
                    int responseCode = responseResult.getResponseCode();
                    Log.e("Error", "Some Error Occurred " + responseCode);
                    switch (responseCode) {
                        case ResponseCodeConstants.SUCCESS:
                            // The extras are keyed by string resources, so the receiving activity
                            // must read them back with the same resource strings.
                            Intent intent = new Intent(_activity, ResultActivity.class);
                            intent.putExtra(_activity.getResources().getString(R.string.result_response), responseResult);
                            intent.putExtra(_activity.getResources().getString(R.string.quiz_id), quiz.getId());
                            intent.putExtra(_activity.getResources().getString(R.string.quiz_start_time), quiz.getStartTime());
                            _activity.startActivity(intent);
                            break;
                        case ResponseCodeConstants.FAILURE:
                            new CustomSnackBar().make(viewHolder.itemView, _activity.getString(R.string.ERROR_OCCURRED),
                                    CustomSnackBar.MessageType.ERROR, Snackbar.LENGTH_LONG).show();
                            break;
                        case ResponseCodeConstants.QUIZ_NOT_OVER_YET:
                            // The message ends with the quiz's end time, formatted by
                            // getTimeFromTimestamp.
                            String errorMessage = _activity.getString(R.string.QUIZ_NOT_OVER_YET) + " " + UtilityFunctions.getTimeFromTimestamp(quiz.getEndTime());
                            new CustomSnackBar().make(viewHolder.itemView, errorMessage,
                                    CustomSnackBar.MessageType.ERROR, Snackbar.LENGTH_LONG).show();
                            break;
                    }
                } catch (Exception e) {
                    dialog.cancel();
                    UtilityFunctions.handleException(e, viewHolder.itemView, _activity);
                }
            }
        });
    }

    /**
     * Registers the logged-in user for the quiz. The wallet details in the reply are stored before
     * the response code is checked, so WalletManager is updated whatever the outcome.
     */
    private void registerForQuiz(final Quiz quiz, final View v) {
        final Dialog dialog = UtilityFunctions.showProgressDialog(_activity, "Registering ...");
        Call<ResponseWallet> call = RetrofitApi.getClient().registerForQuiz("Bearer " + SessionManager.getInstance().getAuthToken(),
                quiz.getId(), SessionManager.getInstance().getLoggedInUser().getId());
        call.enqueue(new Callback<ResponseWallet>() {
            @Override
            public void onResponse(Call<ResponseWallet> call, Response<ResponseWallet> response) {
                try {
                    ResponseWallet responseWallet = response.body();
                    WalletManager.getInstance().setWalletDetails(responseWallet);
                    int responseCode = responseWallet.getResponseCode();
                    switch (responseCode) {
                        case ResponseCodeConstants.SUCCESS:
                            new CustomSnackBar().make(v, _activity.getString(R.string.REGISTER_MESSAGE),
                                    CustomSnackBar.MessageType.SUCCESS, Snackbar.LENGTH_LONG).show();
                            // On success the quiz object is changed in place. The registered flag
                            // is set and the registered-user count rises by one, e.g. 12 becomes
                            // 13. notifyDataSetChanged then rebinds every row, so this row is
                            // redrawn from the updated quiz.
                            quiz.setRegisteredFlag(true);
                            quiz.setTotalRegisteredUserFlag(quiz.getTotalRegisteredUserFlag() + 1);
                            notifyDataSetChanged();
                            // Each case closes the progress dialog itself, because the
                            // INSUFFICIENT_COINS case hands the dialog on instead of closing it.
                            dialog.cancel();
                            break;
                        case ResponseCodeConstants.QUIZ_ALREADY_REGISTERED:
                            dialog.cancel();
                            new CustomSnackBar().make(v, _activity.getString(R.string.QUIZ_ALREADY_REGISTERED),
                                    CustomSnackBar.MessageType.INFO, Snackbar.LENGTH_LONG).show();
                            break;
                        case ResponseCodeConstants.QUIZ_END_TIME_PASSED:
                            dialog.cancel();
                            new CustomSnackBar().make(v, _activity.getString(R.string.QUIZ_ENDED),
                                    CustomSnackBar.MessageType.ERROR, Snackbar.LENGTH_LONG).show();
                            break;
                        case ResponseCodeConstants.QUIZ_START_TIME_PASSED:
                            dialog.cancel();
                            new CustomSnackBar().make(v, _activity.getString(R.string.QUIZ_ALREADY_STARTED),
                                    CustomSnackBar.MessageType.INFO, Snackbar.LENGTH_LONG).show();
                            break;
                        case ResponseCodeConstants.INSUFFICIENT_COINS:
                            // Picks singular or plural wording to fill the insufficient_coins
                            // format string. A cost of 1 gives "1 coin is", and a cost of 5 gives
                            // "5 coins are".
                            String quizCost = quiz.getCost() == 1 ? quiz.getCost() + " coin is" : quiz.getCost() + " coins are";
                            String insufficientText = _activity.getResources().getString(R.string.insufficient_coins, quizCost);
                            // The progress dialog goes to WalletUtil.showWalletDialog along with
                            // the wallet reply and the message, instead of being cancelled here.
                            WalletUtil.showWalletDialog(dialog, responseWallet, _activity, insufficientText);
                            break;
                        // Any code not listed above is shown as a generic error.
                        default:
                            dialog.cancel();
                            new CustomSnackBar().make(v, _activity.getString(R.string.ERROR_OCCURRED),
                                    CustomSnackBar.MessageType.ERROR, Snackbar.LENGTH_LONG).show();
                            break;
                    }
                } catch (Exception e) {
                    dialog.cancel();
                    UtilityFunctions.handleException(e, v, _activity);
                }
            }

            @Override
            public void onFailure(Call<ResponseWallet> call, Throwable t) {
                dialog.cancel();
                UtilityFunctions.handleException(t, v, _activity);
            }
        });
    }
}
