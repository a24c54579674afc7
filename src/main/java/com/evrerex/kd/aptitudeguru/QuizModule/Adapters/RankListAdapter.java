/*
 * Shows a ranked list of RankListItem entries with AdView banners mixed in. Rank rows are inflated
 * from a layout the caller supplies, and banner rows from the shared ad layout. Each rank row
 * shows the entry's place among the non-ad entries, the username, the score, and the span from the
 * quiz start given to the constructor to the entry's submission. Rank comes only from list order,
 * so the caller must supply entries already sorted.
 */
package com.evrerex.kd.aptitudeguru.QuizModule.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.evrerex.kd.aptitudeguru.QuizModule.Models.RankListItem;
import com.evrerex.kd.aptitudeguru.QuizModule.Utilities.UtilityFunctions;
import com.evrerex.kd.aptitudeguru.R;

import java.util.List;

public class RankListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final static int ITEM_TYPE_QUIZ = 0;
    private final static int ITEM_TYPE_BANNER_AD = 1;

    /**
     * Layout resource for rank rows. It must contain the user_rank, user_name, user_score and
     * user_sub_time views that RankItemViewHolder looks up.
     */
    private int _listItemLayout;
    private Context _context;
    private List<Object> mList;
    /**
     * Reference start time used for every row's submission duration.
     */
    private long _quizStartTime;

    public RankListAdapter(Context context, int layoutId, List<Object> mList,
                           long quizStartTime) {

        _context = context;
        _listItemLayout = layoutId;
        this.mList = mList;
        this._quizStartTime = quizStartTime;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder;
        switch (viewType){
            case ITEM_TYPE_QUIZ:
                View view = inflater.inflate(_listItemLayout, parent, false);
                viewHolder = new RankItemViewHolder(view);
                break;
            case ITEM_TYPE_BANNER_AD:
                View v2 = inflater.inflate(R.layout.ad_view_list_layout, parent, false);
                viewHolder = new AdViewHolder(v2);
                break;
            default:
                viewHolder = null;
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType){
            case ITEM_TYPE_QUIZ:
                if (holder instanceof RankItemViewHolder){
                    RankItemViewHolder rankHolder = (RankItemViewHolder) holder;
                    RankListItem rankListItem = (RankListItem) mList.get(position);
                    // Rank counts the entries up to this one; ad rows before it do not count.
                    int rank = 0;
                    // The scan starts at 0 and includes this position, so the first entry shows #
                    // 1. For [A, B, ad, C], C at position 3 counts A, B and C and shows # 3. Each
                    // bind walks all the earlier entries.
                    for (int i = 0; i <= position; i++) {
                        if (!(mList.get(i) instanceof AdView)) rank++;
                    }
                    rankHolder.userRank.setText("# " + rank);
                    rankHolder.userName.setText(rankListItem.getUsername());
                    rankHolder.userScore.setText("Score : " + rankListItem.getScore());
                    // calculateDuration formats the span from the quiz start to this entry's
                    // submission time.
                    rankHolder.userSubTime.setText(UtilityFunctions.calculateDuration(_quizStartTime,
                            rankListItem.getSubmissionTime()));
                }
                break;
            case ITEM_TYPE_BANNER_AD:
                AdViewHolder adHolder = (AdViewHolder) holder;
                AdView adView = (AdView)mList.get(position);
                ViewGroup adCardView = (ViewGroup) adHolder.itemView;
                // Empties the recycled card and detaches the AdView from any previous parent. A
                // View can have only one parent, and addView would otherwise throw
                // IllegalStateException.
                if (adCardView.getChildCount() > 0){
                    adCardView.removeAllViews();
                }
                if(adView.getParent() != null){
                    ((ViewGroup)adView.getParent()).removeView(adView);
                }
                adCardView.addView(adView);
                break;
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Only AdView entries are banners; onBindViewHolder casts every other entry to
        // RankListItem.
        if(mList.get(position) instanceof AdView){
            return ITEM_TYPE_BANNER_AD;
        }
        else return ITEM_TYPE_QUIZ;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public static class RankItemViewHolder extends RecyclerView.ViewHolder{
        TextView userRank;
        TextView userName;
        TextView userScore;
        TextView userSubTime;

        public RankItemViewHolder(View itemView) {
            super(itemView);
            userRank = itemView.findViewById(R.id.user_rank);
            userName = itemView.findViewById(R.id.user_name);
            userScore = itemView.findViewById(R.id.user_score);
            userSubTime = itemView.findViewById(R.id.user_sub_time);
        }
    }

    public static class AdViewHolder extends RecyclerView.ViewHolder{
        public AdViewHolder(View itemView) {
            super(itemView);
        }
    }
}
