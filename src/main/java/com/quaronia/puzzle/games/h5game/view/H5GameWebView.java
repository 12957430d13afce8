/*
 * A WebView that holds its own scroll position at the origin, skips overscroll handling, and tells
 * an optional listener when the vertical scroll crosses a third of the view height. The overedPage
 * flag makes each direction fire once per crossing.
 */
package com.quaronia.puzzle.games.h5game.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class H5GameWebView extends WebView {
    private H5GameWebViewListener mListener = null;
    private boolean overedPage = false;

    public H5GameWebView(Context context) {
        super(context);
    }

    public H5GameWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public H5GameWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setH5GameWebViewListener(H5GameWebViewListener lis) {
        mListener = lis;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (getHeight() > 0) {
            // With height 900 the threshold is 300: t=301 fires onScrollOverOneScreen once, a
            // later t=299 fires onScrollLessThanOneScreen, and t=300 fires neither.
            if (t > getHeight() / 3 && mListener != null && !overedPage) {
                overedPage = true;
                mListener.onScrollOverOneScreen();
            }
        }
        if (getHeight() > 0) {
            if (t < getHeight() / 3 && mListener != null && overedPage) {
                overedPage = false;
                mListener.onScrollLessThanOneScreen();
            }
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // The requested coordinates are ignored, and the view is placed at (0, 0).
        super.scrollTo(0, 0);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Skips the base overscroll handling and reports that no clamping happened.
        return false;
    }

    public interface H5GameWebViewListener {
        void onScrollOverOneScreen();

        void onScrollLessThanOneScreen();
    }
}
