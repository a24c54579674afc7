/*
 * Bottom sheet that offers three coin packs. The coin count for each pack comes from fragment
 * arguments supplied by the caller, while the prices and store product ids are fixed fields with
 * matching indexes. Tapping a pack shows a progress dialog, stores it on the host activity's
 * loadingDialog field so it outlives this sheet, and starts the in-app purchase for that pack's
 * product id. It then dismisses the sheet. The host must be QuizHomeScreenActivity, or the cast in
 * each click handler fails.
 */
package com.evrerex.kd.aptitudeguru.QuizModule.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.evrerex.kd.aptitudeguru.InAppBilling;
import com.evrerex.kd.aptitudeguru.QuizModule.Activity.QuizHomeScreenActivity;
import com.evrerex.kd.aptitudeguru.QuizModule.Utilities.UtilityFunctions;
import com.evrerex.kd.aptitudeguru.R;

public class PurchaseCoinsFragment extends BottomSheetDialogFragment  {

    // the fragment initialization parameters
    public static final String ARG_COINS_OPTION_ONE = "param1";
    /**
     * Argument keys for the coin counts; option one, two and three pair with the price and product
     * id fields of the same number.
     */
    public static final String ARG_COINS_OPTION_TWO = "param2";
    public static final String ARG_COINS_OPTION_THREE = "param3";
    /**
     * Prices shown on the buttons, kept as strings because they go straight into the format
     * string.
     */
    private String mMoneyOptionOne = "10";
    private String mMoneyOptionTwo = "20";
    private String mMoneyOptionThree = "50";
    /**
     * Product ids passed to buyCoins; they must match the products configured in the billing
     * console.
     */
    private String skuOptionOne = "ten_rupees_coins_purchase";
    private String skuOptionTwo = "twenty_rupees_coins_purchase";
    private String skuOptionThree = "fifty_rupees_coins_purchase";
    /**
     * Stay 0 when no arguments were set.
     */
    private int mCoinsOptionOne;
    private int mCoinsOptionTwo;
    private int mCoinsOptionThree;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public PurchaseCoinsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments every button shows 0 coins, but the purchase still proceeds with the
        // fixed product id.
        if (getArguments() != null) {
            mCoinsOptionOne = getArguments().getInt(ARG_COINS_OPTION_ONE);
            mCoinsOptionTwo = getArguments().getInt(ARG_COINS_OPTION_TWO);
            mCoinsOptionThree = getArguments().getInt(ARG_COINS_OPTION_THREE);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_purchase_coins, container, false);
        Button optionOneButton = view.findViewById(R.id.buy_option_one_button);
        Button optionTwoButton = view.findViewById(R.id.buy_option_two_button);
        Button optionThreeButton = view.findViewById(R.id.buy_option_three_button);
        // For example, a count of 100 with the price "10" fills both placeholders of
        // buy_coins_string for the first button.
        optionOneButton.setText(getResources().getString(R.string.buy_coins_string, String.valueOf(mCoinsOptionOne), mMoneyOptionOne));
        optionTwoButton.setText(getResources().getString(R.string.buy_coins_string, String.valueOf(mCoinsOptionTwo), mMoneyOptionTwo));
        optionThreeButton.setText(getResources().getString(R.string.buy_coins_string, String.valueOf(mCoinsOptionThree), mMoneyOptionThree));

        optionOneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((QuizHomeScreenActivity)getActivity()).loadingDialog = UtilityFunctions.showProgressDialog(getContext(), "Adding coins");
                // The sheet is dismissed right after the purchase starts, so the purchase result
                // and closing the progress dialog are handled outside this fragment.
                InAppBilling.getInstance(getActivity()).buyCoins(skuOptionOne);
                dismiss();
            }
        });

        optionTwoButton.setOnClickListener(new View.OnClickListener() {
            // Same flow as option one, but with the twenty-rupee product id.
            @Override
            public void onClick(View v) {
                ((QuizHomeScreenActivity)getActivity()).loadingDialog = UtilityFunctions.showProgressDialog(getContext(), "Adding coins"); InAppBilling.getInstance(getActivity()).buyCoins(skuOptionTwo);
                dismiss();
            }
        });

        optionThreeButton.setOnClickListener(new View.OnClickListener() {
            // Same flow, but with the fifty-rupee product id.
            @Override
            public void onClick(View v) {
                ((QuizHomeScreenActivity)getActivity()).loadingDialog = UtilityFunctions.showProgressDialog(getContext(), "Adding coins"); InAppBilling.getInstance(getActivity()).buyCoins(skuOptionThree);
                dismiss();
            }
        });
        return view;
    }
}
