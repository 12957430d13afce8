/*
 * Reads and writes three boolean settings in the private "jigsaw_setting" preferences. Background
 * music and effects default to on when never set, and the first-boot flag is consumed on first
 * read.
 */
package com.renleria.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {

    public static void setBGMSwitch(Context context, boolean open) {
        SharedPreferences jigsaw_setting = context.getSharedPreferences("jigsaw_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = jigsaw_setting.edit();
        // apply() writes to disk in the background, while the in-memory value changes at once.
        edit.putBoolean("bgm", open);
        edit.apply();
    }

    public static boolean getBGMSwitch(Context context) {
        SharedPreferences jigsaw_setting = context.getSharedPreferences("jigsaw_setting", Context.MODE_PRIVATE);
        boolean bgm = jigsaw_setting.getBoolean("bgm", true);
        return bgm;
    }

    public static void setEffectSwitch(Context context, boolean open) {
        SharedPreferences jigsaw_setting = context.getSharedPreferences("jigsaw_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = jigsaw_setting.edit();
        // The effect switch is stored under the "vibrator" key, so both methods must keep using
        // that key.
        edit.putBoolean("vibrator", open);
        edit.apply();
    }

    public static boolean getEffectSwitch(Context context) {
        SharedPreferences jigsaw_setting = context.getSharedPreferences("jigsaw_setting", Context.MODE_PRIVATE);
        boolean effect = jigsaw_setting.getBoolean("vibrator", true);
        return effect;
    }

    public static boolean getFirstBoot(Context context){
        SharedPreferences jigsaw_setting = context.getSharedPreferences("jigsaw_setting", Context.MODE_PRIVATE);
        // Returns true only if "first_boot" was never stored, and stores false right away, so
        // every later call returns false.
        boolean first_boot = jigsaw_setting.getBoolean("first_boot", true);
        SharedPreferences.Editor edit = jigsaw_setting.edit();
        edit.putBoolean("first_boot",false);
        edit.apply();
        return first_boot;
    }
}
