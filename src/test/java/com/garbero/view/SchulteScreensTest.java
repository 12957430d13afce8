/*
 * Robolectric tests of the Schulte screens beyond a single game: custom texts from adding to
 * deleting, the two-player duel, saved settings and the rules pager. They reuse SchulteGameTest's
 * static helpers to open screens from the launcher, follow clicks and wait on the game's
 * background ticks. Custom texts pass between CustomActivity and EditActivity as activity results,
 * which the tests deliver themselves with receiveResult. The saved list is checked through
 * BeanWrapper.initWrapper, which reloads it from the file.
 */
package com.garbero.view;

import static com.garbero.view.SchulteGameTest.await;
import static com.garbero.view.SchulteGameTest.follow;
import static com.garbero.view.SchulteGameTest.home;
import static com.garbero.view.SchulteGameTest.next;
import static com.garbero.view.SchulteGameTest.tap;
import static com.garbero.view.SchulteGameTest.tile;
import static com.garbero.view.SchulteGameTest.waitForCountdown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.garbero.R;
import com.garbero.activity.CustomActivity;
import com.garbero.activity.DoneActivity;
import com.garbero.activity.DoubleActivity;
import com.garbero.activity.EditActivity;
import com.garbero.activity.GarbeRoActivity;
import com.garbero.activity.PlayActivity;
import com.garbero.activity.SettingActivity;
import com.garbero.activity.ShultDetailsActivity;
import com.garbero.entity.BeanWrapper;
import com.garbero.entity.CustomBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class SchulteScreensTest {

    @Before
    public void sounds() {
        // The same MediaPlayer stub as in SchulteGameTest, so the sound players can run.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private static TextView row(CustomActivity custom, int position, int id) {
        // Idling first lets the list bind its rows after a data change, so the view holder at the
        // position exists.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = custom.findViewById(R.id.rv_list);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Runs EditActivity as started from custom, types text, saves, and hands the result back. */
    private static void edit(CustomActivity custom, String expectedContent, String text) {
        // The request is peeked rather than taken, so next() can still take the same started
        // intent.
        Intent request = shadowOf(custom).peekNextStartedActivityForResult().intent;
        EditActivity edit = next(custom, EditActivity.class).setup().get();
        EditText field = edit.findViewById(R.id.editText);
        assertEquals(expectedContent, field.getText().toString());
        field.setText(text);
        edit.findViewById(R.id.tv_save).performClick();
        assertTrue(edit.isFinishing());
        // Robolectric does not deliver results on its own. Passing the editor's result code and
        // data to receiveResult runs CustomActivity's result handling.
        shadowOf(custom).receiveResult(request, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    }

    @Test
    public void customTextIsAddedEditedPlayedInTextOrderKeptAndDeletedByALongPress() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ActivityController<CustomActivity> cc = follow(home(), R.id.bt_custom, CustomActivity.class).setup();
        CustomActivity custom = cc.get();

        // add: the editor drops spaces, counts and clears
        custom.findViewById(R.id.cl_add).performClick();
        Intent request = shadowOf(custom).peekNextStartedActivityForResult().intent;
        EditActivity edit = next(custom, EditActivity.class).setup().get();
        EditText field = edit.findViewById(R.id.editText);
        TextView counter = edit.findViewById(R.id.tv_number);
        // Seventy characters are typed, but the counter shows 64/64, so the text stops at 64.
        field.setText(new String(new char[70]).replace('\0', 'x'));
        assertEquals("64/64", counter.getText().toString());
        edit.findViewById(R.id.tv_clear).performClick();
        assertEquals("0/64", counter.getText().toString());
        field.setText("sc h");
        // "sc h" counts as 3 because spaces are dropped, and the saved row shows "sch".
        assertEquals("3/64", counter.getText().toString());
        edit.findViewById(R.id.tv_save).performClick();
        shadowOf(custom).receiveResult(request, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("sch", row(custom, 0, R.id.tv_custom_content).getText().toString());

        // edit it
        row(custom, 0, R.id.tv_custom_edit).performClick();
        // The editor opens holding the current text, which is then replaced with "cab".
        edit(custom, "sch", "cab");
        assertEquals("cab", row(custom, 0, R.id.tv_custom_content).getText().toString());

        // play it: tiles show its characters, tapped in text order
        row(custom, 0, R.id.tv_custom_content).performClick();
        ActivityController<PlayActivity> pc = next(custom, PlayActivity.class);
        // A 3-character text plays on a side-4 board, but the length extra limits the board to 3
        // tiles.
        assertEquals(4, pc.getIntent().getIntExtra("type", 0));
        assertEquals(3, pc.getIntent().getIntExtra("length", 0));
        PlayActivity play = pc.setup().get();
        ControllerView board = play.findViewById(R.id.cv_board);
        assertEquals(3, board.myGridView.getChildCount());
        waitForCountdown(play);
        StringBuilder shown = new StringBuilder();
        for (NumberView v : board.numberViewList) shown.append(v.textSurface);
        // The tiles show the text's characters in shuffled order. Sorting them gives "abc".
        assertEquals("abc", shown.chars().sorted().collect(StringBuilder::new,
                StringBuilder::appendCodePoint, StringBuilder::append).toString());
        // Tile indexes are text positions, so in "cab" 1 is c, 2 is a and 3 is b. Tapping 2 first
        // asks for c.
        tap(tile(board, 2));
        assertEquals("Next: c", ((TextView) play.findViewById(R.id.tv_error)).getText().toString());
        await(() -> play.getGameTime() > 0);
        for (int i = 1; i <= 3; i++) tap(tile(board, i));

        ActivityController<DoneActivity> dc = next(play, DoneActivity.class);
        long time = dc.getIntent().getLongExtra("gameTime", 0);
        DoneActivity done = dc.setup().get();
        String best = String.format(java.util.Locale.ENGLISH, "%.2f", time / 1000f);
        // The custom result line has one space before Avg, unlike the two spaces on the numbered
        // boards.
        assertEquals("Best: " + best + "s | Avg: " + best + "s",
                ((TextView) done.findViewById(R.id.tv_history)).getText().toString());
        // The result screen is paused and stopped before the saved list is read back.
        dc.pause().stop();

        // kept in the saved file
        CustomBean saved = BeanWrapper.initWrapper(app).getList().get(0);
        assertEquals("cab", saved.getContent());
        // A single play's time is also its best.
        assertEquals(time, saved.getTopScore());
        // Pausing and resuming the list screen refreshes the row, which then shows the best.
        cc.pause().resume();
        assertTrue(row(custom, 0, R.id.tv_custom_content).getText().toString().contains("Best: " + best));

        // a long press on the row opens the delete popup
        TextView text = row(custom, 0, R.id.tv_custom_content);
        View item = (View) text.getParent();
        long t = SystemClock.uptimeMillis();
        // Only a down event is sent, with no up, and await keeps idling until the long-press popup
        // shows.
        item.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        await(() -> MyListItem.mPopWindow != null && MyListItem.mPopWindow.isShowing());
        // The popup's text deletes the row. Afterward both the adapter and the reloaded file are
        // empty.
        MyListItem.mPopWindow.getContentView().findViewById(R.id.tv_popup).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((RecyclerView) custom.findViewById(R.id.rv_list)).getAdapter().getItemCount());
        assertTrue(BeanWrapper.initWrapper(app).getList().isEmpty());
    }

    @Test
    public void twoPlayersShareTheCountdownAndClockAndTheFirstToFinishWins() throws Exception {
        // Both boards share one mask, one clock and one start button.
        ActivityController<DoubleActivity> dc = follow(home(), R.id.bt_face2face, DoubleActivity.class).setup();
        DoubleActivity duel = dc.get();
        ControllerView one = duel.findViewById(R.id.cv_board_player1);
        ControllerView two = duel.findViewById(R.id.cv_board_player2);
        View mask = duel.findViewById(R.id.fl_mask);
        TextView clock = duel.findViewById(R.id.tv_game_time);
        assertTrue(mask.isClickable());

        // A second round checks that the start button starts a fresh duel after a win.
        for (int round = 0; round < 2; round++) {
            duel.findViewById(R.id.tv_start).performClick();
            await(() -> mask.getVisibility() == View.GONE && one.numberViewList.get(0).isClickable()
                    && two.numberViewList.get(0).isClickable());
            assertEquals(25, one.myGridView.getChildCount());
            assertEquals(25, two.myGridView.getChildCount());
            // Waits until the shared clock text has moved off 0.0.
            await(() -> !clock.getText().toString().equals("0.0"));

            // Player two taps 3 first, and its hint shows 1, the number it needs next.
            tap(tile(two, 3));
            TextView hint = two.findViewById(R.id.tv_false);
            assertEquals(View.VISIBLE, hint.getVisibility());
            assertEquals("1", hint.getText().toString());
            tap(tile(two, 1));
            // Player one taps all 25 in order and finishes first.
            for (int i = 1; i <= 25; i++) tap(tile(one, i));

            // When player one finishes, the mask returns and each board gets the winner or loser
            // label the test expects. The start button switches to its restart text, and the tiles
            // stop taking clicks.
            assertEquals(View.VISIBLE, mask.getVisibility());
            assertEquals("胜", ((TextView) duel.findViewById(R.id.tv_win_player1)).getText().toString());
            assertEquals("负", ((TextView) duel.findViewById(R.id.tv_win_player2)).getText().toString());
            assertEquals("重新开始", ((TextView) duel.findViewById(R.id.tv_start)).getText().toString());
            assertFalse(one.numberViewList.get(0).isClickable());
            // After the game ends, leaving and coming back must leave the clock text unchanged
            // across 300 ms, even with the looper idled.
            dc.pause().stop().restart().resume(); // leaving and coming back starts no clock
            Thread.sleep(50); // a tick already running when the clock stopped
            shadowOf(Looper.getMainLooper()).idle();
            String stopped = clock.getText().toString();
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(stopped, clock.getText().toString());
        }
    }

    @Test
    public void settingsAreKeptAndSilenceAWrongTap() throws Exception {
        GarbeRoActivity home = home();
        ActivityController<SettingActivity> sc = follow(home, R.id.iv_startSetting, SettingActivity.class).setup();
        SwitchCompat sound = sc.get().findViewById(R.id.sw_ringing);
        SwitchCompat vibrate = sc.get().findViewById(R.id.sw_vibrate);
        // Both switches start switched on.
        assertTrue(sound.isChecked() && vibrate.isChecked());
        sound.setChecked(false);
        vibrate.setChecked(false);
        // Destroying the first settings screen before opening another shows that the switch states
        // were stored, not just held by that screen.
        sc.pause().stop().destroy();
        SettingActivity again = follow(home, R.id.iv_startSetting, SettingActivity.class).setup().get();
        assertFalse(((SwitchCompat) again.findViewById(R.id.sw_ringing)).isChecked());
        assertFalse(((SwitchCompat) again.findViewById(R.id.sw_vibrate)).isChecked());

        PlayActivity play = follow(home, R.id.bt_4x4, PlayActivity.class).setup().get();
        ControllerView board = play.findViewById(R.id.cv_board);
        waitForCountdown(play);
        // With both switches off, a wrong tap still shows the hint but plays no sound and does not
        // vibrate.
        tap(tile(board, 5));
        assertEquals("Next: 1", ((TextView) play.findViewById(R.id.tv_error)).getText().toString());
        assertFalse(board.ringError.isPlaying());
        Vibrator vibrator = (Vibrator) play.getSystemService(Context.VIBRATOR_SERVICE);
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void rulesScreenHasFourPagesWithTheirDots() {
        SettingActivity settings = follow(home(), R.id.iv_startSetting, SettingActivity.class).setup().get();
        ShultDetailsActivity rules = follow(settings, R.id.ll_setting_about, ShultDetailsActivity.class).setup().get();
        ViewPager2 pager = rules.findViewById(R.id.vp_content);
        // Four rule pages. On each page only its own dot may use the selected drawable.
        assertEquals(4, pager.getAdapter().getItemCount());
        MyPointsView dots = rules.findViewById(R.id.mpv_points);
        for (int page = 0; page < 4; page++) {
            // The jump uses no smooth scroll, and idling lets ViewPager2's inner RecyclerView bind
            // the page.
            pager.setCurrentItem(page, false);
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(page));
            int[] ids = {R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4};
            for (int i = 0; i < 4; i++) {
                int expected = i == page ? R.drawable.my_points_item_select : R.drawable.my_points_item_unselect;
                assertEquals(expected, shadowOf(dots.findViewById(ids[i]).getBackground()).getCreatedFromResId());
            }
        }
        // The back arrow finishes the rules screen.
        rules.findViewById(R.id.iv_back).performClick();
        assertTrue(rules.isFinishing());
    }
}
