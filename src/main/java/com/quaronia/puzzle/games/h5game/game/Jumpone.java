/*
 * Runs a game bundled in the app's assets inside the WebView provided by H5GameBrowser. onCreate
 * caches that WebView, configures the settings helper, hides the view, starts the load, and fades
 * the view in after half a second. LoadingPageFinish closes the inherited progress dialog once the
 * base class reports that the page is done.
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

public class Jumpone extends H5GameBrowser {

    private static String rootUrl= "file:///android_asset/h5game/jumpone/index.html";
    private BrowserSettingHelper mSettingHelper = new BrowserSettingHelper();
    private Context mContext;
    private WebView gameWebView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Cached in a field so the delayed Runnable and the animation listener can reach the view.
        gameWebView = getGameWebView();
        init();
        // Kept invisible while loading. Only the delayed Runnable below makes it visible again.
        gameWebView.setVisibility(View.INVISIBLE);
        gameWebView.loadUrl(rootUrl);

        // Fires on the UI thread 500 ms after onCreate, whether or not the page has finished
        // loading. The 500 ms fade then brings the view to full opacity about one second after
        // launch.
        gameWebView.postDelayed(new Runnable() {
            @Override
            public void run() {
                AlphaAnimation animation = new AlphaAnimation(0, 1);
                animation.setDuration(500);
                // fillAfter holds the final alpha of 1 until onAnimationEnd clears the animation.
                animation.setFillAfter(true);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        gameWebView.clearAnimation();
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                gameWebView.setAnimation(animation);
                animation.start();
                // Set together with starting the animation, so the fade from 0 is what the user
                // sees.
                gameWebView.setVisibility(View.VISIBLE);
            }
        },500);
    }

    /**
     * Called from onCreate before loadUrl, so the helper is configured before the first request.
     */
    private void init(){

        String[] loadingIcon = {"icons.png","favicon.ico"};
        // Each setter returns the helper so the calls chain. mContext is the activity itself,
        // assigned just before init.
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
        // The dialog may be null or already closed, so dismiss is called only while it is showing.
        if(progressDialog!=null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, Jumpone.class);
        // SINGLE_TOP makes Android reuse an instance already at the top of the task instead of
        // stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }
}
