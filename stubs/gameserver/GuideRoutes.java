/*
 * Builds guide rooms, their queues and games once from the server's seed data at registration,
 * then hangs HTTP routes and socket handlers on the server. The INIT_GAME, LEAVE_GAME and
 * GUIDE_GAME_OPERATE handlers wrap whatever handler was registered for that code before register
 * ran, and hand it every game this map lacks. Each public method except of locks the server object
 * and pushes socket messages to a game's players and watchers. A position is rebuilt by replaying
 * the game's move strings on a fresh GoBoard. A user's own game lives in PlayRoutes, and its end
 * comes back through onEnd.
 */
package gameserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import im.zego.zegoexpress.ZegoCloud;

/**
 * The stand-in game server's guide rooms (指导棋), not rebuilt: the rooms of seed.json's "guide" key, each with a
 * stand-in teacher, a queue and games, some between stand-in players that go on for spectators (their moves are
 * checked with the server's board, GoBoard). It answers the room list, the pre-check, joining,
 * the queue, leaving, the room's game list, INIT_GAME for the room's games, the position estimate from an sgf and
 * the voice room's token (given to the ZEGO stand-in's cloud). The teacher acts through public methods (for tests
 * and a person at the console): start a game with the head of the queue, move, end it, review it, send review
 * commands and notices, close the room. The user's own guide game is the play routes' game.
 */
public final class GuideRoutes {
    static final int INIT_GAME = 11;
    static final int TIME_SYNC = 13;
    static final int DROP_CHESS_RECEIVE = 24;
    static final int LEAVE_GUIDE_ROOM = 47;
    static final int GUIDE_GAME_START = 53;
    static final int JOIN_GUIDE_ROOM = 56;
    static final int GUIDE_GAME_END = 58;
    static final int GUIDE_GAME_OPERATE = 59;
    static final int GAME_REVIEW = 61;
    static final int REVIEW_FINISH = 63;
    static final int ROOM_CLOSE = 65;
    static final int TOP_NOTIFICATION = 66;
    static final int LEAVE_GAME = 79;
    static final long ZEGO_APP_ID = 1000001L;
    private static final String GUIDANCE = "/api/renren/game/v3/user/game/guidance";
    private static final String LETTERS = "-abcdefghijklmnopqrstuvwxyz";
    /** A plain 4x4 placeholder avatar (PNG). */
    private static final String AVATAR = "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nGM40OAARwzEcQB4UhgBHsQGwAAAAABJRU5ErkJggg==";
    private static final Map<GameServer, GuideRoutes> ALL = new WeakHashMap<>();

    private final GameServer s;
    private final Map<Integer, JsonObject> players = new LinkedHashMap<>();
    private final Map<Integer, Room> rooms = new LinkedHashMap<>();
    private final Map<Integer, Game> games = new LinkedHashMap<>();
    /** Guide sessions left, by user id, and the users who may buy more (isContinueUser). */
    private final Map<Integer, Integer> sessions = new LinkedHashMap<>();
    private final Set<Integer> continueUsers = new LinkedHashSet<>();
    private int nextGameId = 90001;

    final class Room {
        int roomId;
        JsonObject seed;
        int teacher;
        boolean closed;
        final List<Integer> queue = new ArrayList<>();
        final Set<Integer> members = new LinkedHashSet<>();
        final List<Integer> games = new ArrayList<>();
    }

    /** A game of a guide room: moves as "Bcr" (colour, column letter, row letter), status 1 playing, 2 over, 3 review. */
    final class Game {
        int gameId;
        int roomId;
        int black;
        int white;
        int size;
        String komi;
        final List<String> moves = new ArrayList<>();
        final List<String> script = new ArrayList<>();
        int status = 1;
        String result = "";
        /** 1 black won, 2 white won, 3 draw. */
        int winner;
        final int[] secondsUsed = new int[2];
        long turnStarted = System.currentTimeMillis();
        JsonObject review;
        final Set<Integer> watchers = new LinkedHashSet<>();
        /** The play routes' game (the user's own), which the teacher reviews here. */
        boolean own;
    }

    private GuideRoutes(GameServer s) {
        this.s = s;
    }

    /** The guide rooms of the server. */
    public static synchronized GuideRoutes of(GameServer s) {
        return ALL.get(s);
    }

    static void register(GameServer s) {
        GuideRoutes g = new GuideRoutes(s);
        synchronized (GuideRoutes.class) {
            ALL.put(s, g);
        }
        ZegoCloud.reset();
        g.load();
        g.routes();
    }

    private void load() {
        JsonObject guide = s.data().getAsJsonObject("guide");
        for (JsonElement p : guide.getAsJsonArray("players")) {
            players.put(p.getAsJsonObject().get("userId").getAsInt(), p.getAsJsonObject());
        }
        for (Map.Entry<String, JsonElement> e : guide.getAsJsonObject("sessions").entrySet()) {
            JsonObject user = s.userByPhone(e.getKey());
            if (user != null) {
                sessions.put(user.get("userId").getAsInt(), e.getValue().getAsInt());
            }
        }
        for (JsonElement phone : guide.getAsJsonArray("continueUsers")) {
            JsonObject user = s.userByPhone(phone.getAsString());
            if (user != null) {
                continueUsers.add(user.get("userId").getAsInt());
            }
        }
        for (JsonElement r : guide.getAsJsonArray("rooms")) {
            JsonObject seed = r.getAsJsonObject();
            Room room = new Room();
            room.roomId = seed.get("roomId").getAsInt();
            room.seed = seed;
            room.teacher = seed.get("teacher").getAsInt();
            for (JsonElement q : seed.getAsJsonArray("queue")) {
                room.queue.add(q.getAsInt());
            }
            rooms.put(room.roomId, room);
            for (JsonElement gs : seed.getAsJsonArray("games")) {
                JsonObject gseed = gs.getAsJsonObject();
                Game game = new Game();
                game.gameId = gseed.get("gameId").getAsInt();
                game.roomId = room.roomId;
                game.black = gseed.get("black").getAsInt();
                game.white = gseed.get("white").getAsInt();
                game.size = gseed.get("size").getAsInt();
                game.komi = gseed.get("komi").getAsString();
                games.put(game.gameId, game);
                room.games.add(game.gameId);
                for (JsonElement m : gseed.getAsJsonArray("moves")) {
                    place(game, toMove(game), m.getAsString());
                }
                for (JsonElement m : gseed.getAsJsonArray("next")) {
                    game.script.add(m.getAsString());
                }
            }
        }
    }

    private void routes() {
        s.route(GUIDANCE + "/roomList/MYSELF", r -> {
            int userId = r.user().get("userId").getAsInt();
            JsonArray list = new JsonArray();
            for (Room room : rooms.values()) {
                if (room.closed) {
                    continue;
                }
                JsonObject teacher = players.get(room.teacher);
                JsonObject item = new JsonObject();
                item.addProperty("roomId", room.roomId);
                item.addProperty("icon", teacher.get("icon").getAsString());
                item.addProperty("nickname", teacher.get("nickname").getAsString());
                item.addProperty("roomName", room.seed.get("roomName").getAsString());
                item.addProperty("hasGuidanceCount", sessions.getOrDefault(userId, 0) > 0);
                item.addProperty("sort", room.seed.get("sort").getAsInt());
                item.addProperty("createTime", room.seed.get("createTime").getAsString());
                list.add(item);
            }
            return list;
        });

        s.route("/api/game/guidance/checkBeforeJoinGuidanceRoom/MYSELF", r -> {
            r.user();
            room(r.param("roomId"));
            return new JsonObject();
        });

        s.route(GUIDANCE + "/waitQueueRank/1", r -> {
            int userId = r.user().get("userId").getAsInt();
            Room room = room(r.param("roomId"));
            if (room.members.contains(userId)) {
                queue(room, userId);
            }
            return queueStatus(room, userId);
        });

        s.route(GUIDANCE + "/roomGameList/MYSELF", r -> {
            r.user();
            Room room = room(r.param("roomId"));
            JsonArray list = new JsonArray();
            for (int status : new int[]{1, 3, 2}) {
                for (int gameId : room.games) {
                    Game game = games.get(gameId);
                    if (game.status == status) {
                        list.add(listItem(game));
                    }
                }
            }
            return list;
        });

        s.route("/api/renren/game/v3/user/game/zego/getZegoToken/1", r -> {
            int userId = r.user().get("userId").getAsInt();
            int roomId = intParam(r.param("roomId"));
            int gameId = intParam(r.param("gameId"));
            Game game = games.get(gameId);
            // outside a guide room (roomId -1) the app asks for the watched game's own voice room: its guide room's, else its own
            if (game == null ? roomId != -1 || PlayRoutes.of(s).game(gameId) == null : roomId != -1 && roomId != game.roomId) {
                throw new GameServer.Refusal(1301, "语音房间不存在");
            }
            String zegoRoom = game == null ? "game-" + gameId : "guide-" + game.roomId + "-" + gameId;
            String token = UUID.randomUUID().toString().replace("-", "");
            ZegoCloud.issueToken(token, String.valueOf(userId), zegoRoom);
            JsonObject zego = new JsonObject();
            zego.addProperty("appId", ZEGO_APP_ID);
            zego.addProperty("roomId", zegoRoom);
            zego.addProperty("server", "wss://zego.stand-in");
            zego.addProperty("token", token);
            return zego;
        });

        s.route("/api/game/situationAnalysis", r -> situation(r.param("sgf")));

        s.onSocket(JOIN_GUIDE_ROOM, (c, data) -> {
            Room room = rooms.get(data.has("roomId") ? data.get("roomId").getAsInt() : -1);
            if (room == null || room.closed || c.user == null) {
                s.log("guide room " + data.get("roomId") + ": not joined (no such room open)");
                return null;
            }
            return join(room, c.user.get("userId").getAsInt());
        });

        s.onSocket(LEAVE_GUIDE_ROOM, (c, data) -> {
            Room room = rooms.get(data.has("roomId") ? data.get("roomId").getAsInt() : -1);
            if (room != null && c.user != null) {
                Integer userId = c.user.get("userId").getAsInt();
                room.queue.remove(userId);
                room.members.remove(userId);
                s.log("guide room " + room.roomId + ": user " + userId + " left");
            }
            return JsonNull.INSTANCE;
        });

        GameServer.SocketHandler before = s.socketHandler(INIT_GAME);
        s.onSocket(INIT_GAME, (c, data) -> {
            Game game = games.get(data.has("gameId") ? data.get("gameId").getAsInt() : -1);
            if (game == null || c.user == null) {
                return before == null ? null : before.answer(c, data);
            }
            int userId = c.user.get("userId").getAsInt();
            game.watchers.add(userId);
            if (game.own) {
                // the play routes answer their game, but in review (their games know none) it is answered here
                return game.status == 3 ? reviewInit(game, userId) : before == null ? null : before.answer(c, data);
            }
            return init(game, userId);
        });

        GameServer.SocketHandler leaveBefore = s.socketHandler(LEAVE_GAME);
        s.onSocket(LEAVE_GAME, (c, data) -> {
            Game game = games.get(data.has("gameId") ? data.get("gameId").getAsInt() : -1);
            if (game != null && c.user != null) {
                game.watchers.remove(c.user.get("userId").getAsInt());
                if (!game.own) {
                    return null;
                }
            }
            return leaveBefore == null ? null : leaveBefore.answer(c, data);
        });

        GameServer.SocketHandler operateBefore = s.socketHandler(GUIDE_GAME_OPERATE);
        s.onSocket(GUIDE_GAME_OPERATE, (c, data) -> {
            Game game = games.get(data.has("gameId") ? data.get("gameId").getAsInt() : -1);
            if (game == null || c.user == null) {
                return operateBefore == null ? null : operateBefore.answer(c, data);
            }
            studentOperate(game, c.user.get("userId").getAsInt(), data.get("cmd").getAsString(),
                    JsonParser.parseString(data.get("operationRecord").getAsString()).getAsJsonObject());
            return null;
        });
    }

    private static int intParam(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private Room room(String roomId) {
        Room room = rooms.get(intParam(roomId));
        if (room == null) {
            throw new GameServer.Refusal(1302, "房间不存在");
        }
        if (room.closed) {
            throw new GameServer.Refusal(1303, "老师已关闭房间，请稍后再来");
        }
        return room;
    }

    /** The open guide room the user is in or has a game in that is not over (playing or in review), else 0. */
    int roomOf(int userId) {
        for (Room room : rooms.values()) {
            if (!room.closed && (room.members.contains(userId) || currentGame(room, userId) != null)) {
                return room.roomId;
            }
        }
        return 0;
    }

    // ---- the room: join, queue ----

    private JsonObject join(Room room, int userId) {
        room.members.add(userId);
        queue(room, userId);
        s.log("guide room " + room.roomId + ": user " + userId + " joined, queue " + room.queue);
        JsonObject status = queueStatus(room, userId);
        JsonObject join = new JsonObject();
        join.addProperty("isMaster", false);
        join.addProperty("isContinueUser", continueUsers.contains(userId));
        join.addProperty("roomId", room.roomId);
        join.add("queuePosition", status.get("queuePosition"));
        join.add("queueStatus", status.get("queueStatus"));
        Game own = currentGame(room, userId);
        join.addProperty("currentGameId", own == null ? 0 : own.gameId);
        join.addProperty("gameStatus", own == null ? 0 : own.status);
        JsonArray records = new JsonArray();
        for (int gameId : room.games) {
            Game game = games.get(gameId);
            if (game.status == 1) {
                records.add(listItem(game));
            }
        }
        join.add("gameRecords", records);
        return join;
    }

    /** Queues a member who has sessions left and no game in the room going on (on joining, and on each queue answer). */
    private void queue(Room room, int userId) {
        if (!room.queue.contains(userId) && sessions.getOrDefault(userId, 0) > 0 && currentGame(room, userId) == null) {
            room.queue.add(userId);
        }
    }

    /** The user's game in the room that is not over (playing or in review), or null. */
    private Game currentGame(Room room, int userId) {
        for (int gameId : room.games) {
            Game game = games.get(gameId);
            if ((game.black == userId || game.white == userId) && game.status != 2) {
                return game;
            }
        }
        return null;
    }

    private JsonObject queueStatus(Room room, int userId) {
        int position = room.queue.indexOf(userId) + 1;
        JsonObject status = new JsonObject();
        status.addProperty("queuePosition", position);
        // 2 queued, 1 playing with the teacher, 0 neither
        status.addProperty("queueStatus", position > 0 ? 2 : currentGame(room, userId) != null ? 1 : 0);
        status.addProperty("isContinueUser", continueUsers.contains(userId));
        return status;
    }

    private JsonObject listItem(Game game) {
        JsonObject item = new JsonObject();
        item.addProperty("roomId", game.roomId);
        item.addProperty("gameId", game.gameId);
        // the list's labels: 0 playing, 2 in review, 1 over
        item.addProperty("status", game.status == 1 ? 0 : game.status == 3 ? 2 : 1);
        item.addProperty("blackIcon", player(game.black).get("icon").getAsString());
        item.addProperty("whiteIcon", player(game.white).get("icon").getAsString());
        item.addProperty("blackNickname", player(game.black).get("nickname").getAsString());
        item.addProperty("whiteNickname", player(game.white).get("nickname").getAsString());
        item.addProperty("queuesortStatus", 0);
        return item;
    }

    /** The open rooms as the play center's hall lists them (source 2, entered through the pre-check): the teacher's, playing or waiting. */
    JsonArray hallRooms() {
        JsonArray list = new JsonArray();
        for (Room room : rooms.values()) {
            if (room.closed) {
                continue;
            }
            boolean playing = false;
            for (int gameId : room.games) {
                playing |= games.get(gameId).status == 1;
            }
            JsonObject teacher = players.get(room.teacher);
            JsonObject item = new JsonObject();
            item.add("roomName", room.seed.get("roomName"));
            item.addProperty("guidanceRoomId", room.roomId);
            item.addProperty("gameId", 0);
            item.addProperty("source", 2);
            item.addProperty("sourceStr", "指导棋");
            item.add("levelName", teacher.get("levelDesc"));
            item.add("goPlayLevelCode", teacher.get("levelDesc"));
            item.addProperty("roomStatusStr", "进入");
            item.addProperty("hallGameStatusStr", playing ? "对局中" : "等待中");
            item.addProperty("roomStatus", 0);
            item.addProperty("hallGameStatus", playing ? 1 : 0);
            JsonObject black = new JsonObject();
            black.add("name", teacher.get("nickname"));
            black.add("userId", teacher.get("userId"));
            black.add("icon", teacher.get("icon"));
            item.add("blackPlayer", black);
            JsonObject white = new JsonObject();
            white.addProperty("name", "");
            white.addProperty("userId", 0);
            white.addProperty("icon", "");
            item.add("whitePlayer", white);
            list.add(item);
        }
        return list;
    }

    /** A stand-in player, or a user of the server, as {userId, nickname, icon, levelDesc}. */
    private JsonObject player(int userId) {
        JsonObject p = players.get(userId);
        if (p != null) {
            return p;
        }
        JsonObject user = userById(userId);
        JsonObject q = new JsonObject();
        q.addProperty("userId", userId);
        q.addProperty("nickname", user.get("nickName").getAsString());
        q.addProperty("icon", user.get("icon").getAsString());
        q.addProperty("levelDesc", user.get("goPlayLevel").getAsString());
        return q;
    }

    // ---- the games between stand-in players ----

    private String sgf(Game game) {
        StringBuilder sgf = new StringBuilder("(;GM[1]SZ[" + game.size + "]KM[" + game.komi + "]");
        for (String move : game.moves) {
            sgf.append(';').append(move.charAt(0)).append('[').append(move, 1, 3).append(']');
        }
        return sgf.append(')').toString();
    }

    private String toMove(Game game) {
        return game.moves.size() % 2 == 0 ? "B" : "W";
    }

    /** A board with the moves ("Bcr": colour, column and row letters) played on it. */
    private static GoBoard board(int size, List<String> moves) {
        GoBoard board = new GoBoard(size);
        for (String move : moves) {
            board.play(move.charAt(0) == 'B' ? GoBoard.BLACK : GoBoard.WHITE, LETTERS.indexOf(move.charAt(1)), LETTERS.indexOf(move.charAt(2)));
        }
        return board;
    }

    /** Plays the stone if the rules allow it: on the board, on an empty point, not retaking a ko, not suicide. */
    private void place(Game game, String colour, String at) {
        if (!board(game.size, game.moves).legal("B".equals(colour) ? GoBoard.BLACK : GoBoard.WHITE,
                LETTERS.indexOf(at.charAt(0)), LETTERS.indexOf(at.charAt(1)))) {
            throw new IllegalArgumentException("not allowed by the rules: " + at);
        }
        game.moves.add(colour + at);
    }

    /** The stones each side has taken (black's, white's). */
    private static int[] captures(Game game) {
        GoBoard board = board(game.size, game.moves);
        return new int[]{board.captures(GoBoard.BLACK), board.captures(GoBoard.WHITE)};
    }

    private JsonObject timer(Game game, int side, boolean master) {
        JsonObject t = new JsonObject();
        int used = game.secondsUsed[side];
        if (game.status == 1 && (side == 0) == "B".equals(toMove(game))) {
            used += (int) ((System.currentTimeMillis() - game.turnStarted) / 1000);
        }
        t.addProperty("seconds", master ? 0 : used);
        t.addProperty("plentyTime", 600);
        t.addProperty("period", 0);
        t.addProperty("periodLength", 30);
        t.addProperty("periodCount", 3);
        t.addProperty("pause", false);
        return t;
    }

    private JsonObject playInfo(Game game, int side) {
        JsonObject p = player(side == 0 ? game.black : game.white);
        Room room = rooms.get(game.roomId);
        boolean master = p.get("userId").getAsInt() == room.teacher;
        JsonObject info = new JsonObject();
        info.add("name", p.get("nickname"));
        info.add("userId", p.get("userId"));
        info.addProperty("captures", captures(game)[side]);
        info.addProperty("draw", 0);
        info.addProperty("retract", 0);
        info.addProperty("analysis", 0);
        info.add("levelDesc", p.get("levelDesc"));
        info.addProperty("isMaster", master);
        info.addProperty("forceCountingSwitch", false);
        info.add("timer", timer(game, side, master));
        for (String key : new String[]{"topSign", "specialNameBackImg", "joinFlashImg", "iconFrameImg", "specialNameColor"}) {
            info.add(key, JsonNull.INSTANCE);
        }
        info.add("icon", p.get("icon"));
        return info;
    }

    private JsonObject init(Game game, int viewer) {
        JsonObject init = new JsonObject();
        init.addProperty("currentPlayer", toMove(game));
        init.addProperty("userColor", viewer == game.black ? "B" : viewer == game.white ? "W" : "");
        init.addProperty("gameId", game.gameId);
        init.addProperty("ruleName", "");
        init.addProperty("blockType", 0);
        init.addProperty("type", 3);
        init.addProperty("status", game.status == 1 ? 1 : 7);
        init.addProperty("gameStatus", game.status);
        init.addProperty("resume", 0);
        init.addProperty("sgf", sgf(game));
        init.addProperty("zobristHash", Integer.toHexString(sgf(game).hashCode()));
        JsonObject setting = new JsonObject();
        setting.addProperty("size", game.size);
        setting.addProperty("komi", game.komi);
        setting.addProperty("rule", "chinese");
        setting.addProperty("config", "");
        setting.addProperty("type", 1);
        setting.addProperty("isAi", 0);
        for (String key : new String[]{"tieNotifyStep", "tieStepCount", "scoreMinStep", "forceScoreMinStep", "victoryEatNum"}) {
            setting.addProperty(key, 0);
        }
        setting.addProperty("allowSituationAnalysisStep", 1);
        init.add("gameSetting", setting);
        init.add("blackPlayer", playInfo(game, 0));
        init.add("whitePlayer", playInfo(game, 1));
        init.add("messages", new JsonArray());
        JsonObject result = new JsonObject();
        result.addProperty("gameId", game.gameId);
        result.addProperty("blackUid", game.black);
        result.addProperty("whiteUid", game.white);
        result.addProperty("result", game.result);
        int mine = viewer == game.black ? 1 : viewer == game.white ? 2 : 0;
        result.addProperty("userGameResult", game.winner == 0 || mine == 0 ? 0 : game.winner == 3 ? 3 : game.winner == mine ? 1 : 2);
        init.add("gameResult", result);
        init.add("reviewRecordResp", game.review == null ? JsonNull.INSTANCE : game.review.deepCopy());
        init.add("moveTimeOutNotify", JsonNull.INSTANCE);
        return init;
    }

    private void toWatchers(Game game, int opCode, JsonElement result) {
        for (int userId : new ArrayList<>(game.watchers)) {
            s.push(userId, opCode, result);
        }
    }

    private Game game(int gameId) {
        Game game = games.get(gameId);
        if (game == null) {
            throw new IllegalArgumentException("no guide game " + gameId);
        }
        return game;
    }

    /** The next move of a game between stand-in players (from its script), sent to whoever watches it. */
    public void playNext(int gameId) {
        synchronized (s) {
            Game game = game(gameId);
            move(gameId, game.script.remove(0));
        }
    }

    /** A stand-in player of the game moves at the point (column and row letters, as in an sgf: "ee"). */
    public void move(int gameId, String at) {
        synchronized (s) {
            Game game = game(gameId);
            if (game.status != 1) {
                throw new IllegalStateException("game " + gameId + " is not being played");
            }
            String colour = toMove(game);
            int side = "B".equals(colour) ? 0 : 1;
            game.secondsUsed[side] += (int) ((System.currentTimeMillis() - game.turnStarted) / 1000);
            game.turnStarted = System.currentTimeMillis();
            place(game, colour, at);
            JsonObject drop = new JsonObject();
            drop.addProperty("color", colour);
            drop.addProperty("col", LETTERS.indexOf(at.charAt(0)));
            drop.addProperty("row", LETTERS.indexOf(at.charAt(1)));
            drop.addProperty("isPass", false);
            drop.addProperty("gameId", game.gameId);
            drop.addProperty("zobristHash", Integer.toHexString(sgf(game).hashCode()));
            drop.addProperty("currentPlayer", toMove(game));
            drop.addProperty("blackForceCountingSwitch", false);
            drop.addProperty("whiteForceCountingSwitch", false);
            s.log("guide game " + gameId + ": " + colour + " " + at);
            toWatchers(game, DROP_CHESS_RECEIVE, drop);
            JsonObject sync = new JsonObject();
            sync.add("blackTimer", timer(game, 0, player(game.black).get("userId").getAsInt() == rooms.get(game.roomId).teacher));
            sync.add("whiteTimer", timer(game, 1, player(game.white).get("userId").getAsInt() == rooms.get(game.roomId).teacher));
            sync.addProperty("gameId", game.gameId);
            toWatchers(game, TIME_SYNC, sync);
        }
    }

    // ---- the teacher ----

    /**
     * The teacher starts a game with the child at the head of the room's queue, who plays black. A stand-in child's
     * game is one of this room's (9x9); a user's is a game of the play routes (the teacher moves in it with their
     * standInPlays), which uses one of the user's sessions, and GUIDE_GAME_START goes to the user. Returns the game id.
     */
    public int startWithHeadOfQueue(int roomId) {
        synchronized (s) {
            Room room = rooms.get(roomId);
            int userId = room.queue.remove(0);
            Game game = new Game();
            game.roomId = roomId;
            game.black = userId;
            game.white = room.teacher;
            game.size = 9;
            game.komi = "3.75";
            if (players.containsKey(userId)) {
                game.gameId = nextGameId++;
            } else {
                sessions.put(userId, sessions.getOrDefault(userId, 0) - 1);
                JsonObject rules = new JsonObject();
                rules.addProperty("size", game.size);
                rules.addProperty("komi", game.komi);
                PlayRoutes.Game played = PlayRoutes.of(s).startGame(userById(userId), teacherUser(room), rules);
                played.guideRoomId = roomId;
                played.onEnd = (g, result) -> ownEnded(game, g, result);
                game.gameId = played.id;
                game.own = true;
            }
            games.put(game.gameId, game);
            room.games.add(game.gameId);
            s.log("guide room " + roomId + ": the teacher starts game " + game.gameId + " with " + userId);
            if (game.own) {
                JsonObject start = new JsonObject();
                start.addProperty("isMaster", false);
                start.addProperty("roomId", roomId);
                start.addProperty("gameId", game.gameId);
                start.addProperty("toUserId", userId);
                s.push(userId, GUIDE_GAME_START, start);
            }
            return game.gameId;
        }
    }

    private JsonObject userById(int userId) {
        JsonObject user = s.userById(userId);
        if (user == null) {
            throw new IllegalArgumentException("no user " + userId);
        }
        return user;
    }

    /** The room's teacher as a player of the play routes' game. */
    private JsonObject teacherUser(Room room) {
        JsonObject p = players.get(room.teacher);
        JsonObject user = new JsonObject();
        user.add("userId", p.get("userId"));
        user.add("nickName", p.get("nickname"));
        user.add("icon", p.get("icon"));
        user.add("goPlayLevel", p.get("levelDesc"));
        return user;
    }

    /** The user's game with the teacher has ended (the play routes' end): GUIDE_GAME_END goes to the user. */
    private void ownEnded(Game game, PlayRoutes.Game played, int result) {
        game.status = 2;
        game.winner = result;
        game.result = PlayRoutes.resultText(played);
        JsonObject end = new JsonObject();
        end.addProperty("result", result);
        end.addProperty("gameId", game.gameId);
        end.addProperty("roomId", game.roomId);
        end.addProperty("gameRE", game.result);
        end.add("settle", JsonNull.INSTANCE);
        end.addProperty("isSurrender", played.resigned);
        end.addProperty("isTeacherDecision", true);
        end.add("gameResult", PlayRoutes.of(s).manual(played, GoBoard.BLACK));
        s.log("guide game " + game.gameId + " ended: " + game.result);
        s.push(game.black, GUIDE_GAME_END, end);
    }

    /** The INIT_GAME answer for the user's own game in review: the play routes' game, the review's state. */
    private JsonObject reviewInit(Game game, int viewer) {
        PlayRoutes play = PlayRoutes.of(s);
        PlayRoutes.Game g = play.game(game.gameId);
        int mine = g.colorOf(viewer);
        JsonObject init = new JsonObject();
        init.addProperty("currentPlayer", GoBoard.letter(g.color));
        init.addProperty("userColor", GoBoard.letter(mine == 0 ? GoBoard.BLACK : mine));
        init.addProperty("gameId", g.id);
        init.addProperty("ruleName", "");
        init.addProperty("blockType", 0);
        init.addProperty("type", g.gameType);
        init.addProperty("status", g.status);
        init.addProperty("gameStatus", 3);
        init.addProperty("resume", 1);
        init.addProperty("sgf", g.board.sgf(g.komi()));
        init.addProperty("zobristHash", g.board.hash());
        JsonObject setting = new JsonObject();
        for (String key : new String[]{"size", "komi", "rule", "config", "type", "isAi", "tieNotifyStep", "tieStepCount",
                "scoreMinStep", "forceScoreMinStep", "victoryEatNum", "allowSituationAnalysisStep"}) {
            setting.add(key, g.rules.get(key));
        }
        init.add("gameSetting", setting);
        for (int color = GoBoard.BLACK; color <= GoBoard.WHITE; color++) {
            JsonObject user = g.player(color);
            JsonObject p = new JsonObject();
            p.add("name", user.get("nickName"));
            p.addProperty("userId", g.userId(color));
            p.addProperty("captures", g.board.captures(color));
            p.addProperty("draw", 0);
            p.addProperty("retract", 0);
            p.addProperty("analysis", 0);
            p.add("levelDesc", user.get("goPlayLevel"));
            p.addProperty("isMaster", g.userId(color) == rooms.get(game.roomId).teacher);
            p.addProperty("forceCountingSwitch", false);
            JsonObject timer = new JsonObject();
            timer.addProperty("seconds", 0);
            timer.add("plentyTime", g.rules.get("mainTime"));
            timer.addProperty("period", 0);
            timer.add("periodLength", g.rules.get("periodLength"));
            timer.add("periodCount", g.rules.get("periodCount"));
            timer.addProperty("pause", true);
            p.add("timer", timer);
            p.add("icon", user.get("icon"));
            init.add(color == GoBoard.BLACK ? "blackPlayer" : "whitePlayer", p);
        }
        init.add("messages", new JsonArray());
        init.add("gameResult", play.manual(g, mine));
        init.add("reviewRecordResp", game.review.deepCopy());
        init.add("moveTimeOutNotify", JsonNull.INSTANCE);
        return init;
    }

    /**
     * The teacher ends a game (winner 1 black, 2 white, 3 draw): the result goes to whoever watches it
     * (GUIDE_GAME_END); the user's own game ends as the play routes end it.
     */
    public void end(int gameId, int winner, String result) {
        synchronized (s) {
            Game game = game(gameId);
            if (game.own) {
                PlayRoutes.of(s).end(PlayRoutes.of(s).game(gameId), winner, "teacher");
                return;
            }
            game.status = 2;
            game.winner = winner;
            game.result = result;
            JsonObject end = new JsonObject();
            end.addProperty("result", winner);
            end.addProperty("gameId", gameId);
            end.addProperty("roomId", game.roomId);
            end.addProperty("gameRE", result);
            end.add("settle", JsonNull.INSTANCE);
            end.addProperty("isSurrender", false);
            end.addProperty("isTeacherDecision", true);
            end.add("gameResult", JsonNull.INSTANCE);
            s.log("guide game " + gameId + " ended: " + result);
            toWatchers(game, GUIDE_GAME_END, end);
        }
    }

    /** The teacher starts the review of an ended game (GAME_REVIEW to its players and watchers) and speaks in its voice room. */
    public void startReview(int gameId) {
        synchronized (s) {
            Game game = game(gameId);
            game.status = 3;
            game.review = new JsonObject();
            game.review.addProperty("brush", false);
            game.review.addProperty("step", 0);
            game.review.addProperty("currentStep", 0);
            game.review.addProperty("lines", "[]");
            game.review.addProperty("userBranch", false);
            game.review.add("value", JsonNull.INSTANCE);
            game.review.addProperty("branch", "[]");
            game.review.addProperty("userVoice", false);
            game.review.addProperty("studentControl", false);
            ZegoCloud.publish("guide-" + game.roomId + "-" + gameId, "teacher-" + rooms.get(game.roomId).teacher);
            JsonObject review = new JsonObject();
            review.addProperty("gameId", gameId);
            review.addProperty("toUserId", game.black == rooms.get(game.roomId).teacher ? game.white : game.black);
            review.addProperty("isMaster", false);
            review.addProperty("roomId", game.roomId);
            s.log("guide game " + gameId + ": review started");
            for (int userId : players(game)) {
                s.push(userId, GAME_REVIEW, review);
            }
        }
    }

    private Set<Integer> players(Game game) {
        Set<Integer> to = new LinkedHashSet<>(game.watchers);
        to.add(game.black);
        to.add(game.white);
        return to;
    }

    /**
     * The teacher's review command (goStep, goToStart, goToEnd, currentStep, toggleStudentControl, toggleUserVoice,
     * toggleUserBranch, toggleBrush, drawLine, clear, play) with its record's fields; the review's state keeps them
     * and GUIDE_GAME_OPERATE goes to the game's players and watchers.
     */
    public void operate(int gameId, String cmd, JsonObject record) {
        synchronized (s) {
            Game game = game(gameId);
            if (game.status != 3) {
                throw new IllegalStateException("game " + gameId + " is not in review");
            }
            apply(game, cmd, record);
            JsonObject op = new JsonObject();
            op.addProperty("roomId", game.roomId);
            op.addProperty("gameId", gameId);
            op.addProperty("cmd", cmd);
            op.addProperty("operationRecord", record.toString());
            s.log("guide game " + gameId + ": review " + cmd + " " + record);
            for (int userId : players(game)) {
                s.push(userId, GUIDE_GAME_OPERATE, op);
            }
        }
    }

    private void apply(Game game, String cmd, JsonObject record) {
        JsonObject review = game.review;
        switch (cmd) {
            case "goStep":
            case "goToStart":
            case "goToEnd":
            case "currentStep":
                if (record.has("currentStep")) {
                    review.add("currentStep", record.get("currentStep"));
                }
                break;
            case "toggleStudentControl":
                review.add("studentControl", record.get("studentControl"));
                break;
            case "toggleUserVoice":
                review.add("userVoice", record.get("userVoice"));
                break;
            case "toggleUserBranch":
                review.add("userBranch", record.get("userBranch"));
                if (!record.get("userBranch").getAsBoolean()) {
                    review.addProperty("branch", "[]");
                }
                break;
            case "toggleBrush":
                review.add("brush", record.get("brush"));
                break;
            case "drawLine":
                review.add("lines", record.get("lines"));
                break;
            case "clear":
                review.addProperty("lines", "[]");
                break;
            case "play":
                review.add("value", record.get("value"));
                JsonArray branch = JsonParser.parseString(review.get("branch").getAsString()).getAsJsonArray();
                branch.add(record.get("value"));
                review.addProperty("branch", branch.toString());
                break;
            default:
                throw new IllegalArgumentException("no review command " + cmd);
        }
    }

    /**
     * The student's own steps, branch toggle and try stones during a review: taken only while the teacher grants
     * control, and echoed to the room as the teacher's command would be.
     */
    private void studentOperate(Game game, int userId, String cmd, JsonObject record) {
        if (game.status != 3 || (game.black != userId && game.white != userId)) {
            s.log("guide game " + game.gameId + ": refused " + cmd + " from user " + userId);
            return;
        }
        if (!game.review.get("studentControl").getAsBoolean() && !"toggleUserBranch".equals(cmd)) {
            s.log("guide game " + game.gameId + ": no control for " + cmd + " from user " + userId);
            return;
        }
        try {
            operate(game.gameId, cmd, record);
        } catch (IllegalArgumentException | IllegalStateException e) {
            s.log("guide game " + game.gameId + ": refused " + cmd + ": " + e.getMessage());
        }
    }

    /** The teacher ends the review (REVIEW_FINISH); the voice room's stream goes. */
    public void finishReview(int gameId) {
        synchronized (s) {
            Game game = game(gameId);
            game.status = 2;
            ZegoCloud.unpublish("guide-" + game.roomId + "-" + gameId, "teacher-" + rooms.get(game.roomId).teacher);
            JsonObject finish = new JsonObject();
            finish.addProperty("gameId", gameId);
            finish.addProperty("toUserId", 0);
            finish.addProperty("isMaster", false);
            finish.addProperty("roomId", game.roomId);
            s.log("guide game " + gameId + ": review finished");
            for (int userId : players(game)) {
                s.push(userId, REVIEW_FINISH, finish);
            }
        }
    }

    /**
     * A notice at the top (TOP_NOTIFICATION) to the user, such as the next course won: with the user's name and a
     * plain placeholder avatar that the server serves for it.
     */
    public void topNotification(int userId, String content) {
        synchronized (s) {
            JsonObject user = player(userId);
            String avatar = s.publish("/guide/avatar/" + userId + ".png", Base64.getDecoder().decode(AVATAR));
            JsonObject note = new JsonObject();
            note.addProperty("userId", userId);
            note.add("nickName", user.get("nickname"));
            note.addProperty("headImg", avatar);
            note.addProperty("content", content);
            s.log("top notification to user " + userId + ": " + content);
            s.push(userId, TOP_NOTIFICATION, note);
        }
    }

    /** The teacher closes the room: ROOM_CLOSE to whoever is in it; it leaves the list and refuses to be joined. */
    public void closeRoom(int roomId) {
        synchronized (s) {
            Room room = rooms.get(roomId);
            room.closed = true;
            room.queue.clear();
            s.log("guide room " + roomId + " closed");
            for (int userId : room.members) {
                s.push(userId, ROOM_CLOSE, new JsonObject());
            }
            room.members.clear();
        }
    }

    /** The guide sessions the user (by phone) has left, as after buying or using them. */
    public void setSessions(String phone, int count) {
        synchronized (s) {
            sessions.put(s.userByPhone(phone).get("userId").getAsInt(), count);
        }
    }

    /** The user's place in the room's queue (0 if not queued). */
    public int queuePosition(int roomId, int userId) {
        synchronized (s) {
            return rooms.get(roomId).queue.indexOf(userId) + 1;
        }
    }

    /** The state of a game's review, as its players' apps restore it. */
    public JsonObject review(int gameId) {
        synchronized (s) {
            return game(gameId).review.deepCopy();
        }
    }

    // ---- the position estimate ----

    private static final Pattern MOVE = Pattern.compile(";([BW])\\[([a-s]{2})\\]");
    private static final Pattern SETUP = Pattern.compile("A([BW])((?:\\[[a-s]{2}\\])+)");

    /**
     * The estimate of the sgf's position (its main line as sent): the stones on the board after captures (GoBoard),
     * and each empty region that touches one colour only is that colour's territory.
     */
    static JsonObject situation(String sgf) {
        Matcher size = Pattern.compile("SZ\\[(\\d+)\\]").matcher(sgf);
        if (!size.find()) {
            throw new GameServer.Refusal(1304, "棋谱有误");
        }
        int n = Integer.parseInt(size.group(1));
        String header = sgf.indexOf(';', 2) > 0 ? sgf.substring(0, sgf.indexOf(';', 2)) : sgf;
        List<String> moves = new ArrayList<>();
        Matcher setup = SETUP.matcher(header);
        while (setup.find()) {
            for (String at : setup.group(2).replace("[", "").split("]")) {
                moves.add(setup.group(1) + at);
            }
        }
        Matcher move = MOVE.matcher(sgf.substring(header.length()));
        while (move.find()) {
            moves.add(move.group(1) + move.group(2));
        }
        GoBoard board = board(n, moves);
        float[] owner = board.ownership();
        JsonArray analysis = new JsonArray();
        int black = 0;
        int white = 0;
        for (int i = 0; i < owner.length; i++) {
            analysis.add(owner[i] * 0.8f);
            if (board.at(i % n + 1, i / n + 1) == 0) {
                black += owner[i] > 0 ? 1 : 0;
                white += owner[i] < 0 ? 1 : 0;
            }
        }
        JsonObject result = new JsonObject();
        result.add("analysis", analysis);
        result.addProperty("gameId", 0);
        result.addProperty("blackCaptures", board.captures(GoBoard.BLACK));
        result.addProperty("whiteCaptures", board.captures(GoBoard.WHITE));
        result.addProperty("blackTerritory", black);
        result.addProperty("whiteTerritory", white);
        return result;
    }
}
