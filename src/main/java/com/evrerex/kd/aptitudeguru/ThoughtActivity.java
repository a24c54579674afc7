/*
 * Shows one text from the database behind a spinner until it arrives. onStart subscribes to the
 * daily dose node and onStop unsubscribes. The first value fills the text view, cancels the
 * spinner and takes the database offline. The thoughtLoaded flag decides whether cancelling the
 * spinner, by back or after a load error, also closes the screen.
 */
package com.evrerex.kd.aptitudeguru;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/**
 * Shows the "Thought of the day" text of today's daily dose, loaded as WordActivity does.
 */
public class ThoughtActivity extends AppCompatActivity {

    TextView thought;
    DatabaseReference rootRef;
    DatabaseReference dailyDose;
    ValueEventListener dailyDoseListener;
    ProgressDialog progressDialog;
    /**
     * Stays true once set, so any later cancel only closes the dialog.
     */
    boolean thoughtLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thought);
        rootRef = FirebaseDatabase.getInstance().getReference();
        thought = findViewById(R.id.thought);
        // The child names, spaces included, are used exactly as they stand in the database.
        dailyDose = rootRef.child("Daily dose");

        progressDialog = new ProgressDialog(this, R.style.LoadingDialogTheme);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        // Outside taps cannot dismiss the dialog, but back still cancels it, which runs the
        // listener below.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Only a cancel before the text has arrived leaves the screen.
                if (!thoughtLoaded) {
                    onBackPressed();
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        fetchData();
    }

    @Override
    public void onStop() {
        // onStart listens again on the next start.
        dailyDose.removeEventListener(dailyDoseListener);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // A dialog still loading goes with the screen.
        progressDialog.dismiss();
        // The callbacks check for null, so a value or an error that arrives after destruction does
        // not touch the dismissed dialog.
        progressDialog = null;
        super.onDestroy();
    }

    protected void fetchData() {
        FirebaseDatabase.getInstance().goOnline();
        // The returned listener is kept so onStop removes the same object; each start adds a new
        // one.
        dailyDoseListener = dailyDose.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                setUIFromData(dataSnapshot.child("Thought of the day"));
            }

            // The error cancels the loading dialog, which leaves the screen, and says so.
            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(ThoughtActivity.this, R.string.ERROR_OCCURRED, Toast.LENGTH_SHORT).show();
                if (progressDialog != null) {
                    progressDialog.cancel();
                }
            }
        });
    }

    protected void setUIFromData(DataSnapshot dataSnapshot) {
        // A missing child gives a null value, and the text view then shows nothing.
        thought.setText(dataSnapshot.getValue(String.class));
        // Set before the cancel below, or the cancel listener would leave the screen.
        thoughtLoaded = true;
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        // As on the other daily screens, the database goes offline after the first load;
        // fetchData puts it back online on the next start.
        FirebaseDatabase.getInstance().goOffline();
    }

    public void onBackClick(View view) {
        onBackPressed();
    }
}
