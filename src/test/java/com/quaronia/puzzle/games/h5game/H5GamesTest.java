package com.quaronia.puzzle.games.h5game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quaronia.puzzle.games.MainActivity;
import com.quaronia.puzzle.games.R;
import com.quaronia.puzzle.games.h5game.game.Jumpone;
import com.quaronia.puzzle.games.h5game.game.Memory;
import com.quaronia.puzzle.games.h5game.game.P2ball;
import com.quaronia.puzzle.games.h5game.game.Water;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Jump, Memory, Ball and Water sort. WebView loads nothing here: the tests make the page-load
 * calls that WebView makes on the activity's client. No test reaches any outside address.
 */
@RunWith(RobolectricTestRunner.class)
public class H5GamesTest {

    private static final String ASSETS = "file:///android_asset/";

    private static H5GameBrowser open(int button, Class<? extends H5GameBrowser> game) {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        launcher.findViewById(button).performClick();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(game.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(game, started).setup().get();
    }

    /** The page loads hidden under a loading dialog, the dialog closes once it has loaded, and the page fades in after 500 ms. */
    private static void playsItsPage(int button, Class<? extends H5GameBrowser> game, String page) throws Exception {
        H5GameBrowser browser = open(button, game);
        WebView web = browser.getGameWebView();
        String url = ASSETS + "h5game/" + page;
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        browser.getAssets().open("h5game/" + page).close();
        assertEquals(View.INVISIBLE, web.getVisibility());
        assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, web.getSettings().getCacheMode());

        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, url, null);
        assertTrue(browser.progressDialog.isShowing());
        client.onPageFinished(web, url);
        assertFalse(browser.progressDialog.isShowing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    @Test
    public void jump() throws Exception {
        playsItsPage(R.id.btn_jump, Jumpone.class, "jumpone/index.html");
    }

    @Test
    public void memory() throws Exception {
        playsItsPage(R.id.btn_memory, Memory.class, "memory-ke/index.html");
    }

    @Test
    public void ball() throws Exception {
        playsItsPage(R.id.btn_ball, P2ball.class, "p2ball/index.html");
    }

    @Test
    public void waterSort() throws Exception {
        playsItsPage(R.id.btn_water, Water.class, "water-sort/color.html");
    }

    /** Both ways in: a page navigating to the address, and a request for it from a page. */
    @SuppressWarnings("deprecation")
    private static boolean loads(WebView web, String url) {
        WebViewClient client = shadowOf(web).getWebViewClient();
        boolean navigates = !client.shouldOverrideUrlLoading(web, url);
        assertEquals(navigates, client.shouldInterceptRequest(web, url) == null);
        return navigates;
    }

    @Test
    public void whitelistLetsTheAppsPagesAndListedAddressesLoadAndStopsTheRest() {
        WebView web = open(R.id.btn_memory, Memory.class).getGameWebView();
        // the app's own pages, which no whitelist entry names
        assertTrue(loads(web, ASSETS + "h5game/memory-ke/index.html"));
        assertTrue(loads(web, ASSETS + "h5game/oneStrokeDraw/onestroke.html?level=3"));
        // an address holding an entry ("google")
        assertTrue(loads(web, "https://www.google.com/jsapi"));
        // anything else
        assertFalse(loads(web, "https://cdn.example.org/ads.js"));
        assertFalse(loads(web, "file:///sdcard/index.html"));
    }
}
