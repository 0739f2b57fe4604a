// Stands in for the photo feed's web server (getBaseUrl() + /api/... and /apiWithAccount/...),
// which can't be had: a small HTTP server on this machine (127.0.0.1) that keeps photos, topics,
// comments and likes in memory for as long as it runs, or, given a file (keepIn), in that file from
// one run to the next, as a server keeps its data. Requests are checked as the app signs them
// (secret = md5 of the sorted parameters): a wrong secret gets code 10109, an account token (MUD)
// it did not issue at login code 10301, an unknown photo or topic or an empty comment code 10103.
// A login's sign-in token is the user's that the sign-in service (LoginManager) issued it to, whose
// one account it signs in (a token it did not issue: code 30000).
// It starts with a few photos and topics of other users (gradient pictures made at start), and
// answers each account's info (nick name, an avatar picture of one colour made on request).
package app.flipped.server;

import android.content.Context;

import com.elrovio.download.server.ServerPorts;

import com.facebook.login.LoginManager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FeedServer {
    /** Preference file and key that FlippedDataHelper.getBaseUrl() reads. */
    public static final String PREFS_NAME = "LikeConfig";
    public static final String SERVER_URL_KEY = "serverUrl";

    private HttpServer server;
    private int nextId = 1;
    /** The file the state is kept in between runs; null: in memory only. */
    private File store;

    /** A photo (legacy API) or a topic (account API); comments are counted per emoji. */
    public static class Item {
        public String id;
        public String owner;
        public String url;
        public boolean hidden;
        public byte[] data;
        public long time;
        public final Map<String, Integer> comments = new LinkedHashMap<>();
        public final List<String> commenters = new ArrayList<>();
        public int newComments;
    }

    public final List<Item> photos = new ArrayList<>();
    /** Account tokens (MUD) this server issued at login, and the user each stands for. */
    public final Map<String, String> accounts = new HashMap<>();
    public final List<Item> topics = new ArrayList<>();
    /** The info (userInfo) of each user signed in at login. */
    private final Map<String, JSONObject> users = new HashMap<>();

    private static FeedServer shared;

    /**
     * One server for the whole process, started on first use: the app keeps the address it read
     * in its singletons, so it stays the same for as long as they live.
     */
    public static synchronized FeedServer shared() throws IOException {
        if (shared == null) {
            shared = new FeedServer();
            shared.start();
            shared.seed();
        }
        return shared;
    }

    /** Other users' photos (three) and topics (ten: a first page and a next one), newest last. */
    private synchronized void seed() throws IOException {
        String[] owners = {"mia", "leo", "ada"};
        for (int i = 0; i < 13; i++) {
            Item item = new Item();
            item.id = String.valueOf(nextId++);
            item.owner = owners[i % owners.length];
            item.time = System.currentTimeMillis() / 1000L - (13 - i) * 3600L;
            item.url = getBaseUrl() + "/photo/" + item.id + ".jpg";
            item.data = gradient(Color.getHSBColor(i / 13f, 0.5f, 0.95f), Color.getHSBColor(i / 13f + 0.3f, 0.6f, 0.6f));
            (i < 3 ? photos : topics).add(item);
        }
    }

    private static byte[] gradient(Color top, Color bottom) throws IOException {
        BufferedImage picture = new BufferedImage(480, 640, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = picture.createGraphics();
        g.setPaint(new GradientPaint(0, 0, top, 0, 640, bottom));
        g.fillRect(0, 0, 480, 640);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(picture, "jpg", out);
        return out.toByteArray();
    }

    private static byte[] avatar(String user) throws IOException {
        Color colour = new Color(user.hashCode() & 0xffffff);
        return gradient(colour, colour);
    }

    /** Forgets all photos, topics, comments and accounts. */
    public synchronized void clear() {
        photos.clear();
        topics.clear();
        accounts.clear();
        users.clear();
    }

    /**
     * Keeps the accounts, users, photos and topics (with their comments) in the file from now on, as a
     * server keeps its data: what the file holds from the last run is read back first, and each answer
     * writes it anew; null: in memory only.
     */
    public synchronized void keepIn(File file) throws IOException, JSONException {
        store = file;
        if (file == null || !file.isFile()) {
            return;
        }
        JSONObject state = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        clear();
        nextId = state.getInt("nextId");
        readItems(state.getJSONArray("photos"), photos);
        readItems(state.getJSONArray("topics"), topics);
        JSONObject tokens = state.getJSONObject("accounts");
        for (Iterator<String> it = tokens.keys(); it.hasNext(); ) {
            String token = it.next();
            accounts.put(token, tokens.getString(token));
        }
        JSONObject infos = state.getJSONObject("users");
        for (Iterator<String> it = infos.keys(); it.hasNext(); ) {
            String user = it.next();
            users.put(user, infos.getJSONObject(user).put("avatar", getBaseUrl() + "/avatar/" + user + ".jpg"));
        }
    }

    private void readItems(JSONArray list, List<Item> items) throws JSONException {
        for (int i = 0; i < list.length(); i++) {
            JSONObject json = list.getJSONObject(i);
            Item item = new Item();
            item.id = json.getString("id");
            item.owner = json.getString("owner");
            item.url = getBaseUrl() + "/photo/" + item.id + ".jpg";
            item.hidden = json.getBoolean("hidden");
            item.data = json.has("data") ? Base64.getDecoder().decode(json.getString("data")) : null;
            item.time = json.getLong("time");
            JSONObject comments = json.getJSONObject("comments");
            for (Iterator<String> it = comments.keys(); it.hasNext(); ) {
                String content = it.next();
                item.comments.put(content, comments.getInt(content));
            }
            JSONArray commenters = json.getJSONArray("commenters");
            for (int j = 0; j < commenters.length(); j++) {
                item.commenters.add(commenters.getString(j));
            }
            item.newComments = json.getInt("newComments");
            items.add(item);
        }
    }

    /** Writes the state to the kept file. */
    private synchronized void save() throws IOException, JSONException {
        JSONObject state = new JSONObject().put("nextId", nextId).put("accounts", new JSONObject(accounts))
                .put("users", new JSONObject(users));
        for (String name : new String[]{"photos", "topics"}) {
            JSONArray list = new JSONArray();
            for (Item item : name.equals("photos") ? photos : topics) {
                list.put(new JSONObject().put("id", item.id).put("owner", item.owner).put("hidden", item.hidden)
                        .put("data", item.data == null ? null : Base64.getEncoder().encodeToString(item.data))
                        .put("time", item.time).put("comments", new JSONObject(item.comments))
                        .put("commenters", new JSONArray(item.commenters)).put("newComments", item.newComments));
            }
            state.put(name, list);
        }
        Files.write(store.toPath(), state.toString().getBytes(StandardCharsets.UTF_8));
    }

    public synchronized String start() throws IOException {
        server = HttpServer.create(ServerPorts.address("feed"), 0);
        ServerPorts.bound("feed", server.getAddress().getPort());
        server.createContext("/", this::handle);
        server.start();
        return getBaseUrl();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Points the app's feed calls at this server. */
    public void pointApp(Context context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(SERVER_URL_KEY, getBaseUrl()).commit();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] out;
        String type = "application/json";
        try {
            if (path.startsWith("/avatar/")) {
                out = avatar(path.substring(8, path.length() - 4));
                type = "image/jpeg";
            } else if (path.startsWith("/photo/")) {
                Item item = find(photos, path.substring(7));
                if (item == null) {
                    item = find(topics, path.substring(7));
                }
                if (item == null || item.data == null) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                out = item.data;
                type = "image/jpeg";
            } else {
                Map<String, String> params = new HashMap<>();
                Map<String, byte[]> files = new HashMap<>();
                readBody(exchange, params, files);
                String token = exchange.getRequestHeaders().getFirst("MUD");
                out = answer(path, params, files, token).toString().getBytes(StandardCharsets.UTF_8);
                if (store != null) {
                    save();
                }
            }
        } catch (Exception e) {
            out = ("{\"code\":500,\"message\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    synchronized JSONObject answer(String path, Map<String, String> p, Map<String, byte[]> files, String token)
            throws JSONException {
        String device = p.get("deviceId");
        if (!signed(p)) {
            return fail(10109);
        }
        boolean account = path.startsWith("/apiWithAccount/");
        if (path.endsWith("/loginWithAccessToken")) {
            return login(p);
        }
        if (account && (token == null || !accounts.containsKey(token))) {
            return fail(10301);
        }
        String user = account ? accounts.get(token) : device;
        List<Item> items = account ? topics : photos;
        String name = path.substring(path.lastIndexOf('/') + 1);
        switch (name) {
            case "uploadAndShare": {
                byte[] data = files.get("content");
                if (data == null || data.length == 0) {
                    return fail(10103);
                }
                Item item = new Item();
                item.id = String.valueOf(nextId++);
                item.owner = user;
                item.data = data;
                item.time = System.currentTimeMillis() / 1000L;
                item.url = getBaseUrl() + "/photo/" + item.id + ".jpg";
                items.add(item);
                return ok(new JSONObject().put("url", item.url));
            }
            case "getOtherPhotoList": {
                JSONArray list = new JSONArray();
                for (Item item : photos) {
                    if (!item.owner.equals(user) && !item.hidden && !item.commenters.contains(user)) {
                        list.put(new JSONObject().put("photoId", item.id).put("deviceId", item.owner).put("url", item.url));
                    }
                }
                return ok(list);
            }
            case "commentPhoto":
            case "commentTopic": {
                Item item = find(items, p.get(account ? "topicId" : "photoId"));
                String content = p.get("content");
                if (item == null || content == null || content.isEmpty()) {
                    return fail(10103);
                }
                Integer count = item.comments.get(content);
                item.comments.put(content, count == null ? 1 : count + 1);
                item.commenters.add(user);
                item.newComments++;
                return ok(new JSONObject());
            }
            case "getPhotoList":
            case "getUserTopicList": {
                String last = p.get(account ? "lastTopicId" : "lastPhotoId");
                int size = p.get("size") == null ? 20 : Integer.parseInt(p.get("size"));
                JSONArray list = new JSONArray();
                boolean after = last == null || last.isEmpty();
                boolean more = false;
                for (int i = items.size() - 1; i >= 0; i--) {
                    Item item = items.get(i);
                    if (!item.owner.equals(user)) {
                        continue;
                    }
                    if (!after) {
                        after = item.id.equals(last);
                        continue;
                    }
                    if (list.length() == size) {
                        more = true;
                        break;
                    }
                    list.put(account ? topicJson(item) : photoJson(item));
                }
                if (account) {
                    return ok(new JSONObject().put("topicArray", list).put("topicArrayCount", list.length())
                            .put("userTotalCommentCount", commentCount(user)).put("hasNext", more));
                }
                return ok(new JSONObject().put("photoArray", list));
            }
            case "getNewCommentNotice": {
                JSONArray list = new JSONArray();
                for (Item item : items) {
                    if (item.owner.equals(user) && item.newComments > 0) {
                        if (account) {
                            list.put(new JSONObject().put("topicId", item.id).put("newTopicCommentNoticeCount", item.newComments)
                                    .put("comment_count", String.valueOf(item.commenters.size()))
                                    .put("origin_url", item.url).put("middle_url", item.url));
                        } else {
                            list.put(photoJson(item));
                        }
                        item.newComments = 0;
                    }
                }
                return ok(list);
            }
            case "deletePhoto":
            case "deleteTopic": {
                Item item = find(items, p.get(account ? "topicId" : "photoId"));
                if (item == null || !item.owner.equals(user)) {
                    return fail(10103);
                }
                items.remove(item);
                return ok(new JSONObject());
            }
            case "closeOrOpen": {
                boolean hide = "close".equals(p.get("closeOrOpen"));
                for (Item item : photos) {
                    if (item.owner.equals(user)) {
                        item.hidden = hide;
                    }
                }
                return ok(new JSONObject().put("closeOrOpen", p.get("closeOrOpen")));
            }
            case "getOtherTopicList": {
                String last = p.get("lastTopicId");
                int size = p.get("size") == null || p.get("size").isEmpty() ? 20 : Integer.parseInt(p.get("size"));
                boolean after = last == null || last.isEmpty();
                JSONArray list = new JSONArray();
                for (int i = topics.size() - 1; i >= 0 && list.length() < size; i--) {
                    Item item = topics.get(i);
                    if (!after) {
                        after = item.id.equals(last);
                        continue;
                    }
                    if (!item.owner.equals(user)) {
                        list.put(new JSONObject().put("topicId", item.id).put("slug", item.owner)
                                .put("origin_url", item.url).put("middle_url", item.url)
                                .put("commentCount", String.valueOf(item.commenters.size())));
                    }
                }
                return ok(new JSONObject().put("topicList", list).put("topicListCount", list.length()).put("radius", 0));
            }
            case "getUserInfo":
                return ok(new JSONObject().put("MUD", token).put("userInfo", info(user)));
            case "doTask":
                return ok(new JSONObject().put("type", p.get("content")));
            default:
                return fail(10101);
        }
    }

    /**
     * Signs in the user the sign-in service issued the token to (one account per user, whatever the
     * token), or the device's visitor (type 2): a new account token (MUD) and the user's info.
     */
    private JSONObject login(Map<String, String> p) throws JSONException {
        String clientToken = p.get("clientToken");
        String user;
        if ("2".equals(p.get("type"))) {
            // a visitor account for this device, without a sign-in token
            user = "visitor-" + p.get("deviceId");
        } else if (clientToken == null || clientToken.isEmpty()) {
            return fail(10103);
        } else if (LoginManager.userOf(clientToken) == null) {
            return fail(30000);
        } else {
            user = "user-" + LoginManager.userOf(clientToken);
        }
        String mud = "mud-" + (nextId++) + "-" + user;
        accounts.put(mud, user);
        JSONObject info = info(user).put("platform", p.get("platform"))
                .put("user_expire_time", p.get("clientTokenExpire"));
        return ok(new JSONObject().put("MUD", mud).put("userInfo", info));
    }

    /** The user's info, made when first asked for: slug, nick name, avatar picture, status, create time. */
    private JSONObject info(String user) throws JSONException {
        JSONObject info = users.get(user);
        if (info == null) {
            info = new JSONObject().put("slug", user).put("nick_name", "Local user")
                    .put("avatar", getBaseUrl() + "/avatar/" + user + ".jpg").put("status", "1")
                    .put("create_time", String.valueOf(System.currentTimeMillis() / 1000L));
            users.put(user, info);
        }
        return info;
    }

    private int commentCount(String user) {
        int total = 0;
        for (Item item : topics) {
            if (item.owner.equals(user)) {
                for (int count : item.comments.values()) {
                    total += count;
                }
            }
        }
        return total;
    }

    private JSONObject photoJson(Item item) throws JSONException {
        return new JSONObject().put("photoId", item.id).put("url", item.url).put("middle_url", item.url)
                .put("contentList", commentsJson(item));
    }

    private JSONObject topicJson(Item item) throws JSONException {
        int total = 0;
        for (int count : item.comments.values()) {
            total += count;
        }
        return new JSONObject().put("topicId", item.id).put("create_time", String.valueOf(item.time))
                .put("comment_count", String.valueOf(total)).put("totalContentCount", 1)
                .put("contentList", new JSONArray().put(new JSONObject().put("origin_url", item.url).put("middle_url", item.url)))
                .put("commentList", commentsJson(item));
    }

    private JSONArray commentsJson(Item item) throws JSONException {
        JSONArray list = new JSONArray();
        for (Map.Entry<String, Integer> entry : item.comments.entrySet()) {
            list.put(new JSONObject().put("content", entry.getKey()).put("type", 1).put("count", entry.getValue()));
        }
        return list;
    }

    private static Item find(List<Item> items, String id) {
        if (id != null && id.endsWith(".jpg")) {
            id = id.substring(0, id.length() - 4);
        }
        for (Item item : items) {
            if (item.id.equals(id)) {
                return item;
            }
        }
        return null;
    }

    private static JSONObject ok(Object data) throws JSONException {
        return new JSONObject().put("code", 0).put("msg", "success").put("data", data);
    }

    private static JSONObject fail(int code) throws JSONException {
        return new JSONObject().put("code", code).put("msg", "fail");
    }

    /** The app's signature: md5 of "key=urlencoded(value)&..." over the sorted parameters but the secret. */
    private static boolean signed(Map<String, String> p) {
        String secret = p.get("secret");
        if (secret == null) {
            return false;
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(p).entrySet()) {
            if (!entry.getKey().equals("secret")) {
                sb.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue())).append('&');
            }
        }
        if (sb.length() > 0) {
            sb.setLength(sb.length() - 1);
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.ISO_8859_1));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString().equalsIgnoreCase(secret);
        } catch (Exception e) {
            return false;
        }
    }

    private static void readBody(HttpExchange exchange, Map<String, String> params, Map<String, byte[]> files)
            throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("multipart/")) {
            String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String headers = part.substring(0, split);
                String value = part.substring(split + 4, part.length() - 2);
                int n = headers.indexOf("name=\"");
                if (n < 0) {
                    continue;
                }
                String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
                if (headers.contains("filename=")) {
                    files.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
                } else {
                    params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
