/*
 * Shows a referral code field with apply and skip buttons. It passes the trimmed code or the skip
 * to the host activity through Listener, which onAttach requires the host to implement.
 */
package com.evrerex.kd.aptitudeguru.QuizModule.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.evrerex.kd.aptitudeguru.R;

/**
 * Asks for a referral code, or lets the user skip it. The host activity must implement Listener.
 */
public class EnterReferralFragment extends Fragment {

    private EditText codeEditText;
    private Button applyButton, skipButton;
    private Listener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof Listener)) {
            throw new ClassCastException(context + " must implement " + Listener.class.getSimpleName());
        }
        // Held for the fragment's life. The button lambdas read it on each click.
        listener = (Listener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_enter_referral, container, false);
        codeEditText = view.findViewById(R.id.referral_code_edit_text);
        applyButton = view.findViewById(R.id.referral_apply_button);
        skipButton = view.findViewById(R.id.referral_skip_button);
        setupListener();
        return view;
    }

    private void setupListener() {
        // Whitespace around the code is trimmed. An empty field still calls applyReferral, with an
        // empty string.
        applyButton.setOnClickListener(view -> listener.applyReferral(codeEditText.getText().toString().trim()));
        skipButton.setOnClickListener(view -> listener.skipReferral());
    }

    /**
     * The host decides what follows either choice. This fragment keeps no result of its own.
     */
    public interface Listener {
        void applyReferral(String code);
        void skipReferral();
    }
}
