/*
 * Exercises Request and Transport against a JDK HttpServer on the loopback address, or against a
 * ContentServer started on a local folder of pictures. serve() keeps its server in a field so
 * tearDown can stop it, and its handlers run on the same cached pool that tearDown shuts down.
 * Callbacks arrive on other threads, so the tests poll a volatile field with short sleeps and
 * bounded loop counts. openFiles inspects /proc/self/fd, so the open-file check depends on a
 * procfs that lists the process's descriptors.
 */
package com.lib.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import contentstub.ContentServer;

/** The jigsaw's request layer against the stand-in server or a small server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class RequestTest {
    /**
     * Supplies the external files folder that openFiles inspects and the context passed to Request
     * and Transport.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This pool serves two roles: it runs server handlers and the concurrent test's callers. It is
     * unbounded, so six handlers can block on the latch at once; a smaller fixed pool would stall
     * them until the latch timeout.
     */
    private final ExecutorService threads = Executors.newCachedThreadPool();
    private HttpServer server;

    @After
    public void tearDown() {
        // Stays null in tests that use only a ContentServer; stop(0) returns without waiting for
        // open exchanges.
        if (server != null) server.stop(0);
        threads.shutdownNow();
    }

    /**
     * Port 0 lets the system pick a free port, and backlog 0 means the system default. The "/"
     * context catches every path, so the returned /launcher path only matters to the client. A
     * second call in one test would replace the field and leave the first server unstopped.
     */
    private String serve(HttpHandler handler) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", handler);
        server.setExecutor(threads);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/launcher";
    }

    /**
     * The length is passed before writing, so the reply is sent with a fixed length. The
     * "Za-Res-Type: zip" header tells the client to treat the body as an archive.
     */
    private static void send(HttpExchange ex, boolean zipHeader, byte[] body) throws IOException {
        if (zipHeader) ex.getResponseHeaders().set("Za-Res-Type", "zip");
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    /**
     * Builds a one-entry archive named launcher.json. Closing the ZipOutputStream at the end of
     * the try block writes the central directory, so toByteArray must run after it.
     */
    private static byte[] zip(String text) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("launcher.json"));
            zip.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    /** Files under the app's request folder that this process holds open. */
    private List<String> openFiles() throws IOException {
        // The separator is appended so the prefix match cannot accept a sibling folder such as
        // "res2". The path is canonical because link targets come back resolved.
        String res = new File(app.getExternalFilesDir(null), "res").getCanonicalPath() + File.separator;
        List<String> open = new ArrayList<>();
        // Each entry is a link from a descriptor number to the opened path. A descriptor closed
        // between listing and reading makes readSymbolicLink throw, and the catch skips it.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                String target = Files.readSymbolicLink(fd.toPath()).toString();
                if (target.startsWith(res)) open.add(target);
            } catch (IOException closedMeanwhile) {
            }
        }
        return open;
    }

    /**
     * Keeps only the last onUpgrade list. The field is volatile because the callback thread writes
     * it while the test thread polls it.
     */
    static class Recorder implements Request.Callback {
        volatile ArrayList<NodeBean> upgrade;

        @Override
        public void onResult(ArrayList<NodeBean> nodes) {
        }

        @Override
        public void onUpgrade(ArrayList<NodeBean> nodes) {
            upgrade = nodes;
        }
    }

    @Test
    public void aReplyThatIsNotJsonLeavesTheUrlFreeForTheNextRequest() throws Exception {
        // The first hit answers "busy", which is not JSON, and every later hit answers valid data
        // with one node named "a". The test expects a repeat reqData for the same URL and key to
        // reach the server again instead of staying blocked by the failed one.
        AtomicInteger hits = new AtomicInteger();
        String url = serve(ex -> send(ex, false, (hits.incrementAndGet() == 1 ? "busy"
                : "{\"version\":2,\"nodes\":[{\"name\":\"a\"}]}").getBytes(StandardCharsets.UTF_8)));
        Recorder r = new Recorder();
        // Retries at most 100 times at 50 ms intervals, about 5 s, and stops as soon as an upgrade
        // arrives.
        for (int i = 0; i < 100 && r.upgrade == null; i++) {
            Request.Companion.reqData(app, url, "req-test", "puzzle", "req-test", r);
            Thread.sleep(50);
        }
        assertNotNull("asked again after the bad reply", r.upgrade);
        assertEquals("a", r.upgrade.get(0).name);
    }

    @Test
    public void zippedRepliesLeaveNoFileOpen() throws Exception {
        ContentServer stub = ContentServer.start(new File("stubs/pictures"));
        try {
            // Both reply modes share one server: ZIP_HEADER and then ZIP. Each run uses its own
            // cache key ("req-" plus the mode) so the second run does not reuse the first run's
            // data.
            for (ContentServer.Reply reply : new ContentServer.Reply[] {ContentServer.Reply.ZIP_HEADER,
                    ContentServer.Reply.ZIP}) {
                stub.setReply(reply);
                List<String> open = new ArrayList<>();
                Recorder r = new Recorder() {
                    @Override
                    public void onUpgrade(ArrayList<NodeBean> nodes) {
                        try {
                            // The open files are captured inside the callback, so any stream on a
                            // downloaded file that is still open when results are delivered shows
                            // up here.
                            open.addAll(openFiles());
                        } catch (IOException e) {
                            open.add(e.toString());
                        }
                        super.onUpgrade(nodes);
                    }
                };
                Request.Companion.reqData(app, stub.launcherUrl(), "req-" + reply, "puzzle", "req", r);
                // Waits at most 250 × 20 ms = 5 s. If no upgrade came, r.upgrade stays null and
                // the size() call below fails with a NullPointerException.
                for (int i = 0; i < 250 && r.upgrade == null; i++) Thread.sleep(20);
                assertEquals(reply.toString(), 3, r.upgrade.size());
                assertEquals(reply.toString(), List.of(), open);
            }
        } finally {
            stub.close();
        }
    }

    @Test(expected = IOException.class)
    public void aZippedReplyThatIsNoArchiveFails() throws Exception {
        // The header announces an archive but the body is plain text, so getBytes is expected to
        // throw IOException. init(app) has to run before the request.
        String url = serve(ex -> send(ex, true, "busy".getBytes(StandardCharsets.UTF_8)));
        Transport.INSTANCE.init(app);
        Transport.INSTANCE.getBytes(url, new Bundle());
    }

    @Test
    public void zippedRepliesHandledTogetherKeepTheirOwnText() throws Exception {
        // Each handler counts the latch down and then waits up to 5 s for all six, so the six
        // archives are read while the requests overlap. Each reply echoes its query: the request
        // with k=3 must come back unzipped as {"q":"k=3"}, which shows that no reply picked up
        // another's text.
        int n = 6;
        CountDownLatch all = new CountDownLatch(n);
        String url = serve(ex -> {
            all.countDown();
            try {
                all.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            send(ex, true, zip("{\"q\":\"" + ex.getRequestURI().getQuery() + "\"}"));
        });
        Transport.INSTANCE.init(app);
        List<Future<String>> replies = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // A fresh Bundle per iteration keeps each submitted task bound to its own "k" value.
            Bundle params = new Bundle();
            params.putString("k", String.valueOf(i));
            replies.add(threads.submit(() -> new String(Transport.INSTANCE.getBytes(url, params),
                    StandardCharsets.UTF_8)));
        }
        for (int i = 0; i < n; i++) {
            // Futures are read in submit order, and the 10 s timeout bounds a hung request.
            assertEquals("{\"q\":\"k=" + i + "\"}", replies.get(i).get(10, TimeUnit.SECONDS));
        }
    }

    @Test
    public void aPreviewThatArrivesAfterItsScreenIsDestroyedStartsNoLoad() throws Exception {
        ContentServer pictures = ContentServer.start(new File("stubs/pictures"));
        try {
            ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
            ImageView view = new ImageView(screen.get());
            screen.get().setContentView(view);
            // The preview URL is the launcher URL with "launcher" replaced by "preview/lake.zip",
            // served by the same ContentServer.
            Request.Companion.setPreview(screen.get(), view, "lake",
                    pictures.launcherUrl().replace("launcher", "preview/lake.zip"), 30, new ColorDrawable());
            // previewReqCache is read as a static field (get(null)). The test treats its becoming
            // empty as the download having ended, polling up to 400 × 20 ms = 8 s.
            Field field = Request.class.getDeclaredField("previewReqCache");
            field.setAccessible(true);
            Map<?, ?> downloads = (Map<?, ?>) field.get(null);
            for (int i = 0; i < 400 && !downloads.isEmpty(); i++) Thread.sleep(20);
            // the download has ended; its load is still queued when the screen goes
            screen.pause().stop().destroy();
            // Running the queued main-thread work after destroy is the whole check: the test has
            // no assertion and fails only if that work throws.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            pictures.close();
        }
    }
}
