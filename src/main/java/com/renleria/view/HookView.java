/*
 * Custom view that animates a white tick mark and then hides itself. hookAnimation grows mPath in
 * two straight strokes, and onDraw strokes whatever part of that path exists so far. The points
 * come from the view's current width and height, so it must already be laid out when hookAnimation
 * is called.
 */
package com.renleria.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.Timer;
import java.util.TimerTask;

public class HookView extends View {

    private Paint mPaint = new Paint();
    private Path mPath = new Path();

    public HookView(Context context) {
        super(context);
        // Every constructor stores the context that the hide timer later casts to Activity.
        mContext = context;
        init();
    }

    public HookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public HookView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        // Stroke style makes the path draw as a 10-pixel line instead of a filled shape.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(10);
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(Color.WHITE);
        canvas.drawPath(mPath, mPaint);
    }

    /** 开始动画 */
    public void hookAnimation() {
        Log.d("尼玛","HookView.getWidth()="+ HookView.this.getWidth());
        Log.d("尼玛","HookView.getHeight()="+ HookView.this.getHeight());
        // Example for a 300 by 300 view: the points are (100,150), (120,180) and (180,100), a
        // short stroke down and to the right followed by a longer one up and to the right.
        final float[] x = {getWidth() / 3f, getWidth() / 2.5f, getWidth() * 3 / 5f};
        final float[] y = {getHeight() / 2f, getHeight() * 3 / 5f, getHeight() / 3f};
        mPath.moveTo(x[0], y[0]);
        // A value from 0 to 1 traces the first stroke and 1 to 2 the second, each getting 150 of
        // the 300 milliseconds at the linear pace.
        mAnimatorHook = ValueAnimator.ofFloat(0, 2);
        mAnimatorHook.setInterpolator(new LinearInterpolator());
        mAnimatorHook.setDuration(300);
        mAnimatorHook.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                Log.d("尼玛","progress="+progress);
                // Each frame appends a segment from the last point to the current one; all of them
                // lie on the same stroke, so the line stays straight. In the 300 by 300 example,
                // progress 0.5 reaches (110,165).
                if (progress <= 1) {
                    mPath.lineTo(x[0] + (x[1] - x[0]) * progress, y[0] + (y[1] - y[0]) * progress);
                } else {
                    // In the 300 by 300 example, progress 1.5 reaches (150,140), halfway from
                    // (120,180) to (180,100).
                    mPath.lineTo(x[1] + (x[2] - x[1]) * (progress - 1), y[1] + (y[2] - y[1]) * (progress - 1));
                }
                // The final frame reports exactly 2. A Timer thread waits one second, hides the
                // view on the UI thread and ends.
                if(progress==2){
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            ((Activity) mContext).runOnUiThread(()-> setVisibility(GONE));
                            timer.cancel();
                        }
                    },1000);
                }
                // Requests a redraw so onDraw strokes the longer path.
                postInvalidate();
            }
        });



        mAnimatorHook.start();
    }

    private float mProgress;
    private ValueAnimator mAnimatorCircle;
    /**
     * Replaced by each call to hookAnimation.
     */
    private ValueAnimator mAnimatorHook;
    Context mContext;

}
