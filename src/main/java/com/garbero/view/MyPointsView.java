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

    Context mContext;
    TextView tv1;
    TextView tv2;
    TextView tv3;
    TextView tv4;

    /**
     * This constructor does not inflate the layout, so tv1 to tv4 stay null and setSelectedItem
     * cannot be used.
     */
    public MyPointsView(Context context) {
        super(context);
    }

    public MyPointsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        inflate(context, R.layout.my_points_view, this);
        initView();
    }

    private void initView() {
        tv1 = findViewById(R.id.tv_1);
        tv2 = findViewById(R.id.tv_2);
        tv3 = findViewById(R.id.tv_3);
        tv4 = findViewById(R.id.tv_4);
    }

    /**
     * Values 0 to 3 reset all four items and then highlight tv1 to tv4. Any other value leaves the
     * backgrounds as they are.
     */
    public void setSelectedItem(int selected) {
        switch (selected) {
            case 0:
                initOther();
                tv1.setBackground(AppCompatResources.getDrawable(mContext,R.drawable.my_points_item_select));
                break;
            case 1:
                initOther();
                tv2.setBackground(AppCompatResources.getDrawable(mContext,R.drawable.my_points_item_select));
                break;
            case 2:
                initOther();
                tv3.setBackground(AppCompatResources.getDrawable(mContext,R.drawable.my_points_item_select));
                break;
            case 3:
                initOther();
                tv4.setBackground(AppCompatResources.getDrawable(mContext,R.drawable.my_points_item_select));
                break;
            default:
                break;
        }
    }

    /**
     * Resets every item to the unselected background so only one item is highlighted afterwards.
     */
    private void initOther() {
        tv1.setBackground(AppCompatResources.getDrawable(mContext,R.drawable.my_points_item_unselect));
        tv2.setBackground(AppCompatResources.getDrawable(mContext,R.drawable.my_points_item_unselect));
        tv3.setBackground(AppCompatResources.getDrawable(mContext,R.drawable.my_points_item_unselect));
        tv4.setBackground(AppCompatResources.getDrawable(mContext,R.drawable.my_points_item_unselect));
    }
}
