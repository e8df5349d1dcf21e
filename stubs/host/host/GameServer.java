// Stand-in for the game's server: a plain HTTP server (the JDK's com.sun.net.httpserver) on 127.0.0.1 at a
// free port, answering the client's POSTs under /services/... with the envelope of notes/protocol.md
// ({"resultCode":100,"resultMessage":...,"resultData":{...}}), built from the in-memory State. It also
// serves the loading-screen tips (plain text), the manager photo upload and the images under /images/.
// Start it from the start or a test: GameServer s = GameServer.start(); FBMService.BASE_URL = s.url();
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class GameServer {

    /** What an endpoint does: reads the request, changes the state, returns resultData (never null). */
    public interface Handler {
        Map<String, Object> handle(Req r) throws Exception;
    }

    /** An error reply: resultCode other than 100 with its resultMessage. */
    public static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        public final int code;

        public Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static final int OK = 100;
    /** Shown inline by the club-name check. */
    public static final int NAME_ERROR = 800;
    /** Any other refusal; the client shows resultMessage in an alert. */
    public static final int REFUSED = 400;
    public static final int NOT_LOGGED_IN = 600;

    public final State state = new State();
    /** Paths of every request answered, in order (e.g. "/services/club/login"), for tests to inspect. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, Handler> routes = new HashMap<String, Handler>();
    private final Set<String> unknown = new LinkedHashSet<String>();
    private HttpServer http;
    private ExecutorService pool;
    private int tipIndex;

    static final String[] TIPS = {
            "Rest tired players: condition drops with every match they play.",
            "Players play best in their main position; check the position grades before you move them.",
            "Confirm your match results on the fixture page to collect the rewards.",
            "Check in every day for the attendance rewards in your gift box.",
            "Lineup A plays the league and cups; lineup B plays ranked and friendly matches.",
            "Renew contracts before they run out, or the players will leave."};

    /** Starts a server on 127.0.0.1 at a free port with the endpoints registered. */
    public static GameServer start() {
        GameServer s = new GameServer();
        ClubApi.register(s);
        SettingsApi.register(s);
        CompetitionApi.register(s);
        HomeApi.register(s);
        SideApi.register(s);
        LineupApi.register(s);
        MatchApi.register(s);
        PlayerApi.register(s);
        InstantApi.register(s);
        FriendApi.register(s);
        try {
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        s.pool = Executors.newCachedThreadPool(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "game-server");
                t.setDaemon(true);
                return t;
            }
        });
        s.http.setExecutor(s.pool);
        s.http.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                s.serve(ex);
            }
        });
        s.http.start();
        s.state.webUrl = s.webUrl();
        return s;
    }

    /** Adds (or replaces) the endpoint for a path under /services, e.g. route("/club/main", h). */
    public void route(String path, Handler h) {
        routes.put(path, h);
    }

    /** A page the app shows in a WebView (the notice and event pages): HTML built from the request and the state. */
    public interface Page {
        String render(Req r) throws Exception;
    }

    private final Map<String, Page> pages = new HashMap<String, Page>();

    /** Adds a page under /services answered with HTML, e.g. page("/notice/list", p). */
    public void page(String path, Page p) {
        pages.put(path, p);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base URL to put in FBMService.BASE_URL: http://127.0.0.1:port/services. */
    public String url() {
        return webUrl() + "/services";
    }

    /** The server's root, returned by login as webUrl (images, /upload, and the redirect base). */
    public String webUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** The loading-screen tip page (ActivityLoading.gameTipURL): one tip as plain text. */
    public String tipsUrl() {
        return webUrl() + "/help/tips.jsp";
    }

    /** The settings page's list of all tips (ActivitySetting.gameTipURL): one tip a line. */
    public String tipAllUrl() {
        return webUrl() + "/help/tipAll.jsp";
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
    }

    // ---- one exchange ------------------------------------------------------------------------------
    /** The parsed request an endpoint reads. */
    public class Req {
        public final String path;
        /** Query-string and form-body params together; a repeated key keeps every value. */
        public final Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
        public final State state = GameServer.this.state;

        Req(String path) {
            this.path = path;
        }

        public String str(String key) {
            List<String> l = params.get(key);
            return l == null || l.isEmpty() ? null : l.get(0);
        }

        public String str(String key, String def) {
            String v = str(key);
            return v == null ? def : v;
        }

        public int num(String key, int def) {
            String v = str(key);
            if (v == null || v.trim().isEmpty()) return def;
            try {
                return (int) Double.parseDouble(v.trim());
            } catch (NumberFormatException e) {
                throw new Fail(REFUSED, "Bad value for " + key + ".");
            }
        }

        public int num(String key) {
            if (str(key) == null) throw new Fail(REFUSED, "Missing " + key + ".");
            return num(key, 0);
        }

        public List<String> all(String key) {
            List<String> l = params.get(key);
            return l == null ? new ArrayList<String>() : l;
        }

        /** The user of the authKey param. */
        public State.User user() {
            State.User u = state.userByAuthKey(str("authKey"));
            if (u == null) throw new Fail(NOT_LOGGED_IN, "Your session has ended. Please log in again.");
            return u;
        }

        /** The user's club. */
        public State.Club club() {
            State.User u = user();
            if (u.club == null) throw new Fail(REFUSED, "Found your club first.");
            return u.club;
        }
    }

    /** Requests being answered now, and when the last answer went out (ms), for the host to wait on. */
    public final java.util.concurrent.atomic.AtomicInteger busy = new java.util.concurrent.atomic.AtomicInteger();
    public volatile long lastAnswer;

    void serve(HttpExchange ex) throws IOException {
        busy.incrementAndGet();
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            requests.add(path);
            if (path.startsWith("/images/")) {
                image(ex, path);
            } else if (path.equals("/help/tips.jsp") || path.equals("/help/tipAll.jsp")) {
                send(ex, 200, "text/plain; charset=UTF-8", tips(path.endsWith("tipAll.jsp")).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/upload")) {
                json(ex, envelope(OK, "", upload(ex, body)));
            } else {
                Req r = new Req(path.startsWith("/services/") ? path.substring("/services".length()) : path);
                Json.parseForm(ex.getRequestURI().getRawQuery(), r.params);
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type == null || !type.startsWith("multipart/")) {
                    Json.parseForm(new String(body, StandardCharsets.UTF_8), r.params);
                }
                Page page = pages.get(r.path);
                if (page != null) {
                    String html;
                    synchronized (state) {
                        html = page.render(r);
                    }
                    send(ex, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
                    return;
                }
                json(ex, answer(r));
            }
        } catch (Throwable t) {
            t.printStackTrace();
            json(ex, envelope(500, "Server error: " + t, new LinkedHashMap<String, Object>()));
        } finally {
            ex.close();
            lastAnswer = System.currentTimeMillis();
            busy.decrementAndGet();
        }
    }

    /** Runs the endpoint of r.path and wraps its result (or its Fail) in the envelope. */
    Map<String, Object> answer(Req r) throws Exception {
        Handler h = routes.get(r.path);
        if (h == null) {
            synchronized (unknown) {
                if (unknown.add(r.path)) System.err.println("[game-server] no endpoint for " + r.path + " " + r.params.keySet());
            }
            return envelope(OK, "", new LinkedHashMap<String, Object>());
        }
        synchronized (state) {
            state.update();
            try {
                Map<String, Object> data = h.handle(r);
                return envelope(OK, "success", data == null ? new LinkedHashMap<String, Object>() : data);
            } catch (Fail f) {
                return envelope(f.code, f.getMessage(), new LinkedHashMap<String, Object>());
            }
        }
    }

    /**
     * A message the client sent AES-encoded (AES/CBC/PKCS5Padding, the key's first 16 bytes as IV, Base64, maybe
     * URL-encoded), decoded with its key; refused with this message if it can't be read.
     */
    static String decodeAes(String msg, String key, String refusal) {
        try {
            String b64 = msg.contains("%") ? URLDecoder.decode(msg, "UTF-8") : msg;
            byte[] k = key.getBytes(StandardCharsets.UTF_8);
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"), new IvParameterSpec(Arrays.copyOf(k, 16)));
            return new String(c.doFinal(Base64.getDecoder().decode(b64.replace(' ', '+'))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new Fail(REFUSED, refusal);
        }
    }

    static Map<String, Object> envelope(int code, String message, Map<String, Object> data) {
        return Json.obj("resultCode", code, "resultMessage", message, "resultData", data);
    }

    private String tips(boolean all) {
        StringBuilder sb = new StringBuilder();
        if (all) {
            for (String t : TIPS) sb.append(t).append('\n');
        } else {
            // the client shows the text up to the first line break
            sb.append(TIPS[tipIndex++ % TIPS.length]).append('\n');
        }
        return sb.toString();
    }

    /**
     * The manager photo: multipart/form-data with one file part (file1). The client writes the closing
     * boundary URL-encoded, so the file ends at the next CRLF + "--" + boundary whatever follows it.
     */
    private Map<String, Object> upload(HttpExchange ex, byte[] body) {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) return Json.obj("files", new LinkedHashMap<String, Object>());
        byte[] delim = ("\r\n--" + type.substring(b + 9).trim()).getBytes(StandardCharsets.ISO_8859_1);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int part = text.indexOf("filename=");
        Map<String, Object> files = new LinkedHashMap<String, Object>();
        if (part >= 0) {
            int start = text.indexOf("\r\n\r\n", part) + 4;
            int end = indexOf(body, delim, start);
            if (start >= 4 && end > start) {
                byte[] data = new byte[end - start];
                System.arraycopy(body, start, data, 0, data.length);
                synchronized (state) {
                    String path = "/images/upload/" + (state.nextFileno++) + ".jpg";
                    state.files.put(path, data);
                    files.put("file1", webUrl() + path);
                }
            }
        }
        return Json.obj("files", files);
    }

    private static int indexOf(byte[] a, byte[] p, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - p.length; i++) {
            for (int j = 0; j < p.length; j++) if (a[i + j] != p[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** An uploaded file, or a plain square whose colour comes from the path (faces, staff, emblems). */
    private void image(HttpExchange ex, String path) throws IOException {
        byte[] data;
        synchronized (state) {
            data = state.files.get(path);
        }
        if (data != null) {
            send(ex, 200, "image/jpeg", data);
            return;
        }
        // faces lie on the 400-pixel frame of a player's picture layers, which the client crops
        int size = path.startsWith("/images/player/") || path.startsWith("/images/staff/") ? 400 : 64;
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xFF000000 | (path.hashCode() & 0xFFFFFF), true));
        g.fillRect(size / 8, size / 8, size * 3 / 4, size * 3 / 4);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        send(ex, 200, "image/png", out.toByteArray());
    }

    private static void json(HttpExchange ex, Map<String, Object> reply) throws IOException {
        send(ex, 200, "application/json; charset=UTF-8", Json.write(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
