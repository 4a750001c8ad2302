package com.mivorix.quarryapp;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common base of the app's plain screens; they need nothing beyond AppCompatActivity.
 */
public class QuarryBaseActivity extends AppCompatActivity {
}
