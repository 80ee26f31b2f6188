/*
 * TaskServer: it stands in for the SDK's ad/task server at BasicConfig.BASE_URL, which cannot be
 * had here. This is a plain stand-in, not a rebuild of the ad service: a fixed, tiny set of tasks,
 * in-memory state per cuid, and just the protocol the SDK side is written to.
 *
 * Use: in-process from tests (TaskServer.start(0)), or by hand: java stubs/stub/TaskServer.java [port]
 * (default 8765). Listens on 127.0.0.1 only. Only JDK classes are used.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TaskServer {

    private static final String[] TRACK_KINDS = {"show", "click", "open",
            "download_start", "download_finish", "install_start", "install_finish"};
    // module ids of the wall's tabs, in order (the SDK's Module)
    private static final String[] MODULES = {"cpa-task", "sign-task", "high-task", "wechat-task", "super-task"};

    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final byte[] apk;
    private final String apkMd5;
    private final byte[] icon;

    // family -> tasks in order; each task is a field map (without "stock"/"status", added when written)
    private final Map<String, List<Map<String, Object>>> tasks = new LinkedHashMap<>();
    private final Map<String, Integer> stock = new HashMap<>();
    private final Map<String, Cuid> cuids = new HashMap<>();
    private final Map<String, Integer> hits = new HashMap<>();
    private final Map<String, String> lastBodies = new HashMap<>();

    /** State of one device/user. */
    private static final class Cuid {
        final Map<String, String> current = new HashMap<>(); // family -> task_key applied now
        final Set<String> done = new HashSet<>();            // task keys done
    }

    private TaskServer(int port) throws IOException {
        apk = new byte[64 * 1024];
        new Random(20240601L).nextBytes(apk);
        apkMd5 = md5Hex(apk);
        icon = makeIcon();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
        buildTasks();
    }

    // ---------------------------------------------------------------- public API

    public static TaskServer start(int port) throws IOException { return new TaskServer(port); }

    public int port() { return server.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port(); }

    public void stop() { server.stop(0); pool.shutdownNow(); }

    public synchronized int hits(String path) { return hits.getOrDefault(path, 0); }

    public synchronized String lastBody(String path) { return lastBodies.getOrDefault(path, ""); }

    public long apkBytes() { return apk.length; }

    public String apkMd5() { return apkMd5; }

    public static void main(String[] args) throws IOException {
        TaskServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println(s.baseUrl());
        System.out.println("apk bytes=" + s.apkBytes() + " md5=" + s.apkMd5());
    }

    // ---------------------------------------------------------------- tasks

    private void buildTasks() {
        String b = baseUrl();
        add("cpa-task", task(101, "cpa1", "CPA One", "com.demo.cpa.one", 10, b + "/apk/cpa1.apk"));
        add("cpa-task", task(102, "cpa2", "CPA Two", "com.demo.cpa.two", 10, b + "/apk/cpa2.apk"));
        add("sign-task", task(201, "sign1", "Sign One", "com.demo.sign.one", 20, b + "/apk/sign1.apk"));
        add("sign-task", task(202, "sign2", "Sign Two", "com.demo.sign.two", 20, b + "/apk/sign2.apk"));
        stock.put("sign2", 0);  // run out

        Map<String, Object> h1 = task(301, "high1", "Download and try", "com.demo.high.one", 30, b + "/apk/high1.apk");
        h1.put("type", 1);
        h1.put("download_url", b + "/apk/high1.apk");
        Map<String, Object> h2 = task(302, "high2", "Web page", "", 30, b + "/h5/high2.html");
        h2.put("type", 2);
        h2.put("download_url", b + "/h5/high2.html");
        add("high-task", h1);
        add("high-task", h2);
        add("high-task", market(task(304, "high4", "ASO search", "com.demo.aso.target", 30, b + "/apk/high4.apk"), 4));
        add("high-task", market(task(305, "high5", "Comment", "com.demo.comment.target", 30, b + "/apk/high5.apk"), 5));

        for (int i = 1; i <= 2; i++) {
            String n = i == 1 ? "one" : "two";
            Map<String, Object> s = task(500 + i, "super" + i, "Super " + i, "com.demo.super." + n, 50, b + "/apk/super" + i + ".apk");
            s.put("download_url", b + "/apk/super" + i + ".apk");
            add("super-task", s);
            Map<String, Object> w = task(400 + i, "mini" + i, "Mini program " + i, "", 40, "");
            w.put("appid", "wx_demo_app");
            w.put("mini_program_id", "gh_demo" + i);
            w.put("jump_url", "pages/index");
            add("wechat-task", w);
        }
    }

    private Map<String, Object> task(int id, String key, String name, String pkg, int adType, String url) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("task_id", id);
        t.put("task_key", key);
        t.put("task_name", name);
        t.put("package_name", pkg);
        t.put("ad_type", adType);
        t.put("url", url);
        t.put("md5", url.endsWith(".apk") ? apkMd5 : "");
        t.put("bytes", url.endsWith(".apk") ? apk.length : 0);
        t.put("duration", 5);
        for (String k : TRACK_KINDS) {
            t.put(k + "_url", List.of(baseUrl() + "/track/" + k + "?task=" + key));
        }
        return t;
    }

    private Map<String, Object> market(Map<String, Object> t, int type) {
        String b = baseUrl();
        t.put("type", type);
        t.put("market_package_name", "com.demo.market");
        t.put("market_name", "Demo Market");
        t.put("keyword", "demo");
        t.put("icon", b + "/icon.png");
        t.put("rank", "3");
        t.put("upload_img", List.of(b + "/icon.png", b + "/icon.png"));
        t.put("market_download_url", t.get("url"));
        t.put("market_search_link", "market://search?q=demo");
        return t;
    }

    private void add(String family, Map<String, Object> t) {
        tasks.computeIfAbsent(family, f -> new ArrayList<>()).add(t);
        stock.put((String) t.get("task_key"), 100);
    }

    private Map<String, Object> find(String family, String key) {
        for (Map<String, Object> t : tasks.getOrDefault(family, List.of())) if (t.get("task_key").equals(key)) return t;
        return null;
    }

    /**
     * A copy of the task with its current stock and this cuid's status (0 not applied, 1 applied,
     * 2 done).
     */
    private Map<String, Object> view(String family, Map<String, Object> t, Cuid c) {
        String key = (String) t.get("task_key");
        Map<String, Object> v = new LinkedHashMap<>(t);
        v.put("stock", stock.getOrDefault(key, 0));
        v.put("status", c.done.contains(key) ? 2 : key.equals(c.current.get(family)) ? 1 : 0);
        return v;
    }

    private List<Map<String, Object>> list(String family, Cuid c, boolean skipDone) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> t : tasks.get(family)) {
            if (skipDone && c.done.contains(t.get("task_key"))) continue;
            out.add(view(family, t, c));
        }
        return out;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (this) {
                hits.merge(path, 1, Integer::sum);
                lastBodies.put(path, body);
            }
            if (path.startsWith("/apk/") && path.endsWith(".apk")) {
                serveApk(ex);
            } else if (path.equals("/icon.png")) {
                send(ex, 200, "image/png", icon);
            } else if (path.startsWith("/track/")) {
                send(ex, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/h5/") && path.endsWith(".html")) {
                String name = path.substring(4, path.length() - 5);
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name
                        + "</title></head><body><h1>Module: " + name + "</h1></body></html>";
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else {
                String json;
                synchronized (this) { json = api(path, parse(body)); }
                send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private void serveApk(HttpExchange ex) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range"); // Headers are case-insensitive
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-").matcher(range.trim());
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (m == null || !m.lookingAt()) {
            send(ex, 200, "application/vnd.android.package-archive", apk);
            return;
        }
        long from = Long.parseLong(m.group(1));
        if (from >= apk.length) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + apk.length);
            ex.sendResponseHeaders(416, -1);
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (apk.length - 1) + "/" + apk.length);
        send(ex, 206, "application/vnd.android.package-archive", Arrays.copyOfRange(apk, (int) from, apk.length));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(data); }
    }

    // ---------------------------------------------------------------- API (called under lock)

    private String api(String path, Map<String, Object> p) {
        Cuid c = cuids.computeIfAbsent(str(p.get("cuid")), k -> new Cuid());
        if (path.equals("/v1/config")) {
            StringJoiner modules = new StringJoiner(",");
            for (int i = 0; i < MODULES.length; i++) if (tasks.containsKey(MODULES[i])) modules.add(String.valueOf(i + 1));
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("module", modules.toString());
            d.put("color", "#1E88E5");
            return ok(d);
        }
        if (path.equals("/v1/task/status")) return ok(null);
        String[] parts = path.split("/");  // "", "v1", family, action
        if (parts.length != 4 || !parts[1].equals("v1") || !tasks.containsKey(parts[2])) return unknown();
        String fam = parts[2], action = parts[3], key = str(p.get("task_key"));
        switch (action) {
            case "list":
                return ok(list(fam, c, false));
            case "info":
                if (!fam.equals("high-task") && !fam.equals("super-task")) return unknown();
                Map<String, Object> t = find(fam, key);
                return t == null ? answer(40004, "task not found", null) : ok(view(fam, t, c));
            case "apply":
                if (fam.equals("wechat-task")) return unknown();
                return apply(fam, key, c);
            case "report":
            case "finish":
                boolean allowed = action.equals("report") ? fam.equals("cpa-task") || fam.equals("sign-task")
                        : fam.equals("high-task");
                if (!allowed) return unknown();
                String cur = c.current.remove(fam);
                if (cur == null) return answer(40001, "no task applied", null);
                c.done.add(cur);
                return ok(Map.of("task_key", cur));
            case "giveup":
                if (!fam.equals("cpa-task") && !fam.equals("high-task")) return unknown();
                String g = c.current.remove(fam);
                if (g == null) return answer(40001, "no task applied", null);
                stock.merge(g, 1, Integer::sum);
                return ok(Map.of("task_key", g));
            case "log":
                if (!fam.equals("high-task")) return unknown();
                List<Object> log = new ArrayList<>();
                for (Map<String, Object> v : list(fam, c, false)) {
                    if ((Integer) v.get("status") == 0) continue;
                    Map<String, Object> e = new LinkedHashMap<>();
                    e.put("task_key", v.get("task_key"));
                    e.put("status", v.get("status"));
                    log.add(e);
                }
                return ok(log);
            case "recommend-list":
                return fam.equals("super-task") ? ok(list(fam, c, true)) : unknown();
            case "sign-list":
                return fam.equals("wechat-task") ? ok(list(fam, c, false)) : unknown();
            default:
                return unknown();
        }
    }

    private String apply(String fam, String key, Cuid c) {
        Map<String, Object> t = find(fam, key);
        if (t == null) return answer(40004, "task not found", null);
        if (c.done.contains(key)) return answer(40023, "task already done", null);
        if (key.equals(c.current.get(fam))) return answer(40000, "task already applied", view(fam, t, c));
        if (stock.getOrDefault(key, 0) <= 0) return answer(40005, "out of stock", null);
        stock.merge(key, -1, Integer::sum);
        c.current.put(fam, key);
        return ok(view(fam, t, c));
    }

    private static String ok(Object data) { return answer(200, "ok", data); }

    private static String unknown() { return answer(40400, "unknown path", null); }

    private static String answer(int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("data", data);
        return json(m);
    }

    // ---------------------------------------------------------------- tiny JSON

    private static final Pattern PAIR = Pattern.compile(
            "\"([^\"\\\\]+)\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|(-?\\d+(?:\\.\\d+)?)|(true|false))");

    /** Reads the flat "key":"string" / "key":number / "key":bool pairs of a JSON object. */
    static Map<String, Object> parse(String body) {
        Map<String, Object> out = new HashMap<>();
        Matcher m = PAIR.matcher(body);
        while (m.find()) {
            if (m.group(2) != null) out.put(m.group(1), unescape(m.group(2)));
            else if (m.group(3) != null) out.put(m.group(1), m.group(3).contains(".")
                    ? (Object) Double.parseDouble(m.group(3)) : (Object) Long.parseLong(m.group(3)));
            else out.put(m.group(1), Boolean.parseBoolean(m.group(4)));
        }
        return out;
    }

    private static String unescape(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (ch != '\\' || i + 1 >= s.length()) { sb.append(ch); continue; }
            char n = s.charAt(++i);
            switch (n) {
                case 'n': sb.append('\n'); break;
                case 't': sb.append('\t'); break;
                case 'r': sb.append('\r'); break;
                case 'u':
                    if (i + 4 < s.length()) { sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; }
                    break;
                default: sb.append(n);
            }
        }
        return sb.toString();
    }

    static String json(Object v) {
        if (v == null) return "null";
        if (v instanceof Number || v instanceof Boolean) return v.toString();
        if (v instanceof Map) {
            StringJoiner j = new StringJoiner(",", "{", "}");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) j.add(json(String.valueOf(e.getKey())) + ":" + json(e.getValue()));
            return j.toString();
        }
        if (v instanceof Collection) {
            StringJoiner j = new StringJoiner(",", "[", "]");
            for (Object o : (Collection<?>) v) j.add(json(o));
            return j.toString();
        }
        StringBuilder sb = new StringBuilder("\"");
        for (char ch : v.toString().toCharArray()) {
            if (ch == '"' || ch == '\\') sb.append('\\').append(ch);
            else if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch));
            else sb.append(ch);
        }
        return sb.append('"').toString();
    }

    private static String str(Object o) { return o == null ? "" : o.toString(); }

    // ---------------------------------------------------------------- helpers

    private static String md5Hex(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] makeIcon() throws IOException {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(0x1E, 0x88, 0xE5).getRGB();
        for (int y = 0; y < 48; y++) for (int x = 0; x < 48; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
