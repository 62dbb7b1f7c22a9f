package com.bribenor.superflashled;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Finishing right after starting the main screen keeps this one from staying on the back stack
 * beneath it.
 */
public class VIKE_PrivacyPolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vike_activity_privacy_policy);
    }

    // the main screen finished itself when it opened this one: go back to it
    @Override
    public void onBackPressed() {
        startActivity(new Intent(VIKE_PrivacyPolicyActivity.this, VIKE_MainActivity.class));
        finish();
    }
}
