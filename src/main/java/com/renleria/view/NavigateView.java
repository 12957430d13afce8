/*
 * A navigation tab item made of an image TextView and a label TextView, inflated from a layout in
 * the two-argument constructor. init stores the selected and unselected drawable ids and shows the
 * unselected state with the text. setClick then swaps the background and the text colour between
 * the two stored states.
 */
package com.renleria.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import com.renleria.R;

public class NavigateView extends LinearLayout {

    Context mContext;
    TextView tv_img,tv_text;
    int select_resId,unselect_resId;

    public NavigateView(Context context) {
        super(context);
    }

    @SuppressLint("ResourceAsColor")
    public NavigateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        // Inflating with this as root attaches the layout's children to this view, so lookups on
        // item find them.
        View item = inflate(context, R.layout.navigate_view, this);
        tv_img=item.findViewById(R.id.tv_img);
        tv_text=item.findViewById(R.id.tv_text);

    }

    /**
     * 初始化
     * @param select_resId 选中态
     * @param unselect_resId 未选中态
     * @param text 文字
     */
    public void init(int select_resId, int unselect_resId,String text){
        // Kept so setClick can switch drawables later; init must run before setClick.
        this.select_resId=select_resId;
        this.unselect_resId=unselect_resId;
        tv_img.setBackground(AppCompatResources.getDrawable(mContext,unselect_resId));
        tv_text.setText(text);
    }

    /**
     * 设置选中还是未选中样式
     * @param on_click true=选中态
     */
    public void setClick(boolean on_click){
        // Both branches set the drawable and the text colour together, so the icon and label never
        // disagree.
        if(on_click){
            tv_img.setBackground(AppCompatResources.getDrawable(mContext,select_resId));
            tv_text.setTextColor(getResources().getColor(R.color.navigate_select));
        }else{
            tv_img.setBackground(AppCompatResources.getDrawable(mContext,unselect_resId));
            tv_text.setTextColor(getResources().getColor(R.color.navigate_unselect));
        }
    }

}
