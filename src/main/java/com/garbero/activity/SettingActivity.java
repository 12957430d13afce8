/*
 * Shows the ringtone and vibration switches and opens the about screen. Both switches start from
 * the values SpUtils returns. The current states are written back through SpUtils in onStop, so
 * changes are saved only when the screen stops, not on each toggle.
 */
package com.garbero.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.garbero.R;
import com.garbero.util.SpUtils;
import com.garbero.view.MyActionBar;

public class SettingActivity extends AppCompatActivity {
    MyActionBar mb_myActionBar;
    SwitchCompat sw_ringing;
    SwitchCompat sw_vibrate;
    LinearLayout ll_setting_about;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shult_setting);
        initView();
    }

    private void initView() {
        mb_myActionBar = findViewById(R.id.mb_myActionBar);
        mb_myActionBar.setTitle(getResources().getString(R.string.settingTitle));
        sw_ringing = findViewById(R.id.sw_ringing);
        sw_vibrate = findViewById(R.id.sw_vibrate);

        sw_ringing.setChecked(SpUtils.getRingtoneSwitch(this));
        sw_vibrate.setChecked(SpUtils.getVibratorSwitch(this));

        ll_setting_about = findViewById(R.id.ll_setting_about);
        // Tapping the about row opens ShultDetailsActivity, the paged detail screen.
        ll_setting_about.setOnClickListener(view -> {
            startActivity(new Intent(this,ShultDetailsActivity.class));
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saving in onStop also covers leaving the screen with Back or Home, since both stop the
        // activity.
        SpUtils.setRingtoneSwitch(this,sw_ringing.isChecked());
        SpUtils.setVibratorSwitch(this,sw_vibrate.isChecked());
    }
}
