/*
 * Forwards straight to DailyTest with a boolean extra and finishes at once, so this screen never
 * shows and back from DailyTest returns to the screen before it.
 */
package com.evrerex.kd.aptitudeguru;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.FirebaseDatabase;

/**
 * Entry of the bought vocab series: opens the paid vocabulary revision test, which DailyTest
 * reads from the database, and closes itself.
 */
public class WordBoosterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(WordBoosterActivity.this, DailyTest.class);
        // The key and value must match what DailyTest reads to choose the paid revision test.
        intent.putExtra("PaidRevisionTest", true);
        // DailyTest reads its node from the database, which an earlier screen may have taken
        // offline.
        FirebaseDatabase.getInstance().goOnline();
        startActivity(intent);
        // Finishing right after starting puts DailyTest in this screen's place on the back stack.
        finish();
    }
}
