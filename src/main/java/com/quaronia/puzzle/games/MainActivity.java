/*
 * Binds the launcher layout's buttons; a tap only calls the chosen game's static starter with this
 * activity as the context.
 */
package com.quaronia.puzzle.games;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.game.za2048.MyApplication;
import com.game.za2048.activity.Game2048Activity;
import com.soltevik.activity.SudokuActivity;
import com.quaronia.puzzle.games.h5game.activity.OneStrokeActivity;
import com.quaronia.puzzle.games.h5game.game.Jumpone;
import com.quaronia.puzzle.games.h5game.game.Memory;
import com.quaronia.puzzle.games.h5game.game.P2ball;
import com.quaronia.puzzle.games.h5game.game.Water;
import com.miratia.huarongdao.HuarongRoadHomeActivity;
import com.garbero.activity.GarbeRoActivity;
import com.renleria.activity.HomeActivity;

/**
 * The launcher: one button per game, each calling that game's own entry.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The 2048 game gets the store that MyApplication.onCreate opened; the Application is
        // created before any activity, so the field is set by now.
        findViewById(R.id.btn_2048).setOnClickListener(
                v -> Game2048Activity.startActivity(this, MyApplication.preferences));
        // Each starter takes this activity as its Context, though the starters are named start in
        // some games and startActivity in others.
        findViewById(R.id.btn_sudoku).setOnClickListener(v -> SudokuActivity.start(this));
        findViewById(R.id.btn_one_stroke).setOnClickListener(v -> OneStrokeActivity.startActivity(this));
        findViewById(R.id.btn_jump).setOnClickListener(v -> Jumpone.startActivity(this));
        findViewById(R.id.btn_memory).setOnClickListener(v -> Memory.startActivity(this));
        findViewById(R.id.btn_ball).setOnClickListener(v -> P2ball.startActivity(this));
        findViewById(R.id.btn_water).setOnClickListener(v -> Water.startActivity(this));
        findViewById(R.id.btn_huarong).setOnClickListener(v -> HuarongRoadHomeActivity.startActivity(this));
        findViewById(R.id.btn_schulte).setOnClickListener(v -> GarbeRoActivity.start(this));
        findViewById(R.id.btn_jigsaw).setOnClickListener(v -> HomeActivity.start(this));
    }
}
