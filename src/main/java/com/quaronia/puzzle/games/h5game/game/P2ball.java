/*
 * Loads the p2ball game from the app's assets into the WebView that H5GameBrowser provides. The
 * view stays invisible during loading and is faded in by a Runnable posted for 500 ms later. The
 * settings helper is configured before the load starts, and LoadingPageFinish closes the inherited
 * progress dialog once the base class has processed the finished page.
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

public class P2ball extends H5GameBrowser {

    public static final String ONE_STROKE_PREF_NAME = "One_Line_Pass_Level";
    private static String rootUrl= "file:///android_asset/h5game/p2ball/index.html";
    private BrowserSettingHelper mSettingHelper = new BrowserSettingHelper();
    private String TAG = "H5GameBrowser";
    private Context mContext;
    private WebView gameWebView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Kept in a field because the posted Runnable and the animation listener both need it.
        gameWebView = getGameWebView();
        init();
        // Invisible until the fade below, so the page loads out of sight.
        gameWebView.setVisibility(View.INVISIBLE);
        gameWebView.loadUrl(rootUrl);

        // The timer is independent of page loading. Half a second of delay plus half a second of
        // fade puts the view at full opacity about one second after creation.
        gameWebView.postDelayed(new Runnable() {
            @Override
            public void run() {
                AlphaAnimation animation = new AlphaAnimation(0, 1);
                animation.setDuration(500);
                // Without fillAfter, the view would drop its animated alpha at the end. This keeps
                // it at 1 until the animation is cleared.
                animation.setFillAfter(true);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Removes the finished animation, leaving the view fully shown.
                        gameWebView.clearAnimation();
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                gameWebView.setAnimation(animation);
                animation.start();
                // VISIBLE is set at the same time the animation starts, so the first drawn frame
                // is transparent.
                gameWebView.setVisibility(View.VISIBLE);
            }
        },500);
    }

    /**
     * Invoked before loadUrl in onCreate, so the configuration is in place for the first request.
     */
    private void init(){

        String[] loadingIcon = {"icons.png","favicon.ico"};
        // Chained setters on one helper instance, given this activity as the context.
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
        // Closes the dialog only if it was created and is still on screen.
        if(progressDialog!=null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, P2ball.class);
        // SINGLE_TOP reuses this activity when it is already at the top of the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }
}
