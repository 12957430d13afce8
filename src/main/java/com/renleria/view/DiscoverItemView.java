/*
 * Compound item view that inflates an image and a progress label into itself and sizes its inner
 * ConstraintLayout to half the screen width. Callers fill it through setSrc and setProgress after
 * construction.
 */
package com.renleria.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.renleria.R;
import com.renleria.utils.ActivityCollector;

public class DiscoverItemView extends ConstraintLayout {

    ImageView iv_show_img;
    TextView tv_show_progress;
    int widthScreen;
    Context mContext;

    public DiscoverItemView(Context context) {
        this(context,null);
    }

    public DiscoverItemView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public DiscoverItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // The layout is attached to this view, so its root becomes a child of this view, which the
        // loop below depends on.
        inflate(context, R.layout.discover_item, this);

        iv_show_img = findViewById(R.id.iv_show_img);
        tv_show_progress = findViewById(R.id.tv_show_progress);

        // Example: a 1080-pixel-wide screen gives each inner ConstraintLayout a width of 540. This
        // runs in the constructor, before any measure pass, so no requestLayout is needed.
        widthScreen = ActivityCollector.getScreenWidth(mContext);
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            if (childView instanceof ConstraintLayout) {
                Log.d("你爸爸","发现ConstraintLayout");
                Log.d("你爸爸", "宽度应该设为=" + widthScreen / 2);
                // Inside a ConstraintLayout subclass, LayoutParams means
                // ConstraintLayout.LayoutParams, which the child has as a child of this view.
                LayoutParams layoutParams = (LayoutParams) childView.getLayoutParams();
                layoutParams.width = widthScreen / 2;
            }
        }
    }

    public void setSrc(Drawable drawable){
        iv_show_img.setImageDrawable(drawable);
    }

    public void setProgress(String progress){
        tv_show_progress.setText(progress);
    }

    /**
     * The ConstraintLayout layout pass positions the children.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }


}
