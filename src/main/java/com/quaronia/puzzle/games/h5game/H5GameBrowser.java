package com.quaronia.puzzle.games.h5game;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.quaronia.puzzle.games.R;
import com.quaronia.puzzle.games.h5game.view.H5GameWebView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The screen every web game extends: one H5GameWebView with JavaScript on. A subclass sets it up
 * through BrowserSettingHelper (loading dialog, whitelist, cache mode, game-over bridge) and loads
 * its page; LoadingPageFinish() is called when a page has loaded.
 */
public class H5GameBrowser extends AppCompatActivity {

    private static final String ASSET_PAGES = "file:///android_asset/";
    private static final String CACHEMODE_CACHE = "Cachemode_Cache";

    /** Set by BrowserSettingHelper.setShowLoadingDialog; shown whenever a page starts loading. */
    protected ProgressDialog progressDialog;
    private H5GameWebView gameWebView;
    private String[] loadingIcons;
    private String[] whitelist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5_game_browser);
        gameWebView = findViewById(R.id.game_web_view);
        gameWebView.getSettings().setJavaScriptEnabled(true);
        gameWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return !isAllowed(url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // A request off the whitelist gets an empty answer instead of going out.
                return isAllowed(url) ? null
                        : new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream(new byte[0]));
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (progressDialog != null && !progressDialog.isShowing()) {
                    Drawable icon = loadingIcon(url);
                    if (icon != null) {
                        progressDialog.setIndeterminateDrawable(icon);
                    }
                    progressDialog.show();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LoadingPageFinish();
            }
        });
    }

    public H5GameWebView getGameWebView() {
        return gameWebView;
    }

    /**
     * Called each time a page has finished loading; subclasses close progressDialog here.
     */
    public void LoadingPageFinish() {
    }

    /** Pages under file:///android_asset/ always load; anything else only if it holds a whitelist entry. */
    private boolean isAllowed(String url) {
        if (whitelist == null || url.startsWith(ASSET_PAGES)) {
            return true;
        }
        for (String allowed : whitelist) {
            if (url.contains(allowed)) {
                return true;
            }
        }
        return false;
    }

    /** The first of the loading icons that the page's asset folder holds, or null. */
    private Drawable loadingIcon(String url) {
        if (loadingIcons == null || !url.startsWith(ASSET_PAGES)) {
            return null;
        }
        String folder = url.substring(ASSET_PAGES.length(), url.lastIndexOf('/') + 1);
        for (String name : loadingIcons) {
            try (InputStream in = getAssets().open(folder + name)) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null) {
                    return new BitmapDrawable(getResources(), bitmap);
                }
            } catch (IOException absent) {
                // not in this page's folder: try the next name
            }
        }
        return null;
    }

    public interface GameOverListener {
        void GameOver();
    }

    /**
     * The browser's settings, chained. An inner class, so that one made in a subclass's field
     * initialiser sets up that very activity.
     */
    public class BrowserSettingHelper {

        /** A loading dialog while a page loads, showing the first of loadingIcon found beside the page. */
        public BrowserSettingHelper setShowLoadingDialog(Context context, String[] loadingIcon) {
            progressDialog = new ProgressDialog(context);
            loadingIcons = loadingIcon;
            return this;
        }

        /** Only URLs holding one of these strings load; the app's own asset pages always do. */
        public BrowserSettingHelper setWhitelist(String[] list) {
            whitelist = list;
            return this;
        }

        /** "Cachemode_Cache": what the cache holds is used without asking the network. */
        public BrowserSettingHelper setCacheMode(String mode) {
            gameWebView.getSettings().setCacheMode(CACHEMODE_CACHE.equals(mode)
                    ? WebSettings.LOAD_CACHE_ELSE_NETWORK : WebSettings.LOAD_DEFAULT);
            return this;
        }

        /** The page reports its game's end by calling window[key].GameOver(). */
        public BrowserSettingHelper setGameover(String key, GameOverListener listener) {
            gameWebView.addJavascriptInterface(new Object() {
                @JavascriptInterface
                public void GameOver() {
                    runOnUiThread(listener::GameOver);
                }
            }, key);
            return this;
        }
    }
}
