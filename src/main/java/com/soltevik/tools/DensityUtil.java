package com.soltevik.tools;

import android.content.Context;

public class DensityUtil {

    /** dp to px, rounded to the nearest pixel when the caller casts to int. */
    public static float dip2px(Context context, float dpValue) {
        return dpValue * context.getResources().getDisplayMetrics().density + 0.5f;
    }
}
