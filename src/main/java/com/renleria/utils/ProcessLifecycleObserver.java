/*
 * A lifecycle observer that only logs, writing one message on the create event and another on the
 * stop event of whichever lifecycle it is added to.
 */
package com.renleria.utils;

import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public class ProcessLifecycleObserver implements LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public static void enterAppListener() {
        Log.e("7777", "App进入！");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public static void exitAppListener() {
        Log.e("7777", "App退出！");
    }
}
