/*
 * Keeps a process-wide list of activities in the order they were added and offers screen-size
 * helpers. addActivity appends to the shared static list, and getHomeActivity searches that list
 * from newest to oldest. The size helpers each read the display metrics of the context passed in.
 */
package com.renleria.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.renleria.activity.HomeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the jigsaw's registered screens and reads the screen sizes the views lay out by.
 */
public class ActivityCollector {
    /**
     * Package-visible and static, so every call through this class uses the same list.
     */
    static List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * The last registered HomeActivity that is still alive, or null.
     */
    public static Activity getHomeActivity() {
        // Walking backward finds a later registration before an earlier one. Instances that are
        // finishing or destroyed are skipped, not removed.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (activity instanceof HomeActivity && !activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        return null;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's own status bar dimension by name. An id of 0 means the resource
        // was not found, and the method then returns 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
