/*
 * Displays the activity_upgrade layout and has no other behaviour.
 */
package com.mivorix.quarryapp.activity;

import android.os.Bundle;

import com.mivorix.quarryapp.QuarryBaseActivity;
import com.mivorix.quarryapp.R;

public class UpgradeActivity extends QuarryBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade);
    }
}
