/*
 * One grid cell. It sizes itself to a type-th of the space GridLayout offers and draws either its
 * number or, in custom mode, its textSurface character. It forwards finger releases to its
 * NumberViewListener with index and textSurface. Because onTouch returns false, a clickable cell
 * then gets onClick, which asks clickRight whether that release matched and, on a miss, turns the
 * cell red for about 600 ms. setShowText controls whether text is drawn and turns clicks on.
 */
package com.garbero.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridLayout;

import androidx.core.content.ContextCompat;

import com.garbero.R;
import com.garbero.impl.NumberViewListener;
import com.soltevik.tools.DensityUtil;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 单个数字的View
 */
public class NumberView extends View implements View.OnClickListener, View.OnTouchListener {
    Context mContext;
    /**
     * True for letter cells, for which onDraw shows textSurface instead of index.
     */
    boolean isCustom = false;
    /**
     * Cached from onSizeChanged and used for centring the text.
     */
    int width;
    int height;
    int index = 0;

    //底面的字符，只在配置的自定义模式下生效
    char textSurface = '?';

    Paint paint = new Paint();

    boolean isShowText = false;

    /**
     * False while the finger is down, and read by the press animation listener.
     */
    private boolean isRelease=true;
    Animation press;
    Animation release;

    NumberViewListener numberViewListener;
    /**
     * 游戏模式，4*4，5*5，8*8
     */
    int type;

    /**
     * Starts unclickable; setShowText turns clicks on once a value is shown.
     */
    public NumberView(Context context,int type) {
        super(context);
        mContext = context;
        this.type=type;
        setOnClickListener(this);
        setOnTouchListener(this);
        setClickable(false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Log.d("你你你", "type="+type);
        Log.e("你你你", "heightMeasureSpec=" + heightMeasureSpec);
        Log.e("你你你", "widthMeasureSpec=" + widthMeasureSpec);

        //根据模式扣除的边距大小(dp)
        int size=0;
        switch (type){
            case 4:
                size=4;
                break;
            case 5:
                size=6;
                break;
            case 8:
                size=11;
                break;
            default:
                break;
        }
        // Each side is the spec size, minus the mode's margin (4, 6 or 11 dp through
        // DensityUtil.dip2px), divided by type. If that margin comes to 12 px, a 1000 px width on
        // a 5×5 grid gives (1000 - 12) / 5 = 197 px. Any other type uses no margin.
        setMeasuredDimension((int) (MeasureSpec.getSize(widthMeasureSpec) - DensityUtil.dip2px(mContext,size)) / type, (int) (MeasureSpec.getSize(heightMeasureSpec) - DensityUtil.dip2px(mContext,size)) / type);

        // Adds 2 dp on the right and bottom as a gutter between neighbouring cells.
        GridLayout.LayoutParams params= (GridLayout.LayoutParams) getLayoutParams();
        //每个View有一个多少dp 的边距
        params.setMargins(0,0,(int) DensityUtil.dip2px(mContext,2),(int) DensityUtil.dip2px(mContext,2));
        setLayoutParams(params);
        //设置背景
        setBackground(ContextCompat.getDrawable(mContext,R.drawable.bg_numberview));

        //添加动画效果 挤压
        press = AnimationUtils.loadAnimation(mContext, R.anim.numberview_press);
        press.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                press.setFillAfter(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // If the finger is still down when the press animation ends, the animation keeps
                // its end state until it starts again.
                if (!isRelease){
                    press.setFillAfter(true);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        release = AnimationUtils.loadAnimation(mContext, R.anim.numberview_release);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Text shrinks with the grid at 125/type dp, e.g. 31.25 dp on a 4×4 board.
        paint.setTextSize(DensityUtil.dip2px(mContext,125.0F / type));
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        //绘制数字，保证字是居中的
        paint.setColor(mContext.getResources().getColor(R.color.white));
        if (isShowText&&!isCustom) {
            // The y value is the text baseline, so it is pushed 50/type dp below the centre to
            // centre the glyphs vertically.
            canvas.drawText((index) + "", width / 2.0F, height / 2.0F + DensityUtil.dip2px(mContext,50.0F / type), paint);
        }
        if (isShowText&&isCustom){
            canvas.drawText(String.valueOf(textSurface), width / 2.0F, height / 2.0F + DensityUtil.dip2px(mContext,50.0F / type), paint);
        }
    }

    /**
     * Runs after the ACTION_UP handled in onTouch, so clickRight reports the tap that clickItem
     * has just judged.
     */
    @Override
    public void onClick(View v) {
        //添加点击抖动事件
        this.startAnimation(release);
        //点击错误时短暂变红
        if (!numberViewListener.clickRight()){
            this.setBackgroundColor(mContext.getResources().getColor(R.color.red));
            // Held in an array so the TimerTask can change it. The timer ticks every 200 ms
            // starting at 0, giving 1.5, 1.0, 0.5 and then 0 at about 600 ms. At 0 it cancels
            // itself and restores the background on the UI thread.
            float[] delayTime = {2};
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Log.d("你你你","delayTime="+delayTime[0]);
                    if ((delayTime[0] -= 0.5) <= 0) {
                        timer.cancel();
                        ((Activity)mContext).runOnUiThread(()->setBackground(ContextCompat.getDrawable(mContext,R.drawable.bg_numberview)));
                    }
                }
            },0,200);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isRelease=false;
                //按下去了
                Log.e("你你你", "按下了手");
                break;
            case MotionEvent.ACTION_UP:
                isRelease=true;
                try {
                    numberViewListener.clickItem(index,textSurface);
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("你你你", "点击发生了异常");
                }
                break;
            default:
                break;
        }
        // Returning false lets the view's own touch handling continue, which is what delivers
        // onClick.
        return false;
    }

    public void setShowText(boolean showText) {
        // Clickability is set on the UI thread and the redraw goes through postInvalidate, so this
        // may be called from any thread, but mContext must be an Activity.
        isShowText = showText;
        ((Activity)mContext).runOnUiThread(()->setClickable(true));
        postInvalidate();
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setNumberViewListener(NumberViewListener numberViewListener) {
        this.numberViewListener = numberViewListener;
    }

    public char getTextSurface() {
        return textSurface;
    }

    public void setTextSurface(char textSurface) {
        this.textSurface = textSurface;
    }

    public boolean isCustom() {
        return isCustom;
    }

    public void setCustom(boolean custom) {
        isCustom = custom;
    }
}
