package gameserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.internal.ws.RealWebSocket;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import okio.ByteString;

/**
 * Stand-in for the app's game server (not rebuilt here): an in-memory server on a free localhost port that answers
 * the app's JSON API under NetUtils.BaseUrl1 and its WebSocket at /websocket, and serves the plain files published to
 * it (such as a new version's installer) at a phone network's pace, computing each answer from the request
 * and its state (users by phone, their tokens and passwords, profile and level). Lists come from a small data file,
 * gameserver/seed.json, which the system property {@value #DATA_PROPERTY} may replace with another file.
 * <p>
 * HTTP answers use the app's envelope: {"success":true,"code":200,"message":"ok","result":...}; a refusal is
 * success:false with a message, code 1015 for a missing or unknown token; an unknown path answers 404. WebSocket
 * frames are binary JSON both ways: {messageId, version, opCode, data} from the app, {messageId, retryId, opCode,
 * data:{code, msg, result}} to it.
 * <p>
 * The SMS codes it "sends" are written to its log (standard out), so a person can type them.
 * Run it alone with {@code java gameserver.GameServer [port]}.
 */
public class GameServer {
    public static final String DATA_PROPERTY = "goplay.server.data";

    private final MockWebServer server = new MockWebServer();
    /**
     * Its address, kept from the start: MockWebServer's getPort() takes the lock that its shutdown() holds while it
     * waits for the requests being answered, and an answer that named a url then would wait for the shutdown.
     */
    private String url;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<Integer, SocketHandler> socketHandlers = new HashMap<>();
    private final JsonObject data;
    private final Random random = new Random();
    private final AtomicInteger messageIds = new AtomicInteger();

    /** Users by phone number; each is the JSON the app reads as its UserBean, plus "pwd". */
    private final Map<String, JsonObject> usersByPhone = new HashMap<>();
    private final Map<String, JsonObject> usersByToken = new HashMap<>();
    /** The last code sent to a phone, by "type:phone". */
    private final Map<String, String> captchas = new HashMap<>();
    /** Phones whose loginForget code was checked, so their password may change. */
    private final List<String> verifiedForReset = new ArrayList<>();
    /** WeChat accounts (by openId) bound to a phone. */
    private final Map<String, String> wechatPhones = new HashMap<>();
    /** Plain files by path (such as the app's installer), served as they are. */
    private final Map<String, byte[]> files = new HashMap<>();
    /** The open WebSocket of each user that has passed CONNECT, by userId. */
    private final Map<Integer, Connection> connections = new HashMap<>();
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    /** The app's heartbeats: ACK, ROOM_ACK, GUIDE_ROOM_ACK, ONLINE_ACK. */
    private static final List<Integer> HEARTBEATS = Arrays.asList(SocketRoutes.ACK, SocketRoutes.ROOM_ACK,
            SocketRoutes.GUIDE_ROOM_ACK, SocketRoutes.ONLINE_ACK);
    private int nextUserId = 10001;
    /** The reservation rooms, the play center and invitations (and their stand-in players' acts). */
    public final RoomRoutes rooms;

    /** A refusal: the envelope with success false. */
    public static class Refusal extends RuntimeException {
        final int code;

        public Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One endpoint: the answer's "result" from the request. */
    public interface Route {
        JsonElement answer(Request request);
    }

    /** One WebSocket opCode: the answer's "result" (null to send no answer). */
    public interface SocketHandler {
        JsonElement answer(Connection connection, JsonObject data);
    }

    /** What a route sees of an HTTP request: method, path, the query or JSON body as params, the token. */
    public class Request {
        public final String method;
        public final String path;
        public final JsonObject params;
        public final String token;
        /** The body as sent (such as a multipart upload) and its Content-Type. */
        public final byte[] body;
        public final String contentType;

        Request(String method, String path, JsonObject params, String token, byte[] body, String contentType) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.token = token;
            this.body = body;
            this.contentType = contentType;
        }

        public String param(String name) {
            JsonElement e = params.get(name);
            return e == null || e.isJsonNull() ? "" : e.getAsString();
        }

        /** The logged-in user, or a 1015 refusal. */
        public JsonObject user() {
            JsonObject user = token == null ? null : userByToken(token);
            if (user == null) {
                throw new Refusal(1015, "登录已失效，请重新登录");
            }
            return user;
        }
    }

    /** One app's WebSocket, after CONNECT: its user. */
    public class Connection {
        public final WebSocket webSocket;
        public JsonObject user;
        /** Its heartbeats go unanswered (leaveHeartbeatsUnanswered). */
        boolean quiet;

        Connection(WebSocket webSocket) {
            this.webSocket = webSocket;
        }

        public void send(int opCode, JsonElement result) {
            JsonObject frame = new JsonObject();
            frame.addProperty("messageId", "s" + messageIds.incrementAndGet());
            frame.addProperty("retryId", "");
            frame.addProperty("opCode", opCode);
            JsonObject body = new JsonObject();
            body.addProperty("code", "ok");
            body.addProperty("msg", "");
            body.add("result", result == null ? JsonNull.INSTANCE : result);
            frame.add("data", body);
            webSocket.send(ByteString.encodeUtf8(frame.toString()));
        }
    }

    public GameServer() {
        this.data = loadData();
        for (JsonElement seed : data.getAsJsonArray("users")) {
            JsonObject s = seed.getAsJsonObject();
            JsonObject user = newUser(s.get("mobile").getAsString());
            for (String key : s.keySet()) {
                user.add(key, s.get(key));
            }
        }
        LoginRoutes.register(this);
        SocketRoutes.register(this);
        SettingsRoutes.register(this);
        CourseRoutes.register(this);
        HomeRoutes.register(this);
        MissionRoutes.register(this);
        PlayRoutes.register(this);
        GuideRoutes.register(this);
        RecordRoutes.register(this);
        FriendRoutes.register(this);
        rooms = RoomRoutes.register(this);
    }

    private static JsonObject loadData() {
        String file = System.getProperty(DATA_PROPERTY);
        try (InputStream in = file != null && !file.isEmpty() ? Files.newInputStream(Paths.get(file))
                : GameServer.class.getResourceAsStream("seed.json");
             Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("game server data not found: " + (file != null ? file : "gameserver/seed.json"), e);
        }
    }

    public JsonObject data() {
        return data;
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    public void onSocket(int opCode, SocketHandler handler) {
        socketHandlers.put(opCode, handler);
    }

    /** Starts on a free port of 127.0.0.1 and returns the base URL, e.g. http://127.0.0.1:40123. */
    public String start() throws IOException {
        return start(0);
    }

    public String start(int port) throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest recorded) {
                return answer(recorded);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), port);
        url = "http://127.0.0.1:" + server.getPort();
        log("started at " + url());
        return url();
    }

    public String url() {
        return url;
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    public void log(String line) {
        log.add(line);
        System.out.println("[gameserver] " + line);
    }

    /** What the server has written to its log so far. */
    public List<String> logLines() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    private MockResponse answer(RecordedRequest recorded) {
        HttpUrl url = recorded.getRequestUrl();
        String path = url.encodedPath();
        if ("/websocket".equals(path)) {
            return new MockResponse().withWebSocketUpgrade(new SocketListener());
        }
        Route route = routes.get(path);
        log(recorded.getMethod() + " " + path);
        byte[] file;
        synchronized (this) {
            file = files.get(path);
        }
        if (file != null) {
            return serve(file, recorded.getHeader("Range"));
        }
        if (route == null) {
            return new MockResponse().setResponseCode(404).setBody("{\"message\":\"no such path: " + path + "\"}");
        }
        JsonObject params = new JsonObject();
        for (String name : url.queryParameterNames()) {
            params.addProperty(name, url.queryParameter(name));
        }
        byte[] raw = recorded.getBody().readByteArray();
        String body = new String(raw, StandardCharsets.UTF_8);
        if (!body.isEmpty() && body.trim().startsWith("{")) {
            JsonObject json = JsonParser.parseString(body).getAsJsonObject();
            for (String key : json.keySet()) {
                params.add(key, json.get(key));
            }
        }
        JsonObject envelope = new JsonObject();
        synchronized (this) {
            try {
                JsonElement result = route.answer(new Request(recorded.getMethod(), path, params, recorded.getHeader("token"),
                        raw, recorded.getHeader("Content-Type")));
                envelope.addProperty("success", true);
                envelope.addProperty("code", 200);
                envelope.addProperty("message", "ok");
                envelope.add("result", result == null ? new JsonObject() : result);
            } catch (Refusal refusal) {
                log("refused " + path + ": " + refusal.code + " " + refusal.getMessage());
                envelope.addProperty("success", false);
                envelope.addProperty("code", refusal.code);
                envelope.addProperty("message", refusal.getMessage());
                envelope.add("result", JsonNull.INSTANCE);
            }
        }
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(envelope.toString());
    }

    /** A file, or the part of it that a "Range: bytes=first-[last]" header asks for, at a phone network's pace. */
    private static MockResponse serve(byte[] file, String range) {
        MockResponse response = new MockResponse().setHeader("Content-Type", "application/octet-stream")
                .setHeader("Accept-Ranges", "bytes");
        int first = 0;
        int last = file.length - 1;
        if (range != null && range.startsWith("bytes=")) {
            String[] bounds = range.substring(6).split("-", -1);
            first = Integer.parseInt(bounds[0]);
            if (!bounds[1].isEmpty()) {
                last = Math.min(last, Integer.parseInt(bounds[1]));
            }
            response.setResponseCode(206).setHeader("Content-Range", "bytes " + first + "-" + last + "/" + file.length);
        }
        return response.setBody(new Buffer().write(file, first, last - first + 1))
                .throttleBody(64 * 1024, 100, TimeUnit.MILLISECONDS);
    }

    private class SocketListener extends WebSocketListener {
        private Connection connection;

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            connection = new Connection(webSocket);
            log("socket open");
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            JsonObject frame = JsonParser.parseString(bytes.utf8()).getAsJsonObject();
            int opCode = frame.get("opCode").getAsInt();
            JsonObject data = frame.has("data") && frame.get("data").isJsonObject() ? frame.getAsJsonObject("data") : new JsonObject();
            SocketHandler handler = connection.quiet && HEARTBEATS.contains(opCode) ? null : socketHandlers.get(opCode);
            log("socket in " + opCode + (handler == null ? " (not handled)" : ""));
            if (handler == null) {
                return;
            }
            synchronized (GameServer.this) {
                JsonElement result = handler.answer(connection, data);
                if (result != null) {
                    connection.send(opCode, result.isJsonNull() ? null : result);
                }
            }
        }

        /** The app closes its socket (on the intro screen, on sign-out): answer the close handshake. */
        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            log("socket closed by the app: " + code);
            webSocket.close(code, null);
            closed();
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            closed();
        }

        private void closed() {
            synchronized (GameServer.this) {
                if (connection != null && connection.user != null) {
                    connections.remove(connection.user.get("userId").getAsInt(), connection);
                }
            }
        }
    }

    // ---- state shared by the routes ----

    /** A new user with every field the app reads, empty where nothing is known yet. */
    public JsonObject newUser(String phone) {
        JsonObject user = new JsonObject();
        int userId = nextUserId++;
        user.addProperty("userId", userId);
        user.addProperty("mobile", phone);
        user.addProperty("pwd", "");
        user.addProperty("token", "");
        user.addProperty("nickName", "");
        user.addProperty("realName", "");
        user.addProperty("age", "");
        user.addProperty("gender", 0);
        user.addProperty("birthday", "");
        user.addProperty("icon", "");
        user.addProperty("isBindWechat", 0);
        user.addProperty("userChangedLevel", 0);
        user.addProperty("currentPoint", "0");
        user.addProperty("goPlayLevel", "");
        user.addProperty("goPlayLevelCode", "");
        user.addProperty("levelCode", "");
        user.addProperty("offlineDuanName", "");
        user.addProperty("areaId", 0);
        user.addProperty("outDuan", 0);
        user.addProperty("isCompleteInfo", 0);
        user.addProperty("isCompleteLevel", 0);
        user.addProperty("currentNetVictoryCount", 0);
        user.addProperty("upNeedVictoryCount", 0);
        user.addProperty("topSign", "");
        user.addProperty("specialNameBackImg", "");
        user.addProperty("joinFlashImg", "");
        user.addProperty("iconFrameImg", "");
        user.addProperty("specialNameColor", "");
        user.addProperty("inviteStatus", 0);
        user.addProperty("isTea", 0);
        user.addProperty("chatBoxStatus", 0);
        user.addProperty("longCourseStatus", 0);
        user.addProperty("illustration", "");
        usersByPhone.put(phone, user);
        return user;
    }

    /** Serves the bytes as a file at the path; returns its URL. */
    public synchronized String publish(String path, byte[] content) {
        files.put(path, content);
        return url() + path;
    }

    /** Keeps the connection as the user's own, after CONNECT. */
    public synchronized void connected(Connection connection) {
        connections.put(connection.user.get("userId").getAsInt(), connection);
    }

    /** The user's open WebSocket, or null. */
    public synchronized Connection connection(int userId) {
        return connections.get(userId);
    }

    /**
     * Drops the user's socket as a lost network does: the server fails it (MockWebServer's socket has no Call to
     * cancel) and closes its TCP connection, so the app's socket fails too.
     */
    public synchronized void dropSocket(int userId) throws IOException, ReflectiveOperationException {
        RealWebSocket webSocket = (RealWebSocket) connections.get(userId).webSocket;
        java.lang.reflect.Field streams = RealWebSocket.class.getDeclaredField("streams");
        streams.setAccessible(true);
        RealWebSocket.Streams tcp = (RealWebSocket.Streams) streams.get(webSocket);
        webSocket.failWebSocket(new IOException("dropped by the server"), null);
        tcp.getSource().close();
    }

    /** From now on the user's current socket leaves the app's heartbeats unanswered; the next socket answers them. */
    public synchronized void leaveHeartbeatsUnanswered(int userId) {
        connections.get(userId).quiet = true;
    }

    /** Sends a frame to the user's WebSocket, if it is open; returns whether it was. */
    public synchronized boolean push(int userId, int opCode, JsonElement result) {
        Connection connection = connections.get(userId);
        if (connection == null) {
            return false;
        }
        connection.send(opCode, result);
        return true;
    }

    public JsonObject userByPhone(String phone) {
        return usersByPhone.get(phone);
    }

    public JsonObject userByToken(String token) {
        return usersByToken.get(token);
    }

    /** The user with the id, or null. */
    public synchronized JsonObject userById(int userId) {
        for (JsonObject user : usersByPhone.values()) {
            if (user.get("userId").getAsInt() == userId) {
                return user;
            }
        }
        return null;
    }

    /** Every user, in the order they were made. */
    public synchronized List<JsonObject> users() {
        List<JsonObject> users = new ArrayList<>(usersByPhone.values());
        users.sort((a, b) -> a.get("userId").getAsInt() - b.get("userId").getAsInt());
        return users;
    }


    /** Logs the user in: a fresh token, and the user as the app reads it (without the password). */
    public JsonObject login(JsonObject user) {
        String old = user.get("token").getAsString();
        usersByToken.remove(old);
        String token = UUID.randomUUID().toString().replace("-", "");
        user.addProperty("token", token);
        usersByToken.put(token, user);
        log("login " + user.get("mobile").getAsString() + " as user " + user.get("userId").getAsInt());
        return publicUser(user);
    }

    public void logout(JsonObject user) {
        usersByToken.remove(user.get("token").getAsString());
        user.addProperty("token", "");
    }

    public JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("pwd");
        copy.remove("levelChangedMonth");
        copy.addProperty("age", age(user.get("birthday").getAsString()));
        return copy;
    }

    /** Whole years since a birthday given as "YYYY-MM" (the form the app sends); "" if none. */
    static String age(String birthday) {
        if (birthday.isEmpty()) {
            return "";
        }
        java.time.YearMonth born = java.time.YearMonth.parse(birthday);
        return String.valueOf(Math.max(born.until(java.time.YearMonth.now(), java.time.temporal.ChronoUnit.YEARS), 0));
    }

    /** "Sends" a six-digit code to the phone: it is kept, and written to the log. */
    public String sendCaptcha(String type, String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        captchas.put(type + ":" + phone, code);
        log("SMS code for " + phone + " (" + type + "): " + code);
        return code;
    }

    /** The code last sent to the phone for that type, or null. */
    public String captchaSentTo(String type, String phone) {
        return captchas.get(type + ":" + phone);
    }

    /** Checks and uses up the code; a wrong one is refused. */
    public void checkCaptcha(String type, String phone, String code) {
        String sent = captchas.get(type + ":" + phone);
        if (sent == null || !sent.equals(code)) {
            throw new Refusal(1001, "验证码错误");
        }
        captchas.remove(type + ":" + phone);
    }

    /** The user's phone becomes the new one: it logs in with it from now on. */
    public void changePhone(JsonObject user, String phone) {
        usersByPhone.remove(user.get("mobile").getAsString());
        user.addProperty("mobile", phone);
        usersByPhone.put(phone, user);
    }

    public List<String> verifiedForReset() {
        return verifiedForReset;
    }

    public Map<String, String> wechatPhones() {
        return wechatPhones;
    }



    /** The handler of the opCode so far, or null (a routes class may answer for some frames and pass the rest on). */
    public SocketHandler socketHandler(int opCode) {
        return socketHandlers.get(opCode);
    }

    public static void main(String[] args) throws Exception {
        GameServer gameServer = new GameServer();
        gameServer.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Point the app at it with -D" + "goplay.server=" + gameServer.url());
        Thread.currentThread().join();
    }
}
