// Stand-in for the company backend, which can't be had here: a small HTTP server on 127.0.0.1 that answers
// every call of shared/ENDPOINTS.md (JSON API under /api/, region lookup under /location/, WebView pages,
// images under /images/ and /s3/) from in-memory state seeded from stubs/server/seed.json.
// Start: BackendServer.start(port) from tests, or main() (port from system property stub.port, default 18080).
package stubs.backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer {
    /** A JSON endpoint: decoded request in, reply object out (Store.Fail for error replies). */
    interface Api {
        JsonObject call(Req r);
    }

    /** A page served as HTML: the regex groups of its path. */
    interface Page {
        String html(Req r, Matcher m);
    }

    private static final Map<Integer, BackendServer> RUNNING = new HashMap<>();

    final Store store;
    final Map<String, Api> api = new HashMap<>();
    final Map<Pattern, Page> pages = new LinkedHashMap<>();
    private HttpServer server;

    private BackendServer(Store store) {
        this.store = store;
        new LoginApi(this).register();
        new SalesApi(this).register();
        new ToolsApi(this).register();
    }

    /** Starts the stand-in on 127.0.0.1:port with fresh seed state; a server already running on that port is returned as it is. */
    public static synchronized BackendServer start(int port) {
        BackendServer s = RUNNING.get(port);
        if (s != null) return s;
        System.setProperty("java.awt.headless", "true");
        s = new BackendServer(Store.load());
        try {
            s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (BindException e) {
            throw new IllegalStateException("port " + port + " is taken by another process", e);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        s.server.createContext("/", s::handle);
        s.server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-stub-" + port);
            t.setDaemon(true);
            return t;
        }));
        s.server.start();
        RUNNING.put(port, s);
        return s;
    }

    public static void main(String[] args) throws InterruptedException {
        int port = Integer.parseInt(System.getProperty("stub.port", "18080"));
        start(port);
        System.out.println("backend stand-in on http://127.0.0.1:" + port + "/ (api/, location/, images/, s3/)");
        Thread.currentThread().join();
    }

    // ---- dispatch

    private void handle(HttpExchange ex) throws IOException {
        String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8").replaceAll("/+$", "");
        try {
            if (path.startsWith("/images/") || path.startsWith("/s3/")) {
                image(ex, path.substring(path.indexOf('/', 1) + 1));
                return;
            }
            String key = path.startsWith("/api/") ? path.substring(5)
                    : path.startsWith("/location/") ? "location/" + path.substring(10) : null;
            Api a = key == null ? null : api.get(key);
            if (a != null) {
                Req r = new Req(ex);
                JsonObject reply;
                synchronized (store) {
                    try {
                        reply = a.call(r);
                    } catch (Store.Fail f) {
                        reply = f.reply;
                    }
                    String who = r.s("user_id").isEmpty() ? r.s("staff_id") : r.s("user_id");
                    if (reply.has("logout") && store.endedSessions.contains(who)) reply.addProperty("logout", 1);
                }
                send(ex, 200, "application/json; charset=utf-8", reply.toString().replace(Store.BASE, r.base));
                return;
            }
            for (Map.Entry<Pattern, Page> p : pages.entrySet()) {
                Matcher m = p.getKey().matcher(key == null ? path.substring(1) : key);
                if (m.matches()) {
                    Req r = new Req(ex);
                    String html;
                    synchronized (store) {
                        html = p.getValue().html(r, m);
                    }
                    if (html != null) {
                        send(ex, 200, "text/html; charset=utf-8", html.replace(Store.BASE, r.base));
                        return;
                    }
                }
            }
            send(ex, 404, "application/json; charset=utf-8", Store.fail("KS_APK_0").toString());
        } catch (RuntimeException e) {
            // undecodable body or a value of the wrong kind: a reply the app reads as a failed call
            e.printStackTrace();
            send(ex, 200, "application/json; charset=utf-8", Store.fail("KS_SER_7").toString());
        }
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        send(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** An uploaded file stored under that path, else a solid-colour PNG (colour taken from the path). */
    private void image(HttpExchange ex, String key) throws IOException {
        byte[] stored = store.files.get(key);
        if (stored != null) {
            String k = key.toLowerCase();
            send(ex, 200, k.endsWith(".png") ? "image/png" : k.endsWith(".pdf") ? "application/pdf"
                    : k.endsWith(".jpg") || k.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream", stored);
            return;
        }
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x404040 | (key.hashCode() & 0xBFBFBF)));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        send(ex, 200, "image/png", out.toByteArray());
    }

    /** Keeps uploaded bytes so later GETs of /images/{key} and /s3/{key} return them; returns the /s3/ URL. */
    String storeFile(String key, byte[] bytes) {
        store.files.put(key, bytes);
        return Store.BASE + "s3/" + key;
    }

    /** A minimal HTML page. */
    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h2>" + esc(title) + "</h2>" + body + "</body></html>";
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
