/*
 * Serves the app's API and file requests over HTTP on the loopback address; all state sits in one
 * running instance, which start replaces and stop shuts down. handleApi merges the query string
 * and, for form posts, the body into one parameter map. answer, which runs under the instance
 * lock, then dispatches on the endpoint name: names in its first switch are answered directly, and
 * every other name must first pass memberOf, which needs the member's current token. upload
 * bypasses answer and so has no token check. handleFile serves an uploaded file, or else a
 * generated placeholder that it caches, and answers a single byte range with 206.
 */
package goldencastle.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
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
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Stands in for the app's backend server (the ".../GdbPartyApi/" endpoints of Consts.CommonApi)
 * and its file host, which cannot be had here. It is not part of the app.
 *
 * Every answer is computed from the data file (stubs/server/data.json) and from what
 * the app sent; members, codes, tokens, unlocked books, collections, history, thumbs, loop flags,
 * profiles and uploads live in memory and start afresh from the data file on each start. SMS is a
 * device: a requested code is written to the console (and kept for {@link #lastCode}).
 *
 * Envelopes follow request/CommonRequest: A = {"error":0,"result":...}, errors
 * {"error":1,"errortip":"..."}, error 2 = the token was replaced by a later login; B (the
 * errortip-only form) = {"error":0|1,"errortip":"..."}; getEdition is read raw by its caller;
 * upload answers {"error":0,"originalimg":url,"thumbnailimg":url}.
 *
 * Run by hand from the project folder:
 *   java -cp <gson-2.8.9.jar> stubs/server/goldencastle/server/GoldenCastleServer.java 8080
 * and point the app at it with -Dgoldencastle.api=http://127.0.0.1:8080/GdbPartyApi/.
 * Tests: {@code int port = GoldenCastleServer.start(0);} ... {@code GoldenCastleServer.stop();}
 */
public class GoldenCastleServer {

    static final String API = "/GdbPartyApi/";
    static final String FILES = "/files/";
    /** CommonRequest answers error 2 itself; the errortip-only form shows errortip, so it must be this key. */
    static final String ACCOUNT_ELSEWHERE = "Account_is_already_logged_in_on_other_machines";

    private static GoldenCastleServer running;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final JsonObject data;
    private final HttpServer http;
    private final ExecutorService executor;

    private final Map<String, Member> membersById = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, byte[]> generated = new HashMap<>();
    private int nextMemberId;
    private int nextUpload = 1;

    static class Member {
        String member_id;
        String mobile;
        String password;
        String token = "";
        String avatar = "";
        String student_cnname = "";
        String student_enname = "";
        final Set<String> unlocked = new LinkedHashSet<>();
        /** Newest first. */
        final List<String> collections = new ArrayList<>();
        final List<String> history = new ArrayList<>();
        final Set<String> thumbs = new HashSet<>();
        /** item_id -> "0" (repeat this video) or "1" (go on to the next). */
        final Map<String, String> loops = new HashMap<>();
    }

    /** Where one item sits: its book and unit. */
    static class Found {
        JsonObject book;
        JsonObject unit;
        JsonObject item;
    }

    // ---------------------------------------------------------------- start / stop

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path dataFile = args.length > 1 ? Paths.get(args[1]) : null;
        int bound = start(port, dataFile);
        System.out.println("GoldenCastleServer listening on http://127.0.0.1:" + bound + API);
    }

    /** Starts the server on 127.0.0.1 (port 0 picks a free one) and returns the bound port. */
    public static synchronized int start(int port) throws IOException {
        return start(port, null);
    }

    public static synchronized int start(int port, Path dataFile) throws IOException {
        stop();
        running = new GoldenCastleServer(port, dataFile == null ? findDataFile() : dataFile);
        return running.http.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running.executor.shutdownNow();
            running = null;
        }
    }

    /** The code last sent "by SMS" to this mobile (what a user would read on the phone), or null. */
    public static synchronized String lastCode(String mobile) {
        if (running == null) return null;
        synchronized (running) {
            return running.codes.get("last:" + mobile);
        }
    }

    /** data.json beside this folder: found from the project folder, from stubs/server, or from the working folder. */
    static Path findDataFile() throws IOException {
        for (String p : new String[]{"stubs/server/data.json", "data.json", "../stubs/server/data.json"}) {
            Path path = Paths.get(p);
            if (Files.isRegularFile(path)) return path;
        }
        throw new IOException("data.json not found from " + Paths.get("").toAbsolutePath());
    }

    private GoldenCastleServer(int port, Path dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        nextMemberId = 1001;
        for (JsonElement e : data.getAsJsonArray("members")) {
            JsonObject o = e.getAsJsonObject();
            Member m = new Member();
            m.member_id = str(o, "member_id");
            m.mobile = str(o, "mobile");
            m.password = str(o, "password");
            m.avatar = str(o, "avatar");
            m.student_cnname = str(o, "student_cnname");
            m.student_enname = str(o, "student_enname");
            for (JsonElement b : o.getAsJsonArray("unlocked")) m.unlocked.add(b.getAsString());
            membersById.put(m.member_id, m);
            nextMemberId = Math.max(nextMemberId, Integer.parseInt(m.member_id) + 1);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        http.createContext(API, this::handleApi);
        http.createContext(FILES, this::handleFile);
        http.start();
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handleApi(HttpExchange ex) throws IOException {
        try {
            String name = ex.getRequestURI().getPath().substring(API.length());
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            JsonObject answer;
            if (name.equals("upload")) {
                answer = upload(ex, type, body);
            } else {
                if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                    parseForm(new String(body, StandardCharsets.UTF_8), p);
                }
                answer = answer(ex, name, p);
            }
            if (answer == null) {
                send(ex, 404, "text/plain", ("no endpoint " + name).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void parseForm(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        if (head) ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        ex.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** "http://host:port" as the app reached this server, so answers point back at it. */
    private String base(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null || host.isEmpty()) host = "127.0.0.1:" + http.getAddress().getPort();
        return "http://" + host;
    }

    /** Paths of the data file that start with /files/ are served here; others pass as they are. */
    private static String url(String base, String path) {
        return path != null && path.startsWith(FILES) ? base + path : path;
    }

    // ---------------------------------------------------------------- envelopes and messages

    private static JsonObject ok(JsonElement result) {
        JsonObject o = new JsonObject();
        o.addProperty("error", 0);
        o.add("result", result);
        return o;
    }

    private static JsonObject ok(String result) {
        JsonObject o = new JsonObject();
        o.addProperty("error", 0);
        o.addProperty("result", result);
        return o;
    }

    /** The errortip-only form: errortip is what the caller's onSuccess receives. */
    private static JsonObject tip(int error, String errortip) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("errortip", errortip);
        return o;
    }

    /** A message of the data file in the language the app sent ("traditional" 1 = traditional, else simplified). */
    private String msg(Map<String, String> p, String key) {
        JsonArray texts = data.getAsJsonObject("messages").getAsJsonArray(key);
        return texts.get("1".equals(p.get("traditional")) ? 1 : 0).getAsString();
    }

    private JsonObject fail(Map<String, String> p, String key) {
        return tip(1, msg(p, key));
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String param(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    // ---------------------------------------------------------------- endpoints

    private synchronized JsonObject answer(HttpExchange ex, String name, Map<String, String> p) {
        String base = base(ex);
        switch (name) {
            case "getAuthCode":
                return sendCode(p, "register");
            case "getChangePwdCode":
                return sendCode(p, "changepwd");
            case "getLoginAuthCode":
                return sendCode(p, "login");
            case "register":
                return register(p);
            case "login":
                return login(p);
            case "changePwd":
                return changePwd(p);
            case "changePwdTwo":
                return changePwdTwo(p);
            case "getBanner":
                return getBanner(p, base);
            case "getEdition":
                return getEdition(base);
            default:
                break;
        }
        // Everything below belongs to a logged-in member.
        Member m = memberOf(p);
        if (m == null) {
            return tokenProblem(p);
        }
        switch (name) {
            case "getMediaTextbook":
                return getMediaTextbook(m, base);
            case "memberLimit":
                return memberLimit(p, m);
            case "getTextbookUnit":
                return getTextbookUnit(p, m);
            case "getMediaUnit":
                return getMediaUnit(p, m, base);
            case "collection":
                return toggle(p, m, "is_collection");
            case "thumbs":
                return toggle(p, m, "is_thumbs");
            case "loop":
                return toggle(p, m, "is_loop");
            case "history":
                return history(p, m);
            case "getCollection":
                return mediaList(p, m, m.collections, base);
            case "getHistory":
                return mediaList(p, m, m.history, base);
            case "delCollection":
                return delete(p, m.collections);
            case "delHistory":
                return delete(p, m.history);
            case "getGdbChildinfo":
                return ok(profile(m));
            case "buildGdbChildinfo":
                return buildGdbChildinfo(p, m);
            default:
                return null;
        }
    }

    /** The member whose current token the app sent, or null. */
    private Member memberOf(Map<String, String> p) {
        Member m = membersById.get(param(p, "member_id"));
        String token = param(p, "token");
        return m != null && !token.isEmpty() && token.equals(m.token) ? m : null;
    }

    /**
     * No token: log in first (error 1). A token that is not this member's current one (a later
     * login replaced it, or this server never issued it): error 2, whose errortip is the key
     * CommonUtils sends back to the login screen on.
     */
    private JsonObject tokenProblem(Map<String, String> p) {
        if (param(p, "token").isEmpty()) return fail(p, "not_logged_in");
        return tip(2, ACCOUNT_ELSEWHERE);
    }

    private Member memberByMobile(String mobile) {
        for (Member m : membersById.values()) {
            if (m.mobile.equals(mobile)) return m;
        }
        return null;
    }

    private JsonObject sendCode(Map<String, String> p, String purpose) {
        String mobile = param(p, "mobile");
        if (!mobile.matches("\\d{6,15}")) return fail(p, "bad_mobile");
        boolean known = memberByMobile(mobile) != null;
        if (purpose.equals("register") && known) return fail(p, "mobile_registered");
        if (!purpose.equals("register") && !known) return fail(p, "mobile_unknown");
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(purpose + ":" + mobile, code);
        codes.put("last:" + mobile, code);
        System.out.println("[sms] to " + mobile + " (" + purpose + "): code " + code);
        return tip(0, msg(p, "code_sent"));
    }

    /** A right code is used up. */
    private boolean takeCode(String purpose, String mobile, String code) {
        String key = purpose + ":" + mobile;
        if (code.isEmpty() || !code.equals(codes.get(key))) return false;
        codes.remove(key);
        return true;
    }

    /** The member's earlier token stops working. */
    private String newToken(Member m) {
        m.token = UUID.randomUUID().toString().replace("-", "");
        return m.token;
    }

    private JsonObject memberToken(Member m) {
        JsonObject r = new JsonObject();
        r.addProperty("member_id", m.member_id);
        r.addProperty("token", newToken(m));
        return ok(r);
    }

    private JsonObject register(Map<String, String> p) {
        String mobile = param(p, "mobile");
        String password = param(p, "password");
        if (!mobile.matches("\\d{6,15}")) return fail(p, "bad_mobile");
        if (memberByMobile(mobile) != null) return fail(p, "mobile_registered");
        if (password.isEmpty()) return fail(p, "bad_password");
        if (!takeCode("register", mobile, param(p, "mobilecode"))) return fail(p, "bad_code");
        Member m = new Member();
        m.member_id = String.valueOf(nextMemberId++);
        m.mobile = mobile;
        m.password = password;
        membersById.put(m.member_id, m);
        return memberToken(m);
    }

    private JsonObject login(Map<String, String> p) {
        Member m = memberByMobile(param(p, "mobile"));
        if (m == null) return fail(p, "mobile_unknown");
        if (!m.password.equals(param(p, "password"))) return fail(p, "wrong_password");
        return memberToken(m);
    }

    private JsonObject changePwd(Map<String, String> p) {
        String mobile = param(p, "mobile");
        Member m = memberByMobile(mobile);
        if (m == null) return fail(p, "mobile_unknown");
        if (param(p, "password").isEmpty()) return fail(p, "bad_password");
        if (!takeCode("changepwd", mobile, param(p, "mobilecode"))) return fail(p, "bad_code");
        m.password = param(p, "password");
        return ok(msg(p, "pwd_changed"));
    }

    private JsonObject changePwdTwo(Map<String, String> p) {
        Member m = memberByMobile(param(p, "mobile"));
        if (m == null) return fail(p, "mobile_unknown");
        if (!m.password.equals(param(p, "old_password"))) return fail(p, "wrong_old_password");
        if (param(p, "password").isEmpty()) return fail(p, "bad_password");
        m.password = param(p, "password");
        return tip(0, msg(p, "pwd_changed"));
    }

    /** is_free "1" for the guide page, "0" for the home page; none -> the nobanner message. */
    private JsonObject getBanner(Map<String, String> p, String base) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("banners")) {
            JsonObject b = e.getAsJsonObject();
            if (!str(b, "is_free").equals(param(p, "is_free"))) continue;
            JsonObject o = new JsonObject();
            o.addProperty("banner_url", url(base, str(b, "banner_url")));
            o.addProperty("banner_note", str(b, "banner_note"));
            o.addProperty("banner_pic", url(base, str(b, "banner_pic")));
            o.addProperty("banner_mode", str(b, "banner_mode"));
            list.add(o);
        }
        if (list.size() == 0) return fail(p, "nobanner");
        return ok(list);
    }

    private JsonObject getEdition(String base) {
        JsonObject v = data.getAsJsonObject("edition");
        JsonObject r = new JsonObject();
        r.addProperty("version", str(v, "version"));
        r.addProperty("url", url(base, str(v, "url")));
        return ok(r);
    }

    private JsonObject book(String textbookId) {
        for (JsonElement e : data.getAsJsonArray("books")) {
            if (str(e.getAsJsonObject(), "textbook_id").equals(textbookId)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject listResult(JsonArray list) {
        JsonObject r = new JsonObject();
        r.add("list", list);
        return ok(r);
    }

    private JsonObject getMediaTextbook(Member m, String base) {
        JsonArray list = new JsonArray();
        for (String id : m.unlocked) {
            JsonObject b = book(id);
            if (b == null) continue;
            JsonObject o = new JsonObject();
            for (String k : new String[]{"textbook_id", "textbook_cnname", "textbook_enname", "textbook_language",
                    "textbook_star", "textbook_level", "class_mode"}) {
                o.addProperty(k, str(b, k));
            }
            o.addProperty("textbook_coverminimg", url(base, str(b, "textbook_coverminimg")));
            o.addProperty("textbook_covermaximg", url(base, str(b, "textbook_covermaximg")));
            o.add("textbook_label", b.get("textbook_label"));
            list.add(o);
        }
        return listResult(list);
    }

    /** branch: the unlock code printed in a book (its QR code). */
    private JsonObject memberLimit(Map<String, String> p, Member m) {
        String branch = param(p, "branch");
        for (JsonElement e : data.getAsJsonArray("books")) {
            JsonObject b = e.getAsJsonObject();
            for (JsonElement c : b.getAsJsonArray("branch")) {
                if (c.getAsString().equals(branch)) {
                    if (!m.unlocked.add(str(b, "textbook_id"))) return fail(p, "unlock_again");
                    return tip(0, msg(p, "unlock_ok"));
                }
            }
        }
        return fail(p, "unlock_bad");
    }

    private JsonObject getTextbookUnit(Map<String, String> p, Member m) {
        JsonObject b = book(param(p, "textbook_id"));
        if (b == null) return fail(p, "not_found");
        if (!m.unlocked.contains(str(b, "textbook_id"))) return fail(p, "book_locked");
        JsonArray list = new JsonArray();
        for (JsonElement e : b.getAsJsonArray("units")) {
            JsonObject o = new JsonObject();
            o.addProperty("class_id", str(b, "class_id"));
            o.addProperty("unit_id", str(e.getAsJsonObject(), "unit_id"));
            o.addProperty("unit_name", str(e.getAsJsonObject(), "unit_name"));
            list.add(o);
        }
        return listResult(list);
    }

    /** Music units: MediaItems of item_language ("" all, "0", "1"); video units: sections by item_label. */
    private JsonObject getMediaUnit(Map<String, String> p, Member m, String base) {
        JsonObject book = null;
        JsonObject unit = null;
        for (JsonElement e : data.getAsJsonArray("books")) {
            if (!str(e.getAsJsonObject(), "class_id").equals(param(p, "class_id"))) continue;
            for (JsonElement u : e.getAsJsonObject().getAsJsonArray("units")) {
                if (str(u.getAsJsonObject(), "unit_id").equals(param(p, "unit_id"))) {
                    book = e.getAsJsonObject();
                    unit = u.getAsJsonObject();
                }
            }
        }
        if (unit == null) return fail(p, "not_found");
        if (!m.unlocked.contains(str(book, "textbook_id"))) return fail(p, "book_locked");
        String language = param(p, "item_language");
        JsonArray list = new JsonArray();
        if (str(book, "class_mode").equals("1")) {
            Map<String, JsonArray> sections = new LinkedHashMap<>();
            for (JsonElement e : unit.getAsJsonArray("items")) {
                String label = str(e.getAsJsonObject(), "item_label");
                sections.computeIfAbsent(label, k -> new JsonArray())
                        .add(mediaItem(book, unit, e.getAsJsonObject(), m, base));
            }
            for (Map.Entry<String, JsonArray> s : sections.entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("labelName", s.getKey());
                o.add("list", s.getValue());
                list.add(o);
            }
        } else {
            for (JsonElement e : unit.getAsJsonArray("items")) {
                JsonObject item = e.getAsJsonObject();
                if (language.isEmpty() || language.equals(str(item, "item_language"))) {
                    list.add(mediaItem(book, unit, item, m, base));
                }
            }
        }
        return listResult(list);
    }

    private Found find(String itemId) {
        for (JsonElement b : data.getAsJsonArray("books")) {
            for (JsonElement u : b.getAsJsonObject().getAsJsonArray("units")) {
                for (JsonElement i : u.getAsJsonObject().getAsJsonArray("items")) {
                    if (str(i.getAsJsonObject(), "item_id").equals(itemId)) {
                        Found f = new Found();
                        f.book = b.getAsJsonObject();
                        f.unit = u.getAsJsonObject();
                        f.item = i.getAsJsonObject();
                        return f;
                    }
                }
            }
        }
        return null;
    }

    /** A MediaItem as this member sees it: its flags and the counts over all members. */
    private JsonObject mediaItem(JsonObject book, JsonObject unit, JsonObject item, Member m, String base) {
        String id = str(item, "item_id");
        int thumbs = 0;
        int collected = 0;
        for (Member other : membersById.values()) {
            if (other.thumbs.contains(id)) thumbs++;
            if (other.collections.contains(id)) collected++;
        }
        JsonObject o = new JsonObject();
        o.addProperty("class_id", str(book, "class_id"));
        o.addProperty("unit_id", str(unit, "unit_id"));
        o.addProperty("class_mode", str(book, "class_mode"));
        o.addProperty("unit_name", str(unit, "unit_name"));
        o.addProperty("textbook_cnname", str(book, "textbook_cnname"));
        o.addProperty("item_id", id);
        for (String k : new String[]{"item_sort", "item_pid", "item_title", "item_label", "item_note",
                "item_duration", "item_remark"}) {
            o.addProperty(k, str(item, k));
        }
        o.addProperty("item_url", url(base, str(item, "item_url")));
        o.addProperty("item_coverimg", url(base, str(item, "item_coverimg")));
        o.addProperty("item_Lpicture", url(base, str(item, "item_Lpicture")));
        o.addProperty("item_thumbs", String.valueOf(Integer.parseInt(str(item, "item_thumbs")) + thumbs));
        o.addProperty("collectionNum", String.valueOf(Integer.parseInt(str(item, "collectionNum")) + collected));
        o.addProperty("is_collection", m.collections.contains(id) ? "1" : "0");
        o.addProperty("is_thumbs", m.thumbs.contains(id) ? "1" : "0");
        o.addProperty("is_loop", loopOf(m, id));
        return o;
    }

    /** "1" (play on to the next video) until the member switches it. */
    private static String loopOf(Member m, String itemId) {
        String v = m.loops.get(itemId);
        return v == null ? "1" : v;
    }

    /** collection / thumbs / loop: flips the member's flag of item_id and answers the new value. */
    private JsonObject toggle(Map<String, String> p, Member m, String flag) {
        String id = param(p, "item_id");
        if (find(id) == null) return fail(p, "not_found");
        String now;
        if (flag.equals("is_collection")) {
            now = m.collections.remove(id) ? "0" : "1";
            if (now.equals("1")) m.collections.add(0, id);
        } else if (flag.equals("is_thumbs")) {
            now = m.thumbs.remove(id) ? "0" : "1";
            if (now.equals("1")) m.thumbs.add(id);
        } else {
            now = loopOf(m, id).equals("1") ? "0" : "1";
            m.loops.put(id, now);
        }
        JsonObject r = new JsonObject();
        r.addProperty(flag, now);
        return ok(r);
    }

    private JsonObject history(Map<String, String> p, Member m) {
        String id = param(p, "item_id");
        if (find(id) == null) return fail(p, "not_found");
        m.history.remove(id);
        m.history.add(0, id);
        return tip(0, msg(p, "history_ok"));
    }

    /** getCollection / getHistory: newest first, of class_mode, titles containing keyword, page p of num rows. */
    private JsonObject mediaList(Map<String, String> p, Member m, List<String> ids, String base) {
        String mode = param(p, "class_mode");
        String keyword = param(p, "keyword");
        int page = param(p, "p").isEmpty() ? 1 : Math.max(1, Integer.parseInt(param(p, "p")));
        int num = param(p, "num").isEmpty() ? ids.size() : Integer.parseInt(param(p, "num"));
        List<JsonObject> all = new ArrayList<>();
        for (String id : ids) {
            Found f = find(id);
            if (f == null) continue;
            if (!mode.isEmpty() && !mode.equals(str(f.book, "class_mode"))) continue;
            if (!keyword.isEmpty() && !str(f.item, "item_title").contains(keyword)) continue;
            all.add(mediaItem(f.book, f.unit, f.item, m, base));
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * num; i < all.size() && i < page * num; i++) list.add(all.get(i));
        return ok(list);
    }

    /** item_list: a JSON array of {item_id}. */
    private JsonObject delete(Map<String, String> p, List<String> ids) {
        JsonArray list;
        try {
            list = JsonParser.parseString(param(p, "item_list")).getAsJsonArray();
        } catch (RuntimeException e) {
            return fail(p, "not_found");
        }
        for (JsonElement e : list) {
            ids.remove(str(e.getAsJsonObject(), "item_id"));
        }
        return tip(0, msg(p, "deleted"));
    }

    private static JsonObject profile(Member m) {
        JsonObject o = new JsonObject();
        o.addProperty("avatar", m.avatar);
        o.addProperty("student_cnname", m.student_cnname);
        o.addProperty("student_enname", m.student_enname);
        o.addProperty("member_mobile", m.mobile);
        return o;
    }

    /** Saves the profile fields the app sent. */
    private JsonObject buildGdbChildinfo(Map<String, String> p, Member m) {
        if (p.containsKey("avatar")) m.avatar = param(p, "avatar");
        if (p.containsKey("student_cnname")) m.student_cnname = param(p, "student_cnname");
        if (p.containsKey("student_enname")) m.student_enname = param(p, "student_enname");
        return tip(0, msg(p, "saved"));
    }

    /** Multipart field "ossfile": stored and served under /files/upload/; the thumbnail is a scaled copy. */
    private JsonObject upload(HttpExchange ex, String type, byte[] body) throws IOException {
        Map<String, String> p = new HashMap<>();
        String boundary = type == null || !type.contains("boundary=") ? null
                : type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        byte[] file = null;
        String fileName = "picture.png";
        if (boundary != null) {
            // ISO-8859-1 maps bytes to chars one to one, so indexes in the text are byte offsets.
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int headEnd = part.indexOf("\r\n\r\n");
                if (headEnd < 0 || !part.substring(0, headEnd).contains("name=\"ossfile\"")) continue;
                String head = part.substring(0, headEnd);
                int fn = head.indexOf("filename=\"");
                if (fn >= 0) fileName = head.substring(fn + 10, head.indexOf('"', fn + 10));
                String content = part.substring(headEnd + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                file = content.getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        if (file == null || file.length == 0) return fail(p, "no_file");
        String safe = fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        String original;
        String thumbnail;
        synchronized (this) {
            int n = nextUpload++;
            original = FILES + "upload/" + n + "_" + safe;
            thumbnail = original;
            uploads.put(original, file);
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(file));
            if (img != null) {
                int w = Math.min(120, img.getWidth());
                int h = Math.max(1, img.getHeight() * w / img.getWidth());
                BufferedImage small = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = small.createGraphics();
                g.drawImage(img, 0, 0, w, h, null);
                g.dispose();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(small, "png", out);
                thumbnail = FILES + "upload/" + n + "_thumb.png";
                uploads.put(thumbnail, out.toByteArray());
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("error", 0);
        o.addProperty("originalimg", base(ex) + original);
        o.addProperty("thumbnailimg", base(ex) + thumbnail);
        return o;
    }

    // ---------------------------------------------------------------- files

    /**
     * Uploaded pictures, and placeholders generated from the name: .png/.jpg a small picture,
     * .wav a one-second tone, .mp4 an MP4 header box with padding (a player is a device). Answers
     * with Content-Length, and "Range: bytes=N-" (or N-M) with 206 and Content-Range.
     */
    private void handleFile(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] bytes;
            synchronized (this) {
                bytes = uploads.get(path);
                if (bytes == null) bytes = generated.get(path);
                if (bytes == null) {
                    bytes = generate(path);
                    if (bytes != null) generated.put(path, bytes);
                }
            }
            if (bytes == null) {
                send(ex, 404, "text/plain", ("no file " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            String type = contentType(path);
            Headers h = ex.getResponseHeaders();
            h.set("Accept-Ranges", "bytes");
            String range = ex.getRequestHeaders().getFirst("Range");
            if (range == null || !range.trim().startsWith("bytes=")) {
                send(ex, 200, type, bytes);
                return;
            }
            String spec = range.trim().substring(6);
            int dash = spec.indexOf('-');
            long start = Long.parseLong(spec.substring(0, dash).trim());
            long end = dash + 1 < spec.length() ? Long.parseLong(spec.substring(dash + 1).trim()) : bytes.length - 1;
            end = Math.min(end, bytes.length - 1);
            if (start >= bytes.length || start > end) {
                h.set("Content-Range", "bytes */" + bytes.length);
                send(ex, 416, "text/plain", new byte[0]);
                return;
            }
            byte[] part = java.util.Arrays.copyOfRange(bytes, (int) start, (int) end + 1);
            h.set("Content-Range", "bytes " + start + "-" + end + "/" + bytes.length);
            send(ex, 206, type, part);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static String contentType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".wav")) return "audio/wav";
        if (p.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }

    private static byte[] generate(String path) throws IOException {
        String p = path.toLowerCase();
        int seed = path.hashCode();
        if (p.startsWith(FILES + "upload/")) return null;
        if (p.endsWith(".png") || p.endsWith(".jpg") || p.endsWith(".jpeg")) {
            BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(0x404040 | (seed & 0xBFBFBF)));
            g.fillRect(0, 0, 96, 96);
            g.setColor(Color.WHITE);
            g.fillOval(24, 24, 48, 48);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, p.endsWith(".png") ? "png" : "jpg", out);
            return out.toByteArray();
        }
        if (p.endsWith(".wav")) {
            int rate = 8000;
            int samples = rate;
            double freq = 300 + Math.abs(seed % 500);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            writeAscii(out, "RIFF");
            writeInt(out, 36 + samples * 2);
            writeAscii(out, "WAVEfmt ");
            writeInt(out, 16);
            writeShort(out, 1);
            writeShort(out, 1);
            writeInt(out, rate);
            writeInt(out, rate * 2);
            writeShort(out, 2);
            writeShort(out, 16);
            writeAscii(out, "data");
            writeInt(out, samples * 2);
            for (int i = 0; i < samples; i++) {
                writeShort(out, (int) (8000 * Math.sin(2 * Math.PI * freq * i / rate)));
            }
            return out.toByteArray();
        }
        if (p.endsWith(".mp4")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            writeIntBE(out, 24);
            writeAscii(out, "ftypisom");
            writeIntBE(out, 0x200);
            writeAscii(out, "isommp41");
            int pad = 16 * 1024;
            writeIntBE(out, pad);
            writeAscii(out, "free");
            for (int i = 0; i < pad - 8; i++) out.write((seed + i) & 0xFF);
            return out.toByteArray();
        }
        return null;
    }

    private static void writeAscii(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(StandardCharsets.US_ASCII);
        out.write(b, 0, b.length);
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v & 0xFF);
        out.write((v >> 8) & 0xFF);
        out.write((v >> 16) & 0xFF);
        out.write((v >> 24) & 0xFF);
    }

    private static void writeShort(ByteArrayOutputStream out, int v) {
        out.write(v & 0xFF);
        out.write((v >> 8) & 0xFF);
    }

    private static void writeIntBE(ByteArrayOutputStream out, int v) {
        out.write((v >> 24) & 0xFF);
        out.write((v >> 16) & 0xFF);
        out.write((v >> 8) & 0xFF);
        out.write(v & 0xFF);
    }
}
