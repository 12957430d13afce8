/*
 * Runs one timed game round. Setup reads the grid "type", "length" and "beanIndex" extras into
 * ControllerView, then shows a 3-2-1 mask countdown on a single shared Timer. When the countdown
 * ends it starts a clock that adds 20 ms every 20 ms. onStop cancels that clock and onResume
 * schedules a fresh one, while restart resets the counters and rebuilds the board. onDestroy
 * cancels the Timer. gameTime and defaultTime are written on the Timer thread, and views change
 * only through runOnUiThread.
 */
package com.garbero.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garbero.R;
import com.garbero.view.ControllerView;
import com.garbero.view.MyErrorView;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class PlayActivity extends AppCompatActivity{
    TextView tv_restart;
    ControllerView controllerView;
    TextView tv_mask;
    TextView tv_time;
    MyErrorView errorView;

    /**
     * Seconds left on the start mask; the countdown task resets it to 3 when it finishes, and
     * restart resets it too.
     */
    int defaultTime = 3;
    /**
     * Elapsed play time in milliseconds, counted as 20 per clock tick rather than read from a
     * system clock.
     */
    long gameTime = 0;
    TimerTask countDown;
    TimerTask gameTimeTask;
    /**
     * One Timer thread runs both the countdown and the game clock; once it is cancelled in
     * onDestroy, nothing can be scheduled on it again.
     */
    Timer timer = new Timer();
    boolean isInterrupt = false;
    /**
     * -1, the default when the extra is absent, means no bean index is passed to the board.
     */
    int beanIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        beanIndex = getIntent().getIntExtra("beanIndex",-1);
        tv_restart = findViewById(R.id.tv_restart);
        controllerView = findViewById(R.id.cv_board);
        tv_mask = findViewById(R.id.tv_mask);
        tv_time = findViewById(R.id.tv_time);

        tv_restart.setOnClickListener(view -> {
            errorView.setVisibility(View.GONE);
            // The old clock is stopped before gameTime is zeroed, so a late tick cannot carry over
            // into the new round.
            gameTimeTask.cancel();
            // No clock runs until this countdown ends, so leaving meanwhile pauses nothing.
            gameTimeTask = null;
            gameTime = 0;
            defaultTime = 3;
            Log.d("我我我",""+defaultTime);
            tv_time.setText("0.0 s");
            tv_mask.setVisibility(View.VISIBLE);
            // The old board's views are removed before initView sets the type again and builds a
            // new one.
            controllerView.removeView();
            initView();
        });
        initView();

    }

    private void initView() {
        errorView = findViewById(R.id.tv_error);
        // Restart stays disabled until the countdown task turns it back on, so it cannot fire
        // mid-countdown.
        tv_restart.setClickable(false);
        int type = getIntent().getIntExtra("type", 4);
        // -1 for "length" means the board is not showing custom content.
        int length = getIntent().getIntExtra("length",-1);
        controllerView.setType(type,length);
        controllerView.setErrorListener(errorView);
        if (beanIndex!=-1)controllerView.setBeanIndex(beanIndex);

//        长度为-1说明:不是自定义内容


        countDown = new TimerTask() {
            @Override
            public void run() {
                // Runs at once and then every second, showing 3, 2, 1. On the fourth tick
                // defaultTime drops below 0: defaultTime is reset to 3 for the next round, the
                // clock starts, the mask is hidden and this task cancels itself.
                Log.e("我我我", "遮罩倒计时defaultTime=="+defaultTime);
                // A copy is taken because the UI lambda runs later, after defaultTime has already
                // been decremented on this thread.
                int shown = defaultTime;
                if (shown>0) runOnUiThread(() -> tv_mask.setText(String.valueOf(shown)));
                defaultTime--;
                if (defaultTime<0){
                    Log.d("我我我", "倒计时结束defaultTime < 0");
                    defaultTime = 3;
                    startTime();
                    runOnUiThread(() -> {
                        tv_mask.setText(String.valueOf(2));
                        tv_mask.setVisibility(View.GONE);
                        tv_restart.setClickable(true);
                    });
                    Log.d("我我我", "执行runOnUI");
                    controllerView.initData();
                    Log.d("我我我", "倒计时结束defaultTime < 0");
                    cancel();
                }
            }
        };
        // Delay 0 shows "3" at once; a period of 1000 ms gives 2 and 1, and the fourth run ends
        // the countdown.
        timer.schedule(countDown,0,1000);
    }

    /**
     * Schedules a new clock task on the shared Timer; from restart the countdown ends in it, and
     * resuming uses continueTime.
     */
    private void startTime() {
        gameTimeTask = new TimerTask() {
            @Override
            public void run() {
                gameTime+=20;
                runOnUiThread(() -> {
                    // gameTime 1520 gives 1.52 seconds, shown as "1.5 s"; Locale.ENGLISH keeps a
                    // dot as the decimal separator.
                    String s = String.format(Locale.ENGLISH, "%.1f", gameTime / 1000f);
                    tv_time.setText(s+" s");
                    Log.d("PlayActivity","在计时"+gameTime);
                });
            }
        };
        timer.schedule(gameTimeTask,0,20);
    }

//    获取游戏耗时
    public long getGameTime() {
        return gameTime;
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("PlayActivity","onStop调用"+gameTime);
        pauseTime();
    }

    /**
     * Only an existing clock is paused and flagged, so onResume restarts the clock only after a
     * real pause.
     */
    private void pauseTime() {
        if (gameTimeTask != null) {
            gameTimeTask.cancel();
            isInterrupt = true;
        }
    }

    /**
     * A cancelled TimerTask cannot be scheduled again, so resuming builds a new task that keeps
     * adding to the same gameTime.
     */
    private void continueTime(){
        isInterrupt = false;
        gameTimeTask = new TimerTask() {
            @Override
            public void run() {
                gameTime+=20;
                runOnUiThread(() -> {
                    String s = String.format(Locale.ENGLISH, "%.1f", gameTime / 1000f);
                    tv_time.setText(s+" s");
                    Log.e("PlayActivity","在计时"+gameTime);
                });
            }
        };
        timer.schedule(gameTimeTask,0,20);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isInterrupt) continueTime();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }
}
