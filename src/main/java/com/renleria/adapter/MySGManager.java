/*
 * A StaggeredGridLayoutManager whose horizontal scrolling can be switched at runtime.
 * PieceSelectAdapter turns it off when a drag becomes a steep pull and turns it back on at the
 * next touch-down.
 */
package com.renleria.adapter;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class MySGManager extends StaggeredGridLayoutManager{
    boolean canScrollHorizontal=true;

    public MySGManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    public MySGManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setCanScrollHorizontal(boolean can){
        canScrollHorizontal=can;
    }

    /**
     * Returns the flag alone, whatever the grid's orientation; it is true until turned off.
     */
    @Override
    public boolean canScrollHorizontally() {
        if(canScrollHorizontal){
            return true;
        }else{
            return false;
        }
    }
}
