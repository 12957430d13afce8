package com.garbero.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The Schulte grid's settings and today's records, in the private "shulte_setting" file. Records
 * are kept per board type (the key ends with the type).
 */
public class SpUtils {
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("shulte_setting", Context.MODE_PRIVATE);
    }

    //-音效
    public static void setRingtoneSwitch(Context context, boolean isOpen) {
        sp(context).edit().putBoolean("ringtone", isOpen).apply();
    }

    public static boolean getRingtoneSwitch(Context context) {
        return sp(context).getBoolean("ringtone", true);
    }

    //-振动
    public static void setVibratorSwitch(Context context, boolean isOpen) {
        sp(context).edit().putBoolean("vibrate", isOpen).apply();
    }

    public static boolean getVibratorSwitch(Context context) {
        return sp(context).getBoolean("vibrate", true);
    }

    //-今天的日期 yyyyMMdd, "" until set
    public static void setTodayString(Context context, String date) {
        sp(context).edit().putString("today", date).apply();
    }

    public static String getTodayString(Context context) {
        return sp(context).getString("today", "");
    }

    //-今天的最好成绩 ms, 86400000 means none
    public static void setTodayTopRecord(Context context, int type, long time) {
        sp(context).edit().putLong("todayTop" + type, time).apply();
    }

    public static long getTodayTopRecord(Context context, int type) {
        return sp(context).getLong("todayTop" + type, 86400000);
    }

    //-今天的总耗时 ms
    public static void setTodaySumRecord(Context context, int type, long time) {
        sp(context).edit().putLong("todaySum" + type, time).apply();
    }

    public static long getTodaySumRecord(Context context, int type) {
        return sp(context).getLong("todaySum" + type, 0);
    }

    //-今天的局数: read and written under one key
    public static void setTodayRecordTimes(Context context, int type, int times) {
        sp(context).edit().putInt("todayTimes" + type, times).apply();
    }

    public static int getTodayTopRecordTimes(Context context, int type) {
        return sp(context).getInt("todayTimes" + type, 0);
    }
}
