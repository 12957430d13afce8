/*
 * Shows the activity_person layout and does nothing else.
 */
package com.garbero.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.garbero.R;

public class PersonActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person);
    }
}
