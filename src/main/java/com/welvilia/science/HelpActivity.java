/*
 * Only shows the activity_help layout; there is no state, input handling or navigation here.
 */
package com.welvilia.science;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** How to play. */
public class HelpActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
    }
}
