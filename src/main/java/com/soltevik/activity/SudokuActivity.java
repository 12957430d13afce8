/*
 * Main game screen: it counts a started game per difficulty, runs a 100 ms play clock, routes
 * number picks, erase and hint to ControllerView, tracks mistakes, and pauses or resumes the
 * board. The clock is a java.util.Timer whose TimerTask adds to gameTime on the timer thread and
 * sends message 1 to MyHandler, which writes gameStr into tv_time on the main thread. hide and
 * show switch between the paused and running states through hasPause. The result codes from
 * SuccessActivity decide whether the board comes back locked or a new-game dialog opens.
 */
package com.soltevik.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;

import com.soltevik.R;
import com.soltevik.tools.SpUtils;
import com.soltevik.view.ControllerView;
import com.soltevik.view.FinishDialogFragment;
import com.soltevik.view.FunctionView;
import com.soltevik.view.HintView;
import com.soltevik.view.MyDialogFragment;
import com.soltevik.view.MyPickNumView;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class SudokuActivity extends AppCompatActivity {

    LinearLayout ll_changeDifficulty;

    ImageView iv_pause, iv_playCenter, iv_setting;

    ControllerView controllerView;

    MyPickNumView myPickNumView;

    FunctionView ll_erase, ll_hint;



    HintView hintView;

    TextView tv_mistake,tv_difficulty;
    /**
     * Mistakes in the current game; updateErrorTime shows the count and, when the limit is on,
     * ends the game at 3.
     */
    int errorTime = 0;
    /**
     * Last seen state of the mistake switch, compared in onResume to detect a change made on the
     * settings screen.
     */
    boolean errorLimit = true;



    long gameTime = 0; // 精确到毫秒
    /**
     * One timer thread serves every TimerTask this activity schedules; tk is the task currently
     * counting.
     */
    Timer timer = new Timer();
    TimerTask tk;

    boolean isInit= true;
    /**
     * True while the clock is stopped by hide or by a return from SuccessActivity; the pause
     * button, onStop and the difficulty row all branch on it.
     */
    boolean hasPause = false;

    /**
     * The static MyHandler reaches these through its weak reference; gameStr is written on the
     * Timer thread and shown on the main thread.
     */
    TextView tv_time;
    MyHandler myHandler;
    String gameStr ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sudoku);

        initView();
    }

    private void initView() {

        hintView = findViewById(R.id.iv_hint);
        // Runs each time the activity is created and adds one to the start count of the stored
        // difficulty.
        updateGameStart();



        tv_mistake = findViewById(R.id.tv_mistake);
        updateErrorTime();

        tv_difficulty = findViewById(R.id.tv_difficulty);
        resetDifficulty();


        ll_changeDifficulty = findViewById(R.id.ll_change_difficulty);
        // After a return from the success screen, the difficulty dialog cannot be dismissed and
        // the flag is cleared. Otherwise the dialog can be cancelled, and a running game is paused
        // first.
        ll_changeDifficulty.setOnClickListener(view -> {
            if(backFromSucceed){
                popupWindow(false);
                backFromSucceed = false;
            }
            else {
                popupWindow(true);
                if(!hasPause)
                    hide();
            }
        });

        myHandler = new MyHandler(this);
        tv_time = findViewById(R.id.tv_time);
        tv_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(SudokuActivity.this,SuccessActivity.class),0x111);
            }
        });
        tk = new TimerTask() {
            @Override
            public void run() {
                gameTime+=100; // 100ms执行一次，则每次需要自增100
                // Formats tenths of a second with a dot separator whatever the device locale, e.g.
                // 12300 ms becomes "12.3".
                gameStr = String.format(Locale.ENGLISH,"%.1f",gameTime /1000f);
                myHandler.sendEmptyMessage(1);
            }
        };
        timer.schedule(tk,0,100);


        controllerView = findViewById(R.id.gl_matrix);

        myPickNumView = findViewById(R.id.my_pick_num);
        myPickNumView.setListener(controllerView);

        iv_playCenter = findViewById(R.id.iv_playCenter);
        iv_playCenter.setVisibility(View.GONE);


        iv_setting = findViewById(R.id.iv_setting);
        iv_setting.setOnClickListener(view -> {
            startActivity(new Intent(SudokuActivity.this,SettingActivity.class));
        });

        iv_playCenter.setOnClickListener(view -> {
            show();
        });


        iv_pause = findViewById(R.id.iv_pause);
        iv_pause.setOnClickListener(view -> {
            if(!hasPause){
                hide();
            }
            else{
                show();
            }
        });

        ll_erase = findViewById(R.id.ll_erase);
        ll_erase.setOnClickListener(view -> {
            controllerView.erase();
        });
        ll_hint = findViewById(R.id.ll_hint);
        ll_hint.setOnClickListener(view -> {
            controllerView.hint();
        });

        isInit = false;

    }

    public void updateGameStart() {
        switch (SpUtils.getDifficulty(this)){
            case 28:
                SpUtils.setHardStart(this,SpUtils.getHardStart(this) + 1);
                break;
            case 32:
                SpUtils.setMediumStart(this,SpUtils.getMediumStart(this) + 1);
                break;
            case 38:
                SpUtils.setEasyStart(this,SpUtils.getEasyStart(this) + 1);
                break;
        }
    }


    public void updateErrorTime(){
        if(SpUtils.getMistakeSwitch(this)){
            // With the limit on, the label reads as a fraction, e.g. "Mistake：2/3"; with it off,
            // only the raw count is shown.
            tv_mistake.setText("Mistake："+errorTime+"/3");
            // 出现错误的情况
            if(errorTime==3){
                // 游戏失败 弹出结束框
                Toast.makeText(this, "游戏失败", Toast.LENGTH_SHORT).show();
                // The end dialog gets the board view as its callback, and errorTime is zeroed so
                // the next game starts from no mistakes.
                FinishDialogFragment fragment = new FinishDialogFragment(this);
                fragment.show(getSupportFragmentManager(),"show");
                fragment.setCallback(controllerView);
                errorTime = 0;


                // 结束时间计时
                tk.cancel();
            }
        }
        else{
            tv_mistake.setText("Mistake："+errorTime);
        }
    }


    public void popupWindow(boolean isCancelAble) {
        MyDialogFragment fragment = new MyDialogFragment(SudokuActivity.this);
        if(!isCancelAble)
            fragment.setCancelable(false);

        fragment.show(getSupportFragmentManager(),"show");
        fragment.setCallback(controllerView);
    }



    /**
     * Enters the paused state: the play icon is shown, input controls are hidden, the board is
     * paused and the clock is stopped. gameTime keeps its value, so show continues counting from
     * it.
     */
    private void hide(){
        iv_pause.setImageDrawable(AppCompatResources.getDrawable(this,R.drawable.sudoku_paly_top));

        myPickNumView.hide();
        ll_hint.hide(2);
        ll_erase.hide(1);
        iv_playCenter.setVisibility(View.VISIBLE);

        controllerView.pause();

        // 暂停计时
        tk.cancel();
        hasPause = true;
    }

    private void show(){
        iv_pause.setImageDrawable(AppCompatResources.getDrawable(this,R.drawable.sudoku_pause));

        myPickNumView.show();
        ll_hint.show(2);
        ll_erase.show(1);
        iv_playCenter.setVisibility(View.GONE);

        controllerView.resume();

        // 重新计时
        tk = new TimerTask() {
            @Override
            public void run() {
                gameTime+=100; // 100ms执行一次，则每次需要自增100
                gameStr = String.format(Locale.ENGLISH,"%.1f",gameTime/1000f);
                myHandler.sendEmptyMessage(1);
            }
        };
        // A cancelled TimerTask can never be scheduled again, so a fresh task is built above and
        // scheduled on the same Timer.
        timer.schedule(tk,0,100);

        hasPause = false;
    }

    /**
     * Unlocks the pause and settings buttons that onResume disables after a return from the
     * success screen, then resumes the board and the clock.
     */
    public void resetStatus(){

        iv_pause.setClickable(true);
        iv_pause.setImageDrawable(AppCompatResources.getDrawable(this,R.drawable.sudoku_pause));

        iv_setting.setClickable(true);
        iv_setting.setImageDrawable(AppCompatResources.getDrawable(this,R.drawable.sudoku_setting));
        show();

    }

    public long getGameTime(){
        return gameTime;
    }

    public void updateHint(int hint){
        hintView.setText(hint);
    }

    /**
     * 错误次数开关变化时重置错误次数；从成功页返回时锁定暂停和设置按钮并停止计时。
     */
    @Override
    protected void onResume() {
        super.onResume();

        // errorLimit starts true, so the first resume does nothing unless the limit is off. Any
        // later change of the switch zeroes the count and redraws the label in the new format.
        if(SpUtils.getMistakeSwitch(this)!=errorLimit){
            errorTime = 0;
            updateErrorTime();

            errorLimit = SpUtils.getMistakeSwitch(this);
        }

        // show runs first so the board and icons leave the paused state. The controls are then
        // locked and the task that show just started is cancelled, leaving gameTime frozen.
        if(backFromSucceed){
            show();

            iv_pause.setClickable(false);
            iv_pause.setImageDrawable(AppCompatResources.getDrawable(this,R.drawable.sudoku_play_unclickble));

            iv_setting.setClickable(false);
            iv_setting.setImageDrawable(AppCompatResources.getDrawable(this,R.drawable.sudoku_setting_unclickable));

            myPickNumView.hide();
            ll_hint.hide(2);
            ll_erase.hide(1);
            // 结束时间计时
            tk.cancel();
        }


    }



    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen pauses a running game, so the clock does not count while the screen
        // is hidden.
        if(!hasPause){
            hide();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the Timer's thread, which would otherwise outlive this activity.
        timer.cancel();
    }


    public void resetStartTime() {
        // The old task is cancelled before gameTime is zeroed; a tick already running may still
        // add its 100 ms to the new count.
        tk.cancel();
        gameTime = 0;
        tk = new TimerTask() {
            @Override
            public void run() {
                gameTime+=100; // 100ms执行一次，则每次需要自增100
                gameStr = String.format(Locale.ENGLISH,"%.1f",gameTime /1000f);
                myHandler.sendEmptyMessage(1);
            }
        };
        timer.schedule(tk,0,100);

        hasPause = false;
    }

    public void resetDifficulty() {

        switch (SpUtils.getDifficulty(this)){
            case 28:
                tv_difficulty.setText("Hard");
                break;
            case 32:
                tv_difficulty.setText("Medium");
                break;
            case 38:
                tv_difficulty.setText("Easy");
                break;
        }
    }

    // 增大错误次数
    public void addErrorTime() {
        errorTime++;
        updateErrorTime();
    }

    /**
     * Set when SuccessActivity returns 0x112. onResume reads it to lock the board, and the
     * difficulty row reads it and clears it.
     */
    private boolean backFromSucceed = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Android delivers the result before onResume, so backFromSucceed and hasPause are already
        // set when onResume reads them.
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode==0x111){
            // 点击了startNew 后回调，弹出不可取消的选择弹窗
            Log.e("测试","SuccessActivity 点击了startNew");
            popupWindow(false);
            if(!hasPause)
                hide();
        }

        if(resultCode==0x112){
            // 点击了back按钮 后回调，标记从成功页返回
            Log.e("测试","SuccessActivity 点击了Back");

            backFromSucceed = true;
            // Marking the game as paused keeps onStop from calling hide on the locked board.
            hasPause = true;
        }
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, SudokuActivity.class);
        // The new-task flag lets a non-Activity context start this screen. A failed start is only
        // printed, not rethrown.
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(starter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static with a weak reference, so queued messages do not keep a finished activity alive. The
     * no-argument Handler constructor binds it to the looper of the creating thread, here the main
     * thread in onCreate.
     */
    static class MyHandler extends Handler{
        WeakReference<SudokuActivity> mActivity;

        MyHandler(SudokuActivity activity){
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            SudokuActivity activity = mActivity.get();
            // Only message 1 is handled, and only while the activity still exists.
            if(msg.what==1 && activity != null){
                activity.tv_time.setText(activity.gameStr + " s");
            }
        }
    }
}
