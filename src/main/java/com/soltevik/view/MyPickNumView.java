/*
 * Row of nine tappable digits, 1 to 9, for entering numbers. The constructor builds one TextView
 * per digit, keeps it in a list and adds it as a child; a tap parses the label back to an int and
 * hands it to the PickNumListener. onMeasure makes the digits share the row width equally, and
 * hide and show grey out or restore every digit while turning its clicks off or on.
 */
package com.soltevik.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.soltevik.R;
import com.soltevik.impl.PickNumListener;

import java.util.ArrayList;
import java.util.List;

public class MyPickNumView extends LinearLayout {

    Context mContext;
    PickNumListener listener;
    List<TextView> list = new ArrayList<>();

    public MyPickNumView(Context context,AttributeSet attrs) {
        super(context,attrs);
        mContext = context;

        for (int i = 0; i < 9; i++) {
            TextView tv = new TextView(mContext);
            tv.setTextSize(30);
            tv.setTextColor(mContext.getResources().getColor(R.color.blankDefault));
            tv.setText(String.valueOf(i + 1));
            tv.setGravity(Gravity.CENTER);
            tv.setBackground(ContextCompat.getDrawable(mContext,R.drawable.ripple_radius6));
            // The listener must be set before the first tap; the label of button i is i + 1, so
            // tapping the fifth button passes 5.
            tv.setOnClickListener(v->{
                int n = Integer.parseInt(tv.getText().toString());
                listener.fillNum(n);
            });
            list.add(tv);
            addView(tv);
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getChildAt(i).getLayoutParams();
            // Width 0 with weight 1 splits the row equally among the nine buttons; the height
            // fills the row. These params change after super.onMeasure, so they apply from the
            // next measure pass.
            layoutParams.width = 0;
            layoutParams.height = LayoutParams.MATCH_PARENT;
            layoutParams.weight = 1;
            // A 5-pixel gap after every digit, the last one included.
            layoutParams.rightMargin = 5;
        }
    }

    public void setListener(PickNumListener listener) {
        this.listener = listener;
    }

    public void hide() {
        for (TextView tv : list) {
            // setClickable(false) stops taps from reaching the listener until show turns clicks
            // back on.
            tv.setTextColor(getResources().getColor(R.color.numberView_unClick));
            tv.setClickable(false);
        }
    }

    public void show() {
        for (TextView tv : list) {
            tv.setTextColor(getResources().getColor(R.color.blankDefault));
            tv.setClickable(true);
        }
    }

}
