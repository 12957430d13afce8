/*
 * Settings screen with three on/off preferences that are read from SpUtils and written straight
 * back to it, plus rows that open the statistics and how-to-play screens. initView must run before
 * initData, because initData uses the switch fields that initView looks up.
 */
package com.soltevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.soltevik.R;
import com.soltevik.tools.SpUtils;
import com.soltevik.view.MyActionBar;

public class SettingActivity extends AppCompatActivity {

    MyActionBar myActionBar;

    SwitchCompat sw_mistakes, sw_sound_effect, sw_vibrate;

    LinearLayout ll_statistic, ll_how_to_play;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        initView();
        initData();
    }

    /**
     * The stored states are loaded before any listener is attached, so setting them here writes
     * nothing back through SpUtils.
     */
    private void initData() {
        sw_mistakes.setChecked(SpUtils.getMistakeSwitch(this));

        sw_sound_effect.setChecked(SpUtils.getSoundEffectSwitch(this));
        sw_vibrate.setChecked(SpUtils.getVibratorSwitch(this));

        // Each toggle is saved at once; SudokuActivity reads the mistake switch again in onResume
        // and resets its mistake count when the value has changed.
        sw_mistakes.setOnCheckedChangeListener((compoundButton, b) -> SpUtils.setMistakeSwitch(SettingActivity.this,b));
        sw_sound_effect.setOnCheckedChangeListener((compoundButton, b) -> SpUtils.setSoundEffectSwitch(SettingActivity.this,b));
        sw_vibrate.setOnCheckedChangeListener((compoundButton, b) -> SpUtils.setVibratorSwitch(SettingActivity.this,b));

    }

    private void initView() {
        sw_mistakes = findViewById(R.id.sw_mistakes);
        sw_sound_effect = findViewById(R.id.sw_sound_effect);
        sw_vibrate = findViewById(R.id.sw_vibrate);

        myActionBar = findViewById(R.id.myActionBar);

        myActionBar.setTitle(getString(R.string.sudoku_settingTitle));

        ll_statistic = findViewById(R.id.ll_statistic);
        // Opens the per-difficulty statistics screen on top of this one.
        ll_statistic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SettingActivity.this,StaticsActivity.class));
            }
        });

        ll_how_to_play = findViewById(R.id.ll_how_to_play);
        // Opens the rules pages.
        ll_how_to_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SettingActivity.this,HowToPlayActivity.class));
            }
        });
    }



}
