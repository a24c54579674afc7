/*
 * Shows a user's answers after a quiz as a RecyclerView list that mixes question rows and banner
 * ad rows. getItemViewType sorts each element by checking whether it is an AdView, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder fills a question row with its
 * text, a background colour for the response status and a button that opens a solution dialog. For
 * an ad row it moves the AdView object from the list into the row's container. The adapter keeps
 * the caller's list by reference, so what the caller holds in it at bind time is what gets shown.
 */
package com.evrerex.kd.aptitudeguru.QuizModule.Adapters;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.evrerex.kd.aptitudeguru.QuizModule.Models.QuizQuestion;
import com.evrerex.kd.aptitudeguru.R;

import java.util.List;

public class UserQuesResponseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private int _listItemLayout;
    private Context _context;
    /**
     * Elements are QuizQuestion or AdView; anything that is not an AdView is cast to QuizQuestion
     * when it is bound.
     */
    private List<Object> mList;
    private static final int ITEM_TYPE_QUIZ = 0;
    private static final int ITEM_TYPE_BANNER_AD = 1;

    /**
     * Matched against QuizQuestion.getResponseStatus() to pick the row colour; any other status
     * leaves the background a recycled row already had.
     */
    private final int RESPONSE_STATUS_CORRECT = 0, RESPONSE_STATUS_INCORRECT = 1, RESPONSE_STATUS_UNATTEMPTED = 2;

    public UserQuesResponseListAdapter(Context context, int listItemLayout, List<Object> mList) {
        this._context = context;
        this._listItemLayout = listItemLayout;
        this.mList = mList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case ITEM_TYPE_QUIZ:
                // The caller-supplied row layout must contain every id that UserResponseViewHolder
                // looks up.
                itemView = layoutInflater.inflate(_listItemLayout, parent, false);
                return new UserResponseViewHolder(itemView);
            case ITEM_TYPE_BANNER_AD:
                // The ad layout's root is cast to ViewGroup at bind time, so it must be a
                // container.
                itemView = layoutInflater.inflate(R.layout.ad_view_list_layout, parent, false);
                return new AdViewHolder(itemView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is worked out again from the element itself, so it always matches the holder
        // that onCreateViewHolder built for this position.
        final int viewType = getItemViewType(position);
        switch (viewType) {
            case ITEM_TYPE_QUIZ:
                if (holder instanceof UserResponseViewHolder) {
                    UserResponseViewHolder userResponseViewHolder = (UserResponseViewHolder) holder;

                    final QuizQuestion question = (QuizQuestion) mList.get(position);

                    userResponseViewHolder.questionTv.setText("Ques : " + question.getQuestion());
                    userResponseViewHolder.correctAnsTv.setText("Correct : " + question.getAnswer());
                    // A null response is shown as "NA", so an unanswered question reads "Response
                    // : NA".
                    userResponseViewHolder.userAnsTv.setText("Response : " + (question.getUserResponse() == null ? "NA" : question.getUserResponse()));
                    // The listener is replaced on every bind and captures the final question, so a
                    // recycled row opens the solution for the question it shows now.
                    userResponseViewHolder.solutionBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Each click builds a new dialog from the adapter's context rather
                            // than reusing one.
                            Dialog dialog = new Dialog(_context, R.style.AlertDialogTheme);
                            dialog.setContentView(R.layout.solution_dialog);

                            ((TextView) dialog.findViewById(R.id.ans_tv)).setText("Ans : " + question.getAnswer());
                            ((TextView) dialog.findViewById(R.id.solution_tv)).setText(question.getSolution());

                            dialog.show();
                        }
                    });
                    // Every bind sets the colour again, because a recycled row still carries the
                    // colour of the question it showed before.
                    switch (question.getResponseStatus()) {
                        case RESPONSE_STATUS_CORRECT:
                            userResponseViewHolder.userResponseBox.setBackgroundColor(_context.getResources().getColor(R.color.color_user_response_correct));
                            break;
                        case RESPONSE_STATUS_INCORRECT:
                            userResponseViewHolder.userResponseBox.setBackgroundColor(_context.getResources().getColor(R.color.color_user_response_incorrect));
                            break;
                        case RESPONSE_STATUS_UNATTEMPTED:
                            userResponseViewHolder.userResponseBox.setBackgroundColor(_context.getResources().getColor(R.color.color_user_response_unattempted));
                            break;
                    }
                }
                break;
            case ITEM_TYPE_BANNER_AD:
                AdViewHolder adViewHolder = (AdViewHolder) holder;
                AdView adView = (AdView) mList.get(position);
                // The row's root is only a holder; the AdView itself lives in the list and can
                // move between rows as views are recycled.
                ViewGroup viewGroup = (ViewGroup) adViewHolder.itemView;

                // Remove the previous AdView.
                if (viewGroup.getChildCount() > 0) {
                    viewGroup.removeAllViews();
                }
                // Remove the banner view from its previous parent.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                // Add the banner ad to the ad view.
                viewGroup.addView(adView);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Row type depends only on the element's class: an AdView gives an ad row and anything
        // else gives a quiz row.
        if (mList.get(position) instanceof AdView) {
            return ITEM_TYPE_BANNER_AD;
        }
        return ITEM_TYPE_QUIZ;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Looks up the row's child views once, so binding does not search the layout again.
     */
    public static class UserResponseViewHolder extends RecyclerView.ViewHolder {
        TextView questionTv, correctAnsTv, userAnsTv;
        Button solutionBtn;
        LinearLayout userResponseBox;

        public UserResponseViewHolder(View view) {
            super(view);
            questionTv = view.findViewById(R.id.question_tv);
            correctAnsTv = view.findViewById(R.id.correct_ans_tv);
            userAnsTv = view.findViewById(R.id.user_ans_tv);
            solutionBtn = view.findViewById(R.id.solution_btn);
            userResponseBox = view.findViewById(R.id.user_response_box);
        }

    }

    // The view holder used for a banner ad view.
    public static class AdViewHolder extends RecyclerView.ViewHolder {


        /**
         * Looks up no children, because the AdView is added to the row each time it is bound.
         */
        public AdViewHolder(View view) {
            super(view);
        }
    }

}
