package gameserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The stand-in game server's home screen (the game's server is not rebuilt): the online count and protect badge, the
 * week and month boards ranked from the players' wins in their level group (the seed's and those of the games
 * PlayRoutes finished; and the previous period's), the season's end (each player's result on the boards that closed,
 * then the new boards to join, each shown once), the time-limited event and its "not this week", the home pop-ups and
 * videos, the course gift and the new-review reminder. The definitions and the stand-in players come from seed.json's
 * "home"; events (a season ends, the event starts, pop-ups or videos go out...) are this class's public methods, which
 * a test or a run may call. Pictures are served as one small placeholder image.
 */
public final class HomeRoutes {
    private static final Map<GameServer, HomeRoutes> OF = new WeakHashMap<>();
    private static final String BOARD = "/api/renren/game/v3/user/rank/board";
    private static final String HOME = "/api/renren/game/v3/user/home";
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("MM.dd");
    /** A 1x1 PNG: every picture the home screen and the missions load. */
    static final byte[] PICTURE = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    private final GameServer s;
    private final JsonObject seed;
    /** Everyone home knows (online, season results), by userId: the seed's users, stand-ins and whoever calls home. */
    private final Map<Integer, JsonObject> players = new LinkedHashMap<>();
    /** Stand-in players (no app) that count as online. */
    private final Set<Integer> standInsOnline = new HashSet<>();
    /**
     * Wins kept by userId: this week and this month the seed's ("wins" by phone; {@link #wins(int)} adds the games
     * PlayRoutes finished), last week and last month as their boards closed.
     */
    private final Map<Integer, int[]> wins = new HashMap<>();
    /** When this week's and this month's boards began, as the time games end. */
    private final long[] since = new long[2];
    private LocalDate weekStart = LocalDate.now().with(DayOfWeek.MONDAY);
    private LocalDate monthStart = LocalDate.now().withDayOfMonth(1);
    /** Results of closed boards not yet shown, by userId: "week" and "month" BoardBeans. */
    private final Map<Integer, JsonObject> unsettled = new HashMap<>();
    /** Players who have not yet seen the new week / month board. */
    private final Set<Integer> newWeekBoard = new HashSet<>();
    private final Set<Integer> newMonthBoard = new HashSet<>();
    private boolean eventRunning;
    /** "userId:week" of players who ticked "本周不再提示". */
    private final Set<String> eventSnoozed = new HashSet<>();
    private boolean popupsOut;
    /** Pop-up indexes each player has been shown. */
    private final Map<Integer, Set<Integer>> popupsShown = new HashMap<>();
    private boolean videosOut;
    /** The day each player was last shown the videos. */
    private final Map<Integer, LocalDate> videosShown = new HashMap<>();
    private final Set<Integer> newReviews = new HashSet<>();

    private HomeRoutes(GameServer s) {
        this.s = s;
        this.seed = s.data().getAsJsonObject("home");
        for (JsonElement u : s.data().getAsJsonArray("users")) {
            see(s.userByPhone(u.getAsJsonObject().get("mobile").getAsString()));
        }
        for (JsonElement e : seed.getAsJsonArray("players")) {
            JsonObject p = e.getAsJsonObject();
            JsonObject user = s.newUser(p.get("mobile").getAsString());
            for (String key : p.keySet()) {
                if (!key.equals("wins") && !key.equals("online")) {
                    user.add(key, p.get(key));
                }
            }
            see(user);
            if (p.get("online").getAsBoolean()) {
                standInsOnline.add(id(user));
            }
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("wins").entrySet()) {
            JsonArray w = e.getValue().getAsJsonArray();
            wins.put(id(s.userByPhone(e.getKey())), new int[]{w.get(0).getAsInt(), w.get(1).getAsInt(), w.get(2).getAsInt(), w.get(3).getAsInt()});
        }
    }

    static void register(GameServer s) {
        HomeRoutes home = new HomeRoutes(s);
        OF.put(s, home);
        home.routes();
    }

    /** The server's home state. */
    public static HomeRoutes of(GameServer s) {
        return OF.get(s);
    }

    // ---- events, for tests and runs ----

    /** The week's boards close (and the month's, if month): results to show, new boards to join. */
    public void endSeason(boolean month) {
        synchronized (s) {
            close(0, weekStart);
            weekStart = weekStart.plusWeeks(1);
            newWeekBoard.addAll(players.keySet());
            if (month) {
                close(1, monthStart);
                monthStart = monthStart.plusMonths(1);
                newMonthBoard.addAll(players.keySet());
            }
        }
    }

    /** The time-limited event starts: its pop-up is due to every player who has not snoozed it this week. */
    public void startEvent() {
        synchronized (s) {
            eventRunning = true;
        }
    }

    /** The seed's home pop-ups go out (once to each player). */
    public void publishPopups() {
        synchronized (s) {
            popupsOut = true;
        }
    }

    /** The seed's home videos go out (once a day to each player). */
    public void publishVideos() {
        synchronized (s) {
            videosOut = true;
        }
    }

    /** A teacher has sent the player a new review video. */
    public void newReviewVideo(String phone) {
        synchronized (s) {
            newReviews.add(id(s.userByPhone(phone)));
        }
    }

    // ---- routes ----

    private void routes() {
        s.route("/api/renren/game/v3/config/game/online", r -> {
            int me = id(see(r.user()));
            List<Integer> online = online();
            JsonObject result = new JsonObject();
            // the player asking is online, even before the socket has connected
            result.addProperty("onlineCount", String.valueOf(online.size() + (online.contains(me) ? 0 : 1)));
            result.addProperty("protectGame", seed.get("protectGame").getAsBoolean());
            return result;
        });

        // a red dot on the friends' game: another player is online to play with
        s.route(HOME + "/playerTip/MYSELF", r -> {
            int me = id(see(r.user()));
            JsonObject result = new JsonObject();
            result.addProperty("hasNewPlayer", online().stream().anyMatch(uid -> uid != me) ? 1 : 0);
            return result;
        });

        s.route(BOARD + "/getBoardScanInfo/12", r -> rank(see(r.user()), intParam(r, "boardType"), false, 12));
        s.route(BOARD + "/getUserBoardInfo/1",
                r -> rank(see(r.user()), intParam(r, "boardType"), intParam(r, "preOrCurrent") == 1, 50));

        s.route(BOARD + "/getUserUnSettleBoardInfo/1", r -> {
            int me = id(see(r.user()));
            JsonObject boards = unsettled.remove(me);
            JsonObject result = new JsonObject();
            result.addProperty("userId", me);
            result.addProperty("hasUnSettleBoard", boards != null);
            if (boards != null) {
                result.add("weekBoardSettleInfo", boards.get("week"));
                result.add("monthBoardSettleInfo", boards.get("month"));
            }
            return result;
        });

        s.route(BOARD + "/getUserUnJoinBoardInfo/1", r -> {
            JsonObject user = see(r.user());
            int me = id(user);
            JsonObject result = new JsonObject();
            result.addProperty("userId", me);
            boolean week = newWeekBoard.remove(me);
            boolean month = newMonthBoard.remove(me);
            result.addProperty("hasNewBoard", week || month);
            if (week) {
                result.add("newWeekBoard", newBoard(user, weekStart, false));
            }
            if (month) {
                result.add("newMonthBoard", newBoard(user, monthStart, true));
            }
            return result;
        });

        s.route(BOARD + "/getUserScanGameInfo/1", r -> {
            int me = id(see(r.user()));
            int[] w = wins(me);
            JsonObject result = new JsonObject();
            result.addProperty("userId", me);
            result.addProperty("weekGameCount", String.valueOf(w[0]));
            result.addProperty("weekVictoryCount", String.valueOf(w[0]));
            result.addProperty("gameCount", String.valueOf(w[1]));
            result.addProperty("victoryCount", String.valueOf(w[1]));
            return result;
        });

        s.route("/api/renren/game/v3/user/timeLimit/isPop/MYSELF", r -> {
            int me = id(see(r.user()));
            JsonObject event = seed.getAsJsonObject("event");
            JsonObject result = new JsonObject();
            result.addProperty("isPop", eventRunning && !eventSnoozed.contains(me + ":" + weekStart) ? 1 : 0);
            result.addProperty("subjectPopPic", picture(event.get("subjectPopPic").getAsString()));
            result.addProperty("clickEvent", event.get("clickEvent").toString());
            return result;
        });

        s.route("/api/renren/game/v3/user/timeLimit/updateIsPop/MYSELF", r -> {
            eventSnoozed.add(id(see(r.user())) + ":" + weekStart);
            return new JsonObject();
        });

        s.route(HOME + "/popupList/1", r -> {
            Set<Integer> shown = popupsShown.computeIfAbsent(id(see(r.user())), k -> new HashSet<>());
            JsonArray list = new JsonArray();
            JsonArray popups = seed.getAsJsonArray("popups");
            for (int i = 0; popupsOut && i < popups.size(); i++) {
                if (shown.add(i)) {
                    JsonObject p = popups.get(i).getAsJsonObject();
                    JsonObject bean = new JsonObject();
                    bean.add("title", p.get("title"));
                    bean.addProperty("image", picture(p.get("image").getAsString()));
                    bean.addProperty("clickParam", p.get("clickParam").toString());
                    list.add(bean);
                }
            }
            return list;
        });

        s.route("/api/app-web/web/v3/product/gogame/home/video/list/1", r -> {
            int me = id(see(r.user()));
            JsonArray list = new JsonArray();
            if (videosOut && !LocalDate.now().equals(videosShown.put(me, LocalDate.now()))) {
                for (JsonElement e : seed.getAsJsonArray("videos")) {
                    JsonObject v = e.getAsJsonObject().deepCopy();
                    v.addProperty("videoUrl", s.url() + v.get("videoUrl").getAsString());
                    list.add(v);
                }
            }
            return list;
        });

        s.route("/api/renren/game/v3/user/game/review/hasNew/1", r -> {
            JsonObject result = new JsonObject();
            result.addProperty("hasNewReview", newReviews.remove(id(see(r.user()))));
            return result;
        });

        // the trial-course gift, for players without a long course
        s.route(HOME + "/courseIcon/MYSELF", r -> {
            JsonObject user = see(r.user());
            JsonObject course = seed.getAsJsonObject("course").deepCopy();
            course.addProperty("isShow", user.get("longCourseStatus").getAsInt() == 0);
            course.addProperty("isEnroll", false);
            course.addProperty("icon", picture(course.get("icon").getAsString()));
            course.addProperty("popPic", picture(course.get("popPic").getAsString()));
            return course;
        });
    }

    // ---- boards ----

    /** Ends a board (0 week, 1 month) of the period that started on the day: each player's result, wins moved on. */
    private void close(int type, LocalDate start) {
        for (int uid : players.keySet()) {
            int[] w = wins(uid);
            if (w[type] > 0) {
                JsonObject ranked = rank(players.get(uid), type, false, seed.get("boardSize").getAsInt());
                JsonObject result = new JsonObject();
                result.add("isOnBoard", ranked.get("isOnBoard"));
                result.addProperty("month", start.getMonthValue());
                result.add("finalRank", ranked.get("finalRank"));
                result.add("boardName", ranked.get("boardName"));
                result.add("boardRange", ranked.get("rankDuration"));
                JsonArray awards = new JsonArray();
                JsonArray byRank = seed.getAsJsonArray("awards");
                int rank = ranked.get("isOnBoard").getAsBoolean() ? ranked.get("finalRank").getAsInt() : 0;
                if (rank >= 1 && rank <= byRank.size()) {
                    for (JsonElement a : byRank.get(rank - 1).getAsJsonArray()) {
                        JsonObject award = a.getAsJsonObject().deepCopy();
                        award.addProperty("content", picture(award.get("content").getAsString()));
                        awards.add(award);
                    }
                }
                result.add("awardVOList", awards);
                unsettled.computeIfAbsent(uid, k -> new JsonObject()).add(type == 0 ? "week" : "month", result);
            }
        }
        for (JsonObject user : s.users()) {
            int[] w = wins.computeIfAbsent(id(user), k -> new int[4]);
            w[type + 2] = wins(id(user))[type];
            w[type] = 0;
        }
        since[type] = System.currentTimeMillis();
    }

    /** The board (0 week, 1 month; this period or the previous) of the user's level group, as a RankBean. */
    private JsonObject rank(JsonObject user, int type, boolean previous, int size) {
        int column = type + (previous ? 2 : 0);
        String group = user.get("goPlayLevelCode").getAsString();
        List<JsonObject> ranked = new ArrayList<>();
        for (JsonObject p : s.users()) {
            if (p.get("goPlayLevelCode").getAsString().equals(group) && wins(id(p))[column] > 0) {
                ranked.add(p);
            }
        }
        ranked.sort((a, b) -> wins(id(b))[column] - wins(id(a))[column]);
        JsonArray list = new JsonArray();
        int mine = 0;
        for (int i = 0; i < ranked.size() && i < size; i++) {
            JsonObject p = ranked.get(i);
            JsonObject row = new JsonObject();
            row.addProperty("userId", id(p));
            row.addProperty("sort", i + 1);
            row.add("nickname", p.get("nickName"));
            row.add("icon", p.get("icon"));
            row.addProperty("victoryCount", wins(id(p))[column]);
            list.add(row);
            if (id(p) == id(user)) {
                mine = i + 1;
            }
        }
        LocalDate start = type == 0 ? weekStart.minusWeeks(previous ? 1 : 0) : monthStart.minusMonths(previous ? 1 : 0);
        LocalDate end = type == 0 ? start.plusDays(6) : start.plusMonths(1).minusDays(1);
        JsonObject bean = new JsonObject();
        bean.addProperty("userId", id(user));
        bean.addProperty("isOnBoard", mine > 0);
        bean.add("icon", user.get("icon"));
        bean.addProperty("victoryCount", String.valueOf(wins(id(user))[column]));
        bean.addProperty("finalRank", mine > 0 ? String.valueOf(mine) : "-");
        bean.add("groupName", user.get("goPlayLevel"));
        bean.addProperty("boardName", boardName(type, start));
        bean.addProperty("rankDuration", start.format(DAY) + "-" + end.format(DAY));
        bean.add("boardUserVOList", list);
        return bean;
    }

    private static String boardName(int type, LocalDate start) {
        return type == 0 ? "第" + start.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR) + "周周榜" : start.getMonthValue() + "月月榜";
    }

    private JsonObject newBoard(JsonObject user, LocalDate start, boolean month) {
        JsonObject board = new JsonObject();
        board.addProperty("boardName", boardName(month ? 1 : 0, start));
        board.add("groupName", user.get("goPlayLevel"));
        board.addProperty("month", start.getMonthValue());
        JsonArray icons = new JsonArray();
        for (JsonElement icon : seed.getAsJsonArray("levelIcons")) {
            icons.add(picture(icon.getAsString()));
        }
        board.add("appLevelIconList", icons);
        return board;
    }

    // ---- helpers ----

    /** Serves the placeholder picture at the path; its URL. */
    private String picture(String path) {
        return s.publish(path, PICTURE);
    }

    private List<Integer> online() {
        List<Integer> online = new ArrayList<>();
        for (int uid : players.keySet()) {
            if (standInsOnline.contains(uid) || s.connection(uid) != null) {
                online.add(uid);
            }
        }
        return online;
    }

    /** The user's wins, this week's and month's with those of the ranked games PlayRoutes finished since they began. */
    private int[] wins(int uid) {
        int[] w = wins.computeIfAbsent(uid, k -> new int[4]).clone();
        for (PlayRoutes.Game g : PlayRoutes.of(s).finishedGames(uid)) {
            for (int type = 0; type < 2; type++) {
                w[type] += g.ranked() && g.result == g.colorOf(uid) && g.endedAt > since[type] ? 1 : 0;
            }
        }
        return w;
    }

    private JsonObject see(JsonObject user) {
        players.putIfAbsent(id(user), user);
        return user;
    }

    private static int id(JsonObject user) {
        return user.get("userId").getAsInt();
    }

    private static int intParam(GameServer.Request r, String name) {
        String value = r.param(name);
        return value.isEmpty() ? 0 : (int) Double.parseDouble(value);
    }
}
