/*
 * Text view that shows one ImgPiece bitmap as its background and stores a position (my_x, my_y)
 * for other code to read. On touch-down it comes to the front, unless canMove is false, in which
 * case it turns down the whole gesture. Each event it accepts is also passed to the parent's
 * onInterceptTouchEvent.
 */
package com.renleria.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.Animation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.renleria.utils.ImgPiece;

public class MoveView extends AppCompatTextView {
    public MoveView(@NonNull Context context) {
        super(context);
    }

    public MoveView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MoveView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only stored and returned here, and never read by this view.
     */
    int my_x;
    int my_y;


    public int getMy_x() {
        return my_x;
    }

    public void setMy_x(int my_x) {
        this.my_x = my_x;
    }

    public int getMy_y() {
        return my_y;
    }

    public void setMy_y(int my_y) {
        this.my_y = my_y;
    }

    public ImgPiece getPiece() {
        return piece;
    }

    public void setPiece(ImgPiece piece) {
        this.piece = piece;
        // Reads piece.bitmap at once, so piece must not be null.
        setBackgroundDrawable(new BitmapDrawable(piece.bitmap));
    }

    ImgPiece piece;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Log.d("8888888888888888888", "MoveView View:" + getText() + " onTouchEvent()——>ACTION_DOWN");
            if (!canMove) {
                // Returning false on touch-down means no later events of this gesture reach this
                // view.
                return false;
            }
            // Draws this piece above its siblings for the rest of the gesture.
            bringToFront();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Log.d("8888888888888888888", "MoveView View:" + getText() + " onTouchEvent()——>ACTION_UP");

        }
        ((ViewGroup) getParent()).onInterceptTouchEvent(event);
        // The parent's onInterceptTouchEvent result is ignored. Returning true keeps the rest of
        // the gesture coming to this view.
        return true;
    }

    boolean canMove = true;

    public boolean isCanMove() {
        return canMove;
    }

    /**
     * Checked only on touch-down, so a gesture already under way is not stopped.
     */
    public void setCanMove(boolean canMove) {
        this.canMove = canMove;
    }

    @Override
    public void startAnimation(Animation animation) {
        super.startAnimation(animation);

    }
}
