/*
 * Stand-in for the app's back end: the API at app.example/api/ (ApiService), the list API at
 * list.app.example/api/ (HualitongApiService), the captcha image at service.example/captcha.jpg and
 * the images the data names. Test code only (run by the tests and the start command, never shipped).
 * It serves the content of data.json and keeps state in memory: captcha, SMS code, users, tokens,
 * favourites, prompts and orders. Orders are made UNPAID; only a test's own markPaid call pays one.
 */
package com.lorsavia.show.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

public final class StubServer {
    /** System properties a test sets (see pointAppHere) so the app calls this server. */
    public static final String API_BASE_PROPERTY = "show.api.base";
    public static final String LIST_API_BASE_PROPERTY = "show.list.api.base";
    public static final String CAPTCHA_URL_PROPERTY = "show.captcha.url";

    private static final String DATA = "com/lorsavia/show/stub/data.json";
    private static final Set<String> USER_PATHS = new HashSet<>(Arrays.asList("account/logout.json",
            "account/cancel.json", "account/update.json", "site/me.json", "post/fav.json", "post/unfav.json",
            "post/fav/list.json", "short/download/list.json", "membership/status.json",
            "membership/status/ack.json", "membership/payment/create.json", "membership/payment/list.json"));
    private static final String[] DIGITS = {"111101101101111", "010110010010111", "111001111100111",
            "111001111001111", "101101111001001", "111100111001111", "111100111101111", "111001001001001",
            "111101111101111", "111101111001111"};

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    private final String baseUrl;
    private final JsonObject data;
    private final List<JsonObject> posts = new ArrayList<>();
    private final Map<Integer, JsonObject> postById = new HashMap<>(), categoryById = new LinkedHashMap<>(),
            tagById = new HashMap<>(), brandById = new HashMap<>(), authorById = new HashMap<>();
    private final Map<String, Integer> counts = new HashMap<>();

    private final Map<String, String> captchas = new HashMap<>(), smsCodes = new HashMap<>();
    private final Map<String, Integer> refusals = new HashMap<>();
    private final Map<Integer, User> users = new HashMap<>();
    private final Map<String, Session> byAccess = new HashMap<>(), byRefresh = new HashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private int nextUserId = 1001, nextOrder = 1;

    private static final class User {
        int id;
        String countryCode, phone, nickname = "", email = "";
        final List<Integer> favs = new ArrayList<>();
        final List<long[]> shorts = new ArrayList<>(); // {post id, download time}
        final Set<Integer> ackedPrompts = new HashSet<>();
        final long[] start = new long[3], expire = new long[3];
        final boolean[] autoRenewal = new boolean[3];
    }

    private static final class Session {
        int userId;
        String access, refresh;
    }

    private static final class Order {
        String id, transactionNo = "";
        int userId, payMethod, createVia;
        JsonObject recipe;
        long time;
        boolean paid;
    }

    private StubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        data = JsonParser.parseString(readData().replace("{base}", baseUrl)).getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("authors")) index(authorById, e, null);
        for (JsonElement e : data.getAsJsonArray("categories")) index(categoryById, e, "category");
        for (JsonElement e : data.getAsJsonArray("tags")) index(tagById, e, "post_tag");
        for (JsonElement e : data.getAsJsonArray("brands")) index(brandById, e, "brand");
        for (JsonElement e : data.getAsJsonArray("posts")) {
            JsonObject post = e.getAsJsonObject();
            posts.add(post);
            postById.put(post.get("id").getAsInt(), post);
            for (String key : new String[]{"cats", "tags", "brands"})
                for (int id : ids(post, key)) counts.merge(key + id, 1, Integer::sum);
        }
        posts.sort(Comparator.comparingLong((JsonObject p) -> time(p)).reversed());
        server.createContext("/", this::serve);
        // A client that stops reading (a player with a full buffer) holds only its own exchange.
        server.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "stub-server");
            thread.setDaemon(true);
            return thread;
        }));
    }

    private static void index(Map<Integer, JsonObject> map, JsonElement e, String taxonomy) {
        JsonObject o = e.getAsJsonObject();
        if (taxonomy != null) o.addProperty("taxonomy", taxonomy);
        map.put(o.get("id").getAsInt(), o);
    }

    private static String readData() throws IOException {
        try (InputStream in = StubServer.class.getClassLoader().getResourceAsStream(DATA)) {
            if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        return new String(Files.readAllBytes(Paths.get(System.getProperty("user.dir"), "stubs/server", DATA)),
                StandardCharsets.UTF_8);
    }

    /** Binds 127.0.0.1 on a free port and starts serving. */
    public static StubServer start() {
        try {
            StubServer stub = new StubServer();
            stub.server.start();
            return stub;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** For example "http://127.0.0.1:41234/". */
    public String baseUrl() {
        return baseUrl;
    }

    /** Sets the system properties the app reads for its base URLs to this server. */
    public void pointAppHere() {
        System.setProperty(API_BASE_PROPERTY, baseUrl + "api/");
        System.setProperty(LIST_API_BASE_PROPERTY, baseUrl + "list/api/");
        System.setProperty(CAPTCHA_URL_PROPERTY, baseUrl + "captcha.jpg");
    }

    public void stop() {
        server.stop(0);
    }

    // ---- test-only calls ----

    /** The code the last captcha image for this device showed, or null. */
    public synchronized String captchaCode(String deviceId) {
        return captchas.get(deviceId);
    }

    /** The SMS code last sent to this phone and not yet used, or null. */
    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The id of the newest order of the user with this phone, or null. */
    public synchronized String lastOrderId(String phone) {
        String id = null;
        for (Order order : orders) {
            User user = users.get(order.userId);
            if (user != null && user.phone.equals(phone)) id = order.id;
        }
        return id;
    }

    /** Answers the next [times] requests to this path (such as "/api/site/config.json") with 503, as a server that is down. */
    public synchronized void refuse(String path, int times) {
        refusals.put(path, times);
    }

    /** Pays an unpaid order: its user's membership of the recipe's type starts or is extended. */
    public synchronized boolean markPaid(String orderId) {
        for (Order order : orders) {
            User user = users.get(order.userId);
            if (!order.id.equals(orderId) || order.paid || user == null) continue;
            long now = now();
            int type = order.recipe.get("type").getAsInt();
            order.paid = true;
            order.time = now;
            order.transactionNo = (order.payMethod == 1 ? "4200" : "2024") + digits(16);
            if (user.expire[type] <= now) user.start[type] = now;
            user.expire[type] = Math.max(user.expire[type], now) + period(order.recipe);
            user.autoRenewal[type] = order.recipe.get("auto_renewal").getAsBoolean();
            return true;
        }
        return false;
    }

    // ---- HTTP ----

    /** Audio streams outside the lock; everything else is answered one request at a time. */
    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/audio/") && path.endsWith(".wav")) send(exchange, 200, "audio/wav", wav());
        else handle(exchange);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
            if (refusals.getOrDefault(path, 0) > 0) {
                refusals.merge(path, -1, Integer::sum);
                send(exchange, 503, error("unavailable", "服务暂不可用"));
                return;
            }
            if ("POST".equals(exchange.getRequestMethod()))
                params.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            if (path.equals("/captcha.jpg")) {
                String code = digits(4);
                captchas.put(params.getOrDefault("device_id", ""), code);
                send(exchange, 200, "image/png", captcha(code));
            } else if (path.startsWith("/img/") && path.endsWith(".png")) {
                send(exchange, 200, "image/png", image(path.substring(5)));
            } else {
                JsonObject reply = null;
                if (path.startsWith("/api/")) reply = api(path.substring(5), params);
                else if (path.equals("/list/api/post/list.json")) reply = postList(params, user(params));
                if (reply == null) send(exchange, 404, error("not_found", "接口不存在"));
                else send(exchange, 200, reply);
            }
        } catch (NumberFormatException e) {
            send(exchange, 200, error("invalid_param", "参数错误"));
        } catch (Exception e) {
            send(exchange, 500, error("server_error", String.valueOf(e)));
        }
    }

    private void send(HttpExchange exchange, int status, JsonObject body) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private JsonObject api(String path, Map<String, String> p) {
        User user = user(p);
        switch (path) {
            case "sms/code/send.json": return sendCode(p);
            case "account/login.json": return login(p);
            case "account/refresh_token.json": return refreshToken(p);
            case "post/list.json": // a token that no session holds any more is refused; none reads as a guest
                return user == null && str(p, "access_token") != null
                        ? error("illegal_access_token", "登录信息已失效，请重新登录") : postList(p, user);
            case "post/get.json": return getPost(p, user);
            case "site/config.json": return siteConfig();
            case "site/hlzk.json": return hlzk();
            case "site/investment.subscription.json": return copyOk(data.getAsJsonObject("investment_subscription"));
            case "membership/recipes.json": return recipes(Integer.parseInt(p.getOrDefault("type", "")));
            case "brand/list.json": return brandList();
            default:
        }
        if (!USER_PATHS.contains(path)) return null;
        if (user == null) return error("illegal_access_token", "登录信息已失效，请重新登录");
        JsonObject reply = ok();
        switch (path) {
            case "account/logout.json":
                Session session = byAccess.remove(p.get("access_token"));
                byRefresh.remove(session.refresh);
                return reply;
            case "account/cancel.json":
                users.remove(user.id);
                byAccess.values().removeIf(s -> s.userId == user.id);
                byRefresh.values().removeIf(s -> s.userId == user.id);
                orders.removeIf(o -> o.userId == user.id);
                return reply;
            case "account/update.json":
                String email = str(p, "email"), nickname = str(p, "nickname");
                if (email != null && !email.contains("@")) return error("invalid_email", "邮箱格式不正确");
                if (email != null) user.email = email;
                if (nickname != null) user.nickname = nickname;
                reply.add("current_user", userJson(user));
                return reply;
            case "site/me.json":
                reply.add("current_user", userJson(user));
                return reply;
            case "post/fav.json":
            case "post/unfav.json":
                Integer postId = Integer.valueOf(p.getOrDefault("post_id", ""));
                if (!postById.containsKey(postId)) return error("post_not_found", "文章不存在");
                user.favs.remove(postId);
                if (path.equals("post/fav.json")) user.favs.add(0, postId);
                return reply;
            case "post/fav/list.json": {
                int cursor = intParam(p, "cursor", 0), total = user.favs.size(), end = Math.min(total, cursor + 10);
                JsonArray list = new JsonArray();
                for (int i = cursor; i < end; i++) list.add(postJson(postById.get(user.favs.get(i))));
                reply.addProperty("current_page", cursor / 10 + 1);
                reply.addProperty("next_cursor", end < total ? end : 0);
                reply.add("posts", list);
                reply.addProperty("total", total);
                reply.addProperty("total_pages", (total + 9) / 10);
                return reply;
            }
            case "short/download/list.json": {
                int cursor = intParam(p, "cursor", 0), total = user.shorts.size(), end = Math.min(total, cursor + 10);
                JsonArray list = new JsonArray();
                for (int i = cursor; i < end; i++) {
                    JsonObject post = postById.get((int) user.shorts.get(i)[0]), item = new JsonObject(), download = new JsonObject();
                    item.addProperty("title", post.get("title").getAsString());
                    download.addProperty("timestamp", user.shorts.get(i)[1]);
                    item.add("download", download);
                    item.addProperty("post_url", "https://site.example/s/" + post.get("id").getAsInt());
                    list.add(item);
                }
                reply.add("shorts", list);
                reply.addProperty("next_cursor", end < total ? end : 0);
                return reply;
            }
            case "membership/status.json":
                return membershipStatus(user);
            case "membership/status/ack.json":
                user.ackedPrompts.add(Integer.valueOf(p.getOrDefault("prompt_id", "")));
                return reply;
            case "membership/payment/create.json":
                return createPay(user, p);
            default: // membership/payment/list.json
                int page = Math.max(1, intParam(p, "page", 1)), count = Math.max(1, intParam(p, "count", 10));
                List<Order> paid = new ArrayList<>();
                for (Order order : orders) if (order.userId == user.id && order.paid) paid.add(0, order);
                JsonArray list = new JsonArray();
                for (int i = (page - 1) * count; i < Math.min(paid.size(), page * count); i++) list.add(orderJson(paid.get(i)));
                reply.add("list", list);
                return reply;
        }
    }

    // ---- account ----

    private JsonObject sendCode(Map<String, String> p) {
        String phone = str(p, "phone"), deviceId = p.getOrDefault("device_id", ""), captcha = captchas.get(deviceId);
        if (phone == null || !phone.matches("\\d{6,15}")) return error("invalid_phone", "手机号码格式不正确");
        if (captcha == null || !captcha.equalsIgnoreCase(p.getOrDefault("captcha", "")))
            return error("invalid_captcha", "图形验证码错误");
        captchas.remove(deviceId);
        smsCodes.put(phone, digits(6));
        return ok();
    }

    private JsonObject login(Map<String, String> p) {
        String phone = p.getOrDefault("phone", ""), code = smsCodes.get(phone);
        if (code == null || !code.equals(p.get("code"))) return error("invalid_code", "验证码错误");
        smsCodes.remove(phone);
        String countryCode = p.getOrDefault("country_code", "86");
        User user = null;
        for (User u : users.values()) if (u.phone.equals(phone) && u.countryCode.equals(countryCode)) user = u;
        if (user == null) {
            user = new User();
            user.id = nextUserId++;
            user.phone = phone;
            user.countryCode = countryCode;
            long now = now();
            for (JsonElement id : data.getAsJsonArray("shorts"))
                user.shorts.add(new long[]{id.getAsInt(), now - 3600L * 20 * user.shorts.size()});
            users.put(user.id, user);
        }
        return session(user);
    }

    private JsonObject refreshToken(Map<String, String> p) {
        Session old = byRefresh.remove(p.getOrDefault("refresh_token", ""));
        if (old == null || !users.containsKey(old.userId)) return error("illegal_refresh_token", "登录信息已失效，请重新登录");
        byAccess.remove(old.access);
        return session(users.get(old.userId));
    }

    private JsonObject session(User user) {
        Session session = new Session();
        session.userId = user.id;
        session.access = hex(random.nextLong() + ":" + user.id).substring(0, 32);
        session.refresh = hex(random.nextLong() + ":" + session.access).substring(0, 32);
        byAccess.put(session.access, session);
        byRefresh.put(session.refresh, session);
        JsonObject reply = ok();
        reply.addProperty("access_token", session.access);
        reply.addProperty("refresh_token", session.refresh);
        reply.add("current_user", userJson(user));
        return reply;
    }

    private User user(Map<String, String> p) {
        Session session = byAccess.get(p.getOrDefault("access_token", ""));
        return session == null ? null : users.get(session.userId);
    }

    private JsonObject userJson(User user) {
        JsonObject o = new JsonObject();
        o.addProperty("nickname", user.nickname);
        o.addProperty("avatarurl", baseUrl + "img/avatar-" + user.id + ".png");
        o.addProperty("country_code", user.countryCode);
        o.addProperty("display_name", user.nickname.isEmpty()
                ? user.phone.substring(0, 3) + "****" + user.phone.substring(user.phone.length() - 2) : user.nickname);
        o.addProperty("id", user.id);
        o.addProperty("phone", user.phone);
        o.addProperty("email", user.email);
        for (int type = 1; type <= 2; type++) {
            JsonObject m = new JsonObject();
            m.addProperty("membership", user.expire[type] > now());
            m.addProperty("membership_expire_at", user.expire[type]);
            m.addProperty("membership_start_at", user.start[type]);
            m.addProperty("membership_type", type);
            m.addProperty("auto_renewal", user.autoRenewal[type]);
            o.add("membership_" + type, m);
        }
        return o;
    }

    // ---- posts ----

    private JsonObject postList(Map<String, String> p, User user) {
        List<Predicate<JsonObject>> filters = new ArrayList<>();
        String title = "全部文章", shareUrl = "https://site.example/";
        int cat = intParam(p, "cat", 0), brandId = intParam(p, "brand_id", 0), tagId = intParam(p, "tag_id", 0);
        String categoryName = str(p, "category_name"), tag = str(p, "tag"), taxonomy = str(p, "taxonomy"),
                term = str(p, "term"), author = str(p, "author_name"), keyword = str(p, "s"),
                attribute = str(p, "attribute"), categoryAnd = str(p, "category__and");
        if (keyword != null) {
            filters.add(post -> post.get("title").getAsString().toLowerCase().contains(keyword.toLowerCase()));
            title = "搜索：" + keyword;
        }
        if (author != null) {
            filters.add(post -> authorById.get(post.get("author").getAsInt()).get("name").getAsString().equals(author));
            title = author;
        }
        if (taxonomy != null && term != null) {
            String key = taxonomy.equals("category") ? "cats" : taxonomy.equals("post_tag") ? "tags" : "brands";
            Map<Integer, JsonObject> terms = key.equals("cats") ? categoryById : key.equals("tags") ? tagById : brandById;
            filters.add(post -> ids(post, key).stream().anyMatch(id -> term.equals(terms.get(id).get("slug").getAsString())
                    || term.equals(String.valueOf(id))));
            title = name(terms, term);
        }
        if (tag != null) {
            List<String> slugs = Arrays.asList(tag.split(","));
            filters.add(post -> ids(post, "tags").stream().anyMatch(id -> slugs.contains(tagById.get(id).get("slug").getAsString())));
            title = name(tagById, tag);
        }
        if (tagId > 0) {
            filters.add(post -> ids(post, "tags").contains(tagId));
            if (tagById.containsKey(tagId)) title = tagById.get(tagId).get("name").getAsString();
        }
        if (categoryName != null) {
            filters.add(post -> ids(post, "cats").stream().anyMatch(id -> categoryName.equals(categoryById.get(id).get("slug").getAsString())));
            title = name(categoryById, categoryName);
            shareUrl = "https://site.example/category/" + categoryName;
        }
        if (cat > 0) {
            filters.add(post -> ids(post, "cats").stream().anyMatch(id -> id == cat || categoryById.get(id).get("parent").getAsInt() == cat));
            if (categoryById.containsKey(cat)) title = categoryById.get(cat).get("name").getAsString();
        }
        if (brandId > 0) {
            filters.add(post -> ids(post, "brands").contains(brandId));
            if (brandById.containsKey(brandId)) {
                title = brandById.get(brandId).get("name").getAsString();
                shareUrl = "https://site.example/brand/" + brandById.get(brandId).get("slug").getAsString();
            }
        }
        if (attribute != null) filters.add(post -> attribute.equals(string(post, "attribute", "")));
        if (categoryAnd != null) {
            List<Integer> all = new ArrayList<>();
            for (String id : categoryAnd.split(",")) if (!id.isBlank() && !id.trim().equals("null")) all.add(Integer.valueOf(id.trim()));
            filters.add(post -> ids(post, "cats").containsAll(all));
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject post : posts) if (filters.stream().allMatch(f -> f.test(post))) found.add(post);

        int number = Math.max(1, intParam(p, "number", 10)), paged = intParam(p, "paged", 0), total = found.size();
        int offset = paged > 0 ? (paged - 1) * number : Math.max(0, intParam(p, "cursor", 0)), end = Math.min(total, offset + number);
        JsonArray list = new JsonArray();
        for (int i = offset; i < end; i++) list.add(postJson(found.get(i)));
        JsonObject reply = ok();
        reply.addProperty("current_page", paged > 0 ? paged : offset / number + 1);
        if (user == null) reply.addProperty("current_user", false);
        else reply.add("current_user", userJson(user));
        reply.addProperty("next_cursor", end < total ? end : 0);
        reply.addProperty("page_title", title);
        reply.add("posts", list);
        if (!found.isEmpty()) reply.addProperty("share_image", thumbnail(found.get(0)));
        reply.addProperty("share_title", title);
        reply.addProperty("share_url", shareUrl);
        reply.addProperty("total", total);
        reply.addProperty("total_pages", (total + number - 1) / number);
        return reply;
    }

    private JsonObject getPost(Map<String, String> p, User user) {
        int id = intParam(p, "id", 0);
        String pageName = str(p, "pagename"), type = str(p, "post_type");
        JsonObject found = null;
        if (id > 0 && !"page".equals(type)) found = postById.get(id);
        if (found == null && !"post".equals(type))
            for (JsonElement e : data.getAsJsonArray("pages")) {
                JsonObject page = e.getAsJsonObject();
                if (id > 0 ? page.get("id").getAsInt() == id : page.get("pagename").getAsString().equals(pageName)) found = page;
            }
        if (found == null) return error("post_not_found", "文章不存在");
        boolean isPage = found.has("pagename");
        JsonObject post = isPage ? pageJson(found) : postJson(found);
        post.addProperty("content", found.get("content").getAsString());
        post.addProperty("is_faved", user != null && user.favs.contains(found.get("id").getAsInt()));
        post.addProperty("word_count", found.get("content").getAsString().replaceAll("<[^>]*>", "").length());
        post.addProperty("poster", baseUrl + "img/poster-" + found.get("id").getAsInt() + ".png");
        JsonArray related = new JsonArray();
        for (JsonObject other : posts)
            if (!isPage && related.size() < 4 && other != found && ids(other, "cats").stream().anyMatch(ids(found, "cats")::contains))
                related.add(postJson(other));
        post.add("related", related);
        JsonObject reply = ok();
        if (user != null) reply.add("current_user", userJson(user));
        reply.addProperty("page_title", post.get("title").getAsString());
        reply.add("post", post);
        reply.addProperty("share_image", post.get("thumbnail").getAsString());
        reply.addProperty("share_title", post.get("title").getAsString());
        return reply;
    }

    private JsonObject postJson(JsonObject d) {
        int id = d.get("id").getAsInt();
        JsonObject o = new JsonObject();
        o.add("author", authorById.get(d.get("author").getAsInt()).deepCopy());
        o.add("brand", terms(d, "brands", brandById));
        o.add("category", terms(d, "cats", categoryById));
        o.addProperty("excerpt", d.get("excerpt").getAsString());
        o.addProperty("id", id);
        String date = d.get("date").getAsString() + ":00";
        o.addProperty("modified", date);
        o.addProperty("modified_timestamp", time(d));
        o.addProperty("name", "post-" + id);
        String attribute = string(d, "attribute", "");
        o.addProperty("attribute", attribute);
        o.add("post_tag", terms(d, "tags", tagById));
        o.addProperty("post_type", "post");
        o.addProperty("post_url", "https://site.example/post/" + id);
        o.addProperty("thumbnail", thumbnail(d));
        o.addProperty("is_sticky", d.has("sticky") && d.get("sticky").getAsBoolean());
        o.addProperty("timestamp", time(d));
        o.addProperty("date", date);
        o.addProperty("title", d.get("title").getAsString());
        if (!attribute.isEmpty()) o.addProperty("attribute_icon", attribute.equals("membership") ? 1 : 2);
        int reportCategory = data.getAsJsonObject("site_config").get("report_category_id").getAsInt();
        if (ids(d, "cats").contains(reportCategory)) o.addProperty("report_image", baseUrl + "img/report-" + id + ".png");
        return o;
    }

    private JsonObject pageJson(JsonObject d) {
        JsonObject o = new JsonObject();
        o.add("author", authorById.values().iterator().next().deepCopy());
        o.addProperty("excerpt", "");
        o.addProperty("id", d.get("id").getAsInt());
        o.addProperty("modified", "2024-01-01 00:00:00");
        o.addProperty("modified_timestamp", 1704038400);
        o.addProperty("name", d.get("pagename").getAsString());
        o.addProperty("attribute", "");
        o.addProperty("post_type", "page");
        o.addProperty("post_url", "https://site.example/" + d.get("pagename").getAsString());
        o.addProperty("thumbnail", baseUrl + "img/page-" + d.get("id").getAsInt() + ".png");
        o.addProperty("timestamp", 1704038400);
        o.addProperty("date", "2024-01-01 00:00:00");
        o.addProperty("title", d.get("title").getAsString());
        return o;
    }

    private String thumbnail(JsonObject post) {
        return baseUrl + "img/" + post.get("id").getAsInt() + ".png";
    }

    private JsonArray terms(JsonObject post, String key, Map<Integer, JsonObject> map) {
        JsonArray array = new JsonArray();
        for (int id : ids(post, key)) array.add(term(map.get(id), key));
        return array;
    }

    /** A category, tag or brand in the shape of the app's Category/PostTag/Brand. */
    private JsonObject term(JsonObject d, String key) {
        JsonObject o = new JsonObject();
        o.addProperty("count", counts.getOrDefault(key + d.get("id").getAsInt(), 0));
        o.addProperty("description", string(d, "description", ""));
        o.addProperty("id", d.get("id").getAsInt());
        o.addProperty("name", d.get("name").getAsString());
        o.addProperty("parent", d.has("parent") ? d.get("parent").getAsInt() : 0);
        o.addProperty("slug", d.get("slug").getAsString());
        o.addProperty("taxonomy", d.get("taxonomy").getAsString());
        return o;
    }

    // ---- site ----

    private JsonObject siteConfig() {
        JsonObject reply = copyOk(data.getAsJsonObject("site_config"));
        JsonArray home = new JsonArray(), menu = new JsonArray();
        for (JsonElement id : reply.remove("home_category_ids").getAsJsonArray()) {
            JsonObject category = term(categoryById.get(id.getAsInt()), "cats");
            JsonArray list = new JsonArray();
            for (JsonObject child : categoryById.values())
                if (child.get("parent").getAsInt() == id.getAsInt()) list.add(term(child, "cats"));
            category.add("children", list);
            home.add(category);
        }
        for (JsonElement id : reply.remove("menu_category_ids").getAsJsonArray()) {
            JsonObject item = menuJson(categoryById.get(id.getAsInt()));
            JsonArray children = new JsonArray();
            for (JsonObject child : categoryById.values())
                if (child.get("parent").getAsInt() == id.getAsInt()) children.add(menuJson(child));
            item.add("children", children);
            menu.add(item);
        }
        reply.add("home_categories", home);
        reply.add("menu", menu);
        return reply;
    }

    private static JsonObject menuJson(JsonObject category) {
        JsonObject o = new JsonObject();
        o.addProperty("ID", category.get("id").getAsInt());
        o.addProperty("title", category.get("name").getAsString());
        o.addProperty("path", "luxe://articleList?cat=" + category.get("id").getAsInt());
        return o;
    }

    private JsonObject hlzk() {
        JsonObject hlzk = data.getAsJsonObject("hlzk"), reply = ok();
        for (String kind : new String[]{"report", "event"}) {
            JsonArray tags = new JsonArray();
            for (JsonElement id : hlzk.getAsJsonArray(kind + "_hot_tag_ids")) tags.add(term(tagById.get(id.getAsInt()), "tags"));
            reply.add("hlzk_" + kind + "_hot_tags", tags);
        }
        reply.add("banner", hlzk.get("banner").deepCopy());
        return reply;
    }

    private JsonObject brandList() {
        Map<String, JsonArray> groups = new TreeMap<>();
        List<JsonObject> brands = new ArrayList<>(brandById.values());
        brands.sort(Comparator.comparing((JsonObject b) -> b.get("name").getAsString().toLowerCase()));
        for (JsonObject brand : brands)
            groups.computeIfAbsent(brand.get("letter").getAsString(), k -> new JsonArray()).add(term(brand, "brands"));
        JsonArray list = new JsonArray();
        groups.forEach((letter, items) -> {
            JsonObject group = new JsonObject();
            group.add("items", items);
            group.addProperty("letter", letter);
            list.add(group);
        });
        JsonObject reply = ok();
        reply.add("brands", list);
        return reply;
    }

    // ---- membership ----

    private JsonObject recipes(int type) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("recipes"))
            if (e.getAsJsonObject().get("type").getAsInt() == type) list.add(e.deepCopy());
        JsonObject reply = ok();
        reply.add("recipes", list);
        return reply;
    }

    private JsonObject membershipStatus(User user) {
        long now = now(), expire = user.expire[1];
        JsonObject reply = ok();
        for (JsonElement e : data.getAsJsonArray("prompts")) {
            JsonObject prompt = e.getAsJsonObject();
            String when = prompt.get("when").getAsString();
            boolean applies = when.equals("expiring") ? expire > now && expire - now <= 7 * 86400L && !user.autoRenewal[1]
                    : expire > 0 && expire <= now;
            if (!applies || user.ackedPrompts.contains(prompt.get("id").getAsInt())) continue;
            reply.addProperty("prompt_id", prompt.get("id").getAsInt());
            reply.addProperty("show_prompt", true);
            for (String key : new String[]{"prompt_text", "confirm_title", "cancel_title", "confirm_to_renewal"})
                reply.add(key, prompt.get(key));
            return reply;
        }
        reply.addProperty("show_prompt", false);
        return reply;
    }

    private JsonObject createPay(User user, Map<String, String> p) {
        int recipeId = Integer.parseInt(p.getOrDefault("recipe_id", "")), payMethod = Integer.parseInt(p.getOrDefault("pay_method", ""));
        JsonObject recipe = null;
        for (JsonElement e : data.getAsJsonArray("recipes"))
            if (e.getAsJsonObject().get("id").getAsInt() == recipeId) recipe = e.getAsJsonObject();
        if (recipe == null) return error("invalid_recipe", "套餐不存在");
        if (payMethod != 1 && payMethod != 2) return error("invalid_pay_method", "不支持的支付方式");
        Order order = new Order();
        order.id = DateTimeFormatter.ofPattern("yyyyMMdd").format(LocalDateTime.now()) + String.format("%06d", nextOrder++);
        order.userId = user.id;
        order.recipe = recipe;
        order.payMethod = payMethod;
        order.createVia = intParam(p, "create_via", 0);
        order.time = now();
        orders.add(order);

        String price = recipe.get("price").getAsString(), title = recipe.get("title").getAsString();
        String nonce = hex(order.id + random.nextLong()).substring(0, 32), timeStamp = String.valueOf(order.time);
        JsonObject sign = new JsonObject(), reply = ok();
        sign.addProperty("appId", "YOUR_WX_APP_ID");
        sign.addProperty("nonceStr", nonce);
        sign.addProperty("package", "Sign=WXPay");
        sign.addProperty("partnerId", "1900000109");
        sign.addProperty("prepayId", "wx" + order.id);
        sign.addProperty("timeStamp", timeStamp);
        sign.addProperty("sign", hex("wx" + order.id + nonce + timeStamp).substring(0, 32).toUpperCase());
        String bizContent = "{\"out_trade_no\":\"" + order.id + "\",\"total_amount\":\"" + price + "\",\"subject\":\"" + title + "\"}";
        reply.addProperty("pay_url", "app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8&biz_content="
                + URLEncoder.encode(bizContent, StandardCharsets.UTF_8) + "&sign=" + hex(bizContent));
        reply.add("pay_sign", sign);
        reply.addProperty("order_id", order.id);
        return reply;
    }

    private JsonObject orderJson(Order order) {
        JsonObject o = new JsonObject(), recipe = order.recipe;
        o.addProperty("amount", recipe.get("price").getAsString());
        o.addProperty("auto_renewal", recipe.get("auto_renewal").getAsBoolean());
        o.addProperty("body", recipe.get("title").getAsString());
        o.addProperty("id", order.id);
        o.addProperty("pay_method", order.payMethod == 1 ? "wechat" : "alipay");
        o.addProperty("pay_method_name", order.payMethod == 1 ? "微信支付" : "支付宝");
        o.addProperty("price", recipe.get("price").getAsString());
        o.addProperty("quantity", 1);
        o.addProperty("recipe_id", recipe.get("id").getAsInt());
        o.addProperty("recipe_period_timestamp", period(recipe));
        o.addProperty("recipe_type", recipe.get("type").getAsInt());
        o.addProperty("status", order.paid ? "paid" : "unpaid");
        o.addProperty("time", String.valueOf(order.time));
        o.addProperty("transaction_no", order.transactionNo);
        return o;
    }

    /** Seconds of a recipe's period; period_unit 1 = day, 2 = month (30 days), 3 = year. */
    private static long period(JsonObject recipe) {
        int unit = recipe.get("period_unit").getAsInt();
        return recipe.get("period").getAsLong() * 86400L * (unit == 3 ? 365 : unit == 2 ? 30 : 1);
    }

    // ---- images ----

    /** A solid placeholder whose colour follows the name; size by kind. */
    private static byte[] image(String name) throws IOException {
        int w = 320, h = 200;
        if (name.startsWith("full-screen")) { w = 360; h = 640; }
        else if (name.startsWith("pop-up") || name.startsWith("poster")) { w = 280; h = 350; }
        else if (name.startsWith("avatar") || name.startsWith("author") || name.startsWith("founder") || name.startsWith("hlzk-logo")) { w = 96; h = 96; }
        int rgb = java.awt.Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.45f, 0.8f);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, rgb);
        return png(img);
    }

    /** The code's digits drawn dark on light, each from a 3x5 pixel pattern scaled 6 times. */
    private static byte[] captcha(String code) throws IOException {
        int scale = 6, w = code.length() * 4 * scale + 2 * scale, h = 7 * scale;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, 0xf2f2e6);
        for (int i = 0; i < code.length(); i++) {
            String glyph = DIGITS[code.charAt(i) - '0'];
            for (int cell = 0; cell < 15; cell++) {
                if (glyph.charAt(cell) != '1') continue;
                int left = scale + (i * 4 + cell % 3) * scale, top = scale + cell / 3 * scale;
                for (int y = top; y < top + scale; y++) for (int x = left; x < left + scale; x++) img.setRGB(x, y, 0x203060);
            }
        }
        return png(img);
    }

    /** Ten minutes of silence: 16-bit mono PCM at 8 kHz in a WAV container. */
    private static byte[] wav() {
        int rate = 8000, size = rate * 2 * 600;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + size).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + size).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2)
                .putShort((short) 16).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(size);
        return b.array();
    }

    private static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- helpers ----

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", 0);
        o.addProperty("errmsg", "ok");
        return o;
    }

    private static JsonObject copyOk(JsonObject source) {
        JsonObject o = ok();
        source.entrySet().forEach(e -> o.add(e.getKey(), e.getValue().deepCopy()));
        return o;
    }

    private static JsonObject error(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", code);
        o.addProperty("errmsg", message);
        return o;
    }

    private static List<Integer> ids(JsonObject post, String key) {
        List<Integer> list = new ArrayList<>();
        for (JsonElement e : post.getAsJsonArray(key)) list.add(e.getAsInt());
        return list;
    }

    /** The name of the term with this slug or id; the text itself when none has it. */
    private static String name(Map<Integer, JsonObject> terms, String slugOrId) {
        for (JsonObject term : terms.values())
            if (slugOrId.equals(term.get("slug").getAsString()) || slugOrId.equals(term.get("id").getAsString()))
                return term.get("name").getAsString();
        return slugOrId;
    }

    private static String str(Map<String, String> p, String key) {
        String value = p.get(key);
        return value == null || value.isEmpty() ? null : value;
    }

    private static int intParam(Map<String, String> p, String key, int fallback) {
        String value = str(p, key);
        return value == null ? fallback : Integer.parseInt(value);
    }

    private static String string(JsonObject o, String key, String fallback) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : fallback;
    }

    private static long time(JsonObject post) {
        return LocalDateTime.parse(post.get("date").getAsString(), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))
                .toEpochSecond(ZoneOffset.ofHours(8));
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private String digits(int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) s.append(random.nextInt(10));
        return s.toString();
    }

    private static String hex(String text) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)))
                s.append(String.format("%02x", b));
            return s.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
