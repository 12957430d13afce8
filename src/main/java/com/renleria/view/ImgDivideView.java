/*
 * Draws a grid over a background picture and, when showScale is on, a scale image in the
 * bottom-right cell. updateScale, from SelectViewListener, sets the number of cells per side and
 * picks one of three scale drawables for 4, 6 or 8. setShowScale switches the image on or off.
 * Both rebuild the scaled bitmap by calling onSizeChanged with the current size. onSizeChanged
 * keeps the width, height and image position that onDraw reads. setBg puts the picture behind the
 * grid.
 */
package com.renleria.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;

import com.renleria.R;
import com.renleria.impl.SelectViewListener;

public class ImgDivideView extends View implements SelectViewListener {
    public ImgDivideView(Context context) {
        this(context, null);
    }

    public ImgDivideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImgDivideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(5);
        paintImg = new Paint();
        paint.setAntiAlias(true);
    }

    Bitmap scaleBitmap;
    Paint paint;
    Paint paintImg;
    /**
     * Top-left corner of the scale image, set to two thirds of the width and height.
     */
    float x = 0, y = 0;
    /**
     * Cells per side, set only by updateScale. It stays 0 until updateScale is called.
     */
    int lineCount;
    int width;
    int height;
    boolean showScale = false;
    Matrix matrix = new Matrix();
    Context mContext;

    /**
     * Chosen by indexImg, which updateScale sets for counts 4, 6 and 8 in that order.
     */
    int[] drawables = {R.drawable.scale_16_1, R.drawable.scale_36_1, R.drawable.scale_64_1};
    int indexImg = 0;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.i("你爸爸", String.format("onSizeChanged width = %d,height=%d", w, h));
        height = h;
        width = w;

        // scaleBitmap is built here, and again by setShowScale and updateScale once the view has a
        // size. The cast needs the drawable to be a BitmapDrawable.
        BitmapDrawable scaleDrawable = (BitmapDrawable) AppCompatResources.getDrawable(mContext, drawables[indexImg]);
        if (scaleDrawable != null && showScale) {
            Bitmap bitmap = scaleDrawable.getBitmap();
            // Example: in a 900 by 600 view the image fills a 300 by 200 cell at (600,400). A 150
            // by 100 source bitmap is scaled by 2 on each axis.
            int itemWidth = width / 3;
            int itemHeight = height / 3;
            x = width * (2.0f / 3.0f);
            y = height * (2.0f / 3.0f);
            float widthScale = (float) itemWidth / bitmap.getWidth();
            float heightScale = (float) itemHeight / bitmap.getHeight();
            matrix.setScale(widthScale, heightScale);
            scaleBitmap = Bitmap.createBitmap(scaleDrawable.getBitmap(), 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(),
                    matrix, true);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.d("你爸爸", "onDraw()调用");
        Log.d("你爸爸", "height=" + height);
        Log.d("你爸爸", "width=" + width);

        // Horizontal lines at height divided by lineCount times i, with i running to lineCount
        // inclusive, so both edges are drawn. Example: height 600 and lineCount 4 put lines at 0,
        // 150, 300, 450 and 600.
        for (int i = 0; i <= lineCount; i++) {
            canvas.drawLine(0, (float) height / lineCount * i, width, (float) height / lineCount * i, paint);
        }

        // Vertical lines are spaced the same way across the width.
        for (int i = 0; i <= lineCount; i++) {
            canvas.drawLine((float) (width * i) / lineCount, 0, (float) (width * i) / lineCount, height, paint);
        }

        // scaleBitmap exists whenever showScale is true and the view has a size.
        if (showScale) {
            canvas.drawBitmap(scaleBitmap, x, y, paintImg);
        }


    }

    public void setBg(Bitmap bitmap) {

        // The bitmap fills the view bounds as the background, and onDraw paints the grid on top of
        // it.
        setBackground(new BitmapDrawable(getResources(), bitmap));
    }

    /**
     * Rebuilds the scale bitmap if the view already has a size, but does not redraw by itself.
     */
    public void setShowScale(boolean showScale) {
        this.showScale = showScale;
        if (width > 0) onSizeChanged(width, height, width, height);
    }


    @Override
    public void updateScale(int scale) {
        lineCount = scale;
        if (showScale) {
            // Any other count leaves indexImg at its previous value.
            switch (scale) {
                case 4: {
                    indexImg = 0;
                    break;
                }
                case 6: {
                    indexImg = 1;
                    break;
                }
                case 8: {
                    indexImg = 2;
                    break;
                }
            }
            if (width > 0) onSizeChanged(width, height, width, height);
        }
        // Redraws with the new grid count even when the scale image is hidden.
        invalidate();
    }

}
