package com.quaronia.puzzle.games;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.game.za2048.MyApplication;
import com.game.za2048.activity.Game2048Activity;
import com.renleria.activity.HomeActivity;

/**
 * The launcher: one button per game, each calling that game's own entry.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_2048).setOnClickListener(
                v -> Game2048Activity.startActivity(this, MyApplication.preferences));
        findViewById(R.id.btn_jigsaw).setOnClickListener(v -> HomeActivity.start(this));
    }
}
