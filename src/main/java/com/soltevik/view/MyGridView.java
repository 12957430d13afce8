/*
 * One cell of a sudoku grid drawn as text. It stores its row and column, reports them to a
 * GridCallback when tapped, and keeps two flags whose combination picks the text color: the
 * default color only when promptCorrect and blankCorrect are both true, the error color otherwise.
 * Only the one-argument constructor sets the context, the text size and the click listener; the
 * layout constructor does none of these.
 */
package com.soltevik.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.soltevik.R;
import com.soltevik.impl.GridCallback;

public class MyGridView extends androidx.appcompat.widget.AppCompatTextView {

    Context mContext;
    int i, j;
    GridCallback callback;
    boolean isPrompt = false;
    boolean promptCorrect = false;
    boolean blankCorrect = false;


    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context) {
        super(context);
        mContext = context;
        setTextSize(50);

        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback must be set before the first tap, or this throws
                // NullPointerException.
                callback.select(getIJ());
            }
        });
    }

    public int[] getIJ() {
        // A new array on each call, so a caller can change it without touching the cell.
        return new int[]{i, j};
    }

    public void setIJ(int i, int j) {
        this.i = i;
        this.j = j;
    }

    public void setCallback(GridCallback callback) {
        this.callback = callback;
    }


    public boolean isPrompt() {
        return isPrompt;
    }

    public void setPrompt(boolean prompt) {
        isPrompt = prompt;
    }

    public boolean isPromptCorrect() {
        return promptCorrect;
    }

    /**
     * Recolors at once with the same rule as updateStatus, so the color follows whichever flag
     * changed last.
     */
    public void setPromptCorrect(boolean promptCorrect) {
        this.promptCorrect = promptCorrect;
        if (promptCorrect && blankCorrect){
            setTextColor(getResources().getColor(R.color.blankDefault));
        }else{
            setTextColor(getResources().getColor(R.color.error));
        }
    }

    /**
     * select runs before judge, both with this cell's position.
     */
    public void updateCallback(){
        callback.select(getIJ());
        callback.judge(getIJ());
    }

    public boolean isBlankCorrect() {
        return blankCorrect;
    }

    public void setBlankCorrect(boolean blankCorrect) {
        this.blankCorrect = blankCorrect;
        updateStatus();
    }

    /**
     * With promptCorrect true and blankCorrect false, for example, the text turns to the error
     * color.
     */
    private void updateStatus(){
        Log.d("我我我","["+getIJ()[0]+"]["+getIJ()[1]+"] promptCorrect="+promptCorrect+" blankCorrect="+blankCorrect);
        if (promptCorrect && blankCorrect){
            setTextColor(getResources().getColor(R.color.blankDefault));
        }else{
            setTextColor(getResources().getColor(R.color.error));
        }
    }
}
