package gameserver;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

/**
 * The stand-in game server's WebSocket basics: CONNECT with the token, the heartbeats, message confirmations.
 */
final class SocketRoutes {
    static final int CONNECT = 10;
    static final int ACK = 12;
    static final int MESSAGE_CONFIRM = 18;
    static final int ROOM_ACK = 35;
    static final int GUIDE_ROOM_ACK = 55;
    static final int ONLINE_ACK = 76;

    private SocketRoutes() {
    }

    static void register(GameServer s) {
        s.onSocket(CONNECT, (connection, data) -> {
            String token = data.has("token") ? data.get("token").getAsString() : "";
            JsonObject user = token.isEmpty() ? null : s.userByToken(token);
            connection.user = user;
            if (user != null) {
                s.connected(connection);
            }
            JsonObject result = new JsonObject();
            result.addProperty("passAuth", user != null);
            result.addProperty("isPassAuth", user != null);
            s.log("socket auth " + (user != null ? "passed for user " + user.get("userId").getAsInt() : "refused"));
            return result;
        });
        // heartbeats are answered with an empty result
        s.onSocket(ACK, (connection, data) -> JsonNull.INSTANCE);
        s.onSocket(ROOM_ACK, (connection, data) -> JsonNull.INSTANCE);
        s.onSocket(GUIDE_ROOM_ACK, (connection, data) -> JsonNull.INSTANCE);
        s.onSocket(ONLINE_ACK, (connection, data) -> JsonNull.INSTANCE);
        s.onSocket(MESSAGE_CONFIRM, (connection, data) -> null);
    }
}
