// Stand-in for ZEGO's servers behind ZEGO Express (not rebuilt, and no class of the SDK): the voice rooms of this
// process. A game server issues a token for a user and a room; the stand-in engine's loginRoom is let in with it
// only. The streams published in a room (by an engine, or by the game server for a teacher who speaks) are told to
// the engines in that room, which play them; who plays which stream is kept.
package im.zego.zegoexpress;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import im.zego.zegoexpress.constants.ZegoUpdateType;

public final class ZegoCloud {
    private static final Map<String, String> tokens = new LinkedHashMap<>();
    private static final Map<String, Set<String>> streams = new LinkedHashMap<>();
    private static final Map<String, Set<String>> players = new LinkedHashMap<>();

    private ZegoCloud() {
    }

    /** Empty, as at a game server's start. */
    public static synchronized void reset() {
        tokens.clear();
        streams.clear();
        players.clear();
    }

    /** A game server lets the user into the room with the token. */
    public static synchronized void issueToken(String token, String userID, String roomID) {
        tokens.put(token, userID + "\n" + roomID);
    }

    static synchronized boolean admits(String token, String userID, String roomID) {
        return token != null && (userID + "\n" + roomID).equals(tokens.get(token));
    }

    /** A stream starts in the room; the engines in it are told. */
    public static void publish(String roomID, String streamID) {
        synchronized (ZegoCloud.class) {
            streams.computeIfAbsent(roomID, r -> new LinkedHashSet<>()).add(streamID);
        }
        ZegoExpressEngine.streamUpdate(roomID, ZegoUpdateType.ADD, streamID);
    }

    /** The stream stops; the engines in the room are told. */
    public static void unpublish(String roomID, String streamID) {
        synchronized (ZegoCloud.class) {
            Set<String> in = streams.get(roomID);
            if (in == null || !in.remove(streamID)) {
                return;
            }
            players.remove(streamID);
        }
        ZegoExpressEngine.streamUpdate(roomID, ZegoUpdateType.DELETE, streamID);
    }

    /** The streams being published in the room. */
    public static synchronized List<String> streams(String roomID) {
        Set<String> in = streams.get(roomID);
        return in == null ? new ArrayList<>() : new ArrayList<>(in);
    }

    static synchronized void play(String streamID, String userID, boolean on) {
        if (on) {
            players.computeIfAbsent(streamID, s -> new LinkedHashSet<>()).add(userID);
        } else if (players.containsKey(streamID)) {
            players.get(streamID).remove(userID);
        }
    }

    /** The users who play (hear) the stream. */
    public static synchronized List<String> listeners(String streamID) {
        Set<String> in = players.get(streamID);
        return in == null ? new ArrayList<>() : new ArrayList<>(in);
    }
}
