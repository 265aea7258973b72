// Stand-in for ZEGO Express's ZegoExpressEngine: a voice RTC engine, not rebuilt here (native RTC, vendor account
// and servers), so no sound goes out or comes in. It keeps the state the calls make: one engine at a time
// (createEngine / destroyEngine), the rooms logged in to, the stream being published and those being played.
// loginRoom answers through its callback on the main thread: 0 when the stand-in cloud (ZegoCloud) admits the
// user to the room with the config's token, else 1002033 (a wrong token) or 1 (no room or user). Streams of the
// room's other parties (the cloud's) reach the event handler as updates on the main thread: those already in the
// room after the login, and each later one; the engine's own published stream goes to the cloud.
// destroyEngine answers through its callback when one is given.
package im.zego.zegoexpress;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import im.zego.zegoexpress.callback.IZegoDestroyCompletionCallback;
import im.zego.zegoexpress.callback.IZegoEventHandler;
import im.zego.zegoexpress.callback.IZegoRoomLoginCallback;
import im.zego.zegoexpress.constants.ZegoUpdateType;
import im.zego.zegoexpress.constants.ZegoVideoSourceType;
import im.zego.zegoexpress.entity.ZegoEngineProfile;
import im.zego.zegoexpress.entity.ZegoPlayerConfig;
import im.zego.zegoexpress.entity.ZegoRoomConfig;
import im.zego.zegoexpress.entity.ZegoStream;
import im.zego.zegoexpress.entity.ZegoUser;

import org.json.JSONObject;

import java.util.ArrayList;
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
    private String userID;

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

    public void loginRoom(final String roomID, ZegoUser user, ZegoRoomConfig config, final IZegoRoomLoginCallback callback) {
        final int errorCode = TextUtils.isEmpty(roomID) || user == null || TextUtils.isEmpty(user.userID) ? 1
                : ZegoCloud.admits(config == null ? null : config.token, user.userID, roomID) ? 0 : 1002033;
        if (errorCode == 0) {
            rooms.add(roomID);
            userID = user.userID;
        }
        if (callback != null) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    callback.onRoomLoginResult(errorCode, new JSONObject());
                }
            });
        }
        if (errorCode == 0) {
            for (String streamID : ZegoCloud.streams(roomID)) {
                streamUpdate(roomID, ZegoUpdateType.ADD, streamID);
            }
        }
    }

    /** The cloud tells the engine in the room of another party's stream. */
    static void streamUpdate(final String roomID, final ZegoUpdateType type, String streamID) {
        final ZegoExpressEngine in = engine;
        if (in == null || !in.rooms.contains(roomID) || streamID.equals(in.publishing)) {
            return;
        }
        final ArrayList<ZegoStream> list = new ArrayList<>();
        ZegoStream stream = new ZegoStream();
        stream.streamID = streamID;
        list.add(stream);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (in.eventHandler != null && in.rooms.contains(roomID)) {
                    in.eventHandler.onRoomStreamUpdate(roomID, type, list, new JSONObject());
                }
            }
        });
    }

    public void logoutRoom() {
        for (String roomID : new ArrayList<>(rooms)) {
            logoutRoom(roomID);
        }
    }

    public void logoutRoom(String roomID) {
        if (rooms.size() == 1 && rooms.contains(roomID)) {
            stopPublishingStream();
            for (String streamID : playing) {
                ZegoCloud.play(streamID, userID, false);
            }
            playing.clear();
        }
        rooms.remove(roomID);
    }

    public void startPublishingStream(String streamID) {
        if (!rooms.isEmpty()) {
            publishing = streamID;
            ZegoCloud.publish(rooms.iterator().next(), streamID);
        }
    }

    public void stopPublishingStream() {
        if (publishing != null && !rooms.isEmpty()) {
            ZegoCloud.unpublish(rooms.iterator().next(), publishing);
        }
        publishing = null;
    }

    public void startPlayingStream(String streamID, ZegoPlayerConfig config) {
        playing.add(streamID);
        ZegoCloud.play(streamID, userID, true);
    }

    public void stopPlayingStream(String streamID) {
        playing.remove(streamID);
        ZegoCloud.play(streamID, userID, false);
    }
}
