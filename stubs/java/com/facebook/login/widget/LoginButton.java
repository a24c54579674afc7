// Stand-in for the Facebook SDK (its service cannot be reached here): a button that asks for the account email in a dialog.
package com.facebook.login.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

import java.util.List;

public class LoginButton extends Button {

    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (getText().length() == 0) setText("Log in with Facebook");
        setBackgroundColor(Color.rgb(59, 89, 152));
        setTextColor(Color.WHITE);
        setOnClickListener(v -> askForAccount());
    }

    /**
     * The permissions are ignored here, while Facebook's LoginButton asks for them when it logs
     * in.
     */
    public void setReadPermissions(List<String> permissions) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        // The callback manager is ignored here because the dialog calls the callback directly,
        // while Facebook's button routes the login result through
        // CallbackManager.onActivityResult.
        this.callback = callback;
    }

    /** OK with an email logs in as "facebook:<email>"; Cancel or Back cancels. */
    private void askForAccount() {
        if (callback == null) return;
        final FacebookCallback<LoginResult> target = callback;
        EditText email = new EditText(getContext());
        email.setHint("Email");
        email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        new AlertDialog.Builder(getContext())
                .setTitle("Log in with Facebook")
                .setView(email)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    String account = email.getText().toString().trim();
                    if (account.isEmpty()) {
                        target.onError(new FacebookException("No account email given"));
                    } else {
                        target.onSuccess(new LoginResult(new AccessToken("facebook:" + account)));
                    }
                })
                .setNegativeButton(android.R.string.cancel, (d, w) -> target.onCancel())
                .setOnCancelListener(d -> target.onCancel())
                .show();
    }
}
