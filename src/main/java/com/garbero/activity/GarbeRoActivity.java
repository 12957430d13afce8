/*
 * Start menu that launches the game in different modes. It draws under a translucent status bar
 * and, on newer Android versions, into the display cutout. It stores a score of 1000 through
 * ScoreUtils each time it is set up. Its buttons open PlayActivity for a 4×4 or 5×5 board, or open
 * the custom, face-to-face or settings screens. A static start method lets code that holds only a
 * Context open this menu.
 */
package com.garbero.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.garbero.R;
import com.garbero.util.ScoreUtils;

public class GarbeRoActivity extends AppCompatActivity {

    Button bt_4x4;
    Button bt_5x5;
    Button bt_custom;
    Button bt_face2face;
    ImageView iv_startSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags are set before setContentView so the layout is laid out under the
        // translucent status bar from the first pass.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // layoutInDisplayCutoutMode exists only from API 28 (Android 9), so older devices skip it.
        if (Build.VERSION.SDK_INT>=28) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(attributes);
        }
        setContentView(R.layout.activity_shult_grid);

        initView();
    }

    private void initView() {
        ScoreUtils.saveScore(1000L);

        bt_4x4 = findViewById(R.id.bt_4x4);
        bt_4x4.setOnClickListener(view -> {
            Intent intent = new Intent(GarbeRoActivity.this,PlayActivity.class);
            // PlayActivity reads "type" as the grid size and defaults to 4, so 4 here and 5 below
            // select the board.
            intent.putExtra("type",4);
            startActivity(intent);
        });

        bt_5x5 = findViewById(R.id.bt_5x5);
        bt_5x5.setOnClickListener(view -> {
            Intent intent = new Intent(GarbeRoActivity.this,PlayActivity.class);
            intent.putExtra("type",5);
            startActivity(intent);
        });

        bt_custom = findViewById(R.id.bt_custom);
        bt_custom.setOnClickListener(view -> {
            startActivity(new Intent(GarbeRoActivity.this,CustomActivity.class));
        });

        bt_face2face = findViewById(R.id.bt_face2face);
        bt_face2face.setOnClickListener(view -> {
            startActivity(new Intent(GarbeRoActivity.this,DoubleActivity.class));
        });

        iv_startSetting = findViewById(R.id.iv_startSetting);
        iv_startSetting.setOnClickListener(view -> {
            startActivity(new Intent(GarbeRoActivity.this, SettingActivity.class));
        });
    }

    /**
     * Takes a View so it can act as a click handler; it only finishes the activity.
     */
    public void close(View view) {
        finish();
    }

    /**
     * Static launcher that works from any Context, including one that is not an Activity.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, GarbeRoActivity.class);
        // 在Activity的栈外开辟一个新的任务栈去展示Activity
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Any exception from startActivity is printed and swallowed, so callers never see a
        // failure.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
