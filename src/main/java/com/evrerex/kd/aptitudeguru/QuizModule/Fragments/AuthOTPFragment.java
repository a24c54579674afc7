/*
 * Shows the one-time-password screen. It has six single-character OTPEditText boxes and a
 * 60-second countdown that enables the resend button when it reaches zero. Its buttons pass the
 * entered code, a resend request or a change-number request to the host activity through Listener.
 * The phone number comes in the ARG_NUMBER argument and is shown in the prompt. The countdown is
 * one Runnable that reposts itself every second on timerHandler: onResume starts it, onPause
 * removes it, and resend resets startTime and starts it again.
 */
package com.evrerex.kd.aptitudeguru.QuizModule.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evrerex.kd.aptitudeguru.QuizModule.views.OTPEditText;
import com.evrerex.kd.aptitudeguru.R;

public class AuthOTPFragment extends Fragment implements OTPEditText.Listener{

    /**
     * onCreate reads this argument unconditionally, so the fragment must be created with an
     * arguments bundle.
     */
    public static final String ARG_NUMBER = "number";
    private String phoneNumber;
    private TextView timerText;
    private TextView otpNumber;
    private OTPEditText otp1,otp2,otp3,otp4,otp5,otp6;
    private Button confirmOtp,resendOtp,changeNumber;
    private Listener listener;
    /**
     * Seconds left. The value is kept across pause and resume, so the countdown continues from
     * where it stopped rather than starting over.
     */
    private int startTime = 60;
    /**
     * A no-argument Handler is bound to the looper of the thread that constructs the fragment.
     */
    private Handler timerHandler = new Handler();

    private final Runnable timerRunnable = new Runnable() {

        @Override
        public void run() {
            // When the count reaches zero, the timer shows "00:00", enables resend and does not
            // repost, which ends the chain of runs.
            if(startTime<=0){
                timerText.setText("00:00");
                timerHandler.removeCallbacks(timerRunnable);
                resendOtp.setEnabled(true);
            }else{
                // Pads to two digits, so 9 seconds shows as "00:09".
                String s = String.format("%02d", startTime);
                timerText.setText( "00:" + s);
                startTime--;
                timerHandler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time if the host does not implement Listener, because the buttons call
        // it without checking.
        if(!(context instanceof Listener)){
            throw new ClassCastException("$context must implement"+Listener.class.getSimpleName());
        }
        listener = (Listener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        phoneNumber = getArguments().getString(ARG_NUMBER);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_auth_otp,container,false);
        timerText = view.findViewById(R.id.timer_text);
        otpNumber = view.findViewById(R.id.otp_number);
        otp1 = view.findViewById(R.id.otp1);
        otp2 = view.findViewById(R.id.otp2);
        otp3 = view.findViewById(R.id.otp3);
        otp4 = view.findViewById(R.id.otp4);
        otp5 = view.findViewById(R.id.otp5);
        otp6 = view.findViewById(R.id.otp6);
        confirmOtp = view.findViewById(R.id.confirm_button);
        resendOtp = view.findViewById(R.id.resend_button);
        changeNumber = view.findViewById(R.id.edit_number);
        setupListener();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A delay of zero shows the current count at once instead of one second later.
        timerHandler.postDelayed(timerRunnable, 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the queued run stops the ticks while the screen is not visible.
        timerHandler.removeCallbacks(timerRunnable);
    }

    private void setupListener(){
        otpNumber.setText(getResources().getString(R.string.otp_sent_to_number,phoneNumber));
        // This fragment receives paste events from each box, so a full code can be pasted into any
        // of them.
        otp1.setListener(this);
        otp2.setListener(this);
        otp3.setListener(this);
        otp4.setListener(this);
        otp5.setListener(this);
        otp6.setListener(this);
        confirmOtp.setOnClickListener( view -> {
            String s_otp1 = otp1.getText().toString();
            String s_otp2 = otp2.getText().toString();
            String s_otp3 = otp3.getText().toString();
            String s_otp4 = otp4.getText().toString();
            String s_otp5 = otp5.getText().toString();
            String s_otp6 = otp6.getText().toString();

            // Boxes are checked in order, and the first one that does not hold exactly one
            // character gets focus; nothing is sent. With boxes 1 to 4 filled, focus moves to box
            // 5.
            if (s_otp1.length() != 1) {
                otp1.requestFocus();
                return;
            }
            if (s_otp2.length() != 1) {
                otp2.requestFocus();
                return;
            }
            if (s_otp3.length() != 1) {
                otp3.requestFocus();
                return;
            }
            if (s_otp4.length() != 1) {
                otp4.requestFocus();
                return;
            }
            if (s_otp5.length() != 1) {
                otp5.requestFocus();
                return;
            }
            if (s_otp6.length() != 1) {
                otp6.requestFocus();
                return;
            }
            // Joins the six characters in box order, so the code 1, 2, 3, 4, 5, 6 is sent as
            // "123456".
            String otp = s_otp1+""+s_otp2+""+s_otp3+""+s_otp4+""+s_otp5+""+s_otp6;
            listener.confirmOtp(otp);
        });
        resendOtp.setOnClickListener( view -> {
            // Restarts the count at 60 and keeps resend disabled until the timer reaches zero
            // again.
            startTime = 60;
            timerHandler.postDelayed(timerRunnable, 0);
            listener.resendOtp();
            resendOtp.setEnabled(false);
        });
        changeNumber.setOnClickListener( view -> {
            listener.changeNumber();
        });
    }



    @Override
    public void onPaste(String pastedText) {
        // Only a paste of exactly six characters is spread across the boxes, one character per
        // box, for example "482913". Other lengths are ignored here.
        if (pastedText != null && pastedText.length() == 6) {
            otp1.setText("" + pastedText.charAt(0));
            otp2.setText("" + pastedText.charAt(1));
            otp3.setText("" + pastedText.charAt(2));
            otp4.setText("" + pastedText.charAt(3));
            otp5.setText("" + pastedText.charAt(4));
            otp6.setText("" + pastedText.charAt(5));
            // Puts the cursor after the single character in the last box.
            otp6.setSelection(1);
        }
    }

    /**
     * Must be implemented by the host activity, which onAttach checks.
     */
    public interface Listener {
        void confirmOtp(String otp);
        void resendOtp();
        void changeNumber();
    }
}
