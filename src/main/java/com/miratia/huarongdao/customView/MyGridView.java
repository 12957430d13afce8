/*
 * Runs the sliding board's idle hint. A background thread wakes every TIP_CHECK ms and, once
 * TIP_DELAY ms have passed since lastMoveTime, posts tipRunnable to the UI thread, which picks a
 * movable tile and hands it to the listener. setAdapter, item clicks and each tip reset
 * lastMoveTime, so hints repeat every 5 s while the player is idle. The thread starts in the
 * constructor and runs until destroyIsTipThread is called.
 */
package com.miratia.huarongdao.customView;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.miratia.huarongdao.R;
import com.miratia.huarongdao.entity.Icon;

import java.util.ArrayList;
import java.util.Random;

/**
 * The board. A tip thread watches for the player to stop moving: after TIP_DELAY ms without a
 * move it reports, on the UI thread, the position of a tile next to the blank, one that can move.
 */
public class MyGridView extends GridView {

    private static final long TIP_DELAY = 5000;
    private static final long TIP_CHECK = 500;

    /**
     * volatile: these fields are shared between the UI thread and the tip thread, each writing
     * some that the other reads.
     */
    private volatile OnTipListener onTipListener;
    private volatile long lastMoveTime = SystemClock.uptimeMillis();
    private volatile boolean isTipThreadRunning = true;
    private final Random random = new Random();
    private final Thread tipThread;

    public interface OnTipListener {
        void onTip(int position);
    }

    private final Runnable tipRunnable = new Runnable() {
        @Override
        public void run() {
            int position = getMovablePosition();
            if (onTipListener != null && position > -1) {
                onTipListener.onTip(position);
            }
        }
    };

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tipThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (isTipThreadRunning) {
                    try {
                        Thread.sleep(TIP_CHECK);
                    } catch (InterruptedException e) {
                        return;
                    }
                    // With a move at t=0, the 500 ms checks first pass at 5000; resetting
                    // lastMoveTime here makes the next tip come at 10000.
                    if (onTipListener != null && SystemClock.uptimeMillis() - lastMoveTime >= TIP_DELAY) {
                        lastMoveTime = SystemClock.uptimeMillis();
                        // Posted because the tip reads the adapter and child views, which belong
                        // to the UI thread.
                        post(tipRunnable);
                    }
                }
            }
        }, "tipThread");
        tipThread.start();
    }

    public void setOnTipListener(OnTipListener onTipListener) {
        this.onTipListener = onTipListener;
    }

    public void destroyIsTipThread() {
        // The flag ends the loop, interrupt wakes the thread from its sleep so it returns at once,
        // and removeCallbacks drops a tip already posted but not yet run.
        isTipThreadRunning = false;
        tipThread.interrupt();
        removeCallbacks(tipRunnable);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        lastMoveTime = SystemClock.uptimeMillis();
        super.setAdapter(adapter);
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        lastMoveTime = SystemClock.uptimeMillis();
        return super.performItemClick(view, position, id);
    }

    /**
     * A random shown tile beside the blank (above, below, left or right of it), or -1.
     */
    private int getMovablePosition() {
        ListAdapter adapter = getAdapter();
        if (adapter == null)
            return -1;
        int count = adapter.getCount();
        int n = (int) Math.sqrt(count);
        int blank = -1;
        for (int i = 0; i < count; i++) {
            if (((Icon) adapter.getItem(i)).getiId() == R.drawable.blank) {
                blank = i;
                break;
            }
        }
        if (blank == -1)
            return -1;
        ArrayList<Integer> positions = new ArrayList<>();
        if (blank - n >= 0) positions.add(blank - n);
        if (blank + n < count) positions.add(blank + n);
        // The board is square, so 16 items give n = 4. Side neighbours must share the blank's row:
        // blank 4 starts a row, so 3 is skipped, and blank 7 ends one, so 8 is skipped.
        if (blank % n != 0) positions.add(blank - 1);
        if ((blank + 1) % n != 0) positions.add(blank + 1);
        // Walks backwards so removals do not shift the indexes still to check; positions without a
        // child view are dropped.
        for (int i = positions.size() - 1; i >= 0; i--) {
            if (positions.get(i) >= getChildCount())
                positions.remove(i);
        }
        return positions.isEmpty() ? -1 : positions.get(random.nextInt(positions.size()));
    }
}
