package com.renleria.impl;

import android.view.MotionEvent;

/**
 * Each event method gets the raw MotionEvent plus an int n from the caller.
 */
public interface RecyclerItemCallback {
    boolean isNewView();
    void createNewView(MotionEvent event, int n);

    void receiveMoveEvent(MotionEvent event, int n);

    void allowNewView();
    void receiveUpEvent(MotionEvent event, int n);

    void cancelNewView();
}
