/*
 * Shows a no-connection screen whose Try Again area restarts the app from SplashActivity in a
 * fresh task.
 */
package com.mivorix.quarryapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.mivorix.quarryapp.QuarryBaseActivity;
import com.mivorix.quarryapp.R;

public class NoInternetActivity extends QuarryBaseActivity {
    RelativeLayout relativeLayoutTryAgain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_internet);

        relativeLayoutTryAgain = findViewById(R.id.relativeLayoutTryAgain);
        relativeLayoutTryAgain.setOnClickListener(view -> {
            Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
            // NEW_TASK together with CLEAR_TASK finishes every activity in the existing task
            // before the splash starts, so back from the splash cannot return here.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK );
            startActivity(intent);
        });
    }
}
