package com.game.za2048;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's Application: opens the 2048 store that the launcher hands to Game2048Activity and
 * that SPUtils.clear() empties, so both use one store.
 */
public class MyApplication extends Application {

    public static SharedPreferences preferences;

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = getSharedPreferences("za2048", Context.MODE_PRIVATE);
    }
}
