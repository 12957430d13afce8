/*
 * Result screen after a solved puzzle: it shows the play time passed in the gameTime extra, counts
 * the finish for the current difficulty, and keeps and shows the fastest time for that difficulty
 * in SpUtils. Its two buttons end the activity with result 0x112 or 0x111. SudokuActivity's
 * onActivityResult maps these to returning to the finished board or to a new-game prompt.
 */
package com.soltevik.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.soltevik.R;
import com.soltevik.tools.DateUtils;
import com.soltevik.tools.SpUtils;

public class SuccessActivity extends AppCompatActivity {

    TextView tv_Timing, tv_grade, tv_fastest, tv_complete, tv_NewGame;

    ImageView iv_image_top;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success);

        // Set up front so that leaving with the back button reports the same result as the
        // complete button.
        setResult(0x112);

        initView();
    }

    private void initView() {
        tv_Timing = findViewById(R.id.tv_Timing);
        tv_grade = findViewById(R.id.tv_grade);

        tv_fastest = findViewById(R.id.tv_fastest);

        tv_complete = findViewById(R.id.tv_complete);
        tv_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(0x112);
                finish();
            }
        });

        tv_NewGame = findViewById(R.id.tv_NewGame);
        tv_NewGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(0x111);
                finish();
            }
        });

        long currentGamePlayTime = getIntent().getLongExtra("gameTime", 24*60*60*1000);// 默认最大时长24小时

        tv_Timing.setText(DateUtils.longLength2String(currentGamePlayTime));


        // 根据难度和当前游戏时长修改对应的纪录
        switch (SpUtils.getDifficulty(this)){
            // Difficulty values 28, 32 and 38 select Hard, Medium and Easy. Any other value leaves
            // the grade and fastest texts unset and changes no statistics.
            case 28:
                tv_grade.setText("Hard");
                SpUtils.setHardFinish(this, SpUtils.getHardFinish(this) + 1);

                // Only a strictly shorter time replaces the record: with a stored 90000 ms and a
                // game of 75000 ms, 75000 is saved and shown. An equal or longer game leaves the
                // record as it was.
                if(SpUtils.getHardRecord(this)>currentGamePlayTime){
                    SpUtils.setHardRecord(this,currentGamePlayTime);
                }
                tv_fastest.setText(DateUtils.convertTime(SpUtils.getHardRecord(this)));

                break;

            case 32:
                tv_grade.setText("Medium");
                SpUtils.setMediumFinish(this,SpUtils.getMediumFinish(this) + 1);

                if(SpUtils.getMediumRecord(this)>currentGamePlayTime){
                    SpUtils.setMediumRecord(this,currentGamePlayTime);
                }
                tv_fastest.setText(DateUtils.convertTime(SpUtils.getMediumRecord(this)));

                break;

            case 38:
                tv_grade.setText("Easy");
                SpUtils.setEasyFinish(this,SpUtils.getEasyFinish(this) + 1);


                if(SpUtils.getEasyRecord(this)>currentGamePlayTime){
                    SpUtils.setEasyRecord(this,currentGamePlayTime);
                }
                tv_fastest.setText(DateUtils.convertTime(SpUtils.getEasyRecord(this)));

                break;
        }

        iv_image_top = findViewById(R.id.iv_image_top);







    }



}
