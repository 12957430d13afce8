/*
 * Shows the water sort game, loaded from the app's assets, in H5GameBrowser's WebView. After
 * starting the load with the view hidden, onCreate posts a Runnable that fades the view in half a
 * second later. The settings helper is set up first, and LoadingPageFinish closes the inherited
 * progress dialog when the base class signals that the page has loaded.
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

public class Water extends H5GameBrowser {

    public static final String ONE_STROKE_PREF_NAME = "One_Line_Pass_Level";
    private static String rootUrl= "file:///android_asset/h5game/water-sort/color.html";
    private BrowserSettingHelper mSettingHelper = new BrowserSettingHelper();
    private String TAG = "H5GameBrowser";
    private Context mContext;
    private WebView gameWebView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Saved so the delayed Runnable and its listener work on this same WebView.
        gameWebView = getGameWebView();
        init();
        // Stays hidden while the page loads. Only the Runnable below reveals it.
        gameWebView.setVisibility(View.INVISIBLE);
        gameWebView.loadUrl(rootUrl);

        // Runs on the UI thread after a fixed 500 ms, not when loading completes. Its own 500 ms
        // fade means the view is fully opaque about one second after onCreate.
        gameWebView.postDelayed(new Runnable() {
            @Override
            public void run() {
                AlphaAnimation animation = new AlphaAnimation(0, 1);
                animation.setDuration(500);
                // Fades from fully transparent to fully opaque over 500 ms.
                animation.setFillAfter(true);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Once the fade finishes, the animation is removed and the view remains
                        // fully visible.
                        gameWebView.clearAnimation();
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                gameWebView.setAnimation(animation);
                animation.start();
                // Becomes visible alongside the animation, so the view fades in from alpha 0.
                gameWebView.setVisibility(View.VISIBLE);
            }
        },500);
    }

    /**
     * Called before loadUrl, so the first page request uses these settings.
     */
    private void init(){

        String[] loadingIcon = {"icons.png","favicon.ico"};
        // Every setter returns the helper, which lets the configuration chain.
        mSettingHelper.setShowLoadingDialog(mContext,loadingIcon)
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
        // Dismiss runs only when the dialog exists and is currently showing.
        if(progressDialog!=null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, Water.class);
        // SINGLE_TOP prevents a second copy when this activity is already at the top of the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }
}
