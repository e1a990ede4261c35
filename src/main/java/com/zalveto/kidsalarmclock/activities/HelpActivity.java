/*
 * Shows the help screen by inflating the activity_help layout when created, and holds no other
 * state or logic.
 */
package com.zalveto.kidsalarmclock.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zalveto.kidsalarmclock.R;

public class HelpActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
    }
}
