/*
 * Runs a two-player race on two ControllerView boards with a shared countdown and game clock.
 * Start shows 3, 2, 1 on both players' labels through a one-second Timer task. It then unlocks
 * both boards, calls initData on each and starts a clock that adds 110 ms per tick. overGame,
 * given the id of the winning board, stops the clock, masks the boards and labels the winner and
 * loser; the next start then rebuilds both boards. The clock pauses in onStop and resumes in
 * onResume, and the single Timer is cancelled in onDestroy.
 */
package com.garbero.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garbero.R;
import com.garbero.view.ControllerView;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class DoubleActivity extends AppCompatActivity {
    TextView tv_win_player1;
    TextView tv_win_player2;

    TextView tv_time_player1;
    TextView tv_time_player2;

    ControllerView cv_board_player1;
    ControllerView cv_board_player2;

    TextView tv_game_time;
    FrameLayout fl_mask;
    TextView tv_start;
    TimerTask tk_game;
    boolean isInterrupt = false;
    long gameTime = 0;
    /**
     * Countdown value shown to both players; it is reset to 3 on each start.
     */
    int defaultTime = 3;
    /**
     * One Timer runs both the countdown task and the clock task on its background thread; view
     * changes are posted with runOnUiThread.
     */
    Timer timer = new Timer();
    /**
     * Set by overGame, so the next start removes and re-creates both boards.
     */
    boolean isRestart = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取屏幕的尺寸，判断手机是否为长屏
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        Log.d("MyListItem", "宽是" + width + "高是" + height);
        float divide = ((float) height) / width;
        Log.d("MyListItem", "height/width=" + divide);
        // A height/width ratio of at least 2.1 selects the tall layout. For example, 2340x1080
        // gives 2.17 and uses activity_double_long, while 1920x1080 gives 1.78 and uses
        // activity_double.
        if (divide >= 2.1) {
            setContentView(R.layout.activity_double_long);
        } else {
            setContentView(R.layout.activity_double);
        }
        initView();
    }

    private void initView() {
        tv_win_player1 = findViewById(R.id.tv_win_player1);
        tv_win_player2 = findViewById(R.id.tv_win_player2);
        tv_time_player1 = findViewById(R.id.tv_time_player1);
        tv_time_player2 = findViewById(R.id.tv_time_player2);
        cv_board_player1 = findViewById(R.id.cv_board_player1);
        cv_board_player2 = findViewById(R.id.cv_board_player2);
        tv_game_time = findViewById(R.id.tv_game_time);
        fl_mask = findViewById(R.id.fl_mask);
        tv_start = findViewById(R.id.tv_start);
        //初始化view
        cv_board_player1.setType(5, -1);
        cv_board_player2.setType(5, -1);
        // The boards ignore touches until the countdown ends.
        cv_board_player1.setClickable(false);
        cv_board_player2.setClickable(false);
        cv_board_player1.setDouble(true);
        cv_board_player2.setDouble(true);
        tv_win_player1.setVisibility(View.GONE);
        tv_win_player2.setVisibility(View.GONE);

        tv_start.setOnClickListener(view -> {
            gameTime = 0;
            defaultTime = 3;
            if (isRestart) {
                cv_board_player1.removeView();
                cv_board_player2.removeView();
                cv_board_player1.setType(5, -1);
                cv_board_player2.setType(5, -1);
            }
            cv_board_player1.setClickable(false);
            cv_board_player2.setClickable(false);
            cv_board_player1.setDouble(true);
            cv_board_player2.setDouble(true);
            tv_win_player1.setVisibility(View.GONE);
            tv_win_player2.setVisibility(View.GONE);
            tv_start.setVisibility(View.GONE);


            tv_time_player1.setVisibility(View.VISIBLE);
            tv_time_player2.setVisibility(View.VISIBLE);
            // Fires at once and then every second: ticks show 3, 2 and 1, and the first tick that
            // sees defaultTime at 0 unlocks the boards and starts the clock.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (defaultTime > 0) {
                        runOnUiThread(() -> {
                            tv_time_player1.setText(String.valueOf(defaultTime));
                            tv_time_player2.setText(String.valueOf(defaultTime));
                            defaultTime--;
                        });
                    } else {
                        runOnUiThread(() -> {
                            tv_time_player1.setVisibility(View.GONE);
                            tv_time_player2.setVisibility(View.GONE);
                            fl_mask.setVisibility(View.GONE);
                            cv_board_player1.setClickable(true);
                            cv_board_player2.setClickable(true);
                        });
                        // initData runs on the Timer thread, while unlocking the boards is posted
                        // to the UI thread.
                        cv_board_player1.initData();
                        cv_board_player2.initData();
                        startGame();
                        // Cancels only this countdown task; the clock task scheduled by startGame
                        // keeps running on the same Timer.
                        cancel();
                    }
                }
            }, 0, 1000);
        });
    }

    private void startGame() {
        tk_game = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    Log.e("DoubleActivity", "计时中");
                    // Time advances by a fixed 110 ms per tick, not by measured elapsed time; ten
                    // ticks display 1.1.
                    gameTime += 110;
                    String timeS = String.format(Locale.ENGLISH, "%.1f", gameTime / 1000f);
                    tv_game_time.setText(timeS);
                });
            }
        };
        timer.schedule(tk_game, 0, 110);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isInterrupt) {
            continueTime();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        pauseTime();
    }

    @Override
    protected void onDestroy() {
        Log.e("DoubleActivity", "onDestroy()调用");
        // Cancelling the Timer stops every task scheduled on it, both the countdown and the clock.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * tk_game is dereferenced, so a running game is expected. An id matching neither board still
     * stops the clock and shows the mask, but no win or loss label.
     */
    public void overGame(int id) {
        tk_game.cancel();
        tk_game = null;
        isRestart = true;
        fl_mask.setVisibility(View.VISIBLE);
        tv_start.setText("重新开始");
        tv_start.setVisibility(View.VISIBLE);
        cv_board_player1.hideNum();
        cv_board_player2.hideNum();

        if (id == R.id.cv_board_player1) {
            Log.d("DoubleActivity", "player1 win");
            tv_win_player1.setText("胜");
            tv_win_player2.setText("负");
            tv_win_player1.setVisibility(View.VISIBLE);
            tv_win_player2.setVisibility(View.VISIBLE);
        }
        if (id == R.id.cv_board_player2) {
            Log.d("DoubleActivity", "player2 win");
            tv_win_player1.setText("负");
            tv_win_player2.setText("胜");
            tv_win_player1.setVisibility(View.VISIBLE);
            tv_win_player2.setVisibility(View.VISIBLE);
        }

    }

    /**
     * tk_game is null before a game starts and after it ends. isInterrupt tells onResume to schedule a new
     * clock task.
     */
    private void pauseTime() {
        if (tk_game == null) return;
        tk_game.cancel();
        isInterrupt = true;
    }

    /**
     * gameTime is kept, so the clock continues from the paused value. A new task is built because
     * a cancelled TimerTask cannot be scheduled again.
     */
    private void continueTime() {
        isInterrupt = false;
        tk_game = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    Log.e("DoubleActivity", "计时中");
                    gameTime += 110;
                    String timeS = String.format(Locale.ENGLISH, "%.1f", gameTime / 1000f);
                    tv_game_time.setText(timeS);
                });
            }
        };
        timer.schedule(tk_game, 0, 110);
    }
}
