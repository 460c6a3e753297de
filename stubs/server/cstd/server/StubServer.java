// Stand-in for the app's HTTP API (the server behind ApiClient.BASE_URL), which can't be had here.
// It runs on the JDK's com.sun.net.httpserver, holds its data in memory, seeded from data.json
// beside this file, and changes it with the calls. Every endpoint answers with the envelope the
// app reads: {"success":…,"errorType":…,"message":…,"data":…}. Where a request carries a
// "token" field, an unknown token is answered with errorType 2 (session expired); an empty one is
// a caller who has not logged in, answered like any other on the routes that don't need the user.
// Standalone: java … cstd.server.StubServer PORT; tests: StubServer.start(0).
package cstd.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

public class StubServer {
    public static final String BASE_PATH = "/appcustom/";

    private final HttpServer http;
    protected final JsonObject data;
    private final Map<String, Function<Map<String, String>, JsonObject>> routes = new HashMap<>();
    /** the last code sent to each user name by sendcaptcha */
    private final Map<String, String> captchas = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    /** the routes that answer a caller who has not logged in: the home tab's and the version check */
    private static final Set<String> OPEN = new HashSet<>(Arrays.asList(
            "app/tree/findTreeBase_cstd.json", "api/consultSyn/findAll", "api/user/getVersion.json"));
    private final PatentApi patents;
    private final NewsApi news;

    private StubServer(int port) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("data.json")) {
            data = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        userRoutes();
        patents = PatentApi.register(this);
        SearchApi.register(this);
        LibraryApi.register(this);
        news = NewsApi.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext(BASE_PATH, this::handle);
        http.createContext("/files/", this::file);
        http.createContext("/detail/", this::detailPage);
        http.createContext("/news/", this::newsPage);
        http.createContext(BASE_PATH + "app/download/", this::download);
    }

    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(Integer.parseInt(args[0]));
        System.out.println("stand-in API server at " + server.url());
    }

    /** the base URL the app's cstd.api.url setting takes */
    public String url() {
        return "http://" + host() + BASE_PATH;
    }

    PatentApi patentApi() {
        return patents;
    }

    String host() {
        return "127.0.0.1:" + http.getAddress().getPort();
    }

    /** the bytes of a file served under /files/, or null */
    public byte[] fileBytes(String name) {
        try (InputStream in = StubServer.class.getResourceAsStream("files/" + name)) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            for (int n; (n = in.read(chunk)) != -1; ) {
                out.write(chunk, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    long fileSize(String name) {
        byte[] bytes = fileBytes(name);
        return bytes == null ? 0 : bytes.length;
    }

    /** the server's data under this key, for its operator to change: "homeMenus" … */
    public synchronized JsonArray data(String key) {
        return data.getAsJsonArray(key);
    }

    /** what the server has recorded: "mails", "folders" … */
    public synchronized JsonArray recorded(String key) {
        return data.getAsJsonArray(key).deepCopy();
    }

    private void file(HttpExchange exchange) throws IOException {
        byte[] body = fileBytes(exchange.getRequestURI().getPath().substring("/files/".length()));
        String type = exchange.getRequestURI().getPath().endsWith(".pdf") ? "application/pdf" : "image/png";
        send(exchange, body == null ? 404 : 200, type, body == null ? new byte[0] : body);
    }

    /** the vendor's detail page of a patent */
    private synchronized void detailPage(HttpExchange exchange) throws IOException {
        JsonObject patent = patents.patent(exchange.getRequestURI().getPath().substring("/detail/".length()));
        String html = patent == null ? "<p>not found</p>"
                : "<h1>" + text(patent, "tio") + "</h1><p>" + text(patent, "pn") + "</p><p>" + text(patent, "abo") + "</p>";
        send(exchange, patent == null ? 404 : 200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** the update package that api/user/getVersion.json announces */
    private void download(HttpExchange exchange) throws IOException {
        byte[] body = fileBytes("app/" + exchange.getRequestURI().getPath().substring((BASE_PATH + "app/download/").length()));
        send(exchange, body == null ? 404 : 200, "application/vnd.android.package-archive", body == null ? new byte[0] : body);
    }

    /** sets the version code that api/user/getVersion.json announces */
    public synchronized void setAppVersion(int versionCode) {
        data.getAsJsonObject("appVersion").addProperty("verison", String.valueOf(versionCode));
    }

    /** a news article's page */
    private synchronized void newsPage(HttpExchange exchange) throws IOException {
        String html = news.page(exchange.getRequestURI().getPath().substring("/news/".length()));
        send(exchange, html == null ? 404 : 200, "text/html;charset=utf-8",
                (html == null ? "<p>not found</p>" : html).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public void stop() {
        http.stop(0);
    }

    /** the code sendcaptcha last sent to this user name (what the SMS would have carried) */
    public synchronized String captchaFor(String username) {
        return captchas.get(username);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(BASE_PATH.length());
        Map<String, String> form = parseForm(exchange);
        Function<Map<String, String>, JsonObject> route = routes.get(path);
        JsonObject reply;
        if (route == null) {
            reply = fail("no such endpoint: " + path, 404);
        } else if (form.containsKey("token") && userByToken(form.get("token")) == null
                && !(form.get("token").isEmpty() && OPEN.contains(path))) {
            reply = fail("登录已过期，请重新登录", 2);
        } else {
            reply = route.apply(form);
        }
        send(exchange, route == null ? 404 : 200, "application/json;charset=utf-8",
                reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> parseForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] chunk = new byte[4096];
            for (int n; (n = in.read(chunk)) != -1; ) {
                buffer.write(chunk, 0, n);
            }
        }
        String query = exchange.getRequestURI().getRawQuery();
        String text = new String(buffer.toByteArray(), StandardCharsets.UTF_8) + (query == null ? "" : "&" + query);
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            form.put(key, value);
        }
        return form;
    }

    protected void route(String path, Function<Map<String, String>, JsonObject> handler) {
        routes.put(path, handler);
    }

    protected static JsonObject ok(String message, JsonElement payload) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        reply.addProperty("errorType", 0);
        reply.addProperty("message", message);
        if (payload != null) {
            reply.add("data", payload);
        }
        return reply;
    }

    protected static JsonObject fail(String message, int errorType) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", false);
        reply.addProperty("errorType", errorType);
        reply.addProperty("message", message);
        return reply;
    }

    protected static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    protected JsonArray users() {
        return data.getAsJsonArray("users");
    }

    protected JsonObject userByName(String username) {
        for (JsonElement user : users()) {
            if (text(user.getAsJsonObject(), "username").equals(username)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    /** the id of the user whose token the call carries, or "" */
    protected String userid(Map<String, String> form) {
        return text(userByToken(form.getOrDefault("token", "")), "userid");
    }

    protected JsonObject userByToken(String token) {
        for (JsonElement user : users()) {
            if (!token.isEmpty() && text(user.getAsJsonObject(), "token").equals(token)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    /** what a login returns of a user: everything but the password, the avatar on this server */
    private JsonObject profile(JsonObject user) {
        JsonObject profile = user.deepCopy();
        if (!text(user, "headUri").isEmpty()) {
            profile.addProperty("headUri", host() + "/files/" + text(user, "headUri"));
        }
        profile.remove("password");
        profile.remove("loggedInElsewhere");
        profile.addProperty("isFirst", "0");
        profile.addProperty("isSuccess", "1");
        return profile;
    }

    private JsonObject loggedIn(JsonObject user) {
        user.addProperty("loggedInElsewhere", true);
        return ok("登录成功", profile(user));
    }

    private void userRoutes() {
        route("api/user/login/adr.json", form -> {
            JsonObject user = userByName(form.getOrDefault("username", ""));
            if (user == null || !text(user, "password").equals(form.get("password"))) {
                return fail("用户名或密码错误", 1);
            }
            return loggedIn(user);
        });
        route("api/user/login.json", form -> {
            String username = form.getOrDefault("username", "");
            JsonObject user = userByName(username);
            if (user == null || !form.getOrDefault("captcha", "").equals(captchas.get(username))) {
                return fail("验证码错误", 1);
            }
            captchas.remove(username);
            return loggedIn(user);
        });
        route("api/user/isLogin", form -> {
            JsonObject user = userByName(form.getOrDefault("username", ""));
            if (user != null && user.get("loggedInElsewhere").getAsBoolean()) {
                return fail("该账号已在其他设备登录，继续登录将使其下线", 3);
            }
            return ok("", null);
        });
        route("api/user/sendcaptcha.json", form -> {
            String username = form.getOrDefault("username", "");
            if (username.isEmpty()) {
                return fail("请输入手机号", 1);
            }
            String code = String.format("%06d", random.nextInt(1000000));
            captchas.put(username, code);
            System.out.println("captcha for +" + form.getOrDefault("areaCode", "") + " " + username + ": " + code);
            return ok("验证码已发送", null);
        });
        route("api/user/register.json", form -> {
            String username = form.getOrDefault("username", "");
            if (username.isEmpty() || !form.getOrDefault("captcha", "").equals(captchas.get(username))) {
                return fail("验证码错误", 1);
            }
            if (userByName(username) != null) {
                return fail("该账号已注册", 1);
            }
            captchas.remove(username);
            JsonObject user = new JsonObject();
            user.addProperty("userid", String.valueOf(2000 + users().size()));
            for (String key : new String[]{"username", "password", "company", "realname", "area", "areaCode", "email"}) {
                user.addProperty(key, form.getOrDefault(key, ""));
            }
            user.addProperty("token", "tk-" + UUID.randomUUID());
            user.addProperty("nickname", username);
            user.addProperty("headUri", "");
            user.addProperty("totalIntegral", "0");
            user.addProperty("score", "0");
            user.addProperty("loggedInElsewhere", false);
            users().add(user);
            return ok("注册成功", null);
        });
        route("api/user/passwd.json", form -> {
            String password = form.getOrDefault("newpassword", "");
            if (password.isEmpty()) {
                return fail("密码不能为空", 1);
            }
            userByToken(form.get("token")).addProperty("password", password);
            return ok("修改成功", null);
        });
        route("api/user/nickname.json", form -> {
            String nickname = form.getOrDefault("nickname", "").trim();
            if (nickname.isEmpty()) {
                return fail("昵称不能为空", 1);
            }
            userByToken(form.get("token")).addProperty("nickname", nickname);
            return ok("修改成功", null);
        });
        route("api/user/getVersion.json", form -> ok("", data.getAsJsonObject("appVersion")));
        route("api/user/logout.json", form -> {
            JsonObject user = userByName(form.getOrDefault("username", ""));
            if (user != null) {
                user.addProperty("loggedInElsewhere", false);
            }
            return ok("已退出登录", null);
        });
        route("api/user/getToken", form -> {
            JsonObject user = userByName(form.getOrDefault("username", ""));
            if (user == null) {
                return fail("用户不存在", 1);
            }
            user.addProperty("token", "tk-" + UUID.randomUUID());
            return ok("", profile(user));
        });
    }
}
