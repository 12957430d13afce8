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
import com.renleria.view.HookView;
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
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        server = ContentServer.start(new File("stubs/pictures"));
        System.setProperty("jigsaw.server", server.launcherUrl());
        // the game keeps its lists in static fields, which outlive one test
        SaveBeansCollector.getUnFinishBeans().clear();
        SaveBeansCollector.getFinishBeans().clear();
        SaveBeansCollector.getDownloadBeans().clear();
    }

    @After
    public void tearDown() {
        System.clearProperty("jigsaw.server");
        server.close();
    }

    // ---- helpers ------------------------------------------------------------------------------

    static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out: " + what);
    }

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
                    c = c.getSuperclass();
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static RecyclerView list(Fragment f) {
        return f.getView().findViewById(R.id.recycler_view);
    }

    static View item(RecyclerView rv, int position) throws InterruptedException {
        waitFor("item " + position, () -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static <A extends Activity> A next(Activity from, Class<A> type) throws InterruptedException {
        Intent[] started = new Intent[1];
        waitFor("start of " + type.getSimpleName(), () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** The launcher's Jigsaw button, as a user taps it; the Discover list has loaded. */
    HomeActivity home() throws InterruptedException {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        launcher.findViewById(com.quaronia.puzzle.games.R.id.btn_jigsaw).performClick();
        HomeActivity home = next(launcher, HomeActivity.class);
        RecyclerView discover = list(fragment(home, DiscoverFragment.class));
        waitFor("discover list", () -> discover.getAdapter().getItemCount() == 3);
        return home;
    }

    /** Discover: tap the first picture, wait for its download, then the ready screen. */
    ReadyActivity ready(HomeActivity home) throws InterruptedException {
        item(list(fragment(home, DiscoverFragment.class)), 0).findViewById(R.id.iv_show_img).performClick();
        return next(home, ReadyActivity.class);
    }

    /** The ready screen's grid choice (0: 16, 1: 36, 2: 64 pieces) and Start. */
    static JigsawActivity play(ReadyActivity ready, int choice) throws InterruptedException {
        int[] items = {R.id.st_item1, R.id.st_item2, R.id.st_item3};
        ready.findViewById(items[choice]).performClick();
        ready.findViewById(R.id.tv_start).performClick();
        JigsawActivity jigsaw = next(ready, JigsawActivity.class);
        MoveViewContainer c = jigsaw.findViewById(R.id.container);
        waitFor("board", () -> {
            View root = jigsaw.getWindow().getDecorView();
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            return !((List<?>) get(c, "coordinates")).isEmpty();
        });
        return jigsaw;
    }

    static MotionEvent touch(int action, float rawX, float rawY) {
        return MotionEvent.obtain(0, 0, action, rawX, rawY, 0);
    }

    /** Drags the tray's piece at position out and lets it go with its top left at (left, top). */
    static void drag(JigsawActivity a, int position, float left, float top) throws InterruptedException {
        MoveViewContainer c = a.findViewById(R.id.container);
        RecyclerView tray = get(c, "recyclerView");
        View img = item(tray, position).findViewById(R.id.img);
        int bars = ActivityCollector.getStatusBarHeight(a) + a.titleBarHeight();
        float x0 = 100, y0 = 600;
        float x2 = left + 90, y2 = top + 90 + bars;
        for (MotionEvent e : new MotionEvent[]{touch(MotionEvent.ACTION_DOWN, x0, y0),
                touch(MotionEvent.ACTION_MOVE, x0, y0 - 60), touch(MotionEvent.ACTION_MOVE, x2, y2),
                touch(MotionEvent.ACTION_UP, x2, y2)}) {
            c.onInterceptTouchEvent(e);
            img.dispatchTouchEvent(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static float[] cell(JigsawActivity a, int index) {
        List<float[]> coordinates = get(a.findViewById(R.id.container), "coordinates");
        return coordinates.get(index);
    }

    static int trayPiece(JigsawActivity a, int position) {
        MoveViewContainer c = a.findViewById(R.id.container);
        List<com.renleria.utils.ImgPiece> tray = get(c, "result");
        return tray.get(position).index;
    }

    static int count(MoveViewContainer c, Class<?> type) {
        int n = 0;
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
        waitFor("previews", () -> new File(previews, "forest/forest.png").isFile()
                && new File(previews, "lake/lake.png").isFile() && new File(previews, "sunrise/sunrise.png").isFile());

        item(list(fragment(home, DiscoverFragment.class)), 0).findViewById(R.id.iv_show_img).performClick();
        Dialog downloading = ShadowDialog.getLatestDialog();
        assertTrue(downloading.isShowing());
        ReadyActivity ready = next(home, ReadyActivity.class);
        waitFor("dialog closed", () -> !downloading.isShowing());
        Bitmap picture = SaveBeansCollector.getDownloadBeans().get(0).getSource();
        assertEquals(320, picture.getWidth());
        assertSame(picture, ((BitmapDrawable) ready.findViewById(R.id.idv_picture).getBackground()).getBitmap());

        // the preview shows in place of the placeholder
        View shown = item(list(fragment(home, DiscoverFragment.class)), 0).findViewById(R.id.iv_show_img);
        waitFor("preview shown", () -> ((android.widget.ImageView) shown).getDrawable() != null
                && !(((android.widget.ImageView) shown).getDrawable() instanceof PreviewDefaultDrawable));

        // pull-to-refresh: the spinner goes off again and the list stays
        SwipeRefreshLayout swipe = fragment(home, DiscoverFragment.class).getView().findViewById(R.id.swipe_refresh_layout);
        waitFor("first spinner off", () -> !swipe.isRefreshing());
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) get(swipe, "mListener")).onRefresh();
        waitFor("spinner off after refresh", () -> !swipe.isRefreshing());
        assertEquals(3, list(fragment(home, DiscoverFragment.class)).getAdapter().getItemCount());
    }

    @Test
    public void readyScreenChoosesTheGridAndThePuzzleSnapsAPieceOnItsOwnCellOnly() throws Exception {
        JigsawActivity a = play(ready(home()), 0);
        MoveViewContainer c = a.findViewById(R.id.container);
        RecyclerView tray = get(c, "recyclerView");
        assertEquals(16, tray.getAdapter().getItemCount());

        // the first-run guide shows until tapped
        View guide = a.findViewById(R.id.instructor_cl);
        assertEquals(View.VISIBLE, guide.getVisibility());
        guide.performClick();
        assertEquals(View.GONE, guide.getVisibility());

        int index = trayPiece(a, 0);
        float[] wrong = cell(a, (index + 1) % 16);
        drag(a, 0, wrong[0], wrong[1]);
        assertEquals(15, tray.getAdapter().getItemCount());
        MoveView loose = (MoveView) c.getChildAt(c.getChildCount() - 1);
        assertTrue(loose.isCanMove());
        assertEquals(0, count(c, HookView.class));

        int index2 = trayPiece(a, 0);
        float[] own = cell(a, index2);
        drag(a, 0, own[0] + 10, own[1] + 10);
        assertEquals(1, count(c, HookView.class));
        assertEquals(15, (int) get(c, "leftPieces"));
        MoveView snapped = (MoveView) c.getChildAt(0);
        assertEquals(index2, snapped.getPiece().index);
        assertFalse(snapped.isCanMove());
        assertEquals((int) own[0], snapped.getLeft());
        assertEquals((int) own[1], snapped.getTop());
        MediaPlayer right = get(MusicUtils.class, "playerRight");
        assertTrue(right.isPlaying());
    }
}
