/*
 * Robolectric tests that play the Schulte board: the countdown, taps in order, feedback on a wrong
 * tap, the clock across pause and restart, and the result screen. The game ticks its countdown and
 * clock in the background and posts view changes to the main looper, so the helpers sleep and then
 * idle the looper in a loop. SchulteScreensTest also uses the static helpers defined here. Tiles
 * are found by their index in ControllerView's numberViewList, not by their grid position, because
 * the board is shuffled.
 */
package com.garbero.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.garbero.R;
import com.garbero.activity.DoneActivity;
import com.garbero.activity.GarbeRoActivity;
import com.garbero.activity.PlayActivity;
import com.quaronia.puzzle.games.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SchulteGameTest {

    @Before
    public void sounds() {
        // Gives every MediaPlayer data source a 1000 ms duration so the game's sounds can prepare
        // and play under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** The Schulte home screen, opened by the launcher's button. */
    static GarbeRoActivity home() {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        launcher.findViewById(com.quaronia.puzzle.games.R.id.btn_schulte).performClick();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(GarbeRoActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(GarbeRoActivity.class, started).setup().get();
    }

    /** Clicks view in from and builds the activity that the click started. */
    static <T extends Activity> ActivityController<T> follow(Activity from, int id, Class<T> type) {
        from.findViewById(id).performClick();
        // The click only records that an activity was started. next checks the target class and
        // builds the activity from that intent.
        return next(from, type);
    }

    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started);
    }

    /** Idles the main looper while the game's Timer threads run, until done holds. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // An 8-second limit turns a condition that is never reached into a test failure instead of
        // a hang.
        long end = System.currentTimeMillis() + 8000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Sleeping lets the background ticks run, and idling then runs whatever they posted to
            // the main thread.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a plain tap. The idle then applies
        // the game's posted reactions before the test checks them.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The tile that shows value (a number, or a custom text's position) on board. */
    static NumberView tile(ControllerView board, int value) {
        // index is the tile's number, or for a custom text its character position. A value no tile
        // has fails the test.
        for (NumberView v : board.numberViewList) if (v.index == value) return v;
        throw new AssertionError("no tile " + value);
    }

    static void waitForCountdown(PlayActivity play) throws InterruptedException {
        // Both conditions must hold before a tap counts: the mask is gone and the tiles take
        // clicks.
        await(() -> play.findViewById(R.id.tv_mask).getVisibility() == View.GONE
                && ((ControllerView) play.findViewById(R.id.cv_board)).numberViewList.get(0).isClickable());
    }

    @Test
    public void fourByFourGameCountsDownTakesTapsInOrderAndShowsTheResult() throws Exception {
        PlayActivity play = follow(home(), R.id.bt_4x4, PlayActivity.class).setup().get();
        ControllerView board = play.findViewById(R.id.cv_board);
        TextView mask = play.findViewById(R.id.tv_mask);
        // Until the countdown ends, the mask covers the board and takes clicks itself.
        assertEquals(View.VISIBLE, mask.getVisibility());
        assertTrue(mask.isClickable());
        assertEquals(16, board.myGridView.getChildCount());
        waitForCountdown(play);

        Set<Integer> shown = new HashSet<>();
        for (NumberView v : board.numberViewList) shown.add(v.index);
        // Sixteen distinct indexes from 1 to 16 means each number appears exactly once.
        assertEquals(16, shown.size());
        assertTrue(shown.contains(1) && shown.contains(16));

        // a wrong tap: "Next: 1", the error sound and a vibration
        tap(tile(board, 2));
        TextView error = play.findViewById(R.id.tv_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("Next: 1", error.getText().toString());
        assertTrue(board.ringError.isPlaying());
        Vibrator vibrator = (Vibrator) play.getSystemService(Context.VIBRATOR_SERVICE);
        // The wrong tap is also expected to vibrate for 250 ms.
        assertEquals(250, shadowOf(vibrator).getMilliseconds());

        for (int i = 1; i <= 15; i++) tap(tile(board, i));
        // The correct tap of 1 hides the error text again.
        assertEquals(View.GONE, error.getVisibility());
        // Waits for the clock to tick so that the finishing time is above 0.
        await(() -> play.getGameTime() > 0);
        tap(tile(board, 16));
        // Tapping the last number ends the game: the play screen finishes and starts DoneActivity.
        assertTrue(play.isFinishing());

        DoneActivity done = next(play, DoneActivity.class).setup().get();
        long time = done.getIntent().getLongExtra("gameTime", 0);
        assertTrue(time > 0);
        assertEquals(4, done.getIntent().getIntExtra("type", 0));
        // The score text is the time in seconds in Java's float formatting, so 1234 ms shows as
        // 1.234s.
        assertEquals(time / 1000f + "s", ((TextView) done.findViewById(R.id.tv_score)).getText().toString());
        assertNotNull(((android.widget.ImageView) done.findViewById(R.id.iv_rate)).getDrawable());
        // The history line rounds to two places. With only one play, the best and the average are
        // the same.
        String best = String.format(java.util.Locale.ENGLISH, "%.2f", time / 1000f);
        assertEquals("Best: " + best + "s |  Avg: " + best + "s",
                ((TextView) done.findViewById(R.id.tv_history)).getText().toString());

        // "again" opens a new 4x4 game
        done.findViewById(R.id.tv_again).performClick();
        assertEquals(4, next(done, PlayActivity.class).getIntent().getIntExtra("type", 0));
    }

    @Test
    public void clockPausesOnLeavingAndRestartDealsANewBoard() throws Exception {
        ActivityController<PlayActivity> c = follow(home(), R.id.bt_5x5, PlayActivity.class).setup();
        PlayActivity play = c.get();
        ControllerView board = play.findViewById(R.id.cv_board);
        assertEquals(25, board.myGridView.getChildCount());
        waitForCountdown(play);
        // At least 200 ms on the clock, so the paused value is clearly not 0.
        await(() -> play.getGameTime() >= 200);
        tap(tile(board, 1));

        // A stopped activity must freeze the clock. The sleeps below check that it keeps the same
        // value for 300 ms.
        c.pause().stop();
        Thread.sleep(50); // a tick already running when the clock stopped
        long paused = play.getGameTime();
        Thread.sleep(300);
        assertEquals(paused, play.getGameTime());
        c.restart().resume();
        // Coming back starts the clock again from where it stopped.
        await(() -> play.getGameTime() > paused);

        play.findViewById(R.id.tv_restart).performClick();
        // Restart zeroes the clock, shows the mask again and deals 25 tiles, none of which is
        // clickable until the countdown ends.
        assertEquals(0, play.getGameTime());
        assertEquals(View.VISIBLE, play.findViewById(R.id.tv_mask).getVisibility());
        assertEquals(25, board.myGridView.getChildCount());
        // confirm holds the 25 values still to tap. Tapping 1 after the countdown leaves 24.
        assertEquals(25, board.confirm.size());
        assertFalse(board.numberViewList.get(0).isClickable());
        // leaving during the new countdown: no clock runs until it ends
        c.pause().stop().restart().resume();
        Thread.sleep(300);
        // Leaving during the countdown must not let the clock start when the activity returns.
        assertEquals(0, play.getGameTime());
        waitForCountdown(play);
        tap(tile(board, 1));
        assertEquals(24, board.confirm.size());
    }

    @Test
    public void countdownAndRedTileChangeOnTheUiThreadAndTilesFitTheirParent() throws Exception {
        PlayActivity play = follow(home(), R.id.bt_4x4, PlayActivity.class).setup().get();
        TextView mask = play.findViewById(R.id.tv_mask);
        String shown = mask.getText().toString();
        Thread.sleep(1800); // the countdown ticks, its text waits for the main looper
        // The text is unchanged because the tick's change is only posted, not applied directly on
        // the timer thread.
        assertEquals(shown, mask.getText().toString());

        waitForCountdown(play);
        NumberView wrong = tile(play.findViewById(R.id.cv_board), 2);
        tap(wrong);
        // A wrong tile turns a plain colour at once. Restoring it is posted as well, so the tile's
        // own background returns only after the idle below.
        assertTrue(wrong.getBackground() instanceof ColorDrawable);
        Thread.sleep(900); // likewise the end of the red
        assertTrue(wrong.getBackground() instanceof ColorDrawable);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(wrong.getBackground() instanceof ColorDrawable);

        // a tall parent: four tiles fit across its width
        NumberView tile = new NumberView(play, 4);
        // The tile needs GridLayout params to be measured. An exact 400 by 800 parent leaves room
        // for four tiles of up to 400/4 = 100 across.
        new GridLayout(play).addView(tile, new GridLayout.LayoutParams());
        tile.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        // Width stays within 100 while height goes above it, so the tall parent's height does not
        // widen the tile.
        assertTrue(tile.getMeasuredWidth() <= 100 && tile.getMeasuredHeight() > 100);
    }
}
