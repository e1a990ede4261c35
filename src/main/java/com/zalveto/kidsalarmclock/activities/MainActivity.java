/*
 * Inflates activity_main when created and does nothing else; all alarm-list behaviour comes from
 * the views that layout declares.
 */
package com.zalveto.kidsalarmclock.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zalveto.kidsalarmclock.R;

/**
 * The launcher screen; its layout holds AlarmsListFragment.
 */
public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
