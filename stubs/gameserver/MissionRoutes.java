package gameserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The stand-in game server's missions, play calendar and mock-exam challenges (the game's server is not rebuilt): the
 * daily, weekly, time-limited and holiday missions with progress counted from the games the server recorded for the
 * user (and, for GAME_END, the missions a game moved on), their rewards (beans added to the user), the calendar of
 * games by day, and the challenges (areas and levels, enrolment, the games counted, giving up, the reward, past
 * challenges and certificates). The mission and challenge lists, and the games and challenges each seed user already
 * has, come from seed.json's "missions".
 */
final class MissionRoutes {
    private static final String MISSION = "/api/renren/game/v3/user/game/mission";
    private static final String MATCH = "/api/renren/game/v3/mock/match";
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter SHOWN_DAY = DateTimeFormatter.ofPattern("yyyy.MM.dd");
    private static final Map<GameServer, MissionRoutes> OF = Collections.synchronizedMap(new WeakHashMap<>());

    /** One finished game of a user: its day, result (1 won, -1 lost, 0 tie), match type and big-win mark. */
    static final class Game {
        final LocalDate day;
        final int result;
        final int matchType;
        final String greatWinType;
        final long endedAt;

        Game(LocalDate day, int result, int matchType, String greatWinType, long endedAt) {
            this.day = day;
            this.result = result;
            this.matchType = matchType;
            this.greatWinType = greatWinType;
            this.endedAt = endedAt;
        }
    }

    /** The server's state for these routes. */
    private final GameServer s;
    private final JsonObject seed;
    /** The games the seed users played before the server started. */
    private final Map<Integer, List<Game>> seeded = new HashMap<>();
    /** Claimed mission rewards by user: "rewardId:first day of its period". */
    private final Map<Integer, Set<String>> claimed = new HashMap<>();
    /** Claimed medal and card rewards by user, with their day, for the calendar. */
    private final Map<Integer, List<JsonObject>> awards = new HashMap<>();
    /** Challenge enrolments by user, oldest first. */
    private final Map<Integer, List<JsonObject>> enrollments = new HashMap<>();
    private int nextEnrollId = 1;

    private MissionRoutes(GameServer s) {
        this.s = s;
        this.seed = s.data().getAsJsonObject("missions");
    }

    static MissionRoutes register(GameServer s) {
        MissionRoutes m = new MissionRoutes(s);
        OF.put(s, m);
        m.seedUsers();
        s.route(MISSION + "/missionList/1", r -> m.missions(r.user(), Long.MAX_VALUE));
        s.route(MISSION + "/receive", r -> m.claim(r.user(), r.param("rewardId")));
        s.route("/api/renren/game/v3/user/game/stat/getUserGameStatByDay/1",
                r -> m.calendar(r.user(), LocalDate.parse(r.param("startDate"), DAY), LocalDate.parse(r.param("endDate"), DAY)));
        s.route(MATCH + "/areaList/1", r -> m.challenge().getAsJsonArray("areas"));
        s.route(MATCH + "/levelList/1", r -> m.levels(r.param("areaId")));
        s.route(MATCH + "/enroll/1", r -> m.enroll(r.user(), r.param("areaId"), r.param("offlineLevelId")));
        s.route(MATCH + "/detail/1", r -> m.detail(r.user(), r.param("enrollId")));
        s.route(MATCH + "/abandonMatch/1", r -> m.giveUp(r.user(), r.param("enrollId")));
        s.route(MATCH + "/obtain/reward/1", r -> m.gift(r.user(), r.param("enrollId")));
        s.route(MATCH + "//enroll/list/1", r -> m.records(r.user(), false));
        s.route(MATCH + "/cert/list/1", r -> m.records(r.user(), true));
        s.route(MATCH + "//cert/read/1", r -> m.readCert(r.user(), r.param("enrollId")));
        return m;
    }

    /** The server's missions. */
    static MissionRoutes of(GameServer s) {
        return OF.get(s);
    }

    private static LocalDate today() {
        return LocalDate.now(ZoneId.systemDefault());
    }

    private static int id(JsonObject user) {
        return user.get("userId").getAsInt();
    }

    private static int num(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsInt() : 0;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    private JsonObject challenge() {
        return seed.getAsJsonObject("challenge");
    }

    /** The games and challenges the seed users have already played. */
    private void seedUsers() {
        for (JsonElement e : seed.getAsJsonArray("games")) {
            JsonObject g = e.getAsJsonObject();
            JsonObject user = s.userByPhone(str(g, "mobile"));
            LocalDate day = today().minusDays(num(g, "daysAgo"));
            seeded.computeIfAbsent(id(user), k -> new ArrayList<>())
                    .add(new Game(day, num(g, "result"), 0, str(g, "greatWinType"), millis(day)));
        }
        for (JsonElement e : challenge().getAsJsonArray("enrollments")) {
            JsonObject seeded = e.getAsJsonObject();
            JsonObject user = s.userByPhone(str(seeded, "mobile"));
            JsonObject enrollment = newEnrollment(user, str(seeded, "areaId"), str(seeded, "offlineLevelId"),
                    today().minusDays(num(seeded, "daysAgo")));
            for (JsonElement result : seeded.getAsJsonArray("results")) {
                if (result.getAsInt() != 0) {
                    enrollment.getAsJsonArray("seededResults").add(result.getAsInt());
                }
            }
            refresh(enrollment);
            if (seeded.get("prizeClaimed").getAsBoolean() && "1".equals(str(enrollment, "prizeStatus"))) {
                enrollment.addProperty("prizeStatus", "2");
            }
            enrollment.addProperty("certReadStatus", seeded.get("certRead").getAsBoolean() ? "1" : "0");
        }
    }

    /**
     * The user's finished games, oldest first: those seeded, then those the server's games (PlayRoutes) have
     * finished, for the user 1 won, -1 lost, 0 a draw; void games don't count.
     */
    List<Game> games(int userId) {
        List<Game> all = new ArrayList<>(seeded.getOrDefault(userId, new ArrayList<>()));
        PlayRoutes play = PlayRoutes.of(s);
        List<PlayRoutes.Game> finished = play == null ? new ArrayList<>() : play.finishedGames(userId);
        for (int i = finished.size() - 1; i >= 0; i--) {
            PlayRoutes.Game g = finished.get(i);
            if (g.result == 0) {
                continue;
            }
            int result = g.result == 3 ? 0 : g.result == g.colorOf(userId) ? 1 : -1;
            LocalDate day = java.time.Instant.ofEpochMilli(g.endedAt).atZone(ZoneId.systemDefault()).toLocalDate();
            all.add(new Game(day, result, g.matchType, "", g.endedAt));
        }
        return all;
    }

    // ---- missions ----

    /**
     * GET_MISSION: the four lists, each mission's progress counted from the user's games in its period that ended
     * before the time.
     */
    private JsonObject missions(JsonObject user, long until) {
        JsonObject result = new JsonObject();
        LocalDate today = today();
        LocalDate monday = today.with(DayOfWeek.MONDAY);
        result.add("dailyMissions", missionList(user, seed.getAsJsonArray("daily"), today, today, until));
        result.add("weeklyMissions",
                missionList(user, seed.getAsJsonArray("weekly"), monday, monday.plusDays(6), until));
        result.add("timeLimitMission", limited(user, seed.getAsJsonObject("timeLimit"), until));
        result.add("nationDayMission", limited(user, seed.getAsJsonObject("holiday"), until));
        return result;
    }

    /** The four lists' missions in one list. */
    private static List<JsonElement> all(JsonObject missions) {
        List<JsonElement> lists = new ArrayList<>();
        missions.getAsJsonArray("dailyMissions").forEach(lists::add);
        missions.getAsJsonArray("weeklyMissions").forEach(lists::add);
        missions.getAsJsonObject("timeLimitMission").getAsJsonArray("missionList").forEach(lists::add);
        missions.getAsJsonObject("nationDayMission").getAsJsonArray("missionList").forEach(lists::add);
        return lists;
    }

    /** GAME_END's missions: those the user's game ended at the time moved on, their progress before it and after. */
    JsonArray movedOn(JsonObject user, long endedAt) {
        List<JsonElement> before = all(missions(user, endedAt));
        List<JsonElement> after = all(missions(user, Long.MAX_VALUE));
        JsonArray moved = new JsonArray();
        for (int i = 0; i < after.size(); i++) {
            JsonObject m = after.get(i).getAsJsonObject();
            int was = num(before.get(i).getAsJsonObject(), "current");
            if (num(m, "current") > was) {
                m.addProperty("before", was);
                m.addProperty("after", num(m, "current"));
                moved.add(m);
            }
        }
        return moved;
    }

    private JsonObject limited(JsonObject user, JsonObject event, long until) {
        LocalDate start = today().minusDays(num(event, "startDaysAgo"));
        LocalDate end = today().plusDays(num(event, "endInDays"));
        JsonObject result = new JsonObject();
        result.add("missionList", missionList(user, event.getAsJsonArray("missions"), start, end, until));
        result.addProperty("missionStatus", today().isAfter(end) ? 2 : 1);
        result.addProperty("startTime", millis(start));
        result.addProperty("endTime", millis(end.plusDays(1)) - 1);
        return result;
    }

    private static long millis(LocalDate day) {
        return day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private JsonArray missionList(JsonObject user, JsonArray defs, LocalDate start, LocalDate end, long until) {
        JsonArray list = new JsonArray();
        for (JsonElement e : defs) {
            JsonObject def = e.getAsJsonObject();
            int current = 0;
            for (Game game : games(id(user))) {
                boolean counts = "wins".equals(str(def, "counts")) ? game.result == 1 : true;
                if (counts && game.endedAt < until && !game.day.isBefore(start) && !game.day.isAfter(end)) {
                    current++;
                }
            }
            int upper = num(def, "upper");
            boolean finished = current >= upper;
            boolean received = claimed(user).contains(num(def, "rewardId") + ":" + start);
            JsonObject m = new JsonObject();
            for (String key : new String[]{"missionId", "rewardId", "periodType", "rewardType", "rewardNum"}) {
                m.addProperty(key, num(def, key));
            }
            for (String key : new String[]{"title", "content", "medalName"}) {
                m.addProperty(key, str(def, key));
            }
            String picture = str(def, "rewardPic");
            m.addProperty("rewardPic", picture.isEmpty() ? "" : s.publish(picture, HomeRoutes.PICTURE));
            m.addProperty("channel", 0);
            m.addProperty("isFinish", finished);
            m.addProperty("isReceived", received);
            m.addProperty("isShowProgressBar", upper > 1);
            m.addProperty("upper", upper);
            m.addProperty("current", Math.min(current, upper));
            m.addProperty("before", 0);
            m.addProperty("after", 0);
            m.addProperty("receiveStatus", received ? 1 : !finished && today().isAfter(end) ? 2 : 0);
            m.addProperty("periodStart", start.toString());
            list.add(m);
        }
        return list;
    }

    private Set<String> claimed(JsonObject user) {
        return claimed.computeIfAbsent(id(user), k -> new HashSet<>());
    }

    /** GET_MISSION_REWARD: a finished, unclaimed mission's reward; beans are added to the user. */
    private JsonObject claim(JsonObject user, String rewardId) {
        for (JsonElement e : all(missions(user, Long.MAX_VALUE))) {
            JsonObject m = e.getAsJsonObject();
            if (!str(m, "rewardId").equals(rewardId)) {
                continue;
            }
            if (m.get("isReceived").getAsBoolean()) {
                throw new GameServer.Refusal(3001, "奖励已领取");
            }
            if (!m.get("isFinish").getAsBoolean()) {
                throw new GameServer.Refusal(3002, "任务未完成");
            }
            claimed(user).add(rewardId + ":" + str(m, "periodStart"));
            JsonObject def = definition(rewardId);
            int beans = num(def, "qidou") + (num(def, "periodType") == 3 || num(def, "periodType") == 4 ? num(def, "rewardNum") : 0);
            addBeans(user, beans);
            String awardType = seed.getAsJsonObject("calendarAwards").has(str(m, "rewardType"))
                    ? str(seed.getAsJsonObject("calendarAwards"), str(m, "rewardType")) : null;
            if (awardType != null) {
                JsonObject award = new JsonObject();
                award.addProperty("type", awardType);
                award.addProperty("content", str(m, "rewardPic"));
                award.addProperty("day", today().toString());
                awards.computeIfAbsent(id(user), k -> new ArrayList<>()).add(award);
            }
            JsonObject reward = new JsonObject();
            reward.addProperty("qidou", beans);
            reward.addProperty("gold", 0);
            reward.addProperty("diamond", 0);
            s.log("mission reward " + rewardId + " claimed by user " + id(user) + ": " + beans + " beans");
            return reward;
        }
        throw new GameServer.Refusal(3003, "没有这个奖励");
    }

    private JsonObject definition(String rewardId) {
        List<JsonElement> defs = new ArrayList<>();
        seed.getAsJsonArray("daily").forEach(defs::add);
        seed.getAsJsonArray("weekly").forEach(defs::add);
        seed.getAsJsonObject("timeLimit").getAsJsonArray("missions").forEach(defs::add);
        seed.getAsJsonObject("holiday").getAsJsonArray("missions").forEach(defs::add);
        for (JsonElement e : defs) {
            if (str(e.getAsJsonObject(), "rewardId").equals(rewardId)) {
                return e.getAsJsonObject();
            }
        }
        throw new GameServer.Refusal(3003, "没有这个奖励");
    }

    private static void addBeans(JsonObject user, int beans) {
        int now = user.get("currentPoint").getAsString().isEmpty() ? 0 : Integer.parseInt(user.get("currentPoint").getAsString());
        user.addProperty("currentPoint", String.valueOf(now + beans));
    }

    // ---- calendar ----

    /** GET_CALENDAR: the user's games between the two days, by day, and the medals and cards claimed then. */
    private JsonObject calendar(JsonObject user, LocalDate start, LocalDate end) {
        Map<LocalDate, JsonObject> days = new java.util.TreeMap<>();
        for (Game game : games(id(user))) {
            if (game.day.isBefore(start) || game.day.isAfter(end)) {
                continue;
            }
            JsonObject day = days.computeIfAbsent(game.day, d -> {
                JsonObject o = new JsonObject();
                o.addProperty("day", d.format(DAY));
                o.addProperty("tieCount", 0);
                o.addProperty("victoryCount", 0);
                o.addProperty("failCount", 0);
                o.addProperty("greatWinType", "");
                return o;
            });
            String count = game.result == 1 ? "victoryCount" : game.result == -1 ? "failCount" : "tieCount";
            day.addProperty(count, num(day, count) + 1);
            if (!game.greatWinType.isEmpty() && game.greatWinType.compareTo(str(day, "greatWinType")) > 0) {
                day.addProperty("greatWinType", game.greatWinType);
            }
        }
        JsonArray stats = new JsonArray();
        days.values().forEach(stats::add);
        JsonArray awardList = new JsonArray();
        for (JsonObject award : awards.getOrDefault(id(user), new ArrayList<>())) {
            LocalDate day = LocalDate.parse(str(award, "day"));
            if (!day.isBefore(start) && !day.isAfter(end)) {
                JsonObject a = new JsonObject();
                a.addProperty("type", str(award, "type"));
                a.addProperty("content", str(award, "content"));
                awardList.add(a);
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("hasOnBoardInfo", stats.size() > 0);
        result.add("userAwardVOList", awardList);
        result.add("userGameDayStatDTOList", stats);
        return result;
    }

    // ---- challenges ----

    private JsonArray levels(String areaId) {
        JsonObject levels = challenge().getAsJsonObject("levels");
        return levels.has(areaId) ? levels.getAsJsonArray(areaId) : new JsonArray();
    }

    private JsonObject level(String areaId, String levelId) {
        for (JsonElement e : levels(areaId)) {
            if (str(e.getAsJsonObject(), "id").equals(levelId)) {
                return e.getAsJsonObject();
            }
        }
        throw new GameServer.Refusal(4001, "请选择地区和段位");
    }

    private String areaName(String areaId) {
        for (JsonElement e : challenge().getAsJsonArray("areas")) {
            if (str(e.getAsJsonObject(), "id").equals(areaId)) {
                return str(e.getAsJsonObject(), "name");
            }
        }
        throw new GameServer.Refusal(4001, "请选择地区和段位");
    }

    /** The user's challenges, their games brought up to date. */
    private List<JsonObject> enrollments(int userId) {
        List<JsonObject> list = enrollments.computeIfAbsent(userId, k -> new ArrayList<>());
        for (JsonObject e : list) {
            refresh(e);
        }
        return list;
    }

    private JsonObject newEnrollment(JsonObject user, String areaId, String levelId, LocalDate day) {
        JsonObject level = level(areaId, levelId);
        JsonObject e = new JsonObject();
        String enrollId = String.valueOf(nextEnrollId++);
        e.addProperty("enrollId", enrollId);
        e.addProperty("userId", id(user));
        e.addProperty("matchId", "M" + areaId + "-" + levelId);
        e.addProperty("areaId", Integer.parseInt(areaId));
        e.addProperty("areaName", areaName(areaId));
        e.addProperty("offlineLevelId", Integer.parseInt(levelId));
        e.addProperty("offlineLevelName", str(level, "name"));
        e.addProperty("matchName", areaName(areaId) + str(level, "name") + "模拟挑战赛");
        e.addProperty("appLevel", str(level, "appLevel"));
        e.addProperty("appLevelName", str(level, "appLevelName"));
        e.addProperty("appLevelIcon", str(level, "banner"));
        e.addProperty("total", str(level, "totalCnt"));
        e.addProperty("win", str(level, "winCnt"));
        e.addProperty("enrolled", day.toString());
        e.addProperty("enrolledAt", day.equals(today()) ? System.currentTimeMillis() : millis(day));
        e.addProperty("givenUpAt", 0L);
        e.addProperty("ends", day.plusDays(num(challenge(), "days") - 1).toString());
        e.addProperty("enrollStatus", "1");
        e.addProperty("matchResult", "");
        e.addProperty("prizeStatus", "0");
        e.addProperty("certReadStatus", "0");
        e.add("seededResults", new JsonArray());
        e.add("results", new JsonArray());
        enrollments(id(user)).add(e);
        return e;
    }

    /** The user's running challenge, or null. */
    private JsonObject running(int userId) {
        for (JsonObject e : enrollments(userId)) {
            if ("1".equals(str(e, "enrollStatus"))) {
                return e;
            }
        }
        return null;
    }

    private static int wins(JsonObject e) {
        int wins = 0;
        for (JsonElement r : e.getAsJsonArray("results")) {
            wins += r.getAsInt() == 1 ? 1 : 0;
        }
        return wins;
    }

    /**
     * The challenge's games, in order: its seeded ones, then the user's challenge games (matchType 1) that ended
     * after the enrolment (and before it was given up), until its result is certain: passed at the wins needed,
     * failed when they can't be had; then it ends.
     */
    private void refresh(JsonObject e) {
        JsonArray results = new JsonArray();
        List<Integer> all = new ArrayList<>();
        e.getAsJsonArray("seededResults").forEach(r -> all.add(r.getAsInt()));
        long givenUp = e.get("givenUpAt").getAsLong();
        for (Game game : games(num(e, "userId"))) {
            if (game.matchType == 1 && game.result != 0 && game.endedAt >= e.get("enrolledAt").getAsLong()
                    && (givenUp == 0 || game.endedAt < givenUp)) {
                all.add(game.result);
            }
        }
        int total = num(e, "total");
        int needed = num(e, "win");
        int wins = 0;
        String decided = "";
        for (int result : all) {
            if (results.size() == total || !decided.isEmpty()) {
                break;
            }
            results.add(result);
            wins += result == 1 ? 1 : 0;
            decided = wins >= needed ? "1" : wins + (total - results.size()) < needed ? "-1" : "";
        }
        e.add("results", results);
        if (!decided.isEmpty() && "1".equals(str(e, "enrollStatus"))) {
            finish(e, decided, "1");
        }
    }

    private static void finish(JsonObject e, String matchResult, String prizeStatus) {
        e.addProperty("enrollStatus", "2");
        e.addProperty("matchResult", matchResult);
        e.addProperty("prizeStatus", prizeStatus);
    }

    /** START_CHALLENGE: one running challenge at a time, one enrolment a day. */
    private JsonElement enroll(JsonObject user, String areaId, String levelId) {
        if (running(id(user)) != null) {
            throw new GameServer.Refusal(4002, "当前比赛尚未结束");
        }
        if (!canEnroll(id(user))) {
            throw new GameServer.Refusal(4003, "近期已参加比赛，请明天再来");
        }
        JsonObject e = newEnrollment(user, areaId, levelId, today());
        s.log("challenge " + str(e, "enrollId") + " enrolled by user " + id(user) + ": " + str(e, "matchName"));
        return new JsonPrimitive(true);
    }

    private boolean canEnroll(int userId) {
        for (JsonObject e : enrollments(userId)) {
            if (today().toString().equals(str(e, "enrolled"))) {
                return false;
            }
        }
        return true;
    }

    private JsonObject enrollment(JsonObject user, String enrollId) {
        for (JsonObject e : enrollments(id(user))) {
            if (str(e, "enrollId").equals(enrollId)) {
                return e;
            }
        }
        throw new GameServer.Refusal(4004, "没有这场比赛");
    }

    /** The challenge the screen shows without an id: the running one, else the latest still in its period. */
    private JsonObject current(JsonObject user) {
        List<JsonObject> list = enrollments(id(user));
        for (int i = list.size() - 1; i >= 0; i--) {
            JsonObject e = list.get(i);
            if ("1".equals(str(e, "enrollStatus")) || !LocalDate.parse(str(e, "ends")).isBefore(today())) {
                return e;
            }
        }
        return null;
    }

    /** GAME_INFO: the enrolment asked for, or the current one; none gives the match introduction. */
    private JsonObject detail(JsonObject user, String enrollId) {
        JsonObject e = enrollId.isEmpty() ? current(user) : enrollment(user, enrollId);
        JsonObject info = new JsonObject();
        info.addProperty("canEnroll", canEnroll(id(user)) ? 1 : 0);
        info.addProperty("errMsg", "");
        info.addProperty("content", str(challenge(), "content"));
        info.addProperty("matchBanner", str(challenge(), "banner"));
        info.addProperty("matchOverBanner", str(challenge(), "overBanner"));
        info.addProperty("nickName", str(user, "nickName"));
        info.addProperty("certReadStatus", unreadCert(user) ? "0" : "1");
        JsonArray resultList = new JsonArray();
        if (e == null) {
            for (String key : new String[]{"enrollId", "matchId", "enrollStatus", "matchResult", "appLevelIcon", "matchName",
                    "prizeStatus", "startTime", "endTime", "appLevel", "appLevelName", "areaName", "offlineLevelName", "total",
                    "win", "probability"}) {
                info.addProperty(key, "");
            }
            info.addProperty("areaId", 0);
            info.addProperty("offlineLevelId", 0);
            info.add("resultList", resultList);
            return info;
        }
        for (String key : new String[]{"enrollId", "matchId", "enrollStatus", "matchResult", "appLevelIcon", "matchName",
                "prizeStatus", "appLevel", "appLevelName", "areaName", "offlineLevelName", "total", "win"}) {
            info.addProperty(key, str(e, key));
        }
        info.addProperty("areaId", num(e, "areaId"));
        info.addProperty("offlineLevelId", num(e, "offlineLevelId"));
        info.addProperty("startTime", LocalDate.parse(str(e, "enrolled")).format(SHOWN_DAY));
        info.addProperty("endTime", LocalDate.parse(str(e, "ends")).format(SHOWN_DAY));
        info.addProperty("probability", String.valueOf(passRate(e)));
        JsonArray results = e.getAsJsonArray("results");
        boolean over = "2".equals(str(e, "enrollStatus"));
        for (int i = 0; i < num(e, "total"); i++) {
            JsonObject game = new JsonObject();
            game.addProperty("gameId", i + 1);
            // played: 1 won, -1 lost; not played: 0, or 3 (grey) once the challenge is over
            game.addProperty("result", i < results.size() ? results.get(i).getAsInt() : over ? 3 : 0);
            resultList.add(game);
        }
        info.add("resultList", resultList);
        return info;
    }

    /** The chance, in percent, of reaching the wins needed if each remaining game is won half the time. */
    private static int passRate(JsonObject e) {
        int remaining = num(e, "total") - e.getAsJsonArray("results").size();
        int missing = num(e, "win") - wins(e);
        if (missing <= 0) {
            return 100;
        }
        double p = 0;
        for (int k = missing; k <= remaining; k++) {
            double ways = 1;
            for (int j = 0; j < k; j++) {
                ways = ways * (remaining - j) / (j + 1);
            }
            p += ways / Math.pow(2, remaining);
        }
        return (int) Math.round(p * 100);
    }

    /** GIVE_UP: the running challenge ends, given up. */
    private JsonElement giveUp(JsonObject user, String enrollId) {
        JsonObject e = enrollment(user, enrollId);
        if (!"1".equals(str(e, "enrollStatus"))) {
            throw new GameServer.Refusal(4005, "比赛已结束");
        }
        finish(e, "3", "0");
        e.addProperty("givenUpAt", System.currentTimeMillis());
        s.log("challenge " + enrollId + " given up by user " + id(user));
        return new JsonPrimitive(true);
    }

    /** GET_GIFT: a finished challenge's reward, once: beans (and a coupon for a pass), added to the user. */
    private JsonObject gift(JsonObject user, String enrollId) {
        JsonObject e = enrollment(user, enrollId);
        if (!"1".equals(str(e, "prizeStatus"))) {
            throw new GameServer.Refusal(4006, "2".equals(str(e, "prizeStatus")) ? "奖励已领取" : "比赛尚未完成");
        }
        boolean passed = "1".equals(str(e, "matchResult"));
        int beans = num(challenge(), passed ? "passBeans" : "finishBeans");
        addBeans(user, beans);
        e.addProperty("prizeStatus", "2");
        JsonObject coupon = challenge().getAsJsonObject("coupon");
        JsonObject gift = new JsonObject();
        gift.addProperty("status", 1);
        gift.addProperty("statusDesc", passed ? "通过" : "完赛");
        gift.addProperty("matchId", str(e, "matchId"));
        gift.addProperty("enrollId", enrollId);
        gift.addProperty("couponId", passed ? str(coupon, "couponId") : "");
        gift.addProperty("couponName", passed ? str(coupon, "couponName") : "");
        gift.addProperty("couponAmount", passed ? str(coupon, "couponAmount") : "");
        gift.addProperty("bean", beans);
        gift.addProperty("typeDesc", passed ? "通过奖励" : "完赛奖励");
        s.log("challenge " + enrollId + " reward claimed by user " + id(user) + ": " + beans + " beans");
        return gift;
    }

    private boolean unreadCert(JsonObject user) {
        for (JsonObject e : enrollments(id(user))) {
            if ("1".equals(str(e, "matchResult")) && "0".equals(str(e, "certReadStatus"))) {
                return true;
            }
        }
        return false;
    }

    /** CHALLENGE_RECORD (every challenge) or CHALLENGE_CERT (the passed ones), newest first. */
    private JsonObject records(JsonObject user, boolean certificates) {
        JsonArray records = new JsonArray();
        List<JsonObject> list = enrollments(id(user));
        for (int i = list.size() - 1; i >= 0; i--) {
            JsonObject e = list.get(i);
            if (certificates && !"1".equals(str(e, "matchResult"))) {
                continue;
            }
            int played = e.getAsJsonArray("results").size();
            JsonObject r = new JsonObject();
            r.addProperty("userId", id(user));
            for (String key : new String[]{"matchId", "matchName", "enrollId", "areaName", "offlineLevelName"}) {
                r.addProperty(key, str(e, key));
            }
            r.addProperty("startTime", LocalDate.parse(str(e, "enrolled")).format(SHOWN_DAY));
            r.addProperty("endTime", LocalDate.parse(str(e, "ends")).format(SHOWN_DAY));
            r.addProperty("totalCnt", String.valueOf(played));
            r.addProperty("winCnt", String.valueOf(wins(e)));
            r.addProperty("winRatio", String.valueOf(played == 0 ? 0 : wins(e) * 100 / played));
            // a running challenge is "2" in the list
            r.addProperty("matchResult", "1".equals(str(e, "enrollStatus")) ? "2" : str(e, "matchResult"));
            r.addProperty("readStatus", str(e, "certReadStatus"));
            records.add(r);
        }
        JsonObject result = new JsonObject();
        result.add("records", records);
        return result;
    }

    /** READ_CERT: the certificate has been opened. */
    private JsonElement readCert(JsonObject user, String enrollId) {
        enrollment(user, enrollId).addProperty("certReadStatus", "1");
        return new JsonPrimitive(true);
    }
}
