/*
 * Plays the jigsaw end to end under Robolectric, from the launcher's button through the Discover
 * list, ready screen, board, success screen and the Mine lists. A ContentServer over
 * stubs/pictures is started for each test and its launcher URL is put in the jigsaw.server
 * property. setUp empties SaveBeansCollector's lists and calls MusicUtils.releaseAllPlayer, since
 * both hold static state that outlives a test. Helpers read private fields by reflection and poll
 * the main looper with waitFor for work that finishes on other threads. Every activity started
 * through next is kept in screens so that leave and recreate can drive its lifecycle. The last
 * tests call Request and SaveBeansCollector directly.
 */
package com.renleria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quaronia.puzzle.games.MainActivity;
import com.renleria.activity.HomeActivity;
import com.renleria.activity.JigsawActivity;
import com.renleria.activity.ReadyActivity;
import com.renleria.activity.SettingActivity;
import com.renleria.activity.SuccessActivity;
import com.renleria.fragments.CompletedFragment;
import com.renleria.fragments.DiscoverFragment;
import com.renleria.fragments.InProgressFragment;
import com.renleria.utils.ActivityCollector;
import com.renleria.utils.MusicUtils;
import com.renleria.utils.PreviewDefaultDrawable;
import com.renleria.utils.SaveBean;
import com.renleria.utils.SaveBeansCollector;
import com.renleria.view.DiscoverDialogFragment;
import com.renleria.view.DiscoverItemView;
import com.renleria.view.HookView;
import com.renleria.view.InProgressDialogFragment;
import com.renleria.view.ImgDivideView;
import com.renleria.view.MoveView;
import com.renleria.view.MoveViewContainer;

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

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import contentstub.ContentServer;

/** The jigsaw, started from the launcher's button, against the stand-in content server. */
@RunWith(RobolectricTestRunner.class)
public class JigsawTest {
    /**
     * Started for each test in setUp and closed in tearDown.
     */
    private ContentServer server;
    /**
     * Maps each activity built by next to its controller, so leave and recreate can reach it; the
     * launcher is built directly and is not in this map.
     */
    private final java.util.Map<Activity, ActivityController<?>> screens = new java.util.HashMap<>();

    @Before
    public void setUp() throws Exception {
        // Robolectric's MediaPlayer needs media info for a data source before it can prepare; this
        // gives every source a length of 1000 ms and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        server = ContentServer.start(new File("stubs/pictures"));
        System.setProperty("jigsaw.server", server.launcherUrl());
        // the game keeps its lists in static fields, which outlive one test
        SaveBeansCollector.getUnFinishBeans().clear();
        SaveBeansCollector.getFinishBeans().clear();
        SaveBeansCollector.getDownloadBeans().clear();
        MusicUtils.releaseAllPlayer(null);
    }

    @After
    public void tearDown() {
        // The property is cleared before the server closes, so no later test in this JVM reads
        // this server's address.
        System.clearProperty("jigsaw.server");
        server.close();
    }

    // ---- helpers ------------------------------------------------------------------------------

    static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // Runs up to 400 rounds, each advancing the main looper by 20 ms of virtual time and then
        // sleeping 20 ms of real time, so background threads can finish and post their results. It
        // fails with the given label after roughly 8 s of real sleep.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out: " + what);
    }

    /**
     * Reads a private field by name, looking first on the target's own class. A Class target reads
     * a static field, with a null receiver; any other object reads an instance field.
     */
    @SuppressWarnings("unchecked")
    static <T> T get(Object target, String name) {
        try {
            Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
            while (true) {
                try {
                    Field f = c.getDeclaredField(name);
                    f.setAccessible(true);
                    return (T) f.get(target instanceof Class ? null : target);
                } catch (NoSuchFieldException e) {
                    // Walks up the superclasses until the field is found. Past Object,
                    // getSuperclass gives null and the next getDeclaredField throws a
                    // NullPointerException, which the outer catch wraps in a RuntimeException.
                    c = c.getSuperclass();
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        // Returns the first fragment of the type held by the activity's support manager; fragments
        // in child managers are not searched.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static RecyclerView list(Fragment f) {
        // The Discover, in-progress and completed fragments are all read through this one id
        // inside the fragment's root view.
        return f.getView().findViewById(R.id.recycler_view);
    }

    static View item(RecyclerView rv, int position) throws InterruptedException {
        // Holders exist only after a layout pass binds them, so this polls the looper until the
        // position has one.
        waitFor("item " + position, () -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    <A extends Activity> A next(Activity from, Class<A> type) throws InterruptedException {
        // Waits for a started activity and builds it with setup. The one-slot array lets the
        // lambda keep the intent it took; the first intent found must be for the requested type,
        // or the assertion fails.
        Intent[] started = new Intent[1];
        waitFor("start of " + type.getSimpleName(), () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        ActivityController<A> controller = Robolectric.buildActivity(type, started[0]).setup();
        screens.put(controller.get(), controller);
        return controller.get();
    }

    /** The user leaves the screen (back or home): pause, stop, destroy. */
    void leave(Activity a) {
        // The saving test checks saved state right after this call, so whatever the screen stores
        // on leaving must be done by the end of destroy and the looper idle.
        screens.get(a).pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The launcher's Jigsaw button, as a user taps it; the Discover list has loaded. */
    HomeActivity home() throws InterruptedException {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        launcher.findViewById(com.quaronia.puzzle.games.R.id.btn_jigsaw).performClick();
        HomeActivity home = next(launcher, HomeActivity.class);
        RecyclerView discover = list(fragment(home, DiscoverFragment.class));
        // The list counts as loaded once the adapter holds three items, the three pictures
        // (forest, lake and sunrise) the other tests expect.
        waitFor("discover list", () -> discover.getAdapter().getItemCount() == 3);
        return home;
    }

    /** Discover: tap a picture (the first unless said), wait for its download, then the ready screen. */
    ReadyActivity ready(HomeActivity home, int position) throws InterruptedException {
        item(list(fragment(home, DiscoverFragment.class)), position).findViewById(R.id.iv_show_img).performClick();
        return next(home, ReadyActivity.class);
    }

    /** Discover: tap the first picture, wait for its download, then the ready screen. */
    ReadyActivity ready(HomeActivity home) throws InterruptedException {
        item(list(fragment(home, DiscoverFragment.class)), 0).findViewById(R.id.iv_show_img).performClick();
        return next(home, ReadyActivity.class);
    }

    /** The ready screen's grid choice (0: 16, 1: 36, 2: 64 pieces) and Start. */
    JigsawActivity play(ReadyActivity ready, int choice) throws InterruptedException {
        // The choice indexes this array, so only 0 to 2 are accepted; 3 throws
        // ArrayIndexOutOfBoundsException.
        int[] items = {R.id.st_item1, R.id.st_item2, R.id.st_item3};
        ready.findViewById(items[choice]).performClick();
        ready.findViewById(R.id.tv_start).performClick();
        JigsawActivity jigsaw = next(ready, JigsawActivity.class);
        MoveViewContainer c = jigsaw.findViewById(R.id.container);
        // Each round draws the whole window into a scratch bitmap and then reads the container's
        // private coordinates list. The board counts as ready once that list holds cells.
        waitFor("board", () -> {
            View root = jigsaw.getWindow().getDecorView();
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            return !((List<?>) get(c, "coordinates")).isEmpty();
        });
        return jigsaw;
    }

    static MotionEvent touch(int action, float rawX, float rawY) {
        // Down time, event time and meta state are 0. The given coordinates become the event's x
        // and y, and they equal its raw coordinates while no offset has been applied.
        return MotionEvent.obtain(0, 0, action, rawX, rawY, 0);
    }

    /** Drags the tray's piece at position out and lets it go with its top left at (left, top). */
    static void drag(JigsawActivity a, int position, float left, float top) throws InterruptedException {
        MoveViewContainer c = a.findViewById(R.id.container);
        RecyclerView tray = get(c, "recyclerView");
        View img = item(tray, position).findViewById(R.id.img);
        // The bar heights are added to the drop y so that top is measured from the board's top
        // rather than the screen's top.
        int bars = ActivityCollector.getStatusBarHeight(a) + a.titleBarHeight();
        // The finger goes down at (100, 600), moves 60 px up, and then moves to the drop point.
        // The 90 px added to left and top is the finger's offset from the piece's top left that
        // this drag assumes. For example, left 0 and top 200 with 150 px of bars puts the up event
        // at (90, 440).
        float x0 = 100, y0 = 600;
        float x2 = left + 90, y2 = top + 90 + bars;
        for (MotionEvent e : new MotionEvent[]{touch(MotionEvent.ACTION_DOWN, x0, y0),
                touch(MotionEvent.ACTION_MOVE, x0, y0 - 60), touch(MotionEvent.ACTION_MOVE, x2, y2),
                touch(MotionEvent.ACTION_UP, x2, y2)}) {
            // Each event goes first to the container's intercept check and then to the tray image,
            // the order in which a parent sees an event before its child.
            c.onInterceptTouchEvent(e);
            img.dispatchTouchEvent(e);
        }
        // Idles so that work posted by the drop has run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static float[] cell(JigsawActivity a, int index) {
        // Cells are kept in piece order: entry i holds the x and then y of the top left of the
        // cell that piece i belongs on.
        List<float[]> coordinates = get(a.findViewById(R.id.container), "coordinates");
        return coordinates.get(index);
    }

    static int trayPiece(JigsawActivity a, int position) {
        MoveViewContainer c = a.findViewById(R.id.container);
        // Reads the piece's own index, which also names its home cell in coordinates, from the
        // container's private result list; position 0 is the tray's first piece.
        List<com.renleria.utils.ImgPiece> tray = get(c, "result");
        return tray.get(position).index;
    }

    static int count(MoveViewContainer c, Class<?> type) {
        int n = 0;
        // Counts only direct children of the container, and subclasses of the type count too.
        for (int i = 0; i < c.getChildCount(); i++) if (type.isInstance(c.getChildAt(i))) n++;
        return n;
    }

    // ---- jobs -----------------------------------------------------------------------------------

    @Test
    public void discoverListsTheServersPicturesWithPreviewsAndDownloadsTheTappedOne() throws Exception {
        HomeActivity home = home();
        TextView title = home.findViewById(R.id.tv_navigate_type);
        assertEquals("Discover", title.getText().toString());
        // each preview zip is fetched and unpacked to res/preview/<zip name>/<name>.png
        File previews = new File(home.getExternalFilesDir(null), "res/preview");
        // Previews arrive in the background, so this waits until the unpacked file of each of the
        // three zips exists.
        waitFor("previews", () -> new File(previews, "forest/forest.png").isFile()
                && new File(previews, "lake/lake.png").isFile() && new File(previews, "sunrise/sunrise.png").isFile());

        item(list(fragment(home, DiscoverFragment.class)), 0).findViewById(R.id.iv_show_img).performClick();
        // Taken right after the tap, the latest dialog is the download's, and it must be showing
        // before the ready screen starts.
        Dialog downloading = ShadowDialog.getLatestDialog();
        assertTrue(downloading.isShowing());
        ReadyActivity ready = next(home, ReadyActivity.class);
        waitFor("dialog closed", () -> !downloading.isShowing());
        Bitmap picture = SaveBeansCollector.getDownloadBeans().get(0).getSource();
        // 320 px is the width of the first listed picture. The ready screen's background holds
        // that very Bitmap object, which assertSame checks by identity.
        assertEquals(320, picture.getWidth());
        assertSame(picture, ((BitmapDrawable) ready.findViewById(R.id.idv_picture).getBackground()).getBitmap());

        // the preview shows in place of the placeholder
        View shown = item(list(fragment(home, DiscoverFragment.class)), 0).findViewById(R.id.iv_show_img);
        waitFor("preview shown", () -> ((android.widget.ImageView) shown).getDrawable() != null
                && !(((android.widget.ImageView) shown).getDrawable() instanceof PreviewDefaultDrawable));

        // pull-to-refresh: the spinner goes off again and the list stays
        SwipeRefreshLayout swipe = fragment(home, DiscoverFragment.class).getView().findViewById(R.id.swipe_refresh_layout);
        // The spinner from the first load must go off first. setRefreshing(true) does not call the
        // listener, so the refresh is started through the private mListener field.
        waitFor("first spinner off", () -> !swipe.isRefreshing());
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) get(swipe, "mListener")).onRefresh();
        waitFor("spinner off after refresh", () -> !swipe.isRefreshing());
        // A refresh keeps the same three items rather than adding to them.
        assertEquals(3, list(fragment(home, DiscoverFragment.class)).getAdapter().getItemCount());
    }

    @Test
    public void readyScreenChoosesTheGridAndThePuzzleSnapsAPieceOnItsOwnCellOnly() throws Exception {
        JigsawActivity a = play(ready(home()), 0);
        MoveViewContainer c = a.findViewById(R.id.container);
        RecyclerView tray = get(c, "recyclerView");
        // Choice 0 gives a 4 x 4 grid, so 16 pieces start in the tray.
        assertEquals(16, tray.getAdapter().getItemCount());

        // the first-run guide shows until tapped
        View guide = a.findViewById(R.id.instructor_cl);
        assertEquals(View.VISIBLE, guide.getVisibility());
        assertNotNull(a.findViewById(R.id.finger_iv).getAnimation());
        guide.performClick();
        assertEquals(View.GONE, guide.getVisibility());

        int index = trayPiece(a, 0);
        // (index + 1) % 16 always picks a cell that is not the piece's own, wrapping 15 round to
        // 0.
        float[] wrong = cell(a, (index + 1) % 16);
        drag(a, 0, wrong[0], wrong[1]);
        // The dropped piece leaves the tray, which goes from 16 to 15, but it stays movable and
        // gets no check mark.
        assertEquals(15, tray.getAdapter().getItemCount());
        // A loose piece is the last child, drawn on top of the board.
        MoveView loose = (MoveView) c.getChildAt(c.getChildCount() - 1);
        assertTrue(loose.isCanMove());
        assertEquals(0, count(c, HookView.class));

        int index2 = trayPiece(a, 0);
        float[] own = cell(a, index2);
        // A miss of 10 px on each axis still snaps, and the piece is then set to the cell's exact
        // top left.
        drag(a, 0, own[0] + 10, own[1] + 10);
        assertEquals(1, count(c, HookView.class));
        // leftPieces counts pieces not yet in place: 16 minus the one snapped piece, because the
        // loose piece still counts.
        assertEquals(15, (int) get(c, "leftPieces"));
        // A snapped piece becomes child 0, drawn beneath any loose pieces.
        MoveView snapped = (MoveView) c.getChildAt(0);
        assertEquals(index2, snapped.getPiece().index);
        assertFalse(snapped.isCanMove());
        assertEquals((int) own[0], snapped.getLeft());
        assertEquals((int) own[1], snapped.getTop());
        // music and the snap's and the drop's sounds play (settings on by default)
        assertTrue(((MediaPlayer) get(MusicUtils.class, "playerBGM")).isPlaying());
        assertTrue(((MediaPlayer) get(MusicUtils.class, "playerRight")).isPlaying());
        MediaPlayer up = get(MusicUtils.class, "playerUP");
        // The short drop sound may have ended already, so a completed state also counts as played.
        assertTrue(up.isPlaying() || shadowOf(up).getState() == ShadowMediaPlayer.State.PLAYBACK_COMPLETED);
    }

    @Test
    public void hintPlacesATrayPieceAndRemovesEveryCheckMarkLeftOnTop() throws Exception {
        JigsawActivity a = play(ready(home()), 0);
        MoveViewContainer c = a.findViewById(R.id.container);
        // Two pieces are snapped onto their own cells, each leaving a check mark.
        for (int i = 0; i < 2; i++) {
            float[] own = cell(a, trayPiece(a, 0));
            drag(a, 0, own[0], own[1]);
        }
        assertEquals(2, count(c, HookView.class));
        int next = trayPiece(a, 0);
        a.findViewById(R.id.hint).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the two old marks are gone, the hinted piece has its own
        assertEquals(1, count(c, HookView.class));
        // 16 minus two snapped pieces minus the hinted one leaves 13, both in leftPieces and in
        // the tray.
        assertEquals(13, (int) get(c, "leftPieces"));
        assertEquals(13, ((RecyclerView) get(c, "recyclerView")).getAdapter().getItemCount());
        MoveView hinted = (MoveView) c.getChildAt(0);
        assertEquals(next, hinted.getPiece().index);
        assertFalse(hinted.isCanMove());
        assertEquals((int) cell(a, next)[0], hinted.getLeft());
        assertEquals((int) cell(a, next)[1], hinted.getTop());

        // the original picture shows over the board, and hides again
        View original = a.findViewById(R.id.cl_view_original_img);
        assertEquals(View.INVISIBLE, original.getVisibility());
        // The check button shows the original picture and hides the hint button; a second tap
        // undoes both.
        a.findViewById(R.id.check).performClick();
        assertEquals(View.VISIBLE, original.getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.hint).getVisibility());
        assertSame(SaveBeansCollector.getDownloadBeans().get(0).getSource(),
                ((BitmapDrawable) ((android.widget.ImageView) a.findViewById(R.id.iv_view_original_img)).getDrawable()).getBitmap());
        a.findViewById(R.id.check).performClick();
        assertEquals(View.INVISIBLE, original.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.hint).getVisibility());
    }

    @Test
    public void leavingSavesThePuzzleWhichContinuesAndLoadsAgainAfterARestart() throws Exception {
        HomeActivity home = home();
        JigsawActivity a = play(ready(home), 0);
        float[] own = cell(a, trayPiece(a, 0));
        drag(a, 0, own[0], own[1]);
        // The second piece goes 30 px right of and 30 px above cell 15; the checks after reloading
        // expect it to be saved as movable.
        float[] loose = cell(a, 15);
        drag(a, 0, loose[0] + 30, loose[1] - 30);
        leave(a);

        assertEquals(1, SaveBeansCollector.getUnFinishBeans().size());
        SaveBean saved = SaveBeansCollector.getUnFinishBeans().get(0);
        assertEquals("forest", saved.getName());
        // One placed piece out of 16 gives progress 1/16 = 0.0625, which the in-progress list
        // shows as 6%.
        assertEquals(1 / 16f, saved.getProgress(), 1e-6);
        // The saved puzzles are written to a file named jigsaw in the external jigsaw folder.
        assertTrue(new File(home.getExternalFilesDir("jigsaw"), "jigsaw").isFile());
        RecyclerView inProgress = list(fragment(home, InProgressFragment.class));
        assertEquals("6%", ((TextView) item(inProgress, 0).findViewById(R.id.tv_show_progress)).getText().toString());

        // a restart: new process state, the saved puzzles are read from the files
        leave(home);
        // Only the unfinished and download lists are emptied, so the home screen opened next must
        // read the saved puzzle back from its file.
        SaveBeansCollector.getUnFinishBeans().clear();
        SaveBeansCollector.getDownloadBeans().clear();
        HomeActivity again = home();
        assertEquals(1, SaveBeansCollector.getUnFinishBeans().size());
        SaveBean loaded = SaveBeansCollector.getUnFinishBeans().get(0);
        assertEquals(320, loaded.getSource().getWidth());
        // Two pieces were on the board, one snapped and one loose, and 14 remain in the tray; the
        // pieces get their bitmaps back after reading.
        assertEquals(2, loaded.getMoveBeanList().size());
        assertEquals(14, loaded.getRvData().size());
        assertNotNull(loaded.getRvData().get(0).bitmap);
        assertNotNull(loaded.getMoveBeanList().get(0).getPiece().bitmap);
        assertFalse(loaded.getMoveBeanList().get(0).isCanMove());
        assertTrue(loaded.getMoveBeanList().get(1).isCanMove());
        // The loose piece's x survives the save and the reload unchanged.
        assertEquals(saved.getMoveBeanList().get(1).getX(), loaded.getMoveBeanList().get(1).getX());

        // continue: the board comes back as it was left
        item(list(fragment(again, InProgressFragment.class)), 0).findViewById(R.id.iv_show_img).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_continue).performClick();
        JigsawActivity back = next(again, JigsawActivity.class);
        MoveViewContainer c = back.findViewById(R.id.container);
        assertEquals(2, count(c, MoveView.class));
        // leftPieces is 15 because only the snapped piece counts as placed.
        assertEquals(15, (int) get(c, "leftPieces"));
        assertEquals(14, ((RecyclerView) get(c, "recyclerView")).getAdapter().getItemCount());
    }

    @Test
    public void startNewOnAnInProgressPuzzlePlaysThatPictureInItsPlace() throws Exception {
        HomeActivity home = home();
        JigsawActivity a = play(ready(home), 0);
        // One hint places a piece, so there is an in-progress puzzle to start over.
        a.findViewById(R.id.hint).performClick();
        leave(a);
        leave(home);
        SaveBeansCollector.getUnFinishBeans().clear();
        SaveBeansCollector.getDownloadBeans().clear();

        HomeActivity again = home();
        Bitmap picture = SaveBeansCollector.getUnFinishBeans().get(0).getSource();
        item(list(fragment(again, InProgressFragment.class)), 0).findViewById(R.id.iv_show_img).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_startNew).performClick();
        ReadyActivity ready = next(again, ReadyActivity.class);
        // Choice 1 is a 6 x 6 grid. After leaving, the single entry has scale type 6 and progress
        // 0, so the new game took the old entry's place instead of adding a second.
        JigsawActivity fresh = play(ready, 1);
        MoveViewContainer c = fresh.findViewById(R.id.container);
        assertSame(picture, c.getSource());
        assertEquals(36, (int) get(c, "leftPieces"));
        leave(fresh);
        assertEquals(1, SaveBeansCollector.getUnFinishBeans().size());
        assertEquals(6, SaveBeansCollector.getUnFinishBeans().get(0).getScaleType());
        assertEquals(0f, SaveBeansCollector.getUnFinishBeans().get(0).getProgress(), 0);
    }

    @Test
    public void finishingOpensTheSuccessScreenAndTheCompletedListReplaysIt() throws Exception {
        HomeActivity home = home();
        JigsawActivity a = play(ready(home), 0);
        // Sixteen hints place all 16 pieces, which finishes the puzzle and starts the success
        // screen.
        for (int i = 0; i < 16; i++) a.findViewById(R.id.hint).performClick();
        SuccessActivity success = next(a, SuccessActivity.class);
        assertTrue(a.isFinishing());
        leave(a);
        // The success and ready screens both show SaveBeansCollector's jigsaw bitmap itself.
        assertSame(SaveBeansCollector.getBitmapJigsaw(),
                ((BitmapDrawable) success.findViewById(R.id.picture_iv).getBackground()).getBitmap());
        success.findViewById(R.id.restart_tv).performClick();
        ReadyActivity restart = next(success, ReadyActivity.class);
        assertSame(SaveBeansCollector.getBitmapJigsaw(),
                ((BitmapDrawable) restart.findViewById(R.id.idv_picture).getBackground()).getBitmap());
        leave(success);
        // A finished puzzle is in the finish list and nowhere in the unfinished one.
        assertEquals(0, SaveBeansCollector.getUnFinishBeans().size());
        assertEquals(1, SaveBeansCollector.getFinishBeans().size());

        // Mine: the toggle switches to the completed list, where a tap offers a replay
        home.findViewById(R.id.nv_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View toggle = home.findViewById(R.id.tbn_toggleBtn);
        // A press on the right quarter of the toggle switches it to the completed side.
        toggle.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, toggle.getWidth() * 3 / 4f, toggle.getHeight() / 2f));
        shadowOf(Looper.getMainLooper()).idle();
        // The toggle's private animator has a 10 ms duration.
        assertEquals(10, ((android.animation.ValueAnimator) get(toggle, "anim")).getDuration());
        assertTrue(fragment(home, InProgressFragment.class).isHidden());
        assertFalse(fragment(home, CompletedFragment.class).isHidden());
        item(list(fragment(home, CompletedFragment.class)), 0).findViewById(R.id.iv_show_img).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        ReadyActivity replay = next(home, ReadyActivity.class);
        assertSame(SaveBeansCollector.getFinishBeans().get(0).getSource(),
                ((BitmapDrawable) replay.findViewById(R.id.idv_picture).getBackground()).getBitmap());
        JigsawActivity again = play(replay, 0);
        assertEquals(16, (int) get(again.findViewById(R.id.container), "leftPieces"));
    }

    @Test
    public void deleteModeRemovesTheCheckedPuzzles() throws Exception {
        HomeActivity home = home();
        // Pictures 0 and 1 each get one hint and are left, giving two in-progress puzzles with
        // different names.
        for (int picture = 0; picture < 2; picture++) {
            JigsawActivity a = play(ready(home, picture), 0);
            a.findViewById(R.id.hint).performClick();
            leave(a);
        }
        assertEquals(2, SaveBeansCollector.getUnFinishBeans().size());
        home.findViewById(R.id.nv_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_delete).getVisibility());
        home.findViewById(R.id.iv_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_actionbar_delete).getVisibility());
        RecyclerView inProgress = list(fragment(home, InProgressFragment.class));
        View first = item(inProgress, 0);
        // In delete mode a tap on the picture marks the item, which the enabled status button
        // shows.
        first.findViewById(R.id.iv_show_img).performClick();
        assertTrue(first.findViewById(R.id.tv_deleteStatus_btn).isEnabled());
        // Entry 1 is left unmarked and must be the only entry remaining after the delete.
        String kept = SaveBeansCollector.getUnFinishBeans().get(1).getName();
        home.findViewById(R.id.tv_delete_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Delete Succeed", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(1, SaveBeansCollector.getUnFinishBeans().size());
        assertEquals(kept, SaveBeansCollector.getUnFinishBeans().get(0).getName());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_actionbar).getVisibility());
    }

    @Test
    public void settingsAreKeptAndSwitchTheMusicAndSoundsOff() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.iv_setting).performClick();
        SettingActivity settings = next(home, SettingActivity.class);
        SwitchCompat bgm = settings.findViewById(R.id.sw_bgm);
        SwitchCompat effect = settings.findViewById(R.id.sw_sound_effect);
        assertTrue(bgm.isChecked());
        assertTrue(effect.isChecked());
        bgm.performClick();
        effect.performClick();
        // Leaving and reopening the screen shows the switch states were stored, not merely changed
        // in the views.
        leave(settings);
        home.findViewById(R.id.iv_setting).performClick();
        SettingActivity reopened = next(home, SettingActivity.class);
        assertFalse(((SwitchCompat) reopened.findViewById(R.id.sw_bgm)).isChecked());
        assertFalse(((SwitchCompat) reopened.findViewById(R.id.sw_sound_effect)).isChecked());
        leave(reopened);

        JigsawActivity a = play(ready(home), 0);
        // With music off, no background player exists while the board is open.
        assertNull(get(MusicUtils.class, "playerBGM"));
        float[] own = cell(a, trayPiece(a, 0));
        drag(a, 0, own[0], own[1]);
        assertEquals(1, count(a.findViewById(R.id.container), HookView.class));
        // With sounds off, a snap creates neither sound player.
        assertNull(get(MusicUtils.class, "playerRight"));
        assertNull(get(MusicUtils.class, "playerUP"));
    }

    // ---- faults mended ----------------------------------------------------------------------

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aDownloadWithNoPictureClosesItsDialogAndResultsAfterLeavingAreDropped() throws Exception {
        HomeActivity home = home();
        DiscoverFragment discover = fragment(home, DiscoverFragment.class);
        List<com.renleria.utils.DownloadBean> beans = get(discover, "beans");
        // The first entry's image URL is pointed at picture/gone.png on the server, a path this
        // test expects to give no picture.
        beans.get(0).setImg(server.launcherUrl().replace("launcher", "picture/gone.png"));
        item(list(discover), 0).findViewById(R.id.iv_show_img).performClick();
        Dialog downloading = ShadowDialog.getLatestDialog();
        // The dialog must still close, no ready screen starts, and nothing joins the download
        // list.
        waitFor("dialog closed", () -> !downloading.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
        assertTrue(SaveBeansCollector.getDownloadBeans().isEmpty());

        leave(home);
        // A result that arrives after the home screen is destroyed must be taken without throwing.
        discover.onResult(new java.util.ArrayList<>());
    }

    @Test
    public void savedPuzzlesKeepMultiByteNamesAndThoseWhoseImagesFailedToLoad() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        for (String name : new String[]{"森林里的湖泊和清晨的日出", "lake"}) {
            SaveBean bean = new SaveBean();
            // The id is the name's length followed by x, giving 12x and 4x, so the two beans
            // differ.
            bean.setId(name.length() + "x");
            bean.setName(name);
            bean.setScaleType(4);
            bean.setRvData(new java.util.ArrayList<>());
            bean.setMoveBeanList(new java.util.ArrayList<>());
            SaveBeansCollector.getUnFinishBeans().add(bean);
        }
        Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        SaveBeansCollector.getUnFinishBeans().get(0).setSource(picture);
        SaveBeansCollector.getUnFinishBeans().get(0).setThumb(picture);
        // Save, empty the in-memory list, then read. The 12-character name and the 64 px source
        // must survive the file, and lake, which has no source or thumb set, must still be read
        // back.
        SaveBeansCollector.saveToLocal(app);
        SaveBeansCollector.getUnFinishBeans().clear();
        SaveBeansCollector.readFromLocal(app);
        List<SaveBean> loaded = SaveBeansCollector.getUnFinishBeans();
        assertEquals(2, loaded.size());
        assertEquals("森林里的湖泊和清晨的日出", loaded.get(0).getName());
        assertEquals(64, loaded.get(0).getSource().getWidth());
        assertEquals("lake", loaded.get(1).getName());
    }

    @Test
    public void theDialogsComeBackWhenTheHomeScreenIsRecreated() throws Exception {
        SaveBean done = new SaveBean();
        done.setName("forest");
        done.setProgress(1);
        done.setThumb(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
        done.setSource(done.getThumb());
        SaveBeansCollector.getFinishBeans().add(done);
        SaveBean started = new SaveBean();
        started.setName("lake");
        started.setThumb(done.getThumb());
        SaveBeansCollector.getUnFinishBeans().add(started);
        HomeActivity home = home();
        home.findViewById(R.id.nv_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        item(list(fragment(home, InProgressFragment.class)), 0).findViewById(R.id.iv_show_img).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View toggle = home.findViewById(R.id.tbn_toggleBtn);
        toggle.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, toggle.getWidth() * 3 / 4f, toggle.getHeight() / 2f));
        shadowOf(Looper.getMainLooper()).idle();
        item(list(fragment(home, CompletedFragment.class)), 0).findViewById(R.id.iv_show_img).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // recreate rebuilds the home activity as a configuration change would, and the dialogs
        // opened above must show again with working buttons.
        HomeActivity again = (HomeActivity) screens.get(home).recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        DiscoverDialogFragment dialog = fragment(again, DiscoverDialogFragment.class);
        assertTrue(dialog.getDialog().isShowing());
        dialog.getDialog().findViewById(R.id.tv_yes).performClick();
        InProgressDialogFragment inProgress = fragment(again, InProgressDialogFragment.class);
        inProgress.getDialog().findViewById(R.id.tv_continue).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Once their buttons have been used, neither fragment holds a dialog.
        assertNull(dialog.getDialog());
        assertNull(inProgress.getDialog());
    }

    @Test
    public void successScreenOnAScreenWiderThanHighShowsThePicture() throws Exception {
        // +land makes the screen wider than it is high; the success screen with scale type 4 must
        // still show the bitmap set in SaveBeansCollector.
        RuntimeEnvironment.setQualifiers("+land");
        Bitmap picture = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        SaveBeansCollector.setBitmapJigsaw(picture);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SuccessActivity.class).putExtra("scaleType", 4);
        SuccessActivity success = Robolectric.buildActivity(SuccessActivity.class, intent).setup().get();
        assertSame(picture, ((BitmapDrawable) success.findViewById(R.id.picture_iv).getBackground()).getBitmap());
    }

    @Test
    public void viewsFromALayoutAndAfterSizingDrawAndHideAsMeant() throws Exception {
        Activity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        // a check mark inflated from a layout hides itself a second after its animation
        HookView hook = new HookView(a, Robolectric.buildAttributeSet().build());
        hook.layout(0, 0, 90, 90);
        hook.hookAnimation();
        // The mark hides itself some time after its animation, so this polls until it is GONE.
        waitFor("check mark hidden", () -> hook.getVisibility() == View.GONE);

        // the discover item lays its picture out
        DiscoverItemView discoverItem = new DiscoverItemView(a);
        // Width exactly 400, height at most 400; the picture inside must come out with a non-zero
        // width.
        discoverItem.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        discoverItem.layout(0, 0, 400, discoverItem.getMeasuredHeight());
        assertTrue(discoverItem.findViewById(R.id.iv_show_img).getWidth() > 0);

        // the scale badge turned on after the grid has its size
        ImgDivideView grid = new ImgDivideView(a);
        grid.layout(0, 0, 300, 300);
        // The scale badge is turned on after layout and set to 6, then drawn onto a 400 x 400
        // canvas; this part passes when the draw does not throw.
        grid.setShowScale(true);
        grid.updateScale(6);
        grid.draw(canvas);
    }

    // ---- rules ----------------------------------------------------------------------------------

    /** Records what Request hands back. */
    static class Recorder implements com.lib.request.Request.Callback {
        /**
         * Volatile so that a callback written from any thread is seen by waitFor polling on the
         * test thread.
         */
        volatile java.util.ArrayList<com.lib.request.NodeBean> result, upgrade;

        @Override
        public void onResult(java.util.ArrayList<com.lib.request.NodeBean> nodes) {
            result = nodes;
        }

        @Override
        public void onUpgrade(java.util.ArrayList<com.lib.request.NodeBean> nodes) {
            upgrade = nodes;
        }
    }

    /**
     * Asks Request for the launcher-puzzle list at url, with this recorder as the callback.
     * Results arrive later, so callers wait on the recorder's fields. The same name appears in the
     * preference keys the tests read: launcher-puzzleversion and launcher-puzzle_version.
     */
    static Recorder request(String url) {
        Recorder r = new Recorder();
        com.lib.request.Request.Companion.reqData(RuntimeEnvironment.getApplication(), url,
                "launcher-puzzle", "puzzle", "launcher-puzzle", r);
        return r;
    }

    @Test
    public void theCacheServesForADayThenTheServerIsAskedWithTheKnownVersion() throws Exception {
        Recorder first = request(server.launcherUrl());
        // With no cache, the first reply arrives through onUpgrade and never through onResult.
        waitFor("first reply", () -> first.upgrade != null);
        assertNull(first.result);
        assertEquals(1, server.launcherRequests());
        android.content.SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("req_pref_name", 0);
        // The version the server reported is stored under the name followed by version.
        assertEquals(server.version(), prefs.getInt("launcher-puzzleversion", 0));

        // The pause lets the previous request's background work finish before the next call.
        Thread.sleep(200);
        Recorder cached = request(server.launcherUrl());
        waitFor("cached reply", () -> cached.result != null);
        assertEquals(3, cached.result.size());
        Thread.sleep(200);
        // Still one server request: within the day, the cached list answered.
        assertEquals(1, server.launcherRequests());
        assertNull(cached.upgrade);

        // a day later: asked again; the version is current, so nothing new comes
        long dayAgo = System.currentTimeMillis() - 86_400_000L - 1000;
        // The last-asked time is set one day plus one second back, 86,400,000 ms plus 1000, so the
        // next request asks the server again.
        prefs.edit().putLong("launcher-puzzle_version", dayAgo).commit();
        Recorder stale = request(server.launcherUrl());
        waitFor("second request", () -> server.launcherRequests() == 2);
        Thread.sleep(200);
        // The cached list still answers through onResult while the server is asked again.
        assertEquals(3, stale.result.size());
        assertNull(stale.upgrade);

        // an older version gets the whole list again
        prefs.edit().putLong("launcher-puzzle_version", dayAgo).putInt("launcher-puzzleversion", 1).commit();
        // Stored version 1 is older than the server's, so the whole list comes back as an upgrade.
        Recorder old = request(server.launcherUrl());
        waitFor("upgrade", () -> old.upgrade != null);
        assertEquals(3, old.upgrade.size());
        assertEquals(3, server.launcherRequests());
    }

    @Test
    public void plainAndZippedRepliesGiveTheSameList() throws Exception {
        File cache = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "res/launcher-puzzle");
        for (ContentServer.Reply reply : ContentServer.Reply.values()) {
            // Each kind of reply starts with no cached file and empty request preferences, so
            // every round takes the first-request path.
            server.setReply(reply);
            cache.delete();
            RuntimeEnvironment.getApplication().getSharedPreferences("req_pref_name", 0).edit().clear().commit();
            Recorder r = request(server.launcherUrl());
            waitFor(reply + " reply", () -> r.upgrade != null);
            assertEquals(reply.toString(), 3, r.upgrade.size());
            assertEquals("forest", r.upgrade.get(0).name);
            // The preview and picture URLs are the server's launcher URL with launcher replaced by
            // their path.
            assertEquals(server.launcherUrl().replace("launcher", "preview/forest.zip"), r.upgrade.get(0).preview);
            assertEquals(server.launcherUrl().replace("launcher", "picture/forest.png"),
                    new org.json.JSONObject(r.upgrade.get(0).resources).getString("data"));
            assertTrue(cache.isFile());
            Thread.sleep(200);
        }
    }

    @Test
    public void notifyChangeMovesEveryFinishedPuzzleAndKeepsTheOthers() {
        // Progress 1 marks a puzzle finished: p0, p2 and p3 move across in their order, while p1
        // and p4 stay in theirs.
        float[] progress = {1f, 0.5f, 1f, 1f, 0.25f};
        for (int i = 0; i < progress.length; i++) {
            SaveBean bean = new SaveBean();
            bean.setName("p" + i);
            bean.setProgress(progress[i]);
            SaveBeansCollector.getUnFinishBeans().add(bean);
        }
        SaveBeansCollector.notifyChange();
        List<SaveBean> left = SaveBeansCollector.getUnFinishBeans();
        List<SaveBean> done = SaveBeansCollector.getFinishBeans();
        assertEquals(2, left.size());
        assertEquals("p1", left.get(0).getName());
        assertEquals("p4", left.get(1).getName());
        assertEquals(3, done.size());
        assertEquals("p0", done.get(0).getName());
        assertEquals("p3", done.get(2).getName());
    }
}
