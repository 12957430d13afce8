/*
 * A clickable, ripple-backed row for one action button, which hide greys out and show restores.
 * Both walk the direct children: TextViews get the disabled or the normal text colour, ImageViews
 * get the erase icons for id 1 or the hint icons for id 2, and HintView children are hidden or
 * shown.
 */
package com.soltevik.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import com.soltevik.R;

public class FunctionView extends LinearLayout {
    //有提示和擦除
    Context mContext;

    public FunctionView(Context context) {
        super(context);
    }

    /**
     * Only this constructor sets mContext and the ripple background, and hide and show need
     * mContext for the icons.
     */
    public FunctionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        setClickable(true);
        setBackground(ContextCompat.getDrawable(mContext, R.drawable.ripple_radius6));
    }

    /**
     * Disables clicks before restyling; an id other than 1 or 2 leaves any image as it is.
     */
    public void hide(int id) {
        setClickable(false);
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);

            if (view instanceof TextView) {
                ((TextView) view).setTextColor(getResources().getColor(R.color.numberView_unClick));
            }
            if (view instanceof ImageView) {
                switch (id){
                    case 1:
                        ((ImageView) view).setImageDrawable(AppCompatResources.getDrawable(mContext, R.drawable.erase_unclick));
                        break;
                    case 2:
                        ((ImageView) view).setImageDrawable(AppCompatResources.getDrawable(mContext,R.drawable.hint_unclick));
                        break;
                }

            }

            if (view instanceof HintView){
                ((HintView) view).hide();
            }
        }
    }

    /**
     * Mirror of hide: re-enables clicks and restores the normal colour and icons for the same ids.
     */
    public void show(int id) {
        setClickable(true);
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(getResources().getColor(R.color.numberView));
            }
            if (view instanceof ImageView) {
                switch (id){
                    case 1:
                        ((ImageView) view).setImageDrawable(AppCompatResources.getDrawable(mContext, R.drawable.erase));
                        break;
                    case 2:
                        ((ImageView) view).setImageDrawable(AppCompatResources.getDrawable(mContext,R.drawable.hint));
                        break;
                }

            }
            if (view instanceof HintView){
                ((HintView) view).show();
            }
        }
    }
}
