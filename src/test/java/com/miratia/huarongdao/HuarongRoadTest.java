/*
 * Drives the sliding-tile game through Robolectric the way a user does. The launcher leads to the
 * home screen, and from there to the game, settings, rank and ranking screens; each screen is
 * built from the Intent that the previous one started. start() idles the main looper and records
 * every controller for tearDown. game() can restore a chosen board through a saved-state Bundle,
 * and board() reads the shown numbers back from the tile drawables. Timer checks alternate real
 * sleeps with looper idles, and music checks read the switchStatus extra of started service
 * intents.
 */
package com.miratia.huarongdao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.miratia.huarongdao.customView.MyGridView;
import com.miratia.huarongdao.dao.MySQLiteOpenHelper;
import com.miratia.huarongdao.entity.ArrayIcon;
import com.miratia.huarongdao.entity.Icon;
import com.miratia.huarongdao.utils.BgmUtil;
import com.quaronia.puzzle.games.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Every test builds its screens from the application context, and tests share it, so setUp and
 * tearDown reset the global property and music status around each test.
 */
@RunWith(RobolectricTestRunner.class)
public class HuarongRoadTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every controller built through start(), plus any built by hand, goes here so tearDown can
     * destroy it.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    /** Host set-up: GameActivity reads the screen size through Activity.getDisplay(). */
    @Before
    public void setUp() {
        System.setProperty("robolectric.createActivityContexts", "true");
        // Every test starts with the music status closed; the settings and exit tests rely on
        // this.
        BgmUtil.setBgmStatus(BgmUtil.STATUS_BGM_CLOSE);
    }

    /** The GameActivity timer runs on AsyncTask's serial executor: every activity is destroyed. */
    @After
    public void tearDown() {
        for (ActivityController<?> c : started) c.destroy();
        System.clearProperty("robolectric.createActivityContexts");
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent, Bundle state) {
        // Checks that the intent targets the expected class, so wrong navigation fails here rather
        // than building the wrong screen.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        // setup(state) hands the bundle to the activity as its saved instance state, which is how
        // game() restores a chosen board.
        T a = state == null ? c.setup().get() : c.setup(state).get();
        started.add(c);
        idle();
        return a;
    }

    /** The home screen, opened as a user does: the launcher's Huarong road button. */
    private HuarongRoadHomeActivity home() {
        MainActivity launcher = start(MainActivity.class,
                new Intent(app, MainActivity.class), null);
        // The click only records the started intent; next() then pops it to build the home screen.
        launcher.findViewById(com.quaronia.puzzle.games.R.id.btn_huarong).performClick();
        return start(HuarongRoadHomeActivity.class, next(launcher), null);
    }

    private static Intent next(Activity a) {
        // Pops the next recorded intent, or returns null, which makes start() fail with a
        // NullPointerException on getComponent().
        return shadowOf(a).getNextStartedActivity();
    }

    /** A game from the home's "start game" button, restored from {@code board} when given. */
    private GameActivity game(Integer... board) {
        HuarongRoadHomeActivity home = home();
        home.findViewById(R.id.but_start_game).performClick();
        Bundle state = null;
        // Only a non-empty board replaces the random deal. Example: 0,1,2,3,8,4,6,7,5 has its
        // blank 8 at index 4, so blankPositions holds [4].
        if (board.length > 0) {
            state = new Bundle();
            state.putIntegerArrayList("mNumberArrayList", new ArrayList<>(Arrays.asList(board)));
            state.putIntegerArrayList("blankPositions", new ArrayList<>(List.of(blank(board))));
        }
        return start(GameActivity.class, next(home), state);
    }

    private static int blank(Integer[] board) {
        // The blank is the largest value, length-1; for example 8 on a 3x3 board.
        return Arrays.asList(board).indexOf(board.length - 1);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MyGridView grid(Activity a) {
        return a.findViewById(R.id.grid_photo);
    }

    /** The numbers shown, read from the tiles' drawables; the blank is n*n-1. */
    private static Integer[] board(Activity a) {
        ListAdapter adapter = grid(a).getAdapter();
        Integer[] b = new Integer[adapter.getCount()];
        for (int i = 0; i < b.length; i++) {
            int id = ((Icon) adapter.getItem(i)).getiId();
            // A tile's number is its drawable's index in ArrayIcon.icons, and the blank drawable
            // maps to n*n-1. An unknown drawable fails through indexOf.
            b[i] = id == R.drawable.blank ? b.length - 1 : indexOf(ArrayIcon.icons, id);
        }
        return b;
    }

    private static int indexOf(int[] ids, int id) {
        for (int i = 0; i < ids.length; i++) if (ids[i] == id) return i;
        throw new AssertionError("unknown tile " + id);
    }

    private static void tap(Activity a, int position) {
        MyGridView grid = grid(a);
        // Passes the position both as the item position and as its id.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Idles the main looper until the text shows, or fails after a few seconds. */
    private static void waitForText(Activity a, int id, String expected) throws InterruptedException {
        // Polls up to 50 × 100 ms = 5 s: the sleep lets real time pass for the timer, and idle
        // delivers its posted updates.
        for (int i = 0; i < 50 && !expected.equals(text(a, id)); i++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals(expected, text(a, id));
    }

    private Intent nextService() {
        return shadowOf(app).getNextStartedService();
    }

    private static void assertIcon(int expected, ImageView v) {
        // Compares constant states because getDrawable returns a new instance for the same
        // resource.
        assertEquals(v.getContext().getDrawable(expected).getConstantState(), v.getDrawable().getConstantState());
    }

    @Test
    public void homeStartsEachSizeAndStartGameStartsThree() {
        HuarongRoadHomeActivity home = home();
        // Each pair is {button id, expected rankType}; the plain start-game button also asks for
        // 3. Only the 4x4 intent is launched afterwards.
        int[][] buttons = {{R.id.rt_3x3, 3}, {R.id.rt_4x4, 4}, {R.id.rt_5x5, 5}, {R.id.but_start_game, 3}};
        Intent four = null;
        for (int[] b : buttons) {
            home.findViewById(b[0]).performClick();
            Intent intent = next(home);
            assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(b[1], intent.getIntExtra("rankType", 0));
            if (b[1] == 4) four = intent;
        }
        GameActivity game = start(GameActivity.class, four, null);
        assertEquals(16, grid(game).getChildCount());
        List<Integer> sorted = new ArrayList<>(Arrays.asList(board(game)));
        sorted.sort(null);
        assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15), sorted);
        assertEquals("STEPS\n0", text(game, R.id.tv_step_counter));
    }

    @Test
    public void tileNextToTheBlankMovesAndCountsAStep() {
        // The blank is in the middle at index 4. Corner 0 is not next to it, so nothing changes.
        // Tile 5 is right of it, so the 4 there moves to index 4 and the step count rises to 1.
        GameActivity game = game(0, 1, 2, 3, 8, 4, 6, 7, 5);
        tap(game, 0); // corner, not next to the blank in the middle
        assertEquals(Arrays.asList(0, 1, 2, 3, 8, 4, 6, 7, 5), Arrays.asList(board(game)));
        assertEquals("STEPS\n0", text(game, R.id.tv_step_counter));
        tap(game, 5);
        assertEquals(Arrays.asList(0, 1, 2, 3, 4, 8, 6, 7, 5), Arrays.asList(board(game)));
        assertEquals("STEPS\n1", text(game, R.id.tv_step_counter));
    }

    @Test
    public void solvingStopsTheClockAndTheDialogDealsANewBoard() throws Exception {
        // One move from solved: tapping index 8 moves 7 into index 7 and the blank to index 8,
        // which gives the ordered board.
        GameActivity game = game(0, 1, 2, 3, 4, 5, 6, 8, 7);
        assertNull(ShadowDialog.getLatestDialog());
        tap(game, 8);
        idle(); // a tick posted before the win still shows
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The clock reading is kept, and after 1.3 s of real time plus an idle it must be
        // unchanged, which shows the win stopped the timer.
        String shown = text(game, R.id.tv_time_counter);
        assertEquals("Steps:1", ((TextView) dialog.findViewById(R.id.dialog_tv_step)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.dialog_tv_time)).getText().toString().matches("Time:\\d+s"));
        Thread.sleep(1300);
        idle();
        assertEquals(shown, text(game, R.id.tv_time_counter));

        // Start-again must close the dialog, reset the steps, deal a new 3x3 board and restart the
        // clock from zero.
        dialog.findViewById(R.id.dialog_but_startAgain).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("STEPS\n0", text(game, R.id.tv_step_counter));
        assertEquals(9, board(game).length);
        waitForText(game, R.id.tv_time_counter, "TIME\n1s");
    }

    @Test
    public void undoTakesBackTheLastMoveFirst() {
        GameActivity game = game(0, 1, 2, 3, 8, 4, 6, 7, 5);
        // After tapping 5, the blank is at 5; tile 2 is above it, so the blank ends at 2. Undo
        // must reverse the second move first.
        tap(game, 5);
        tap(game, 2);
        assertEquals(Arrays.asList(0, 1, 8, 3, 4, 2, 6, 7, 5), Arrays.asList(board(game)));
        game.findViewById(R.id.ibut_goBack).performClick();
        assertEquals(Arrays.asList(0, 1, 2, 3, 4, 8, 6, 7, 5), Arrays.asList(board(game)));
        assertEquals("STEPS\n1", text(game, R.id.tv_step_counter));
        game.findViewById(R.id.ibut_goBack).performClick();
        // The third press has nothing left to undo and must leave the dealt board and zero steps.
        game.findViewById(R.id.ibut_goBack).performClick(); // nothing left to undo
        assertEquals(Arrays.asList(0, 1, 2, 3, 8, 4, 6, 7, 5), Arrays.asList(board(game)));
        assertEquals("STEPS\n0", text(game, R.id.tv_step_counter));
    }

    @Test
    public void restartDealsANewBoardAndResetsStepsAndClock() throws Exception {
        GameActivity game = game(0, 1, 2, 3, 8, 4, 6, 7, 5);
        tap(game, 5);
        ListAdapter before = grid(game).getAdapter();
        game.findViewById(R.id.ibut_restart).performClick();
        // A reference comparison: restart must install a new adapter, not refill the old one.
        assertTrue(before != grid(game).getAdapter());
        assertEquals("STEPS\n0", text(game, R.id.tv_step_counter));
        waitForText(game, R.id.tv_time_counter, "TIME\n0s");
    }

    @Test
    public void exitLeavesTheGame() {
        GameActivity game = game();
        game.findViewById(R.id.ibut_exit).performClick();
        assertTrue(game.isFinishing());
    }

    @Test
    public void musicButtonSwitchesTheServiceAndTheIcon() {
        GameActivity game = game();
        // The first service intent comes from opening the game and carries 0. Each music tap then
        // alternates 1 and 0 and swaps the icon to match.
        assertEquals(0, nextService().getIntExtra("switchStatus", -1)); // music opens with the game
        ImageView music = game.findViewById(R.id.iv_music);
        music.performClick();
        Intent off = nextService();
        assertEquals(BgmIntentService.ACTION_MUSIC, off.getAction());
        assertEquals(1, off.getIntExtra("switchStatus", -1));
        assertIcon(R.drawable.close_music_icon, music);
        music.performClick();
        assertEquals(0, nextService().getIntExtra("switchStatus", -1));
        assertIcon(R.drawable.voice_huarong_icon, music);
    }

    @Test
    public void clockTicksEverySecond() throws Exception {
        GameActivity game = game();
        waitForText(game, R.id.tv_time_counter, "TIME\n0s");
        waitForText(game, R.id.tv_time_counter, "TIME\n1s");
    }

    @Test
    public void idleBoardHintsATileNextToTheBlank() throws Exception {
        GameActivity game = game(0, 1, 2, 3, 4, 5, 8, 6, 7);
        MyGridView grid = grid(game);
        // the tile is picked at random: several hints, each above or right of the blank at 6
        for (int round = 0; round < 6; round++) {
            // Clearing animations first keeps the previous round's hint from counting again.
            for (int p = 0; p < grid.getChildCount(); p++) grid.getChildAt(p).clearAnimation();
            // Moving the looper clock 6 s forward triggers the idle hint. The loop then polls up
            // to 3 s for a tile carrying an animation and keeps the last one found.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            int hinted = -1;
            for (int i = 0; i < 30 && hinted < 0; i++) {
                Thread.sleep(100);
                idle();
                for (int p = 0; p < grid.getChildCount(); p++) if (grid.getChildAt(p).getAnimation() != null) hinted = p;
            }
            assertTrue("hinted " + hinted, hinted == 3 || hinted == 7);
        }
    }

    @Test
    public void recreatedGameKeepsItsBoardStepsClockAndUndo() throws Exception {
        HuarongRoadHomeActivity home = home();
        home.findViewById(R.id.rt_4x4).performClick();
        ActivityController<GameActivity> c = Robolectric.buildActivity(GameActivity.class, next(home)).setup();
        started.add(c);
        idle();
        Integer[] dealt = board(c.get());
        int blank = blank(dealt);
        // Picks the tile above the blank, or below it when the blank is in the top row. Example:
        // blank at 2 gives tile 6, and tapping the blank's old index moves that tile straight
        // back.
        int tile = blank >= 4 ? blank - 4 : blank + 4;
        tap(c.get(), tile);
        Integer[] moved = board(c.get());
        tap(c.get(), blank); // the same tile back: a second move
        // After two moves the board equals the deal again. Waiting for 2 s makes the restored
        // clock check meaningful.
        waitForText(c.get(), R.id.tv_time_counter, "TIME\n2s");

        // recreate() saves and restores state, so the board, steps, clock and undo history must
        // all survive it. One undo must bring back the board after the first move.
        c.recreate();
        idle();
        assertEquals(Arrays.asList(dealt), Arrays.asList(board(c.get())));
        assertEquals("STEPS\n2", text(c.get(), R.id.tv_step_counter));
        // Strips every non-digit, leaving the seconds shown.
        int clock = Integer.parseInt(text(c.get(), R.id.tv_time_counter).replaceAll("\\D", ""));
        assertTrue("clock " + clock, clock >= 2);
        c.get().findViewById(R.id.ibut_goBack).performClick();
        assertEquals(Arrays.asList(moved), Arrays.asList(board(c.get())));
        assertEquals("STEPS\n1", text(c.get(), R.id.tv_step_counter));
    }

    @Test
    public void musicSettingsApplyAtOnce() {
        HuarongRoadHomeActivity home = home();
        home.findViewById(R.id.but_set_bgm).performClick();
        BgmActivity bgm = start(BgmActivity.class, next(home), null);
        // The closed option is checked because setUp closed the music. Clearing the recorded
        // services makes the next intent the one that the radio button starts.
        assertTrue(((RadioButton) bgm.findViewById(R.id.rbut_closeBgm)).isChecked());
        shadowOf(app).clearStartedServices();

        bgm.findViewById(R.id.rbut_openBgm).performClick();
        assertEquals("打开背景音乐", ShadowToast.getTextOfLatestToast());
        assertEquals(0, nextService().getIntExtra("switchStatus", -1));
        // Opening through settings must also set the shared music status, not just start the
        // service.
        assertTrue(BgmUtil.BgmPlaying());
        bgm.findViewById(R.id.rbut_closeBgm).performClick();
        assertEquals("关闭背景音乐", ShadowToast.getTextOfLatestToast());
        assertEquals(1, nextService().getIntExtra("switchStatus", -1));
        bgm.findViewById(R.id.but_submit).performClick();
        // Submit only has to close the settings screen; the choices already took effect on each
        // radio click.
        assertTrue(bgm.isFinishing());
    }

    @Test
    public void musicServicePlaysLoopsStopsAndPauses() throws Exception {
        // Every data source gets a 1000 ms duration with no preparation delay. The static
        // mediaPlayer is reset to null so the service builds a new player.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Field field = BgmIntentService.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        field.set(null, null);
        Intent intent = new Intent(app, BgmIntentService.class).setAction(BgmIntentService.ACTION_MUSIC);
        BgmIntentService service = Robolectric.buildIntentService(BgmIntentService.class, intent).create().get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        // switchStatus 0 plays and loops, 2 pauses at the current position, and 1 stops. The 500
        // ms looper advance moves playback to 500, which the pause must keep and the stop must
        // reset to 0.
        service.onHandleIntent(new Intent(intent).putExtra("switchStatus", 0));
        MediaPlayer player = (MediaPlayer) field.get(null);
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        service.onHandleIntent(new Intent(intent).putExtra("switchStatus", 2));
        assertFalse(player.isPlaying());
        assertEquals(500, player.getCurrentPosition()); // paused where it was
        service.onHandleIntent(new Intent(intent).putExtra("switchStatus", 0));
        assertTrue(player.isPlaying());
        service.onHandleIntent(new Intent(intent).putExtra("switchStatus", 1));
        idle();
        assertFalse(player.isPlaying());
        assertEquals(0, player.getCurrentPosition()); // stopped: back to the start
    }

    @Test
    public void rankingListShowsEachSizeFastestFirst() {
        // Opens the game's own database at version 1, inserts two users, and inserts four runs:
        // three 3x3 runs and one 4x4 run.
        SQLiteDatabase db = new MySQLiteOpenHelper(app, "huarongdao.db", null, 1).getWritableDatabase();
        db.execSQL("insert into user(userid, account) values (1, 'alice'), (2, 'bob')");
        Object[][] runs = {{1, 3, 10, 1700000002000L}, {2, 3, 9, 1700000003000L},
                {2, 3, 10, 1700000001000L}, {1, 4, 50, 1700000000000L}};
        for (Object[] r : runs) {
            ContentValues v = new ContentValues();
            v.put("userid", (Integer) r[0]);
            v.put("rank_type", (Integer) r[1]);
            v.put("time_spent", (Integer) r[2]);
            v.put("date", (Long) r[3]);
            db.insert("ranking_list", null, v);
        }
        HuarongRoadHomeActivity home = home();
        home.findViewById(R.id.but_rank_list).performClick();
        RankingListActivity list = start(RankingListActivity.class, next(home), null);
        // Rows run by time_spent ascending. For the two 10-second runs, userid 2's row, whose date
        // value is smaller, comes before userid 1's. The 5x5 list must be empty.
        assertRows(list, "3x3华容道排行榜", "bob 9", "bob 10", "alice 10");

        list.findViewById(R.id.rbut_4x4).performClick();
        idle();
        assertRows(list, "4x4华容道排行榜", "alice 50");
        list.findViewById(R.id.rbut_5x5).performClick();
        idle();
        assertRows(list, "5x5华容道排行榜");
    }

    private static void assertRows(Activity a, String title, String... rows) {
        assertEquals(title, text(a, R.id.ranking_list_title));
        ListView lv = a.findViewById(R.id.ranking_list_view);
        // The row count must match exactly, so an extra row fails even when the listed ones are
        // right.
        assertEquals(rows.length, lv.getAdapter().getCount());
        for (int i = 0; i < rows.length; i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            assertEquals(rows[i], text(row, R.id.list_item_ranking_tv_account) + " "
                    + text(row, R.id.list_item_ranking_tv_time_spent));
            assertTrue(text(row, R.id.list_item_ranking_tv_date).startsWith("2023年11月"));
            ImageView badge = row.findViewById(R.id.list_item_ranking_img);
            // The badge in row i must use ArrayIcon.icons[i], which ties each rank position to a
            // tile picture.
            assertIcon(ArrayIcon.icons[i], badge);
        }
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void rankScreenStartsAGameOfThePickedSize() {
        HuarongRoadHomeActivity home = home();
        home.findViewById(R.id.but_set_rank).performClick();
        RankActivity rank = start(RankActivity.class, next(home), null);
        // Picking rank 5 and submitting must start a 5x5 game and close the rank screen.
        rank.findViewById(R.id.rbut_rank5).performClick();
        rank.findViewById(R.id.but_rank_submit).performClick();
        Intent intent = next(rank);
        assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(5, intent.getIntExtra("rankType", 0));
        assertTrue(rank.isFinishing());
    }

    @Test
    public void exitClosesPlayingMusic() {
        HuarongRoadHomeActivity home = home();
        shadowOf(app).clearStartedServices();
        // With music closed, exit must start no service and still finish the home screen.
        home.findViewById(R.id.but_exit).performClick();
        assertNull(nextService()); // not playing: nothing to close
        assertTrue(home.isFinishing());

        // The home screen is already finishing, but a second click still runs. With the status
        // open, exit must send switchStatus 1 and mark the music as not playing.
        BgmUtil.setBgmStatus(BgmUtil.STATUS_BGM_OPEN);
        home.findViewById(R.id.but_exit).performClick();
        assertEquals(1, nextService().getIntExtra("switchStatus", -1));
        assertFalse(BgmUtil.BgmPlaying());
    }
}
