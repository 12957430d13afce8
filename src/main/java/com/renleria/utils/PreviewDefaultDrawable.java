/*
 * A drawable that paints a rounded rectangle in a resource color across its bounds, with a
 * fixed-size icon bitmap centred inside it. The icon size, corner radius, icon and color are all
 * read from resources once, in the constructor. Two paths keep roundRect and iconRect in step with
 * the bounds: the setBounds(Rect) override, and a check in draw that catches bounds set any other
 * way. draw lets BitmapDrawable draw first, then paints the rectangle and the icon on top.
 */
package com.renleria.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.renleria.R;

/**
 * 预览默认Icon背景
 */
public class PreviewDefaultDrawable extends BitmapDrawable {

    /**
     * FILTER_BITMAP_FLAG smooths the icon when drawBitmap scales it to fit iconRect.
     */
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    private final float roundRadius;
    private final Bitmap previewIcon;

    private final RectF roundRect = new RectF();
    private final int centerSize;
    private final Rect iconRect = new Rect();

    public PreviewDefaultDrawable(Context context) {
        centerSize = (int) context.getResources().getDimension(R.dimen.preview_icon_size);
        roundRadius = context.getResources().getDimension(R.dimen.preview_corner);
        // The cast needs theme_preview_ic to resolve to a BitmapDrawable, or the constructor
        // throws ClassCastException.
        previewIcon = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.theme_preview_ic)).getBitmap();
        mPaint.setAntiAlias(true);
        mPaint.setColor(context.getResources().getColor(R.color.wallpaper_bg_color));
    }

    public PreviewDefaultDrawable(View view) {
        this(view.getContext());
    }

    @Override
    public void setBounds(Rect bounds) {
        super.setBounds(bounds);
        roundRect.set(bounds);
        // Centres the square icon. For 300-wide bounds from 0 and a 100 icon, cl = 100, so the icon
        // spans 100 to 200.
        int cl = bounds.left + (bounds.width() - centerSize) / 2;
        // When the bounds are smaller than centerSize, the offset goes negative and the icon
        // overhangs both sides equally.
        int ct = bounds.top + (bounds.height() - centerSize) / 2;
        iconRect.set(cl, ct, cl + centerSize, ct + centerSize);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect bounds = getBounds();
        // setBounds(int, int, int, int) does not go through this Rect override, so iconRect can
        // still be empty at first draw, or stale after a resize. Recompute it here.
        if (bounds.width() > 0 && !roundRect.equals(new RectF(bounds))) {
            //fix宽高没有初始化的问题
            int cl = bounds.left + (bounds.width() - centerSize) / 2;
            int ct = bounds.top + (bounds.height() - centerSize) / 2;
            iconRect.set(cl, ct, cl + centerSize, ct + centerSize);
            roundRect.set(bounds);
        }

        // The rectangle uses the same radius on both axes, so its corners are circular arcs.
        canvas.drawRoundRect(roundRect, roundRadius, roundRadius, mPaint);

        // The icon is drawn with white paint, and the background color is put back afterwards so
        // the next draw fills the rectangle in the right color.
        int pc = mPaint.getColor();
        mPaint.setColor(Color.WHITE);
        canvas.drawBitmap(previewIcon, null, iconRect, mPaint);
        mPaint.setColor(pc);
    }
}
