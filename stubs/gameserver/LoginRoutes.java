package gameserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okio.BufferedSource;
import okio.Okio;

/**
 * The stand-in game server's endpoints for the start, login and onboarding: the app's config, SMS codes, the five
 * ways in, forgotten passwords, the profile, the area and level lists, setting the level, the user and signing out.
 */
final class LoginRoutes {
    private static final String REGISTER = "/api/usercenter/game-web/v3/register";

    private LoginRoutes() {
    }

    static void register(GameServer s) {
        s.route("/api/renren/game/v3/system/config/appInfo", r -> {
            JsonObject appInfo = s.data().getAsJsonObject("appInfo");
            // the resource pack of the appInfo's version (ResourceManager downloads it when its version is new)
            if (appInfo.get("resourceUrl").getAsString().isEmpty()) {
                appInfo.addProperty("resourceUrl", s.publish("/static/resource/resource.zip", resourcePack(s)));
            }
            return appInfo;
        });

        s.route(REGISTER + "/sendCaptcha/v2", r -> {
            String phone = r.param("mobile");
            String type = r.param("type");
            if (r.param("pass_token").isEmpty() || r.param("lot_number").isEmpty()) {
                throw new GameServer.Refusal(1002, "请先完成验证");
            }
            if ("loginForget".equals(type) && s.userByPhone(phone) == null) {
                throw new GameServer.Refusal(1017, "手机号未注册");
            }
            s.sendCaptcha(type, phone);
            JsonObject sms = new JsonObject();
            sms.addProperty("life_time", 300);
            sms.addProperty("cool_down", 60);
            return sms;
        });

        s.route(REGISTER + "/checkCaptcha", r -> {
            String phone = r.param("mobile");
            if (s.userByPhone(phone) == null) {
                throw new GameServer.Refusal(1017, "手机号未注册");
            }
            s.checkCaptcha(r.param("type"), phone, r.param("captcha"));
            s.verifiedForReset().add(phone);
            return new JsonObject();
        });

        s.route(REGISTER + "/changePwd", r -> {
            String phone = r.param("mobile");
            JsonObject user = s.userByPhone(phone);
            if (user == null) {
                throw new GameServer.Refusal(1017, "手机号未注册");
            }
            if (!s.verifiedForReset().remove(phone)) {
                throw new GameServer.Refusal(1001, "请先校验验证码");
            }
            user.addProperty("pwd", r.param("password"));
            return new JsonObject();
        });

        s.route(REGISTER + "/smsLogin", r -> {
            String phone = r.param("mobile");
            s.checkCaptcha(r.param("type"), phone, r.param("captcha"));
            return s.login(userOrNew(s, phone));
        });

        s.route(REGISTER + "/pwdLogin", r -> {
            JsonObject user = s.userByPhone(r.param("mobile"));
            if (user == null || user.get("pwd").getAsString().isEmpty()
                    || !user.get("pwd").getAsString().equals(r.param("pwd"))) {
                throw new GameServer.Refusal(1003, "账号或密码错误");
            }
            return s.login(user);
        });

        // The carrier login's token is "jv-" and the phone number (see the JVerification stand-in).
        s.route(REGISTER + "/aKeyLogin", r -> {
            String token = r.param("loginToken");
            if (!token.startsWith("jv-") || token.length() <= 3) {
                throw new GameServer.Refusal(1004, "一键登录失败");
            }
            return s.login(userOrNew(s, token.substring(3)));
        });

        // A WeChat code names one WeChat account; a bound account logs its phone's user in.
        s.route(REGISTER + "/wechatLogin", r -> {
            String code = r.param("code");
            if (code.isEmpty()) {
                throw new GameServer.Refusal(1005, "微信授权失败");
            }
            JsonObject bean = wechatAccount(code);
            String phone = s.wechatPhones().get(bean.get("openId").getAsString());
            bean.addProperty("isWechatBindPhone", phone != null);
            bean.add("userInfo", phone != null ? s.login(s.userByPhone(phone)) : JsonNull.INSTANCE);
            return bean;
        });

        s.route(REGISTER + "/bindWechatSmsLogin", r -> {
            String phone = r.param("mobile");
            s.checkCaptcha(r.param("type"), phone, r.param("captcha"));
            if (r.param("openId").isEmpty()) {
                throw new GameServer.Refusal(1005, "微信授权失败");
            }
            JsonObject user = userOrNew(s, phone);
            s.wechatPhones().put(r.param("openId"), phone);
            user.addProperty("isBindWechat", 1);
            if (user.get("nickName").getAsString().isEmpty()) {
                user.addProperty("nickName", r.param("wechatNickName"));
            }
            return s.login(user);
        });

        s.route(REGISTER + "/MYSELF/completeUserInfo", r -> {
            JsonObject user = r.user();
            // each call sends only what it changes (the settings send one of these at a time)
            if (r.params.has("nickName")) {
                String nickName = r.param("nickName");
                if (nickName.isEmpty()) {
                    throw new GameServer.Refusal(1006, "请输入昵称");
                }
                user.addProperty("nickName", nickName);
                user.addProperty("isCompleteInfo", 1);
            }
            if (r.params.has("gender")) {
                user.addProperty("gender", Integer.parseInt(r.param("gender").isEmpty() ? "0" : r.param("gender")));
            }
            if (r.params.has("birthday")) {
                user.addProperty("birthday", r.param("birthday"));
            }
            if (r.params.has("icon")) {
                SettingsRoutes.saveIcon(s, user, r.param("icon"));
            }
            if (r.params.has("gameLevelCode")) {
                SettingsRoutes.changeOnlineLevel(s, user, r.param("gameLevelCode"));
            }
            return new JsonObject();
        });

        s.route(REGISTER + "/MYSELF/signOut", r -> {
            s.logout(r.user());
            return new JsonObject();
        });

        s.route("/api/usercenter/game-web/v3/user/MYSELF/getUser", r -> s.publicUser(r.user()));

        s.route("/api/renren/game/v3/config/game/areaList", r -> s.data().getAsJsonArray("areas"));

        s.route("/api/renren/game/v3/config/game/outLevelList", r -> {
            JsonArray levels = s.data().getAsJsonObject("levels").getAsJsonArray(r.param("areaId"));
            if (levels == null) {
                throw new GameServer.Refusal(1007, "地区不存在");
            }
            return levels;
        });

        s.route("/api/renren/game/v3/user/game/tradeLevel", r -> {
            r.user();
            return onlineLevel(s, r.param("areaId"), r.param("outDuan"));
        });

        s.route("/api/renren/game/v3/user/game/completeLevel/1", r -> {
            JsonObject user = r.user();
            JsonObject level = onlineLevel(s, r.param("areaId"), r.param("outDuan"));
            if (!r.param("levelCode").isEmpty()) {
                // the level the user took: the matched one, or the one kept
                level = SettingsRoutes.levelByCode(s, r.param("levelCode"));
            }
            if ("0".equals(r.param("isFirstComplete"))) {
                user.addProperty("levelChangedMonth", java.time.YearMonth.now().toString());
            }
            user.addProperty("areaId", Integer.parseInt(r.param("areaId")));
            user.addProperty("outDuan", Integer.parseInt(r.param("outDuan")));
            user.add("levelCode", level.get("levelCode"));
            user.add("goPlayLevelCode", level.get("levelCode"));
            user.add("goPlayLevel", level.get("levelName"));
            user.addProperty("offlineDuanName", offlineName(s, r.param("areaId"), r.param("outDuan")));
            user.addProperty("isCompleteLevel", 1);
            return level;
        });
    }

    private static JsonObject userOrNew(GameServer s, String phone) {
        JsonObject user = s.userByPhone(phone);
        return user != null ? user : s.newUser(phone);
    }

    /**
     * Makes the WeChat account from the code alone, with no call to WeChat: the same code always
     * gives the same openId and unionId (the hex of the code's hashCode), whereas WeChat exchanges
     * a login code at its own server for the account's ids.
     */
    static JsonObject wechatAccount(String code) {
        JsonObject bean = new JsonObject();
        String id = Integer.toHexString(code.hashCode());
        bean.addProperty("openId", "openid-" + id);
        bean.addProperty("unionId", "unionid-" + id);
        bean.addProperty("avatar", "");
        bean.addProperty("wechatNickName", "微信用户" + id.substring(0, Math.min(4, id.length())));
        return bean;
    }

    private static String offlineName(GameServer s, String areaId, String outDuan) {
        JsonArray levels = s.data().getAsJsonObject("levels").getAsJsonArray(areaId);
        if (levels != null) {
            for (JsonElement level : levels) {
                if (level.getAsJsonObject().get("id").getAsString().equals(outDuan)) {
                    return level.getAsJsonObject().get("name").getAsString();
                }
            }
        }
        throw new GameServer.Refusal(1007, "等级不存在");
    }

    /** The online level that an offline level of an area matches: the data file's "onlineLevels" by offline id. */
    private static JsonObject onlineLevel(GameServer s, String areaId, String outDuan) {
        offlineName(s, areaId, outDuan);
        JsonObject level = s.data().getAsJsonObject("onlineLevels").getAsJsonObject(outDuan);
        if (level == null) {
            throw new GameServer.Refusal(1007, "等级不存在");
        }
        return level;
    }

    /**
     * The resource pack: renrenLevelIcon/<code>.png, the one placeholder icon, for each level code the server hands out
     * (its users', stand-ins' and level lists' codes).
     */
    private static byte[] resourcePack(GameServer s) {
        Set<String> codes = new TreeSet<>();
        levelCodes(s.data(), codes);
        s.data().getAsJsonObject("play").getAsJsonArray("levels")
                .forEach(level -> codes.add(level.getAsJsonObject().get("code").getAsString()));
        try (BufferedSource in = Okio.buffer(Okio.source(GameServer.class.getResourceAsStream("levelIcon.png")))) {
            byte[] icon = in.readByteArray();
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(zip)) {
                for (String code : codes) {
                    out.putNextEntry(new ZipEntry("renrenLevelIcon/" + code + ".png"));
                    out.write(icon);
                    out.closeEntry();
                }
            }
            return zip.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Collects the values of the data's levelCode and goPlayLevelCode fields. */
    private static void levelCodes(JsonElement data, Set<String> codes) {
        if (data.isJsonArray()) {
            data.getAsJsonArray().forEach(e -> levelCodes(e, codes));
        } else if (data.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : data.getAsJsonObject().entrySet()) {
                if ((e.getKey().equals("levelCode") || e.getKey().equals("goPlayLevelCode")) && e.getValue().isJsonPrimitive()) {
                    codes.add(e.getValue().getAsString());
                } else {
                    levelCodes(e.getValue(), codes);
                }
            }
        }
    }
}
