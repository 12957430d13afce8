/*
 * Custom title bar. The two-argument constructor inflates the layout, keeps the context and wires
 * the back icon, whose tap finishes the hosting Activity; setTitle stores and shows the text.
 */
package com.garbero.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.garbero.R;

public class MyActionBar extends ConstraintLayout implements View.OnClickListener {
    TextView tv_actionbar_title;
    String title;
    ImageView iv_back;
    Context mContext;

    /**
     * Inflates nothing, as does the three-argument constructor, so setTitle and the back icon need
     * the two-argument one.
     */
    public MyActionBar(Context context) {
        super(context);
    }

    public MyActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.shultergrid_actionbar, this);
        mContext = context;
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
    public void onClick(View view) {
        switch (view.getId()) {
            // mContext must be an Activity, and only the two-argument constructor sets it.
            case R.id.iv_back:
                ((Activity) mContext).finish();
                break;
            default:
                break;
        }
    }

    public void setTitle(String name) {
        this.title = name;
        tv_actionbar_title.setText(title);
    }
}
