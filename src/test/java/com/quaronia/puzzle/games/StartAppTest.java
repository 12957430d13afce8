/*
 * Launches the activity that the package manager resolves for MAIN with the LAUNCHER category in
 * this package, the way a home screen would. It then draws the window's decor view into an ARGB
 * bitmap and writes it as a PNG, named screen-launcher.png, into the folder given by the
 * screenshot.dir property, or target when that is unset. The launch runs while a ContentServer
 * over stubs/pictures is open, with its launcher URL in the jigsaw.server system property.
 */
package com.quaronia.puzzle.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import contentstub.ContentServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start of the app: the manifest's LAUNCHER activity, launched as the host launches it. Its
 * screen is written to target/screen-launcher.png so a person can look at it
 * (README: "Start the app"). The jigsaw's content server is the stand-in of stubs/, on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    @Test
    public void launcherStartsAndShowsItsScreen() throws Exception {
        try (ContentServer server = ContentServer.start(new File("stubs/pictures"))) {
            System.setProperty("jigsaw.server", server.launcherUrl());
            launch();
        } finally {
            // Cleared in finally so the property never carries into later tests in the same JVM,
            // even when an assertion inside launch fails.
            System.clearProperty("jigsaw.server");
        }
    }

    @SuppressWarnings("unchecked")
    private void launch() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        // Exactly one match is required, so the get(0) below names the sole launcher; a manifest
        // with none or with two matching activities fails here.
        assertEquals(1, found.size());
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(found.get(0).activityInfo.name);
        // setup() drives create, start, resume and visible, so the decor view has been measured
        // and laid out before its width and height are read.
        Activity activity = Robolectric.buildActivity(launcher, main).setup().get();

        View root = activity.getWindow().getDecorView();
        assertTrue(root.getWidth() > 0 && root.getHeight() > 0);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("screenshot.dir", "target"), "screen-launcher.png");
        // Creates the output folder when it is missing, for example a fresh target directory.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        // A non-empty file shows that compress wrote image data; the 100 is a quality value, which
        // PNG ignores because it is lossless.
        assertTrue(out.length() > 0);
    }
}
