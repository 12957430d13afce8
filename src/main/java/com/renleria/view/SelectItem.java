/*
 * One option tile with an image and a type label, inflated from a layout. Both shorter
 * constructors chain to the three-argument one, so every path inflates the layout and finds both
 * views. The two setters forward their values to those views.
 */
package com.renleria.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.renleria.R;

public class SelectItem extends LinearLayout {

    Context mContext;
    ImageView iv_img;
    TextView tv_type;


    public SelectItem(Context context) {
        this(context,null);
    }

    public SelectItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SelectItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext=context;
        // Attaches the layout's children to this view, so the findViewById calls below search
        // them.
        inflate(context, R.layout.select_item,this);
        iv_img=findViewById(R.id.iv_img);
        tv_type=findViewById(R.id.tv_type);
    }


    public void setIv_img(Drawable drawable){
        this.iv_img.setImageDrawable(drawable);
    }
    public void setTv_type(String text){
        this.tv_type.setText(text);
    }
}
