package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the app's backend, which can't be had: serves the paths the app calls on
 * 127.0.0.1, in memory, answering in the envelope the app parses
 * ({"code":200,"message":"操作成功","data":...}). The routes live in the *Routes classes; the
 * code tables and provinces come from data.json. Tests use its Java API (addUser, store,
 * lastCode, markPaid).
 *
 * Run alone: java server.MusicServer [port]
 */
public class MusicServer {
    public static final String OK = "操作成功";
    static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    /** What a route answers: a code, a message and the data. */
    public static class Reply {
        public final int code;
        public final String message;
        public final Object data;

        public Reply(int code, String message, Object data) {
            this.code = code;
            this.message = message;
            this.data = data;
        }
    }

    public interface Route {
        Object handle(Req req) throws Exception;
    }

    public final Store store = new Store();
    /** While true, every request is dropped unanswered, as if the server were unreachable. */
    public volatile boolean offline;
    public final Map<String, Object> data;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Boolean> open = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final HttpServer http;

    private MusicServer(int port) throws IOException {
        try (InputStream in = MusicServer.class.getResourceAsStream("data.json")) {
            data = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), new TypeToken<Map<String, Object>>() { }.getType());
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        UserRoutes.register(this);
        LoginRoutes.register(this);
        ProfileRoutes.register(this);
        FamilyRoutes.register(this);
        MusicRoutes.register(this);
        TopicRoutes.register(this);
        ShowRoutes.register(this);
        OrderRoutes.register(this);
        DeviceRoutes.register(this);
        DynamicRoutes.register(this);
        TrainRoutes.register(this);
        PayRoutes.register(this);
        http.start();
    }

    /**
     * Starts on the port; 0 takes a free one.
     */
    public static MusicServer start(int port) throws IOException {
        return new MusicServer(port);
    }

    public static void main(String[] args) throws IOException {
        MusicServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("music server on " + server.url());
    }

    /**
     * The root the app's ApiConfig is pointed at, ending in "/".
     */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * A path that needs a signed-in user's token.
     */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /**
     * A path anyone may call.
     */
    public void openRoute(String path, Route route) {
        routes.put(path, route);
        open.put(path, true);
    }

    // ---- the Java API for tests ----

    /**
     * Registers a user as the login path would; the record carries its userId and token.
     */
    public Map<String, Object> addUser(String phone, String password, String roleId) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("phone", phone);
        user.put("password", password == null ? null : unnamed.EncryptUtil.encrypt(password));
        user.put("roleId", roleId);
        user.put("userName", "用户" + phone.substring(phone.length() - 4));
        user.put("sex", "0");
        user = store.save("user", "userId", user);
        user.put("token", newToken(user));
        user.put("showId", "10" + user.get("userId"));
        user.put("cartId", user.get("userId"));
        return user;
    }

    /**
     * Marks the order paid, as the payment channel's notice would: its status becomes "DFH". Only
     * a test's own call does this; no route does.
     */
    public synchronized void markPaid(String orderId) {
        Map<String, Object> order = store.find("order", "orderId", orderId);
        order.put("status", "DFH");
        order.put("paid", true);
    }

    /**
     * Forgets all records, files and codes, as a fresh start.
     */
    public synchronized void reset() {
        store.clear();
        files.clear();
        codes.clear();
    }

    String newToken(Map<String, Object> user) {
        return "t" + user.get("userId") + "-" + new Random().nextInt(1 << 30);
    }

    /**
     * The last SMS code sent to the phone.
     */
    public String lastCode(String phone) {
        return codes.get(phone);
    }

    String newCode(String phone) {
        String code = String.format("%06d", new Random().nextInt(1000000));
        codes.put(phone, code);
        System.out.println("SMS code for " + phone + ": " + code);
        return code;
    }

    // ---- helpers for the routes ----

    public static Reply ok(Object data) {
        return new Reply(200, OK, data);
    }

    public static Reply fail(int code, String message) {
        return new Reply(code, message, null);
    }

    /**
     * One page of the list, as the app's paged beans read it: {count, page, limit, data}.
     */
    public static Map<String, Object> page(List<?> list, Req req) {
        int page = Math.max(1, req.integer("page", 1));
        int limit = req.integer("limit", 10);
        Map<String, Object> paged = new LinkedHashMap<>();
        paged.put("count", list.size());
        paged.put("page", page);
        paged.put("limit", limit);
        int from = Math.min(list.size(), (page - 1) * limit);
        paged.put("data", new ArrayList<>(list.subList(from, Math.min(list.size(), from + limit))));
        return paged;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * Keeps an uploaded file and gives the URL it is served back from.
     */
    String keepFile(String name, byte[] content) {
        String key = files.size() + 1 + "-" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(key, content);
        return url() + "files/" + key;
    }

    // ---- HTTP ----

    private void serve(HttpExchange exchange) throws IOException {
        if (offline) {
            exchange.close();
            return;
        }
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] raw = exchange.getRequestBody().readAllBytes();
        try {
            if (path.startsWith("files/") && files.containsKey(path.substring(6))) {
                send(exchange, 200, files.get(path.substring(6)), "application/octet-stream");
                return;
            }
            Route route = routes.get(path);
            if (route == null) {
                send(exchange, 404, ("no such path: " + path).getBytes(StandardCharsets.UTF_8), "text/plain");
                return;
            }
            Req req = parse(exchange, path, raw);
            String token = exchange.getRequestHeaders().getFirst("Authenticator-token");
            req.user = token == null ? null : store.find("user", "token", token);
            Object answer;
            if (req.user == null && !open.containsKey(path)) {
                answer = fail(401, "身份信息已过期,请重新登录");
            } else {
                synchronized (this) {
                    answer = route.handle(req);
                }
            }
            if (!(answer instanceof Reply)) {
                answer = ok(answer);
            }
            send(exchange, 200, GSON.toJson(answer).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    private Req parse(HttpExchange exchange, String path, byte[] raw) {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String text = new String(raw, StandardCharsets.UTF_8);
        Map<String, Object> json = null;
        if (text.trim().startsWith("{")) {
            json = GSON.fromJson(text, new TypeToken<Map<String, Object>>() { }.getType());
        }
        Req req = new Req(path, text, json);
        if (type.startsWith("multipart/form-data")) {
            readMultipart(raw, "--" + type.substring(type.indexOf("boundary=") + 9), req);
        }
        return req;
    }

    /**
     * Splits a multipart body at its boundary: text parts go to the form, file parts are kept and
     * their URLs go to the files.
     */
    private void readMultipart(byte[] raw, String boundary, Req req) {
        String all = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4, part.length() - 2);
            String name = attribute(head, "name");
            String filename = attribute(head, "filename");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (filename != null) {
                req.files.computeIfAbsent(name, k -> new ArrayList<>()).add(keepFile(filename, bytes));
            } else if (name != null) {
                req.form.computeIfAbsent(name, k -> new ArrayList<>()).add(new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String head, String name) {
        int at = head.indexOf(" " + name + "=\"");
        if (at < 0) {
            at = head.indexOf(";" + name + "=\"");
        }
        if (at < 0) {
            return null;
        }
        int start = at + name.length() + 3;
        return head.substring(start, head.indexOf('"', start));
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
