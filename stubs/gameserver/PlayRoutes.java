/*
 * Keeps in-memory Go games per GameServer, with one instance per server held in a weak map, and
 * binds HTTP routes and socket opcodes to them. NEW_GAME schedules a timer task that, after
 * matchDelayMs, pairs the user with a seeded opponent picked by userId modulo the opponent count.
 * INIT_GAME starts the clock, and moves, operations and chat go through drop, operation and say,
 * whose sendTo skips seeded players. Seeded players pick moves with choose and answer requests
 * from the answers map. end marks a game finished and, when it has no onEnd, sends GAME_END with a
 * star settlement that is written into the user JSON.
 */
package gameserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.WeakHashMap;
import java.util.function.BiConsumer;

/**
 * The stand-in game server's games (a game's server and its players are not rebuilt): ranked matching against a
 * stand-in player, the games it keeps in memory (board, turn, captures, clocks, the operations left) and the frames of
 * a game: INIT_GAME, DROP_CHESS / DROP_CHESS_RECEIVE, TIME_SYNC, the operations (pass, resign, draw, takeback,
 * counting, estimate), chat, and GAME_END with a settlement by a plain star rule. The stand-in player answers each
 * move with a legal one of its own (a capture if it has one, else the free point nearest the centre) and each request
 * by the setting {@link #answers}; tests make it act through the public methods here.
 * <p>
 * Other routes start a game with {@link #startGame} and read finished ones with {@link #finishedGames}.
 * Lists and settings come from seed.json's "play".
 */
public final class PlayRoutes {
    // WebSocket opCodes (OperateType)
    static final int INIT_GAME = 11;
    static final int TIME_SYNC = 13;
    static final int OPERATE_TYPE = 14;
    static final int OPERATE_TYPE_NOTIFICATION = 15;
    static final int OPERATE_DIANMU_RESULT = 16;
    static final int OPERATE_SITUATION = 17;
    static final int NEW_GAME = 19;
    static final int NEW_GAME_START = 20;
    static final int GAME_END = 21;
    static final int REGRET_NOTIFICATION = 22;
    static final int DROP_CHESS = 23;
    static final int DROP_CHESS_RECEIVE = 24;
    static final int USER_DROP_LINE = 25;
    static final int USER_ONLINE_STATUS = 26;
    static final int EAT_DROP_CHESS = 27;
    static final int SEND_MESSAGE = 29;
    static final int RECEIVE_MESSAGE = 30;
    static final int GAME_REVIEW = 61;
    static final int CHAT_CLOSE = 67;
    static final int CHAT_REPORT = 68;
    static final int LEAVE_GAME = 79;
    static final int TIME_OUT_TIP = 81;
    static final int TIME_OUT_CONTINUE = 82;

    // operationType of OPERATE_TYPE
    static final int REGRET = 1;
    static final int COUNT = 2;
    static final int DRAW = 3;
    static final int COUNT_RESULT = 4;
    static final int RESIGN = 5;
    static final int FORCE_COUNT = 6;

    private static final Map<GameServer, PlayRoutes> OF = Collections.synchronizedMap(new WeakHashMap<>());

    private final GameServer s;
    private final JsonObject seed;
    private final Map<Integer, Game> games = new HashMap<>();
    private final List<Integer> standIns = new ArrayList<>();
    /** Users waiting to be paired, with the pairing's timer task. */
    private final Map<Integer, TimerTask> waiting = new HashMap<>();
    private final Timer timer = new Timer("stand-in matching", true);
    private int nextGameId = 8001;
    private int nextActionId = 1;
    private long lastMessageTime;

    /** How the stand-in player answers the app's requests, by operationType name: "draw", "regret", "count", "countResult". */
    public final Map<String, Boolean> answers = new HashMap<>();
    /** Milliseconds from NEW_GAME to the pairing. */
    public long matchDelayMs;
    /** Ranked games a user may play a day (checkUserCanRank). */
    public int dailyRankedGames;
    /** When set, the server is about to stop for maintenance at this time (checkUserCanRank's stopServer). */
    public String stopServerTime;
    /** Whether the stand-in answers a move at once (else a test makes it move with {@link #standInMove}). */
    public boolean standInMovesAtOnce = true;

    /** One game as the server keeps it. */
    public final class Game {
        public final int id;
        public final JsonObject black;
        public final JsonObject white;
        /** The app's GameSettingBean, plus the clock: mainTime, periodLength, periodCount. */
        public final JsonObject rules;
        public final GoBoard board;
        /** 0 waiting, 1 running, 7 finished. */
        public int status = 0;
        /** 0 void, 1 black, 2 white, 3 draw. */
        public int result = -1;
        public String gnuResult = "";
        public boolean resigned;
        public int color = GoBoard.BLACK;
        public int roomId = -1;
        public int guideRoomId = -1;
        /** 0 ranked match; set by the game's starter (1 challenge). */
        public int matchType = 0;
        public int gameType;
        /** When set, called at the end instead of sending GAME_END (a room's, guide room's or friendly game's own end frames): no ranked game. */
        public BiConsumer<Game, Integer> onEnd;
        public final JsonObject settle = new JsonObject();
        public final JsonArray messages = new JsonArray();
        final int[] used = new int[3];
        final int[] period = new int[3];
        final int[] periodsLeft = new int[3];
        final int[] draws = new int[3];
        final int[] retracts = new int[3];
        final int[] analyses = new int[3];
        final int[] blocked = new int[3];
        final boolean[] offline = new boolean[3];
        final int[] offlineLeft = {0, 3, 3};
        long turnStart;
        boolean started;
        /** The open request: its actionId, operationType and the colour that asked. */
        int actionId;
        int actionType;
        int actionColor;
        boolean forceCounting;
        long endedAt;

        Game(int id, JsonObject black, JsonObject white, JsonObject rules) {
            this.id = id;
            this.black = black;
            this.white = white;
            this.rules = rules;
            this.board = new GoBoard(rules.get("size").getAsInt());
            for (int c = 1; c <= 2; c++) {
                periodsLeft[c] = rules.get("periodCount").getAsInt();
                draws[c] = rules.get("draw").getAsInt();
                retracts[c] = rules.get("retract").getAsInt();
                analyses[c] = rules.get("analysis").getAsInt();
            }
        }

        public JsonObject player(int color) {
            return color == GoBoard.BLACK ? black : white;
        }

        /** A ranked game: one that ends with GAME_END and its settlement, not by its own onEnd. */
        public boolean ranked() {
            return onEnd == null;
        }

        public int userId(int color) {
            return player(color).get("userId").getAsInt();
        }

        /** The user's colour in this game, or 0. */
        public int colorOf(int userId) {
            return userId(GoBoard.BLACK) == userId ? GoBoard.BLACK : userId(GoBoard.WHITE) == userId ? GoBoard.WHITE : 0;
        }

        public boolean isStandIn(int color) {
            return standIns.contains(userId(color));
        }

        public boolean finished() {
            return status == 7;
        }

        public String komi() {
            return rules.get("komi").getAsString();
        }
    }

    private PlayRoutes(GameServer s) {
        this.s = s;
        this.seed = s.data().getAsJsonObject("play");
        matchDelayMs = seed.get("matchDelayMs").getAsLong();
        dailyRankedGames = seed.get("dailyRankedGames").getAsInt();
        JsonObject a = seed.getAsJsonObject("standInAnswers");
        for (String key : a.keySet()) {
            answers.put(key, a.get(key).getAsBoolean());
        }
        for (JsonElement e : seed.getAsJsonArray("standIns")) {
            JsonObject p = e.getAsJsonObject();
            JsonObject user = s.newUser(p.get("mobile").getAsString());
            for (String key : p.keySet()) {
                user.add(key, p.get(key));
            }
            standIns.add(user.get("userId").getAsInt());
        }
    }

    /** The server's games. */
    public static PlayRoutes of(GameServer s) {
        return OF.get(s);
    }

    static void register(GameServer s) {
        PlayRoutes play = new PlayRoutes(s);
        OF.put(s, play);
        play.routes();
    }

    // ---- the public API for tests and other routes ----

    /**
     * Starts a game between two users (either may be a stand-in player) with rules as the app's GameSettingBean reads
     * them; missing rules take seed.json's play.rules. The game is running once a player's app asks INIT_GAME.
     */
    public Game startGame(JsonObject blackUser, JsonObject whiteUser, JsonObject rules) {
        synchronized (s) {
            JsonObject all = seed.getAsJsonObject("rules").deepCopy();
            if (rules != null) {
                for (String key : rules.keySet()) {
                    all.add(key, rules.get(key));
                }
            }
            Game game = new Game(nextGameId++, blackUser, whiteUser, all);
            game.gameType = all.get("type").getAsInt();
            games.put(game.id, game);
            s.log("game " + game.id + " starts: " + name(blackUser) + " (B) against " + name(whiteUser) + " (W)");
            return game;
        }
    }

    public Game game(int gameId) {
        synchronized (s) {
            return games.get(gameId);
        }
    }

    /** The user's game that is not finished, or null. */
    public Game runningGame(int userId) {
        synchronized (s) {
            for (Game g : games.values()) {
                if (!g.finished() && g.colorOf(userId) != 0) {
                    return g;
                }
            }
            return null;
        }
    }

    /** The user's finished games, the latest first. */
    public List<Game> finishedGames(int userId) {
        synchronized (s) {
            List<Game> list = new ArrayList<>();
            for (Game g : games.values()) {
                if (g.finished() && g.colorOf(userId) != 0) {
                    list.add(0, g);
                }
            }
            list.sort((a, b) -> b.id - a.id);
            return list;
        }
    }

    /** The stand-in players' user JSONs. */
    public List<JsonObject> standInUsers() {
        synchronized (s) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : seed.getAsJsonArray("standIns")) {
                list.add(s.userByPhone(e.getAsJsonObject().get("mobile").getAsString()));
            }
            return list;
        }
    }

    /** The stand-in plays its move now (if it is its turn). */
    public void standInMove(int gameId) {
        synchronized (s) {
            Game g = games.get(gameId);
            int color = g.color;
            int[] move = choose(g, color);
            if (move == null) {
                drop(g, color, 0, 0, true);
            } else {
                drop(g, color, move[0], move[1], false);
            }
        }
    }

    /** The stand-in plays the point (col, row) (tests: a chosen position). */
    public void standInPlays(int gameId, int col, int row) {
        synchronized (s) {
            Game g = games.get(gameId);
            drop(g, g.color, col, row, false);
        }
    }

    public void standInPasses(int gameId) {
        synchronized (s) {
            Game g = games.get(gameId);
            drop(g, g.color, 0, 0, true);
        }
    }

    public void standInResigns(int gameId) {
        synchronized (s) {
            Game g = games.get(gameId);
            end(g, GoBoard.other(standInColor(g)) == GoBoard.BLACK ? 1 : 2, "resign");
        }
    }

    /** The stand-in asks on its own turn, as the app lets a user ask: operationType 1 takeback, 2 counting, 3 draw. */
    public void standInAsks(int gameId, int operationType) {
        synchronized (s) {
            Game g = games.get(gameId);
            int color = standInColor(g);
            if (g.color != color) {
                throw new IllegalStateException("game " + gameId + ": the stand-in asks only on its own turn");
            }
            g.actionId = nextActionId++;
            g.actionType = operationType;
            g.actionColor = color;
            JsonObject n = operate(g, 0, operationType, true);
            sendTo(g, GoBoard.other(color), OPERATE_TYPE_NOTIFICATION, n);
        }
    }

    /** The stand-in says something in the game's chat. */
    public void standInSays(int gameId, String text) {
        synchronized (s) {
            Game g = games.get(gameId);
            say(g, standInColor(g), text, 0, "");
        }
    }

    /** The stand-in's connection drops (online false) or comes back. */
    public void standInOnline(int gameId, boolean online) {
        synchronized (s) {
            Game g = games.get(gameId);
            int color = standInColor(g);
            g.offline[color] = !online;
            if (!online) {
                g.offlineLeft[color]--;
            }
            sendOnlineStatus(g, color, false);
        }
    }

    /** The long-think warning to the user whose turn it is: seconds left to decide. */
    public void timeOutTip(int gameId, int leftTime) {
        synchronized (s) {
            Game g = games.get(gameId);
            JsonObject tip = new JsonObject();
            tip.addProperty("leftTime", leftTime);
            sendTo(g, g.color, TIME_OUT_TIP, tip);
        }
    }

    /** The user's account is used elsewhere: USER_DROP_LINE. */
    public void loggedInElsewhere(int userId) {
        synchronized (s) {
            s.push(userId, USER_DROP_LINE, new JsonObject());
        }
    }

    // ---- routes ----

    private void routes() {
        s.route("/api/game/isNewGame", r -> {
            JsonObject user = r.user();
            Game g = runningGame(user.get("userId").getAsInt());
            JsonObject result = new JsonObject();
            result.addProperty("isNew", g == null);
            result.addProperty("gameId", g == null ? 0 : g.id);
            result.addProperty("source", g == null ? 0 : g.guideRoomId > 0 ? 2 : g.roomId > 0 ? 1 : 0);
            result.addProperty("roomId", g == null ? 0 : g.guideRoomId > 0 ? g.guideRoomId : g.roomId);
            return result;
        });
        s.route("/api/renren/game/v3/user/game/checkUserCanRank/1", r -> {
            JsonObject user = r.user();
            JsonObject result = new JsonObject();
            // a user plays at most play.dailyRankedGames ranked games a day, and none from a room left running
            // (type 1: back to that room)
            JsonObject room = s.rooms.historyRoom(user.get("userId").getAsInt());
            boolean inRoom = room.get("hasHistory").getAsBoolean();
            boolean allowed = !inRoom && rankedToday(user.get("userId").getAsInt()) < dailyRankedGames;
            result.addProperty("flag", allowed);
            result.addProperty("info", allowed || inRoom ? "" : "今日排位赛次数已用完，明天再来吧");
            result.addProperty("stopServer", stopServerTime != null);
            result.addProperty("stopServerTime", stopServerTime == null ? "" : stopServerTime);
            result.addProperty("type", inRoom ? 1 : 0);
            result.add("historyRoom", room);
            return result;
        });
        s.route("/api/renren/game/v3/user/game/getRankTitle/1", r -> {
            int gameType = r.param("gameType").isEmpty() ? 0 : Integer.parseInt(r.param("gameType"));
            JsonObject rules = rulesFor(r.user(), gameType);
            int type = rules.get("type").getAsInt();
            JsonObject result = new JsonObject();
            result.addProperty("size", rules.get("size").getAsInt());
            result.addProperty("type", type);
            result.addProperty("ruleDesc", type == 1 ? "黑贴" + rules.get("komi").getAsString() + "目"
                    : "吃" + rules.get("victoryEatNum").getAsInt() + "子胜");
            return result;
        });

        s.route("/api/game/chatMessage/chatList/MYSELF", r -> {
            // seed.json "quickMessages": a phrase is unlocked (chatMessageStatus 1) once the user has finished its "games"
            int done = finishedGames(r.user().get("userId").getAsInt()).size();
            JsonArray list = new JsonArray();
            for (JsonElement e : s.data().getAsJsonArray("quickMessages")) {
                JsonObject q = e.getAsJsonObject().deepCopy();
                q.addProperty("chatMessageStatus", done >= q.remove("games").getAsInt() ? 1 : 0);
                list.add(q);
            }
            JsonObject result = new JsonObject();
            result.add("chatMessageList", list);
            return result;
        });

        s.onSocket(NEW_GAME, (c, d) -> {
            int userId = c.user.get("userId").getAsInt();
            if (d.get("requestType").getAsInt() == 2) {
                TimerTask task = waiting.remove(userId);
                if (task != null) {
                    task.cancel();
                }
                s.log("matching cancelled by user " + userId);
                return null;
            }
            int gameType = d.has("gameType") ? d.get("gameType").getAsInt() : 0;
            // 1: a challenge game (the challenge screen's "开始对战")
            int matchType = d.has("matchType") ? d.get("matchType").getAsInt() : 0;
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    synchronized (s) {
                        if (waiting.remove(userId) == this) {
                            pair(c.user, gameType).matchType = matchType;
                        }
                    }
                }
            };
            waiting.put(userId, task);
            timer.schedule(task, matchDelayMs);
            JsonObject queued = new JsonObject();
            queued.addProperty("gameId", -1);
            queued.addProperty("matchResult", 0);
            return queued;
        });
        s.onSocket(INIT_GAME, (c, d) -> {
            Game g = game(d.get("gameId").getAsInt());
            if (g == null || c.user == null) {
                return null;
            }
            synchronized (s) {
                int color = g.colorOf(c.user.get("userId").getAsInt());
                if (color != 0 && g.offline[color]) {
                    g.offline[color] = false;
                    sendOnlineStatus(g, color, true);
                }
                c.send(INIT_GAME, init(g, color));
                if (!g.started && !g.finished()) {
                    g.started = true;
                    g.status = 1;
                    g.turnStart = System.currentTimeMillis();
                    JsonObject start = operate(g, 0, 0, false);
                    c.send(OPERATE_TYPE_NOTIFICATION, start);
                    if (g.isStandIn(g.color) && !isLocalAi(g)) {
                        standInMove(g.id);
                    }
                }
            }
            return null;
        });
        s.onSocket(DROP_CHESS, (c, d) -> {
            Game g = game(d.get("gameId").getAsInt());
            if (g == null) {
                return null;
            }
            synchronized (s) {
                int color = g.colorOf(c.user.get("userId").getAsInt());
                boolean pass = d.has("isPass") && d.get("isPass").getAsBoolean();
                if (color != g.color || g.status != 1) {
                    return null;
                }
                drop(g, color, d.get("col").getAsInt(), d.get("row").getAsInt(), pass);
                if (standInMovesAtOnce && !g.finished() && g.isStandIn(g.color) && !isLocalAi(g)) {
                    standInMove(g.id);
                }
            }
            return null;
        });
        s.onSocket(EAT_DROP_CHESS, (c, d) -> {
            Game g = game(d.get("gameId").getAsInt());
            if (g != null) {
                synchronized (s) {
                    // the app's engine plays for the AI side
                    int color = "B".equals(d.get("color").getAsString()) ? GoBoard.BLACK : GoBoard.WHITE;
                    if (color == g.color && g.status == 1) {
                        drop(g, color, d.get("col").getAsInt(), d.get("row").getAsInt(), false);
                    }
                }
            }
            return null;
        });
        s.onSocket(LEAVE_GAME, (c, d) -> {
            Game g = game(d.get("gameId").getAsInt());
            if (g != null && c.user != null) {
                synchronized (s) {
                    int color = g.colorOf(c.user.get("userId").getAsInt());
                    if (color != 0 && g.status == 1) {
                        s.log("user " + name(g.player(color)) + " left game " + g.id);
                        end(g, color == GoBoard.BLACK ? 2 : 1, "resign");
                    }
                }
            }
            return null;
        });
        s.onSocket(OPERATE_TYPE, (c, d) -> {
            Game g = game(d.get("gameId").getAsInt());
            if (g == null || g.status != 1) {
                return null;
            }
            synchronized (s) {
                operation(g, g.colorOf(c.user.get("userId").getAsInt()), d);
            }
            return null;
        });
        s.onSocket(OPERATE_SITUATION, (c, d) -> {
            Game g = game(d.get("gameId").getAsInt());
            if (g == null) {
                return null;
            }
            synchronized (s) {
                int color = g.colorOf(c.user.get("userId").getAsInt());
                if (g.analyses[color] <= 0) {
                    return null;
                }
                g.analyses[color]--;
                float[] owner = g.board.estimate();
                JsonObject result = new JsonObject();
                result.add("analysis", floats(owner));
                result.addProperty("gameId", g.id);
                result.addProperty("blackCaptures", g.board.captures(GoBoard.BLACK));
                result.addProperty("whiteCaptures", g.board.captures(GoBoard.WHITE));
                result.addProperty("blackTerritory", GoBoard.count(owner, GoBoard.BLACK));
                result.addProperty("whiteTerritory", GoBoard.count(owner, GoBoard.WHITE));
                return result;
            }
        });
        s.onSocket(SEND_MESSAGE, (c, d) -> {
            Game g = game(d.get("gameId").getAsInt());
            if (g != null) {
                synchronized (s) {
                    int color = g.colorOf(c.user.get("userId").getAsInt());
                    say(g, color, d.get("message").getAsString(), d.get("chatMessageCategory").getAsInt(),
                            d.has("chatMessagePic") ? d.get("chatMessagePic").getAsString() : "");
                }
            }
            return null;
        });
        s.onSocket(CHAT_CLOSE, (c, d) -> {
            Game g = game(d.get("gameId").getAsInt());
            if (g == null) {
                return null;
            }
            synchronized (s) {
                g.blocked[g.colorOf(c.user.get("userId").getAsInt())] = d.get("blockType").getAsInt();
            }
            JsonObject result = new JsonObject();
            result.addProperty("blockType", d.get("blockType").getAsInt());
            result.addProperty("gameId", g.id);
            return result;
        });
        s.onSocket(CHAT_REPORT, (c, d) -> {
            Game g = game(d.get("gameId").getAsInt());
            if (g == null) {
                return null;
            }
            synchronized (s) {
                int color = g.colorOf(c.user.get("userId").getAsInt());
                g.blocked[color] = 1;
                s.log("user " + name(c.user) + " reported " + name(g.player(GoBoard.other(color)))
                        + " (reason " + d.get("reportType").getAsInt() + ")");
            }
            JsonObject result = new JsonObject();
            result.addProperty("gameId", g.id);
            result.addProperty("reportType", d.get("reportType").getAsInt());
            return result;
        });
        s.onSocket(TIME_OUT_CONTINUE, (c, d) -> {
            Game g = game(d.get("gameId").getAsInt());
            if (g != null && d.get("continueThink").getAsInt() == 0) {
                synchronized (s) {
                    int color = g.colorOf(c.user.get("userId").getAsInt());
                    if (g.status == 1) {
                        end(g, color == GoBoard.BLACK ? 2 : 1, "resign");
                    }
                }
            }
            return null;
        });
    }

    // ---- matching ----

    /**
     * The game a match starts: type 1 (territory) asks for territory; type 0 is the level's own game, the capture game
     * for the beginners' levels that seed.json's play.captureLevels lists and territory for the rest.
     */
    private JsonObject rulesFor(JsonObject user, int gameType) {
        boolean capture = false;
        for (JsonElement e : seed.getAsJsonArray("captureLevels")) {
            capture |= gameType == 0 && e.getAsString().equals(str(user, "goPlayLevelCode"));
        }
        JsonObject rules = seed.getAsJsonObject(capture ? "captureRules" : "territoryRules").deepCopy();
        rules.addProperty("type", capture ? 0 : 1);
        return rules;
    }

    /** Ranked games the user has finished today. */
    private int rankedToday(int userId) {
        long dayStart = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
        int n = 0;
        for (Game g : finishedGames(userId)) {
            n += g.ranked() && g.endedAt >= dayStart ? 1 : 0;
        }
        return n;
    }

    private Game pair(JsonObject user, int gameType) {
        int userId = user.get("userId").getAsInt();
        List<JsonObject> opponents = standInUsers();
        JsonObject opponent = opponents.get(userId % opponents.size());
        Game g;
        // the user takes black in even games of theirs, white in odd ones
        if (finishedGames(userId).size() % 2 == 0) {
            g = startGame(user, opponent, rulesFor(user, gameType));
        } else {
            g = startGame(opponent, user, rulesFor(user, gameType));
        }
        if (isLocalAi(g)) {
            // the AI engine's page (NetUtils.AI_URL), not rebuilt: a page that runs no engine of its own
            s.publish("/web/game/ai", ("<html><body><!-- stand-in for the capture game's engine page: the app talks to it "
                    + "through window._dsbridge (ai_game_init, ai_game_genmove, ai_game_play) --></body></html>")
                    .getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        JsonObject result = new JsonObject();
        result.addProperty("gameId", g.id);
        result.addProperty("matchResult", stars(user) >= maxStars() ? 1 : 0);
        s.push(userId, NEW_GAME_START, result);
        return g;
    }

    // ---- playing ----

    private boolean isLocalAi(Game g) {
        return g.rules.get("isAi").getAsInt() == 1;
    }

    private int standInColor(Game g) {
        return g.isStandIn(GoBoard.BLACK) ? GoBoard.BLACK : GoBoard.WHITE;
    }

    /** A move or pass by the colour to move: echoed to the mover, sent to the other side, clocks synced. */
    private void drop(Game g, int color, int col, int row, boolean pass) {
        if (g.status != 1 || color != g.color || (!pass && !g.board.legal(color, col, row))) {
            return;
        }
        tick(g);
        if (pass) {
            g.board.pass(color);
        } else {
            g.board.play(color, col, row);
        }
        g.color = GoBoard.other(color);
        g.turnStart = System.currentTimeMillis();
        g.period[color] = 0;
        String current = GoBoard.letter(g.color);
        boolean blackForce = g.board.stoneMoves() >= forceStep(g) || g.board.passesInARow() >= 3;
        JsonObject echo = new JsonObject();
        echo.addProperty("msgId", "m" + g.board.moves().size());
        echo.addProperty("zobristHash", g.board.hash());
        echo.addProperty("currentPlayer", current);
        echo.addProperty("color", GoBoard.letter(color));
        echo.addProperty("gameId", g.id);
        echo.addProperty("col", pass ? 20 : col);
        echo.addProperty("row", pass ? 20 : row);
        echo.addProperty("isPass", pass);
        echo.addProperty("blackForceCountingSwitch", blackForce);
        echo.addProperty("whiteForceCountingSwitch", blackForce);
        s.log("game " + g.id + ": " + GoBoard.letter(color) + (pass ? " passes" : " " + col + "," + row));
        sendTo(g, color, DROP_CHESS, echo);
        JsonObject receive = echo.deepCopy();
        receive.remove("msgId");
        sendTo(g, g.color, DROP_CHESS_RECEIVE, receive);
        JsonObject sync = new JsonObject();
        sync.add("blackTimer", timer(g, GoBoard.BLACK));
        sync.add("whiteTimer", timer(g, GoBoard.WHITE));
        sync.addProperty("gameId", g.id);
        sendTo(g, GoBoard.BLACK, TIME_SYNC, sync);
        sendTo(g, GoBoard.WHITE, TIME_SYNC, sync);
        int target = g.rules.get("victoryEatNum").getAsInt();
        if (g.gameType != 1 && g.board.captures(color) >= target) {
            end(g, color == GoBoard.BLACK ? 1 : 2, "captures");
        } else if (g.gameType != 1 && g.board.stoneMoves() >= g.rules.get("tieStepCount").getAsInt()) {
            end(g, 3, "move limit");
        }
    }

    private int forceStep(Game g) {
        return g.rules.get("forceScoreMinStep").getAsInt();
    }

    /** The stand-in's rule: the legal move that takes the most stones; else the free point nearest the centre that is not its own eye. */
    private int[] choose(Game g, int color) {
        int size = g.board.size;
        int[] best = null;
        int bestTake = 0;
        double bestDistance = Double.MAX_VALUE;
        double centre = (size + 1) / 2.0;
        for (int col = 1; col <= size; col++) {
            for (int row = 1; row <= size; row++) {
                if (!g.board.legal(color, col, row) || ownEye(g.board, color, col, row)) {
                    continue;
                }
                int take = g.board.wouldTake(color, col, row);
                double distance = Math.abs(col - centre) + Math.abs(row - centre) + (col * 31 + row * 17) % 7 / 10.0;
                if (take > bestTake || (take == bestTake && distance < bestDistance)) {
                    best = new int[]{col, row};
                    bestTake = take;
                    bestDistance = distance;
                }
            }
        }
        return best;
    }

    private static boolean ownEye(GoBoard b, int color, int col, int row) {
        int[][] near = {{col - 1, row}, {col + 1, row}, {col, row - 1}, {col, row + 1}};
        for (int[] n : near) {
            if (n[0] >= 1 && n[1] >= 1 && n[0] <= b.size && n[1] <= b.size && b.at(n[0], n[1]) != color) {
                return false;
            }
        }
        return true;
    }

    /** Charges the time since the turn started to the colour to move: main time, then byo-yomi periods. */
    private void tick(Game g) {
        if (!g.started || g.finished()) {
            return;
        }
        int c = g.color;
        int spent = (int) ((System.currentTimeMillis() - g.turnStart) / 1000);
        int main = g.rules.get("mainTime").getAsInt();
        int fromMain = Math.min(spent, main - g.used[c]);
        g.used[c] += fromMain;
        int rest = spent - fromMain;
        int length = g.rules.get("periodLength").getAsInt();
        g.period[c] += rest;
        while (g.period[c] > length && g.periodsLeft[c] > 0) {
            g.period[c] -= length;
            g.periodsLeft[c]--;
        }
        g.turnStart = System.currentTimeMillis();
    }

    private JsonObject timer(Game g, int color) {
        JsonObject t = new JsonObject();
        t.addProperty("seconds", g.used[color]);
        t.addProperty("plentyTime", g.rules.get("mainTime").getAsInt());
        t.addProperty("period", g.period[color]);
        t.addProperty("periodLength", g.rules.get("periodLength").getAsInt());
        t.addProperty("periodCount", g.periodsLeft[color]);
        t.addProperty("pause", g.status != 1);
        return t;
    }

    private JsonObject operate(Game g, int requestType, int operationType, boolean accept) {
        JsonObject n = new JsonObject();
        n.addProperty("requestType", requestType);
        n.addProperty("operationType", operationType);
        n.addProperty("accept", accept);
        n.addProperty("gameId", g.id);
        n.addProperty("actionId", g.actionId);
        n.addProperty("fromUid", g.actionColor == 0 ? 0 : g.userId(g.actionColor));
        return n;
    }

    /** A request (requestType 0) or an answer (1) from the colour. */
    private void operation(Game g, int color, JsonObject d) {
        int type = d.get("operationType").getAsInt();
        boolean request = d.get("requestType").getAsInt() == 0;
        int other = GoBoard.other(color);
        if (request && type == RESIGN) {
            end(g, other == GoBoard.BLACK ? 1 : 2, "resign");
            return;
        }
        if (request && type == FORCE_COUNT) {
            g.actionId = nextActionId++;
            g.actionType = FORCE_COUNT;
            g.actionColor = color;
            g.forceCounting = true;
            sendCount(g, true);
            return;
        }
        if (request) {
            if (type == DRAW) {
                g.draws[color]--;
            } else if (type == REGRET) {
                g.retracts[color]--;
            }
            g.actionId = nextActionId++;
            g.actionType = type;
            g.actionColor = color;
            if (g.isStandIn(other)) {
                String key = type == REGRET ? "regret" : type == COUNT ? "count" : "draw";
                answer(g, other, type, answers.getOrDefault(key, false));
            } else {
                sendTo(g, other, OPERATE_TYPE_NOTIFICATION, operate(g, 0, type, true));
            }
            return;
        }
        boolean accept = d.has("accept") && d.get("accept").getAsBoolean();
        if (type == COUNT_RESULT || type == FORCE_COUNT) {
            countAnswer(g, color, accept);
        } else {
            answer(g, color, type, accept);
        }
    }

    /** The colour answers the open request of the other. */
    private void answer(Game g, int color, int type, boolean accept) {
        int asker = GoBoard.other(color);
        if (!accept) {
            sendTo(g, asker, OPERATE_TYPE_NOTIFICATION, operate(g, 1, type, false));
            return;
        }
        if (type == DRAW) {
            end(g, 3, "draw");
        } else if (type == REGRET) {
            // asked on the asker's turn: the other's last move and the asker's go, two moves, as the app steps back
            g.board.undo(2);
            g.color = asker;
            g.turnStart = System.currentTimeMillis();
            JsonObject regret = new JsonObject();
            regret.addProperty("blackCapture", g.board.captures(GoBoard.BLACK));
            regret.addProperty("writeCapture", g.board.captures(GoBoard.WHITE));
            regret.addProperty("gameId", g.id);
            regret.addProperty("retractUid", g.userId(asker));
            regret.addProperty("sgf", g.board.sgf(g.komi()));
            regret.addProperty("zobristHash", g.board.hash());
            sendTo(g, GoBoard.BLACK, REGRET_NOTIFICATION, regret);
            sendTo(g, GoBoard.WHITE, REGRET_NOTIFICATION, regret);
        } else if (type == COUNT) {
            g.forceCounting = false;
            sendCount(g, false);
        }
    }

    /** Counts the board (area, the game's komi) and sends the result to both sides. */
    private void sendCount(Game g, boolean forced) {
        float[] owner = g.board.ownership();
        double black = GoBoard.count(owner, GoBoard.BLACK);
        double white = GoBoard.count(owner, GoBoard.WHITE) + Double.parseDouble(g.komi());
        double margin = Math.abs(black - white) / 2;
        g.gnuResult = black == white ? "0" : (black > white ? "B" : "W") + trim(margin);
        JsonObject result = new JsonObject();
        result.addProperty("gnuResult", g.gnuResult);
        result.addProperty("gameId", g.id);
        result.add("analysis", floats(owner));
        result.addProperty("actionId", g.actionId);
        result.addProperty("isForceCounting", forced);
        s.log("game " + g.id + " counted: " + g.gnuResult);
        for (int c = 1; c <= 2; c++) {
            if (g.isStandIn(c)) {
                // the stand-in decides on the count at once
                if (!answers.getOrDefault("countResult", true)) {
                    sendTo(g, GoBoard.other(c), OPERATE_TYPE_NOTIFICATION, operate(g, 1, COUNT_RESULT, false));
                    g.actionType = 0;
                    return;
                }
            }
        }
        g.actionType = forced ? FORCE_COUNT : COUNT_RESULT;
        sendTo(g, GoBoard.BLACK, OPERATE_DIANMU_RESULT, result);
        sendTo(g, GoBoard.WHITE, OPERATE_DIANMU_RESULT, result);
    }

    private void countAnswer(Game g, int color, boolean accept) {
        if (g.actionType != COUNT_RESULT && g.actionType != FORCE_COUNT) {
            return;
        }
        if (!accept) {
            g.actionType = 0;
            sendTo(g, GoBoard.other(color), OPERATE_TYPE_NOTIFICATION, operate(g, 1, COUNT_RESULT, false));
            return;
        }
        char winner = g.gnuResult.charAt(0);
        end(g, winner == 'B' ? 1 : winner == 'W' ? 2 : 3, "counting " + g.gnuResult);
    }

    private static String trim(double v) {
        return v == Math.floor(v) ? String.valueOf((int) v) : String.valueOf(v);
    }

    private static JsonArray floats(float[] values) {
        JsonArray a = new JsonArray();
        for (float v : values) {
            a.add(v);
        }
        return a;
    }

    private void say(Game g, int color, String text, int category, String pic) {
        long time = Math.max(System.currentTimeMillis(), lastMessageTime + 1);
        lastMessageTime = time;
        JsonObject m = new JsonObject();
        m.addProperty("msgId", "c" + time);
        m.addProperty("fromUid", g.userId(color));
        m.addProperty("type", color == GoBoard.BLACK ? "0" : "1");
        m.addProperty("time", time);
        m.addProperty("content", text);
        m.addProperty("nickName", name(g.player(color)));
        m.addProperty("chatMessagePic", pic);
        m.addProperty("chatMessageCategory", category);
        g.messages.add(m);
        JsonArray list = new JsonArray();
        list.add(m);
        JsonObject result = new JsonObject();
        result.addProperty("gameId", g.id);
        result.add("messages", list);
        sendTo(g, color, RECEIVE_MESSAGE, result);
        if (g.blocked[GoBoard.other(color)] == 0) {
            sendTo(g, GoBoard.other(color), RECEIVE_MESSAGE, result);
        }
        // the stand-in answers a chat message with the seed's reply
        if (!g.isStandIn(color) && g.isStandIn(GoBoard.other(color)) && g.blocked[color] == 0) {
            say(g, GoBoard.other(color), seed.get("standInReply").getAsString(), 0, "");
        }
    }

    private void sendOnlineStatus(Game g, int changed, boolean back) {
        JsonObject status = new JsonObject();
        status.addProperty("gameId", g.id);
        status.addProperty("whiteOffline", g.offlineLeft[GoBoard.WHITE]);
        status.addProperty("blackOffline", g.offlineLeft[GoBoard.BLACK]);
        status.addProperty("whiteOnline", !g.offline[GoBoard.WHITE]);
        status.addProperty("blackOnline", !g.offline[GoBoard.BLACK]);
        status.addProperty("whiteOfflineModify", back && changed == GoBoard.WHITE);
        status.addProperty("blackOfflineModify", back && changed == GoBoard.BLACK);
        status.addProperty("currentPlayer", GoBoard.letter(g.color));
        sendTo(g, GoBoard.BLACK, USER_ONLINE_STATUS, status);
        sendTo(g, GoBoard.WHITE, USER_ONLINE_STATUS, status);
    }

    private void sendTo(Game g, int color, int opCode, JsonElement result) {
        if (!g.isStandIn(color)) {
            s.push(g.userId(color), opCode, result);
        }
    }

    /** The GameInitBean for the user of the colour (0 for someone else). */
    private JsonObject init(Game g, int color) {
        tick(g);
        JsonObject init = new JsonObject();
        init.addProperty("currentPlayer", GoBoard.letter(g.color));
        init.addProperty("userColor", GoBoard.letter(color == 0 ? GoBoard.BLACK : color));
        init.addProperty("gameId", g.id);
        init.addProperty("ruleName", "");
        init.addProperty("blockType", color == 0 ? 0 : g.blocked[color]);
        init.addProperty("type", g.gameType);
        init.addProperty("status", g.status);
        init.addProperty("gameStatus", g.finished() ? 2 : 1);
        init.addProperty("resume", g.started ? 1 : 0);
        init.addProperty("sgf", g.board.sgf(g.komi()));
        init.addProperty("zobristHash", g.board.hash());
        JsonObject setting = new JsonObject();
        for (String key : new String[]{"size", "komi", "rule", "config", "type", "isAi", "tieNotifyStep", "tieStepCount",
                "scoreMinStep", "forceScoreMinStep", "victoryEatNum", "allowSituationAnalysisStep"}) {
            setting.add(key, g.rules.get(key));
        }
        init.add("gameSetting", setting);
        init.add("blackPlayer", playInfo(g, GoBoard.BLACK));
        init.add("whitePlayer", playInfo(g, GoBoard.WHITE));
        JsonArray messages = new JsonArray();
        for (JsonElement m : g.messages) {
            int from = m.getAsJsonObject().get("fromUid").getAsInt();
            if (color == 0 || g.blocked[color] == 0 || from == g.userId(color)) {
                messages.add(m);
            }
        }
        init.add("messages", messages);
        init.add("gameResult", manual(g, color));
        JsonObject review = new JsonObject();
        review.addProperty("brush", false);
        review.addProperty("step", 0);
        review.addProperty("currentStep", 0);
        review.addProperty("lines", "");
        review.addProperty("userBranch", false);
        review.addProperty("branch", "");
        review.addProperty("userVoice", false);
        review.addProperty("studentControl", false);
        init.add("reviewRecordResp", review);
        return init;
    }

    private JsonObject playInfo(Game g, int color) {
        JsonObject user = g.player(color);
        JsonObject p = new JsonObject();
        p.addProperty("name", name(user));
        p.addProperty("userId", g.userId(color));
        p.addProperty("captures", g.board.captures(color));
        p.addProperty("draw", g.draws[color]);
        p.addProperty("retract", g.retracts[color]);
        p.addProperty("analysis", g.analyses[color]);
        p.addProperty("levelDesc", str(user, "goPlayLevel"));
        p.addProperty("isMaster", false);
        p.addProperty("forceCountingSwitch", g.board.passesInARow() >= 3);
        p.add("timer", timer(g, color));
        // the decorations a user has; the app skips the ones left out
        for (String key : new String[]{"topSign", "specialNameBackImg", "joinFlashImg", "iconFrameImg", "specialNameColor", "icon"}) {
            if (!str(user, key).isEmpty()) {
                p.addProperty(key, str(user, key));
            }
        }
        return p;
    }

    /** The game as a record (ManualBean): for the finished view and for other routes' record lists. */
    public JsonObject manual(Game g, int color) {
        JsonObject m = new JsonObject();
        m.addProperty("gameId", g.id);
        m.addProperty("blackUid", g.userId(GoBoard.BLACK));
        m.addProperty("whiteUid", g.userId(GoBoard.WHITE));
        m.addProperty("blackIcon", str(g.black, "icon"));
        m.addProperty("whiteIcon", str(g.white, "icon"));
        m.addProperty("result", resultText(g));
        m.addProperty("gameTimeStr", "");
        m.addProperty("blackNickname", name(g.black));
        m.addProperty("whiteNickname", name(g.white));
        m.addProperty("blackLevelName", str(g.black, "goPlayLevel"));
        m.addProperty("whiteLevelName", str(g.white, "goPlayLevel"));
        int mine = color == 0 ? GoBoard.BLACK : color;
        m.addProperty("userGameResult", !g.finished() || g.result == 0 ? 0 : g.result == 3 ? 3 : g.result == mine ? 1 : 2);
        m.addProperty("gameType", g.gameType);
        m.addProperty("greatWinType", "");
        m.addProperty("existReviewRecord", false);
        m.addProperty("reviewRecordId", "");
        m.addProperty("reviewRecordIsNew", false);
        m.addProperty("whiteIsMaster", false);
        m.addProperty("blackIsMaster", false);
        m.addProperty("reviewStatus", "");
        m.addProperty("ruleName", "");
        m.addProperty("ruleDesc", g.gameType == 1 ? "黑贴" + g.komi() + "目" : "吃" + g.rules.get("victoryEatNum").getAsInt() + "子胜");
        m.addProperty("sgf", g.board.sgf(g.komi()));
        return m;
    }

    /** "黑胜", "白胜3.5子", "和棋", "无效"... as a record shows it. */
    public static String resultText(Game g) {
        if (!g.finished()) {
            return "";
        }
        switch (g.result) {
            case 0:
                return "无效";
            case 3:
                return "和棋";
            default:
                String side = g.result == 1 ? "黑" : "白";
                if (g.resigned) {
                    return side + "中盘胜";
                }
                return g.gnuResult.isEmpty() ? side + "胜" : side + "胜" + g.gnuResult.substring(1) + "子";
        }
    }

    // ---- the end ----

    /** Ends the game: 0 void, 1 black, 2 white, 3 draw; a resignation within 10 moves is void. */
    public void end(Game g, int result, String how) {
        synchronized (s) {
            if (g.finished()) {
                return;
            }
            tick(g);
            g.resigned = how.equals("resign");
            if (g.resigned && g.board.stoneMoves() < 10) {
                result = 0;
            }
            g.status = 7;
            g.result = result;
            g.endedAt = System.currentTimeMillis();
            s.log("game " + g.id + " ends (" + how + "): " + result);
            for (int c = 1; c <= 2; c++) {
                if (g.onEnd == null && !g.isStandIn(c)) {
                    JsonObject end = new JsonObject();
                    end.addProperty("result", result);
                    end.addProperty("isTeacherDecision", false);
                    end.addProperty("matchType", g.matchType);
                    end.add("settle", settle(g, c, result));
                    end.add("missions", MissionRoutes.of(s).movedOn(g.player(c), g.endedAt));
                    sendTo(g, c, GAME_END, end);
                }
            }
            if (g.onEnd != null) {
                g.onEnd.accept(g, result);
            }
        }
    }

    private int maxStars() {
        return seed.get("maxStars").getAsInt();
    }

    private static int stars(JsonObject user) {
        return user.has("starCount") ? user.get("starCount").getAsInt() : 0;
    }

    /**
     * The plain star rule: a win adds a star, a loss takes one (none below 0), a draw or a void game keeps them; a
     * star past the level's most goes up a level with no stars. Applied to the user, and returned as SettleBean.
     */
    private JsonObject settle(Game g, int color, int result) {
        JsonObject user = g.player(color);
        int change = result == 0 || result == 3 ? 0 : result == color ? 1 : -1;
        int before = stars(user);
        String beforeLevel = str(user, "goPlayLevelCode");
        int after = Math.max(0, before + change);
        int levelChange = 0;
        JsonArray levels = seed.getAsJsonArray("levels");
        if (after > maxStars()) {
            for (int i = 0; i < levels.size() - 1; i++) {
                if (levels.get(i).getAsJsonObject().get("code").getAsString().equals(beforeLevel)) {
                    JsonObject next = levels.get(i + 1).getAsJsonObject();
                    user.addProperty("goPlayLevelCode", next.get("code").getAsString());
                    user.addProperty("goPlayLevel", next.get("name").getAsString());
                    levelChange = 1;
                    break;
                }
            }
            after = levelChange == 1 ? 0 : maxStars();
        }
        user.addProperty("starCount", after);
        int wins = user.has("currentNetVictoryCount") ? user.get("currentNetVictoryCount").getAsInt() : 0;
        user.addProperty("currentNetVictoryCount", wins + change);
        JsonObject settle = new JsonObject();
        settle.addProperty("userId", g.userId(color));
        settle.addProperty("beforeLevel", beforeLevel);
        settle.addProperty("afterLevel", str(user, "goPlayLevelCode"));
        settle.addProperty("beforeNetVictoryCount", wins);
        settle.addProperty("beforeLevelNetVictoryCount", wins);
        settle.addProperty("afterLevelNetVictoryCount", levelChange == 1 ? 0 : wins + change);
        settle.addProperty("afterNetVictoryCount", wins + change);
        settle.addProperty("change", change);
        settle.addProperty("levelChange", levelChange);
        settle.addProperty("beforeStarCount", before);
        settle.addProperty("beforeFirstLevelMaxStarCount", maxStars());
        settle.addProperty("afterStarCount", after);
        settle.addProperty("afterFirstLevelMaxStarCount", maxStars());
        settle.addProperty("gameFailProtect", false);
        settle.addProperty("propsType", 0);
        g.settle.add(String.valueOf(color), settle);
        return settle;
    }

    static String name(JsonObject user) {
        return str(user, "nickName");
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}

