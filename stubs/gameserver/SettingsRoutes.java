package gameserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okio.Buffer;

/**
 * The stand-in game server's endpoints for the settings and the account: the online level list, whether the offline
 * level may change this month, binding WeChat, changing the phone (the current phone's code, then the new one's) and
 * the password (a code to the phone), the guardian's chat switch, and feedback with uploaded images. The profile's
 * own fields (icon, nickname, gender, birthday, online level) go through completeUserInfo in LoginRoutes, which
 * calls the helpers here. Its list is seed.json's "settings" → "levelList".
 */
final class SettingsRoutes {
    private static final String REGISTER = "/api/usercenter/game-web/v3/register";
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"(?:; *filename=\"([^\"]*)\")?");

    private SettingsRoutes() {
    }

    static void register(GameServer s) {
        // users (by id) whose current phone's code was checked, so that their phone may change
        Set<Integer> phoneChecked = new HashSet<>();
        List<String> uploads = new ArrayList<>();

        s.route("/api/renren/game/v3/config/game/levelList", r -> levelList(s));

        s.route("/api/renren/game/v3/user/home/checkCompleteLevel/MYSELF", r -> {
            JsonElement month = r.user().get("levelChangedMonth");
            JsonObject bean = new JsonObject();
            bean.addProperty("levelModified", month != null && YearMonth.now().toString().equals(month.getAsString()));
            return bean;
        });

        s.route(REGISTER + "/bindWechat/MYSELF", r -> {
            JsonObject user = r.user();
            if (r.param("code").isEmpty()) {
                throw new GameServer.Refusal(1005, "微信授权失败");
            }
            String openId = LoginRoutes.wechatAccount(r.param("code")).get("openId").getAsString();
            String phone = user.get("mobile").getAsString();
            String boundTo = s.wechatPhones().get(openId);
            if (boundTo != null && !boundTo.equals(phone)) {
                throw new GameServer.Refusal(1008, "该微信已绑定其他账号");
            }
            s.wechatPhones().put(openId, phone);
            user.addProperty("isBindWechat", 1);
            return new JsonObject();
        });

        s.route(REGISTER + "/unbindWechat/MYSELF", r -> {
            JsonObject user = r.user();
            s.wechatPhones().values().removeIf(user.get("mobile").getAsString()::equals);
            user.addProperty("isBindWechat", 0);
            return new JsonObject();
        });

        // No mobile: a code to the user's own phone ("parentAuth" for the guardian's check); a mobile: to the new phone.
        s.route(REGISTER + "/MYSELF/sendModifyPhoneCaptcha", r -> {
            JsonObject user = r.user();
            String mobile = r.param("mobile");
            if (mobile.isEmpty()) {
                s.sendCaptcha(r.param("type").isEmpty() ? "modifyPhone" : r.param("type"), user.get("mobile").getAsString());
            } else {
                if (!mobile.matches("1\\d{10}")) {
                    throw new GameServer.Refusal(1009, "请输入正确手机号");
                }
                if (s.userByPhone(mobile) != null) {
                    throw new GameServer.Refusal(1010, "该手机号已注册");
                }
                s.sendCaptcha("modifyPhoneNew", mobile);
            }
            return smsSent();
        });

        s.route(REGISTER + "/MYSELF/checkModifyPhoneCaptcha", r -> {
            JsonObject user = r.user();
            String phone = user.get("mobile").getAsString();
            String code = r.param("captcha");
            s.checkCaptcha(code.equals(s.captchaSentTo("parentAuth", phone)) ? "parentAuth" : "modifyPhone", phone, code);
            phoneChecked.add(user.get("userId").getAsInt());
            return new JsonObject();
        });

        s.route(REGISTER + "/MYSELF/changePhone", r -> {
            JsonObject user = r.user();
            String mobile = r.param("newMobile");
            if (!phoneChecked.contains(user.get("userId").getAsInt())) {
                throw new GameServer.Refusal(1001, "请先校验当前手机号");
            }
            s.checkCaptcha("modifyPhoneNew", mobile, r.param("captcha"));
            if (s.userByPhone(mobile) != null) {
                throw new GameServer.Refusal(1010, "该手机号已注册");
            }
            phoneChecked.remove(user.get("userId").getAsInt());
            s.log("phone of user " + user.get("userId").getAsInt() + " changed to " + mobile);
            s.changePhone(user, mobile);
            return new JsonObject();
        });

        s.route(REGISTER + "/MYSELF/sendModifyPassWordCaptcha", r -> {
            s.sendCaptcha("modifyPassword", r.user().get("mobile").getAsString());
            return smsSent();
        });

        s.route(REGISTER + "/MYSELF/modifyPassword", r -> {
            JsonObject user = r.user();
            s.checkCaptcha("modifyPassword", user.get("mobile").getAsString(), r.param("captcha"));
            if (r.param("pwd").length() < 6) {
                throw new GameServer.Refusal(1011, "密码至少6位");
            }
            user.addProperty("pwd", r.param("pwd"));
            return new JsonObject();
        });

        s.route("/api/renren/game/v3/user/gameInfo/switchChatBox/1", r -> {
            JsonObject user = r.user();
            user.addProperty("chatBoxStatus", "1".equals(r.param("chatBoxStatus")) ? 1 : 0);
            return new JsonPrimitive(true);
        });

        // a multipart upload with the image in the part "file": kept and served, answered with its url
        s.route("/api/renren/game/v3/user/feedback/uploadImg", r -> {
            JsonObject user = r.user();
            byte[] image = filePart(r);
            String url = s.publish("/upload/feedback/" + user.get("userId").getAsInt() + "-" + (uploads.size() + 1)
                    + ".jpg", image);
            uploads.add(url);
            JsonObject bean = new JsonObject();
            bean.addProperty("url", url);
            return bean;
        });

        s.route("/api/renren/game/v3/user/feedback/submit/1", r -> {
            JsonObject user = r.user();
            String content = r.param("content");
            JsonArray imgs = r.params.has("imgs") ? r.params.getAsJsonArray("imgs") : new JsonArray();
            if (content.trim().isEmpty()) {
                throw new GameServer.Refusal(1012, "请输入问题或建议");
            }
            if (content.length() > 500 || imgs.size() > 5) {
                throw new GameServer.Refusal(1012, "最多500字、5张图片");
            }
            for (JsonElement img : imgs) {
                if (!uploads.contains(img.getAsString())) {
                    throw new GameServer.Refusal(1012, "图片未上传");
                }
            }
            s.log("feedback from " + user.get("mobile").getAsString() + ": " + content + " " + imgs);
            return new JsonObject();
        });
    }

    private static JsonObject smsSent() {
        JsonObject sms = new JsonObject();
        sms.addProperty("life_time", 300);
        sms.addProperty("cool_down", 60);
        return sms;
    }

    private static JsonArray levelList(GameServer s) {
        return s.data().getAsJsonObject("settings").getAsJsonArray("levelList");
    }

    /** The online level of the list with that code, or a refusal. */
    static JsonObject levelByCode(GameServer s, String levelCode) {
        for (JsonElement level : levelList(s)) {
            if (level.getAsJsonObject().get("levelCode").getAsString().equals(levelCode)) {
                return level.getAsJsonObject();
            }
        }
        throw new GameServer.Refusal(1007, "等级不存在");
    }

    /** completeUserInfo's gameLevelCode: the online level, which a user may change once. */
    static void changeOnlineLevel(GameServer s, JsonObject user, String levelCode) {
        if (user.get("userChangedLevel").getAsInt() != 0) {
            throw new GameServer.Refusal(1013, "每个账号仅有1次修改机会");
        }
        JsonObject level = levelByCode(s, levelCode);
        user.add("levelCode", level.get("levelCode"));
        user.add("goPlayLevelCode", level.get("levelCode"));
        user.add("goPlayLevel", level.get("levelName"));
        user.addProperty("userChangedLevel", 1);
    }

    /** completeUserInfo's icon: the image's Base64, kept and served; the user's icon is its url. */
    static void saveIcon(GameServer s, JsonObject user, String base64) {
        byte[] image;
        try {
            image = Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            image = new byte[0];
        }
        if (image.length == 0) {
            throw new GameServer.Refusal(1014, "头像上传失败");
        }
        user.addProperty("icon", s.publish("/upload/icon/" + user.get("userId").getAsInt() + "-"
                + Integer.toHexString(java.util.Arrays.hashCode(image)) + ".jpg", image));
    }

    private static byte[] filePart(GameServer.Request r) {
        MediaType type = r.contentType == null ? null : MediaType.parse(r.contentType);
        String boundary = type == null ? null : type.parameter("boundary");
        if (boundary != null) {
            try (MultipartReader reader = new MultipartReader(new Buffer().write(r.body), boundary)) {
                MultipartReader.Part part;
                while ((part = reader.nextPart()) != null) {
                    Matcher name = PART_NAME.matcher(String.valueOf(part.headers().get("Content-Disposition")));
                    byte[] bytes = part.body().readByteArray();
                    if (name.find() && "file".equals(name.group(1)) && bytes.length > 0) {
                        return bytes;
                    }
                }
            } catch (IOException e) {
                // not a multipart body: refused below
            }
        }
        throw new GameServer.Refusal(1012, "请选择图片");
    }
}
