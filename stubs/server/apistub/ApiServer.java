/*
 * Stand-in for the app's REST server, which cannot be had here. It answers every call the app
 * makes (see the callers under src/main/java) with real state kept in
 * memory: users and tokens, languages, wishlist, history, downloads, cards and subscriptions.
 * The catalogue is seeded from catalogue.json beside this file. Billing is a plain stand-in that
 * answers unpaid; only test code may set billingPaid. It also serves the pictures (PNG) and audio
 * (WAV) it names, generated in code. Built on the JDK's com.sun.net.httpserver, 127.0.0.1 only.
 *
 * Start: ApiServer s = ApiServer.start(0); s.baseUrl(); s.stop();  or  main(port).
 */
package apistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Every API call runs its handler inside synchronized(this), so users, plays, uploads and the id
 * counters change under one lock; media takes that lock only to read uploads. The catalogue maps
 * are filled in the constructor and only read after it, which is why media can test songs without
 * the lock.
 */
public final class ApiServer {
    /** Items per page of every list that takes skip; skip is the count of items already shown. */
    public static final int PAGE_SIZE = 6;
    /** Items per home section. */
    public static final int HOME_SIZE = 10;
    /** Billing stand-in: payments answer unpaid unless a test sets this to true. */
    public static volatile boolean billingPaid = false;
    /** Test-only: while true, audio answers send their second half a byte at a time, so a download stays running. */
    public static volatile boolean holdAudio = false;

    private final HttpServer http;
    private final ExecutorService pool;
    private final String host;
    /**
     * The parsed catalogue. Besides the indexed arrays, its "pages" and "configurations" objects
     * are read on each call, and a catalogue without them makes those calls answer with a server
     * error.
     */
    private final JSONObject cat;
    /**
     * Each map holds catalogue records by their id field in file order, so lists and home sections
     * follow catalogue.json. A repeated id keeps the later record at the first one's place,
     * because LinkedHashMap.put on an existing key does not move it.
     */
    private final Map<Integer, JSONObject> songs = new LinkedHashMap<>(), artists = new LinkedHashMap<>(),
            albums = new LinkedHashMap<>(), categories = new LinkedHashMap<>(), languages = new LinkedHashMap<>(),
            plans = new LinkedHashMap<>();
    /**
     * Users by id. Ids come from nextUser, which only grows, so an id freed by delete_account is
     * never given out again.
     */
    private final Map<Integer, User> users = new LinkedHashMap<>();
    /**
     * Song id to the number of history "1" calls from all users, which orders trending. It
     * survives history clears and account deletion.
     */
    private final Map<Integer, Integer> plays = new HashMap<>();
    /**
     * Uploaded profile pictures by the key updateProfile builds, served by media under
     * media/upload/.
     */
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    /**
     * All counters start at 1, which lets 0 stand for no card in User.defaultCard and in cardAdd's
     * first-card check.
     */
    private int nextUser = 1, nextCard = 1, nextPayment = 1, nextUpload = 1;

    /**
     * Per-user state. password stays null for facebook and google accounts, which is how login,
     * forgot_password and change_password tell them apart. history and downloads are
     * LinkedHashMaps, so ordered can turn their key order into most recent first.
     */
    static final class User {
        int id, defaultCard;
        String name = "", email = "", password, mobile = "", picture = "", loginBy = "manual", socialId = "",
                token = "", deviceToken = "", emailNotify = "1", pushNotify = "1";
        final List<Integer> languages = new ArrayList<>();
        final LinkedHashSet<Integer> wishlist = new LinkedHashSet<>();
        final LinkedHashMap<Integer, String> history = new LinkedHashMap<>();
        final LinkedHashMap<Integer, String> downloads = new LinkedHashMap<>();
        /**
         * Subscription songs already charged against the paid total. A song is added once, on its
         * first completed download, and never removed.
         */
        final Set<Integer> counted = new HashSet<>();
        /**
         * Card id to the last four digits kept for it; the ids come from the server-wide nextCard.
         */
        final Map<Integer, String> cards = new LinkedHashMap<>();
        final List<JSONObject> payments = new ArrayList<>();
    }

    /** An error answer: success false, the text and, when given, error_code. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        /**
         * The error_code sent with the answer; 0 leaves the field out.
         */
        final int code;

        Fail(int code, String text) {
            super(text);
            this.code = code;
        }
    }

    /**
     * Turns a catalogue record into the object a list answer carries; list applies it to each item
     * of a page.
     */
    interface View {
        JSONObject of(JSONObject o) throws JSONException;
    }

    /**
     * One request's fields: p holds query and text fields, while files and fileNames hold the
     * binary multipart parts by field name.
     */
    static final class Req {
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();

        /**
         * Gives the trimmed value, or "" when the field is absent, so callers test isEmpty instead
         * of null.
         */
        String s(String key) {
            String v = p.get(key);
            return v == null ? "" : v.trim();
        }
    }

    /**
     * Port 0 binds any free port; baseUrl then reports the one chosen.
     */
    public static ApiServer start(int port) throws IOException {
        return start(port, null);
    }

    /** catalogueJson null loads the seeded catalogue.json. */
    public static ApiServer start(int port, String catalogueJson) throws IOException {
        // Catalogue JSON errors are rethrown as IOException, so callers deal with one exception
        // type.
        try {
            return new ApiServer(port, catalogueJson == null ? readCatalogue() : catalogueJson);
        } catch (JSONException e) {
            throw new IOException("Bad catalogue: " + e.getMessage(), e);
        }
    }

    public String baseUrl() {
        return host + "api/";
    }

    /**
     * stop(0) closes at once. shutdownNow interrupts the handler threads, which also ends a held
     * audio answer through the InterruptedException in media.
     */
    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.baseUrl());
    }

    /**
     * Looks for catalogue.json on the class path next to ApiServer, then falls back to the path
     * relative to the working directory.
     */
    private static String readCatalogue() throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream("catalogue.json")) {
            if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        return Files.readString(Paths.get("stubs/server/apistub/catalogue.json"));
    }

    /**
     * Indexes the catalogue and seeds users before the server starts, so the maps are full before
     * any request arrives. Seeded users get ids 1, 2, ... in file order and a password, which
     * makes them manual accounts. Their language_ids are taken without checking them against the
     * languages map.
     */
    private ApiServer(int port, String catalogueJson) throws IOException, JSONException {
        cat = new JSONObject(catalogueJson);
        index("languages", "language_id", languages);
        index("categories", "category_id", categories);
        index("artists", "artist_id", artists);
        index("albums", "movie_album_id", albums);
        index("songs", "song_id", songs);
        index("plans", "subscription_id", plans);
        JSONArray seed = cat.optJSONArray("users");
        for (int i = 0; seed != null && i < seed.length(); i++) {
            JSONObject o = seed.getJSONObject(i);
            User u = newUser(o.getString("name"), o.getString("email"), o.optString("mobile"));
            u.password = o.getString("password");
            JSONArray l = o.optJSONArray("language_ids");
            for (int j = 0; l != null && j < l.length(); j++) u.languages.add(l.getInt(j));
        }
        // Binds the loopback address only; backlog 0 leaves the queue length to the system
        // default.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // A cached pool gives each exchange its own daemon thread, so one slow audio answer does
        // not hold up other requests and the threads do not keep the JVM alive.
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "apistub");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
        // Read from the bound address after start, so with port 0 it carries the real port; every
        // picture and audio URL is built from it.
        host = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    private void index(String key, String id, Map<Integer, JSONObject> into) throws JSONException {
        JSONArray a = cat.optJSONArray(key);
        for (int i = 0; a != null && i < a.length(); i++) into.put(a.getJSONObject(i).getInt(id), a.getJSONObject(i));
    }

    /**
     * Paths under /media/ go straight to media with no form parsing. Other paths need the /api/
     * prefix, which is stripped before dispatch: /api/login reaches login, while /login stays
     * "/login" and gets Unknown API. Every JSON answer is sent with status 200, errors included,
     * and success false marks a failure.
     */
    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/media/")) {
                media(ex, path.substring(7));
                return;
            }
            String out;
            try {
                Req req = parse(ex);
                synchronized (this) {
                    out = call(path.startsWith("/api/") ? path.substring(5) : path, req).toString();
                }
            } catch (Fail f) {
                out = error(f.code, f.getMessage());
            } catch (RuntimeException | JSONException e) {
                // Anything else thrown while handling, such as a missing catalogue key, becomes an
                // answer with no error_code and the exception text after "Server error: ".
                out = error(0, "Server error: " + e);
            }
            send(ex, 200, "application/json; charset=utf-8", out.getBytes(StandardCharsets.UTF_8));
        } finally {
            // Runs in every case, so the exchange is closed even when media or send throws.
            ex.close();
        }
    }

    /**
     * A code of 0 leaves error_code out; the answer has success false and the text under error.
     */
    private static String error(int code, String text) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("success", false);
        out.put("error", text);
        if (code != 0) out.put("error_code", code);
        return new JSONObject(out).toString();
    }

    /**
     * A HEAD request gets the headers with length -1, which tells HttpServer no body follows, and
     * nothing is written.
     */
    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    // ---- requests ----

    private static Req parse(HttpExchange ex) throws IOException {
        // Query fields go in first and body fields after, so a body field overwrites a query field
        // with the same name. With no Content-Type header, String.valueOf gives "null", which is
        // not multipart, so the body is read as a form.
        Req r = new Req();
        form(ex.getRequestURI().getRawQuery(), r.p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        if (type.startsWith("multipart/form-data") && b >= 0) {
            // The boundary is cut from after "boundary=", with quotes removed and anything after a
            // ';' dropped: multipart/form-data; boundary="xY"; x=1 gives xY.
            multipart(body, type.substring(b + 9).replace("\"", "").split(";")[0].trim(), r);
        } else {
            form(new String(body, StandardCharsets.UTF_8), r.p);
        }
        return r;
    }

    /**
     * Splits on '&' and URL-decodes each side, which also turns '+' into a space. A pair without
     * '=' maps its name to "", and a repeated name keeps its last value.
     */
    private static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) into.put(URLDecoder.decode(pair, StandardCharsets.UTF_8), "");
            else into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /**
     * Walks from one "--boundary" to the next. A part's head runs up to the first blank line, and
     * its data runs from there to the two CRLF bytes before the next delimiter. "--boundary--", or
     * a missing head end or delimiter, stops the walk.
     */
    private static void multipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int end = next - 2; // the CRLF before the next delimiter
            // Math.max keeps the range valid when the blank line found lies past the next
            // delimiter, as for a part with no head end of its own; such a part gets empty data.
            byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end));
            String name = attr(head, "name"), file = attr(head, "filename");
            // A part counts as a file when it has a filename or a Content-Type that does not start
            // with text/. (?s) lets the pattern cross the head's line breaks.
            boolean binary = head.toLowerCase().matches("(?s).*content-type:\\s*(?!text/).*");
            // Parts without a name are dropped. A file part without a filename has its file name
            // kept as "".
            if (name != null) {
                if (file != null || binary) {
                    r.files.put(name, data);
                    r.fileNames.put(name, file == null ? "" : file);
                } else {
                    r.p.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    /**
     * The key must follow ';' or a space, so looking up name does not match inside filename=,
     * where it follows 'e'.
     */
    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    /**
     * Plain byte search starting at index from. It gives -1 when the needle does not occur, or is
     * longer than what is left.
     */
    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** Passwords are taken as sent, not trimmed. */
    private static String pass(Req r, String key) {
        return r.p.getOrDefault(key, "");
    }

    /**
     * A missing or blank field fails too, since parseInt("") throws; the answer then reads
     * "Invalid " and the field name.
     */
    private static int num(Req r, String key) {
        try {
            return Integer.parseInt(r.s(key));
        } catch (NumberFormatException e) {
            throw new Fail(0, "Invalid " + key);
        }
    }

    /**
     * Blank items are skipped, so "2,,5," gives [2, 5]. Duplicates are kept here and dropped by
     * setLanguages.
     */
    private static List<Integer> ids(String list) {
        List<Integer> out = new ArrayList<>();
        for (String s : list.split(",")) {
            if (s.trim().isEmpty()) continue;
            try {
                out.add(Integer.parseInt(s.trim()));
            } catch (NumberFormatException e) {
                throw new Fail(0, "Invalid language id " + s.trim());
            }
        }
        return out;
    }

    /** The user behind id and token, or a token error (1000-1004) that logs the app out. */
    private User need(Req r) {
        // A blank token fails here before any comparison, so the "" that logout leaves on a user
        // can never match.
        if (r.s("id").isEmpty() || r.s("token").isEmpty()) throw new Fail(1000, "Please login to continue");
        User u;
        try {
            // A non-numeric id is treated like an unknown one and answers 1001.
            u = users.get(Integer.parseInt(r.s("id")));
        } catch (NumberFormatException e) {
            u = null;
        }
        if (u == null) throw new Fail(1001, "User not found, please login again");
        if (!u.token.equals(r.s("token"))) throw new Fail(1003, "Token expired, please login again");
        return u;
    }

    /** Catalogue calls: logged out (id "") is fine; a given id must carry its token. */
    private User opt(Req r) {
        // A wrong token still fails rather than falling back to a logged-out answer.
        return r.s("id").isEmpty() ? null : need(r);
    }

    // ---- dispatch ----

    private JSONObject call(String path, Req r) throws JSONException {
        // Dispatches on the path after /api/. search/songs with type=albums answers albums, and
        // both song/download and song/dowload reach download.
        switch (path) {
            case "register": return register(r);
            case "login": return login(r);
            case "forgot_password": return forgotPassword(r);
            case "profile": return ok().put("data", userData(need(r)));
            case "update_profile": return updateProfile(r);
            case "change_password": return changePassword(r);
            case "notification/settings": return notification(r);
            // Blanking the token ends every session of the user at once, since one token is kept
            // per user.
            case "logout": need(r).token = ""; return ok().put("message", "Logged out successfully");
            case "delete_account": return deleteAccount(r);
            case "pages/list": return pages(r);
            case "languages/list": return languageList(r);
            case "languages/update": return languageUpdate(r);
            case "home/first/list": return homeFirst(r);
            case "home/second/list": return homeSecond(r);
            case "home/third/list": return homeThird(r);
            case "artists/list": opt(r); return list(page(artists.values(), r), this::artist);
            case "albums/list": opt(r); return list(page(albums.values(), r), this::album);
            case "categories/list": opt(r); return list(page(categories.values(), r), this::category);
            case "category/songs": return songsOf(r, "category_id", categories, "category_detail", "song_categories_count");
            case "artist/songs": return songsOf(r, "artist_id", artists, "artist_detail", "song_artists_count");
            case "movie/songs": return songsOf(r, "movie_album_id", albums, "movie_detail", "songs_count");
            case "search": return search(r);
            case "search/songs": return searchList(r, r.s("type").equals("albums"));
            case "search/albums": return searchList(r, true);
            case "search/artists": return list(page(matching(artists, "name", r.s("term")), r), this::artist);
            case "song/details": return songDetails(r);
            case "trending/songs": { User u = opt(r); return songList(page(trending(u), r), u); }
            case "favorite/songs": { User u = need(r); return songList(page(ordered(u.wishlist), r), u); }
            case "history/songs": { User u = need(r); return songList(page(ordered(u.history.keySet()), r), u); }
            case "download/songs": return downloadedSongs(r);
            case "wishlist/operations": return wishlist(r);
            case "history/operations": return history(r);
            case "song/download":
            case "song/dowload": return download(r);
            // The configurations object is copied by re-parsing, so the answer holds its own
            // object.
            case "project/configurations": opt(r); return ok().put("data", new JSONObject(cat.optJSONObject("configurations").toString()));
            case "subscription/plans": return plansList(r);
            case "subscription-payment-stripe": return pay(r);
            case "subscribed/plans": return subscribed(r);
            case "cards_list": return ok().put("data", cards(need(r)));
            case "cards_add": return cardAdd(r);
            case "cards_default": return cardDefault(r);
            case "cards_delete": return cardDelete(r);
            default: throw new Fail(0, "Unknown API: " + path);
        }
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("success", true);
    }

    // ---- account ----

    private User newUser(String name, String email, String mobile) {
        // Takes the next id and stores the user, with no email check of its own. register runs
        // byEmail before calling it; the seed loop does not.
        User u = new User();
        u.id = nextUser++;
        u.name = name;
        u.email = email;
        u.mobile = mobile;
        users.put(u.id, u);
        return u;
    }

    /**
     * Matches case-insensitively and returns the first match in id order. register, login,
     * forgot_password and update_profile rely on it to keep one account per email.
     */
    private User byEmail(String email) {
        for (User u : users.values()) if (u.email.equalsIgnoreCase(email)) return u;
        return null;
    }

    private JSONObject signedIn(User u, Req r, String message) throws JSONException {
        // A fresh token made of two random longs in hex. Long.toHexString drops leading zeros, so
        // its length varies up to 32. Signing in again replaces the token, so calls with the
        // previous one then get 1003.
        u.token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        if (!r.s("device_token").isEmpty()) u.deviceToken = r.s("device_token");
        return ok().put("message", message).put("data", userData(u));
    }

    /**
     * Email and name are checked first for every login_by. For facebook and google, the same
     * provider and social_unique_id on an existing email signs that user in again, and any other
     * existing user with the email gets 101; social users keep a null password. A manual sign-up
     * needs a free email and a password of at least six characters, counted untrimmed.
     */
    private JSONObject register(Req r) throws JSONException {
        String email = r.s("email"), by = r.s("login_by");
        if (email.isEmpty() || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(0, "Please enter a valid email");
        if (r.s("name").isEmpty()) throw new Fail(0, "Please enter your name");
        User u = byEmail(email);
        if (by.equals("facebook") || by.equals("google")) {
            if (r.s("social_unique_id").isEmpty()) throw new Fail(0, "social_unique_id is required");
            if (u != null && by.equals(u.loginBy) && r.s("social_unique_id").equals(u.socialId))
                return signedIn(u, r, "Welcome back");
            if (u != null) throw new Fail(101, "The email has already been taken.");
            u = newUser(r.s("name"), email, r.s("mobile"));
            u.loginBy = by;
            u.socialId = r.s("social_unique_id");
            if (!r.s("picture").isEmpty()) u.picture = r.s("picture");
            return signedIn(u, r, "Registered successfully");
        }
        // Any other login_by, including a missing one, is refused.
        if (!by.equals("manual")) throw new Fail(0, "Invalid login_by");
        if (u != null) throw new Fail(101, "The email has already been taken.");
        if (pass(r, "password").length() < 6) throw new Fail(0, "The password must be at least 6 characters.");
        u = newUser(r.s("name"), email, r.s("mobile"));
        u.password = pass(r, "password");
        return signedIn(u, r, "Registered successfully");
    }

    /**
     * The email is trimmed and matched without case, and the password is compared exactly as sent;
     * social accounts answer 103.
     */
    private JSONObject login(Req r) throws JSONException {
        User u = byEmail(r.s("email"));
        if (u == null) throw new Fail(102, "The email is not registered");
        if (u.password == null) throw new Fail(103, "This account signs in with " + u.loginBy);
        if (!u.password.equals(pass(r, "password"))) throw new Fail(105, "Incorrect password");
        return signedIn(u, r, "Logged in successfully");
    }

    /**
     * Only checks the account; nothing is sent, and the message just names the email.
     */
    private JSONObject forgotPassword(Req r) throws JSONException {
        User u = byEmail(r.s("email"));
        if (u == null) throw new Fail(102, "The email is not registered");
        if (u.password == null) throw new Fail(103, "This account signs in with " + u.loginBy);
        return ok().put("message", "Password reset instructions are sent to " + u.email);
    }

    /**
     * Totals are summed over all payments, and used is capped at that total: payments of 10 and 5
     * songs with 3 counted give total 15, used 3, remaining 12. language_id joins the ids with ",
     * ", as in "3, 1". registration_steps moves from "1" to "2" once any language is chosen.
     */
    private JSONObject userData(User u) throws JSONException {
        int total = 0;
        for (JSONObject p : u.payments) total += p.getInt("no_of_songs");
        int used = Math.min(u.counted.size(), total);
        StringBuilder langs = new StringBuilder();
        for (int id : u.languages) langs.append(langs.length() > 0 ? ", " : "").append(id);
        return new JSONObject().put("user_id", u.id).put("name", u.name).put("email", u.email)
                .put("picture", u.picture.isEmpty() ? pic("user", u.id) : u.picture).put("mobile", u.mobile).put("token", u.token)
                .put("social_unique_id", u.socialId).put("login_by", u.loginBy)
                .put("user_card_id", u.defaultCard == 0 ? "" : String.valueOf(u.defaultCard))
                .put("user_status", "1").put("is_verified", "1").put("is_available", "1")
                .put("push_notification_status", u.pushNotify).put("email_notification_status", u.emailNotify)
                .put("registration_steps", u.languages.isEmpty() ? "1" : "2").put("language_id", langs.toString())
                .put("total_songs", total).put("used_songs", used).put("remaining_songs", total - used);
    }

    /**
     * Each field changes only when it is sent non-blank, except name, which fails when sent blank.
     * A new email is checked only for being taken, not for its form, and the same email in another
     * case is left as stored.
     */
    private JSONObject updateProfile(Req r) throws JSONException {
        User u = need(r);
        String email = r.s("email");
        if (!email.isEmpty() && !email.equalsIgnoreCase(u.email)) {
            if (byEmail(email) != null) throw new Fail(101, "The email has already been taken.");
            u.email = email;
        }
        if (r.p.containsKey("name")) {
            if (r.s("name").isEmpty()) throw new Fail(0, "Please enter your name");
            u.name = r.s("name");
        }
        if (!r.s("mobile").isEmpty()) u.mobile = r.s("mobile");
        if (!r.s("device_token").isEmpty()) u.deviceToken = r.s("device_token");
        if (!r.s("language_ids").isEmpty()) setLanguages(u, r.s("language_ids"));
        // A picture part is stored under "userId-n.ext", with n from the server-wide nextUpload
        // and the extension lowercased. If the first upload on the server is Me.JPG from user 2,
        // it becomes "2-1.jpg". A name without a dot gives no extension.
        byte[] pic = r.files.get("picture");
        if (pic != null && pic.length > 0) {
            String name = r.fileNames.get("picture"), ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : "";
            String key = u.id + "-" + nextUpload++ + ext.toLowerCase();
            uploads.put(key, pic);
            u.picture = host + "media/upload/" + key;
        }
        return ok().put("message", "Profile updated").put("data", userData(u));
    }

    /**
     * Social accounts answer 103. After that, the old password, the six-character rule and the
     * confirmation are checked in that order, all untrimmed.
     */
    private JSONObject changePassword(Req r) throws JSONException {
        User u = need(r);
        if (u.password == null) throw new Fail(103, "This account signs in with " + u.loginBy);
        if (!u.password.equals(pass(r, "old_password"))) throw new Fail(0, "The old password is incorrect");
        if (pass(r, "password").length() < 6) throw new Fail(0, "The password must be at least 6 characters.");
        if (!pass(r, "password").equals(pass(r, "password_confirmation"))) throw new Fail(0, "The password confirmation does not match.");
        u.password = pass(r, "password");
        return ok().put("message", "Password changed");
    }

    /**
     * type picks the setting, and status must be exactly "1" or "0"; the answer carries both
     * settings.
     */
    private JSONObject notification(Req r) throws JSONException {
        User u = need(r);
        String status = r.s("status");
        if (!status.equals("1") && !status.equals("0")) throw new Fail(0, "Invalid status");
        if (r.s("type").equals("push")) u.pushNotify = status;
        else if (r.s("type").equals("email")) u.emailNotify = status;
        else throw new Fail(0, "Invalid type");
        return ok().put("message", "Notification settings updated")
                .put("email_notification_status", u.emailNotify).put("push_notification_status", u.pushNotify);
    }

    /**
     * Social accounts need no password. Removing the user drops the wishlist, history, downloads,
     * cards and payments with it, while the plays counts stay.
     */
    private JSONObject deleteAccount(Req r) throws JSONException {
        User u = need(r);
        if (u.password != null && !u.password.equals(pass(r, "password"))) throw new Fail(0, "Incorrect password");
        users.remove(u.id);
        return ok().put("message", "Account deleted");
    }

    /**
     * A token is checked only when an id is sent. page_type picks a key of the catalogue's pages
     * object, and an unknown one answers Page not found.
     */
    private JSONObject pages(Req r) throws JSONException {
        opt(r);
        String text = cat.getJSONObject("pages").optString(r.s("page_type"), null);
        if (text == null) throw new Fail(0, "Page not found");
        return ok().put("data", new JSONObject().put("page_type", r.s("page_type")).put("description", text));
    }

    /**
     * Lists every catalogue language, with user_language_status "1" for those the user chose.
     */
    private JSONObject languageList(Req r) throws JSONException {
        User u = need(r);
        JSONArray a = new JSONArray();
        for (JSONObject l : languages.values())
            a.put(new JSONObject().put("language_id", l.getInt("language_id")).put("name", l.getString("name"))
                    .put("user_language_status", u.languages.contains(l.getInt("language_id")) ? "1" : "0"));
        return ok().put("data", a);
    }

    /**
     * All ids are checked before the list is cleared, so a bad id leaves the old choice in place.
     * Duplicates are dropped in first-seen order, so "3,1,3" stores [3, 1]. An empty list fails.
     */
    private void setLanguages(User u, String list) {
        List<Integer> chosen = ids(list);
        if (chosen.isEmpty()) throw new Fail(0, "At least one language needs to be selected.");
        for (int id : chosen) if (!languages.containsKey(id)) throw new Fail(0, "Unknown language " + id);
        u.languages.clear();
        for (int id : chosen) if (!u.languages.contains(id)) u.languages.add(id);
    }

    /**
     * Answers the stored languages in userData's joined form.
     */
    private JSONObject languageUpdate(Req r) throws JSONException {
        User u = need(r);
        setLanguages(u, r.s("language_ids"));
        return ok().put("message", "Languages updated").put("language_id", userData(u).getString("language_id"));
    }

    // ---- catalogue ----

    private static <T> List<T> page(Collection<T> all, Req r) {
        // skip is clamped to at least 0, and both ends are clamped to the list size. With 14
        // items, skip 12 gives items 12 and 13, and skip 20 gives an empty page. A non-numeric
        // skip answers Invalid skip.
        int skip = r.s("skip").isEmpty() ? 0 : Math.max(0, num(r, "skip"));
        List<T> list = new ArrayList<>(all);
        return list.subList(Math.min(skip, list.size()), Math.min(skip + PAGE_SIZE, list.size()));
    }

    /**
     * Takes at most n items from the front, fewer when the list is shorter.
     */
    private static <T> List<T> first(List<T> list, int n) {
        return list.subList(0, Math.min(n, list.size()));
    }

    private static JSONObject list(List<JSONObject> items, View view) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject o : items) a.put(view.of(o));
        return ok().put("data", a);
    }

    /**
     * Wraps an array as {"data": [...]}, the form of every home and search section.
     */
    private static JSONObject section(JSONArray a) throws JSONException {
        return new JSONObject().put("data", a);
    }

    /**
     * media answers any such URL with a generated PNG, whether or not the id is in the catalogue.
     */
    private String pic(String kind, int id) {
        return host + "media/" + kind + "/" + id + ".png";
    }

    private JSONObject artist(JSONObject a) throws JSONException {
        int id = a.getInt("artist_id");
        return new JSONObject().put("artist_id", id).put("name", a.getString("name")).put("picture", pic("artist", id));
    }

    private JSONObject category(JSONObject c) throws JSONException {
        int id = c.getInt("category_id");
        return new JSONObject().put("category_id", id).put("name", c.getString("name")).put("picture", pic("category", id));
    }

    private JSONObject album(JSONObject a) throws JSONException {
        int id = a.getInt("movie_album_id");
        return new JSONObject().put("movie_album_id", id).put("name", a.getString("name"))
                .put("description", a.optString("description")).put("picture", pic("album", id));
    }

    /**
     * Songs still covered by payments. download adds to counted only while this is above 0, and
     * payments are never removed, so it stays at or above 0.
     */
    private static int remaining(User u) {
        int total = 0;
        for (JSONObject p : u.payments) total += p.optInt("no_of_songs");
        return total - u.counted.size();
    }

    /** "1" downloadable, "3" needs a subscription (unless the user has songs left), "4" downloaded. */
    private String downloadStatus(JSONObject s, User u) {
        // Logged-out callers get the catalogue value. For a user, a completed download shows "4".
        // A "3" song shows "1" when the plan has songs left or the song was already counted, so a
        // counted song stays downloadable after the credit runs out.
        int id = s.optInt("song_id");
        if (u == null) return s.optString("download_status");
        if ("4".equals(u.downloads.get(id))) return "4";
        if (s.optString("download_status").equals("3") && (remaining(u) > 0 || u.counted.contains(id))) return "1";
        return s.optString("download_status");
    }

    /**
     * history_status is the stored "1" or "2", or "0" when the song is not in the user's history;
     * logged-out callers get "0" for both wishlist and history.
     */
    private JSONObject song(JSONObject s, User u) throws JSONException {
        int id = s.getInt("song_id");
        String history = u == null ? null : u.history.get(id);
        // android_audio_url points at media, which generates the WAV for this id.
        return new JSONObject().put("song_id", id).put("movie_album_id", s.getInt("movie_album_id"))
                .put("title", s.getString("title")).put("description", s.optString("description"))
                .put("picture", pic("song", id)).put("android_audio_url", host + "media/song/" + id + ".wav")
                .put("download_status", downloadStatus(s, u)).put("status", "1")
                .put("wishlist_status", u != null && u.wishlist.contains(id) ? "1" : "0")
                .put("history_status", history == null ? "0" : history);
    }

    private JSONArray songs(List<JSONObject> list, User u) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject s : list) a.put(song(s, u));
        return a;
    }

    private JSONObject songList(List<JSONObject> list, User u) throws JSONException {
        return ok().put("data", songs(list, u));
    }

    /** Most recent first. */
    private List<JSONObject> ordered(Collection<Integer> ids) {
        List<JSONObject> out = new ArrayList<>();
        // Each id goes to the front, reversing insertion order, so a wishlist of 5, 2, 9 lists 9,
        // 2, 5. Ids no longer in the catalogue are skipped.
        for (int id : ids) if (songs.containsKey(id)) out.add(0, songs.get(id));
        return out;
    }

    /**
     * Returns the catalogue songs that pass keep, in catalogue order.
     */
    private List<JSONObject> where(Predicate<JSONObject> keep) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject s : songs.values()) if (keep.test(s)) out.add(s);
        return out;
    }

    /**
     * A logged-out caller (null) sees songs of every language.
     */
    private static boolean inLanguages(JSONObject s, User u) {
        return u == null || u.languages.contains(s.optInt("language_id"));
    }

    /** Most played first (history "started" counts a play), then catalogue order; the user's languages only. */
    private List<JSONObject> trending(User u) {
        List<JSONObject> out = where(s -> inLanguages(s, u));
        // List.sort is stable, so equal play counts keep catalogue order: plays of 0, 3, 3 for
        // songs 1, 2, 3 give 2, 3, 1.
        out.sort((a, b) -> plays.getOrDefault(b.optInt("song_id"), 0) - plays.getOrDefault(a.optInt("song_id"), 0));
        return out;
    }

    /**
     * A logged-in user with no languages gets 1005 from every home call; logged-out callers get
     * the home in all languages.
     */
    private User homeUser(Req r) {
        User u = opt(r);
        if (u != null && u.languages.isEmpty()) throw new Fail(1005, "Please choose your music languages");
        return u;
    }

    /**
     * Banner songs are those flagged banner in the catalogue. The "recent activities" key holds a
     * space and is empty when logged out.
     */
    private JSONObject homeFirst(Req r) throws JSONException {
        User u = homeUser(r);
        List<JSONObject> banner = where(s -> s.optBoolean("banner") && inLanguages(s, u));
        JSONObject data = new JSONObject().put("banner", section(songs(first(banner, HOME_SIZE), u)))
                .put("trending", section(songs(first(trending(u), HOME_SIZE), u)))
                .put("recent activities", section(songs(u == null ? List.of() : first(ordered(u.history.keySet()), HOME_SIZE), u)));
        return ok().put("data", data);
    }

    /**
     * Artists and categories are the first HOME_SIZE of the catalogue, not filtered by language.
     * favorite is the wishlist, most recent first.
     */
    private JSONObject homeSecond(Req r) throws JSONException {
        User u = homeUser(r);
        JSONArray a = new JSONArray(), c = new JSONArray();
        for (JSONObject o : first(new ArrayList<>(artists.values()), HOME_SIZE)) a.put(artist(o));
        for (JSONObject o : first(new ArrayList<>(categories.values()), HOME_SIZE)) c.put(category(o));
        JSONObject data = new JSONObject()
                .put("favorite", section(songs(u == null ? List.of() : first(ordered(u.wishlist), HOME_SIZE), u)))
                .put("artists", section(a)).put("categories", section(c));
        return ok().put("data", data);
    }

    /**
     * homeUser runs only for its token and language checks.
     */
    private JSONObject homeThird(Req r) throws JSONException {
        homeUser(r);
        JSONArray a = new JSONArray();
        for (JSONObject o : first(new ArrayList<>(albums.values()), HOME_SIZE)) a.put(album(o));
        return ok().put("data", new JSONObject().put("albums", section(a)));
    }

    /**
     * Albums match on the song's single movie_album_id; categories and artists match on its
     * category_ids or artist_ids arrays.
     */
    private static boolean has(JSONObject song, String key, int id) {
        if (key.equals("movie_album_id")) return song.optInt(key) == id;
        JSONArray a = song.optJSONArray(key.equals("category_id") ? "category_ids" : "artist_ids");
        for (int i = 0; a != null && i < a.length(); i++) if (a.optInt(i) == id) return true;
        return false;
    }

    /**
     * The count put on the detail is all matching songs, not the page size, so a category with 14
     * songs answers 14 with any skip. An unknown owner id answers Not found.
     */
    private JSONObject songsOf(Req r, String key, Map<Integer, JSONObject> of, String detailKey, String countKey) throws JSONException {
        User u = opt(r);
        int id = num(r, key);
        JSONObject owner = of.get(id);
        if (owner == null) throw new Fail(0, "Not found");
        List<JSONObject> all = where(s -> has(s, key, id));
        JSONObject detail = key.equals("category_id") ? category(owner) : key.equals("artist_id") ? artist(owner) : album(owner);
        return songList(page(all, r), u).put(detailKey, detail.put(countKey, all.size()));
    }

    /**
     * Case-insensitive substring match on field; an empty term matches every record.
     */
    private static List<JSONObject> matching(Map<Integer, JSONObject> of, String field, String term) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : of.values())
            if (o.optString(field).toLowerCase().contains(term.toLowerCase())) out.add(o);
        return out;
    }

    /**
     * Gives up to HOME_SIZE of each kind, with no paging; songs are not filtered by language here.
     */
    private JSONObject search(Req r) throws JSONException {
        User u = opt(r);
        String term = r.s("term");
        JSONArray a = new JSONArray(), m = new JSONArray();
        for (JSONObject o : first(matching(artists, "name", term), HOME_SIZE)) a.put(artist(o));
        for (JSONObject o : first(matching(albums, "name", term), HOME_SIZE)) m.put(album(o));
        JSONObject data = new JSONObject().put("songs", section(songs(first(matching(songs, "title", term), HOME_SIZE), u)))
                .put("artists", section(a)).put("albums", section(m));
        return ok().put("data", data);
    }

    /**
     * Gives albums by name or songs by title, one page at a time.
     */
    private JSONObject searchList(Req r, boolean albumsOnly) throws JSONException {
        User u = opt(r);
        if (albumsOnly) return list(page(matching(albums, "name", r.s("term")), r), this::album);
        return songList(page(matching(songs, "title", r.s("term")), r), u);
    }

    /**
     * Needs a numeric song_id that is in the catalogue.
     */
    private JSONObject songOf(Req r) throws JSONException {
        JSONObject s = songs.get(num(r, "song_id"));
        if (s == null) throw new Fail(0, "Song not found");
        return s;
    }

    /**
     * Artist ids missing from the catalogue are skipped, and a missing album gives an empty
     * album_name. A song without artist_ids answers a server error.
     */
    private JSONObject songDetails(Req r) throws JSONException {
        User u = opt(r);
        JSONObject s = songOf(r), out = song(s, u);
        JSONArray a = new JSONArray(), ids = s.getJSONArray("artist_ids");
        for (int i = 0; i < ids.length(); i++) if (artists.containsKey(ids.getInt(i))) a.put(artist(artists.get(ids.getInt(i))));
        JSONObject album = albums.get(s.getInt("movie_album_id"));
        return ok().put("data", out.put("artists", a).put("album_name", album == null ? "" : album.getString("name")));
    }

    // ---- per user lists ----

    private JSONObject wishlist(Req r) throws JSONException {
        User u = need(r);
        // clear_all_status "1" clears the list without needing a song_id.
        if (r.s("clear_all_status").equals("1")) {
            u.wishlist.clear();
            return ok().put("message", "Wishlist cleared").put("data", new JSONArray());
        }
        int id = songOf(r).getInt("song_id");
        // The call toggles: LinkedHashSet.add returns false for a song already there, which is
        // then removed.
        boolean added = u.wishlist.add(id);
        if (!added) u.wishlist.remove(id);
        return ok().put("message", added ? "Added to wishlist" : "Removed from wishlist")
                .put("wishlist_status", added ? "1" : "0").put("data", songs(ordered(u.wishlist), u));
    }

    /**
     * An empty history_status removes the song. "1" or "2" removes and re-adds it, which moves it
     * to the end of the LinkedHashMap and so to the top of the list; a plain put would keep its
     * old place. Each "1" adds a play for trending, repeats included.
     */
    private JSONObject history(Req r) throws JSONException {
        User u = need(r);
        if (r.s("clear_all_status").equals("1")) {
            u.history.clear();
            return ok().put("message", "History cleared").put("data", new JSONArray());
        }
        int id = songOf(r).getInt("song_id");
        String status = r.s("history_status");
        if (status.isEmpty()) {
            u.history.remove(id);
        } else if (status.equals("1") || status.equals("2")) {
            u.history.remove(id);
            u.history.put(id, status);
            if (status.equals("1")) plays.merge(id, 1, Integer::sum);
        } else {
            throw new Fail(0, "Invalid history_status");
        }
        return ok().put("message", status.isEmpty() ? "Removed from history" : "History updated")
                .put("history_status", status).put("data", songs(ordered(u.history.keySet()), u));
    }

    /** status "1" start, "4" complete (counts a subscription song once), "5" cancel or delete. */
    private JSONObject download(Req r) throws JSONException {
        User u = need(r);
        JSONObject s = songOf(r);
        int id = s.getInt("song_id");
        String status = r.s("status");
        // Only songs whose catalogue download_status is "3" draw on the plan.
        boolean paidSong = s.getString("download_status").equals("3");
        switch (status) {
            case "1":
            case "4":
                // A start only checks that credit is left; a completion checks again and charges
                // the song once. With a one-song plan, completing A leaves 0, so starting B fails
                // while A can still be fetched again. Cancel or delete ("5") removes the record
                // but not the charge.
                if (paidSong && !u.counted.contains(id)) {
                    if (remaining(u) <= 0) throw new Fail(0, "Subscribe to a plan to download this song");
                    if (status.equals("4")) u.counted.add(id);
                }
                // put keeps the first position of a song already recorded, so a start followed by
                // a completion keeps the start's place.
                u.downloads.put(id, status);
                break;
            case "5":
                u.downloads.remove(id);
                break;
            default:
                throw new Fail(0, "Invalid status");
        }
        return ok().put("message", "Download status updated").put("download_status", downloadStatus(s, u));
    }

    /** For tests: the user's downloads as the server records them, song id to status ("1" started, "4" complete). */
    public synchronized Map<Integer, String> downloads(int userId) {
        // Returns a copy taken under the lock, so tests can read it while requests go on.
        return new HashMap<>(users.get(userId).downloads);
    }

    /**
     * Lists only completed ("4") songs, newest recorded first. A completed song that is started
     * again with "1" leaves the list until it is completed again.
     */
    private JSONObject downloadedSongs(Req r) throws JSONException {
        User u = need(r);
        List<Integer> done = new ArrayList<>();
        for (Map.Entry<Integer, String> e : u.downloads.entrySet()) if (e.getValue().equals("4")) done.add(e.getKey());
        return songList(page(ordered(done), r), u);
    }

    // ---- subscriptions and cards ----

    private JSONObject plan(JSONObject p) throws JSONException {
        // The plan as listed. pay also stores this shape as the base of each payment record.
        int id = p.getInt("subscription_id");
        return new JSONObject().put("subscription_id", id).put("title", p.getString("title"))
                .put("description", p.optString("description")).put("picture", pic("plan", id))
                .put("currency", p.getString("currency")).put("amount", p.getString("amount"))
                .put("no_of_songs", p.getInt("no_of_songs"));
    }

    private JSONObject plansList(Req r) throws JSONException {
        opt(r);
        return list(new ArrayList<>(plans.values()), this::plan);
    }

    /**
     * Needs a known plan and at least one card, then answers unpaid unless billingPaid is set. A
     * paid plan is appended to payments, where its no_of_songs adds to the user's total, and the
     * default card id is recorded with it.
     */
    private JSONObject pay(Req r) throws JSONException {
        User u = need(r);
        JSONObject p = plans.get(num(r, "subscription_id"));
        if (p == null) throw new Fail(0, "Plan not found");
        if (u.cards.isEmpty()) throw new Fail(112, "Please add a card to pay");
        if (!billingPaid) throw new Fail(0, "Payment failed: the card was not charged");
        String amount = p.getString("amount");
        u.payments.add(plan(p).put("subscription_payment_id", nextPayment++)
                .put("payment_id", "pay_" + Long.toHexString(random.nextLong())).put("payment_mode", "card")
                .put("subscription_amount", amount).put("sub_total", amount).put("tax_amount", "0")
                .put("paid_amount", amount).put("paid_status", "1").put("user_card_id", u.defaultCard));
        return ok().put("message", "Payment successful");
    }

    /**
     * Payments are listed newest first. The song counts come from userData, so used is capped the
     * same way.
     */
    private JSONObject subscribed(Req r) throws JSONException {
        User u = need(r);
        JSONArray a = new JSONArray();
        for (int i = u.payments.size() - 1; i >= 0; i--) a.put(u.payments.get(i));
        JSONObject d = userData(u);
        return ok().put("data", a).put("subscription_inventory", new JSONObject().put("used_songs", d.getInt("used_songs"))
                .put("remaining_songs", d.getInt("remaining_songs")).put("total_songs", d.getInt("total_songs")));
    }

    /**
     * is_default marks the card that matches defaultCard.
     */
    private JSONArray cards(User u) throws JSONException {
        JSONArray a = new JSONArray();
        for (Map.Entry<Integer, String> c : u.cards.entrySet())
            a.put(new JSONObject().put("user_card_id", c.getKey()).put("last4", c.getValue())
                    .put("is_default", c.getKey() == u.defaultCard ? "1" : "0"));
        return a;
    }

    /** last4: the last four digits of "number" when sent, else of card_token, else its last four characters. */
    private JSONObject cardAdd(Req r) throws JSONException {
        User u = need(r);
        String token = r.s("card_token");
        if (token.isEmpty()) throw new Fail(0, "card_token is required");
        // Non-digits are stripped, so a number "4242 4242 4242 4242" gives last4 "4242". A token
        // with no digits, like tok_abc, falls back to its last four characters, "_abc".
        String digits = (r.s("number").isEmpty() ? token : r.s("number")).replaceAll("\\D", "");
        String last4 = digits.length() >= 4 ? digits.substring(digits.length() - 4) : token.substring(Math.max(0, token.length() - 4));
        int id = nextCard++;
        u.cards.put(id, last4);
        // The first card added becomes the default.
        if (u.defaultCard == 0) u.defaultCard = id;
        return ok().put("message", "Card added").put("user_card_id", id).put("data", cards(u));
    }

    /**
     * The card must belong to this user; another user's card id answers Card not found.
     */
    private int cardOf(User u, Req r) {
        int id = num(r, "user_card_id");
        if (!u.cards.containsKey(id)) throw new Fail(0, "Card not found");
        return id;
    }

    private JSONObject cardDefault(Req r) throws JSONException {
        User u = need(r);
        u.defaultCard = cardOf(u, r);
        return ok().put("message", "Default card changed").put("data", cards(u));
    }

    private JSONObject cardDelete(Req r) throws JSONException {
        User u = need(r);
        u.cards.remove(cardOf(u, r));
        // Deleting the default moves it to the oldest remaining card, or to 0 when none is left.
        if (!u.cards.containsKey(u.defaultCard)) u.defaultCard = u.cards.isEmpty() ? 0 : u.cards.keySet().iterator().next();
        return ok().put("message", "Card deleted").put("data", cards(u));
    }

    // ---- media ----

    private void media(HttpExchange ex, String path) throws IOException {
        byte[] body;
        String type;
        // Uploads are looked up under the lock by the key after upload/, and other paths look up a
        // key no upload uses. Uploads ending .png are sent as image/png, and all others as
        // image/jpeg.
        synchronized (this) {
            body = uploads.get(path.startsWith("upload/") ? path.substring(7) : "");
        }
        type = body != null ? (path.endsWith(".png") ? "image/png" : "image/jpeg") : "image/png";
        // Generated media: kind/id.png works for any of the six kinds and any id. .wav works only
        // for a song in the catalogue, and other .wav paths answer 404. The picture's colour comes
        // from the kind name's hashCode and the id.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(song|artist|album|category|plan|user)/(\\d+)\\.(png|wav)").matcher(path);
        if (body == null && m.matches()) {
            int id = Integer.parseInt(m.group(2));
            if (m.group(3).equals("wav")) {
                body = m.group(1).equals("song") && songs.containsKey(id) ? wav(id) : null;
                type = "audio/wav";
            } else {
                body = png(m.group(1).hashCode(), id);
            }
        }
        if (body == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = 0;
        // Only the range's start is used: bytes=100- and bytes=100-199 both send from byte 100 to
        // the end with 206. A start of 0, a start past the end, or a range in another form sends
        // the whole body with 200.
        if (range != null && range.matches("bytes=\\d+-\\d*")) from = Integer.parseInt(range.substring(6, range.indexOf('-')));
        // The first half is sent at once with the full length, then one byte every 20 ms while
        // holdAudio stays true, then the rest in one write once it is cleared. Range and HEAD are
        // not honoured here, and an interrupt, as from stop, ends the answer early.
        if (holdAudio && type.equals("audio/wav")) {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, body.length);
            OutputStream os = ex.getResponseBody();
            os.write(body, 0, body.length / 2);
            os.flush();
            int at = body.length / 2;
            for (; holdAudio && at < body.length; at++) {
                os.write(body[at]);
                os.flush();
                try { Thread.sleep(20); } catch (InterruptedException e) { return; }
            }
            os.write(body, at, body.length - at);
            os.close();
        } else if (from > 0 && from < body.length) {
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
            send(ex, 206, type, java.util.Arrays.copyOfRange(body, from, body.length));
        } else {
            send(ex, 200, type, body);
        }
    }

    /** Two seconds of an 8 kHz, 8-bit mono tone; each song has its own pitch. */
    static byte[] wav(int songId) {
        int rate = 8000, n = rate * 2;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes("RIFF".getBytes(StandardCharsets.US_ASCII));
        // The RIFF size is the 36 header bytes after this field plus the n data bytes.
        le(out, 36 + n, 4);
        out.writeBytes("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        // fmt fields: chunk size 16, PCM (1), one channel, sample rate, a byte rate equal to the
        // rate since each sample is one byte, block align 1, and 8 bits.
        le(out, 16, 4);
        le(out, 1, 2);
        le(out, 1, 2);
        le(out, rate, 4);
        le(out, rate, 4);
        le(out, 1, 2);
        le(out, 8, 2);
        out.writeBytes("data".getBytes(StandardCharsets.US_ASCII));
        le(out, n, 4);
        // The pitch steps by 55 Hz over twelve values, so song 14 gives 220 + 55 * 2 = 330 Hz.
        double hz = 220 + 55 * (songId % 12);
        // 8-bit WAV samples are unsigned around 128, so the sine swings between 68 and 188.
        for (int i = 0; i < n; i++) out.write((int) (128 + 60 * Math.sin(2 * Math.PI * hz * i / rate)));
        return out.toByteArray();
    }

    /**
     * Little-endian, lowest byte first; write(int) keeps only the low 8 bits of each shift.
     */
    private static void le(ByteArrayOutputStream out, int v, int bytes) {
        for (int i = 0; i < bytes; i++) out.write(v >>> (8 * i));
    }

    /** A 32 x 32 solid PNG; the colour differs by kind and id. */
    static byte[] png(int kind, int id) {
        // The kind's low hash byte and the id pick the hue, kept in 0-359 by % 360 for
        // non-negative inputs: kind byte 10 and id 3 give (70 + 141) % 360 = 211.
        int size = 32, rgb = hue(((kind & 0xff) * 7 + id * 47) % 360);
        // Each row is a filter byte (0, none) followed by 32 RGB triples, so the raw data is 32 *
        // 97 = 3104 bytes.
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0; y < size; y++)
            for (int x = 0; x < size; x++) {
                int o = y * (1 + size * 3) + 1 + x * 3;
                raw[o] = (byte) (rgb >> 16);
                raw[o + 1] = (byte) (rgb >> 8);
                raw[o + 2] = (byte) rgb;
            }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        // The buffer is larger than the raw data, enough for one deflate call to hold the
        // compressed solid image.
        byte[] buf = new byte[raw.length + 64];
        byte[] idat = java.util.Arrays.copyOf(buf, d.deflate(buf));
        d.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        // IHDR gives width and height as 4-byte big-endian values with the size in the low byte,
        // so sizes up to 255 fit. It then gives bit depth 8, colour type 2 (RGB) and no interlace.
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    /** A colour of the given hue (0-359) at a fixed saturation and brightness. */
    private static int hue(int h) {
        // The hue circle is six 60-degree sectors, each ramping one channel between 70 and 200. h
        // = 90 is sector 1 with h % 60 = 30, so fall = 200 - 130 * 30 / 60 = 135, giving (135,
        // 200, 70).
        int max = 200, min = 70, rise = min + (max - min) * (h % 60) / 60, fall = max - (max - min) * (h % 60) / 60;
        int[][] rgb = {{max, rise, min}, {fall, max, min}, {min, max, rise}, {min, fall, max}, {rise, min, max}, {max, min, fall}};
        int[] c = rgb[h / 60];
        return c[0] << 16 | c[1] << 8 | c[2];
    }

    /**
     * Writes a PNG chunk: the 4-byte big-endian length of data, the type, the data, then the
     * CRC-32 of type and data, not of the length.
     */
    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        int n = data.length;
        out.writeBytes(new byte[]{(byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n});
        out.writeBytes(t);
        out.writeBytes(data);
        long c = crc.getValue();
        out.writeBytes(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }
}
