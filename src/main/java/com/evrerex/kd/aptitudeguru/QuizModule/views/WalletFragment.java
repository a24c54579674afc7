/*
 * Main wallet bottom sheet. It reads the balance and reward amounts from the WalletManager
 * singleton when the view is built and shows an optional message passed in arguments. It offers
 * three actions: refer, watch an ad and buy coins. Refer and watch-ad are hidden when their reward
 * is 0. Refer and buy open ShowReferralFragment or PurchaseCoinsFragment with the relevant counts
 * as arguments and then dismiss this sheet, while watch-ad hands off to the host activity's
 * rewarded ad manager. The host must be QuizHomeScreenActivity for the ad path.
 */
package com.evrerex.kd.aptitudeguru.QuizModule.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.snackbar.Snackbar;
import com.evrerex.kd.aptitudeguru.CustomSnackBar;
import com.evrerex.kd.aptitudeguru.QuizModule.Activity.QuizHomeScreenActivity;
import com.evrerex.kd.aptitudeguru.QuizModule.WalletManager;
import com.evrerex.kd.aptitudeguru.R;

public class WalletFragment extends BottomSheetDialogFragment {

    // the fragment initialization parameters
    public static final String ARG_EXTRA_MESSAGE = "ARG_EXTRA_MESSAGE";
    /**
     * Optional note shown above the actions; null hides the message view.
     */
    private String extraMessage;


    public WalletFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before creation; an absent key gives null, which hides the
        // message.
        extraMessage = getArguments().getString(ARG_EXTRA_MESSAGE, null);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.coins_dialog, container, false);
        TextView totalCoinsTv = view.findViewById(R.id.total_coins_tv);
        final TextView watchAd = view.findViewById(R.id.watch_ad_tv);
        TextView buyCoins = view.findViewById(R.id.buy_coins_btn);
        TextView refer = view.findViewById(R.id.refer_btn);
        TextView messageTv = view.findViewById(R.id.message_tv);
        if (extraMessage == null) {
            messageTv.setVisibility(View.GONE);
        }else {
            messageTv.setVisibility(View.VISIBLE);
            messageTv.setText(extraMessage);
        }
        // The balance is read once when the view is built and is not refreshed while the sheet
        // stays open.
        totalCoinsTv.setText("Coin balance : " + WalletManager.getInstance().getWalletDetails().getCoins());
        int referrerCoins = WalletManager.getInstance().getWalletDetails().getReferrerCoins();
        // A zero reward hides the action, and no click listener is attached in that case.
        if (referrerCoins == 0) {
            refer.setVisibility(View.GONE);
        }else {
            refer.setVisibility(View.VISIBLE);
            // The label switches between singular and plural: 1 gives "Refer and Earn- 1 coin",
            // and 5 gives "Refer and Earn- 5 coins".
            refer.setText("Refer and Earn- "+referrerCoins +  (referrerCoins == 1 ? " coin" : " coins"));
            refer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BottomSheetDialogFragment bottomSheetDialogFragment = new ShowReferralFragment();
                    Bundle data = new Bundle();
                    // The reward is read again from the wallet at click time instead of using the
                    // local value captured when the view was built.
                    data.putInt(ShowReferralFragment.ARG_REFERRER_COINS, WalletManager.getInstance().getWalletDetails().getReferrerCoins());
                    bottomSheetDialogFragment.setArguments(data);
                    // The new sheet is shown on the activity's fragment manager before this one
                    // dismisses itself, so closing this sheet does not close the new one.
                    bottomSheetDialogFragment.show(getActivity().getSupportFragmentManager(), "bottom_sheet_tag");
                    dismiss();
                }
            });
        }
        // adCoins is captured by the click listener and passed to showAd as the reward amount.
        int adCoins = WalletManager.getInstance().getWalletDetails().getAdCoins();
        if (adCoins == 0) {
            watchAd.setVisibility(View.GONE);
        }else {
            watchAd.setVisibility(View.VISIBLE);
            watchAd.setText("Watch Ad - "+adCoins +  (adCoins == 1 ? " coin" : " coins"));
            watchAd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // showAd returns false when no ad can be shown. The snackbar is anchored to
                    // the activity's coins button, which remains after this sheet is dismissed.
                    if(!((QuizHomeScreenActivity)getActivity()).rewardedAdManager.showAd(adCoins)) {
                        CustomSnackBar customSnackBar = new CustomSnackBar();
                        customSnackBar.make(((QuizHomeScreenActivity)getActivity()).coinsBtn, getContext().getString(R.string.AD_LOADING_TRY_AGAIN_LATER), CustomSnackBar.MessageType.INFO, Snackbar.LENGTH_LONG).show();
                    }
                    dismiss();
                }
            });
        }
        buyCoins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomSheetDialogFragment bottomSheetDialogFragment = new PurchaseCoinsFragment();
                Bundle data = new Bundle();
                // The three pack sizes fill options one, two and three, which
                // PurchaseCoinsFragment pairs with the prices "10", "20" and "50".
                data.putInt(PurchaseCoinsFragment.ARG_COINS_OPTION_ONE, WalletManager.getInstance().getWalletDetails().getTenRsCoins());
                data.putInt(PurchaseCoinsFragment.ARG_COINS_OPTION_TWO, WalletManager.getInstance().getWalletDetails().getTwentyRsCoins());
                data.putInt(PurchaseCoinsFragment.ARG_COINS_OPTION_THREE, WalletManager.getInstance().getWalletDetails().getFiftyRsCoins());
                bottomSheetDialogFragment.setArguments(data);
                bottomSheetDialogFragment.show(getActivity().getSupportFragmentManager(), "bottom_sheet_tag");
                dismiss();
            }
        });

        return view;
    }
}
