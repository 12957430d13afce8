/*
 * Reads and writes game settings and per-difficulty statistics in one private SharedPreferences
 * file, "sudoku_setting", one key per value. Each setter opens the file, puts a single value and
 * calls apply(), which updates the in-memory copy at once and writes to disk in the background, so
 * a getter called right after sees the new value. Getters supply a default when the key is absent,
 * and those defaults are what a fresh install shows.
 */
package com.soltevik.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {
    //-音效相关
    public static void setSoundEffectSwitch(Context context , boolean isOpen) {
        // apply() returns no result, so a failed disk write is not reported to the caller.
        SharedPreferences sp = context.getSharedPreferences("sudoku_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("soundEffect" , isOpen);
        edit.apply();
    }
    public static boolean getSoundEffectSwitch(Context context){
        SharedPreferences sp = context.getSharedPreferences("sudoku_setting", Context.MODE_PRIVATE);
        // Sound effects are on until a value has been stored.
        return sp.getBoolean("soundEffect" , true);
    }
    //-振动相关
    public static void setVibratorSwitch(Context context , boolean isOpen){
        SharedPreferences sp = context.getSharedPreferences("sudoku_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("vibrate" , isOpen).apply();
    }
    public static boolean getVibratorSwitch(Context context){
        SharedPreferences sp = context.getSharedPreferences("sudoku_setting", Context.MODE_PRIVATE);
        // Vibration, like sound, defaults to on.
        return  sp.getBoolean("vibrate" , true);
    }
    //- 错误检测
    public static void setMistakeSwitch(Context context , boolean isOpen){
        SharedPreferences sp = context.getSharedPreferences("sudoku_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("mistake" , isOpen).apply();
    }
    public static boolean getMistakeSwitch(Context context){
        SharedPreferences sp = context.getSharedPreferences("sudoku_setting", Context.MODE_PRIVATE);
        // Unlike the two switches above, this one defaults to off.
        return sp.getBoolean("mistake" , false);
    }
    //-难度
    //默认38
    public static void setDifficulty(Context context , int number){
        SharedPreferences sp = context.getSharedPreferences("sudoku_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("difficulty" , number).apply();
    }
    public static int getDifficulty(Context context){
        SharedPreferences sp = context.getSharedPreferences("sudoku_setting", Context.MODE_PRIVATE);
        // The stored int is returned as is; no range is checked here, so callers must keep it
        // valid.
        return sp.getInt("difficulty" , 38);
    }
    //-统计数据

    //++简单难度
    public static void setEasyRecord(Context context , long number){
        // Overwrites the stored time unconditionally; no comparison with the previous value
        // happens here.
        SharedPreferences sp = context.getSharedPreferences("sudoku_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("easyRecord" , number).apply();
    }
    public static long getEasyRecord(Context context){
        SharedPreferences sp = context.getSharedPreferences("sudoku_setting", Context.MODE_PRIVATE);
        // With no record stored this returns DateUtils.DAY_IN_MILLIS, which DateUtils.convertTime
        // displays as no record, so a real time of exactly one day cannot be told apart from none.
        return sp.getLong("easyRecord" , DateUtils.DAY_IN_MILLIS);
    }
    /**
     * Stores an absolute count, not an increment: counting a new game means reading getEasyStart,
     * adding one and writing the sum back.
     */
    public static void setEasyStart(Context context , int number){
        SharedPreferences sp = context.getSharedPreferences("sudoku_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("easyStart" , number).apply();
    }
    public static int getEasyStart(Context context){
        SharedPreferences sp = context.getSharedPreferences("sudoku_setting", Context.MODE_PRIVATE);
        // Counts start at 0 for a fresh install.
        return sp.getInt("easyStart" , 0);
    }
    public static void setEasyFinish(Context context , int number){
        SharedPreferences sp = context.getSharedPreferences("sudoku_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("easyFinish" , number).apply();
    }
    public static int getEasyFinish(Context context){
        SharedPreferences sp = context.getSharedPreferences("sudoku_setting", Context.MODE_PRIVATE);
        return sp.getInt("easyFinish" , 0);
    }

    //++中等难度
    //++记录
    public static void setMediumRecord(Context context , long number){
        // Medium keys follow the easy pattern with the prefix "medium": record, start and finish
        // share the one preferences file.
        SharedPreferences sp = context.getSharedPreferences("sudoku_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("mediumRecord" , number).apply();
    }
    public static long getMediumRecord(Context context){
        SharedPreferences sp = context.getSharedPreferences("sudoku_setting", Context.MODE_PRIVATE);
        // The one-day default marks a missing medium record, as for the easy level.
        return sp.getLong("mediumRecord" , DateUtils.DAY_IN_MILLIS);
    }
    public static void setMediumStart(Context context , int number){
        SharedPreferences sp = context.getSharedPreferences("sudoku_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("mediumStart" , number).apply();
    }
    public static int getMediumStart(Context context){
        SharedPreferences sp = context.getSharedPreferences("sudoku_setting", Context.MODE_PRIVATE);
        return sp.getInt("mediumStart" , 0);
    }
    /**
     * Nothing here keeps the finish count at or below the start count.
     */
    public static void setMediumFinish(Context context , int number){
        SharedPreferences sp = context.getSharedPreferences("sudoku_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("mediumFinish" , number).apply();
    }
    public static int getMediumFinish(Context context){
        SharedPreferences sp = context.getSharedPreferences("sudoku_setting", Context.MODE_PRIVATE);
        return sp.getInt("mediumFinish" , 0);
    }

    //++困难难度
    //++记录
    public static void setHardRecord(Context context , long number){
        // Hard-level keys use the prefix "hard" and follow the same set/get pairing.
        SharedPreferences sp = context.getSharedPreferences("sudoku_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("hardRecord" , number).apply();
    }
    public static long getHardRecord (Context context){
        SharedPreferences sp = context.getSharedPreferences("sudoku_setting", Context.MODE_PRIVATE);
        // Returns the same one-day value when no hard record exists.
        return sp.getLong("hardRecord" , DateUtils.DAY_IN_MILLIS);
    }
    public static void setHardStart(Context context , int number){
        SharedPreferences sp = context.getSharedPreferences("sudoku_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("hardStart" , number).apply();
    }
    public static int getHardStart(Context context){
        SharedPreferences sp = context.getSharedPreferences("sudoku_setting", Context.MODE_PRIVATE);
        return sp.getInt("hardStart" , 0);
    }
    /**
     * Like every setter here, apply() queues the disk write and returns immediately.
     */
    public static void setHardFinish(Context context , int number){
        SharedPreferences sp = context.getSharedPreferences("sudoku_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("hardFinish" , number).apply();
    }
    public static int getHardFinish(Context context){
        SharedPreferences sp = context.getSharedPreferences("sudoku_setting", Context.MODE_PRIVATE);
        // A fresh install reads 0 wins here.
        return sp.getInt("hardFinish" , 0);
    }
}
