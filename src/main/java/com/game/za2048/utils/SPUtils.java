/*
 * Stores and reads single values in a given SharedPreferences, choosing the typed putter or getter
 * from the runtime class of the value or default, and wipes the app-wide MyApplication.preferences
 * store.
 */
package com.game.za2048.utils;

import android.content.SharedPreferences;

import com.game.za2048.MyApplication;

public class SPUtils {

    /**
     * Types not listed, such as Double, are saved as their toString form; a null obj reaches that
     * last branch and throws NullPointerException.
     */
    public static void put(String key, Object obj, SharedPreferences preferences) {
        //if 与 else if是保证只能有一种存储方式
        SharedPreferences.Editor editor = preferences.edit();
        if (obj instanceof String)
            editor.putString(key, (String) obj);
        else if (obj instanceof Integer)
            editor.putInt(key, (Integer) obj);
        else if (obj instanceof Boolean)
            editor.putBoolean(key, (Boolean) obj);
        else if (obj instanceof Float)
            editor.putFloat(key, (Float) obj);
        else if (obj instanceof Long)
            editor.putLong(key, (Long) obj);
        //如果传入的第二个参数不是上面几种类型，强制使用toString进行转换
        else editor.putString(key, obj.toString());
        // commit writes synchronously on the calling thread, and its boolean result is ignored.
        editor.commit();
    }



    /**
     * The default's class picks the getter, so get("k", 0, p) reads an int; a null default or any
     * other type, such as Double, returns null.
     */
    public static Object get(String key, Object defaultValue, SharedPreferences preferences) {
        if (defaultValue instanceof String)
            return preferences.getString(key, (String) defaultValue);
        if (defaultValue instanceof Integer)
            return preferences.getInt(key, (Integer) defaultValue);
        else if (defaultValue instanceof Boolean)
            return preferences.getBoolean(key, (Boolean) defaultValue);
        else if (defaultValue instanceof Float)
            return preferences.getFloat(key, (Float) defaultValue);
        else if (defaultValue instanceof Long)
            return preferences.getLong(key, (Long) defaultValue);
        return null;
    }

    /**
     * Uses the shared MyApplication.preferences instead of a parameter and removes every key in
     * it.
     */
    public static void clear() {
        SharedPreferences.Editor editor = MyApplication.preferences.edit();
        editor.clear();
        editor.commit();
    }

}
