/*
 * A TextView implementing ErrorListener: onError replaces the text and plays the error animation.
 * setVisible switches between VISIBLE and GONE, so a hidden view takes no layout space.
 */
package com.garbero.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.AppCompatTextView;

import com.garbero.R;
import com.garbero.impl.ErrorListener;

/**
 * 继承于TextView 实现了错误的回调，和错误的动画显示
 */
public class MyErrorView extends AppCompatTextView implements ErrorListener {
    public MyErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Loaded once and reused on every onError.
        falseAnimation = AnimationUtils.loadAnimation(context, R.anim.gridview_false);
    }

    Animation falseAnimation;

    @Override
    public void onError(String msg) {
        setText(msg);
        startAnimation(falseAnimation);
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

}
