/*
 * Opens the memory game from the app's assets in H5GameBrowser's WebView. The page loads while the
 * view is invisible, and a Runnable posted for 500 ms later fades it in. The settings helper is
 * configured before loading begins, and LoadingPageFinish closes the inherited progress dialog
 * after the base class handles the finished page.
 */
package com.quaronia.puzzle.games.h5game.game;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebView;

import com.quaronia.puzzle.games.h5game.H5GameBrowser;

public class Memory extends H5GameBrowser {

    public static final String ONE_STROKE_PREF_NAME = "One_Line_Pass_Level";
    private static String rootUrl= "file:///android_asset/h5game/memory-ke/index.html";
    private BrowserSettingHelper mSettingHelper = new BrowserSettingHelper();
    private String TAG = "H5GameBrowser";
    private Context mContext;
    private WebView gameWebView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Stored so the posted Runnable and its animation listener can use the same view.
        gameWebView = getGameWebView();
        init();
        // Hidden until the delayed fade, so the user does not see the page build up.
        gameWebView.setVisibility(View.INVISIBLE);
        gameWebView.loadUrl(rootUrl);

        // The delay is fixed and does not wait for loading. With the 500 ms animation, the view is
        // fully opaque about one second after onCreate.
        gameWebView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Alpha runs from 0 (transparent) to 1 (opaque).
                AlphaAnimation animation = new AlphaAnimation(0, 1);
                animation.setDuration(500);
                // Keeps alpha at 1 after the last frame, until the listener clears the animation.
                animation.setFillAfter(true);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Clearing here drops the finished animation from the view, which is
                        // already at full alpha.
                        gameWebView.clearAnimation();
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                gameWebView.setAnimation(animation);
                animation.start();
                // Made visible alongside the animation, so the view appears starting from alpha 0.
                gameWebView.setVisibility(View.VISIBLE);
            }
        },500);
    }

    /**
     * Runs in onCreate before loadUrl, so these settings apply to the first request.
     */
    private void init(){

        String[] loadingIcon = {"icons.png","favicon.ico"};
        // The setters return the helper, so the whole configuration is one chained call.
        mSettingHelper.setShowLoadingDialog(this,loadingIcon)
                .setWhitelist(new String[]{"http://www.900m.net", "google", "jumpone","piwik"})
                .setCacheMode("Cachemode_Cache")
                .setGameover("jumpone", new GameOverListener() {
                    @Override
                    public void GameOver() {

                    }
                });
    }

    @Override
    public void LoadingPageFinish(){
        super.LoadingPageFinish();
        // Dismisses only a dialog that exists and is still showing.
        if(progressDialog!=null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, Memory.class);
        // With SINGLE_TOP, a launch while this screen is already on top reuses it rather than
        // creating a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }
}
