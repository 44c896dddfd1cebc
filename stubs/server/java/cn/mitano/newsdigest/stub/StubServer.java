/*
 * Stand-in for the app's news server, which cannot be had here. It answers the four base URLs
 * (req_url = /api, news_req_url = /news, url = /k1, monitor_url = /monitor) and the hosts written
 * in the code (live.example, cdn.example, mq.example), which reach it through an HTTP proxy
 * setting (http.proxyHost=127.0.0.1, http.proxyPort=<port>). Every answer comes from its
 * in-memory store, seeded from seed.json. Codes a person would get by SMS or mail are printed on
 * System.out. Start: java cn.mitano.newsdigest.stub.StubServer [port] (default 18080).
 */
package cn.mitano.newsdigest.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiConsumer;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StubServer {
    static final String MAIL = "[^@\\s]+@[^@\\s]+\\.[^@\\s]+";
    static final long CODE_LIFE = 10 * 60 * 1000L;

    private final HttpServer http;
    private final ExecutorService pool;
    private final String base;
    private final SecureRandom random = new SecureRandom();
    private JsonObject seed;
    private final Map<String, JsonObject> channels = new LinkedHashMap<>();
    private final Map<String, String> channelKind = new HashMap<>();
    private final Map<String, JsonObject> articles = new LinkedHashMap<>();
    private final Map<String, String> articleChannel = new HashMap<>();
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> thirdIds = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String[]> codes = new HashMap<>();
    private final List<String> printedCodes = new ArrayList<>();
    private final Map<String, List<String>> subscriptions = new HashMap<>();
    private final Map<String, LinkedHashMap<String, JsonObject>> likes = new HashMap<>();
    private final List<JsonObject> comments = new ArrayList<>();
    private final Map<String, Set<String>> upvoters = new HashMap<>();
    private final Map<String, Integer> clicks = new HashMap<>();
    private final List<Map<String, String>> feedback = new ArrayList<>(), monitorEvents = new ArrayList<>(),
            readTimes = new ArrayList<>(), pushReports = new ArrayList<>(), pushAcks = new ArrayList<>(),
            pushSent = new ArrayList<>(), verifications = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();
    private final Map<String, Bin> files = new LinkedHashMap<>();
    private volatile BiConsumer<String, String> publisher;
    private String lastLogin = "";

    static final class Bin {
        final String type;
        final byte[] data;
        Bin(String type, byte[] data) { this.type = type; this.data = data; }
    }

    static final class Req {
        String host, path, type;
        Map<String, String> p = new LinkedHashMap<>();
        byte[] body;
        Headers headers;
        String q(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }
        String first(String... keys) { for (String k : keys) if (!q(k).isEmpty()) return q(k); return ""; }
        int num(String k, int dflt) { try { return Integer.parseInt(q(k)); } catch (NumberFormatException e) { return dflt; } }
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("[stub server] stand-in news server on " + s.baseUrl()
                + " (SMS and mail codes are printed here; push: " + s.baseUrl() + "/push/send?topic=&message=)");
    }

    public static StubServer start(int port) throws IOException { return new StubServer(port); }

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        load();
        pool = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
    }

    public void stop() { http.stop(0); pool.shutdownNow(); }
    public String baseUrl() { return base; }
    public int port() { return http.getAddress().getPort(); }

    // ---------------------------------------------------------------- seed

    private void load() throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("/seed.json");
        if (in == null) in = Files.newInputStream(Paths.get("stubs/server/resources/seed.json"));
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) { seed = JsonParser.parseReader(r).getAsJsonObject(); }
        for (JsonElement e : seed.getAsJsonArray("channels")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            String id = str(c, "menuId");
            channelKind.put(id, str(c.remove("kind")));
            c.addProperty("columnsId", id);
            if (c.has("url")) c.addProperty("url", base + str(c, "url"));
            c.addProperty("picLinks", base + "/img/channel-" + id + ".png");
            c.addProperty("icon", base + "/img/icon-" + id + ".png?w=48&h=48");
            channels.put(id, c);
        }
        long now = System.currentTimeMillis();
        int n = 0;
        for (JsonElement e : seed.getAsJsonArray("articles")) {
            JsonObject s = e.getAsJsonObject(), a = new JsonObject();
            String id = str(s, "id"), ch = str(s, "ch"), title = str(s, "title"), text = str(s, "text");
            int ct = s.get("ct").getAsInt(), nt = s.get("nt").getAsInt();
            JsonObject channel = channels.get(ch);
            String page = base + "/page/" + id + ".html", chTitle = str(channel, "title");
            put(a, "articleId", id, "itemId", id, "topicId", Long.parseLong(id), "contentType", ct, "newsType", nt, "title", title,
                    "describe", text, "content", text, "columnsId", ch, "menuId", s.has("target") ? str(s, "target") : ch,
                    "menuTitle", chTitle, "menuName", chTitle, "columnName", chTitle, "sourceName", chTitle + " desk",
                    "editor", "Desk editor", "pubTime", now - (n++) * 3600_000L, "artUrl", page, "shareUrl", page,
                    "shareTitle", title, "shareContent", text, "width", nt == 10010 ? 360 : 640, "height", nt == 10010 ? 480 : 360);
            JsonArray images = new JsonArray(), imgList = new JsonArray();
            JsonArray caps = s.has("captions") ? s.getAsJsonArray("captions") : null;
            for (int i = 0; i < (s.has("imgs") ? s.get("imgs").getAsInt() : 1); i++) {
                String url = base + "/img/a" + id + "-" + i + ".png";
                images.add(url);
                imgList.add(put(new JsonObject(), "imgUrl", url, "describe", caps != null ? caps.get(i).getAsString() : title));
            }
            put(a, "images", images, "imgList", imgList, "picLinks", images.get(0), "shareImgUrl", images.get(0));
            if (ct == 2 || nt == 10006 || nt == 10007) put(a, "videoUrl", base + "/media/" + id + ".wav", "videoartUrl", page);
            if (ct == 3 || nt == 10008 || nt == 10009) a.addProperty("audioUrl", base + "/media/" + id + ".wav");
            if (ct == 1) a.addProperty("icon", str(channel, "icon"));
            String tag = ct == 4 || nt == 9992 ? "Topic" : ct == 5 ? "Ad" : ct >= 7 ? "Live" : null;
            if (tag != null) put(a, "tag", tag, "tagcolor", "0xd0021b");
            articles.put(id, a);
            articleChannel.put(id, ch);
        }
        for (JsonElement e : seed.getAsJsonArray("articles")) {
            JsonObject s = e.getAsJsonObject();
            if (s.has("list")) articles.get(str(s, "id")).add("articlelist", items(s.getAsJsonArray("list")));
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject s = e.getAsJsonObject().deepCopy();
            passwords.put(str(s, "userId"), str(s.remove("password")));
            s.addProperty("avatar", base + "/img/avatar-" + str(s, "userId") + ".png?w=96&h=96");
            users.put(str(s, "userId"), s);
        }
        for (JsonElement e : seed.getAsJsonArray("comments")) {
            JsonObject s = e.getAsJsonObject();
            addComment(str(s, "a"), str(s, "u"), str(s, "c"), s.has("reply") ? "c" + (s.get("reply").getAsInt() + 1) : "");
        }
    }

    // ---------------------------------------------------------------- http

    private void serve(HttpExchange ex) throws IOException {
        Object out;
        int status = 200;
        Req r = new Req();
        try {
            URI uri = ex.getRequestURI();
            r.host = uri.getHost();
            if (r.host == null) {
                String h = ex.getRequestHeaders().getFirst("Host");
                r.host = h == null ? "" : h.replaceAll(":\\d+$", "");
            }
            r.path = uri.getPath();
            r.headers = ex.getRequestHeaders();
            r.type = r.headers.getFirst("Content-Type");
            r.body = ex.getRequestBody().readAllBytes();
            form(uri.getRawQuery(), r.p);
            if (r.type != null && r.type.startsWith("application/x-www-form-urlencoded"))
                form(new String(r.body, StandardCharsets.UTF_8), r.p);
            synchronized (this) {
                requests.add(ex.getRequestMethod() + " " + r.host + r.path);
                out = route(r);
            }
            if (out == null) { out = err(404, "No such endpoint: " + r.host + r.path); status = 404; }
        } catch (Exception e) {
            e.printStackTrace();
            out = err(500, String.valueOf(e));
            status = 500;
        }
        Bin b = out instanceof Bin ? (Bin) out : new Bin("application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
        ex.getResponseHeaders().set("Content-Type", b.type);
        ex.sendResponseHeaders(status, b.data.length == 0 ? -1 : b.data.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(b.data); }
    }

    private Object route(Req r) throws IOException {
        String path = r.path;
        switch (r.host) {
            case "live.example": return path.equals("/live/phone/scene") ? live(r) : null;
            case "cdn.example": return path.equals("/diantai(1)(1).json") ? radio() : null;
            case "mq.example": return pushApi(r);
        }
        if (path.startsWith("/api/")) return api(r, path.substring(4));
        if (path.startsWith("/news/")) return news(r, path.substring(5));
        if (path.startsWith("/k1/")) return k1(r, path.substring(3));
        if (path.equals("/monitor/stats/app/stat")) { monitorEvents.add(record(r)); return ok(); }
        if (path.startsWith("/page/") && path.endsWith(".html")) return page(path.substring(6, path.length() - 5));
        if (path.startsWith("/img/")) return image(path.substring(5), r);
        if (path.startsWith("/media/") && path.endsWith(".wav")) return articles.containsKey(path.substring(7, path.length() - 4)) ? wav() : null;
        if (path.equals("/update/newsdigest-" + str(seed.getAsJsonObject("update"), "version") + ".apk")) return apk();
        if (path.equals("/push/send")) return pushSend(r);
        if (path.startsWith("/upload")) return upload(r);
        return null;
    }

    // ---------------------------------------------------------------- req_url: accounts, likes, channels, update

    private Object api(Req r, String sub) {
        JsonObject u = users.get(r.q("userId"));
        String mail = r.q("mail"), code = r.q("code");
        switch (sub) {
            case "/users/get_temp":
                if (!r.q("mobile").matches("\\+?\\d{6,15}")) return err(1001, "Invalid mobile number");
                sendCode(r.q("mobile"), "SMS");
                return ok();
            case "/users/login": {
                if (!checkCode(r.q("mobile"), code, true)) return err(1002, "Wrong or expired code");
                JsonObject user = find("mobile", r.q("mobile"));
                if (user == null) user = newUser("mobile", r.q("mobile"), "User " + r.q("mobile").replaceAll(".*(.{4})$", "$1"), "");
                return login(user);
            }
            case "/mail/login": {
                JsonObject user = find("mail", mail);
                if (user == null) return err(1004, "No account with this mail");
                if (!r.q("password").equals(passwords.get(str(user, "userId")))) return err(1003, "Wrong password");
                return login(user);
            }
            case "/mail/findback":
                if (!mail.matches(MAIL)) return err(1001, "Invalid mail address");
                if (find("mail", mail) == null) return err(1004, "No account with this mail");
                sendCode(mail, "mail");
                return ok();
            case "/mail/check_code":
                if (find("mail", mail) == null) return err(1004, "No account with this mail");
                return checkCode(mail, code, false) ? ok() : err(1002, "Wrong or expired code");
            case "/mail/reset_pswd": {
                JsonObject user = find("mail", mail);
                if (user == null) return err(1004, "No account with this mail");
                if (r.q("password").length() < 6) return err(1007, "The password needs at least 6 characters");
                if (!checkCode(mail, code, true)) return err(1002, "Wrong or expired code");
                passwords.put(str(user, "userId"), r.q("password"));
                return login(user);
            }
            case "/third/login": {
                String type = r.q("thirdType"), key = type + ":" + r.q("thirdId");
                if (r.q("thirdId").isEmpty() || !Arrays.asList("sina", "qq", "facebook", "weixin").contains(type))
                    return err(1007, "Missing or unknown third-party account");
                JsonObject user = users.get(thirdIds.get(key));
                if (user == null) {
                    user = newUser(null, null, r.q("username").isEmpty() ? type + " user" : r.q("username"), r.q("avatar"));
                    thirdIds.put(key, str(user, "userId"));
                }
                return login(user);
            }
            case "/users/userEdit": {
                if (u == null) return err(1005, "Unknown user");
                if (!r.q("username").isEmpty()) u.addProperty("username", r.q("username"));
                if (!r.q("avatar").isEmpty()) u.addProperty("avatar", r.q("avatar"));
                return put(ok(), "user", u.deepCopy());
            }
            case "/users/checkVersion": return update(r);
            case "/recommendation":
                return u == null ? err(1005, "Unknown user") : channelsFor(str(u, "userId"));
            case "/recommendation/edit": {
                if (u == null) return err(1005, "Unknown user");
                List<String> list = new ArrayList<>();
                for (String id : ids(r.q("subscribed"))) {
                    if (!channels.containsKey(id)) return err(2001, "Unknown channel " + id);
                    if (!"strong".equals(channelKind.get(id)) && !list.contains(id)) list.add(id);
                }
                for (String id : ids(r.q("noSubscribed")))
                    if (!channels.containsKey(id)) return err(2001, "Unknown channel " + id);
                subscriptions.put(str(u, "userId"), list);
                return ok();
            }
            case "/recommendation/getCount":
            case "/recommendation/isOrder":
            case "/recommendation/order": {
                String menuId = r.q("menuId");
                JsonObject c = channels.get(menuId);
                if (c == null) return err(2001, "Unknown channel " + menuId);
                if (u == null && (sub.endsWith("order") || !r.q("userId").isEmpty())) return err(1005, "Unknown user");
                JsonObject o = ok();
                if (sub.endsWith("order")) {
                    if ("strong".equals(channelKind.get(menuId))) return err(2003, "This channel is always shown");
                    List<String> list = subscribed(str(u, "userId"));
                    boolean now = !list.remove(menuId);
                    if (now) list.add(menuId);
                    subscriptions.put(str(u, "userId"), list);
                    o.addProperty("type", now ? "订阅" : "取消订阅");
                    o.add("recommendation", c.deepCopy());
                }
                o.addProperty("isOrder", u != null && ("strong".equals(channelKind.get(menuId)) || subscribed(str(u, "userId")).contains(menuId)));
                o.addProperty("count", subscriberCount(menuId));
                return o;
            }
            case "/likes/add":
            case "/likes/cancel":
            case "/likes/liked":
            case "/likes/list":
            case "/likes/cancelBatch": return likes(r, u, sub.substring(7));
        }
        if (sub.contains("feedback")) return feedback(r);
        if (sub.contains("upload") || sub.contains("avatar")) return upload(r);
        return null;
    }

    private JsonObject likes(Req r, JsonObject u, String op) {
        if (u == null) return err(1005, "Unknown user");
        LinkedHashMap<String, JsonObject> mine = likes.computeIfAbsent(str(u, "userId"), k -> new LinkedHashMap<>());
        String id = r.q("newsId");
        JsonObject o = ok();
        switch (op) {
            case "add": {
                JsonObject art = obj(r.q("article"));
                if (art == null || art.size() == 0) art = articles.containsKey(id) ? articles.get(id).deepCopy() : null;
                if (art == null || id.isEmpty()) return err(2001, "Unknown article " + id);
                mine.remove(id);
                mine.put(id, art);
                break;
            }
            case "cancel":
                if (mine.remove(id) == null) return err(2001, "Not in favourites: " + id);
                break;
            case "cancelBatch": {
                int removed = 0;
                for (String one : ids(r.q("newsId"))) if (mine.remove(one) != null) removed++;
                if (removed == 0) return err(2001, "None of these are in favourites");
                o.addProperty("count", removed);
                break;
            }
            case "list": {
                List<JsonObject> all = new ArrayList<>(mine.values());
                Collections.reverse(all);
                int skip = Math.max(0, r.num("skip", 0)), limit = Math.max(1, r.num("limit", 15));
                JsonArray list = new JsonArray();
                for (int i = skip; i < Math.min(all.size(), skip + limit); i++) list.add(all.get(i));
                return put(o, "list", list, "more", skip + limit < all.size(), "total", all.size());
            }
        }
        JsonArray list = new JsonArray();
        if (mine.containsKey(id)) list.add(mine.get(id));
        return put(o, "list", list);
    }

    private JsonObject update(Req r) {
        JsonObject up = seed.getAsJsonObject("update");
        if (r.q("version").isEmpty()) return err(1007, "Missing version");
        String latest = str(up, "version");
        int type = compare(r.q("version"), str(up, "minVersion")) < 0 ? 2 : compare(r.q("version"), latest) < 0 ? 1 : 0;
        return put(ok(), "info", put(new JsonObject(), "updateType", type, "updateInfo", str(up, "info"), "version", latest,
                "url", base + "/update/newsdigest-" + latest + ".apk"));
    }

    // ---------------------------------------------------------------- news_req_url and the hosts in the code

    private Object news(Req r, String sub) {
        switch (sub) {
            case "/newslist.do": return newsList(r.q("columnId"), r);
            case "/audio.do": return newsList(r.q("menuId"), r);
            case "/article.do": {
                JsonObject a = article(r.q("articleId"));
                if (a == null) return err(2001, "Unknown article " + r.q("articleId"));
                JsonArray list = new JsonArray();
                list.add(a);
                return put(ok(), "info", a, "list", list);
            }
            case "/zhuanti.do": {
                String id = r.q("id");
                JsonObject a = article(id);
                if (a == null || !seed.getAsJsonObject("topics").has(id)) return err(2001, "Unknown topic " + id);
                JsonArray list = new JsonArray();
                StringJoiner tags = new StringJoiner(";");
                for (JsonElement g : seed.getAsJsonObject("topics").getAsJsonArray(id)) {
                    list.add(put(new JsonObject(), "tagkey", str(g.getAsJsonObject(), "tag"), "dataList", items(g.getAsJsonObject().getAsJsonArray("items"))));
                    tags.add(str(g.getAsJsonObject(), "tag"));
                }
                return put(ok(), "info", put(a, "tags", tags.toString()), "list", list);
            }
        }
        return sub.startsWith("/feed/") && sub.endsWith(".do") ? newsList(r.q("columnId"), r) : null;
    }

    private JsonObject newsList(String channel, Req r) {
        if (!channels.containsKey(channel)) return err(2001, "Unknown channel " + channel);
        int page = Math.max(0, r.num("page", 0)), size = Math.min(50, Math.max(1, r.num("size", 10)));
        List<String> ids = new ArrayList<>();
        for (String id : articles.keySet()) if (articleChannel.get(id).equals(channel)) ids.add(id);
        JsonArray list = new JsonArray();
        for (int i = page * size; i < Math.min(ids.size(), (page + 1) * size); i++) list.add(article(ids.get(i)));
        return put(ok(), "list", list, "isMore", (page + 1) * size < ids.size(), "total", ids.size());
    }

    private JsonObject live(Req r) {
        String id = r.q("articleId");
        JsonObject a = article(id);
        JsonObject posts = seed.getAsJsonObject("live");
        if (a == null || !posts.has(id)) return err(2001, "Unknown live " + id);
        JsonObject info = new JsonObject();
        for (String k : new String[]{"title", "describe", "picLinks", "shareUrl", "shareTitle", "shareImgUrl", "pubTime"}) info.add(k, a.get(k));
        put(info, "videoUrl", base + "/media/" + id + ".wav", "contentType", r.num("contentType", a.get("contentType").getAsInt()));
        JsonArray table = new JsonArray(), images = new JsonArray();
        int n = 0;
        for (JsonElement e : posts.getAsJsonArray(id)) {
            JsonObject s = e.getAsJsonObject(), p = new JsonObject();
            int t = s.get("t").getAsInt();
            put(p, "newsType", t, "content", str(s, "c"), "describe", str(s, "c"), "editor", "Live desk", "sourceName", str(a, "sourceName"),
                    "icon", base + "/img/icon-live.png?w=48&h=48", "pubTime", a.get("pubTime").getAsLong() + (n++) * 600_000L,
                    "shareUrl", str(a, "shareUrl"), "shareTitle", str(a, "title"));
            String img = base + "/img/live" + id + "-" + n + ".png";
            if (t == 10012 || t == 10015) put(p, "imgUrl", img, "picLinks", img);
            if (t == 10013) p.addProperty("videoUrl", base + "/media/" + id + ".wav");
            if (s.has("imgs")) {
                JsonArray sub = new JsonArray();
                for (int i = 0; i < s.get("imgs").getAsInt(); i++) {
                    JsonObject im = put(new JsonObject(), "imgUrl", img.replace(".png", "-" + i + ".png"), "describe", str(s, "c"));
                    sub.add(im);
                    images.add(im);
                }
                p.add("images", sub);
            }
            table.add(p);
        }
        return put(ok(), "info", info, "List", put(new JsonObject(), "tablelist", table, "images", images));
    }

    private JsonObject radio() {
        JsonObject r = seed.getAsJsonObject("radio");
        return put(ok(), "title", str(r, "title"), "describe", str(r, "describe"), "bgUrl", base + "/img/radio-bg.png",
                "iconUrl", base + "/img/radio-icon.png?w=96&h=96", "list", items(r.getAsJsonArray("items")));
    }

    // ---------------------------------------------------------------- url (k1): channels, click count, verification, comments

    private Object k1(Req r, String sub) {
        JsonObject u = users.get(r.q("userId"));
        switch (sub) {
            case "/app/reco":
                if (u == null && !r.q("userId").isEmpty()) return err(1005, "Unknown user");
                return channelsFor(u == null ? "" : str(u, "userId"));
            case "/scene/query/topic/clickcount": {
                String id = r.first("articleId", "topicId", "id");
                if (!articles.containsKey(id)) return err(2001, "Unknown article " + id);
                clicks.merge(id, 1, Integer::sum);
                return put(article(id), "code", 0, "message", "ok");
            }
            case "/china/news/users/addVerifyInfo":
                if (u == null) return err(1005, "Unknown user");
                if (r.q("realName").isEmpty() || !idCard(r.q("idCard"))) return err(1006, "Name or ID card number is not valid");
                u.addProperty("verified", true);
                verifications.add(record(r));
                return ok();
            case "/app/activity/share/read-time":
                readTimes.add(record(r));
                return ok();
        }
        if (sub.contains("feedback")) return feedback(r);
        return sub.startsWith("/newchina/app/comment/") ? comment(r, sub.substring(22)) : null;
    }

    private JsonObject feedback(Req r) {
        JsonObject msg = obj(r.q("feedbackMsg"));
        if (msg == null || str(msg, "feedbackMessage").trim().isEmpty()) return err(2002, "Empty feedback");
        if (!str(msg, "contact").matches(MAIL)) return err(1001, "Invalid mail address");
        feedback.add(record(r));
        return ok();
    }

    private Object comment(Req r, String sub) {
        JsonObject me = commentUser(r);
        String uid = me == null ? "" : str(me, "userId");
        String[] parts = sub.split("/");
        String id = parts[parts.length - 1];
        List<JsonObject> found = new ArrayList<>();
        if (sub.equals("publish")) {
            if (me == null) return fail(1005, "Please log in first");
            String content = r.first("content", "comment", "text"), parent = r.first("commentId", "parentId", "replyId"),
                    article = r.first("articleId", "topicId", "sourceId");
            if (content.isEmpty()) return fail(2002, "Empty comment");
            if (!parent.isEmpty()) {
                JsonObject pc = findComment(parent);
                if (pc == null) return fail(2001, "Unknown comment " + parent);
                article = str(pc, "articleId");
            } else if (!articles.containsKey(article)) return fail(2001, "Unknown article " + article);
            return view(addComment(article, uid, content, parent), uid);
        }
        if (sub.equals("upvote")) {
            JsonObject c = findComment(r.q("commentId"));
            if (c == null) return fail(2001, "Unknown comment " + r.q("commentId"));
            if (me == null) return fail(1005, "Please log in first");
            Set<String> who = upvoters.computeIfAbsent(str(c, "_id"), k -> new HashSet<>());
            if ("cancel".equals(r.q("type")) ? !who.remove(uid) : !who.add(uid)) return fail(2004, "Nothing to change");
            return view(c, uid);
        }
        if (sub.equals("mylist")) {
            if (me == null) return err(1005, "Please log in first");
            for (JsonObject c : comments) if (str(c, "userId").equals(uid)) found.add(c);
        } else if (sub.startsWith("list/") || sub.startsWith("count/")) {
            if (!articles.containsKey(id)) return err(2001, "Unknown article " + id);
            for (JsonObject c : comments)
                if (str(c, "articleId").equals(id) && (sub.startsWith("count/") || str(c, "parentId").isEmpty())) found.add(c);
            if (sub.startsWith("count/")) return put(ok(), "status", "success", "count", found.size());
        } else if (sub.startsWith("replylist/")) {
            if (findComment(id) == null) return err(2001, "Unknown comment " + id);
            for (JsonObject c : comments) if (str(c, "parentId").equals(id)) found.add(c);
        } else if (sub.startsWith("intopic/list/")) {
            if (!seed.getAsJsonObject("topics").has(id)) return err(2001, "Unknown topic " + id);
            Set<String> in = new HashSet<>(Collections.singleton(id));
            for (JsonElement g : seed.getAsJsonObject("topics").getAsJsonArray(id))
                for (JsonElement e : g.getAsJsonObject().getAsJsonArray("items")) in.add(e.getAsString());
            for (JsonObject c : comments) if (in.contains(str(c, "articleId"))) found.add(c);
        } else return null;
        Collections.reverse(found);
        if ("hot".equals(r.q("listType"))) found.sort(Comparator.comparingInt(c -> -upvoters.getOrDefault(str(c, "_id"), Collections.emptySet()).size()));
        int page = Math.max(1, r.num("page", 1)), size = Math.max(1, r.num("size", 20));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) list.add(view(found.get(i), uid));
        return put(ok(), "status", "success", sub.startsWith("replylist/") ? "replyList" : "commentList", list,
                "total", found.size(), "more", page * size < found.size());
    }

    private JsonObject addComment(String article, String userId, String content, String parent) {
        JsonObject c = put(new JsonObject(), "_id", "c" + (comments.size() + 1), "articleId", article, "userId", userId,
                "content", content, "parentId", parent, "createTime", System.currentTimeMillis());
        comments.add(c);
        return c;
    }

    private JsonObject view(JsonObject c, String uid) {
        JsonObject o = c.deepCopy(), u = users.get(str(c, "userId"));
        Set<String> who = upvoters.getOrDefault(str(c, "_id"), Collections.emptySet());
        int replies = 0;
        for (JsonObject x : comments) if (str(x, "parentId").equals(str(c, "_id"))) replies++;
        return put(o, "userName", str(u, "username"), "avatar", str(u, "avatar"), "upvoteCount", who.size(),
                "zan", who.contains(uid), "replyCount", replies, "code", 0, "status", "success");
    }

    private JsonObject findComment(String id) {
        for (JsonObject c : comments) if (str(c, "_id").equals(id)) return c;
        return null;
    }

    private JsonObject commentUser(Req r) {
        String id = r.q("userId");
        if (id.isEmpty() && r.headers.getFirst("userId") != null) id = r.headers.getFirst("userId");
        for (String h : new String[]{"token", "Authorization"}) {
            String t = r.headers.getFirst(h);
            if (id.isEmpty() && t != null) id = String.valueOf(tokens.get(t.replaceFirst("^Bearer ", "")));
        }
        return users.get(id.isEmpty() ? lastLogin : id);
    }

    // ---------------------------------------------------------------- push (mq.example) and uploads

    private JsonObject pushApi(Req r) {
        if (r.path.equals("/api/user/updateUserInfo")) { pushReports.add(record(r)); return ok(); }
        if (!r.path.equals("/api/message/gotMessage")) return null;
        pushAcks.add(record(r));
        for (Map<String, String> m : pushSent) if (m.get("messageID").equals(r.q("messageID"))) return ok();
        return err(2001, "Unknown message " + r.q("messageID"));
    }

    private JsonObject pushSend(Req r) {
        String topic = r.q("topic");
        JsonObject m = obj(r.q("payload"));
        if (m == null) {
            if (r.q("message").isEmpty()) return err(1007, "message or payload is required");
            m = new JsonObject();
            for (String k : new String[]{"message", "type", "imageUrl"}) if (!r.q(k).isEmpty()) m.addProperty(k, r.q(k));
        }
        if (topic.isEmpty()) return err(1007, "topic is required");
        if (!m.has("messageID")) m.addProperty("messageID", "m" + (pushSent.size() + 1));
        if (!m.has("messageUserID")) m.addProperty("messageUserID", r.q("messageUserID").isEmpty() ? topic : r.q("messageUserID"));
        Map<String, String> rec = new LinkedHashMap<>();
        rec.put("topic", topic);
        rec.put("messageID", str(m, "messageID"));
        rec.put("payload", m.toString());
        pushSent.add(rec);
        BiConsumer<String, String> pub = publisher;
        if (pub != null) pub.accept(topic, m.toString());
        System.out.println("[stub server] push to " + topic + ": " + m);
        JsonObject o = put(ok(), "published", pub != null);
        rec.forEach(o::addProperty);
        return o;
    }

    private JsonObject upload(Req r) {
        byte[] data = r.body;
        String type = r.type == null ? "" : r.type, ctype = type.startsWith("image/") ? type : "image/png";
        if (type.startsWith("multipart/")) {
            data = new byte[0];
            String b = "--" + type.replaceFirst(".*boundary=", "").replace("\"", ""), s = new String(r.body, StandardCharsets.ISO_8859_1);
            for (int at = s.indexOf(b); at >= 0; at = s.indexOf(b, at + b.length())) {
                int head = s.indexOf("\r\n\r\n", at), end = s.indexOf("\r\n" + b, head + 4);
                if (head < 0 || end < 0) break;
                String headers = s.substring(at, head), value = s.substring(head + 4, end);
                String name = headers.replaceFirst("(?s).*name=\"([^\"]*)\".*", "$1");
                if (headers.contains("filename=")) {
                    data = value.getBytes(StandardCharsets.ISO_8859_1);
                    if (headers.contains("Content-Type: image/")) ctype = headers.replaceFirst("(?s).*Content-Type: (image/[\\w.+-]+).*", "$1");
                } else r.p.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            try { data = Base64.getDecoder().decode(r.first("file", "image", "avatar").replaceFirst("^data:[^,]*,", "")); }
            catch (IllegalArgumentException e) { data = new byte[0]; }
        }
        if (data.length == 0) return err(1007, "No file in the upload");
        String name = "upload-" + (files.size() + 1) + (ctype.contains("jpeg") ? ".jpg" : ".png");
        files.put(name, new Bin(ctype, data));
        return put(ok(), "url", base + "/img/" + name);
    }

    // ---------------------------------------------------------------- served files: pages, images, media, update package

    private Bin page(String id) {
        JsonObject a = articles.get(id);
        if (a == null) return null;
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>")
                .append(esc(str(a, "title"))).append("</title></head><body><h1>").append(esc(str(a, "title")))
                .append("</h1><p class=\"meta\">").append(esc(str(a, "sourceName"))).append(" · ")
                .append(new Date(a.get("pubTime").getAsLong())).append("</p>");
        for (JsonElement im : a.getAsJsonArray("imgList"))
            h.append("<figure><img src=\"").append(str(im.getAsJsonObject(), "imgUrl")).append("\" width=\"100%\"><figcaption>")
                    .append(esc(str(im.getAsJsonObject(), "describe"))).append("</figcaption></figure>");
        if (a.has("videoUrl")) h.append("<p><a href=\"").append(str(a, "videoUrl")).append("\">Play</a></p>");
        h.append("<p>").append(esc(str(a, "content"))).append("</p></body></html>");
        return new Bin("text/html; charset=utf-8", h.toString().getBytes(StandardCharsets.UTF_8));
    }

    private Bin image(String name, Req r) throws IOException {
        if (files.containsKey(name)) return files.get(name);
        if (!name.endsWith(".png") || name.startsWith("upload-")) return null;
        int w = Math.min(1024, Math.max(1, r.num("w", 320))), h = Math.min(1024, Math.max(1, r.num("h", 180)));
        int[] palette = {0x4a90d9, 0xd9774a, 0x5bb36a, 0xb35bb0, 0xc9a227, 0x3fa7a0, 0xd24d57, 0x7f8c9a};
        int rgb = palette[Math.floorMod(name.hashCode(), palette.length)], dark = (rgb >> 1) & 0x7f7f7f;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            int c = y >= h * 3 / 4 ? dark : rgb;
            for (int x = 0; x < w; x++) { raw.write(c >> 16); raw.write(c >> 8); raw.write(c); }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream(), png = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) { raw.writeTo(d); }
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).put(new byte[3]).array());
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return new Bin("image/png", png.toByteArray());
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(type.getBytes(StandardCharsets.US_ASCII));
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** One second of a 440 Hz tone, 8 kHz 8-bit mono WAV: the small media file for audio and video rows. */
    private static Bin wav() {
        int n = 8000;
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(n);
        for (int i = 0; i < n; i++) b.put((byte) (128 + 60 * Math.sin(2 * Math.PI * 440 * i / 8000.0)));
        return new Bin("audio/wav", b.array());
    }

    private Bin apk() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            z.putNextEntry(new ZipEntry("stand-in-update.txt"));
            z.write(("Update package of the stand-in server, version " + str(seed.getAsJsonObject("update"), "version") + "\n").getBytes(StandardCharsets.UTF_8));
        }
        return new Bin("application/vnd.android.package-archive", out.toByteArray());
    }

    // ---------------------------------------------------------------- store helpers

    private JsonObject channelsFor(String userId) {
        JsonArray strong = new JsonArray(), sub = new JsonArray(), no = new JsonArray();
        List<String> mine = subscribed(userId);
        for (String id : mine) sub.add(channels.get(id).deepCopy());
        for (Map.Entry<String, JsonObject> c : channels.entrySet()) {
            if ("strong".equals(channelKind.get(c.getKey()))) strong.add(c.getValue().deepCopy());
            else if (!mine.contains(c.getKey())) no.add(c.getValue().deepCopy());
        }
        return put(ok(), "strong", strong, "subscribed", sub, "noSubscribed", no);
    }

    private List<String> subscribed(String userId) {
        List<String> list = subscriptions.get(userId);
        if (list != null) return new ArrayList<>(list);
        list = new ArrayList<>();
        for (String id : channels.keySet()) if ("subscribed".equals(channelKind.get(id))) list.add(id);
        return list;
    }

    private int subscriberCount(String menuId) {
        int n = channels.get(menuId).get("subscribers").getAsInt();
        for (String uid : users.keySet()) if (subscriptions.containsKey(uid) && subscriptions.get(uid).contains(menuId)) n++;
        return n;
    }

    private JsonObject article(String id) {
        JsonObject a = articles.get(id);
        if (a == null) return null;
        a = a.deepCopy();
        a.addProperty("totalClickCount", String.valueOf(clicks.getOrDefault(id, 0)));
        return a;
    }

    private JsonArray items(JsonArray ids) {
        JsonArray out = new JsonArray();
        for (JsonElement e : ids) out.add(article(e.getAsString()));
        return out;
    }

    private JsonObject find(String field, String value) {
        if (value.isEmpty()) return null;
        for (JsonObject u : users.values()) if (value.equalsIgnoreCase(str(u, field))) return u;
        return null;
    }

    private JsonObject newUser(String field, String value, String name, String avatar) {
        String id = "u" + (users.size() + 1);
        while (users.containsKey(id)) id = id + "x";
        JsonObject u = put(new JsonObject(), "userId", id, "username", name, "verified", false,
                "avatar", avatar.isEmpty() ? base + "/img/avatar-" + id + ".png?w=96&h=96" : avatar);
        if (field != null) u.addProperty(field, value);
        users.put(id, u);
        return u;
    }

    private JsonObject login(JsonObject u) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, lastLogin = str(u, "userId"));
        return put(ok(), "token", token, "user", u.deepCopy());
    }

    private void sendCode(String account, String via) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(account.toLowerCase(), new String[]{code, String.valueOf(System.currentTimeMillis() + CODE_LIFE)});
        printedCodes.add(account + " " + code);
        System.out.println("[stub server] " + via + " code for " + account + ": " + code);
    }

    private boolean checkCode(String account, String code, boolean use) {
        String[] c = codes.get(account.toLowerCase());
        if (c == null || Long.parseLong(c[1]) < System.currentTimeMillis()) return false;
        if (!c[0].equals(code)) return false;
        if (use) codes.remove(account.toLowerCase());
        return true;
    }

    /** Mainland resident ID: 17 digits and a check character by ISO 7064 MOD 11-2. */
    static boolean idCard(String id) {
        if (!id.matches("\\d{17}[\\dXx]")) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = num(i < x.length ? x[i] : "0") - num(i < y.length ? y[i] : "0");
            if (d != 0) return d;
        }
        return 0;
    }

    private static int num(String s) { try { return Integer.parseInt(s.replaceAll("\\D", "")); } catch (NumberFormatException e) { return 0; } }

    static List<String> ids(String s) {
        List<String> out = new ArrayList<>();
        for (String one : s.replaceAll("[\\[\\]\"\\s]", "").split(",")) if (!one.isEmpty()) out.add(one);
        return out;
    }

    static JsonObject obj(String s) {
        try { JsonElement e = JsonParser.parseString(s); return e.isJsonObject() ? e.getAsJsonObject() : null; }
        catch (RuntimeException e) { return null; }
    }

    private static Map<String, String> record(Req r) {
        Map<String, String> m = new LinkedHashMap<>(r.p);
        m.put("_path", r.host + r.path);
        m.put("_time", String.valueOf(System.currentTimeMillis()));
        return m;
    }

    private static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (kv.isEmpty()) continue;
            into.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    static String str(JsonElement e) { return e == null || e.isJsonNull() ? "" : e.getAsString(); }
    static String str(JsonObject o, String k) { return o == null ? "" : str(o.get(k)); }
    static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }

    static JsonObject ok() { return err(0, "ok"); }
    static JsonObject err(int code, String message) { return put(new JsonObject(), "code", code, "message", message); }
    static JsonObject fail(int code, String message) { return put(err(code, message), "status", "fail"); }

    /** Puts key/value pairs: JSON elements, numbers, booleans and strings. */
    static JsonObject put(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else o.addProperty(k, String.valueOf(v));
        }
        return o;
    }

    // ---------------------------------------------------------------- inspection, for tests and the start command

    /** Receives (topic, payload) of each /push/send, so that the caller can publish it to the MQTT broker. */
    public void setPublisher(BiConsumer<String, String> publisher) { this.publisher = publisher; }
    /** The code last printed for this mobile number or mail address, or null. */
    public synchronized String lastCode(String account) {
        String found = null;
        for (String line : printedCodes) if (line.startsWith(account + " ")) found = line.substring(account.length() + 1);
        return found;
    }
    public synchronized List<String> printedCodes() { return new ArrayList<>(printedCodes); }
    public synchronized List<String> requests() { return new ArrayList<>(requests); }
    public synchronized List<Map<String, String>> monitorEvents() { return new ArrayList<>(monitorEvents); }
    public synchronized List<Map<String, String>> feedback() { return new ArrayList<>(feedback); }
    public synchronized List<Map<String, String>> readTimes() { return new ArrayList<>(readTimes); }
    public synchronized List<Map<String, String>> verifications() { return new ArrayList<>(verifications); }
    public synchronized List<Map<String, String>> pushReports() { return new ArrayList<>(pushReports); }
    public synchronized List<Map<String, String>> pushAcks() { return new ArrayList<>(pushAcks); }
    public synchronized List<Map<String, String>> pushSent() { return new ArrayList<>(pushSent); }
    public synchronized List<String> uploads() { List<String> l = new ArrayList<>(); for (String n : files.keySet()) l.add(base + "/img/" + n); return l; }
    /** A copy of the user with this id, mobile number or mail address, or null. */
    public synchronized JsonObject user(String idMobileOrMail) {
        JsonObject u = users.containsKey(idMobileOrMail) ? users.get(idMobileOrMail) : find("mobile", idMobileOrMail);
        if (u == null) u = find("mail", idMobileOrMail);
        return u == null ? null : u.deepCopy();
    }
    public synchronized List<String> subscribedChannels(String userId) { return subscribed(userId); }
    public synchronized List<String> likedIds(String userId) { return new ArrayList<>(likes.getOrDefault(userId, new LinkedHashMap<>()).keySet()); }
    public synchronized List<JsonObject> comments(String articleId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : comments) if (str(c, "articleId").equals(articleId)) l.add(view(c, ""));
        return l;
    }
}
