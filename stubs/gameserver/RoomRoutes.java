package gameserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * The stand-in game server's reservation rooms, play center (the hall's games and players) and invitations: the
 * default rule, creating, checking and joining rooms, the room's snapshots, ready, start, kick, phrases, leaving and
 * continuing after a room game, the room the user left running (or else the guide room, from GuideRoutes), the hall's
 * lists, the invite setting, inviting and answering invitations.
 * <p>
 * The other players are stand-in players: server users without an app, for whom the server acts when a test calls
 * the public methods at the end (create or join a room, get ready, start, kick, say a phrase, leave, ask for or
 * answer a continue, invite). A stand-in answers the app user's invitation by its own setting ("answerInvite" in
 * seed.json).
 */
public final class RoomRoutes {
    static final int JOIN_ROOM = 34;
    static final int ROOM_ACK = 35;
    static final int ROOM_KICK = 36;
    static final int ROOM_KICK_NOTIFICATION = 37;
    static final int ROOM_LEAVE = 38;
    static final int ROOM_REQUEST_OPERATION = 39;
    static final int ROOM_REQUEST_CONFIRM = 40;
    static final int ROOM_GAME_FINISH = 41;
    static final int ROOM_SEND_MSG = 42;
    static final int ROOM_RECEIVE_MSG = 43;
    static final int ROOM_NEW_GAME = 44;
    static final int ROOM_GAME_FINISH_OFFLINE = 45;
    static final int RECEIVE_INVITE = 50;
    static final int ACCEPT_INVITE = 51;
    static final int GUIDE_GAME_START = 53;
    static final int INVITE_USER = 71;
    static final int GAME_RECEIVE_INVITE = 72;
    static final int ACCEPT_GAME_INVITE = 73;
    static final int INVITE_NOTIFICATION = 74;
    static final int INVITE_GAME_START = 75;
    static final int FRIEND_GAME_END = 78;

    private static final String RESERVATION = "/api/game/reservation";
    private static final String HALL = "/api/renren/game/v3/battleHall";

    private final GameServer s;
    private final JsonObject seed;
    /** Rooms by number: the rules, the host, the challenger (0 when none), whether it is closed. */
    private final Map<Integer, Room> rooms = new LinkedHashMap<>();
    /** Invitations waiting for an answer, by inviteId. */
    private final Map<Integer, JsonObject> invites = new HashMap<>();
    /** Tokens of logins that asked not to be reminded of invitations again ("本次登录不再提醒"). */
    private final Set<String> noReminders = new HashSet<>();
    private final Random random = new Random();
    private int nextRoomId;
    private int nextInviteId = 1;
    private int nextMsgId = 1;

    private class Room {
        final int roomId;
        final JsonObject rules;
        final int masterId;
        int challengerId;
        boolean prepared;
        boolean closed;
        long effectiveTime;
        long lastMsgTime;
        /** Who asked for a continue after the last game, 0 when nobody. */
        int continueAsker;
        /** The room's last game, 0 before the first. */
        int lastGameId;

        Room(int roomId, JsonObject rules, int masterId) {
            this.roomId = roomId;
            this.rules = rules;
            this.masterId = masterId;
            this.effectiveTime = System.currentTimeMillis() / 1000 + seed.get("roomLifeSeconds").getAsLong();
        }

        boolean expired() {
            return effectiveTime * 1000 <= System.currentTimeMillis();
        }

        int other(int userId) {
            return userId == masterId ? challengerId : masterId;
        }
    }

    private RoomRoutes(GameServer s) {
        this.s = s;
        this.seed = s.data().getAsJsonObject("rooms");
        this.nextRoomId = seed.get("firstRoomId").getAsInt();
    }

    static RoomRoutes register(GameServer s) {
        RoomRoutes rooms = new RoomRoutes(s);
        rooms.routes();
        return rooms;
    }

    private void routes() {
        // ROOM_DEFAULT_RULE: the rule of the user's last room, else the seed's
        s.route(RESERVATION + "/getUserGameRule/1", r -> {
            JsonObject user = r.user();
            JsonObject rule = new JsonObject();
            JsonObject last = user.has("lastRoomRule") ? user.getAsJsonObject("lastRoomRule") : seed.getAsJsonObject("defaultRule");
            rule.addProperty("type", last.get("gameType").getAsInt());
            rule.addProperty("size", last.get("gameSize").getAsInt());
            return rule;
        });
        s.route(RESERVATION + "/createRoom", r -> {
            JsonObject user = r.user();
            JsonObject rules = rulesOf(r.params);
            user.add("lastRoomRule", rules);
            Room room = newRoom(user, rules);
            s.log("room " + room.roomId + " created by user " + id(user) + ": " + rules);
            return snapshot(room);
        });
        s.route(RESERVATION + "/checkBeforeJoinRoom/MYSELF", r -> {
            JsonObject user = r.user();
            Room room = rooms.get(intParam(r, "roomId"));
            int status = room == null ? 3 : room.closed ? 2 : full(room, id(user)) ? 4 : 0;
            if (status != 0) {
                throw new GameServer.Refusal(1100 + status, STATUS_TEXT[status]);
            }
            return new JsonObject();
        });
        s.route(RESERVATION + "/getRoom", r -> {
            r.user();
            Room room = rooms.get(intParam(r, "roomId"));
            if (room == null) {
                throw new GameServer.Refusal(1103, STATUS_TEXT[3]);
            }
            return snapshot(room);
        });
        s.route(RESERVATION + "/hasHistoryRoom/1", r -> historyRoom(id(r.user())));

        s.onSocket(JOIN_ROOM, (c, data) -> {
            heard(c);
            int userId = id(c.user);
            Room room = rooms.get(data.get("roomId").getAsInt());
            int status = room == null ? 3 : room.closed ? 2 : room.expired() ? 1 : full(room, userId) ? 4 : 0;
            if (status == 0 && userId != room.masterId && room.challengerId != userId) {
                room.challengerId = userId;
                room.prepared = false;
                tellOther(room, userId);
            }
            JsonObject result = new JsonObject();
            result.addProperty("status", status);
            result.addProperty("isMaster", room != null && room.masterId == userId);
            result.add("room", room == null ? JsonNull.INSTANCE : snapshot(room));
            s.log("user " + userId + " joins room " + (room == null ? "?" : room.roomId) + ": status " + status);
            return result;
        });
        // the room's heartbeat is answered with its snapshot
        s.onSocket(ROOM_ACK, (c, data) -> {
            heard(c);
            Room room = rooms.get(data.has("roomId") ? data.get("roomId").getAsInt() : -1);
            if (room == null || !room.closed && !in(room, id(c.user))) {
                return JsonNull.INSTANCE;
            }
            JsonObject result = new JsonObject();
            result.add("room", snapshot(room));
            return result;
        });
        s.onSocket(ROOM_KICK, (c, data) -> {
            heard(c);
            Room room = rooms.get(data.get("roomId").getAsInt());
            if (room != null && room.masterId == id(c.user)) {
                kick(room);
            }
            return null;
        });
        s.onSocket(ROOM_LEAVE, (c, data) -> {
            heard(c);
            Room room = rooms.get(data.get("roomId").getAsInt());
            if (room != null) {
                leave(room, id(c.user));
            }
            return JsonNull.INSTANCE;
        });
        s.onSocket(ROOM_SEND_MSG, (c, data) -> {
            heard(c);
            Room room = rooms.get(data.get("roomId").getAsInt());
            if (room != null && in(room, id(c.user))) {
                say(room, id(c.user), data.get("messageType").getAsInt());
            }
            return null;
        });
        s.onSocket(ROOM_REQUEST_OPERATION, (c, data) -> {
            heard(c);
            Room room = rooms.get(data.get("roomId").getAsInt());
            if (room != null && in(room, id(c.user))) {
                operate(room, id(c.user), data.get("requestType").getAsInt(), data.get("operationType").getAsInt(),
                        data.get("accept").getAsBoolean());
            }
            return null;
        });

        // the play center
        s.route(HALL + "/goList/MYSELF", r -> {
            r.user();
            List<JsonElement> games = new ArrayList<>();
            for (Room room : rooms.values()) {
                PlayRoutes.Game game = room.lastGameId == 0 ? null : PlayRoutes.of(s).game(room.lastGameId);
                if (game != null && !game.finished()) {
                    games.add(hallGame(room, game));
                }
            }
            for (JsonElement game : GuideRoutes.of(s).hallRooms()) {
                games.add(game);
            }
            JsonObject page = page(games, intParam(r, "pageNo"), intParam(r, "pageSize"));
            page.addProperty("total", games.size());
            return page;
        });
        s.route(HALL + "/userList/MYSELF", r -> {
            JsonObject viewer = r.user();
            int type = intParam(r, "type");
            String search = r.param("searchParam");
            List<JsonElement> players = new ArrayList<>();
            for (JsonObject user : s.users()) {
                boolean online = online(user);
                boolean friend = user.has("friendOf") && user.getAsJsonArray("friendOf").contains(viewer.get("mobile"));
                boolean teacher = user.get("isTea").getAsInt() == 1;
                if (user.get("nickName").getAsString().isEmpty()
                        || type == 1 && !online || type == 2 && !friend || type == 3 && !teacher
                        || !search.isEmpty() && !user.get("nickName").getAsString().contains(search)
                        && !user.get("userId").getAsString().equals(search)) {
                    continue;
                }
                players.add(player(user));
            }
            return page(players, intParam(r, "pageNo"), intParam(r, "pageSize"));
        });
        s.route(HALL + "/configInviteStatus/MYSELF", r -> {
            JsonObject user = r.user();
            int status = intParam(r, "inviteStatus");
            if (status != 1 && status != 2) {
                throw new GameServer.Refusal(1001, "参数错误");
            }
            user.addProperty("inviteStatus", status);
            s.log("user " + id(user) + " invite status " + status);
            return new com.google.gson.JsonPrimitive(status == 1 ? "接受邀请" : "拒绝邀请");
        });
        // invitations
        s.route("/api/game/onlineInvite/inviteCheck/MYSELF", r -> {
            JsonObject user = r.user();
            JsonObject invited = s.userById(intParam(r, "invitedUserId"));
            if (invited == null || invited == user) {
                throw new GameServer.Refusal(1301, "用户不存在");
            }
            if (!online(invited) || invited.get("inviteStatus").getAsInt() == 2 || running(id(invited)) != null) {
                throw new GameServer.Refusal(1302, "对方暂时无法接受邀请");
            }
            JsonObject result = new JsonObject();
            result.addProperty("canRank", Math.abs(rank(user) - rank(invited)) <= seed.get("rankGap").getAsInt());
            JsonObject rule = seed.getAsJsonObject(rank(invited) < rank("1D") ? "rankRuleKyu" : "rankRuleDan").deepCopy();
            result.addProperty("gameRuleId", rule.remove("gameRuleId").getAsString());
            result.add("gameRule", rule);
            return result;
        });
        s.onSocket(INVITE_USER, (c, data) -> {
            heard(c);
            JsonObject invited = s.userById(data.get("toUserId").getAsInt());
            if (invited != null) {
                invite(c.user, invited, data.getAsJsonObject("data"));
            }
            return null;
        });
        s.onSocket(ACCEPT_GAME_INVITE, (c, data) -> {
            heard(c);
            JsonObject invite = invites.remove(data.get("inviteId").getAsInt());
            remind(c.user, data);
            if (invite != null) {
                answered(invite, data.get("accept").getAsBoolean());
            }
            return null;
        });
        s.onSocket(ACCEPT_INVITE, (c, data) -> {
            heard(c);
            remind(c.user, data);
            int roomId = data.get("roomId").getAsInt();
            JsonObject invite = null;
            for (JsonObject i : invites.values()) {
                if (i.get("roomId").getAsInt() == roomId && i.get("toUid").getAsInt() == id(c.user)) {
                    invite = i;
                }
            }
            if (invite != null) {
                invites.remove(invite.get("inviteId").getAsInt());
                answered(invite, data.get("accept").getAsBoolean());
            }
            return null;
        });
    }

    /**
     * The socket the user's app speaks on is the one its frames go to (an app that opened a second socket may have
     * dropped the one it authorised first).
     */
    private void heard(GameServer.Connection c) {
        if (c.user != null && s.connection(id(c.user)) != c) {
            s.connected(c);
        }
    }

    private static final String[] STATUS_TEXT = {"", "房间已过期", "房间已关闭", "房间不存在", "房间已满员"};

    // ---- rooms ----

    private Room newRoom(JsonObject master, JsonObject rules) {
        Room room = new Room(nextRoomId++, rules, id(master));
        rooms.put(room.roomId, room);
        return room;
    }

    private static JsonObject rulesOf(JsonObject params) {
        JsonObject rules = new JsonObject();
        for (String key : new String[]{"gameType", "gameSize", "gamePlentyTime", "gamePeriodLength", "gamePeriodCount",
                "gamePlayerChoose", "gameHandicapType", "gameKomiType", "gameEatNum"}) {
            rules.addProperty(key, params.has(key) ? params.get(key).getAsInt() : key.equals("gameKomiType") ? -1 : 0);
        }
        if (rules.get("gameType").getAsInt() != 0 && rules.get("gameType").getAsInt() != 1
                || rules.get("gameSize").getAsInt() <= 0 || rules.get("gamePlentyTime").getAsInt() <= 0) {
            throw new GameServer.Refusal(1001, "对局规则错误");
        }
        return rules;
    }

    private boolean full(Room room, int userId) {
        return room.challengerId != 0 && userId != room.masterId && userId != room.challengerId;
    }

    private static boolean in(Room room, int userId) {
        return userId == room.masterId || userId == room.challengerId;
    }

    /**
     * The room the user left running, as the app reads it (HomeRoomInfo): the open room the user is in (roomType 1),
     * else the guide room the user is in or has a game in (2).
     */
    JsonObject historyRoom(int userId) {
        Room room = null;
        for (Room open : rooms.values()) {
            if (!open.closed && !open.expired() && in(open, userId)) {
                room = open;
            }
        }
        int guideRoomId = GuideRoutes.of(s).roomOf(userId);
        boolean has = room != null || guideRoomId != 0;
        boolean master = room != null && room.masterId == userId;
        JsonObject info = new JsonObject();
        info.addProperty("hasHistory", has);
        info.addProperty("roomId", room != null ? room.roomId : guideRoomId);
        info.addProperty("roomType", room != null ? 1 : has ? 2 : 0);
        info.addProperty("isMaster", master);
        info.addProperty("roleType", !has ? 0 : master ? 1 : 2);
        return info;
    }

    /** The room as the app reads it (RoomBean). */
    private JsonObject snapshot(Room room) {
        JsonObject bean = room.rules.deepCopy();
        bean.addProperty("gameEatNum", room.rules.get("gameEatNum").getAsString());
        JsonObject master = s.userById(room.masterId);
        bean.addProperty("roomId", room.roomId);
        bean.addProperty("lastMsgTime", String.valueOf(room.lastMsgTime));
        bean.addProperty("effectiveTime", room.effectiveTime);
        bean.addProperty("masterUid", room.masterId);
        bean.addProperty("masterNickName", master.get("nickName").getAsString());
        bean.addProperty("masterLevelCode", master.get("goPlayLevelCode").getAsString());
        bean.addProperty("masterIsTeacher", master.get("isTea").getAsInt() == 1);
        bean.addProperty("masterIcon", master.get("icon").getAsString());
        bean.add("master", person(master, true));
        bean.add("challenger", room.challengerId == 0 ? JsonNull.INSTANCE : person(s.userById(room.challengerId), room.prepared));
        return bean;
    }

    private JsonObject person(JsonObject user, boolean prepared) {
        JsonObject p = new JsonObject();
        p.addProperty("online", online(user));
        p.addProperty("userId", id(user));
        p.addProperty("icon", user.get("icon").getAsString());
        p.addProperty("name", user.get("nickName").getAsString());
        p.addProperty("levelDesc", user.get("goPlayLevel").getAsString());
        p.addProperty("prepared", prepared);
        return p;
    }

    /** Sends the room's new snapshot to the other member's app. */
    private void tellOther(Room room, int userId) {
        int other = room.other(userId);
        if (other != 0) {
            JsonObject result = new JsonObject();
            result.add("room", snapshot(room));
            s.push(other, ROOM_ACK, result);
        }
    }

    private void tellBoth(Room room) {
        JsonObject result = new JsonObject();
        result.add("room", snapshot(room));
        s.push(room.masterId, ROOM_ACK, result);
        if (room.challengerId != 0) {
            s.push(room.challengerId, ROOM_ACK, result);
        }
    }

    private void kick(Room room) {
        int kicked = room.challengerId;
        if (kicked == 0) {
            return;
        }
        room.challengerId = 0;
        room.prepared = false;
        boolean told = s.push(kicked, ROOM_KICK_NOTIFICATION, type(0));
        s.log("room " + room.roomId + ": user " + kicked + " kicked" + (told ? "" : " (no socket to tell)"));
        tellOther(room, kicked);
    }

    private void leave(Room room, int userId) {
        if (room.lastGameId != 0 && room.challengerId != 0) {
            // after a room game the other side is on the game's screen: the friend has left
            s.push(room.other(userId), ROOM_GAME_FINISH_OFFLINE, message(room, userId, 0));
        }
        if (userId == room.masterId && !room.closed) {
            room.closed = true;
            s.log("room " + room.roomId + " dissolved by its host");
            if (room.challengerId != 0) {
                s.push(room.challengerId, ROOM_KICK_NOTIFICATION, type(2));
            }
        } else if (userId == room.challengerId) {
            room.challengerId = 0;
            room.prepared = false;
            s.log("room " + room.roomId + ": user " + userId + " left");
            tellOther(room, userId);
        }
    }

    private void say(Room room, int userId, int messageType) {
        JsonObject chat = message(room, userId, messageType);
        room.lastMsgTime = System.currentTimeMillis();
        s.push(room.masterId, ROOM_RECEIVE_MSG, chat);
        if (room.challengerId != 0) {
            s.push(room.challengerId, ROOM_RECEIVE_MSG, chat);
        }
    }

    private JsonObject message(Room room, int userId, int messageType) {
        JsonObject chat = new JsonObject();
        chat.addProperty("msgId", nextMsgId++);
        chat.addProperty("roomId", room.roomId);
        chat.addProperty("fromUid", userId);
        chat.addProperty("messageType", messageType);
        return chat;
    }

    /** ROOM_REQUEST_OPERATION: ready (challenger) or start (host); continue: ask (0) or answer (1). */
    private void operate(Room room, int userId, int requestType, int operationType, boolean accept) {
        if (operationType == 1 && userId == room.challengerId) {
            room.prepared = accept;
            s.log("room " + room.roomId + ": challenger " + (accept ? "ready" : "not ready"));
            tellBoth(room);
        } else if (operationType == 1 && userId == room.masterId && accept) {
            if (room.challengerId != 0 && room.prepared) {
                startRoomGame(room);
            } else {
                s.log("room " + room.roomId + ": start refused, the challenger is not ready");
            }
        } else if (operationType == 2 && requestType == 0 && room.challengerId != 0) {
            room.continueAsker = userId;
            s.log("room " + room.roomId + ": user " + userId + " asks to continue");
            s.push(room.other(userId), ROOM_REQUEST_CONFIRM, notification(room, userId, 0, true));
        } else if (operationType == 2 && requestType == 1 && room.continueAsker == room.other(userId)) {
            room.continueAsker = 0;
            s.log("room " + room.roomId + ": user " + userId + (accept ? " accepts" : " refuses") + " to continue");
            s.push(room.other(userId), ROOM_REQUEST_CONFIRM, notification(room, userId, 1, accept));
            if (accept) {
                startRoomGame(room);
            }
        }
    }

    private static JsonObject notification(Room room, int fromUid, int requestType, boolean accept) {
        JsonObject n = new JsonObject();
        n.addProperty("requestType", requestType);
        n.addProperty("operationType", 2);
        n.addProperty("accept", accept);
        n.addProperty("fromUid", fromUid);
        n.addProperty("roomId", room.roomId);
        return n;
    }

    private static JsonObject type(int type) {
        JsonObject t = new JsonObject();
        t.addProperty("type", type);
        return t;
    }

    /** Starts the room's game for both members: ROOM_NEW_GAME{roomId, gameId}. */
    private void startRoomGame(Room room) {
        room.prepared = false;
        PlayRoutes.Game game = startGame(s.userById(room.masterId), s.userById(room.challengerId), room.rules);
        game.roomId = room.roomId;
        game.onEnd = (g, result) -> roomGameEnded(room, g, result);
        room.lastGameId = game.id;
        JsonObject start = new JsonObject();
        start.addProperty("roomId", room.roomId);
        start.addProperty("gameId", game.id);
        s.log("room " + room.roomId + ": game " + game.id + " starts");
        s.push(room.masterId, ROOM_NEW_GAME, start);
        s.push(room.challengerId, ROOM_NEW_GAME, start);
    }

    /**
     * A game of the play routes (PlayRoutes, the server's one game engine) between the inviter or host ("master") and
     * the other user, with the room's or invitation's rules: gamePlayerChoose 0 random, 1 the master has black, 2 white.
     */
    private PlayRoutes.Game startGame(JsonObject master, JsonObject other, JsonObject rules) {
        boolean capture = rules.get("gameType").getAsInt() == 0;
        JsonObject play = s.data().getAsJsonObject("play").getAsJsonObject(capture ? "captureRules" : "territoryRules").deepCopy();
        play.addProperty("type", capture ? 0 : 1);
        play.addProperty("isAi", 0);
        play.addProperty("size", rules.get("gameSize").getAsInt());
        play.addProperty("mainTime", rules.get("gamePlentyTime").getAsInt() * 60);
        play.addProperty("periodLength", rules.get("gamePeriodLength").getAsInt());
        play.addProperty("periodCount", rules.get("gamePeriodCount").getAsInt());
        if (capture) {
            play.addProperty("victoryEatNum", rules.get("gameEatNum").getAsInt());
        }
        int choose = rules.has("gamePlayerChoose") ? rules.get("gamePlayerChoose").getAsInt() : 0;
        boolean masterBlack = choose == 1 || choose == 0 && random.nextBoolean();
        return PlayRoutes.of(s).startGame(masterBlack ? master : other, masterBlack ? other : master, play);
    }

    /** A room game has ended: both members hear ROOM_GAME_FINISH (FriendGameEndBean) and may continue. */
    private void roomGameEnded(Room room, PlayRoutes.Game game, int result) {
        JsonObject end = gameEnd(game, result, room.roomId, room.challengerId != 0);
        s.log("room " + room.roomId + ": game " + game.id + " finished: " + result);
        s.push(room.masterId, ROOM_GAME_FINISH, end);
        if (room.challengerId != 0) {
            s.push(room.challengerId, ROOM_GAME_FINISH, end);
        }
    }

    /** The user's game that is not finished (PlayRoutes), or null. */
    private PlayRoutes.Game running(int userId) {
        return PlayRoutes.of(s).runningGame(userId);
    }

    // ---- the play center ----

    private JsonObject hallGame(Room room, PlayRoutes.Game game) {
        JsonObject master = s.userById(room.masterId);
        int gameId = game.id;
        JsonObject g = new JsonObject();
        g.addProperty("roomName", master.get("nickName").getAsString() + "的房间");
        g.addProperty("guidanceRoomId", 0);
        g.addProperty("gameId", gameId);
        g.addProperty("source", 1);
        g.addProperty("sourceStr", "友谊赛");
        g.addProperty("levelName", master.get("goPlayLevel").getAsString());
        g.addProperty("goPlayLevelCode", master.get("goPlayLevelCode").getAsString());
        g.addProperty("roomStatusStr", "观战");
        g.addProperty("hallGameStatusStr", "对局中");
        g.addProperty("roomStatus", 1);
        g.addProperty("hallGameStatus", 1);
        g.add("blackPlayer", hallPlayer(game.black));
        g.add("whitePlayer", hallPlayer(game.white));
        return g;
    }

    private static JsonObject hallPlayer(JsonObject user) {
        JsonObject p = new JsonObject();
        p.addProperty("name", user.get("nickName").getAsString());
        p.addProperty("userId", user.get("userId").getAsInt());
        p.addProperty("icon", user.get("icon").getAsString());
        return p;
    }

    /** One page of the list: records, current, pages. */
    private static JsonObject page(List<JsonElement> all, int pageNo, int pageSize) {
        pageSize = Math.max(1, pageSize);
        int pages = (all.size() + pageSize - 1) / pageSize;
        int current = Math.max(1, Math.min(pageNo, Math.max(1, pages)));
        JsonArray records = new JsonArray();
        for (int i = (current - 1) * pageSize; i < Math.min(all.size(), current * pageSize); i++) {
            records.add(all.get(i));
        }
        JsonObject page = new JsonObject();
        page.addProperty("current", current);
        page.addProperty("pages", pages);
        page.add("records", records);
        return page;
    }

    /** A row of the players list (RoomUserBean): status 1 invitable, 2 refuses (inviteStatus 2; 0 is unset), 3 playing, 4 being invited. */
    private JsonObject player(JsonObject user) {
        int userId = id(user);
        PlayRoutes.Game game = running(userId);
        Integer gameId = game == null ? null : game.id;
        boolean invited = false;
        for (JsonObject i : invites.values()) {
            invited |= i.get("toUid").getAsInt() == userId;
        }
        int status = gameId != null ? 3 : invited ? 4 : user.get("inviteStatus").getAsInt() == 2 ? 2 : 1;
        JsonObject p = new JsonObject();
        p.addProperty("userName", user.get("nickName").getAsString());
        p.addProperty("userId", userId);
        p.addProperty("status", status);
        p.addProperty("gameId", gameId == null ? 0 : gameId);
        p.addProperty("isGuidance", 0);
        p.addProperty("guidanceRoomId", 0);
        p.addProperty("levelName", user.get("goPlayLevel").getAsString());
        p.addProperty("statusStr", new String[]{"", "可邀请", "拒绝邀请", "对局中", "邀请中"}[status]);
        p.addProperty("firstLevelName", user.get("goPlayLevel").getAsString());
        p.addProperty("rankNum", user.has("rankNum") ? user.get("rankNum").getAsInt() : 0);
        p.addProperty("isTea", user.get("isTea").getAsInt());
        return p;
    }

    private boolean online(JsonObject user) {
        return user.has("standIn") ? user.get("online").getAsBoolean() : s.connection(id(user)) != null;
    }

    /** A level as a number: 25级 (25K) is 1, 1级 (1K) 25, 1段 (1D) 26. */
    private static int rank(JsonObject user) {
        return rank(user.get("goPlayLevelCode").getAsString());
    }

    private static int rank(String code) {
        if (code.length() < 2) {
            return 0;
        }
        int n = Integer.parseInt(code.substring(0, code.length() - 1));
        return code.endsWith("D") ? 25 + n : 26 - n;
    }

    // ---- invitations ----

    /** An invitation from one user to another: a stand-in answers by its setting, an app hears GAME_RECEIVE_INVITE. */
    private JsonObject invite(JsonObject from, JsonObject to, JsonObject rules) {
        JsonObject invite = rules.deepCopy();
        int inviteId = nextInviteId++;
        invite.addProperty("inviteId", inviteId);
        invite.addProperty("roomId", nextRoomId++);
        invite.addProperty("batch", "b" + inviteId);
        invite.addProperty("toUid", id(to));
        invite.addProperty("masterUid", id(from));
        invite.addProperty("masterNickName", from.get("nickName").getAsString());
        invite.addProperty("masterIcon", from.get("icon").getAsString());
        invite.addProperty("masterLevelCode", from.get("goPlayLevelCode").getAsString());
        invite.addProperty("masterIsTeacher", from.get("isTea").getAsInt() == 1);
        if (invite.has("gameEatNum")) {
            invite.addProperty("gameEatNum", invite.get("gameEatNum").getAsString());
        }
        s.log("user " + id(from) + " invites user " + id(to) + ": " + rules);
        if (to.has("standIn")) {
            answered(invite, to.get("answerInvite").getAsBoolean());
            return invite;
        }
        if (to.get("inviteStatus").getAsInt() == 2 || noReminders.contains(to.get("token").getAsString())
                || running(id(to)) != null || s.connection(id(to)) == null) {
            s.log("the invitation to user " + id(to) + " is not delivered");
            answered(invite, false);
            return null;
        }
        invites.put(inviteId, invite);
        if ("3".equals(invite.get("gameRuleType").getAsString())) {
            JsonObject received = new JsonObject();
            received.addProperty("roomId", invite.get("roomId").getAsInt());
            received.addProperty("toUid", id(to));
            received.add("invite", invite);
            s.push(id(to), RECEIVE_INVITE, received);
        } else {
            JsonObject received = new JsonObject();
            received.addProperty("inviteId", inviteId);
            received.addProperty("toUid", id(to));
            received.add("invite", invite);
            s.push(id(to), GAME_RECEIVE_INVITE, received);
        }
        return invite;
    }

    private void remind(JsonObject user, JsonObject data) {
        if (data.has("closeInvite") && data.get("closeInvite").getAsBoolean()) {
            noReminders.add(user.get("token").getAsString());
            s.log("user " + id(user) + " takes no more invitations this login");
        }
    }

    /** The invited side answers: a refusal is told to the inviter's app, an acceptance starts the game. */
    private void answered(JsonObject invite, boolean accept) {
        int from = invite.get("masterUid").getAsInt();
        int to = invite.get("toUid").getAsInt();
        s.log("invitation " + invite.get("inviteId").getAsInt() + (accept ? " accepted" : " refused"));
        if (!accept) {
            s.push(from, INVITE_NOTIFICATION, JsonNull.INSTANCE);
            return;
        }
        PlayRoutes.Game game = startGame(s.userById(from), s.userById(to), invite);
        int gameId = game.id;
        if ("1".equals(invite.get("gameRuleType").getAsString())) {
            game.onEnd = (g, result) -> friendlyGameEnded(invite, g, result);
        }
        if ("3".equals(invite.get("gameRuleType").getAsString())) {
            JsonObject start = new JsonObject();
            start.addProperty("isMaster", false);
            start.addProperty("roomId", invite.get("roomId").getAsInt());
            start.addProperty("gameId", gameId);
            start.addProperty("toUserId", to);
            s.push(to, GUIDE_GAME_START, start);
            return;
        }
        for (int userId : new int[]{from, to}) {
            JsonObject start = new JsonObject();
            start.addProperty("roomId", invite.get("roomId").getAsInt());
            start.addProperty("inviteId", invite.get("inviteId").getAsInt());
            start.addProperty("gameId", gameId);
            start.addProperty("isMaster", userId == from);
            s.push(userId, INVITE_GAME_START, start);
        }
    }

    /** A friendly game settles no stars: both players hear FRIEND_GAME_END (FriendGameEndBean), with no continue. */
    private void friendlyGameEnded(JsonObject invite, PlayRoutes.Game game, int result) {
        s.log("friendly game " + game.id + " finished: " + result);
        for (int color = GoBoard.BLACK; color <= GoBoard.WHITE; color++) {
            JsonObject end = gameEnd(game, result, invite.get("roomId").getAsInt(), online(game.player(GoBoard.other(color))));
            s.push(game.userId(color), FRIEND_GAME_END, end);
        }
    }

    /** The end of a game between friends (FriendGameEndBean), as ROOM_GAME_FINISH and FRIEND_GAME_END carry it. */
    private static JsonObject gameEnd(PlayRoutes.Game game, int result, int roomId, boolean otherPlayerOnline) {
        JsonObject end = new JsonObject();
        end.addProperty("gameId", game.id);
        end.addProperty("result", result);
        end.addProperty("isSurrender", game.resigned);
        end.addProperty("isTeacherDecision", false);
        end.add("missions", new JsonArray());
        end.addProperty("roomId", roomId);
        end.addProperty("otherPlayerOnline", otherPlayerOnline);
        return end;
    }

    // ---- users ----

    private static int id(JsonObject user) {
        return user.get("userId").getAsInt();
    }

    private static int intParam(GameServer.Request r, String name) {
        try {
            return Integer.parseInt(r.param(name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private JsonObject standIn(String phone) {
        JsonObject user = s.userByPhone(phone);
        if (user == null || !user.has("standIn")) {
            throw new IllegalArgumentException("no stand-in player " + phone);
        }
        return user;
    }

    private Room roomOf(int userId) {
        Room found = null;
        for (Room room : rooms.values()) {
            if (!room.closed && in(room, userId)) {
                found = room;
            }
        }
        if (found == null) {
            throw new IllegalStateException("user " + userId + " is in no room");
        }
        return found;
    }

    // ---- what a stand-in player does (the tests call these) ----

    /** The stand-in player creates a room with the rules (CREATE_ROOM's fields); returns its number. */
    public int createRoom(String phone, JsonObject rules) {
        synchronized (s) {
            return newRoom(standIn(phone), rulesOf(rules)).roomId;
        }
    }

    /** The stand-in player joins the room by its number; returns JOIN_ROOM's status. */
    public int joinRoom(String phone, int roomId) {
        synchronized (s) {
            int userId = id(standIn(phone));
            Room room = rooms.get(roomId);
            int status = room == null ? 3 : room.closed ? 2 : room.expired() ? 1 : full(room, userId) ? 4 : 0;
            if (status == 0 && userId != room.masterId) {
                room.challengerId = userId;
                room.prepared = false;
                tellOther(room, userId);
            }
            return status;
        }
    }

    public void ready(String phone, boolean ready) {
        synchronized (s) {
            int userId = id(standIn(phone));
            operate(roomOf(userId), userId, 0, 1, ready);
        }
    }

    /** The stand-in host starts the game (its challenger must be ready). */
    public void start(String phone) {
        synchronized (s) {
            int userId = id(standIn(phone));
            operate(roomOf(userId), userId, 0, 1, true);
        }
    }

    /** The stand-in host kicks its challenger out. */
    public void kick(String phone) {
        synchronized (s) {
            kick(roomOf(id(standIn(phone))));
        }
    }

    public void say(String phone, int messageType) {
        synchronized (s) {
            int userId = id(standIn(phone));
            say(roomOf(userId), userId, messageType);
        }
    }

    /** The stand-in leaves its room (a host dissolves it). */
    public void leave(String phone) {
        synchronized (s) {
            int userId = id(standIn(phone));
            leave(roomOf(userId), userId);
        }
    }

    public void askContinue(String phone) {
        synchronized (s) {
            int userId = id(standIn(phone));
            operate(roomOf(userId), userId, 0, 2, true);
        }
    }

    public void answerContinue(String phone, boolean accept) {
        synchronized (s) {
            int userId = id(standIn(phone));
            operate(roomOf(userId), userId, 1, 2, accept);
        }
    }

    /**
     * The stand-in invites the user (by phone) with the rules; gameRuleType "1" friendly, "2" ranked, "3" a teacher's
     * guide game. Returns whether the invitation reached the user's app.
     */
    public boolean invite(String phone, String userPhone, JsonObject rules) {
        synchronized (s) {
            return invite(standIn(phone), s.userByPhone(userPhone), rules) != null;
        }
    }

    /** The game the user is playing (started here), or 0. */
    public int gameOf(String phone) {
        synchronized (s) {
            PlayRoutes.Game game = running(id(s.userByPhone(phone)));
            return game == null ? 0 : game.id;
        }
    }
}
