/*
 * Robolectric tests that open the 2048 screen through its real entry point and check moves,
 * merges, new tiles, the end dialog and the saved best score. Each test starts the game from the
 * launcher's button, overwrites the board through the Item2048 cells, sends a swipe as a raw
 * down/up touch pair and reads the cells back. The best score lives in MyApplication.preferences
 * under the key score, which several tests read directly.
 */
package com.game.za2048;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.GridLayout;
import android.widget.TextView;

import com.game.za2048.activity.Game2048Activity;
import com.game.za2048.view.Item2048;
import com.quaronia.puzzle.games.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ly2048.com.ly2048.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class Game2048Test {

    /** Starts 2048 the way a user does: the launcher's 2048 button. */
    private Game2048Activity startFromLauncher() {
        // The launcher click also checks that the button starts Game2048Activity, and the game is
        // then built from that same intent.
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        launcher.findViewById(com.quaronia.puzzle.games.R.id.btn_2048).performClick();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Game2048Activity.class.getName(), started.getComponent().getClassName());
        ActivityController<Game2048Activity> c = Robolectric.buildActivity(Game2048Activity.class, started);
        return c.setup().get();
    }

    private static Item2048 cell(Activity a, int row, int col) {
        GridLayout board = a.findViewById(R.id.game_broad);
        // Cells are the GridLayout's children in row-major order, so row 2, column 1 is child
        // 2*4+1 = 9.
        return (Item2048) board.getChildAt(row * 4 + col);
    }

    /** Sets the whole board; rows top to bottom. */
    private static void board(Activity a, int[][] rows) {
        // Writing every cell, zeros included, replaces the random starting tiles with a known
        // layout.
        for (int r = 0; r < 4; r++) for (int c = 0; c < 4; c++) cell(a, r, c).setNum(rows[r][c]);
    }

    private static int[][] read(Activity a) {
        int[][] b = new int[4][4];
        for (int r = 0; r < 4; r++) for (int c = 0; c < 4; c++) b[r][c] = cell(a, r, c).getNum();
        return b;
    }

    private static int count(int[][] b) {
        int n = 0;
        for (int[] row : b) for (int v : row) if (v != 0) n++;
        return n;
    }

    private static void swipe(Activity a, float dx, float dy) {
        // Both events are sent straight to the activity. Only the up point varies, so a swipe is
        // just the offset, for example dx -200 with dy 10 for a left move.
        a.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 300, 0));
        a.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 300 + dx, 300 + dy, 0));
    }

    @Test
    public void newBoardHasSixteenCellsAndTwoTiles() {
        Game2048Activity a = startFromLauncher();
        GridLayout board = a.findViewById(R.id.game_broad);
        assertEquals(16, board.getChildCount());
        assertEquals(2, count(read(a)));
    }

    @Test
    public void swipeLeftMergesPairsFromTheLeftAndAddsOneTile() {
        Game2048Activity a = startFromLauncher();
        // Row 0 (2,2,2,2) merges pairwise into 4,4. Row 1 (0,4,0,4) slides into a single 8. Row 2
        // has no equal neighbours and stays as it is. That leaves 2+1+4 tiles, plus the one tile
        // the move adds, for 8.
        board(a, new int[][]{{2, 2, 2, 2}, {0, 4, 0, 4}, {2, 4, 8, 16}, {0, 0, 0, 0}});
        swipe(a, -200, 10);
        int[][] b = read(a);
        assertEquals(4, b[0][0]); assertEquals(4, b[0][1]);
        assertEquals(8, b[1][0]);
        assertEquals(2, b[2][0]); assertEquals(16, b[2][3]);
        assertEquals(2 + 1 + 4 + 1, count(b));
        // The current-score view shows the largest tile, 16, after the move.
        assertEquals("16", ((TextView) a.findViewById(R.id.curr_max_score)).getText().toString());
    }

    @Test
    public void swipeRightMergesFromTheRight() {
        Game2048Activity a = startFromLauncher();
        // Merges start from the edge the tiles move toward. In row 0, 2,0,2,4 keeps the 4 at the
        // right and merges the two 2s beside it. In row 3, 8,8,8 merges the right pair into 16 and
        // leaves one 8. Four tiles plus the new one make 5.
        board(a, new int[][]{{2, 0, 2, 4}, {0, 0, 0, 0}, {0, 0, 0, 0}, {8, 8, 8, 0}});
        swipe(a, 200, 0);
        int[][] b = read(a);
        assertEquals(4, b[0][3]); assertEquals(4, b[0][2]);
        assertEquals(16, b[3][3]); assertEquals(8, b[3][2]);
        assertEquals(5, count(b));
    }

    @Test
    public void swipeUpAndDownMoveColumns() {
        Game2048Activity a = startFromLauncher();
        // Column 0 reads 2,2,4 from the top down. Swiping up merges the 2s into a 4 at the top
        // with the old 4 beneath it, and the lone 8 in column 3 rises to row 0.
        board(a, new int[][]{{0, 0, 0, 0}, {2, 0, 0, 0}, {2, 0, 0, 0}, {4, 0, 0, 8}});
        swipe(a, 0, -200);
        int[][] b = read(a);
        assertEquals(4, b[0][0]); assertEquals(4, b[1][0]); assertEquals(8, b[0][3]);
        assertEquals(4, count(b));

        // Swiping down, the lower pair of the three 4s merges into an 8 at row 3, the top 4 lands
        // above it, and the 2 drops to the bottom. Three tiles plus the new one make 4.
        board(a, new int[][]{{4, 0, 0, 2}, {4, 0, 0, 0}, {4, 0, 0, 0}, {0, 0, 0, 0}});
        swipe(a, 0, 200);
        b = read(a);
        assertEquals(8, b[3][0]); assertEquals(4, b[2][0]); assertEquals(2, b[3][3]);
        assertEquals(4, count(b));
    }

    @Test
    public void swipeThatChangesNothingAddsNoTile() {
        Game2048Activity a = startFromLauncher();
        // Both tiles already sit at the left edge, so a left swipe changes nothing and no tile is
        // added.
        board(a, new int[][]{{2, 4, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}});
        swipe(a, -200, 0);
        assertEquals(2, count(read(a)));
        swipe(a, 20, 20); // under the 50 px threshold: no move at all
        assertEquals(2, count(read(a)));
    }

    @Test
    public void stuckBoardEndsTheGameAndAgainDealsANewBoard() {
        Game2048Activity a = startFromLauncher();
        // A checkerboard of 2s and 4s has no empty cell and no equal neighbours, so no swipe can
        // move anything.
        int[][] stuck = {{2, 4, 2, 4}, {4, 2, 4, 2}, {2, 4, 2, 4}, {4, 2, 4, 2}};
        board(a, stuck);
        assertNull(ShadowDialog.getLatestDialog());
        swipe(a, -200, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The dialog's again button closes the dialog and deals a fresh board of two tiles.
        dialog.getWindow().findViewById(R.id.btn_next_again).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(2, count(read(a)));
    }

    @Test
    public void restartClearsTheBoardButKeepsTheBest() {
        Game2048Activity a = startFromLauncher();
        // Merging the two 16s makes 32, which becomes the best. Restart resets the current value
        // to 0 but keeps 32 as the best shown.
        board(a, new int[][]{{16, 16, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}});
        swipe(a, -200, 0);
        a.findViewById(R.id.title_restart).performClick();
        assertEquals(2, count(read(a)));
        assertEquals("0", ((TextView) a.findViewById(R.id.curr_max_score)).getText().toString());
        assertEquals("32", ((TextView) a.findViewById(R.id.curr_history_max)).getText().toString());
    }

    @Test
    public void bestScoreIsSavedAndShownOnTheNextStart() {
        Game2048Activity a = startFromLauncher();
        board(a, new int[][]{{32, 32, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}});
        swipe(a, -200, 0);
        // The best is already stored right after the move, before the activity finishes.
        assertEquals(64, MyApplication.preferences.getInt("score", 0));
        a.finish();

        Game2048Activity again = startFromLauncher();
        assertEquals("64", ((TextView) again.findViewById(R.id.curr_history_max)).getText().toString());
        // a smaller tile later does not lower it
        board(again, new int[][]{{4, 4, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}});
        // The largest tile here is 8, below the stored 64, so the saved best does not change.
        swipe(again, -200, 0);
        assertEquals(64, MyApplication.preferences.getInt("score", 0));
    }

    @Test
    public void restoredWithoutTheLauncherReadsAndSavesTheBest() throws Exception {
        MyApplication.preferences.edit().putInt("score", 8).commit();
        // Clearing the activity's static preferences field lets the test check that the game still
        // reads the stored 8 and saves 16 on its own.
        Field store = Game2048Activity.class.getDeclaredField("prefrences");
        store.setAccessible(true);
        store.set(null, null); // a new process: the launcher has not run
        // Built with no launcher intent, as the system would recreate it.
        Game2048Activity a = Robolectric.buildActivity(Game2048Activity.class).setup().get();
        assertEquals("8", ((TextView) a.findViewById(R.id.curr_history_max)).getText().toString());
        board(a, new int[][]{{8, 8, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}});
        swipe(a, -200, 0);
        assertEquals(16, MyApplication.preferences.getInt("score", 0));
    }
}
