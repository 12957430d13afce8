/*
 * A hand-drawn two-option toggle: a rounded background fills the view, and a rounded knob about
 * half as wide slides between the left and right halves. onSizeChanged derives the geometry from
 * the view size. onTouchEvent finds which half was pressed, flips model between 0 and 1, starts an
 * animator that moves currentLeft, and notifies the listener. onDraw paints the background, then
 * the knob at currentLeft, then two labels whose colours follow model. Touches only hit the halves
 * correctly after onSizeChanged has set the sizes.
 */
package com.renleria.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.renleria.R;
import com.renleria.impl.ToggleClickListener;

/**
 * 自定义 toggleButton
 */
public class MyToggleButton extends View {

    Paint paint_bg=new Paint();
    Paint paint_fg=new Paint();
    Paint paint_text=new Paint();
    /**
     * Knob's left x in pixels; the animator writes it and onDraw reads it.
     */
    private float currentLeft;
    private ValueAnimator anim=new ValueAnimator();
    /**
     * 0 means the left option is selected, 1 the right one.
     */
    private int model=0;
    private int back_width,back_height;
    private int back_leftX=0,back_rightX,back_topY=0,back_bottomY;
    /**
     * The knob is inset 5 px from the top and left edges of the background.
     */
    private int fore_leftX=5,fore_rightX,fore_topY=5,fore_bottomY;
    private int fore_width,fore_height;
    private Context context;
    /**
     * onTouchEvent calls this without a null check, so it must be set before the first press that
     * changes model.
     */
    ToggleClickListener listener;


    public MyToggleButton(Context context) {
        super(context);
        initView();
    }

    public MyToggleButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyToggleButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyToggleButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setListener(ToggleClickListener listener){
        this.listener=listener;
    }

    private void initView() {
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN acts; returning true for every event keeps this view receiving the rest
        // of the gesture.
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                float eventX = event.getX();
                // Hit ranges are open intervals. With w=400, fore_width=190, so the left half is
                // (5,195) and the right half is (195,385); a press at exactly 195 hits neither.
                if(eventX>fore_leftX&&eventX<fore_leftX+fore_width){
                    Log.d("MyToggleButton","点击了左边");
                    Log.d("MyToggleButton","model="+model);
                    if(model==1){
                        // Starts from the knob's current position, so the knob moves back from
                        // wherever it sits.
                        startAnim((int)currentLeft,fore_leftX);
                        setModel(0);
                        listener.updateModel(0);//通知监听者更新 model
                    }
                }
                if(eventX>fore_leftX+fore_width&&eventX<fore_leftX+fore_width*2){
                    Log.d("MyToggleButton","点击了右边");
                    Log.d("MyToggleButton","model="+model);
                    if(model==0){
                        // With w=400 the end is 190+5+5=200, so the knob spans 200..395 and leaves
                        // a 5 px right margin, mirroring the left state's 5..200.
                        startAnim(fore_leftX,fore_width+fore_leftX+5);
                        setModel(1);
                        listener.updateModel(1);//通知监听者更新 model
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        back_width=w;
        back_height=h;
        back_bottomY=h;
        fore_bottomY=h-5;

        // Integer division: w=400 gives 190. onDraw widens the knob by 5, giving 195.
        fore_width=w/2-10;
        fore_height=h-10;
        // Places the knob at the left inset whenever the size changes.
        currentLeft=fore_leftX;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The paints are reconfigured on every draw, so colour resource changes show up on the
        // next redraw.
        paint_bg.setAntiAlias(true);
        paint_bg.setColor(getResources().getColor(R.color.jigsaw_bg));
        paint_fg.setAntiAlias(true);
        paint_fg.setColor(getResources().getColor(R.color.navigate_select));
        paint_text.setAntiAlias(true);
        paint_text.setTextSize(40);
        paint_text.setTextAlign(Paint.Align.CENTER);

        // back_leftX is 0, so the right edge equals the view width.
        back_rightX=back_leftX+back_width;
        fore_rightX=fore_leftX+fore_width;
        canvas.drawRoundRect(new RectF(back_leftX,back_topY,back_rightX,back_bottomY),70,70,paint_bg);
        // The knob's width is fore_width+5, with corner radius 70, starting at the animated
        // currentLeft.
        canvas.drawRoundRect(new RectF(currentLeft,fore_topY,currentLeft+fore_width+5,fore_bottomY),70,70,paint_fg);

        //根据模式更换颜色和文字
        switch (model){
            // The selected label is white over the knob and the other is black. With h=100,
            // fore_height=90, so the baseline is 5+45+10=60. With w=400, the label x positions are
            // 90 and 280. Models other than 0 and 1 draw no labels.
            case 0:
                paint_text.setColor(Color.WHITE);
                canvas.drawText(getContext().getString(R.string.togglebtn_1),
                        fore_leftX+fore_width/2f-10,
                        fore_topY+fore_height/2f+10,
                        paint_text);
                paint_text.setColor(Color.BLACK);
                canvas.drawText(getContext().getString(R.string.togglebtn_2),
                        fore_leftX+fore_width/2f-10+fore_width,
                        fore_topY+fore_height/2f+10,
                        paint_text);
                break;
            // Same positions as case 0 with the colours swapped, because the knob now covers the
            // right label.
            case 1:
                paint_text.setColor(Color.BLACK);
                canvas.drawText(getContext().getString(R.string.togglebtn_1),
                        fore_leftX+fore_width/2f-10,
                        fore_topY+fore_height/2f+10,
                        paint_text);
                paint_text.setColor(Color.WHITE);
                canvas.drawText(getContext().getString(R.string.togglebtn_2),
                        fore_leftX+fore_width/2f-10+fore_width,
                        fore_topY+fore_height/2f+10,
                        paint_text);
                break;
        }



    }

    public int getModel() {
        return model;
    }

    /**
     * Changes only the field, with no animation or redraw; onTouchEvent pairs it with startAnim.
     */
    public void setModel(int model) {
        this.model = model;
    }

    public void setContext(Context context){
        this.context=context;
    }

    /**
     * 开始动画（属性动画）
     * @param start 初始位置
     * @param end 末位置
     */
    public void startAnim(int start,int end){
        // A knob still moving from the last press stops, so only one animator moves it.
        anim.cancel();
        //2.根据数值的变化来设置动画的其实于结束位置
        anim = ValueAnimator.ofFloat(start, end);
        //1.初始化动画的时长
        anim.setDuration(10);
        //2.2、为属性动画设置数值更新监听回调
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // Each frame copies the animated float into currentLeft, which onDraw then uses for
            // the knob rectangle.
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                //在此方法回到中会实时反应属性变化的数值
                currentLeft = (float)animation.getAnimatedValue();
                postInvalidate(); //并不是立即更新，是在下一个屏幕刷新到来的时候调用draw进行重绘
            }
        });
        // With the 10 ms duration, the move finishes within about a frame.
        anim.start();
    }
}
