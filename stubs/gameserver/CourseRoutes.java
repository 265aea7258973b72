package gameserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The stand-in game server's endpoints for courses, lessons and orders: the course center's lists, my classes and a
 * class's steps, the lessons of a video course (locked, free to claim, or to buy), each user's progress and finished
 * lessons, lesson prices, orders (create, pay, cancel, result, list, items). The courses come from seed.json
 * ("courses": "products", "enrolled" by phone).
 * <p>
 * It never takes money: an order to pay stays pending until WeChat Pay's notice that it is paid
 * ({@link #weChatPaid(String)}), which only WeChat's own server would send (no start, setting or stand-in does).
 * A pending order lapses after {@value #ORDER_LIFE_S} seconds.
 */
public final class CourseRoutes {
    private static final String WEB = "/api/app-web/web/v3";
    static final int ORDER_LIFE_S = 900;
    private static final Map<GameServer, CourseRoutes> BY_SERVER = new WeakHashMap<>();

    private final GameServer s;
    /** Each user's last position in a lesson, in seconds, by "userId:stepId". */
    private final Map<String, Integer> seeTimes = new HashMap<>();
    /** Each lesson's length as the user's player reported it, in seconds, by "userId:stepId". */
    private final Map<String, Integer> durations = new HashMap<>();
    /** The lesson each user watched last in a product, by "userId:productId". */
    private final Map<String, Integer> lastSteps = new HashMap<>();
    /** Lessons a user has finished, and lessons a user has claimed or bought, as "userId:stepId". */
    private final Set<String> finished = new HashSet<>();
    private final Set<String> owned = new HashSet<>();
    private final List<JsonObject> orders = new ArrayList<>();
    private int nextOrder = 1;

    private CourseRoutes(GameServer s) {
        this.s = s;
    }

    /** The course state of the server. */
    public static synchronized CourseRoutes of(GameServer s) {
        return BY_SERVER.get(s);
    }

    static void register(GameServer s) {
        CourseRoutes c = new CourseRoutes(s);
        synchronized (CourseRoutes.class) {
            BY_SERVER.put(s, c);
        }

        // the course center: one category, 9 a page
        s.route(WEB + "/product/gogame/list/1/v1", r -> {
            r.user();
            int type = intParam(r, "productType", 1);
            int pageNo = Math.max(1, intParam(r, "pageNo", 1));
            int pageSize = Math.max(1, intParam(r, "pageSize", 9));
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject p : c.products()) {
                for (JsonElement t : p.getAsJsonArray("types")) {
                    if (t.getAsInt() == type) {
                        all.add(p);
                    }
                }
            }
            JsonArray records = new JsonArray();
            for (int i = (pageNo - 1) * pageSize; i < Math.min(all.size(), pageNo * pageSize); i++) {
                JsonObject p = all.get(i);
                JsonObject bean = new JsonObject();
                for (String key : new String[]{"productId", "productName", "teacherIcon", "teacherName", "startTime",
                        "banner", "price", "showPrice", "saleCnt", "levelTwoPinyin", "videoUrl"}) {
                    bean.add(key, p.has(key) ? p.get(key) : new JsonPrimitive(""));
                }
                records.add(bean);
            }
            JsonObject page = new JsonObject();
            page.addProperty("total", all.size());
            page.addProperty("pages", (all.size() + pageSize - 1) / pageSize);
            page.addProperty("current", pageNo);
            page.addProperty("size", pageSize);
            page.add("records", records);
            return page;
        });

        // my classes: the courses the user is enrolled in, and those of which a lesson was claimed or bought
        s.route(WEB + "/course/list/1/v1", r -> {
            JsonObject user = r.user();
            JsonArray records = new JsonArray();
            for (JsonObject p : c.products()) {
                if (!c.isMine(user, p)) {
                    continue;
                }
                int total;
                int complete = 0;
                if (p.has("lessons")) {
                    total = p.getAsJsonArray("lessons").size();
                    for (JsonElement l : p.getAsJsonArray("lessons")) {
                        if (c.finished.contains(key(user, l.getAsJsonObject().get("stepId").getAsInt()))) {
                            complete++;
                        }
                    }
                } else {
                    total = p.getAsJsonArray("steps").size();
                    for (JsonElement step : p.getAsJsonArray("steps")) {
                        if (step.getAsJsonObject().get("studyStatus").getAsInt() == 1) {
                            complete++;
                        }
                    }
                }
                JsonObject bean = new JsonObject();
                bean.add("courseId", p.get("courseId"));
                bean.add("productId", p.get("productId"));
                bean.add("courseName", p.get("productName"));
                bean.add("courseCover", p.has("banner") ? p.get("banner") : new JsonPrimitive(""));
                bean.add("teacherName", p.get("teacherName"));
                bean.add("levelTwo", p.get("levelTwoPinyin"));
                bean.addProperty("itemTotal", total);
                bean.addProperty("itemComplete", complete);
                bean.addProperty("completeRate", total == 0 ? 0f : complete * 100f / total);
                records.add(bean);
            }
            JsonObject page = new JsonObject();
            page.addProperty("total", records.size());
            page.addProperty("current", 1);
            page.addProperty("size", records.size());
            page.add("records", records);
            return page;
        });

        // a class's steps (a course taught on its classroom pages)
        s.route(WEB + "/course/item/list/1", r -> {
            JsonObject user = r.user();
            JsonObject p = c.productByCourse(intParam(r, "courseId", 0));
            if (p == null || !p.has("steps") || !c.isMine(user, p)) {
                throw new GameServer.Refusal(2001, "课程不存在");
            }
            JsonObject result = new JsonObject();
            result.add("courseName", p.get("productName"));
            result.add("itemList", p.getAsJsonArray("steps").deepCopy());
            return result;
        });

        // unlocking a step opens its classroom; a step whose time has not come is refused
        s.route(WEB + "/course/item/step/unlock/1", r -> {
            JsonObject user = r.user();
            String stepId = r.param("stepId");
            for (JsonObject p : c.products()) {
                if (!p.has("steps") || !c.isMine(user, p)) {
                    continue;
                }
                for (JsonElement e : p.getAsJsonArray("steps")) {
                    JsonObject step = e.getAsJsonObject();
                    if (step.get("stepId").getAsString().equals(stepId)) {
                        if (step.get("studyStatus").getAsInt() == 3) {
                            throw new GameServer.Refusal(2002, "本节课暂未开启");
                        }
                        return new JsonPrimitive(stepId);
                    }
                }
            }
            throw new GameServer.Refusal(2001, "课程不存在");
        });

        // the lessons of a video course, with the one to go on from
        s.route(WEB + "/course/item/list/1/v1", r -> {
            JsonObject user = r.user();
            JsonObject p = c.product(intParam(r, "productId", 0));
            if (p == null || !p.has("lessons")) {
                throw new GameServer.Refusal(2001, "课程不存在");
            }
            JsonArray list = new JsonArray();
            int index = 0;
            Integer last = c.lastSteps.get(user.get("userId").getAsInt() + ":" + p.get("productId").getAsInt());
            for (JsonElement e : p.getAsJsonArray("lessons")) {
                JsonObject lesson = e.getAsJsonObject();
                if (last != null && last == lesson.get("stepId").getAsInt()) {
                    index = list.size();
                }
                list.add(c.videoItem(user, p, lesson));
            }
            JsonObject result = new JsonObject();
            result.addProperty("index", index);
            result.add("userId", user.get("userId"));
            result.add("videoList", list);
            return result;
        });

        // a lesson's video: where the user left it, and its questions
        s.route(WEB + "/course/step/video/detail/1/v1", r -> {
            JsonObject user = r.user();
            int stepId = intParam(r, "stepId", 0);
            JsonObject p = c.productByStep(stepId);
            if (p == null) {
                throw new GameServer.Refusal(2001, "课程不存在");
            }
            JsonObject lesson = c.lesson(p, stepId);
            Integer seeTime = c.seeTimes.get(key(user, stepId));
            Integer duration = c.durations.get(key(user, stepId));
            JsonObject detail = new JsonObject();
            detail.add("classroomId", p.get("courseId"));
            detail.addProperty("boardContent", "");
            detail.add("classroomName", lesson.get("itemName"));
            detail.addProperty("interactionId", "");
            detail.addProperty("sourceType", 1);
            detail.addProperty("videoId", stepId);
            detail.addProperty("duration", duration == null ? 0 : duration);
            detail.addProperty("seeTime", seeTime == null ? 0 : seeTime);
            detail.addProperty("skinCode", "");
            detail.addProperty("imageUrl", "");
            detail.add("videoUrl", lesson.get("videoUrl"));
            detail.add("quizList", lesson.has("quizList") ? lesson.get("quizList") : new JsonArray());
            return detail;
        });

        s.route(WEB + "/course/item/step/duration", r -> {
            JsonObject user = r.user();
            int stepId = c.lessonStep(intParam(r, "stepId", 0));
            c.durations.put(key(user, stepId), intParam(r, "duration", 0));
            return new JsonPrimitive(true);
        });

        s.route(WEB + "/course/step/video/progress/1", r -> {
            JsonObject user = r.user();
            int stepId = c.lessonStep(intParam(r, "stepId", 0));
            c.seeTimes.put(key(user, stepId), intParam(r, "seeTime", 0));
            c.lastSteps.put(user.get("userId").getAsInt() + ":" + c.productByStep(stepId).get("productId").getAsInt(), stepId);
            return new JsonPrimitive(true);
        });

        s.route(WEB + "/course/item/step/finish/1", r -> {
            JsonObject user = r.user();
            int stepId = c.lessonStep(intParam(r, "stepId", 0));
            if (c.isOpen(user, c.productByStep(stepId), c.lesson(c.productByStep(stepId), stepId))) {
                c.finished.add(key(user, stepId));
            }
            return new JsonPrimitive(true);
        });

        // a lesson's price, and what the rest of the course costs
        s.route(WEB + "/product/gogame/price/1", r -> {
            JsonObject user = r.user();
            JsonObject p = c.product(intParam(r, "productId", 0));
            int stepId = intParam(r, "stepId", 0);
            JsonObject lesson = p == null ? null : c.lesson(p, stepId);
            if (lesson == null) {
                throw new GameServer.Refusal(2001, "课程不存在");
            }
            JsonObject price = new JsonObject();
            price.add("userId", user.get("userId"));
            price.add("productId", p.get("productId"));
            price.addProperty("stepId", stepId);
            price.add("stepPrice", lesson.get("itemPrice"));
            price.addProperty("discountUrl", p.has("discountUrl") ? p.get("discountUrl").getAsString() : "");
            price.addProperty("productPrice", money(c.priceOf(user, p, false)));
            price.addProperty("productLeftPrice", money(c.priceOf(user, p, true)));
            return price;
        });

        s.route(WEB + "/order/slice/unpaid/1", r -> {
            JsonObject user = r.user();
            int productId = intParam(r, "productId", 0);
            for (JsonObject order : c.ordersOf(user)) {
                if (order.get("productId").getAsInt() == productId && order.get("orderStatus").getAsInt() <= 1) {
                    return c.orderBean(order);
                }
            }
            JsonObject none = new JsonObject();
            none.addProperty("orderNo", "");
            none.addProperty("productId", productId);
            return none;
        });

        // a free lesson is claimed at once; otherwise an order waits for its payment
        s.route(WEB + "/order/create/1", r -> {
            JsonObject user = r.user();
            JsonObject p = c.product(intParam(r, "productId", 0));
            int stepId = intParam(r, "stepId", 0);
            int orderType = intParam(r, "orderType", 1);
            JsonObject lesson = p == null ? null : c.lesson(p, stepId);
            if (lesson == null) {
                throw new GameServer.Refusal(2001, "课程不存在");
            }
            List<JsonObject> lessons = new ArrayList<>();
            if (orderType == 2) {
                for (JsonElement e : p.getAsJsonArray("lessons")) {
                    if (!c.isOpen(user, p, e.getAsJsonObject())) {
                        lessons.add(e.getAsJsonObject());
                    }
                }
            } else if (!c.isOpen(user, p, lesson)) {
                lessons.add(lesson);
            }
            if (lessons.isEmpty()) {
                throw new GameServer.Refusal(2003, "课程已解锁");
            }
            for (JsonObject order : c.ordersOf(user)) {
                if (order.get("productId").getAsInt() == p.get("productId").getAsInt()
                        && order.get("orderStatus").getAsInt() <= 1) {
                    throw new GameServer.Refusal(2004, "您有未支付的订单");
                }
            }
            long fee = 0;
            JsonArray steps = new JsonArray();
            for (JsonObject l : lessons) {
                fee += cents(l.get("itemPrice").getAsString());
                steps.add(l.get("stepId"));
            }
            boolean free = orderType == 1 && fee == 0;
            JsonObject order = new JsonObject();
            order.addProperty("orderNo", String.format(Locale.ROOT, "GP%s%04d",
                    new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date()), c.nextOrder++));
            order.add("userId", user.get("userId"));
            order.add("productId", p.get("productId"));
            order.addProperty("orderType", orderType);
            order.add("steps", steps);
            order.addProperty("totalFee", money(fee));
            order.addProperty("orderFree", free ? "1" : "0");
            order.addProperty("orderStatus", free ? 2 : 0);
            order.addProperty("createdAt", System.currentTimeMillis());
            c.orders.add(order);
            if (free) {
                c.unlock(order);
            }
            s.log("order " + order.get("orderNo").getAsString() + " for steps " + steps + ": " + (free ? "free" : "to pay " + money(fee)));
            return c.orderBean(order);
        });

        // WeChat Pay's request for a pending order; the money moves (or not) in WeChat
        s.route(WEB + "/order/pay/1", r -> {
            JsonObject order = c.pendingOrder(r.user(), r.param("orderNo"));
            JsonObject pay = new JsonObject();
            pay.addProperty("appId", "wx-goplay");
            pay.addProperty("partnerId", "1900000109");
            pay.addProperty("prepayId", "wx-prepay-" + order.get("orderNo").getAsString());
            pay.addProperty("packageValue", "Sign=WXPay");
            pay.addProperty("nonceStr", Long.toHexString(order.get("createdAt").getAsLong()));
            pay.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            // The sign here is a Java String hash of the order number and fee, not a WeChat Pay
            // signature, which WeChat Pay computes over the request's fields with the merchant's
            // key; nothing in this stub checks it.
            pay.addProperty("sign", Integer.toHexString((order.get("orderNo").getAsString() + order.get("totalFee").getAsString()).hashCode()));
            return pay;
        });

        s.route(WEB + "/order/payResult/1", r -> {
            JsonObject order = c.order(r.user(), r.param("orderNo"));
            int status = order.get("orderStatus").getAsInt();
            JsonObject result = new JsonObject();
            result.add("orderNo", order.get("orderNo"));
            result.addProperty("payStatus", status == 2 ? 2 : status <= 1 ? 0 : 1);
            return result;
        });

        s.route(WEB + "/order/cancel/1", r -> {
            JsonObject order = c.pendingOrder(r.user(), r.param("orderNo"));
            order.addProperty("orderStatus", 4);
            return new JsonPrimitive(true);
        });

        // my orders: all (-1), to pay (0), paid (2) or cancelled (4), the newest first
        s.route(WEB + "/order/slice/list/1", r -> {
            JsonObject user = r.user();
            int filter = intParam(r, "orderStatus", -1);
            JsonArray list = new JsonArray();
            List<JsonObject> mine = c.ordersOf(user);
            for (int i = mine.size() - 1; i >= 0; i--) {
                JsonObject order = mine.get(i);
                int status = order.get("orderStatus").getAsInt();
                int group = status <= 1 ? 0 : status == 2 ? 2 : 4;
                if (filter != -1 && filter != group) {
                    continue;
                }
                JsonObject p = c.product(order.get("productId").getAsInt());
                JsonObject first = c.lesson(p, order.getAsJsonArray("steps").get(0).getAsInt());
                JsonObject bean = new JsonObject();
                bean.addProperty("courseId", p.get("courseId").getAsString());
                bean.add("courseName", p.get("productName"));
                bean.addProperty("teacherId", p.get("productId").getAsString());
                bean.add("teacherName", p.get("teacherName"));
                bean.add("orderNo", order.get("orderNo"));
                bean.add("firstStepId", first.get("stepId"));
                bean.add("firstStepName", first.get("itemName"));
                bean.add("totalFee", order.get("totalFee"));
                bean.addProperty("orderStatus", status);
                bean.addProperty("orderStatusStr", group == 0 ? "待支付" : group == 2 ? "已完成" : "已取消");
                list.add(bean);
            }
            return list;
        });

        s.route(WEB + "/order/slice/items/1", r -> {
            JsonObject user = r.user();
            JsonObject order = c.order(user, r.param("orderNo"));
            JsonObject p = c.product(order.get("productId").getAsInt());
            JsonArray items = new JsonArray();
            for (JsonElement stepId : order.getAsJsonArray("steps")) {
                items.add(c.videoItem(user, p, c.lesson(p, stepId.getAsInt())));
            }
            return items;
        });
    }

    /**
     * WeChat Pay's notice to the server that the order of this prepay id (from the pay request) is paid: the order
     * is done and its lessons are the user's. Only WeChat's server sends it; a test plays that part.
     */
    public void weChatPaid(String prepayId) {
        synchronized (s) {
            for (JsonObject order : orders) {
                if (prepayId.equals("wx-prepay-" + order.get("orderNo").getAsString()) && order.get("orderStatus").getAsInt() <= 1) {
                    order.addProperty("orderStatus", 2);
                    unlock(order);
                    s.log("order " + order.get("orderNo").getAsString() + " paid");
                }
            }
        }
    }

    // ---- state ----

    private List<JsonObject> products() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.data().getAsJsonObject("courses").getAsJsonArray("products")) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private JsonObject product(int productId) {
        for (JsonObject p : products()) {
            if (p.get("productId").getAsInt() == productId) {
                return p;
            }
        }
        return null;
    }

    private JsonObject productByCourse(int courseId) {
        for (JsonObject p : products()) {
            if (p.get("courseId").getAsInt() == courseId) {
                return p;
            }
        }
        return null;
    }

    private JsonObject productByStep(int stepId) {
        for (JsonObject p : products()) {
            if (lesson(p, stepId) != null) {
                return p;
            }
        }
        return null;
    }

    private JsonObject lesson(JsonObject p, int stepId) {
        if (p == null || !p.has("lessons")) {
            return null;
        }
        for (JsonElement e : p.getAsJsonArray("lessons")) {
            if (e.getAsJsonObject().get("stepId").getAsInt() == stepId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private boolean isMine(JsonObject user, JsonObject p) {
        JsonArray enrolled = s.data().getAsJsonObject("courses").getAsJsonObject("enrolled")
                .getAsJsonArray(user.get("mobile").getAsString());
        if (enrolled != null && enrolled.contains(p.get("productId"))) {
            return true;
        }
        for (JsonObject order : ordersOf(user)) {
            if (order.get("productId").getAsInt() == p.get("productId").getAsInt() && order.get("orderStatus").getAsInt() == 2) {
                return true;
            }
        }
        return false;
    }

    /** A lesson the user may watch to its end: open to all, or claimed or bought. */
    private boolean isOpen(JsonObject user, JsonObject p, JsonObject lesson) {
        return lesson.has("open") && lesson.get("open").getAsBoolean() || owned.contains(key(user, lesson.get("stepId").getAsInt()));
    }

    /** The step, if it is a lesson of a video course. */
    private int lessonStep(int stepId) {
        if (productByStep(stepId) == null) {
            throw new GameServer.Refusal(2001, "课程不存在");
        }
        return stepId;
    }

    private JsonObject videoItem(JsonObject user, JsonObject p, JsonObject lesson) {
        int stepId = lesson.get("stepId").getAsInt();
        Integer seeTime = seeTimes.get(key(user, stepId));
        Integer duration = durations.get(key(user, stepId));
        JsonObject item = new JsonObject();
        item.add("productId", p.get("productId"));
        item.add("productName", p.get("productName"));
        item.add("courseId", p.get("courseId"));
        item.add("itemId", lesson.get("itemId"));
        item.add("itemName", lesson.get("itemName"));
        item.add("itemPrice", lesson.get("itemPrice"));
        item.add("partFree", lesson.get("partFree"));
        item.addProperty("stepId", stepId);
        item.add("stepName", lesson.get("itemName"));
        item.addProperty("sourceId", stepId);
        item.addProperty("sourceType", 1);
        item.addProperty("videoId", String.valueOf(stepId));
        item.add("videoUrl", lesson.get("videoUrl"));
        item.addProperty("isLock", isOpen(user, p, lesson) ? 1 : 0);
        item.addProperty("studyRatio", finished.contains(key(user, stepId)) ? 100
                : seeTime == null || duration == null || duration == 0 ? 0 : Math.min(100, seeTime * 100 / duration));
        return item;
    }

    /** The price of the course's lessons, or of those the user has not yet, in cents. */
    private long priceOf(JsonObject user, JsonObject p, boolean left) {
        long sum = 0;
        for (JsonElement e : p.getAsJsonArray("lessons")) {
            if (!left || !isOpen(user, p, e.getAsJsonObject())) {
                sum += cents(e.getAsJsonObject().get("itemPrice").getAsString());
            }
        }
        return sum;
    }

    private List<JsonObject> ordersOf(JsonObject user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject order : orders) {
            if (order.get("userId").getAsInt() == user.get("userId").getAsInt()) {
                if (order.get("orderStatus").getAsInt() <= 1
                        && System.currentTimeMillis() - order.get("createdAt").getAsLong() > ORDER_LIFE_S * 1000L) {
                    order.addProperty("orderStatus", 3);
                }
                list.add(order);
            }
        }
        return list;
    }

    private JsonObject order(JsonObject user, String orderNo) {
        for (JsonObject order : ordersOf(user)) {
            if (order.get("orderNo").getAsString().equals(orderNo)) {
                return order;
            }
        }
        throw new GameServer.Refusal(2005, "订单不存在");
    }

    private JsonObject pendingOrder(JsonObject user, String orderNo) {
        JsonObject order = order(user, orderNo);
        if (order.get("orderStatus").getAsInt() > 1) {
            throw new GameServer.Refusal(2006, "订单已失效");
        }
        return order;
    }

    private JsonObject orderBean(JsonObject order) {
        JsonObject p = product(order.get("productId").getAsInt());
        JsonObject first = lesson(p, order.getAsJsonArray("steps").get(0).getAsInt());
        long created = order.get("createdAt").getAsLong();
        JsonObject bean = new JsonObject();
        bean.add("userId", order.get("userId"));
        bean.add("orderNo", order.get("orderNo"));
        bean.add("orderFree", order.get("orderFree"));
        bean.add("totalFee", order.get("totalFee"));
        bean.add("productId", order.get("productId"));
        bean.add("orderType", order.get("orderType"));
        bean.addProperty("expireTime", Math.max(0, ORDER_LIFE_S - (System.currentTimeMillis() - created) / 1000));
        bean.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(created)));
        bean.add("firstStepId", first.get("stepId"));
        bean.add("firstStepName", first.get("itemName"));
        return bean;
    }

    private void unlock(JsonObject order) {
        for (JsonElement stepId : order.getAsJsonArray("steps")) {
            owned.add(order.get("userId").getAsInt() + ":" + stepId.getAsInt());
        }
    }

    private static String key(JsonObject user, int stepId) {
        return user.get("userId").getAsInt() + ":" + stepId;
    }

    private static int intParam(GameServer.Request r, String name, int otherwise) {
        try {
            return (int) Double.parseDouble(r.param(name));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static long cents(String price) {
        return Math.round(Double.parseDouble(price.isEmpty() ? "0" : price) * 100);
    }

    private static String money(long cents) {
        return java.math.BigDecimal.valueOf(cents, 2).stripTrailingZeros().toPlainString();
    }
}
