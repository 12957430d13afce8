/*
 * Gives every activity that extends this one and calls super.onCreate the same window look: the
 * decor view, kept in a field, gets the main background drawable before the status bar flag is
 * set.
 */
package com.miratia.huarongdao;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
    /**
     * This activity's decor view.
     */
    View view;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = getWindow().getDecorView();
        view.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_main_huarongdao));

        // 浅色状态栏（深色图标）
        getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
