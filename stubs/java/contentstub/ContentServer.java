/*
 * STAND-IN (stubs/): a small working replacement for the jigsaw's content server, which cannot be
 * had. It is test code (a test source root through build-helper in pom.xml) and serves, on
 * 127.0.0.1 only, what the game asks for, built from the placeholder pictures in a folder
 * (stubs/pictures): the launcher reply, one preview zip per picture, and the pictures.
 * The app is pointed at it with the system property "jigsaw.server" = launcherUrl().
 */
package contentstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ContentServer implements Closeable {

    /** How the launcher reply travels: plain JSON, a zip marked "Za-Res-Type: zip", or a bare zip. */
    public enum Reply { PLAIN, ZIP_HEADER, ZIP }

    private final HttpServer server;
    private final File folder;
    private final AtomicInteger launcherRequests = new AtomicInteger();
    private volatile Reply reply = Reply.ZIP_HEADER;

    private ContentServer(File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/launcher", this::launcher);
        server.createContext("/preview/", this::preview);
        server.createContext("/picture/", this::picture);
        server.start();
    }

    public static ContentServer start(File folder) throws IOException {
        return new ContentServer(folder);
    }

    public String launcherUrl() {
        return base() + "/launcher";
    }

    public void setReply(Reply reply) {
        this.reply = reply;
    }

    public int launcherRequests() {
        return launcherRequests.get();
    }

    /** The pictures' version: it changes whenever a picture is added, removed or changed. */
    public int version() {
        int hash = 17;
        for (File f : pictures()) {
            hash = 31 * hash + f.getName().hashCode();
            hash = 31 * hash + Long.hashCode(f.length());
        }
        return (hash & 0x7fffffff) == 0 ? 1 : hash & 0x7fffffff;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private File[] pictures() {
        File[] files = folder.listFiles((dir, name) -> name.endsWith(".png"));
        if (files == null) return new File[0];
        Arrays.sort(files);
        return files;
    }

    private static String stem(File f) {
        return f.getName().substring(0, f.getName().lastIndexOf('.'));
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private void launcher(HttpExchange ex) throws IOException {
        launcherRequests.incrementAndGet();
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        int version = version();
        if (String.valueOf(version).equals(query.get("version"))) {
            send(ex, 200, "[]".getBytes(StandardCharsets.UTF_8), "application/json");
            return;
        }
        StringBuilder json = new StringBuilder("{\"version\":").append(version).append(",\"nodes\":[");
        File[] files = pictures();
        for (int i = 0; i < files.length; i++) {
            String name = stem(files[i]);
            if (i > 0) json.append(',');
            json.append("{\"name\":").append(quote(name))
                    .append(",\"preview\":").append(quote(base() + "/preview/" + name + ".zip"))
                    .append(",\"resources\":{\"tag\":").append(quote(name))
                    .append(",\"data\":").append(quote(base() + "/picture/" + files[i].getName()))
                    .append("}}");
        }
        byte[] body = json.append("]}").toString().getBytes(StandardCharsets.UTF_8);
        if (reply == Reply.PLAIN) {
            send(ex, 200, body, "application/json");
            return;
        }
        if (reply == Reply.ZIP_HEADER) ex.getResponseHeaders().set("Za-Res-Type", "zip");
        send(ex, 200, zip("launcher.json", body), "application/octet-stream");
    }

    private void preview(HttpExchange ex) throws IOException {
        String last = ex.getRequestURI().getPath().substring("/preview/".length());
        File picture = new File(folder, last.replaceFirst("\\.zip$", "") + ".png");
        if (!last.endsWith(".zip") || !picture.isFile()) {
            send(ex, 404, new byte[0], "text/plain");
            return;
        }
        send(ex, 200, zip(picture.getName(), Files.readAllBytes(picture.toPath())), "application/zip");
    }

    private void picture(HttpExchange ex) throws IOException {
        File picture = new File(folder, ex.getRequestURI().getPath().substring("/picture/".length()));
        if (!picture.isFile() || !picture.getParentFile().equals(folder)) {
            send(ex, 404, new byte[0], "text/plain");
            return;
        }
        send(ex, 200, Files.readAllBytes(picture.toPath()), "image/png");
    }

    private static byte[] zip(String entry, byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.write(data);
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
