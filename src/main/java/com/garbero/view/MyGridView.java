/*
 * Lays out the board's tiles in a grid whose column count equals the board type; type 5 gives five
 * columns.
 */
package com.garbero.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridLayout;

/**
 * The board's grid: type tiles a row.
 */
public class MyGridView extends GridLayout {
    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setType(int type) {
        setColumnCount(type);
    }
}
