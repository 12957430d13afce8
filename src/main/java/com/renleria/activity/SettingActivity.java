/*
 * Shows the sound-effect and background-music switches as stored by SpUtils and writes their
 * states back when the screen stops.
 */
package com.renleria.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.renleria.R;
import com.renleria.utils.SpUtils;

public class SettingActivity extends AppCompatActivity {
    SwitchCompat sw_sound_effect, sw_bgm;
    /**
     * These only seed the switches; after initView the switches themselves hold the state.
     */
    boolean openEffect = false;
    boolean openBGM = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jigsaw_setting);
        initView();
    }

    private void initView() {
        //初始化声音状态
        openEffect = SpUtils.getEffectSwitch(this);
        openBGM = SpUtils.getBGMSwitch(this);

        sw_sound_effect = findViewById(R.id.sw_sound_effect);
        sw_bgm = findViewById(R.id.sw_bgm);
        sw_sound_effect.setChecked(openEffect);
        sw_bgm.setChecked(openBGM);

    }

    public void click(View view) {
        finish();
    }

    @Override
    protected void onStop() {
        // Saves on every stop, including going to the background, so toggles are not stored until
        // the screen is left.
        super.onStop();
        SpUtils.setEffectSwitch(this, sw_sound_effect.isChecked());
        SpUtils.setBGMSwitch(this, sw_bgm.isChecked());
    }
}
