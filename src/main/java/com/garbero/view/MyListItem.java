/*
 * A list row that detects its own long press. An ACTION_DOWN seen in onInterceptTouchEvent starts
 * a MyThread, and if the finger stays down for about two seconds that thread highlights the row
 * and shows a popup above it. The thread then sets dispatchChild to false, so the interceptor
 * takes the rest of the gesture away from the children and keeps the pressed background. Tapping
 * the popup's tv_popup deletes the row through the adapter, so setAdapter and setPosition must be
 * called before any long press.
 */
package com.garbero.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.appcompat.content.res.AppCompatResources;

import com.garbero.R;
import com.garbero.adapter.CustomListAdapter;

/**
 * 自定义的item
 */
public class MyListItem extends LinearLayout {
    Context mContext;
    /**
     * Cleared on release or cancel, which ends the hold loop before the popup can appear.
     */
    boolean isTouch = true;
    /**
     * Set to false once a long press has fired, and reset on every ACTION_DOWN.
     */
    boolean dispatchChild = true;
    // The hold timer of the latest ACTION_DOWN; an older one that wakes up stops.
    volatile MyThread holdThread;

    public MyListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                dispatchChild = true;
                isTouch = true;
                Log.d("MyListItem", "检测到点击");
                holdThread = new MyThread();
                holdThread.start();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                Log.d("MyListItem", "检测到松开");
                setBackground(AppCompatResources.getDrawable(mContext,R.drawable.bg_radius10));
                isTouch = false;
                break;
            default:
                break;
        }
        // Returning true intercepts the rest of the gesture, so the children do not receive the
        // release that ends a long press.
        if (!dispatchChild) {
            setBackground(AppCompatResources.getDrawable(mContext,R.drawable.bg_radius10_press));
            return true;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Counts held time in 1000 ms steps: 0, then 1000, then 2000 after two sleeps. The popup
     * therefore shows about two seconds after ACTION_DOWN, provided isTouch stays true and this
     * thread is still holdThread.
     */
    class MyThread extends Thread {
        long timeLength = 0;

        @Override
        public void run() {
            while (isTouch && holdThread == this) {
                if (timeLength < 2000) {
                    Log.e("MyListItem", "timeLength" + timeLength);
                    timeLength += 1000;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Past 2000 ms, the background change and popup are handed to the UI thread,
                    // which requires mContext to be an Activity.
                    Looper.prepare();
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setBackground(AppCompatResources.getDrawable(mContext,R.drawable.bg_radius10_press));
                            popupWindows(MyListItem.this);
                        }
                    });
                    timeLength = 0;
                    isTouch = false;
                    dispatchChild = false;
                    break;
                }
            }
        }
    }

    CustomListAdapter customListAdapter;

    public void setAdapter(CustomListAdapter customListAdapter) {
        this.customListAdapter = customListAdapter;
    }

    private void popupWindows(View v) {
        Log.d("MyListItem", "检测到长按事件");
        Log.d("MyListItem", "position=" + position);
        View view = LayoutInflater.from(mContext).inflate(R.layout.popup, null);
        mPopWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //弹窗消失时恢复背景
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackground(AppCompatResources.getDrawable(mContext,R.drawable.bg_radius10));
                mPopWindow = null;
            }
        });
        //透明背景
        mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //位置推算，弹窗需要和view水平居中，显示在其上方
        int width = 0;
        int height = 0;
        // measure(0, 0) passes UNSPECIFIED specs, which gives the popup's natural size before it
        // is shown.
        view.measure(0, 0);
        width = view.getMeasuredWidth();
        height = view.getMeasuredHeight();
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // Centres the popup over the row and places it just above. A row at x 100 that is 600 px
        // wide, with a 200 px wide popup, gives x = 100 + 300 - 100 = 300. y is the row's top
        // minus the popup height.
        mPopWindow.showAtLocation(v, Gravity.NO_GRAVITY, (location[0] + v.getWidth() / 2 - width / 2), location[1] - height);

        //window点击事件
        mPopWindow.update();
        view.findViewById(R.id.tv_popup).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes the row at position, the value last given by setPosition.
                customListAdapter.deleteOne(position);
                mPopWindow.dismiss();
            }
        });

    }

    /**
     * Static, so one popup is shared by all items. setPopWindowDismiss closes whichever one is
     * showing; a dismissed popup is let go.
     */
    static PopupWindow mPopWindow;
    /**
     * Adapter position of this row, used when the popup deletes it.
     */
    int position;

    public void setPosition(int position) {
        this.position = position;
    }

    public static void setPopWindowDismiss() {
        if (mPopWindow != null) {
            mPopWindow.dismiss();
        }
    }
}
