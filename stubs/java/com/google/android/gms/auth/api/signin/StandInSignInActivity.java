// Stand-in for Google Sign-In (its service cannot be reached here): asks for the account email and returns it.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class StandInSignInActivity extends Activity {

    public static final String EXTRA_EMAIL = "email";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(this);
        title.setText("Sign in with Google");
        title.setTextSize(20f);
        EditText email = new EditText(this);
        email.setHint("Email");
        email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        Button signIn = new Button(this);
        signIn.setText("Sign in");
        // An empty field returns nothing; Back cancels.
        signIn.setOnClickListener(v -> {
            String account = email.getText().toString().trim();
            if (account.isEmpty()) {
                email.setError("Enter your email");
                return;
            }
            // Returns any typed address with no password or account check, whereas real Google
            // Sign-In only returns an account that Google itself has authenticated.
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_EMAIL, account));
            finish();
        });

        layout.addView(title);
        layout.addView(email);
        layout.addView(signIn);
        setContentView(layout);
    }
}
