/*
 * Stand-in servers. The app calls hosts that can't be had here: its own live and user back end
 * (live.streamapp.example, user.streamapp.example), the ad server (ad.adserver.example), two IP
 * location services (ip.taobao.com, whois.pconline.com.cn) and WeChat sign-in
 * (https://api.weixin.qq.com). This one small program answers all of them on 127.0.0.1:80 and
 * :443; stubs/hosts points the names at this machine (-Djdk.net.hosts.file) and the key store that
 * the build makes with keytool (target/stub-server.p12) is trusted through -Djavax.net.ssl.trustStore.
 *
 * The live and user hosts answer from the data files in stubs/server/data (read from the working
 * directory, the project root) and from what the requests send: logins issue tokens, favourites are
 * kept per user, schedules are computed from today. The ad host, the IP services and WeChat are
 * plain stand-ins with small valid answers computed from the request. Nothing is stored on disk.
 */
package com.quavarix.live.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer implements HttpHandler {
    private static final String TAG = "StubServer";
    public static final String DATA_DIR = "stubs/server/data";
    public static final String KEY_STORE = "target/stub-server.p12";
    public static final String KEY_STORE_PASSWORD = "changeit";
    private static final int HTTP_PORT = 80;
    private static final int HTTPS_PORT = 443;
    private static final long WX_TOKEN_SECONDS = 7200;
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /** Envelope codes: bad or missing parameters, and an unknown or ended token. */
    private static final int CODE_BAD_PARAMS = 1;
    private static final int CODE_BAD_TOKEN = 1001;

    private static StubServer instance;
    private static boolean verbose;

    private final Set<String> usedCodes = new HashSet<>();
    private final Map<String, WxGrant> wxAccessTokens = new HashMap<>();
    private final Map<String, WxGrant> wxRefreshTokens = new HashMap<>();
    /** SDK access tokens and session tokens, each to its user {userId, nickname, avatar}. */
    private final Map<String, JsonObject> sdkTokens = new HashMap<>();
    private final Map<String, JsonObject> sessions = new HashMap<>();
    /** Favourites by user id, each by channel id in the order they were added. */
    private final Map<String, Map<String, JsonObject>> favourites = new HashMap<>();

    /** One WeChat grant: whose it is and until when its access token lives. */
    private static class WxGrant {
        String openId;
        String unionId;
        long expiresAt;
    }

    /**
     * Starts the stand-in in this process on 127.0.0.1:80 and :443, each unless something already
     * listens there (a stand-in started alone, or by an earlier test). Its threads are daemons, so
     * they never keep a JVM alive. HTTPS needs the build's key store; without it only HTTP starts.
     */
    public static synchronized void ensureStarted() throws IOException {
        if (instance != null) {
            return;
        }
        instance = new StubServer();
        if (!isListening(HTTP_PORT)) {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), HTTP_PORT), 0);
            serve(http);
        }
        if (!isListening(HTTPS_PORT)) {
            File keyStore = new File(KEY_STORE);
            if (!keyStore.exists()) {
                System.err.println(TAG + ": no " + KEY_STORE + " (made by mvn compile), so no HTTPS");
                return;
            }
            HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), HTTPS_PORT), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keyStore)));
            serve(https);
        }
    }

    /** Runs the stand-in alone, logging each request, until the process is stopped. */
    public static void main(String[] args) throws Exception {
        verbose = true;
        ensureStarted();
        System.out.println(TAG + ": listening on 127.0.0.1:" + HTTP_PORT + " and :" + HTTPS_PORT);
        new CountDownLatch(1).await();
    }

    private static boolean isListening(int port) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 500);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void serve(HttpServer server) {
        server.createContext("/", instance);
        server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, TAG);
                thread.setDaemon(true);
                return thread;
            }
        }));
        server.start();
    }

    private static SSLContext sslContext(File keyStoreFile) throws IOException {
        try (InputStream in = new FileInputStream(keyStoreFile)) {
            char[] password = KEY_STORE_PASSWORD.toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(in, password);
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keyStore, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(factory.getKeyManagers(), null, null);
            return context;
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Answers one request: a static file, else the path's handler (all hosts share the paths). */
    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (verbose) {
            System.out.println(TAG + ": " + exchange.getRequestMethod() + " "
                    + exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI());
        }
        try {
            if (path.startsWith("/files/")) {
                sendFile(exchange, new File(DATA_DIR, path.substring(1)));
            } else {
                synchronized (this) {
                    route(exchange, path, query(exchange));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            fail(exchange, 500, e.toString());
        } finally {
            exchange.close();
        }
    }

    private void route(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        switch (path) {
            case "/liveApi/api/v2/listClassAndChannel":
                ok(exchange, readData("channels.json"));
                break;
            case "/liveApi/api/v2/channelDetail":
                channelDetail(exchange, query.get("channelId"));
                break;
            case "/liveApi/api/v2/listScheduleByClass.action":
                schedules(exchange, query.get("batchChannelId"));
                break;
            case "/liveApi/api/v2/searchChannelByPinyin.action":
                search(exchange, query.get("keyword"));
                break;
            case "/liveApi/api/v2/listSearchChannelRec.action":
                channelList(exchange, "recommend", "channels", "logo");
                break;
            case "/liveApi/api/phone/listPhoneFound":
                channelList(exchange, "found", "items", "iconUrl");
                break;
            case "/liveApi/api/v2/liveConfig":
                ok(exchange, readData("config.json"));
                break;
            case "/liveApi/api/v2/jarsoInfo.action":
                libraries(exchange);
                break;
            case "/oms/client/checkUpdate.action":
                checkUpdate(exchange, query.get("version"));
                break;
            case "/switch/api/listSwitch":
                JsonElement switches = readData("switches.json").get(String.valueOf(query.get("projectName")));
                ok(exchange, switches != null ? switches : new JsonArray());
                break;
            case "/liveUser/client/sdkLogin":
                sdkLogin(exchange, query);
                break;
            case "/liveUser/client/deviceLogin":
                deviceLogin(exchange, query.get("token"));
                break;
            case "/liveUser/client/deviceLogout":
                deviceLogout(exchange, query.get("token"));
                break;
            case "/liveUser/client/uploadArea":
                if (isEmpty(query.get("area"))) {
                    fail(exchange, CODE_BAD_PARAMS, "参数错误");
                } else {
                    ok(exchange, new JsonObject());
                }
                break;
            case "/liveUser/client/addFav":
                addFavourites(exchange);
                break;
            case "/liveUser/client/listFav":
                listFavourites(exchange);
                break;
            case "/liveUser/client/deleteFav":
                deleteFavourites(exchange, query.get("channelId"));
                break;
            case "/liveUser/api/listMultipleBroadcast":
                messages(exchange);
                break;
            case "/schedule/api/getIpInfo":
                adIpInfo(exchange, query);
                break;
            case "/schedule/api/listAdSpace":
                ok(exchange, readData("ad.json").get("config"));
                break;
            case "/schedule/api/listAllMaterial":
                adSchedules(exchange, query.get("spaceCode"));
                break;
            case "/schedule/api/uploadData":
                if (isEmpty(query.get("materialId")) || isEmpty(query.get("spaceCode"))) {
                    fail(exchange, CODE_BAD_PARAMS, "参数错误");
                } else {
                    ok(exchange, new JsonObject());
                }
                break;
            case "/schedule/api/uploadDataBatch":
            case "/schedule/api/uploadBaiduDataBatch":
                uploadBatch(exchange);
                break;
            case "/service/getIpInfo2.php":
                taobaoIpInfo(exchange, query.get("ip"));
                break;
            case "/ipJson.jsp":
                pconlineIpInfo(exchange);
                break;
            case "/sns/oauth2/access_token":
                wxAccessToken(exchange, query);
                break;
            case "/sns/oauth2/refresh_token":
                wxRefreshToken(exchange, query.get("refresh_token"));
                break;
            case "/sns/auth":
                WxGrant grant = wxGrant(query);
                send(exchange, 200, grant != null ? wxError(0, "ok") : wxError(40001, "invalid credential, access_token is invalid or not latest"));
                break;
            case "/sns/userinfo":
                wxUserInfo(exchange, query);
                break;
            default:
                send(exchange, 404, envelope(404, "not found"));
        }
    }

    // ---- live host ---------------------------------------------------------------------------

    /**
     * Two sources per channel: a direct URL to its stream file, and the same file through TVBus (type 111);
     * with the channel's watermark image where channels.json gives one.
     */
    private void channelDetail(HttpExchange exchange, String channelId) throws IOException {
        JsonObject channel = findChannel(channelId);
        if (channel == null) {
            fail(exchange, CODE_BAD_PARAMS, "频道不存在");
            return;
        }
        String file = "live.streamapp.example/files/stream/" + channelId + ".ts";
        JsonArray liveSources = new JsonArray();
        JsonArray sources = new JsonArray();
        String[] urls = {"http://" + file, "tvbus://" + file};
        int[] types = {0, 111};
        for (int i = 0; i < urls.length; i++) {
            String id = channelId + (i + 1);
            JsonObject source = new JsonObject();
            source.addProperty("id", id);
            source.addProperty("url", urls[i]);
            source.addProperty("type", types[i]);
            source.addProperty("playMode", 0);
            source.addProperty("quality", 1 - i);
            liveSources.add(source);
            JsonObject item = new JsonObject();
            item.addProperty("id", id);
            item.addProperty("name", i == 0 ? "直连" : "TVBus");
            sources.add(item);
        }
        JsonObject liveInfo = new JsonObject();
        liveInfo.addProperty("channelId", channelId);
        liveInfo.addProperty("sourceId", Integer.parseInt(channelId + "1"));
        liveInfo.add("liveSources", liveSources);
        liveInfo.addProperty("waterMark", string(channel, "waterMark"));
        JsonObject data = new JsonObject();
        data.add("liveInfo", liveInfo);
        data.add("sources", sources);
        ok(exchange, data);
    }

    /** The library zips that data/files/libs holds, each by its url. */
    private void libraries(HttpExchange exchange) throws IOException {
        JsonArray libraries = new JsonArray();
        String[] names = new File(DATA_DIR, "files/libs").list();
        for (String name : names != null ? names : new String[0]) {
            if (name.endsWith(".zip")) {
                JsonObject library = new JsonObject();
                library.addProperty("url", "http://live.streamapp.example/files/libs/" + name);
                libraries.add(library);
            }
        }
        ok(exchange, libraries);
    }

    /** Programmes of the channels that batchChannelId asks for ("a,b"), in that order. */
    private void schedules(HttpExchange exchange, String batch) throws IOException {
        JsonObject schedules = readData("schedules.json");
        JsonArray programs = new JsonArray();
        for (String id : (batch != null ? batch : "").split(",")) {
            JsonObject channel = findChannel(id.trim());
            if (channel == null) {
                continue;
            }
            JsonObject program = new JsonObject();
            program.addProperty("channelId", string(channel, "id"));
            program.addProperty("channelName", string(channel, "name"));
            program.add("livePrograms", livePrograms(schedules, string(channel, "id")));
            programs.add(program);
        }
        if (programs.size() == 0) {
            fail(exchange, CODE_BAD_PARAMS, "频道不存在");
            return;
        }
        JsonObject data = new JsonObject();
        data.add("programs", programs);
        ok(exchange, data);
    }

    /** Slots of the same length from today 00:00 for the days the data names, titled from the channel's list. */
    private static JsonArray livePrograms(JsonObject schedules, String channelId) {
        int slotMinutes = schedules.get("slotMinutes").getAsInt();
        int perDay = 24 * 60 / slotMinutes;
        int days = schedules.get("days").getAsInt();
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.CHINA);
        long today = startOfToday();
        JsonArray list = new JsonArray();
        for (int day = 0; day < days; day++) {
            for (int slot = 0; slot < perDay; slot++) {
                long start = today + ((long) day * perDay + slot) * slotMinutes * 60000L;
                JsonObject program = new JsonObject();
                program.addProperty("title", title(schedules, channelId, slot));
                program.addProperty("startTime", format.format(new Date(start)));
                program.addProperty("endTime", format.format(new Date(start + slotMinutes * 60000L)));
                list.add(program);
            }
        }
        return list;
    }

    private static String title(JsonObject schedules, String channelId, int slot) {
        JsonObject titles = schedules.getAsJsonObject("titles");
        JsonArray list = titles.has(channelId) ? titles.getAsJsonArray(channelId) : titles.getAsJsonArray("default");
        return list.get(slot % list.size()).getAsString();
    }

    /** The title on air now on a channel. */
    private static String titleNow(String channelId) throws IOException {
        JsonObject schedules = readData("schedules.json");
        long minutes = (System.currentTimeMillis() - startOfToday()) / 60000L;
        return title(schedules, channelId, (int) (minutes / schedules.get("slotMinutes").getAsInt()));
    }

    private static long startOfToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** Channels whose pinyin initials or name hold the keyword, ignoring case. */
    private void search(HttpExchange exchange, String keyword) throws IOException {
        if (isEmpty(keyword) || keyword.trim().isEmpty()) {
            fail(exchange, CODE_BAD_PARAMS, "请输入关键字");
            return;
        }
        String key = keyword.trim().toLowerCase(Locale.ROOT);
        JsonArray found = new JsonArray();
        for (JsonElement element : readData("channels.json").getAsJsonArray("channels")) {
            JsonObject channel = element.getAsJsonObject();
            if (string(channel, "pinyin").contains(key) || string(channel, "name").toLowerCase(Locale.ROOT).contains(key)) {
                found.add(channelItem(channel, "logo"));
            }
        }
        JsonObject data = new JsonObject();
        data.add("channels", found);
        ok(exchange, data);
    }

    /** The channels that discover.json lists under a name, as {id, name, <icon field>} under listName. */
    private void channelList(HttpExchange exchange, String name, String listName, String iconField) throws IOException {
        JsonArray items = new JsonArray();
        for (JsonElement id : readData("discover.json").getAsJsonArray(name)) {
            JsonObject channel = findChannel(id.getAsString());
            if (channel != null) {
                items.add(channelItem(channel, iconField));
            }
        }
        JsonObject data = new JsonObject();
        data.add(listName, items);
        ok(exchange, data);
    }

    private static JsonObject channelItem(JsonObject channel, String iconField) {
        JsonObject item = new JsonObject();
        item.addProperty("id", string(channel, "id"));
        item.addProperty("name", string(channel, "name"));
        item.addProperty(iconField, string(channel, "logo"));
        return item;
    }

    /**
     * The latest version when the sent version code is lower, forced when it is below the oldest
     * version still supported; no data when the app is up to date.
     */
    private void checkUpdate(HttpExchange exchange, String version) throws IOException {
        int versionCode;
        try {
            versionCode = Integer.parseInt(version);
        } catch (NumberFormatException e) {
            fail(exchange, CODE_BAD_PARAMS, "参数错误");
            return;
        }
        JsonObject latest = readData("version.json");
        if (versionCode < latest.get("versionCode").getAsInt()) {
            latest.addProperty("forceUpgrade", versionCode < latest.remove("minVersionCode").getAsInt() ? 1 : 0);
            ok(exchange, latest);
        } else {
            send(exchange, 200, envelope(0, "已经是最新版本了"));
        }
    }

    // ---- user host ---------------------------------------------------------------------------

    /** Logs a WeChat user in to the SDK: a fresh access token for the user that the union id names. */
    private void sdkLogin(HttpExchange exchange, Map<String, String> query) throws IOException {
        String unionId = isEmpty(query.get("unionId")) ? query.get("openId") : query.get("unionId");
        if (isEmpty(unionId)) {
            fail(exchange, CODE_BAD_PARAMS, "参数错误");
            return;
        }
        JsonObject user = new JsonObject();
        user.addProperty("userId", String.valueOf(100000 + (unionId.hashCode() & 0x7fffffff) % 900000));
        user.addProperty("nickname", query.get("nickname"));
        user.addProperty("avatar", query.get("headImgUrl"));
        String accessToken = newToken();
        sdkTokens.put(accessToken, user);
        JsonObject data = new JsonObject();
        data.addProperty("accessToken", accessToken);
        ok(exchange, data);
    }

    /** Opens a session on this device for the user of an SDK access token. */
    private void deviceLogin(HttpExchange exchange, String accessToken) throws IOException {
        JsonObject user = accessToken != null ? sdkTokens.get(accessToken) : null;
        if (user == null) {
            fail(exchange, CODE_BAD_TOKEN, "登录已失效，请重新登录");
            return;
        }
        String token = newToken();
        sessions.put(token, user);
        JsonObject data = user.deepCopy();
        data.addProperty("token", token);
        ok(exchange, data);
    }

    /** Ends the session of a session token, or every session of a user id. */
    private void deviceLogout(HttpExchange exchange, String token) throws IOException {
        boolean ended = false;
        Iterator<Map.Entry<String, JsonObject>> iterator = sessions.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, JsonObject> session = iterator.next();
            if (session.getKey().equals(token) || string(session.getValue(), "userId").equals(token)) {
                iterator.remove();
                ended = true;
            }
        }
        if (ended) {
            ok(exchange, new JsonObject());
        } else {
            fail(exchange, CODE_BAD_TOKEN, "未登录");
        }
    }

    /** The favourites of the user whose session token the "token" header carries, or null after a refusal. */
    private Map<String, JsonObject> userFavourites(HttpExchange exchange) throws IOException {
        String token = exchange.getRequestHeaders().getFirst("token");
        JsonObject user = token != null ? sessions.get(token) : null;
        if (user == null) {
            fail(exchange, CODE_BAD_TOKEN, "登录已失效，请重新登录");
            return null;
        }
        String userId = string(user, "userId");
        if (!favourites.containsKey(userId)) {
            favourites.put(userId, new LinkedHashMap<String, JsonObject>());
        }
        return favourites.get(userId);
    }

    /** Adds or updates the favourites of the POST body "favorites=[{channelId, channelName, channelLogo}]". */
    private void addFavourites(HttpExchange exchange) throws IOException {
        Map<String, JsonObject> favs = userFavourites(exchange);
        if (favs == null) {
            return;
        }
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).trim();
        if (!body.startsWith("favorites=[")) {
            body = decode(body);
        }
        JsonArray list;
        try {
            list = JsonParser.parseString(body.substring(body.indexOf('=') + 1)).getAsJsonArray();
        } catch (RuntimeException e) {
            fail(exchange, CODE_BAD_PARAMS, "参数错误");
            return;
        }
        for (JsonElement element : list) {
            JsonObject fav = element.getAsJsonObject();
            if (!isEmpty(string(fav, "channelId"))) {
                favs.put(string(fav, "channelId"), fav);
            }
        }
        ok(exchange, new JsonObject());
    }

    /** The user's favourites, each with its channel's province and the title on air now. */
    private void listFavourites(HttpExchange exchange) throws IOException {
        Map<String, JsonObject> favs = userFavourites(exchange);
        if (favs == null) {
            return;
        }
        JsonArray list = new JsonArray();
        for (JsonObject fav : favs.values()) {
            JsonObject item = fav.deepCopy();
            JsonObject channel = findChannel(string(fav, "channelId"));
            item.addProperty("provinceId", channel != null ? string(channel, "provinceId") : "");
            item.addProperty("programName", channel != null ? titleNow(string(fav, "channelId")) : "");
            list.add(item);
        }
        ok(exchange, list);
    }

    private void deleteFavourites(HttpExchange exchange, String channelIds) throws IOException {
        Map<String, JsonObject> favs = userFavourites(exchange);
        if (favs == null) {
            return;
        }
        if (isEmpty(channelIds)) {
            fail(exchange, CODE_BAD_PARAMS, "参数错误");
            return;
        }
        for (String id : channelIds.split(",")) {
            favs.remove(id.trim());
        }
        ok(exchange, new JsonObject());
    }

    /** The broadcast messages, each intentParams as the JSON text the app parses. */
    private void messages(HttpExchange exchange) throws IOException {
        JsonObject data = readData("messages.json");
        JsonArray rows = data.getAsJsonArray("rows");
        for (JsonElement row : rows) {
            JsonObject message = row.getAsJsonObject();
            message.addProperty("intentParams", message.get("intentParams").toString());
        }
        data.addProperty("total", rows.size());
        ok(exchange, data);
    }

    // ---- ad host -----------------------------------------------------------------------------

    /** The caller's IP and region, and the auth code the app uploads as its area; t and checksum are required. */
    private void adIpInfo(HttpExchange exchange, Map<String, String> query) throws IOException {
        if (isEmpty(query.get("t")) || isEmpty(query.get("checksum"))) {
            fail(exchange, CODE_BAD_PARAMS, "参数错误");
            return;
        }
        JsonObject region = region(exchange, null);
        JsonObject data = new JsonObject();
        data.addProperty("ip", string(region, "ip"));
        data.addProperty("province", string(region, "province"));
        data.addProperty("city", string(region, "city"));
        data.addProperty("regionId", string(region, "provinceId"));
        data.addProperty("cityId", string(region, "cityId"));
        data.addProperty("isp", string(region, "isp"));
        JsonObject authInfo = new JsonObject();
        authInfo.addProperty("auth", string(region, "cityId"));
        data.add("authInfo", authInfo);
        ok(exchange, data);
    }

    /**
     * The ad schedules of the asked spaces ("appBoot,appPause,"), each space under its own list
     * (appBoot → bootSchedules), valid from today for a week, with the fallback materials.
     */
    private void adSchedules(HttpExchange exchange, String spaceCodes) throws IOException {
        if (isEmpty(spaceCodes)) {
            fail(exchange, CODE_BAD_PARAMS, "参数错误");
            return;
        }
        JsonObject ad = readData("ad.json");
        JsonObject data = new JsonObject();
        data.addProperty("code", 0);
        data.add("version", ad.get("version"));
        long today = startOfToday();
        for (JsonElement element : ad.getAsJsonArray("schedules")) {
            JsonObject schedule = element.getAsJsonObject();
            String space = string(schedule, "spaceCode");
            if (!contains(spaceCodes, space)) {
                continue;
            }
            schedule.addProperty("startTime", today);
            schedule.addProperty("endTime", today + 7 * 24 * 3600 * 1000L);
            String key = Character.toLowerCase(space.charAt(3)) + space.substring(4) + "Schedules";
            if (!data.has(key)) {
                data.add(key, new JsonArray());
            }
            data.getAsJsonArray(key).add(schedule);
        }
        data.add("allowedTypes", ad.get("allowedTypes"));
        ok(exchange, data);
    }

    /** Takes a report batch "dataList=[...]" and answers how many items it held. */
    private void uploadBatch(HttpExchange exchange) throws IOException {
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).trim();
        JsonArray list;
        try {
            list = JsonParser.parseString(body.substring(body.indexOf('=') + 1)).getAsJsonArray();
        } catch (RuntimeException e) {
            fail(exchange, CODE_BAD_PARAMS, "参数错误");
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", list.size());
        ok(exchange, data);
    }

    // ---- IP services ------------------------------------------------------------------------

    /**
     * The region of an IP (the caller's unless one is given): loopback gets the fixed region of
     * region.json, any other address an unknown one. Fields as region.json, plus "ip".
     */
    private static JsonObject region(HttpExchange exchange, String ip) throws IOException {
        InetAddress address = exchange.getRemoteAddress().getAddress();
        if (!isEmpty(ip) && !"myip".equals(ip)) {
            address = InetAddress.getByName(ip);
        }
        // Only a loopback address gets a region here, and any other address gets empty fields. The
        // Taobao and pconline IP services look up the region of whatever address they are given.
        JsonObject region = address.isLoopbackAddress() ? readData("region.json") : new JsonObject();
        region.addProperty("ip", address.getHostAddress());
        return region;
    }

    /** Taobao's shape: {code:0, data:{ip, country, region, city, isp, country_id, region_id, city_id, isp_id}}. */
    private void taobaoIpInfo(HttpExchange exchange, String ip) throws IOException {
        JsonObject region = region(exchange, ip);
        JsonObject data = new JsonObject();
        data.addProperty("ip", string(region, "ip"));
        data.addProperty("country", string(region, "country"));
        data.addProperty("region", string(region, "province"));
        data.addProperty("city", string(region, "city"));
        data.addProperty("isp", string(region, "isp"));
        data.addProperty("country_id", string(region, "countryId"));
        data.addProperty("region_id", string(region, "provinceId"));
        data.addProperty("city_id", string(region, "cityId"));
        data.addProperty("isp_id", string(region, "ispId"));
        JsonObject reply = envelope(0, "query success");
        reply.add("data", data);
        send(exchange, 200, reply);
    }

    /** pconline's shape: {ip, pro, proCode, city, cityCode, region, regionCode, addr, err}. */
    private void pconlineIpInfo(HttpExchange exchange) throws IOException {
        JsonObject region = region(exchange, null);
        JsonObject reply = new JsonObject();
        reply.addProperty("ip", string(region, "ip"));
        reply.addProperty("pro", string(region, "province"));
        reply.addProperty("proCode", string(region, "provinceId"));
        reply.addProperty("city", string(region, "city"));
        reply.addProperty("cityCode", string(region, "cityId"));
        reply.addProperty("region", "");
        reply.addProperty("regionCode", "0");
        reply.addProperty("addr", (string(region, "province") + string(region, "city") + " " + string(region, "isp")).trim());
        reply.addProperty("err", region.has("province") ? "" : "noprovince");
        send(exchange, 200, reply);
    }

    // ---- WeChat ------------------------------------------------------------------------------

    /** Trades a code that was never used for tokens; the user is the one of the app id. */
    private void wxAccessToken(HttpExchange exchange, Map<String, String> query) throws IOException {
        String code = query.get("code");
        // Any code not used before is accepted, and the secret and grant_type are never read.
        // WeChat accepts only a code it issued, together with the app's secret.
        if (isEmpty(code) || !usedCodes.add(code)) {
            send(exchange, 200, wxError(40029, "invalid code"));
            return;
        }
        String appId = String.valueOf(query.get("appid"));
        WxGrant grant = new WxGrant();
        // The openid and unionid come from the appid alone, so every sign-in to one app gets the
        // same user. WeChat returns the user who granted the code.
        grant.openId = "o" + Integer.toHexString(appId.hashCode()) + "stub";
        grant.unionId = "u" + Integer.toHexString(appId.hashCode()) + "stub";
        String refreshToken = newToken();
        wxRefreshTokens.put(refreshToken, grant);
        JsonObject reply = wxTokens(grant, refreshToken);
        reply.addProperty("unionid", grant.unionId);
        send(exchange, 200, reply);
    }

    /** A new access token for a known refresh token. */
    private void wxRefreshToken(HttpExchange exchange, String refreshToken) throws IOException {
        // Refresh tokens here never expire, and the appid is not checked. In WeChat a refresh
        // token expires and belongs to one app.
        WxGrant grant = refreshToken != null ? wxRefreshTokens.get(refreshToken) : null;
        if (grant == null) {
            send(exchange, 200, wxError(40030, "invalid refresh_token"));
            return;
        }
        send(exchange, 200, wxTokens(grant, refreshToken));
    }

    private JsonObject wxTokens(WxGrant base, String refreshToken) {
        WxGrant grant = new WxGrant();
        grant.openId = base.openId;
        grant.unionId = base.unionId;
        grant.expiresAt = System.currentTimeMillis() + WX_TOKEN_SECONDS * 1000;
        String accessToken = newToken();
        wxAccessTokens.put(accessToken, grant);
        JsonObject reply = new JsonObject();
        reply.addProperty("access_token", accessToken);
        reply.addProperty("expires_in", WX_TOKEN_SECONDS);
        reply.addProperty("refresh_token", refreshToken);
        reply.addProperty("openid", grant.openId);
        reply.addProperty("scope", "snsapi_userinfo");
        return reply;
    }

    /** The grant of a live access_token that belongs to the given openid, else null. */
    private WxGrant wxGrant(Map<String, String> query) {
        String accessToken = query.get("access_token");
        WxGrant grant = accessToken != null ? wxAccessTokens.get(accessToken) : null;
        if (grant == null || grant.expiresAt < System.currentTimeMillis() || !grant.openId.equals(query.get("openid"))) {
            return null;
        }
        return grant;
    }

    private void wxUserInfo(HttpExchange exchange, Map<String, String> query) throws IOException {
        WxGrant grant = wxGrant(query);
        if (grant == null) {
            send(exchange, 200, wxError(40001, "invalid credential, access_token is invalid or not latest"));
            return;
        }
        // Apart from the ids, the profile is fixed. WeChat returns the signed-in user's own
        // nickname, sex, place and avatar.
        JsonObject reply = new JsonObject();
        reply.addProperty("openid", grant.openId);
        reply.addProperty("nickname", "微信用户");
        reply.addProperty("sex", 1);
        reply.addProperty("province", "Beijing");
        reply.addProperty("city", "Beijing");
        reply.addProperty("country", "CN");
        reply.addProperty("headimgurl", "http://live.streamapp.example/files/icons/avatar.png");
        reply.add("privilege", new JsonArray());
        reply.addProperty("unionid", grant.unionId);
        send(exchange, 200, reply);
    }

    private static JsonObject wxError(int code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("errcode", code);
        reply.addProperty("errmsg", message);
        return reply;
    }

    // ---- helpers -----------------------------------------------------------------------------

    private static JsonObject readData(String name) throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream(new File(DATA_DIR, name)), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    private static JsonObject findChannel(String id) throws IOException {
        for (JsonElement element : readData("channels.json").getAsJsonArray("channels")) {
            if (string(element.getAsJsonObject(), "id").equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** A member as text, "" when it is absent or null. */
    private static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** Whether a comma list ("5,58," included) holds an item. */
    private static boolean contains(String list, String item) {
        for (String part : list.split(",")) {
            if (part.trim().equals(item)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> map = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                map.put(decode(equals < 0 ? pair : pair.substring(0, equals)), equals < 0 ? "" : decode(pair.substring(equals + 1)));
            }
        }
        return map;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (IllegalArgumentException | IOException e) {
            return text;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static JsonObject envelope(int code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", message);
        return reply;
    }

    private static void ok(HttpExchange exchange, JsonElement data) throws IOException {
        JsonObject reply = envelope(0, "ok");
        reply.add("data", data);
        send(exchange, 200, reply);
    }

    private static void fail(HttpExchange exchange, int code, String message) throws IOException {
        send(exchange, 200, envelope(code, message));
    }

    private static void send(HttpExchange exchange, int status, JsonElement body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Sends a file whole, or from an offset asked by "Range: bytes=N-" (resumed downloads). */
    private static void sendFile(HttpExchange exchange, File file) throws IOException {
        if (!file.isFile()) {
            send(exchange, 404, envelope(404, "not found"));
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        String name = file.getName();
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".ts") ? "video/mp2t"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        int from = 0;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d+-\\d*")) {
            from = Math.min(Integer.parseInt(range.substring(6, range.indexOf('-'))), bytes.length);
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
        }
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, bytes.length - from);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes, from, bytes.length - from);
        }
    }
}
