// Stand-in for ZEGO Express's ZegoExpressEngine: a voice RTC engine, not rebuilt here (native RTC, vendor account
// and servers), so no sound goes out or comes in. It keeps the state the calls make: one engine at a time
// (createEngine / destroyEngine), the rooms logged in to, the stream being published and those being played.
// loginRoom answers through its callback on the main thread (0 when a room id and a user are given, else 1);
// destroyEngine answers through its callback when one is given. No other party is ever in a room, so the event
// handler gets no stream updates.
package im.zego.zegoexpress;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import im.zego.zegoexpress.callback.IZegoDestroyCompletionCallback;
import im.zego.zegoexpress.callback.IZegoEventHandler;
import im.zego.zegoexpress.callback.IZegoRoomLoginCallback;
import im.zego.zegoexpress.constants.ZegoVideoSourceType;
import im.zego.zegoexpress.entity.ZegoEngineProfile;
import im.zego.zegoexpress.entity.ZegoPlayerConfig;
import im.zego.zegoexpress.entity.ZegoRoomConfig;
import im.zego.zegoexpress.entity.ZegoUser;

import org.json.JSONObject;

import java.util.LinkedHashSet;
import java.util.Set;

public class ZegoExpressEngine {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static ZegoExpressEngine engine;

    private final ZegoEngineProfile profile;
    private IZegoEventHandler eventHandler;
    private ZegoVideoSourceType videoSource;
    private final Set<String> rooms = new LinkedHashSet<>();
    private final Set<String> playing = new LinkedHashSet<>();
    private String publishing;

    private ZegoExpressEngine(ZegoEngineProfile profile, IZegoEventHandler eventHandler) {
        this.profile = profile;
        this.eventHandler = eventHandler;
    }

    public static ZegoExpressEngine createEngine(ZegoEngineProfile profile, IZegoEventHandler eventHandler) {
        if (engine == null) {
            engine = new ZegoExpressEngine(profile, eventHandler);
        }
        return engine;
    }

    public static void destroyEngine(final IZegoDestroyCompletionCallback callback) {
        if (engine != null) {
            engine.logoutRoom();
            engine = null;
        }
        if (callback != null) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    callback.onDestroyCompletion();
                }
            });
        }
    }

    public void setEventHandler(IZegoEventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    public void setVideoSource(ZegoVideoSourceType source) {
        this.videoSource = source;
    }

    public void loginRoom(String roomID, ZegoUser user, ZegoRoomConfig config, final IZegoRoomLoginCallback callback) {
        final int errorCode = TextUtils.isEmpty(roomID) || user == null || TextUtils.isEmpty(user.userID) ? 1 : 0;
        if (errorCode == 0) {
            rooms.add(roomID);
        }
        if (callback != null) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    callback.onRoomLoginResult(errorCode, new JSONObject());
                }
            });
        }
    }

    public void logoutRoom() {
        rooms.clear();
        publishing = null;
        playing.clear();
    }

    public void logoutRoom(String roomID) {
        rooms.remove(roomID);
        if (rooms.isEmpty()) {
            publishing = null;
            playing.clear();
        }
    }

    public void startPublishingStream(String streamID) {
        if (!rooms.isEmpty()) {
            publishing = streamID;
        }
    }

    public void stopPublishingStream() {
        publishing = null;
    }

    public void startPlayingStream(String streamID, ZegoPlayerConfig config) {
        playing.add(streamID);
    }

    public void stopPlayingStream(String streamID) {
        playing.remove(streamID);
    }
}
