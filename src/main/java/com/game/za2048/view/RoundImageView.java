/*
 * Image view whose drawing is clipped to a rounded rectangle through a ViewOutlineProvider. The
 * corner radius comes from the ri_radius attribute or from setRadius, and the provider reads
 * mRadius each time the outline is built.
 */
package com.game.za2048.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

import org.ly2048.com.ly2048.R;

public class RoundImageView extends AppCompatImageView {

    private float mRadius;


    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

        // With null attrs, as from the one-argument constructor, no attribute is found and mRadius
        // stays 0, giving square corners until setRadius is called.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);

        mRadius = a.getDimension(R.styleable.RoundImageView_ri_radius, 0);

        a.recycle();
        // The clip width subtracts the horizontal padding, while the height uses the full measured
        // height.
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                //裁剪的范围矩形
                Rect rect = new Rect(0, 0, view.getMeasuredWidth() - view.getPaddingRight() - view.getPaddingLeft(),
                        view.getMeasuredHeight());
                //使裁剪范围为圆角矩形
                outline.setRoundRect(rect, mRadius);
            }
        });

        //按轮廓裁剪，实现圆角图片
        setClipToOutline(true);
    }

    public void setRadius(int radius){
        mRadius=radius;
        // Makes the view query the provider again, so the new mRadius takes effect.
        invalidateOutline();
    }

}
