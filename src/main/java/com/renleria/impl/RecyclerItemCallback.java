package com.renleria.impl;

import android.view.MotionEvent;

/**
 * Each event method gets the raw MotionEvent plus the position of the tray item.
 */
public interface RecyclerItemCallback {
    boolean isNewView();
    void createNewView(MotionEvent event, int position);

    void receiveMoveEvent(MotionEvent event, int position);

    void allowNewView();
    void receiveUpEvent(MotionEvent event, int position);

    void cancelNewView();
}
