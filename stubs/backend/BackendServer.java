// Stand-in replacement of the app's back end, for this machine only; this is NOT the real server.
// A small HTTP server on 127.0.0.1 answering the paths the app's two clients call (auth/, app/, api/,
// sys/, community/ under one root), with state kept in memory (BackendState) and the effect catalogue
// read from a folder of zips (EffectCatalogue). Given an MQTT broker (-Dbackend.mqtt=tcp://127.0.0.1:1883),
// POST stub/notice?username=U&type=T publishes a session notice to that user, as the real server
// does.
//
// Start it:  mvn -q test-compile exec:java -Dexec.classpathScope=test \
//              -Dexec.mainClass=stubs.backend.BackendServer -Dexec.args="8080 /path/to/zips"
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public final class BackendServer {
    private static final String JSON = "application/json;charset=utf-8";

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final BackendState state = new BackendState();
    private volatile EffectCatalogue catalogue;
    /** Each user's MQTT topic: the uuid the app sent with its last login. */
    private final Map<String, String> topics = new HashMap<>();
    private HttpServer server;
    private ExecutorService executor;

    /** A reply: HTTP status plus the envelope's code, message and result. */
    private record Reply(int http, int code, String message, Object result) {
        static Reply ok(Object result) {
            return new Reply(200, 200, "success", result);
        }

        static Reply fail(int code, String message) {
            return new Reply(200, code, message, null);
        }
    }

    public BackendServer() {
        this(null);
    }

    /** zipDir: the effect folder (see EffectCatalogue for its layout); null = no effects. */
    public BackendServer(Path zipDir) {
        catalogue = new EffectCatalogue(zipDir);
    }

    public void setZipDir(Path zipDir) {
        catalogue = new EffectCatalogue(zipDir);
    }

    public Path zipDir() {
        return catalogue.dir();
    }

    public BackendState state() {
        return state;
    }

    /** Listens on 127.0.0.1:port; port 0 picks a free port. */
    public synchronized void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
    }

    public synchronized int port() {
        return server.getAddress().getPort();
    }

    /** The root both of the app's clients are pointed at, e.g. "http://127.0.0.1:8080/". */
    public synchronized String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** Arguments (or system properties): port (backend.port, default 8080), zip folder (backend.zipDir). */
    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("backend.port", "8080"));
        String dir = args.length > 1 ? args[1] : System.getProperty("backend.zipDir");
        BackendServer backend = new BackendServer(dir == null ? null : Paths.get(dir).toAbsolutePath());
        if (System.getProperty("backend.latestVersion") != null) {
            backend.state().setLatestVersion(System.getProperty("backend.latestVersion"), "", 0, "");
        }
        if (System.getProperty("backend.privacyTime") != null) {
            backend.state().setPrivacyUpdateTime(System.getProperty("backend.privacyTime"));
        }
        backend.start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(backend::stop));
        System.out.println("[backend stub] listening on " + backend.url() + " zips: " + backend.zipDir());
        Thread.currentThread().join();
    }

    // ---- dispatch ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            String method = ex.getRequestMethod();
            if (method.equals("GET") && path.startsWith("api/effect/download/")) {
                download(ex, false, path.substring("api/effect/download/".length()));
                return;
            }
            if (method.equals("GET") && path.startsWith("app/effect/download/")) {
                download(ex, true, path.substring("app/effect/download/".length()));
                return;
            }
            if (method.equals("GET") && path.startsWith("sys/effect/downloadMul/")) {
                sendFile(ex, catalogue.communityFile(path.substring("sys/effect/downloadMul/".length())));
                return;
            }
            byte[] raw = ex.getRequestBody().readAllBytes();
            Reply reply;
            synchronized (state) {
                reply = route(ex, method, path, raw);
            }
            sendJson(ex, reply);
        } catch (Exception e) {
            sendJson(ex, Reply.fail(500, e.toString()));
        } finally {
            ex.close();
        }
    }

    private Reply route(HttpExchange ex, String method, String path, byte[] raw) throws IOException {
        switch (method + " " + path) {
            case "POST auth/appReg/v2":
                return register(json(raw));
            case "POST auth/appLogin":
                return login(json(raw));
            case "POST auth/sendEmail": {
                JsonObject body = json(raw);
                return sendEmail(str(body, "username"), str(body, "type"));
            }
            case "POST auth/checkEmailCaptcha":
                return checkEmailCaptcha(json(raw));
            case "POST auth/forgetPassword/v2":
                return forgetPasswordV2(json(raw));
            case "POST auth/forgetPassword":
                return sendEmail(query(ex).get("username"), "forgetPassword");
            case "POST api/user/checkUsername":
                return state.user(str(json(raw), "username")) != null
                        ? Reply.fail(703, "username already exists") : Reply.ok(null);
            case "POST api/resources/checkVersion/cn":
            case "POST api/resources/checkVersion/en":
                return checkVersion(json(raw));
            case "GET api/version/last":
                return Reply.ok(state.privacyUpdateTime());
            case "GET api/dict/getDictItems/industry":
                return Reply.ok(INDUSTRY);
            case "GET api/dict/getDictItems/questionType":
                return Reply.ok(QUESTION_TYPE);
            case "GET api/effect/commonEffectList":
                return Reply.ok(catalogue.list(EffectCatalogue.SCOPE_COMMON));
            case "POST api/eventTracking/save":
                return trackEvent(json(raw));
            case "POST community/feedback/save":
                return saveFeedback(ex, raw);
            case "POST stub/notice":
                return notice(query(ex));
            default:
                break;
        }
        if (method.equals("GET") && path.startsWith("sys/effect/getMulEffectInfo/")) {
            Map<String, String> info = catalogue.communityInfo(path.substring("sys/effect/getMulEffectInfo/".length()));
            return info == null ? Reply.fail(404, "no such community effect") : Reply.ok(info);
        }
        if (path.startsWith("app/")) {
            String token = token(ex);
            String username = state.usernameForToken(token);
            if (username == null) {
                return Reply.fail(401, "token invalid or expired");
            }
            switch (method + " " + path) {
                case "POST app/checkToken":
                    return Reply.ok(username);
                case "POST app/logout":
                    state.revokeToken(token);
                    return Reply.ok(null);
                case "POST app/logoff":
                    state.deleteUser(username);
                    return Reply.ok(null);
                case "POST app/resetPassword":
                    return resetPassword(username, query(ex));
                case "GET app/effect/effectList":
                    return Reply.ok(catalogue.list(EffectCatalogue.SCOPE_USER));
                case "POST app/effect/addTopping": {
                    JsonObject body = json(raw);
                    String effectId = str(body, "effectId");
                    if (effectId == null) {
                        return Reply.fail(500, "effectId missing");
                    }
                    state.setTopping(username, effectId, num(body, "toppingFlag", 0) != 0);
                    return Reply.ok(null);
                }
                case "GET app/effect/getToppingList":
                    return Reply.ok(state.toppings(username));
                default:
                    break;
            }
        }
        return new Reply(404, 404, "not found: " + method + " /" + path, null);
    }

    // ---- accounts ----

    private Reply register(JsonObject body) {
        String username = str(body, "username");
        String password = PasswordCipher.decrypt(str(body, "password"));
        if (username == null || username.isEmpty() || password == null) {
            return Reply.fail(500, "username and AES-encrypted password required");
        }
        if (state.user(username) != null) {
            return Reply.fail(703, "username already exists");
        }
        state.addUser(username, password, num(body, "industry", 0), str(body, "company"), str(body, "job"));
        return Reply.ok("registered");
    }

    private Reply login(JsonObject body) {
        BackendState.User user = state.user(str(body, "userName"));
        if (user == null) {
            return Reply.fail(604, "account does not exist");
        }
        if (!user.password.equals(PasswordCipher.decrypt(str(body, "userPwd")))) {
            return Reply.fail(511, "wrong username or password");
        }
        topics.put(user.username, str(body, "uuid"));
        return Reply.ok(loginResult(user, state.newToken(user.username)));
    }

    private Reply resetPassword(String username, Map<String, String> query) {
        BackendState.User user = state.user(username);
        String newPassword = PasswordCipher.decrypt(query.get("newPassword"));
        if (!user.password.equals(PasswordCipher.decrypt(query.get("oldPassword")))) {
            return Reply.fail(511, "wrong old password");
        }
        if (newPassword == null || newPassword.isEmpty()) {
            return Reply.fail(500, "AES-encrypted newPassword required");
        }
        user.password = newPassword;
        state.revokeTokens(username);
        return Reply.ok(loginResult(user, state.newToken(username)));
    }

    private Reply sendEmail(String username, String type) {
        if (username == null || state.user(username) == null) {
            return Reply.fail(604, "account does not exist");
        }
        String code = state.newEmailCode(username);
        System.out.println("[backend stub] e-mail code for " + username + " (type " + type + "): " + code);
        return Reply.ok("sent");
    }

    private Reply checkEmailCaptcha(JsonObject body) {
        int code = state.checkEmailCode(str(body, "username"), str(body, "captcha"));
        if (code == 705) {
            return Reply.fail(705, "wrong verification code");
        }
        if (code == 706) {
            return Reply.fail(706, "no verification code sent, or it was already used");
        }
        return Reply.ok(null);
    }

    private Reply forgetPasswordV2(JsonObject body) {
        String username = str(body, "username");
        BackendState.User user = state.user(username);
        if (user == null) {
            return Reply.fail(604, "account does not exist");
        }
        String password = PasswordCipher.decrypt(str(body, "newPassword"));
        if (password == null || !password.equals(PasswordCipher.decrypt(str(body, "newPasswordConfirm")))) {
            return Reply.fail(500, "AES-encrypted newPassword and equal newPasswordConfirm required");
        }
        if (!state.takeVerified(username)) {
            return Reply.fail(706, "verify the e-mail code first");
        }
        user.password = password;
        state.revokeTokens(username);
        return Reply.ok("password changed");
    }

    /** LoginResult {token, userInfo}, with every UserEntity field present. */
    private static Map<String, Object> loginResult(BackendState.User user, String token) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", user.id);
        info.put("username", user.username);
        info.put("realname", null);
        info.put("expireTime", null);
        info.put("loginTime", null);
        info.put("roleName", "user");
        info.put("roleId", "1");
        info.put("roleCode", "user");
        info.put("customerGroup", null);
        info.put("company", user.company);
        info.put("project", null);
        info.put("job", user.job);
        info.put("alreadyCopyHe", false);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("token", token);
        result.put("userInfo", info);
        return result;
    }

    // ---- session notices ----

    /**
     * Not an endpoint of the app's server: publishes the session notice {"type": type} to the
     * user's topic (the uuid of the user's last login, which the app subscribes to) on the MQTT
     * broker named by the system property backend.mqtt (e.g. tcp://127.0.0.1:1883), as the real
     * server does.
     */
    private Reply notice(Map<String, String> query) {
        String broker = System.getProperty("backend.mqtt");
        String topic = topics.get(query.get("username"));
        if (broker == null || topic == null || query.get("type") == null) {
            return Reply.fail(500, "a logged-in username, type and the backend.mqtt broker required");
        }
        try (MqttClient client = new MqttClient(broker, "backend-stub", new MemoryPersistence())) {
            client.connect();
            byte[] payload = gson.toJson(Map.of("type", query.get("type"))).getBytes(StandardCharsets.UTF_8);
            client.publish(topic, payload, 1, false);
            client.disconnect();
        } catch (MqttException e) {
            return Reply.fail(500, "broker " + broker + ": " + e);
        }
        return Reply.ok(null);
    }

    // ---- version, events, feedback ----

    private Reply checkVersion(JsonObject body) {
        String latest = state.latestVersion();
        if (compareVersions(latest, str(body, "version")) <= 0) {
            return new Reply(200, 551, "already the latest version", null);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        String name = str(body, "name");
        data.put("name", name == null ? "" : name);
        data.put("version", latest);
        data.put("description", state.latestDescription());
        data.put("needForceUpdate", state.latestNeedForceUpdate());
        data.put("url", state.latestUrl());
        return Reply.ok(data);
    }

    /** Dotted numeric comparison: "2.4" > "2.3.14"; a missing version counts as 0. */
    static int compareVersions(String a, String b) {
        String[] x = (a == null ? "0" : a).split("\\.");
        String[] y = (b == null ? "0" : b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? leadingNumber(x[i]) : 0;
            int q = i < y.length ? leadingNumber(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int leadingNumber(String part) {
        String digits = part.replaceFirst("^(\\d*).*$", "$1");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    private Reply trackEvent(JsonObject body) {
        Map<String, String> event = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            JsonElement v = e.getValue();
            event.put(e.getKey(), v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
        state.addEvent(event);
        return Reply.ok(null);
    }

    /** multipart/form-data with the text parts content, questionType, title, feedbackSource. */
    private Reply saveFeedback(HttpExchange ex, byte[] body) {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return Reply.fail(500, "multipart/form-data expected");
        }
        String boundary = type.substring(at + "boundary=".length()).split(";")[0].replace("\"", "").trim();
        // ISO-8859-1 keeps one char per byte, so the parts can be cut and re-read as UTF-8.
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        Map<String, String> form = new HashMap<>();
        for (String part : raw.split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (split < 0 || nameAt < 0 || nameAt > split) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            form.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        String username = state.usernameForToken(token(ex));
        state.addFeedback(new BackendState.Feedback(username, form.get("title"), form.get("content"),
                form.get("questionType"), form.get("feedbackSource")));
        return Reply.ok(null);
    }

    // ---- downloads ----

    /** Public (api/): common effects only. With auth (app/): a valid token, then common or user effects. */
    private void download(HttpExchange ex, boolean auth, String id) throws IOException {
        if (auth && state.usernameForToken(token(ex)) == null) {
            sendJson(ex, Reply.fail(401, "token invalid or expired"));
            return;
        }
        EffectCatalogue.Resource r = catalogue.find(EffectCatalogue.SCOPE_COMMON, id);
        if (r == null && auth) {
            r = catalogue.find(EffectCatalogue.SCOPE_USER, id);
        }
        sendFile(ex, r == null ? null : r.file);
    }

    /** The whole file (200) or, with "Range: bytes=a-b" (b optional), those bytes (206). */
    private void sendFile(HttpExchange ex, Path file) throws IOException {
        if (file == null || !Files.isRegularFile(file)) {
            sendJson(ex, Reply.fail(404, "no such file"));
            return;
        }
        long size = Files.size(file);
        long start = 0;
        long end = size - 1;
        int status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null) {
            Matcher m = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range.trim());
            if (!m.matches()) {
                sendJson(ex, Reply.fail(416, "unsupported range " + range));
                return;
            }
            start = Long.parseLong(m.group(1));
            if (!m.group(2).isEmpty()) {
                end = Math.min(end, Long.parseLong(m.group(2)));
            }
            if (start > end) {
                sendJson(ex, Reply.fail(416, "range not satisfiable: " + range + " of " + size));
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + size);
        }
        long length = end - start + 1;
        ex.getResponseHeaders().set("Content-Type", "application/zip");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.sendResponseHeaders(status, length > 0 ? length : -1);
        try (InputStream in = Files.newInputStream(file); OutputStream out = ex.getResponseBody()) {
            in.skipNBytes(start);
            byte[] buffer = new byte[64 * 1024];
            long left = length;
            while (left > 0) {
                int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                if (n < 0) {
                    break;
                }
                out.write(buffer, 0, n);
                left -= n;
            }
        }
    }

    // ---- helpers ----

    private void sendJson(HttpExchange ex, Reply reply) throws IOException {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("code", reply.code());
        envelope.put("message", reply.message());
        envelope.put("result", reply.result());
        envelope.put("success", reply.code() == 200);
        envelope.put("timestamp", System.currentTimeMillis());
        byte[] bytes = gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", JSON);
        ex.sendResponseHeaders(reply.http(), bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The request body as a JSON object (an empty object for an empty body). */
    private static JsonObject json(byte[] raw) {
        String text = new String(raw, StandardCharsets.UTF_8);
        return text.isBlank() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> map = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static String str(JsonObject body, String key) {
        JsonElement v = body.get(key);
        return v == null || v.isJsonNull() ? null : v.getAsString();
    }

    private static int num(JsonObject body, String key, int fallback) {
        JsonElement v = body.get(key);
        return v == null || v.isJsonNull() ? fallback : v.getAsInt();
    }

    /** The token from "Authorization: Bearer <token>" (a bare token is taken as well), or null. */
    private static String token(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        if (header == null) {
            return null;
        }
        header = header.trim();
        return header.regionMatches(true, 0, "Bearer ", 0, 7) ? header.substring(7).trim() : header;
    }

    // ---- dictionaries (the lists the app itself bundles as its fallback) ----

    private static final String INDUSTRY = dict(List.of(
            new String[]{"游戏", "1", "游戏", "Game"},
            new String[]{"网络直播", "2", "直播", "Webcast"},
            new String[]{"广告", "3", "广告", "Advertising"},
            new String[]{"网络媒体", "4", "网络媒体", "Network media"},
            new String[]{"购物", "5", "购物", "Shopping"},
            new String[]{"软件开发", "6", "软件开发", "Software development"},
            new String[]{"医疗教育", "7", "教育医疗", "Education and healthcare"},
            new String[]{"交通运输", "8", "交通运输", "Transportation"},
            new String[]{"制造业", "9", "制造业", "Manufacturing"},
            new String[]{"其他", "10", "其他", "Other"}));

    private static final String QUESTION_TYPE = dict(List.of(
            new String[]{"bug反馈", "1", "bug反馈", "Bug issue"},
            new String[]{"账号权限", "2", "账号权限", "Account issue"},
            new String[]{"使用咨询", "3", "使用咨询", "How to use"},
            new String[]{"商务合作", "4", "商务合作", "Business cooperation"},
            new String[]{"其他", "5", "其他", "Others"}));

    /** The dictionary as the JSON text of an array of {text,value,description,itemEnText,icon}. */
    private static String dict(List<String[]> rows) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (String[] row : rows) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("text", row[0]);
            item.put("value", row[1]);
            item.put("description", row[2]);
            item.put("itemEnText", row[3]);
            item.put("icon", null);
            items.add(item);
        }
        return new GsonBuilder().serializeNulls().disableHtmlEscaping().create().toJson(items);
    }
}
