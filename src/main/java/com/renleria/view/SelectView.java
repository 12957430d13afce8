/*
 * A row of three SelectItem options labelled 16, 36 and 64, which map to the scale values 4, 6 and
 * 8. The constructor inflates the row, fills each item's image and label, and highlights the
 * middle item to match the default current_type. A click clears every highlight, highlights the
 * pressed item, stores its scale and reports it. setListener reports the current scale at once.
 */
package com.renleria.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import com.renleria.R;
import com.renleria.impl.SelectViewListener;

public class SelectView extends LinearLayout {
    Context mContext;
    SelectItem st_item1,st_item2,st_item3;
    /**
     * Starts at 6 to match the middle item highlighted in the constructor.
     */
    int current_type=6;
    SelectViewListener selectViewListener;

    public SelectView(Context context) {
        this(context,null);
    }

    public SelectView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SelectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext=context;
        inflate(context, R.layout.select_view,this);

        st_item1=findViewById(R.id.st_item1);
        st_item2=findViewById(R.id.st_item2);
        st_item3=findViewById(R.id.st_item3);


        st_item1.setIv_img(AppCompatResources.getDrawable(mContext,R.drawable.scale_16));
        st_item2.setIv_img(AppCompatResources.getDrawable(mContext,R.drawable.scale_36));
        st_item3.setIv_img(AppCompatResources.getDrawable(mContext,R.drawable.scale_64));
        st_item1.setTv_type("16");
        st_item2.setTv_type("36");
        st_item3.setTv_type("64");
        st_item2.setBackground(AppCompatResources.getDrawable(mContext,R.drawable.select_view_bg));



        // The listener field initializer runs after super() and before this constructor body, so
        // the same non-null listener is attached to all three items.
        st_item1.setOnClickListener(listener);
        st_item2.setOnClickListener(listener);
        st_item3.setOnClickListener(listener);


    }
    OnClickListener listener =new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Clearing all three first leaves only the clicked item highlighted.
            st_item1.setBackground(null);
            st_item2.setBackground(null);
            st_item3.setBackground(null);
            view.setBackground(AppCompatResources.getDrawable(mContext,R.drawable.select_view_bg));
            // Each label is the square of its scale: 4 gives 16, 6 gives 36, 8 gives 64.
            if(view.getId()==R.id.st_item1){
                current_type=4;
                // Called without a null check, so setListener must run before the first click.
                selectViewListener.updateScale(4);
            }
            if(view.getId()==R.id.st_item2){
                current_type=6;
                selectViewListener.updateScale(6);
            }
            if(view.getId()==R.id.st_item3){
                current_type=8;
                selectViewListener.updateScale(8);
            }

        }
    };

    public void setListener(SelectViewListener listener){
        this.selectViewListener=listener;
        // Reports the current scale immediately, so the new listener starts in step with the
        // highlighted item.
        selectViewListener.updateScale(current_type);
    }

    public int getCurrent_type() {
        return current_type;
    }
}
