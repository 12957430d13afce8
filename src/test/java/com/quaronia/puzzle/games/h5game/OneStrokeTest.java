/*
 * Drives the one-stroke game under Robolectric, starting from the launcher's button. openGrid
 * starts the level grid, play taps a tile and builds the level page it starts, bridge fetches the
 * object that page registers as AndroidWebView, and back brings the grid to the foreground again.
 * Cleared levels are read in two places: as a string under passLevel in shared preferences, and as
 * each tile's background drawable. The second test writes the preference before the grid opens, so
 * the grid must read it when it is created.
 */
package com.quaronia.puzzle.games.h5game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaronia.puzzle.games.MainActivity;
import com.quaronia.puzzle.games.R;
import com.quaronia.puzzle.games.h5game.activity.OneStrokeActivity;
import com.quaronia.puzzle.games.h5game.game.OneStrokeDraw;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * One stroke: the level grid, the level page and its bridge. WebView runs no JavaScript here, so
 * the tests call the page's bridge object as the page's "Cleared" button does.
 */
@RunWith(RobolectricTestRunner.class)
public class OneStrokeTest {

    /**
     * Opens the same preferences file the game writes, through the name constant OneStrokeDraw
     * exposes, so tests can seed passLevel and read it back.
     */
    private static SharedPreferences passLevels() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences(OneStrokeDraw.ONE_STROKE_PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Takes the next intent the activity queued with startActivity and fails if it targets another
     * class; when nothing was started the call on the null intent throws instead.
     */
    private static Intent nextStarted(Activity from, Class<?> expected) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return started;
    }

    private static ActivityController<OneStrokeActivity> openGrid() {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        launcher.findViewById(R.id.btn_one_stroke).performClick();
        return Robolectric.buildActivity(OneStrokeActivity.class, nextStarted(launcher, OneStrokeActivity.class)).setup();
    }

    private static TextView tile(Activity grid, int label) {
        RecyclerView tiles = grid.findViewById(R.id.pass_recycler);
        // Tile labels count from 1 and adapter positions from 0, so label 4 is position 3; the
        // holder is null for a tile that has not been laid out.
        return tiles.findViewHolderForAdapterPosition(label - 1).itemView.findViewById(R.id.itemDifficultyDetail);
    }

    private static boolean cleared(Activity grid, int label) {
        // A tile counts as cleared only when its background was created from shape_gray_selected;
        // any other background reads as not cleared.
        return shadowOf(tile(grid, label).getBackground()).getCreatedFromResId() == R.drawable.shape_gray_selected;
    }

    private static OneStrokeDraw play(Activity grid, int label) {
        tile(grid, label).performClick();
        return Robolectric.buildActivity(OneStrokeDraw.class, nextStarted(grid, OneStrokeDraw.class)).setup().get();
    }

    private static OneStrokeDraw.OneLineListen bridge(OneStrokeDraw page) {
        return (OneStrokeDraw.OneLineListen) shadowOf(page.getGameWebView()).getJavascriptInterface("AndroidWebView");
    }

    /** The player comes back to the grid. */
    private static void back(ActivityController<OneStrokeActivity> grid) {
        // Runs the lifecycle of returning from another screen, then idles the main looper so work
        // posted during resume has run before tiles are checked.
        grid.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tileFourOpensLevelThreeAndItsClearShowsOnTheGrid() throws Exception {
        ActivityController<OneStrokeActivity> grid = openGrid();
        RecyclerView tiles = grid.get().findViewById(R.id.pass_recycler);
        // 76 levels, laid out five per row.
        assertEquals(76, tiles.getAdapter().getItemCount());
        assertEquals(5, ((GridLayoutManager) tiles.getLayoutManager()).getSpanCount());
        assertEquals("4", tile(grid.get(), 4).getText().toString());
        assertFalse(cleared(grid.get(), 4));

        OneStrokeDraw page = play(grid.get(), 4);
        // Tile 4 loads level=3: the page's level parameter is one less than the tile's label.
        assertEquals("file:///android_asset/h5game/oneStrokeDraw/onestroke.html?level=3",
                shadowOf(page.getGameWebView()).getLastLoadedUrl());
        page.getAssets().open("h5game/oneStrokeDraw/onestroke.html").close();
        assertTrue(page.getGameWebView().getSettings().getJavaScriptEnabled());

        // Called as the page's button would call it; the value stored is the label passed in, 4,
        // not the page's level parameter.
        bridge(page).getPassLevel(4);
        assertEquals("4", passLevels().getString("passLevel", null));
        // over() closes the level page, leaving the grid to show the clear.
        bridge(page).over();
        assertTrue(page.isFinishing());

        back(grid);
        assertTrue(cleared(grid.get(), 4));
        assertFalse(cleared(grid.get(), 3));
        assertFalse(cleared(grid.get(), 5));
    }

    @Test
    public void clearsAddUpToEarlierOnesAndARepeatChangesNothingOnTheGrid() {
        // commit writes at once, so the grid opened next already sees level 2 as cleared.
        passLevels().edit().putString("passLevel", "2").commit();
        ActivityController<OneStrokeActivity> grid = openGrid();
        assertTrue(cleared(grid.get(), 2));
        assertFalse(cleared(grid.get(), 7));

        OneStrokeDraw page = play(grid.get(), 7);
        bridge(page).getPassLevel(7);
        bridge(page).getPassLevel(7);
        // Each clear is appended after a semicolon: seed 2, then 7 twice gives 2;7;7, and the
        // repeated 7 still marks only tiles 2 and 7 on the grid.
        assertEquals("2;7;7", passLevels().getString("passLevel", null));

        back(grid);
        assertTrue(cleared(grid.get(), 2));
        assertTrue(cleared(grid.get(), 7));
        assertFalse(cleared(grid.get(), 1));
        assertFalse(cleared(grid.get(), 8));
    }
}
