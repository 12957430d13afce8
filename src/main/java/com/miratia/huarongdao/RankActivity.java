/*
 * Lets the player choose the board size and starts GameActivity with it in the "rankType" extra.
 */
package com.miratia.huarongdao;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Screen for picking the board size (3x3, 4x4 or 5x5); submit starts a game of that size.
 */
public class RankActivity extends AppCompatActivity {

    private RadioGroup rg_rank;
    private Button but_rank_submit;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The action bar is hidden only when the theme supplies one; getSupportActionBar is null
        // otherwise.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // 全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_rank);
        bindView();
    }

    private void bindView() {
        rg_rank = findViewById(R.id.rg_rank);
        but_rank_submit = findViewById(R.id.but_rank_submit);

        but_rank_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int checkedId = rg_rank.getCheckedRadioButtonId();
                // 3 stays when neither the 4 nor the 5 button is checked, including when none is
                // checked and getCheckedRadioButtonId gives -1.
                int rankType = 3;
                if (checkedId == R.id.rbut_rank4) {
                    rankType = 4;
                } else if (checkedId == R.id.rbut_rank5) {
                    rankType = 5;
                }
                Intent intent = new Intent(RankActivity.this, GameActivity.class);
                intent.putExtra("rankType", rankType);
                startActivity(intent);
                // Removes this screen from the back stack, so leaving the game does not come back
                // to the size picker.
                finish();
            }
        });
    }
}
