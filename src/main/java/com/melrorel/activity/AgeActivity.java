package com.melrorel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.brews.sandiego.R;

/**
 * First-run age gate. Confirming records the answer and continues as the splash would after a
 * first run (MainActivity on its sign-in page); declining says why and leaves the app.
 */
public class AgeActivity extends BaseActivity {
    /**
     * Whatever reads the age answer must use this same file name and key.
     */
    static final String PREFS = "tbPreferencesbrewsandiegoprod";
    static final String AGE_CONFIRMED = "AGE_CONFIRMED";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.age_gate_activity);
        findViewById(R.id.age_gate_confirm).setOnClickListener(v -> {
            getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(AGE_CONFIRMED, true).apply();
            Intent intent = new Intent(this, MainActivity.class);
            // Opens MainActivity on its sign-in page, as after a first run.
            intent.putExtra("login_page", true);
            startActivity(intent);
            // Finishing the gate keeps Back from returning to it.
            finish();
        });
        findViewById(R.id.age_gate_decline).setOnClickListener(v -> {
            ((TextView) findViewById(R.id.age_gate_question)).setText(R.string.age_gate_denied);
            // Both buttons are disabled so the 1500 ms wait cannot be interrupted by another tap.
            v.setEnabled(false);
            findViewById(R.id.age_gate_confirm).setEnabled(false);
            // After 1.5 s the message has been shown, and every activity of the task closes.
            v.postDelayed(this::finishAffinity, 1500);
        });
    }
}
