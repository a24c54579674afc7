/*
 * Bottom sheet that invites the user to share the app in exchange for referral coins. The reward
 * count comes from the ARG_REFERRER_COINS argument and fills the title and description, together
 * with the app name and the logged-in user's name in upper case. The invite button opens the
 * system share chooser with a text message that includes a store link built from this app's
 * package name.
 */
package com.evrerex.kd.aptitudeguru.QuizModule.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.evrerex.kd.aptitudeguru.R;
import com.evrerex.kd.aptitudeguru.SharedPreferenceUtil;

public class ShowReferralFragment extends BottomSheetDialogFragment {
    public static final String ARG_REFERRER_COINS = "ARG_REFERRER_COINS";
    private int referrerCoins;

    public ShowReferralFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before creation; a missing key falls back to 0 coins.
        referrerCoins = getArguments().getInt(ARG_REFERRER_COINS, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_show_referral, container, false);
        TextView earnCoinTitle = view.findViewById(R.id.earn_coin_title);
        TextView description = view.findViewById(R.id.earn_coin_description);
        Button inviteButton = view.findViewById(R.id.invite_button);
        earnCoinTitle.setText(getResources().getString(R.string.earn_coins, String.valueOf(referrerCoins)));
        String appName = getResources().getString(R.string.app_name);
        // The stored login user's name is upper-cased once and reused in both the description and
        // the share message.
        String myName = SharedPreferenceUtil.getLoginUser().getUserName().toUpperCase();
        // The "\n\n" prefix places the name two lines below the invitation text.
        description.setText(getResources().getString(R.string.invite_description, appName, String.valueOf(referrerCoins), "\n\n"+ myName));
        inviteButton.setOnClickListener(v -> {
            final String appPackageName = getContext().getPackageName();
            // Built from the runtime package name, so the link always points to this app's own
            // store page.
            String url = "https://play.google.com/store/apps/details?id=" + appPackageName;
            String shareMessage = getResources().getString(R.string.invitation_message, appName, myName, url);
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            // The same text goes in both subject and body, so apps that read only one of them
            // still receive the whole message.
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, shareMessage);
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share_via)));
        });

        return view;
    }
}
