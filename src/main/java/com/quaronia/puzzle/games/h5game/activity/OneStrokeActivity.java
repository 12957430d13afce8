/*
 * Shows the one-stroke level picker as a grid of five cells per row, filled by PassAdapter.
 * onResume rebinds every cell, so a level cleared in OneStrokeDraw shows its new background when
 * the user comes back.
 */
package com.quaronia.puzzle.games.h5game.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaronia.puzzle.games.R;
import com.quaronia.puzzle.games.h5game.adapter.PassAdapter;

public class OneStrokeActivity extends AppCompatActivity {

    private RecyclerView rvPass;
    private PassAdapter passAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_stroke);
        initView();
    }

    /**
     * Must run after setContentView, because findViewById searches the inflated layout. onResume
     * depends on passAdapter being assigned here.
     */
    private void initView() {
        rvPass = findViewById(R.id.pass_recycler);
        passAdapter = new PassAdapter(this);
        rvPass.setAdapter(passAdapter);
        rvPass.setLayoutManager(new GridLayoutManager(this, 5));
    }

    public static void startActivity(Context context){
        context.startActivity(new Intent(context, OneStrokeActivity.class));
    }

    @Override
    protected void onResume() {
        Log.i("Ceshi","onResume: ...");
        super.onResume();
        // Rebinding makes each cell read the stored cleared levels again.
        passAdapter.notifyDataSetChanged();
    }
}
