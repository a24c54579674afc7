/*
 * Wallet features for the quiz home screen: crediting coins earned from a rewarded ad on the
 * server, and opening the wallet either as a WalletFragment bottom sheet or by filling a Dialog
 * the caller supplies. The wallet dialog reads the balance and offer sizes from a ResponseWallet
 * and hides the refer and ad options when they pay nothing. Each option opens its own bottom
 * sheet, or starts the ad through the activity's rewardedAdManager, and then cancels the dialog.
 * The credit request uses the user id and token held by SessionManager, and it reports the outcome
 * by Toast after closing the optional progress dialog.
 */
package com.evrerex.kd.aptitudeguru.QuizModule.Utilities;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.snackbar.Snackbar;
import com.evrerex.kd.aptitudeguru.CustomSnackBar;
import com.evrerex.kd.aptitudeguru.QuizModule.Activity.QuizHomeScreenActivity;
import com.evrerex.kd.aptitudeguru.QuizModule.ApiClasses.RetrofitApi;
import com.evrerex.kd.aptitudeguru.QuizModule.ApiClasses.RetrofitApiInterface;
import com.evrerex.kd.aptitudeguru.QuizModule.Models.ResponseSubmitQuiz;
import com.evrerex.kd.aptitudeguru.QuizModule.Models.ResponseWallet;
import com.evrerex.kd.aptitudeguru.QuizModule.ResponseCodeConstants;
import com.evrerex.kd.aptitudeguru.QuizModule.SessionManager;
import com.evrerex.kd.aptitudeguru.QuizModule.views.PurchaseCoinsFragment;
import com.evrerex.kd.aptitudeguru.QuizModule.views.ShowReferralFragment;
import com.evrerex.kd.aptitudeguru.QuizModule.views.WalletFragment;
import com.evrerex.kd.aptitudeguru.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WalletUtil {
    /**
     * Needs a logged-in session, because the user id is read from SessionManager before the
     * request is built. progressDialog may be null, and every callback path checks it before
     * dismissing.
     */
    public static void addCoinsToWallet(final Context context, final Dialog progressDialog, int adCoins) {
        RetrofitApiInterface retrofitApiInterface = RetrofitApi.getClient();
        String userId = SessionManager.getInstance().getLoggedInUser().getId();
        String authToken = SessionManager.getInstance().getAuthToken();
        // The stored token gets the prefix "Bearer " before it is passed to addCoins.
        Call<ResponseSubmitQuiz> call = retrofitApiInterface.addCoins("Bearer " + authToken, userId, adCoins);
        call.enqueue(new Callback<ResponseSubmitQuiz>() {
            @Override
            public void onResponse(Call<ResponseSubmitQuiz> call, Response<ResponseSubmitQuiz> response) {
                try {
                    ResponseSubmitQuiz responseSubmitQuiz = response.body();
                    // If the body is null, this line throws before the dialog is dismissed, so the
                    // catch block dismisses it and shows the failure toast instead. A response
                    // code other than SUCCESS or FAILURE closes the dialog without any toast.
                    int responseCode = responseSubmitQuiz.getResponseCode();
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    switch (responseCode) {
                        case ResponseCodeConstants.SUCCESS:
                            Toast.makeText(context, R.string.coins_successfully_added, Toast.LENGTH_SHORT).show();
                            break;
                        case ResponseCodeConstants.FAILURE:
                            Toast.makeText(context, R.string.coins_add_failure, Toast.LENGTH_LONG).show();
                            break;
                    }
                } catch (Exception ex) {
                    //response.body() from server was null: close the dialog and tell the user.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(context, R.string.coins_add_failure, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseSubmitQuiz> call, Throwable t) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Toast.makeText(context, R.string.coins_add_failure, Toast.LENGTH_LONG).show();
                Log.e("RetrofitError", t.getMessage());
            }
        });
    }

    /**
     * Every bottom sheet in this class uses the tag "bottom_sheet_tag" on the activity's fragment
     * manager. The message reaches WalletFragment through its ARG_EXTRA_MESSAGE argument.
     */
    public static void showWalletFragment(QuizHomeScreenActivity quizHomeScreenActivity, String message) {
        BottomSheetDialogFragment bottomSheetDialogFragment = new WalletFragment();

        Bundle args = new Bundle();
        args.putString(WalletFragment.ARG_EXTRA_MESSAGE, message);
        bottomSheetDialogFragment.setArguments(args);

        bottomSheetDialogFragment.show(quizHomeScreenActivity.getSupportFragmentManager(),
                "bottom_sheet_tag");
    }

    /**
     * Fills a Dialog the caller created with the coins layout and wires every option. It shows the
     * dialog only after all listeners are set, and each option cancels the dialog after starting
     * its action.
     */
    public static void showWalletDialog(final Dialog dialog, final ResponseWallet responseWallet, final QuizHomeScreenActivity quizHomeScreenActivity, String message) {
        dialog.setContentView(R.layout.coins_dialog);
        dialog.setCancelable(true);
        TextView totalCoinsTextView = dialog.findViewById(R.id.total_coins_tv);
        totalCoinsTextView.setText("Coin balance : " + responseWallet.getCoins());

        TextView watchAdTv = dialog.findViewById(R.id.watch_ad_tv);
        TextView buyCoinsBtn = dialog.findViewById(R.id.buy_coins_btn);
        TextView referAndEarn = dialog.findViewById(R.id.refer_btn);

        TextView messageTv = dialog.findViewById(R.id.message_tv);
        // A null message hides the text view, while any non-null message is shown, even an empty
        // one.
        if (message == null) {
            messageTv.setVisibility(View.GONE);
        } else {
            messageTv.setVisibility(View.VISIBLE);
            messageTv.setText(message);
        }
        int referrerCoins = responseWallet.getReferrerCoins();
        // A zero referral reward hides the option. Otherwise the label picks singular or plural: 1
        // gives "Refer & Earn - 1 coin" and 5 gives "Refer & Earn - 5 coins".
        if (referrerCoins == 0) {
            referAndEarn.setVisibility(View.GONE);
        } else {
            referAndEarn.setVisibility(View.VISIBLE);
            referAndEarn.setText("Refer & Earn - " + referrerCoins + (referrerCoins == 1 ? " coin" : " coins"));
            referAndEarn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BottomSheetDialogFragment bottomSheetDialogFragment = new ShowReferralFragment();

                    Bundle args = new Bundle();
                    // Reads the reward from responseWallet again at click time instead of reusing
                    // referrerCoins, though both come from the same object.
                    args.putInt(ShowReferralFragment.ARG_REFERRER_COINS, responseWallet.getReferrerCoins());
                    bottomSheetDialogFragment.setArguments(args);

                    bottomSheetDialogFragment.show(quizHomeScreenActivity.getSupportFragmentManager(), "bottom_sheet_tag");
                    dialog.cancel();
                }
            });
        }

        // adCoins is final so the click listener can pass it to showAd. As with referrals, zero
        // hides the option and 1 gives the singular "coin".
        final int adCoins = responseWallet.getAdCoins();
        if (adCoins == 0) {
            watchAdTv.setVisibility(View.GONE);
        } else {
            watchAdTv.setVisibility(View.VISIBLE);
            watchAdTv.setText("Watch Ad - " + adCoins + (adCoins == 1 ? " coin" : " coins"));
            watchAdTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When showAd returns false, the info snackbar is anchored to the activity's
                    // coinsBtn rather than to the dialog, which is cancelled right after in either
                    // case.
                    boolean isShown = quizHomeScreenActivity.rewardedAdManager.showAd(adCoins);
                    if (!isShown) {
                        new CustomSnackBar().make(quizHomeScreenActivity.coinsBtn,
                                quizHomeScreenActivity.getString(R.string.AD_LOADING_TRY_AGAIN_LATER),
                                CustomSnackBar.MessageType.INFO,
                                Snackbar.LENGTH_LONG).show();
                    }
                    dialog.cancel();
                }
            });
        }

        // Buying coins is always offered. The three package sizes from the wallet response are
        // passed as ARG_COINS_OPTION_ONE through ARG_COINS_OPTION_THREE.
        buyCoinsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomSheetDialogFragment bottomSheetDialogFragment = new PurchaseCoinsFragment();
                Bundle args = new Bundle();
                args.putInt(PurchaseCoinsFragment.ARG_COINS_OPTION_ONE, responseWallet.getTenRsCoins());
                args.putInt(PurchaseCoinsFragment.ARG_COINS_OPTION_TWO, responseWallet.getTwentyRsCoins());
                args.putInt(PurchaseCoinsFragment.ARG_COINS_OPTION_THREE, responseWallet.getFiftyRsCoins());
                bottomSheetDialogFragment.setArguments(args);
                bottomSheetDialogFragment.show(quizHomeScreenActivity.getSupportFragmentManager(), "bottom_sheet_tag");
                dialog.cancel();
            }
        });
        dialog.show();
    }
}
