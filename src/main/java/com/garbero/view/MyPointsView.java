/*
 * A bar of four dots that marks one selected mode on the statistics page. The two-argument
 * constructor inflates the dots, and setSelectedItem switches which one looks selected.
 */
package com.garbero.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.garbero.R;

/**
 * 统计页的每一种模式的BAR
 */
public class MyPointsView extends LinearLayout {

    /**
     * Needed to load the dot drawables, and set only by the two-argument constructor.
     */
    Context mContext;
    TextView dot1;
    TextView dot2;
    TextView dot3;
    TextView dot4;

    /**
     * This constructor does not inflate the layout, so dot1 to dot4 stay null and setSelectedItem
     * cannot be used.
     */
    public MyPointsView(Context context) {
        super(context);
    }

    public MyPointsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stored before any drawable lookup, since both setSelectedItem and initOther read it.
        mContext=context;
        inflate(context, R.layout.my_points_view, this);
        initView();
    }

    private void initView() {
        // The order matches the selection values: tv_1 is value 0 through tv_4, which is value 3.
        dot1 = findViewById(R.id.tv_1);
        dot2 = findViewById(R.id.tv_2);
        dot3 = findViewById(R.id.tv_3);
        dot4 = findViewById(R.id.tv_4);
    }

    /**
     * Values 0 to 3 reset all four items and then highlight dot1 to dot4. Any other value leaves
     * the backgrounds as they are.
     */
    public void setSelectedItem(int selected) {
        // With 2, dot3 ends up as the only selected dot, whatever was selected before.
        switch (selected) {
            case 0:
                initOther();
                dot1.setBackground(AppCompatResources.getDrawable(mContext,R.drawable.my_points_item_select));
                break;
            case 1:
                initOther();
                dot2.setBackground(AppCompatResources.getDrawable(mContext,R.drawable.my_points_item_select));
                break;
            case 2:
                initOther();
                dot3.setBackground(AppCompatResources.getDrawable(mContext,R.drawable.my_points_item_select));
                break;
            case 3:
                initOther();
                dot4.setBackground(AppCompatResources.getDrawable(mContext,R.drawable.my_points_item_select));
                break;
            default:
                break;
        }
    }

    /**
     * Runs before every highlight, so a dot selected earlier does not stay highlighted.
     */
    private void initOther() {
        dot1.setBackground(AppCompatResources.getDrawable(mContext,R.drawable.my_points_item_unselect));
        dot2.setBackground(AppCompatResources.getDrawable(mContext,R.drawable.my_points_item_unselect));
        dot3.setBackground(AppCompatResources.getDrawable(mContext,R.drawable.my_points_item_unselect));
        dot4.setBackground(AppCompatResources.getDrawable(mContext,R.drawable.my_points_item_unselect));
    }
}
