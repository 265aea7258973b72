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
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The stand-in game server's game records and review videos: the finished games of a user (those PlayRoutes has
 * played, and seed.json "records", whose players are named by phone), one game's record with its sgf, share ids
 * that turn back into what they stand for, the review videos of a user's games and the place each was left at.
 */
public final class RecordRoutes {
    private static final String RECORD = "/api/renren/game/v3/user/game/record";
    private static final String REVIEW = "/api/app-web/ai/game/v1/review/MYSELF";
    private static final Map<GameServer, RecordRoutes> BY_SERVER = Collections.synchronizedMap(new WeakHashMap<>());

    private final GameServer s;
    /** Finished games: gameId, black, white (user ids), winner ("B", "W" or "" for a draw), result, gameType, ruleDesc, gameTime, sgf, greatWinType, review. */
    private final List<JsonObject> games = new ArrayList<>();
    /** Share ids and what each stands for. */
    private final Map<String, String> shared = new HashMap<>();
    /** The games PlayRoutes finished, as records, by gameId. */
    private final Map<Integer, JsonObject> played = new HashMap<>();
    /** Where each review video was left, in seconds, by reviewId. */
    private final Map<String, Integer> progress = new HashMap<>();

    private RecordRoutes(GameServer s) {
        this.s = s;
        JsonArray seeded = s.data().getAsJsonArray("records");
        if (seeded != null) {
            for (JsonElement e : seeded) {
                JsonObject game = e.getAsJsonObject().deepCopy();
                game.addProperty("black", FriendRoutes.userIdOf(s, game.remove("black").getAsString()));
                game.addProperty("white", FriendRoutes.userIdOf(s, game.remove("white").getAsString()));
                games.add(game);
            }
        }
    }

    /** The records of the server (for the server's other parts and for tests that read its state). */
    public static RecordRoutes of(GameServer s) {
        return BY_SERVER.get(s);
    }

    static void register(GameServer s) {
        RecordRoutes records = new RecordRoutes(s);
        BY_SERVER.put(s, records);
        records.routes();
    }

    /** The finished games of a user, newest first: those PlayRoutes has played, then the ones it started with. */
    public synchronized List<JsonObject> gamesOf(int userId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject game : games) {
            if (game.get("black").getAsInt() == userId || game.get("white").getAsInt() == userId) {
                list.add(game);
            }
        }
        list.sort((a, b) -> b.get("gameTime").getAsString().compareTo(a.get("gameTime").getAsString()));
        PlayRoutes play = PlayRoutes.of(s);
        if (play != null) {
            List<JsonObject> played = new ArrayList<>();
            for (PlayRoutes.Game g : play.finishedGames(userId)) {
                played.add(record(play, g));
            }
            list.addAll(0, played);
        }
        return list;
    }

    /** A game PlayRoutes finished, as a record (kept, with the time its game ended). */
    private JsonObject record(PlayRoutes play, PlayRoutes.Game g) {
        JsonObject game = played.get(g.id);
        if (game == null) {
            JsonObject manual = play.manual(g, 0);
            game = new JsonObject();
            game.addProperty("gameId", g.id);
            game.addProperty("black", g.userId(GoBoard.BLACK));
            game.addProperty("white", g.userId(GoBoard.WHITE));
            game.addProperty("winner", g.result == 1 ? "B" : g.result == 2 ? "W" : "");
            game.addProperty("result", PlayRoutes.resultText(g));
            game.addProperty("gameType", g.gameType);
            game.add("ruleDesc", manual.get("ruleDesc"));
            game.addProperty("gameTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(g.endedAt)));
            game.add("sgf", manual.get("sgf"));
            played.put(g.id, game);
        }
        return game;
    }

    /** 1 won, 2 lost, 3 drawn, from the user's side (black's side for one who did not play). */
    public static int resultFor(JsonObject game, int userId) {
        String winner = game.get("winner").getAsString();
        if (winner.isEmpty()) {
            return 3;
        }
        String side = game.get("white").getAsInt() == userId ? "W" : "B";
        return side.equals(winner) ? 1 : 2;
    }

    /** What a share id stands for, or null. */
    public synchronized String unshare(String serializableId) {
        return shared.get(serializableId);
    }

    private JsonObject game(String gameId) {
        for (JsonObject game : games) {
            if (game.get("gameId").getAsString().equals(gameId)) {
                return game;
            }
        }
        PlayRoutes play = PlayRoutes.of(s);
        PlayRoutes.Game g = play == null || !gameId.matches("\\d{1,9}") ? null : play.game(Integer.parseInt(gameId));
        if (g != null && g.finished()) {
            return record(play, g);
        }
        throw new GameServer.Refusal(1101, "棋谱不存在");
    }

    private JsonObject review(String reviewId) {
        for (JsonObject game : games) {
            JsonObject review = game.getAsJsonObject("review");
            if (review != null && review.get("reviewId").getAsString().equals(reviewId)) {
                return game;
            }
        }
        throw new GameServer.Refusal(1102, "复盘视频不存在");
    }

    private JsonObject manualBean(JsonObject game, int viewer) {
        JsonObject bean = new JsonObject();
        JsonObject black = s.userById(game.get("black").getAsInt());
        JsonObject white = s.userById(game.get("white").getAsInt());
        JsonObject review = game.getAsJsonObject("review");
        bean.add("gameId", game.get("gameId"));
        bean.add("blackUid", game.get("black"));
        bean.add("whiteUid", game.get("white"));
        bean.add("blackIcon", black.get("icon"));
        bean.add("whiteIcon", white.get("icon"));
        bean.add("blackNickname", black.get("nickName"));
        bean.add("whiteNickname", white.get("nickName"));
        bean.add("blackLevelName", black.get("goPlayLevel"));
        bean.add("whiteLevelName", white.get("goPlayLevel"));
        bean.addProperty("blackIsMaster", false);
        bean.addProperty("whiteIsMaster", false);
        bean.add("result", game.get("result"));
        bean.add("gameTimeStr", game.get("gameTime"));
        bean.addProperty("userGameResult", resultFor(game, viewer));
        bean.add("gameType", game.get("gameType"));
        bean.addProperty("greatWinType", game.has("greatWinType") ? game.get("greatWinType").getAsString() : "");
        bean.addProperty("existReviewRecord", review != null && "DONE".equals(review.get("status").getAsString()));
        bean.addProperty("reviewRecordId", review != null ? review.get("reviewId").getAsString() : "");
        bean.addProperty("reviewRecordIsNew", review != null && review.get("isNew").getAsBoolean());
        bean.addProperty("reviewStatus", review != null ? review.get("status").getAsString() : "");
        bean.add("ruleDesc", game.get("ruleDesc"));
        bean.addProperty("ruleName", game.get("ruleDesc").getAsString());
        bean.add("sgf", game.get("sgf"));
        return bean;
    }

    private static JsonObject page(List<JsonObject> all, int pageNo, int pageSize) {
        JsonArray records = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i >= 0 && i < all.size() && i < pageNo * pageSize; i++) {
            records.add(all.get(i));
        }
        JsonObject page = new JsonObject();
        page.addProperty("total", all.size());
        page.addProperty("current", pageNo);
        page.addProperty("size", pageSize);
        page.add("records", records);
        return page;
    }

    private static int number(GameServer.Request r, String name, int otherwise) {
        String value = r.param(name);
        return value.isEmpty() ? otherwise : (int) Double.parseDouble(value);
    }

    private void routes() {
        s.route(RECORD + "/listByPage/1", r -> {
            int me = r.user().get("userId").getAsInt();
            int owner = number(r, "otherUserId", me);
            if (s.userById(owner) == null) {
                throw new GameServer.Refusal(1103, "用户不存在");
            }
            List<JsonObject> beans = new ArrayList<>();
            for (JsonObject game : gamesOf(owner)) {
                beans.add(manualBean(game, owner));
            }
            return page(beans, number(r, "pageNo", 1), number(r, "pageSize", 10));
        });

        s.route(RECORD + "/queryById/1", r -> {
            int me = r.user().get("userId").getAsInt();
            return manualBean(game(r.param("gameId")), me);
        });

        s.route("/api/renren/game/v3/user/share/getSerializableId", r -> {
            r.user();
            String id = r.param("id");
            if (id.isEmpty()) {
                throw new GameServer.Refusal(1104, "参数错误");
            }
            String serializableId = Integer.toHexString((id + ":" + shared.size()).hashCode()) + shared.size();
            shared.put(serializableId, id);
            JsonObject bean = new JsonObject();
            bean.addProperty("serializableId", serializableId);
            bean.addProperty("authCode", "");
            return bean;
        });

        s.route(REVIEW + "/list", r -> {
            int me = r.user().get("userId").getAsInt();
            List<JsonObject> videos = new ArrayList<>();
            for (JsonObject game : gamesOf(me)) {
                JsonObject review = game.getAsJsonObject("review");
                if (review == null || !"DONE".equals(review.get("status").getAsString())) {
                    continue;
                }
                JsonObject video = new JsonObject();
                boolean black = game.get("black").getAsInt() == me;
                video.add("gameId", game.get("gameId"));
                video.add("blackUserIcon", s.userById(game.get("black").getAsInt()).get("icon"));
                video.add("whiteUserIcon", s.userById(game.get("white").getAsInt()).get("icon"));
                video.addProperty("isSelfBlack", black ? "1" : "0");
                int result = resultFor(game, me);
                video.addProperty("gameResult", result == 3 ? -1 : result == 1 ? 1 : 0);
                video.add("gameTime", game.get("gameTime"));
                video.add("reviewId", review.get("reviewId"));
                video.add("reviewImg", review.get("reviewImg"));
                videos.add(video);
            }
            return page(videos, number(r, "currentPage", 1), number(r, "pageNum", 10));
        });

        s.route(REVIEW + "/detail", r -> {
            r.user();
            String reviewId = r.param("reviewId");
            JsonObject review = review(reviewId).getAsJsonObject("review");
            review.addProperty("isNew", false);
            JsonObject bean = new JsonObject();
            bean.addProperty("videoUrl", s.url() + "/review/" + reviewId + ".mp4");
            bean.add("videoId", review.get("videoId"));
            bean.add("videoStartTime", review.get("videoStartTime"));
            bean.add("remarkRecords", review.get("remarks"));
            bean.addProperty("currentSeconds", progress.getOrDefault(reviewId, 0));
            return bean;
        });

        s.route(REVIEW + "/video/progress", r -> {
            r.user();
            String reviewId = r.param("reviewId");
            review(reviewId);
            progress.put(reviewId, number(r, "seconds", 0));
            return new JsonPrimitive(true);
        });
    }
}
