/*
 * A hint icon with a number badge, inflated from hint_view into this layout. show makes the number
 * and its background visible with the normal hint icon, hide removes both from the layout with the
 * greyed icon, and setText writes the number.
 */
package com.soltevik.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.soltevik.R;

public class HintView extends ConstraintLayout {

    Context mContext;
    ImageView imageView;
    TextView tv_num;
    FrameLayout bg;

    public HintView(Context context) {
        super(context);
    }

    public HintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        inflate(mContext, R.layout.hint_view, this);
        initView();
    }

    /**
     * Looks up the inflated children, so the layout must be inflated first, as the attribute
     * constructor does.
     */
    void initView() {
        tv_num = findViewById(R.id.tv_num);
        imageView = findViewById(R.id.imageView);
        bg = findViewById(R.id.fl_bg);
    }

    public void show() {
        tv_num.setVisibility(VISIBLE);
        imageView.setImageDrawable(AppCompatResources.getDrawable(mContext, R.drawable.hint));
        bg.setVisibility(VISIBLE);
    }

    public void hide() {
        tv_num.setVisibility(GONE);
        imageView.setImageDrawable(AppCompatResources.getDrawable(mContext, R.drawable.hint_unclick));
        bg.setVisibility(GONE);
    }

    /**
     * The int is turned into a string so TextView doesn't read it as a resource id.
     */
    public void setText(int i) {
        tv_num.setText(String.valueOf(i));
    }

}
