/*
 * Plays one-stroke puzzle levels in H5GameBrowser's WebView and passes the chosen level to the
 * page as a query parameter. It exposes OneLineListen to the page under the name "AndroidWebView",
 * so the page can close the activity and record cleared levels. Those levels are stored as a
 * semicolon list in shared preferences, which PassAdapter reads to mark the grid.
 */
package com.quaronia.puzzle.games.h5game.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.quaronia.puzzle.games.h5game.H5GameBrowser;

public class OneStrokeDraw extends H5GameBrowser {

    public static final String ONE_STROKE_PREF_NAME = "One_Line_Pass_Level";
    private static String rootUrl = "file:///android_asset/h5game/oneStrokeDraw/onestroke.html";
    private Context mContext;
    private WebView gameWebView;
    private BrowserSettingHelper mSettingHelper = new BrowserSettingHelper();
    private String TAG = "H5GameBrowser";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        gameWebView = getGameWebView();
        init();
        // -1 is the default, which marks a launch without a level, such as from the no-argument
        // startActivity.
        int which_pass = getIntent().getIntExtra("which_pass", -1);
        Log.i(TAG, "onCreate: which_pass=" + which_pass);
        // Registered before loadUrl, so the interface object is available to the page's scripts
        // once it loads.
        gameWebView.addJavascriptInterface(new OneLineListen(this), "AndroidWebView");
        if (which_pass != -1) {
            // For example, which_pass 4 loads onestroke.html?level=4.
            gameWebView.loadUrl(rootUrl + "?" + "level=" + which_pass);
        } else {
            gameWebView.loadUrl(rootUrl);
        }
    }

    private void init() {
        String[] loadingIcon = {"favicon.ico"};
        mSettingHelper.setShowLoadingDialog(mContext, loadingIcon)
                .setWhitelist(new String[]{"www.900m.net", "google", "flappybird", "piwik"})
                .setGameover("flappybird", new GameOverListener() {
                    @Override
                    public void GameOver() {

                    }
                });
    }

    @Override
    public void LoadingPageFinish() {
        super.LoadingPageFinish();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * pass comes from PassAdapter as the 0-based grid position.
     */
    public static void startActivity(Context context, int pass) {
        Intent intent = new Intent(context, OneStrokeDraw.class);
        intent.putExtra("which_pass", pass);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, OneStrokeDraw.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }



    /**
     * An inner, non-static class, so getSharedPreferences and TAG resolve to the enclosing
     * activity.
     */
    public class OneLineListen {

        private Activity activity;
        private int testInt;

        public OneLineListen(Activity activity) {
            this.activity = activity;
        }

        /**
         * Lets the page end the game by finishing the activity it was given.
         */
        @JavascriptInterface
        public void over() {
            activity.finish();
        }

        @JavascriptInterface
        public void getPassLevel(int passLevel) {
            SharedPreferences preferences = getSharedPreferences(ONE_STROKE_PREF_NAME,
                    MODE_PRIVATE);
            String spPassLevel = preferences.getString("passLevel", null);
            String tempPass;
            if (null == spPassLevel) {
                Log.i(TAG, "passLevel==null");
                tempPass = passLevel + "";
            } else {
                tempPass = spPassLevel + ";" +passLevel ;
            }
            SharedPreferences.Editor edit = preferences.edit();
            edit.putString("passLevel", tempPass);
            edit.apply();
            Log.d("ceshi", "testInt=" + passLevel);

        }
    }
}
