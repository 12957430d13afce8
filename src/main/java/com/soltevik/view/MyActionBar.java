/*
 * A title bar inflated from sudoku_actionbar, whose back arrow closes the hosting activity and
 * whose title setTitle changes.
 */
package com.soltevik.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.soltevik.R;

public class MyActionBar extends ConstraintLayout implements View.OnClickListener {

    Context mContext;
    ImageView iv_back;
    TextView tv_actionbar_title;
    String title;

    public MyActionBar(Context context) {
        super(context);
    }

    /**
     * Only this constructor inflates the layout and finds the children, which setTitle and the
     * back button need.
     */
    public MyActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.sudoku_actionbar, this);
        this.mContext = context;
        initView();
    }

    private void initView() {
        tv_actionbar_title = findViewById(R.id.tv_actionbar_title);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
    }

    public MyActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick(View v) {
        // The context is cast to Activity, so the bar must sit in one.
        if (v.getId() == R.id.iv_back) {
            ((Activity) mContext).finish();
        }
    }

    /**
     * Keeps the title in a field as well as showing it.
     */
    public void setTitle(String s) {
        title = s;
        tv_actionbar_title.setText(s);
    }

}
