/*
 * Builds one square 2048 tile from a rounded image view, painted with a per-value background
 * colour, under a centred TextView that shows the number. setPoint records the grid cell and
 * writes its row and column into the tile's GridLayout params. setSize then fills in the size,
 * margins and text size from that cell, and setNum recolours and relabels the tile. setPoint must
 * run before setSize, because setSize reads point.
 */
package com.game.za2048.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.ly2048.com.ly2048.R;

public class Item2048 extends RelativeLayout {

    private final RoundImageView roundImageView;
    private final TextView textView;

    /**
     * Applied to the image only in setSize, so the background fills the tile only after that call.
     */
    private RelativeLayout.LayoutParams roundIvLayoutParams;
    private ViewGroup.LayoutParams tvLayoutParams;
    private ColorStateList colorStateList;
    private int num;
    private int bg_color;
    private int tv_color=R.color.white;

    private Point point;
    /**
     * Passed to setLayoutParams in the constructor; setPoint and setSize later change the fields
     * of this same object.
     */
    private GridLayout.LayoutParams lp = new GridLayout.LayoutParams();

    public Item2048(Context context) {
        super(context);
        roundImageView = new RoundImageView(context);
        // A 6dp corner radius: at density 3.0, dip2px gives 18.5, which the cast makes 18 px.
        roundImageView.setRadius((int) dip2px(context, 6));
        roundIvLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tvLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        textView = new TextView(context);
        textView.setLayoutParams(tvLayoutParams);
        addView(roundImageView);
        addView(textView);
        textView.setGravity(Gravity.CENTER);
        setLayoutParams(lp);
    }

    public void setNum(int num){
        this.num=num;
        // White text is the default, and only 2 and 4 switch to gray below.
        colorStateList = getResources().getColorStateList(R.color.white);
        // Values not listed, such as 32768, keep the bg_color from the previous call.
        switch (num){
            case 0:
                bg_color=R.color.bg_empty;
                break;
            case 2:
                colorStateList = getResources().getColorStateList(R.color.tv_gray);
                bg_color=R.color.bg_2;
                break;
            case 4:
                colorStateList = getResources().getColorStateList(R.color.tv_gray);
                bg_color=R.color.bg_4;
                break;
            case 8:
                bg_color=R.color.bg_8;
                break;
            case 16:
                bg_color=R.color.bg_16;
                break;
            case 32:
                bg_color=R.color.bg_32;
                break;
            case 64:
                bg_color=R.color.bg_64;
                break;
            case 128:
                bg_color=R.color.bg_128;
                break;
            case 256:
                bg_color=R.color.bg_256;
                break;
            case 512:
                bg_color=R.color.bg_512;
                break;
            case 1024:
                bg_color=R.color.bg_1024;
                break;
            case 2048:
                bg_color=R.color.bg_2048;
                break;
            case 4096:
                bg_color=R.color.bg_4069;
                break;
            case 8192:
                bg_color=R.color.bg_8192;
                break;
            case 16384:
                bg_color=R.color.bg_16384;
                break;
        }
        // Zero marks an empty cell, which shows only the empty background and no text.
        if (num == 0) textView.setText("");
        else textView.setText(String.valueOf(num));
        textView.setTextColor(colorStateList);
        roundImageView.setBackgroundResource(bg_color);
    }

    public Point getPoint() {
        return point;
    }

    public int getNum() {
        return num;
    }

    /**
     * Takes the row first, then the column; Point.y holds the row and Point.x the column.
     */
    public  void setPoint(int y,int x) {
        if (point==null){
            point=new Point();
        }
        point.x = x;
        point.y = y;
        lp.columnSpec=GridLayout.spec(x);
        lp.rowSpec=GridLayout.spec(y);
    }

    /**
     * size is the board's side length, used to tell edge tiles from inner ones; point must already
     * be set.
     */
    public void setSize(int cardwidth,int cardMargin, int size) {
        lp.width=cardwidth;
        lp.height=cardwidth;
        roundImageView.setLayoutParams(roundIvLayoutParams);
        // Half the margin, rounded up: cardMargin 5 gives 3. Two neighbouring tiles then leave
        // about one full margin between them, and edge tiles keep a full margin toward the border.
        int secondMargin=(int) Math.ceil(1.0f*cardMargin/2);
        // With size 1 this first branch wins, so a lone tile gets a half margin on its right and
        // bottom.
        if (point.x==0){
            lp.leftMargin=cardMargin;
            lp.rightMargin=secondMargin;
        }else if (point.x==size-1){
            lp.leftMargin=secondMargin;
            lp.rightMargin=cardMargin;
        }else {
            lp.leftMargin=secondMargin;
            lp.rightMargin=secondMargin;
        }
        if (point.y==0){
            lp.topMargin=cardMargin;
            lp.bottomMargin=secondMargin;
        }else if (point.y==size-1){
            lp.topMargin=secondMargin;
            lp.bottomMargin=cardMargin;
        }else {
            lp.topMargin=secondMargin;
            lp.bottomMargin=secondMargin;
        }
        // Integer division: cardwidth 100 gives text 33 px tall.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,cardwidth/3);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }


    /**
     * Adding 0.5 makes a later int cast round to the nearest value instead of truncating.
     */
    public float dip2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density + 0.5f;
    }

}
