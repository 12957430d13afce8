/*
 * Runs one sliding-tile puzzle round on a square grid whose side length comes from the "rankType"
 * extra. Each tile tap goes through ArrayIcon.swapItem, and each accepted move pushes the tapped
 * cell onto the adapter's blank-position history, which goBack pops to undo that move. While a
 * round plays, a background task ticks the shared static time counter once a second. restart
 * rebuilds the board, zeroes steps and time, and starts a fresh ticker. Board order, blank
 * history, step and time are saved across recreation and read back in onCreate and initMAdapter.
 */
package com.miratia.huarongdao;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.midelor.util.ApiHelper;
import com.miratia.huarongdao.customView.MyGridView;
import com.miratia.huarongdao.dao.MySQLiteOpenHelper;
import com.miratia.huarongdao.entity.ArrayIcon;
import com.miratia.huarongdao.entity.Icon;
import com.miratia.huarongdao.utils.BgmUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public class GameActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 游戏状态常量
     */
    private final int GAME_STATUS_PAUSE = 2;
    private final int GAME_STATUS_END = 3;
    private final int GAME_STATUS_PLAYING = 4;


    /**
     * 游戏结束类型常量
     */
    private final int GAME_VICTORY = 0;
    /**
     * GAME_VICTORY shares the value 0 with a freshly created gameStatus field, and initDate relies
     * on that match.
     */
    private final int GAME_DEFEAT = 1;


    /**
     * 视图层
     */

    private ImageView mIvMusic;
    /**
     * 表示是否在播放音乐，如果是，顶部的按钮显示开音乐，
     * 否则显示关音乐
     */
    private boolean playingState = true;

    private ImageView ibut_exit, ibut_restart, ibut_goBack;
    private TextView tv_step_counter;
    /**
     * 在每一个线程执行单元，除了计时线程，其它都不要去写改函数
     */
    private TextView tv_time_counter;

    private MyAdapter mAdapter;
    private ArrayList<Icon> mData;
    private ArrayList<Integer> mNumberArrayList;
    private MySQLiteOpenHelper sqLiteOpenHelper;
    private RelativeLayout layout_center;
    private AlertDialog alertDialog;

    /**
     * 动画类资源
     */
    private AnimationSet mAnimationSet;

    private int step;
    /**
     * Static, so every GameActivity instance shares it. The ticker's background thread reads it,
     * onProgressUpdate increments it on the UI thread, and onDestroy zeroes it.
     */
    private static volatile int time;
    private MyGridView grid_photo;
    private MyAsyncTask countdownAsyncTask;
    /**
     * 游戏状态，初始为0，initDate中设为GAME_STATUS_PLAYING
     */
    private int gameStatus, gameEndType;
    /**
     * Grid side length taken from the launching intent; it is used as both the row count and the
     * column count.
     */
    private int mRankType;

    /**
     * Kept so initMAdapter can read the saved board and blank history; initMAdapter nulls those
     * keys after reading them.
     */
    private Bundle savedInstanceState;

    private int rankingNum = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        // Step and time are restored before bindViews, so the counters first show the saved
        // values.
        if (savedInstanceState != null) {
            step = savedInstanceState.getInt("step");
            time = savedInstanceState.getInt("time");
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.activity_game_huarong);
        initDate();
        bindViews();
        initGameView();
        initBgm();
        // On creation initDate always sets the status to playing, so the ticker starts here.
        if (this.gameStatus == GAME_STATUS_PLAYING)
            countdown();//进入界面后进入计时状态
    }

    private void initBgm() {
        BgmUtil.openBgm(GameActivity.this);
        playingState = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the grid's tip thread. It resets time, which is static and would otherwise carry
        // into the next instance, and cancels the ticker.
        grid_photo.destroyIsTipThread();
        time = 0;
        step = 0;
        stopCountdown();

        // Dismissing the dialog here keeps its window from outliving the activity.
        if (alertDialog != null)
            alertDialog.dismiss();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putIntegerArrayList("mNumberArrayList", mNumberArrayList);
        outState.putInt("step", step);
        outState.putInt("time", time);
        // The blank history is copied into an ArrayList because Bundle stores integer lists only
        // as ArrayList.
        outState.putIntegerArrayList("blankPositions", new ArrayList<>(mAdapter.getBlankPositions()));
        outState.putInt("gameStatus", gameStatus);

        // End type and ranking are saved only once the round has ended.
        if (gameStatus == GAME_STATUS_END) {
            outState.putInt("gameEndType", gameEndType);
            outState.putInt("rankingNum", rankingNum);
        }
    }

    private void initDate() {
        // A new instance has gameStatus 0, which equals GAME_VICTORY, so this check switches the
        // status to playing.
        if (gameStatus == GAME_VICTORY) {
            setGameStatus(GAME_STATUS_PLAYING);
        }
        Intent intent = getIntent();

        // Falls back to a 3x3 board when the extra is missing.
        mRankType = intent.getIntExtra("rankType", 3);
    }


    private void bindViews() {
        mIvMusic = findViewById(R.id.iv_music);
        tv_step_counter = findViewById(R.id.tv_step_counter);
        tv_time_counter = findViewById(R.id.tv_time_counter);
        ibut_goBack = findViewById(R.id.ibut_goBack);
        ibut_restart = findViewById(R.id.ibut_restart);
        ibut_exit = findViewById(R.id.ibut_exit);
        grid_photo = findViewById(R.id.grid_photo);
        layout_center = findViewById(R.id.layout_center);

        ibut_exit.setOnClickListener(this);
        ibut_goBack.setOnClickListener(this);
        ibut_restart.setOnClickListener(this);
        mIvMusic.setOnClickListener(this);
        tv_step_counter.setText("STEPS\n" + step);
        tv_time_counter.setText("TIME\n" + time + "s");
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ibut_goBack) {
            goBack();
        } else if (id == R.id.ibut_restart) {
            restart();
        } else if (id == R.id.ibut_exit) {
            stopCountdown();
            finish();
        } else if (id == R.id.iv_music) {
            Log.i("ceshi", "onClick: ...");
            // playingState tracks the music toggle, and the icon is set to show the state after
            // the click.
            if (playingState) {
                BgmUtil.closeBgm(this);
                mIvMusic.setImageResource(R.drawable.close_music_icon);
                playingState = false;
            } else {
                BgmUtil.openBgm(this);
                mIvMusic.setImageResource(R.drawable.voice_huarong_icon);
                playingState = true;
            }
        }


    }

    private void goBack() {
        // Undo needs both the current blank and an earlier one; with only the starting blank in
        // the history there is nothing to undo.
        if (gameStatus != GAME_STATUS_PLAYING)
            return;
        if (mAdapter.blankPositions.size() < 2)
            return;
        // ArrayIcon.goBack gets the current and previous blank cells. Popping the last history
        // entry afterwards makes the previous cell the current blank again, and the step count
        // drops by one to match.
        ArrayIcon.goBack(mNumberArrayList, mData, mAdapter.getCurrentBlankPosition(), mAdapter.getLastBlankPosition());
        mAdapter.removeBlankPosition();
        mAdapter.notifyDataSetChanged();
        step--;
        tv_step_counter.setText("STEPS\n" + step);
    }

    private void countdown() {
        countdownAsyncTask = new MyAsyncTask();
        // Each call creates a new task because an AsyncTask instance can be executed only once.
        countdownAsyncTask.execute();
    }

    private void reCountdown() {
        time = 0;
        countdown();
    }

    private void resumeCountdown() {
        countdownAsyncTask = new MyAsyncTask();
        countdownAsyncTask.execute();
    }

    private void stopCountdown() {
        // Returns quietly when no ticker exists yet. cancel(true) also interrupts the sleep in
        // doInBackground, so the loop ends promptly.
        if (countdownAsyncTask == null)
            return;
        if (!countdownAsyncTask.isCancelled())
            countdownAsyncTask.cancel(true);
    }

    /**
     * Expects countdownAsyncTask to be non-null; restart checks that before calling it.
     */
    private boolean isStopCountdown() {
        return countdownAsyncTask.isCancelled();
    }


    private void countStep() {
        step++;
        tv_step_counter.setText("STEPS\n" + step);
    }

    private void recountStep() {
        step = 0;
        tv_step_counter.setText("STEPS\n" + step);
    }

    private void initGameView() {

        // The board is rankType by rankType. The 10 px spacing matches the gap that
        // MyAdapter.getView subtracts for each column boundary.
        grid_photo.setNumColumns(mRankType);
        grid_photo.setHorizontalSpacing(10);
        grid_photo.setVerticalSpacing(10);
        int grid_photo_width = ApiHelper.getDisplay(this).getWidth();
        int grid_photo_height = ApiHelper.getDisplay(this).getHeight();
        // Uses the shorter screen side so the square board fits in either orientation, then takes
        // 20 px off for margin; for example, a 1080x1920 display gives a 1060 px board.
        grid_photo_width = grid_photo_width > grid_photo_height ? grid_photo_height : grid_photo_width;

        grid_photo_width -= 20;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(grid_photo_width, grid_photo_width);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        grid_photo.setLayoutParams(layoutParams);

        initMAdapter(mRankType, mRankType, grid_photo_width);

        grid_photo.setAdapter(mAdapter);


        grid_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored unless a round is playing.
                if (gameStatus != GAME_STATUS_PLAYING)
                    return;
                int mCurrentBlankPosition = mAdapter.getCurrentBlankPosition();
                // swapItem is asked to move the tapped tile into the current blank cell. A result
                // above -1 counts as a move, and the tapped cell becomes the new blank on the
                // history that goBack pops.
                int result = ArrayIcon.swapItem(mNumberArrayList, mData, position, mCurrentBlankPosition);
                if (result > -1) {//添加新的空白位置
                    mAdapter.addBlankPosition(position);
                    mAdapter.notifyDataSetChanged();
                    countStep();
                    // The number list is checked after each move. On a solved board the ticker
                    // stops first, so the dialog shows the final time.
                    if (ArrayIcon.isSuccess(mNumberArrayList)) {
                        stopCountdown();
                        //弹窗显示用时和步数
                        gameDialog(GAME_VICTORY);
                    }
                }
            }
        });
        grid_photo.setOnTipListener(new MyGridView.OnTipListener() {
            @Override
            public void onTip(int position) {
                // Highlights the cell that the grid reports as a tip.
                setAnimation(grid_photo.getChildAt(position));
            }
        });

        mAdapter.notifyDataSetChanged();
    }

    /**
     * @param rankType 行列数
     */
    private void initMAdapter(int rankType, int cloumnsCout, int grid_photo_width) {
        // The saved board and blank history are read once and their keys are set to null. A later
        // restart calls this again with the same bundle, gets null, and deals a new board instead
        // of the saved one.
        LinkedList<Integer> savedBlankPositions = null;
        if (this.savedInstanceState != null) {
            this.mNumberArrayList = this.savedInstanceState.getIntegerArrayList("mNumberArrayList");

            this.savedInstanceState.putIntegerArrayList("mNumberArrayList", null);
            ArrayList<Integer> integerArrayList = this.savedInstanceState.getIntegerArrayList("blankPositions");
            this.savedInstanceState.putIntegerArrayList("blankPositions", null);
            if (integerArrayList != null)
                savedBlankPositions = new LinkedList<>(integerArrayList);
        }
        // For a fresh board, ArrayIcon is asked for a number list of rankType * cloumnsCout cells,
        // which is 9 for 3x3.
        if (mNumberArrayList == null)
            mNumberArrayList = ArrayIcon.getNumberArrayList(rankType * cloumnsCout);

        Iterator<Integer> iterator = mNumberArrayList.iterator();
        while (iterator.hasNext()) {
            Integer next = iterator.next();
            Log.i("ceshi", "initMAdapter: mNumberArrayList==" + next);
        }
        // Icons are built from the number list, so mData and mNumberArrayList must stay in step;
        // swapItem and goBack always receive both.
        mData = ArrayIcon.getIconArrayList(mNumberArrayList);
        // With a saved history the adapter reuses it; otherwise the adapter searches the icons for
        // the blank tile.
        if (savedBlankPositions != null)
            mAdapter = new MyAdapter(mData, this, savedBlankPositions, grid_photo_width);
        else
            mAdapter = new MyAdapter(mData, this, grid_photo_width);
    }

    private void gameDialog(int status) {
        AlertDialog.Builder builder = new AlertDialog.Builder(GameActivity.this);

        //得到布局服务为了得到布局对象
        LayoutInflater layoutInflater = getLayoutInflater();
        View dialogView = layoutInflater.inflate(R.layout.dialog_game_status, null, false);
        // Back presses and outside taps do not close the dialog; its start-again button restarts
        // the round and then dismisses it.
        builder.setCancelable(false);
        builder.setView(dialogView);
        alertDialog = builder.create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setBackgroundDrawableResource(R.color.touming);

        TextView dialog_tv_time = dialogView.findViewById(R.id.dialog_tv_time);
        TextView dialog_tv_step = dialogView.findViewById(R.id.dialog_tv_step);
        TextView dialog_tv_rankingList = dialogView.findViewById(R.id.dialog_tv_rankingList);
        RelativeLayout dialog_but_startAgain = dialogView.findViewById(R.id.dialog_but_startAgain);

        // Time and step are read after stopCountdown, so they show the values at the winning move.
        dialog_tv_time.setText("Time:" + time + "s");
        dialog_tv_step.setText("Steps:" + step);
        dialog_but_startAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restart();
                alertDialog.dismiss();
            }
        });

    }


    /**
     * The loop in doInBackground never changes time itself. Each pass asks the UI thread to
     * display and advance it, then sleeps one second.
     */
    public class MyAsyncTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] objects) {
            // The loop ends through cancellation: isCancelled is checked on every pass, and
            // cancel(true) interrupts the sleep.
            while (time >= 0) {
                if (isCancelled()) {
                    return null;
                }
                publishProgress();//每秒通知onProgressUpdate更新计时
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag; the next pass sees isCancelled and returns.
                    Thread.currentThread().interrupt();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Object[] values) {//只能在这个函数做更新UI的操作
            // The post-increment shows the current value and then advances it, so the first tick
            // displays 0s and leaves time at 1.
            tv_time_counter.setText("TIME\n" + (time++) + "s");

        }
    }

    /**
     * Serves the icon list to the grid and keeps blankPositions as a history stack: the last entry
     * is the current blank cell, and earlier entries are the blanks before each move.
     */
    public class MyAdapter extends BaseAdapter {
        private ArrayList<Icon> mData;
        private Context mContext;
        private LinkedList<Integer> blankPositions;
        private int parentWidth;
        private int colCount;

        /**
         * 自动查找要进行图片替换的位置，只会进行一次查询
         * 只用于初始化
         *
         * @param data
         * @param grid_photo_width
         */
        public MyAdapter(ArrayList<Icon> data, Context context, int grid_photo_width) {
            this.mData = data;
            // Boards are square, so the column count is the square root of the cell count; for
            // example, 16 icons give 4 columns.
            colCount = (int) Math.sqrt(mData.size());
            this.mContext = context;
            initBlankPosition();
            parentWidth = grid_photo_width;
        }

        /**
         * 不需要进行是否为空白图片的位置的手动查询和记录
         *
         * @param data
         * @param blankPositions
         */
        public MyAdapter(ArrayList<Icon> data, Context context, LinkedList<Integer> blankPositions, int grid_photo_width) {
            this.mData = data;
            colCount = (int) Math.sqrt(mData.size());
            this.mContext = context;
            this.blankPositions = blankPositions;
            parentWidth = grid_photo_width;
        }

        public void setBlankPositions(LinkedList<Integer> blankPositions) {
            this.blankPositions = blankPositions;
        }


        /**
         * Records only the first cell showing R.drawable.blank; if no such cell exists, the
         * history stays empty.
         */
        private void initBlankPosition() {
            blankPositions = new LinkedList<>();
            for (int i = 0; i < mData.size(); i++) {
                if (mData.get(i).getiId() == R.drawable.blank) {//存在空白图片时返回空白图片的位置
                    blankPositions.add(i);
                    break;
                }
            }
        }

        public int getCurrentBlankPosition() {
            // LinkedList.getLast throws NoSuchElementException when the history is empty.
            return blankPositions.getLast();
        }

        public int getLastBlankPosition() {
            // Returns the blank before the current one. For example, history [8, 5, 4] gives 5;
            // with fewer than two entries it returns -1.
            if (blankPositions.size() >= 2)
                return blankPositions.get(blankPositions.size() - 2);
            return -1;
        }

        public void addBlankPosition(int position) {
            blankPositions.add(position);
        }


        public void removeBlankPosition() {
            blankPositions.removeLast();
        }

        public LinkedList<Integer> getBlankPositions() {
            return blankPositions;
        }


        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int i) {
            return mData.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            // A fresh view is inflated on every call; convertView is not reused.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid_icon, parent, false);
            ImageView mIvIcon = convertView.findViewById(R.id.img_icon);//在适配器中需要绑定的控件必须是要填充的布局中的控件，
            //而并非convertView，convertView应该是用来装载用来填充的布局
            mIvIcon.setBackgroundResource(mData.get(i).getiId());//设置图片，将ArrayIcon数组特定位置的id设置给控件

            // Cell width is the board width minus twice the left padding, less one 10 px gap per
            // column boundary, split evenly. For example, 1060 px with no padding and 4 columns
            // gives (1060 - 30) / 4 = 257 after integer division.
            int adapterWidth = parentWidth - parent.getPaddingLeft() * 2;
            //减去列间距后平分宽度
            int iconWidth = (adapterWidth - (colCount - 1) * 10) / colCount;
            convertView.setLayoutParams(new RelativeLayout.LayoutParams(iconWidth, iconWidth));
            return convertView;
        }
    }

    @Override
    protected void onStop() {
        BgmUtil.closeBgm(this);
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onStop closed the music; it opens again on return if the player left it on.
        if (playingState)
            BgmUtil.openBgm(this);
    }

    private void restart() {

        // Clearing the list makes initMAdapter deal a new board, because the saved keys were
        // already nulled.
        mData = null;
        mAdapter = null;
        mNumberArrayList = null;
        initGameView();
        recountStep();
        // The old ticker is cancelled before a new one starts; two running tickers would each
        // advance time, counting two seconds per second.
        if (countdownAsyncTask != null && !isStopCountdown())
            stopCountdown();

        reCountdown();
        setGameStatus(GAME_STATUS_PLAYING);
    }

    public void setAnimation(View view) {
        // Creates a new set on each call. The previous set is cancelled with fill-after turned
        // off, so the tile highlighted before loses its scaled, faded look.
        AnimationSet set = new AnimationSet(true);
        if (mAnimationSet != null && mAnimationSet != set) {
            mAnimationSet.setFillAfter(false);
            mAnimationSet.cancel();
        }
        // Grows to 1.2 times its size around the cell centre and fades to half opacity; fill-after
        // keeps that state once the animation ends.
        ScaleAnimation mScaleAnimation = new ScaleAnimation(1, 1.2f, 1, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation mAlphaAnimation = new AlphaAnimation(1, 0.5f);
        set.addAnimation(mAlphaAnimation);
        set.addAnimation(mScaleAnimation);
        set.setFillAfter(true);
        view.startAnimation(set);
        mAnimationSet = set;
    }

    /**
     * The first argument is the status. With GAME_STATUS_END a second argument, the end type, must
     * follow; any other status resets the end type to -1.
     */
    private void setGameStatus(int... status) {
        this.gameStatus = status[0];
        if (status[0] == GAME_STATUS_END) {
            setGameEndType(status[1]);
        } else {
            setGameEndType(-1);
        }
    }

    private void setGameEndType(int type) {
        this.gameEndType = type;

    }

}
