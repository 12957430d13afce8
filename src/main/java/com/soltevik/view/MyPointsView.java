/*
 * Two-dot page indicator: setSelectedItem resets both dots to the unselected drawable, then marks
 * the dot at position 0 or 1 as selected.
 */
package com.soltevik.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.soltevik.R;

public class MyPointsView extends LinearLayout {

    Context mContext;
    TextView dot1;
    TextView dot2;
    public MyPointsView(Context context) {
        this(context, null);
    }

    public MyPointsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Inflates the layout and finds the two dots, which setSelectedItem needs; the one-argument
        // constructor comes here too.
        inflate(context, R.layout.sudoku_my_points_view,this);

        initView();
    }

    private void initView(){
        // The inflated layout must contain tv_1 and tv_2, or setSelectedItem throws
        // NullPointerException.
        dot1 = findViewById(R.id.tv_1);
        dot2 = findViewById(R.id.tv_2);
    }

    public void setSelectedItem(int position){
        // Any position other than 0 or 1 skips the reset too, so both dots keep their current
        // look.
        switch (position){
            case 0:
                initOther();
                dot1.setBackground(AppCompatResources.getDrawable(mContext,R.drawable.my_points_item_select));
                break;
            case 1:
                initOther();
                dot2.setBackground(AppCompatResources.getDrawable(mContext,R.drawable.my_points_item_select));
                break;
        }
    }

    /**
     * Runs before each selection, so at most one dot shows as selected.
     */
    private void initOther(){
        dot1.setBackground(AppCompatResources.getDrawable(mContext,R.drawable.my_points_item_unselect));
        dot2.setBackground(AppCompatResources.getDrawable(mContext,R.drawable.my_points_item_unselect));
    }

}
