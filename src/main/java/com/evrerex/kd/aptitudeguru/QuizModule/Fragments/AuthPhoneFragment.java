/*
 * Shows a phone number field with confirm and skip buttons, and passes the trimmed number or the
 * skip to the host activity through Listener. onAttach checks the host's type, onCreate reads the
 * coin count from the arguments, and onCreateView inflates the layout and wires the buttons.
 * Because of this order, coins is already set when the text is formatted.
 */
package com.evrerex.kd.aptitudeguru.QuizModule.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evrerex.kd.aptitudeguru.R;

/**
 * Asks for the phone number to verify. The host activity must implement Listener. The "coins"
 * argument is the referral bonus the number earns, shown above the field.
 */
public class AuthPhoneFragment extends Fragment {

    public static final String ARG_COINS = "coins";
    /**
     * Stays 0 when no arguments are given.
     */
    private int coins;
    private TextView coinsText;
    private EditText numberEditText;
    private Button confirmButton, skipButton;
    private Listener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time rather than at the first click.
        if (!(context instanceof Listener)) {
            throw new ClassCastException(context + " must implement " + Listener.class.getSimpleName());
        }
        listener = (Listener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            coins = getArguments().getInt(ARG_COINS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_auth_phone, container, false);
        coinsText = view.findViewById(R.id.phone_coins_text);
        numberEditText = view.findViewById(R.id.phone_number_edit_text);
        confirmButton = view.findViewById(R.id.phone_confirm_button);
        skipButton = view.findViewById(R.id.phone_skip_button);
        setupListener();
        return view;
    }

    private void setupListener() {
        // verify_number_coins is a format string, and coins fills its placeholder. A value of 50
        // shows that text with 50 in it.
        coinsText.setText(getResources().getString(R.string.verify_number_coins, coins));
        // The number is trimmed but not validated here, so an empty field sends an empty string.
        confirmButton.setOnClickListener(view -> listener.confirm(numberEditText.getText().toString().trim()));
        skipButton.setOnClickListener(view -> listener.skipNumber());
    }

    public interface Listener {
        void confirm(String number);
        void skipNumber();
    }
}
