/*
 * Static pass-through helpers for framework calls: showing tooltip text on a tab view, building a
 * notification channel, setting a window's display cutout mode, getting an activity's display,
 * building an ICU date format, and a call that does nothing. Each forwards its arguments unchanged
 * and keeps no state.
 */
package com.midelor.util;

import android.app.NotificationChannel;
import android.icu.text.SimpleDateFormat;
import android.view.Display;
import android.view.WindowManager;

import com.google.android.material.tabs.TabLayout;
import com.miratia.huarongdao.GameActivity;

public final class ApiHelper {

    public static void setTooltipText(final TabLayout.TabView view,final CharSequence text) {
        view.setTooltipText(text);
    }

    public static NotificationChannel newNotificationChannel(final String id,
                                                             final CharSequence name, final int importance) {
        return new NotificationChannel(id, name, importance);
    }

    public static void setLayoutInDisplayCutoutMode(final WindowManager.LayoutParams lp,
                                                    final int layoutInDisplayCutoutMode) {
        // Writes the mode straight into the given params; it has no effect until those params are
        // applied to a window.
        lp.layoutInDisplayCutoutMode = layoutInDisplayCutoutMode;
    }

    public static Display getDisplay(final GameActivity activity) {
        return activity.getDisplay();
    }

    /**
     * Returns at once with no side effect.
     */
    public static void noop() {
        return;
    }

    public static SimpleDateFormat newSimpleDateFormat(final String format) {
        return new SimpleDateFormat(format);
    }
}
