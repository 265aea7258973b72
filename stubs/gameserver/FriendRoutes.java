package gameserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The stand-in game server's friends and player cards: who follows whom (with FOLLOW_NOTIFY to the one followed and
 * "new" marks on fans not yet seen), search by nickname or user number, likes (one a day for each pair), signatures,
 * showing or hiding recent results, the card with relations, win rates and last results from the server's finished
 * games, medals (series earned from progress, new dots, medals earned and not yet announced on home, three slots to
 * wear them) and props. The starting state is seed.json "friends", whose users are named by phone.
 */
public final class FriendRoutes {
    static final int FOLLOW_NOTIFY = 69;
    private static final String HOME = "/api/renren/game/v3/user/home";
    private static final String MEDAL = "/api/renren/game/v3/user/medal";
    private static final Map<GameServer, FriendRoutes> BY_SERVER = Collections.synchronizedMap(new WeakHashMap<>());

    private final GameServer s;
    private final JsonObject seed;
    /** "follower>followed", in the order they were made. */
    private final Set<String> follows = new LinkedHashSet<>();
    /** Follows the followed user has not seen in their fans list yet. */
    private final Set<String> unseenFans = new HashSet<>();
    /** "liker>liked@day". */
    private final Set<String> likesToday = new HashSet<>();
    private final Map<Integer, Integer> likedCounts = new HashMap<>();
    private final Map<Integer, String> signs = new HashMap<>();
    /** 1 shows a user's recent results to others, 0 hides them. */
    private final Map<Integer, Integer> showGame = new HashMap<>();
    /** The game each stand-in player is playing. */
    private final Map<Integer, Integer> playing = new HashMap<>();
    /** Progress in each medal series (medalKind), by user. */
    private final Map<Integer, Map<Integer, Integer>> medalProgress = new HashMap<>();
    /** "user:medalKind" for series with a new medal not yet looked at. */
    private final Set<String> newMedals = new HashSet<>();
    /** Medal ids earned and not yet announced (home's new-medal pop-up), by user. */
    private final Map<Integer, List<String>> toAnnounce = new HashMap<>();
    /** The medal ids worn in slot1..slot3, by user. */
    private final Map<Integer, String[]> worn = new HashMap<>();

    private FriendRoutes(GameServer s) {
        this.s = s;
        JsonObject friends = s.data().getAsJsonObject("friends");
        this.seed = friends != null ? friends : new JsonObject();
        for (JsonElement pair : array("follows")) {
            follows.add(userIdOf(s, pair.getAsJsonArray().get(0).getAsString()) + ">" + userIdOf(s, pair.getAsJsonArray().get(1).getAsString()));
        }
        for (JsonElement pair : array("newFans")) {
            unseenFans.add(userIdOf(s, pair.getAsJsonArray().get(0).getAsString()) + ">" + userIdOf(s, pair.getAsJsonArray().get(1).getAsString()));
        }
        for (Map.Entry<String, JsonElement> e : object("likes").entrySet()) {
            likedCounts.put(userIdOf(s, e.getKey()), e.getValue().getAsInt());
        }
        for (Map.Entry<String, JsonElement> e : object("signs").entrySet()) {
            signs.put(userIdOf(s, e.getKey()), e.getValue().getAsString());
        }
        for (Map.Entry<String, JsonElement> e : object("playing").entrySet()) {
            playing.put(userIdOf(s, e.getKey()), e.getValue().getAsInt());
        }
        for (Map.Entry<String, JsonElement> e : object("medalProgress").entrySet()) {
            Map<Integer, Integer> progress = new HashMap<>();
            for (Map.Entry<String, JsonElement> kind : e.getValue().getAsJsonObject().entrySet()) {
                progress.put(Integer.parseInt(kind.getKey()), kind.getValue().getAsInt());
            }
            medalProgress.put(userIdOf(s, e.getKey()), progress);
        }
        for (Map.Entry<String, JsonElement> e : object("newMedals").entrySet()) {
            for (JsonElement kind : e.getValue().getAsJsonArray()) {
                newMedals.add(userIdOf(s, e.getKey()) + ":" + kind.getAsInt());
            }
        }
        for (Map.Entry<String, JsonElement> e : object("worn").entrySet()) {
            String[] slots = {"", "", ""};
            JsonArray ids = e.getValue().getAsJsonArray();
            for (int i = 0; i < 3 && i < ids.size(); i++) {
                slots[i] = ids.get(i).getAsString();
            }
            worn.put(userIdOf(s, e.getKey()), slots);
        }
    }

    private JsonArray array(String key) {
        return seed.has(key) ? seed.getAsJsonArray(key) : new JsonArray();
    }

    private JsonObject object(String key) {
        return seed.has(key) ? seed.getAsJsonObject(key) : new JsonObject();
    }

    /** The friends part of the server (for tests that make a stand-in player act). */
    public static FriendRoutes of(GameServer s) {
        return BY_SERVER.get(s);
    }

    static void register(GameServer s) {
        FriendRoutes friends = new FriendRoutes(s);
        BY_SERVER.put(s, friends);
        friends.routes();
    }

    static int userIdOf(GameServer s, String phone) {
        JsonObject user = s.userByPhone(phone);
        if (user == null) {
            throw new IllegalStateException("seed.json names no user with the phone " + phone);
        }
        return user.get("userId").getAsInt();
    }

    private JsonObject existing(int userId) {
        JsonObject user = s.userById(userId);
        if (user == null) {
            throw new GameServer.Refusal(1201, "用户不存在");
        }
        return user;
    }

    /** One user follows (or stops following) another; a new follow tells the one followed on their socket. */
    public void follow(int follower, int followed, boolean follow) {
        synchronized (s) {
            String key = follower + ">" + followed;
            if (!follow) {
                follows.remove(key);
                unseenFans.remove(key);
                return;
            }
            if (follows.add(key)) {
                unseenFans.add(key);
                JsonObject note = new JsonObject();
                note.addProperty("gameId", 0);
                note.addProperty("followUserId", follower);
                note.addProperty("fansTip", existing(follower).get("nickName").getAsString() + "关注了你");
                s.push(followed, FOLLOW_NOTIFY, note);
            }
        }
    }

    /** A player shows (or hides) their recent results to others, as SHOW_GAME does. */
    public void showResults(int userId, boolean show) {
        synchronized (s) {
            showGame.put(userId, show ? 1 : 0);
        }
    }

    /** A player earns the medal (a level of a series): the series' progress reaches it, with its new dot and pop-up. */
    public void giveMedal(int userId, String medalId) {
        synchronized (s) {
            JsonObject level = level(medalId);
            int kind = level.get("medalKind").getAsInt();
            medalProgress.computeIfAbsent(userId, k -> new HashMap<>())
                    .merge(kind, level.get("upper").getAsInt(), Math::max);
            newMedals.add(userId + ":" + kind);
            toAnnounce.computeIfAbsent(userId, k -> new ArrayList<>()).add(medalId);
        }
    }

    /** 1 none, 2 the viewer follows the other, 3 the other follows the viewer, 4 both. */
    private int relation(int viewer, int other) {
        boolean out = follows.contains(viewer + ">" + other);
        boolean in = follows.contains(other + ">" + viewer);
        return out && in ? 4 : out ? 2 : in ? 3 : 1;
    }

    private int count(int userId, boolean fans) {
        int n = 0;
        for (String f : follows) {
            String[] p = f.split(">");
            if (Integer.parseInt(fans ? p[1] : p[0]) == userId) {
                n++;
            }
        }
        return n;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** 1 playing, 2 online, 3 offline. */
    private int online(int userId) {
        return gameOf(userId) != 0 ? 1 : s.connection(userId) != null || standInOnline(userId) ? 2 : 3;
    }

    /** A stand-in player (no app) whose "online" the rooms' stand-ins carry. */
    private boolean standInOnline(int userId) {
        JsonObject user = s.userById(userId);
        return user != null && user.has("standIn") && user.get("online").getAsBoolean();
    }

    /** The game the user is playing: PlayRoutes' running one, or a stand-in player's from seed.json; 0 for none. */
    private int gameOf(int userId) {
        PlayRoutes play = PlayRoutes.of(s);
        PlayRoutes.Game game = play == null ? null : play.runningGame(userId);
        return game != null ? game.id : playing.getOrDefault(userId, 0);
    }

    private JsonObject friendBean(int viewer, JsonObject user, boolean isNew) {
        int uid = user.get("userId").getAsInt();
        JsonObject bean = new JsonObject();
        bean.add("icon", user.get("icon"));
        bean.addProperty("uid", uid);
        bean.add("goPlayLevel", user.get("goPlayLevelCode"));
        bean.add("levelName", user.get("goPlayLevel"));
        bean.add("nickName", user.get("nickName"));
        bean.addProperty("onlineStatus", online(uid));
        bean.addProperty("playerStatus", relation(viewer, uid));
        bean.addProperty("isGuidance", 0);
        bean.addProperty("gameId", gameOf(uid));
        bean.addProperty("guidanceRoomId", 0);
        bean.addProperty("isNew", isNew ? 1 : 0);
        return bean;
    }

    private static int number(GameServer.Request r, String name, int otherwise) {
        String value = r.param(name);
        return value.isEmpty() ? otherwise : (int) Double.parseDouble(value);
    }

    private void routes() {
        s.route(HOME + "/playerList/MYSELF", r -> {
            int me = r.user().get("userId").getAsInt();
            int type = number(r, "type", 4);
            String search = r.param("searchParam").trim();
            List<JsonObject> rows = new ArrayList<>();
            List<String> seen = new ArrayList<>();
            if (type == 4) {
                for (JsonObject user : s.users()) {
                    String nick = user.get("nickName").getAsString();
                    if (!search.isEmpty() && !nick.isEmpty() && (nick.contains(search) || user.get("userId").getAsString().equals(search))) {
                        rows.add(friendBean(me, user, false));
                    }
                }
                rows.sort((a, b) -> a.get("uid").getAsInt() - b.get("uid").getAsInt());
            } else {
                List<String> list = new ArrayList<>(follows);
                Collections.reverse(list);
                for (String f : list) {
                    String[] p = f.split(">");
                    int follower = Integer.parseInt(p[0]);
                    int followed = Integer.parseInt(p[1]);
                    int other = type == 2 ? follower : followed;
                    boolean mine = type == 2 ? followed == me : follower == me;
                    if (!mine || (type == 3 && relation(me, other) != 4)) {
                        continue;
                    }
                    String fan = other + ">" + me;
                    boolean isNew = (type == 2 || type == 3) && unseenFans.contains(fan);
                    if (type == 2 && isNew) {
                        seen.add(fan);
                    }
                    rows.add(friendBean(me, existing(other), isNew));
                }
            }
            unseenFans.removeAll(seen);
            int pageNo = number(r, "pageNo", 1);
            int pageSize = number(r, "pageSize", 10);
            JsonArray records = new JsonArray();
            for (int i = (pageNo - 1) * pageSize; i >= 0 && i < rows.size() && i < pageNo * pageSize; i++) {
                records.add(rows.get(i));
            }
            JsonObject page = new JsonObject();
            page.addProperty("total", rows.size());
            page.addProperty("current", pageNo);
            page.addProperty("size", pageSize);
            page.add("records", records);
            return page;
        });

        s.route(HOME + "/playerCnt/MYSELF", r -> {
            int me = r.user().get("userId").getAsInt();
            int mutual = 0;
            boolean newFan = false;
            boolean newFriend = false;
            for (String f : follows) {
                String[] p = f.split(">");
                int follower = Integer.parseInt(p[0]);
                if (Integer.parseInt(p[1]) == me) {
                    boolean both = follows.contains(me + ">" + follower);
                    mutual += both ? 1 : 0;
                    newFan |= unseenFans.contains(f);
                    newFriend |= both && unseenFans.contains(f);
                }
            }
            JsonObject counts = new JsonObject();
            counts.addProperty("followCnt", count(me, false));
            counts.addProperty("fansCnt", count(me, true));
            counts.addProperty("interdependenceCnt", mutual);
            counts.addProperty("isFansNew", newFan ? 1 : 0);
            counts.addProperty("isInterdependenceNew", newFriend ? 1 : 0);
            return counts;
        });

        s.route(HOME + "/followUser/MYSELF", r -> {
            int me = r.user().get("userId").getAsInt();
            int other = number(r, "followUserId", 0);
            existing(other);
            if (other == me) {
                throw new GameServer.Refusal(1202, "不能关注自己");
            }
            follow(me, other, number(r, "isFollow", 1) == 1);
            return new JsonObject();
        });

        s.route(HOME + "/likedUser/MYSELF", r -> {
            int me = r.user().get("userId").getAsInt();
            int other = number(r, "likedUserId", 0);
            existing(other);
            if (!likesToday.add(me + ">" + other + "@" + today())) {
                throw new GameServer.Refusal(1203, "每天只能点赞一次哦~");
            }
            likedCounts.merge(other, 1, Integer::sum);
            return new JsonObject();
        });

        s.route(HOME + "/modifySign/MYSELF", r -> {
            signs.put(r.user().get("userId").getAsInt(), r.param("personSign"));
            return new JsonObject();
        });

        s.route(HOME + "/hideRecord/MYSELF", r -> {
            int value = number(r, "showGame", -1);
            if (value != 0 && value != 1) {
                throw new GameServer.Refusal(1204, "参数错误");
            }
            showGame.put(r.user().get("userId").getAsInt(), value);
            return new JsonObject();
        });

        s.route(HOME + "/main/info/MYSELF", r -> {
            int me = r.user().get("userId").getAsInt();
            int other = number(r, "otherUserId", me);
            return card(me, existing(other));
        });

        s.route(MEDAL + "/list/MYSELF", r -> {
            int me = r.user().get("userId").getAsInt();
            return medalWall(number(r, "otherUserId", me));
        });

        s.route(MEDAL + "/new/MYSELF", r -> {
            int me = r.user().get("userId").getAsInt();
            JsonArray medals = new JsonArray();
            for (String medalId : toAnnounce.getOrDefault(me, new ArrayList<>())) {
                medals.add(levelBean(me, level(medalId), 0));
            }
            toAnnounce.remove(me);
            JsonObject result = new JsonObject();
            result.add("medals", medals);
            return result;
        });

        s.route(MEDAL + "/clearRedPoint/MYSELF", r -> {
            newMedals.remove(r.user().get("userId").getAsInt() + ":" + number(r, "medalKind", 0));
            return new JsonObject();
        });

        s.route(MEDAL + "/wear/MYSELF", r -> {
            int me = r.user().get("userId").getAsInt();
            String slot = r.param("slotName");
            if (!slot.matches("slot[123]")) {
                throw new GameServer.Refusal(1205, "勋章位置错误");
            }
            String medalId = r.param("medalId");
            if (!"0".equals(medalId)) {
                JsonObject level = level(medalId);
                if (level == null || !earned(me, level)) {
                    throw new GameServer.Refusal(1206, "还没有获得这个勋章");
                }
            }
            String[] slots = worn.computeIfAbsent(me, k -> new String[]{"", "", ""});
            for (int i = 0; i < 3; i++) {
                if (slots[i].equals(medalId)) {
                    slots[i] = "";
                }
            }
            slots[slot.charAt(4) - '1'] = "0".equals(medalId) ? "" : medalId;
            return new JsonPrimitive(true);
        });

        s.route("/api/renren/game/v3/user/game/props/list/MYSELF", r -> {
            JsonObject user = r.user();
            JsonArray props = object("props").has(user.get("mobile").getAsString())
                    ? object("props").getAsJsonArray(user.get("mobile").getAsString()) : new JsonArray();
            JsonArray records = new JsonArray();
            for (JsonElement e : props) {
                JsonObject p = e.getAsJsonObject().deepCopy();
                String end = p.get("validEndTime").getAsString();
                p.addProperty("propsValidStatus", end.isEmpty() ? 1 : 0);
                p.addProperty("propsExpireStatus", !end.isEmpty() && end.compareTo(today()) < 0 ? 1 : 0);
                records.add(p);
            }
            JsonObject page = new JsonObject();
            page.addProperty("total", records.size());
            page.addProperty("current", 1);
            page.addProperty("size", number(r, "pageSize", 100));
            page.add("records", records);
            return page;
        });
    }

    private JsonObject card(int viewer, JsonObject user) {
        int uid = user.get("userId").getAsInt();
        JsonObject base = new JsonObject();
        base.add("icon", user.get("icon"));
        base.add("nickName", user.get("nickName"));
        base.addProperty("userId", uid);
        base.addProperty("areaName", areaName(user.get("areaId").getAsInt()));
        base.add("offlineDuanName", user.get("offlineDuanName"));
        base.add("goPlayLevelCode", user.get("goPlayLevelCode"));
        base.add("levelName", user.get("goPlayLevel"));
        base.addProperty("userNo", uid);
        int online = online(uid);
        base.addProperty("inviteStatus", online == 1 ? 3 : online == 2 ? 1 : 2);
        base.addProperty("inviteStatusStr", online == 1 ? "观战" : online == 2 ? "邀战" : "离线");
        base.addProperty("gameId", gameOf(uid));
        base.addProperty("userSign", signs.getOrDefault(uid, ""));
        base.addProperty("isGuidance", 0);
        base.addProperty("guidanceRoomId", 0);

        JsonObject relation = new JsonObject();
        relation.addProperty("fansCnt", count(uid, true));
        relation.addProperty("followCnt", count(uid, false));
        relation.addProperty("likedCnt", likedCounts.getOrDefault(uid, 0));
        relation.addProperty("isFollow", relation(viewer, uid));
        relation.addProperty("isLiked", likesToday.contains(viewer + ">" + uid + "@" + today()) ? 1 : 0);

        List<JsonObject> games = RecordRoutes.of(s).gamesOf(uid);
        JsonObject rank = new JsonObject();
        rank.addProperty("totalWinRate", winRate(games, uid, games.size()));
        rank.addProperty("twentyWinRate", winRate(games, uid, 20));
        rank.addProperty("showGame", showGame.getOrDefault(uid, 1));
        JsonArray ten = new JsonArray();
        for (int i = 0; i < games.size() && i < 10; i++) {
            JsonObject result = new JsonObject();
            result.addProperty("isWin", RecordRoutes.resultFor(games.get(i), uid) == 1 ? 1 : 0);
            result.add("gameId", games.get(i).get("gameId"));
            ten.add(result);
        }
        rank.add("tenReviewList", ten);

        JsonObject medals = new JsonObject();
        String[] slots = worn.getOrDefault(uid, new String[]{"", "", ""});
        for (int i = 0; i < 3; i++) {
            JsonObject level = slots[i].isEmpty() ? null : level(slots[i]);
            if (level != null) {
                medals.add("slot" + (i + 1), levelBean(uid, level, 0));
            }
        }

        JsonObject card = new JsonObject();
        card.add("baseInfo", base);
        card.add("playerInfo", relation);
        card.add("rankInfo", rank);
        card.add("medalInfo", medals);
        return card;
    }

    private String areaName(int areaId) {
        for (JsonElement area : s.data().getAsJsonArray("areas")) {
            if (area.getAsJsonObject().get("id").getAsInt() == areaId) {
                return area.getAsJsonObject().get("name").getAsString();
            }
        }
        return "";
    }

    /** The share of the first n games won, in whole percent, as text. */
    private static String winRate(List<JsonObject> games, int uid, int n) {
        int played = Math.min(n, games.size());
        int won = 0;
        for (int i = 0; i < played; i++) {
            won += RecordRoutes.resultFor(games.get(i), uid) == 1 ? 1 : 0;
        }
        return String.valueOf(played == 0 ? 0 : Math.round(won * 100f / played));
    }

    // Medals: seed "medals" is [{title, series: [{medalKind, levels: [{id, name, desc, url, upper}]}]}].

    private JsonObject level(String medalId) {
        for (JsonElement board : array("medals")) {
            for (JsonElement series : board.getAsJsonObject().getAsJsonArray("series")) {
                for (JsonElement level : series.getAsJsonObject().getAsJsonArray("levels")) {
                    if (level.getAsJsonObject().get("id").getAsString().equals(medalId)) {
                        JsonObject found = level.getAsJsonObject().deepCopy();
                        found.add("medalKind", series.getAsJsonObject().get("medalKind"));
                        return found;
                    }
                }
            }
        }
        return null;
    }

    private int progress(int uid, int kind) {
        return medalProgress.getOrDefault(uid, Collections.emptyMap()).getOrDefault(kind, 0);
    }

    private boolean earned(int uid, JsonObject level) {
        return progress(uid, level.get("medalKind").getAsInt()) >= level.get("upper").getAsInt();
    }

    private JsonObject levelBean(int uid, JsonObject level, int index) {
        JsonObject bean = new JsonObject();
        bean.add("id", level.get("id"));
        bean.add("name", level.get("name"));
        bean.addProperty("url", level.has("url") ? level.get("url").getAsString() : "");
        bean.add("desc", level.get("desc"));
        bean.addProperty("status", earned(uid, level) ? 1 : 0);
        bean.addProperty("index", index);
        bean.addProperty("total", 0);
        bean.addProperty("hasNewMedal", 0);
        bean.add("upper", level.get("upper"));
        bean.addProperty("current", progress(uid, level.get("medalKind").getAsInt()));
        bean.add("medalKind", level.get("medalKind"));
        bean.add("medalList", new JsonArray());
        return bean;
    }

    /** The wall: for each series its highest earned level (or its first), with all its levels. */
    private JsonArray medalWall(int uid) {
        existing(uid);
        JsonArray wall = new JsonArray();
        for (JsonElement b : array("medals")) {
            JsonArray medals = new JsonArray();
            for (JsonElement se : b.getAsJsonObject().getAsJsonArray("series")) {
                JsonObject series = se.getAsJsonObject();
                int kind = series.get("medalKind").getAsInt();
                JsonArray levels = series.getAsJsonArray("levels");
                JsonArray list = new JsonArray();
                int earned = 0;
                for (int i = 0; i < levels.size(); i++) {
                    JsonObject level = levels.get(i).getAsJsonObject().deepCopy();
                    level.addProperty("medalKind", kind);
                    JsonObject bean = levelBean(uid, level, i + 1);
                    bean.addProperty("total", levels.size());
                    earned += bean.get("status").getAsInt();
                    list.add(bean);
                }
                JsonObject shown = list.get(Math.max(0, earned - 1)).getAsJsonObject().deepCopy();
                shown.addProperty("index", Math.max(1, earned));
                shown.addProperty("total", levels.size());
                shown.addProperty("hasNewMedal", newMedals.contains(uid + ":" + kind) ? 1 : 0);
                if (earned < levels.size()) {
                    shown.add("upper", list.get(earned).getAsJsonObject().get("upper"));
                }
                shown.add("medalList", list);
                medals.add(shown);
            }
            JsonObject board = new JsonObject();
            board.add("title", b.getAsJsonObject().get("title"));
            board.add("medals", medals);
            wall.add(board);
        }
        return wall;
    }
}
