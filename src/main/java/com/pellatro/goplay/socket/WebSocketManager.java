/*
 * Keeps one binary WebSocket session between the app and the game server, and routes Go game,
 * room, guide-room, invite and chat traffic over it. Each outgoing request is built as a parameter
 * map and wrapped by sendMessage into a JSON envelope. Each incoming frame goes through
 * processMessage, which maps its opCode to OperateType, parses a typed payload and passes it to
 * listeners, MessageConstants broadcasts, toasts or router navigation. The ids of the current game
 * and rooms, the board hash, the side to move and the last message times are shared: requests and
 * replies write them, and the heartbeat reads them. The required order is createWebSocket, then
 * the CONNECT auth sent from onOpen, then a passed auth, which restores the game or guide room and
 * starts the 10 s heartbeat; failures and unanswered heartbeats go through reConnect.
 */
package com.pellatro.goplay.socket;

import android.os.Handler;
import android.os.Message;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ViewUtils;
import com.google.gson.reflect.TypeToken;
import com.pellatro.goplay.bean.BlockBean;
import com.pellatro.goplay.bean.ChatMessageBean;
import com.pellatro.goplay.bean.DelayDropMessageBean;
import com.pellatro.goplay.bean.DianmuResult;
import com.pellatro.goplay.bean.DropChessReceiveBean;
import com.pellatro.goplay.bean.DropChessResultBean;
import com.pellatro.goplay.bean.FllowBean;
import com.pellatro.goplay.bean.FriendGameEndBean;
import com.pellatro.goplay.bean.GameEndBean;
import com.pellatro.goplay.bean.GameInitBean;
import com.pellatro.goplay.bean.GameRegretBean;
import com.pellatro.goplay.bean.GameStartInfoBean;
import com.pellatro.goplay.bean.GuideGameEndBean;
import com.pellatro.goplay.bean.GuideGameStartBean;
import com.pellatro.goplay.bean.InviteBackBean;
import com.pellatro.goplay.bean.InviteBean;
import com.pellatro.goplay.bean.InviteStartBean;
import com.pellatro.goplay.bean.JoinGuideRoomBean;
import com.pellatro.goplay.bean.JoinRoomBean;
import com.pellatro.goplay.bean.LikeBean;
import com.pellatro.goplay.bean.OperateBean;
import com.pellatro.goplay.bean.QuickMessageBean;
import com.pellatro.goplay.bean.ReceiveInviteBean;
import com.pellatro.goplay.bean.ReceiveInviteGameBean;
import com.pellatro.goplay.bean.ReceiverChatMessageBean;
import com.pellatro.goplay.bean.ReviewOperateBean;
import com.pellatro.goplay.bean.RoomChatBean;
import com.pellatro.goplay.bean.RoomNotificationBean;
import com.pellatro.goplay.bean.RoomStartBean;
import com.pellatro.goplay.bean.RoomStatusBean;
import com.pellatro.goplay.bean.SituationResultBean;
import com.pellatro.goplay.bean.TimeOutTipBean;
import com.pellatro.goplay.bean.TimeSyncBean;
import com.pellatro.goplay.bean.TopNotificationBean;
import com.pellatro.goplay.bean.UserOnlineStatusBean;
import com.pellatro.goplay.constant.AppConstants;
import com.pellatro.goplay.constant.MessageConstants;
import com.pellatro.goplay.manager.ActivityManager;
import com.pellatro.goplay.manager.InviteViewManager;
import com.pellatro.goplay.manager.TrackManager;
import com.pellatro.goplay.manager.UserManager;
import com.pellatro.goplay.network.NetUtils;
import com.pellatro.goplay.router.LightRouter;
import com.pellatro.goplay.ui.activity.view.GoPlayActivity;
import com.pellatro.goplay.ui.activity.view.GuideGameActivity;
import com.pellatro.goplay.ui.activity.view.WitnessGameActivity;
import com.pellatro.goplay.ui.dialog.CommonDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

/**
 * des  socket管理
 */
public class WebSocketManager {

    /** 对弈连接*/
    public static int MSG_TYPE_STAND = 0;

    /** 指导房间连接*/
    public static int MSG_TYPE_THREE_PART = 1;

    /**
     * Opcodes carried in the envelope's opCode field. The declared order does not follow the
     * numbers (DELAY_DROP is 33 but sits near the end), which is harmless because fromInt looks
     * values up by number, not by ordinal. A new server opcode needs a constant here before
     * processMessage can handle it.
     */
    public enum OperateType {
        CONNECT(10),
        ACK(12),
        INIT_GAME(11),
        TIME_SYNC(13),                       // 时间同步通知
        OPERATE_TYPE(14),
        OPERATE_TYPE_NOTIFICATION(15),       // 操作类型通知
        OPERATE_DIANMU_RESULT(16),
        OPERATE_SITUATION(17),               // 目数信息设置
        MESSAGE_CONFIRM(18),
        NEW_GAME(19),
        NEW_GAME_START(20),
        GAME_END(21),
        REGRET_NOTIFICATION(22),             // 悔棋通知
        DROP_CHESS(23),
        DROP_CHESS_RECEIVE(24),
        USER_DROP_LINE(25),
        USER_ONLINE_STATUS(26),
        EAT_DROP_CHESS(27),
        NOTIFY_MESSAGE(28),                  //服务器通知--默认实现
        SEND_MESSAGE(29),
        RECEIVE_MESSAGE(30),
        JOIN_ROOM(34),                       // 加入房间
        ROOM_ACK(35),                        // 房间心跳
        ROOM_KICK(36),                       // 踢出房间
        ROOM_KICK_NOTIFICATION(37),          // 踢出房间通知
        ROOM_LEAVE(38),                      // 退出房间
        ROOM_REQUEST_OPERATION(39),          // 房间请求操作
        ROOM_REQUEST_CONFIRM(40),            // 房间请求通知
        ROOM_GAME_FINISH(41),                //点目结束
        ROOM_SEND_MSG(42),           //发送房间消息
        ROOM_RECEIVE_MSG(43),           // 房间广播通知
        ROOM_NEW_GAME(44),           //新对局开始
        ROOM_GAME_FINISH_OFFLINE(45),           //friend-对局结束
        GUIDE_ROOM_ACK(55),            // 指导房间心跳
        LEAVE_GUIDE_ROOM(47),          //离开指导棋房间
        RECEIVE_INVITE(50),            // 提前接收到邀请
        ACCEPT_INVITE(51),             // 客户端接收到邀请后的确认动作
        INVITE_TIME_OUT(52),                     // 超时
        GUIDE_GAME_START(53),                    //指导对弈开始结束
        JOIN_GUIDE_ROOM(56),                     //进入指导棋房间
        GUIDE_GAME_END(58),           //指导棋复盘结束
        GUIDE_GAME_OPERATE(59),      //指导对弈操作

        GAME_REVIEW(61),             // 复盘开始
        TOP_NOTIFICATION(66),        // 小喇叭
        REVIEW_FINISH(63),           // 复盘结束
        BACK_LAST_STEP(64),          // 回退上一步
        ROOM_CLOSE(65),              //房间关闭

        CHAT_CLOSE(67),              //关闭聊天
        CHAT_REPORT(68),             //举报
        DELAY_DROP(33),              //延时落子
        FOLLOW_NOTIFY(69),           //用户被关注通知
        LIKE_NOTIFY(70),             //被点赞通知
        INVITE_USER(71),             //向用户发送邀请
        GAME_RECEIVE_INVITE(72),     //接受对弈邀请
        ACCEPT_GAME_INVITE(73),      //确认收到对弈邀请
        INVITE_NOTIFICATION(74),     //通知对手对弈请求
        INVITE_GAME_START(75),       //房主收到对弈请求，跳转到go_play
        ONLINE_ACK(76),              // 在线心跳
        FRIEND_GAME_END(78),         //房间内对弈正常结束
        LEAVE_GAME(79),              //离开对局

        TIME_OUT_TIP(81),                      // 超时提醒
        TIME_OUT_CONTINUE(82),                      // 超时是否继续对弈

        ;

        private final int operateType;

        OperateType(int operateType) {
            this.operateType = operateType;
        }

        /**
         * Linear scan over all constants; for example 24 returns DROP_CHESS_RECEIVE. An unknown
         * number such as 99 throws IllegalArgumentException, which propagates out of
         * processMessage and is logged by the catch in the binary onMessage, so that frame is
         * dropped.
         */
        static OperateType fromInt(int value) {
            for (OperateType type : OperateType.values()) {
                if (type.operateType == value) {
                    return type;
                }
            }
            throw new IllegalArgumentException("Invalid message type string");
        }
    }


    /**
     * Every game-screen listener registered through setGoListener; most game events are fanned out
     * to each entry in turn. The list is an ArrayList, so adding the same listener twice delivers
     * each callback twice, and each remove call takes out one occurrence.
     */
    private List<GoSocketListener> goSocketListeners = new ArrayList<>();
    private GuideRoomListener guideRoomListener;
    private RoomListener roomListener;
    private WebSocketListener webSocketListener;
    /**
     * Gate for sendMessage: while false, only CONNECT frames reach the socket. It is set to true
     * only when a CONNECT reply passes auth, and is cleared by a failed auth and by close.
     */
    private boolean isAuth = false;
    private String socketUrl = NetUtils.SOCKETURL;
    private String[] socketUrls = {};
    private WebSocket websocket;
    private Handler handler;
    /**
     * Board position hash from the server, taken from INIT_GAME, DROP_CHESS, DROP_CHESS_RECEIVE,
     * REGRET_NOTIFICATION and BACK_LAST_STEP. The game heartbeat is sent only while this is
     * non-empty and gameId is set.
     */
    public String zobristHash = "";
    /**
     * Side to move as reported by the server ("B" or "W" as used by BACK_LAST_STEP); it is echoed
     * back in the game heartbeat.
     */
    private String currentPlayer = "";

    /**
     * Current game id, with -1 meaning none. Most game requests read it instead of taking an id,
     * so sendInitGoPlay or a server start message must have set it first.
     */
    public int gameId = -1;
    private int MSG_TYPE = MSG_TYPE_STAND;

    private List<GoMatchingListener> goMatchingListeners = new ArrayList<>();

    private boolean open = false;
    /**
     * Heartbeat period in milliseconds; sendACK re-arms handler message 80003 with this delay
     * after every send.
     */
    private final int ACK_TIME = 10 * 1000;

    /**
     * ACKErrorTimes counts consecutive game heartbeat replies that carry a result. roomId and
     * guideRoomId are -1 when not in a room, and the heartbeat adds a room ack only for ids that
     * are set.
     */
    private int ACKErrorTimes = 0, roomId = -1, guideRoomId = -1;
    private String activityId = "-1";
    /**
     * Time of the newest chat message already handed to listeners. addMessage filters against it
     * and the game heartbeat reports it as lastMsgTime; -1 lets the first batch through.
     */
    private Long chatLastMessageTime = -1L;
    /**
     * lastMsgTime of the room as given by the JOIN_ROOM and ROOM_ACK replies; it is sent back
     * unchanged in ROOM_ACK heartbeats.
     */
    private String roomLastMessageTime = "-1";
    /**
     * Heartbeats sent since the last heartbeat reply. Every ACK-type reply resets it, and sendACK
     * reconnects once it reaches 3.
     */
    private int SEND_ACK_TIMES = 0;

    /**
     * Set by tokenExpired. While true, onClosed skips its 80005 broadcast and USER_ONLINE_STATUS
     * messages are ignored; createWebSocket clears it.
     */
    private boolean KICK_OFF = false;

    /**
     * Position in socketUrls for changeSocketUrl's rotation; when it equals the array length it
     * wraps back to the default URL.
     */
    private int lastUrlIndex = 0;

    /**
     * The holder class is initialised on first use, so the instance (and the Handler inside it) is
     * created by the first caller of getInstance.
     */
    public static WebSocketManager getInstance() {
        return Holder.instance;
    }

    /**
     * Adds rather than replaces, so callers must pair it with removeGoListener to stop receiving
     * events.
     */
    public void setGoListener(GoSocketListener goListener) {
        goSocketListeners.add(goListener);
    }

    public void removeGoListener(GoSocketListener goListener) {
        goSocketListeners.remove(goListener);
    }

    /**
     * Single slot: a new room listener replaces the previous one, and null disables room
     * callbacks, which are all null-checked.
     */
    public void setRoomListener(RoomListener roomlistener) {
        this.roomListener = roomlistener;
    }

    public void setGoMatchingListener(GoMatchingListener goMatchingListener) {
        goMatchingListeners.add(goMatchingListener);
    }

    public void removeMatchListener(GoMatchingListener goMatchingListener) {
        goMatchingListeners.remove(goMatchingListener);
    }

    public boolean isOpen() {
        return open;
    }

    public boolean sockNull() {
        return websocket == null;
    }

    public void setGuideRoomListener(GuideRoomListener guideRoomListener) {
        this.guideRoomListener = guideRoomListener;
    }

    /**
     * Builds the socket listener and the timer Handler once. new Handler() binds to the Looper of
     * the constructing thread, so heartbeat and reconnect callbacks run on that thread.
     */
    public WebSocketManager() {
        webSocketListener = new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                LogUtils.d("websocket", "open");
                TrackManager.track("webSocket-onOpen", "url", socketUrl);
                // Auth goes out first. isAuth is still false here, so sendMessage lets only this
                // CONNECT frame through, and other requests wait until the reply sets isAuth.
                sendConnectionInit();
                open = true;
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                // Text frames are only logged; the protocol payloads arrive as binary frames,
                // handled below.
                LogUtils.d("websocket", "onMessage-String", text);
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                LogUtils.d("收到消息", "onMessage-ByteString", bytes.utf8());
                try {
                    // Any parse or dispatch exception, including an unknown opCode from fromInt,
                    // is caught here so one bad frame does not end the listener callback.
                    processMessage(bytes.utf8());
                } catch (Exception e) {
                    LogUtils.e("解析socket消息出现错误", e.toString(), "原消息" + bytes.utf8());
                }
                super.onMessage(webSocket, bytes);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // Only marks the socket closed; reconnecting is left to onFailure and the
                // heartbeat counter.
                LogUtils.d("websocket", "onClosing");
                Map<String, Object> map = new HashMap<>();
                map.put("gameId", String.valueOf(gameId));
                map.put("code", code);
                map.put("reason", reason);
                TrackManager.track("webSocket-onClosing", map);
                LogUtils.d("websocket", "onClosing", reason);
                TrackManager.track("webSocket-onClosing", "gameId", String.valueOf(gameId));
                open = false;
            }

            /**
             * 收到请求异常
             * @param webSocket
             * @param t
             * @param response
             */
            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                if (response != null)
                    LogUtils.d("websocket", "onFailure" + t.toString(), "response" + response.toString());
                Map<String, Object> map = new HashMap<>();
                if (t != null) {
                    LogUtils.d("websocket", "onFailure" + t.toString());
                    map.put("reason", t.toString());
                }
                map.put("url", socketUrl);
                map.put("gameId", String.valueOf(gameId));
                TrackManager.track("webSocket-onFailure", map);
                // Passing true broadcasts message 208 before the normal reconnect path runs.
                reConnect(true);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                super.onClosed(webSocket, code, reason);
                LogUtils.d("websocket", "onClosed");
                Map<String, Object> map = new HashMap<>();
                map.put("gameId", String.valueOf(gameId));
                map.put("code", code);
                map.put("reason", reason);
                TrackManager.track("webSocket-onClosed", map);

                // A close after tokenExpired is expected, so the 80005 broadcast is suppressed for
                // it.
                if (!KICK_OFF) {
                    MessageConstants.sendMessage(80005);
                }
                open = false;
            }
        };

        // Timer for the two self-scheduled actions: 80003 fires the next heartbeat and 80004
        // performs a delayed reconnect. Both are removed in close.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 80003: 心跳
                if (msg.what == 80003) {
                    // sendACK schedules the next 80003 itself, so this single message keeps the
                    // loop going.
                    sendACK();
                }
                // 80004: 重连
                if (msg.what == 80004) {
                    TrackManager.track("socket重连", "gameId", String.valueOf(gameId));
                    // The reconnect scheduled by reConnect lands here after its 3.5 s delay.
                    createWebSocket();
                }
            }
        };

    }

    /**
     * Starts a connection. The socket is built only when none exists, so calling this while
     * connected keeps the existing socket. The heartbeat counter and kick flag are reset so a
     * fresh session starts clean, and any pending 80004 is removed so a manual call and a
     * scheduled reconnect do not both run. If building throws, reConnect schedules another
     * attempt.
     */
    public void createWebSocket() {
        // 每次连接都清空次数
        SEND_ACK_TIMES = 0;
        KICK_OFF = false;
        try {
            handler.removeMessages(80004);
            socketUrl = NetUtils.SOCKETURL;
            if (websocket == null) {
                // The Sec-WebSocket-Protocol header is set to graphql-ws on the handshake request.
                Request request = new Request.Builder().url(socketUrl).addHeader("Sec-WebSocket-Protocol", "graphql-ws").build();
                LogUtils.d("socketUrl", socketUrl);
                websocket = new OkHttpClient.Builder()
                        .retryOnConnectionFailure(true).build().newWebSocket(request, webSocketListener);
                TrackManager.track("初始化socket", "gameId", String.valueOf(gameId));
            }
            websocket.request();
        }catch (Exception e){
            LogUtils.d("createWebSocket-reConnect");
            reConnect();
        }


    }

    /**
     * Opens the handshake; its reply is the CONNECT case in processMessage, which decides isAuth.
     */
    private void sendConnectionInit() {
        LogUtils.d("发送鉴权消息");
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserManager.getInstance().getToken());
        sendMessage(params, OperateType.CONNECT);
    }

    /**
     * Switching to a different game first sends LEAVE_GAME for the old positive id. gameId is
     * stored before the request so that a reconnect can replay it after auth, and heartbeats
     * follow the new game once INIT_GAME supplies its hash.
     */
    public void sendInitGoPlay(int gameId) {

        if (this.gameId > 0 && this.gameId != gameId) {
            LogUtils.d("初始化棋局 调用 leaveGame");
            leaveGame(this.gameId);
        }
        this.gameId = gameId;
        LogUtils.d("根据gameId初始化棋盘", "gameId=" + gameId);
        Map<String, Object> params = new HashMap<>();
        params.put("gameId", gameId);
        sendMessage(params, OperateType.INIT_GAME);
    }

    /**
     * Ids of 0 or below are ignored. The stored gameId is cleared only when it matches, so leaving
     * an older game keeps the current one.
     */
    public void leaveGame(int gameId) {
        LogUtils.d("离开leaveGame", "gameId=" + gameId);
        if (gameId <= 0){
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("gameId", gameId);
        sendMessage(params, OperateType.LEAVE_GAME);
        if (this.gameId == gameId) {
            this.gameId = -1;
        }
    }

    /**
     * roomId is stored before the reply arrives so heartbeats start carrying ROOM_ACK for it. The
     * JOIN_ROOM reply clears it again when the status is non-zero.
     */
    public void joinRoom(int roomId) {
        LogUtils.d("加入房间");
        Map<String, Object> params = new HashMap<>();
        this.roomId = roomId;
        params.put("roomId", roomId);
        sendMessage(params, OperateType.JOIN_ROOM);
    }

    /**
     * guideRoomId is stored so heartbeats send GUIDE_ROOM_ACK and a re-auth after reconnect
     * rejoins this room.
     */
    public void joinGuideRoom(int roomId) {
        Map<String, Object> params = new HashMap<>();
        this.guideRoomId = roomId;
        params.put("roomId", roomId);
        sendMessage(params, OperateType.JOIN_GUIDE_ROOM);
    }

    /**
     * Sends the given room and user ids as passed; no stored id is read or cleared here.
     */
    public void roomKickOut(int roomId, int userId) {
        LogUtils.d("踢出房间");

        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("userId", userId);
        sendMessage(params, OperateType.ROOM_KICK);
    }

    /**
     * 退出房间
     */
    public void leaveRoom() {
        // Does nothing when no room is stored; otherwise sends the leave request and clears roomId
        // at once, so heartbeats stop carrying ROOM_ACK without waiting for the reply.
        if (roomId != -1) {
            LogUtils.d("离开房间");
            Map<String, Object> params = new HashMap<>();
            params.put("roomId", roomId);
            sendMessage(params, OperateType.ROOM_LEAVE);
            roomId = -1;
        }
    }

    public void leaveGuideRoom() {
        if (guideRoomId != -1) {
            LogUtils.d("离开指导棋房间");
            Map<String, Object> params = new HashMap<>();
            params.put("roomId", guideRoomId);
            sendMessage(params, OperateType.LEAVE_GUIDE_ROOM);
            guideRoomId = -1;
        }
    }

    /**
     * Uses the stored roomId, so it sends -1 when called before joinRoom.
     */
    public void sendRoomMsg(int type) {
        Map<String, Object> params = new HashMap<>();
        params.put("messageType", type);
        params.put("roomId", roomId);
        sendMessage(params, OperateType.ROOM_SEND_MSG);
    }

    /**
     * requestType 0 with operationType 1 on ROOM_REQUEST_OPERATION; accept carries the ready flag.
     */
    public void roomReadyOrStart(int roomId, boolean accept) {
        LogUtils.d("准备");
        Map<String, Object> params = new HashMap<>();
        params.put("requestType", 0);
        params.put("operationType", 1);
        params.put("roomId", roomId);
        params.put("accept", accept);
        sendMessage(params, OperateType.ROOM_REQUEST_OPERATION);
    }

    /**
     * requestType 0 and operationType 2 ask the other player to continue; the peer sees it in
     * ROOM_REQUEST_CONFIRM and calls requestGameContinue.
     */
    public void sendPlayContinue(int roomId) {
        LogUtils.d("申请");
        Map<String, Object> params = new HashMap<>();
        params.put("requestType", 0);
        params.put("operationType", 2);
        params.put("roomId", roomId);
        params.put("accept", true);
        sendMessage(params, OperateType.ROOM_REQUEST_OPERATION);
    }

    /**
     * Reply form of the continue request: requestType 1, operationType 2 and accept true. The
     * other side shows a toast from ROOM_REQUEST_CONFIRM.
     */
    public void acceptPlayContinue(int roomId) {
        LogUtils.d("同意续战");
        Map<String, Object> params = new HashMap<>();
        params.put("requestType", 1);
        params.put("operationType", 2);
        params.put("roomId", roomId);
        params.put("accept", true);
        sendMessage(params, OperateType.ROOM_REQUEST_OPERATION);
    }


    /**
     * Same reply with accept false; on the other side ROOM_REQUEST_CONFIRM shows a toast and calls
     * refuseContinue on each listener.
     */
    public void refusePlayContinue(int roomId) {
        LogUtils.d("拒绝续战");
        Map<String, Object> params = new HashMap<>();
        params.put("requestType", 1);
        params.put("operationType", 2);
        params.put("roomId", roomId);
        params.put("accept", false);
        sendMessage(params, OperateType.ROOM_REQUEST_OPERATION);
    }


    /**
     * Sends exactly the same ROOM_KICK payload as roomKickOut.
     */
    public void roomunReady(int roomId, int userId) {
        LogUtils.d("踢出房间");
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("userId", userId);
        sendMessage(params, OperateType.ROOM_KICK);
    }


    /**
     * The caller's map is nested under data next to toUserId, so its keys are not merged into the
     * envelope.
     */
    public void invite(int uid, Map params) {
        LogUtils.d("发送邀请");
        Map<String, Object> invite = new HashMap<>();
        invite.put("toUserId", uid);
        invite.put("data", params);
        sendMessage(invite, OperateType.INVITE_USER);
    }

    /**
     * One heartbeat round. ONLINE_ACK always goes out; the game, room and guide-room acks follow
     * only for the sessions that are set. The counter then grows by one and the next round is
     * scheduled. Every ACK-type reply resets the counter, so three sends in a row with no reply
     * (about 20 s, at 0, 10 and 20 s) reach 3 and reconnect.
     */
    public void sendACK() {
        Map<String, Object> params = new HashMap<>();
        sendMessage(params, OperateType.ONLINE_ACK);

        // The game ack needs both a game id and a board hash, so it is skipped between
        // sendInitGoPlay and the INIT_GAME reply.
        if (gameId != -1 && !StringUtils.isEmpty(zobristHash)) {
            params.put("zobristHash", zobristHash);
            params.put("gameId", gameId);
            params.put("currentPlayer", currentPlayer);
            params.put("lastMsgTime", chatLastMessageTime.toString());
            sendMessage(params, OperateType.ACK);
        }
        if (roomId != -1) {
            params.put("roomId", roomId);
            params.put("lastMsgTime", roomLastMessageTime);
            sendMessage(params, OperateType.ROOM_ACK);
        }
        if (guideRoomId != -1) {
            params.put("roomId", guideRoomId);
            params.put("lastMsgTime", System.currentTimeMillis());
            sendMessage(params, OperateType.GUIDE_ROOM_ACK);
        }

        LogUtils.d("发送心跳消息gameId=" + gameId + "---roomId=" + roomId + "----guideRoomId=" + guideRoomId);

        SEND_ACK_TIMES++;
        handler.removeMessages(80003);
        handler.sendEmptyMessageDelayed(80003, ACK_TIME);
        // The next 80003 is scheduled before this check, but reConnect runs close, which removes
        // it; the loop stays stopped until the next passed auth calls sendACK again.
        if (SEND_ACK_TIMES >= 3) {
            LogUtils.d("SEND_ACK_TIMES >= 3-reConnect");
            reConnect();
        }
    }

    /**
     * Returns the server's messageId and retryId so the server can stop resending that message.
     */
    private void sendMessageConfirm(String messageId, String retryId) {
        Map<String, Object> params = new HashMap<>();
        params.put("msgId", messageId);
        params.put("retryId", retryId);
        sendMessage(params, OperateType.MESSAGE_CONFIRM);
    }

    /**
     * 请求悔棋、点目、认输、和棋
     *
     * @param type 操作类型:1=悔棋 2=点目 3=和棋 5=认输 6=强制点目
     */
    public void sendRequestOperate(int type) {
        // Uses the stored gameId, so a game must be initialised first; requestDianmu,
        // requestForceDianmu, requestLost, requestPeace and requestRegret send the same payload
        // with a fixed type.
        Map<String, Object> params = new HashMap<>();
        params.put("requestType", 0);
        params.put("operationType", type);
        params.put("gameId", gameId);
        sendMessage(params, OperateType.OPERATE_TYPE);
    }

    /**
     * 同意、拒绝操作
     */
    public void sendConfirmOperate(int type, boolean accept, String actionId) {
        // requestType 1 marks an answer to a pending request; actionId identifies which request,
        // as passed on from the notification.
        Map<String, Object> params = new HashMap<>();
        params.put("requestType", 1);
        params.put("operationType", type);
        params.put("accept", accept);
        params.put("gameId", gameId);
        params.put("actionId", actionId);
        sendMessage(params, OperateType.OPERATE_TYPE);
    }


    /**
     * The reply arrives as OPERATE_SITUATION and is passed to situationResult on each listener.
     */
    public void sendSituationRequest() {
        Map<String, Object> params = new HashMap<>();
        params.put("gameId", gameId);
        sendMessage(params, OperateType.OPERATE_SITUATION);
    }

    /**
     * requestType 1 on NEW_GAME starts matching; the heartbeat counter is reset as well. The match
     * result arrives as NEW_GAME or NEW_GAME_START.
     */
    public void startNewGame(int multiple, int playerNumber) {
        LogUtils.d("发送开始匹配消息");
        Map<String, Object> params = new HashMap<>();
        params.put("requestType", 1);
        params.put("gameType", multiple);
        params.put("matchType", playerNumber);
        sendMessage(params, OperateType.NEW_GAME);
        SEND_ACK_TIMES = 0;
    }

    /**
     * requestType 2 on the same NEW_GAME opcode cancels matching.
     */
    public void cancelMatch() {
        LogUtils.d("发送取消匹配");
        Map<String, Object> params = new HashMap<>();
        params.put("requestType", 2);
        sendMessage(params, OperateType.NEW_GAME);
    }

    /**
     * @param color   B or W  落子棋子颜色
     * @param x       dropChess 横坐标
     * @param y       dropChess 纵坐标
     * @param isPass  dropChess 是否停一手
     */
    public void dropChess(String color, int x, int y, boolean isPass) {
        // x is sent as col and y as row. The server's reply is the DROP_CHESS case, which updates
        // zobristHash and currentPlayer.
        Map<String, Object> params = new HashMap<>();
        params.put("color", color);
        params.put("col", x);
        params.put("row", y);
        params.put("isPass", isPass);
        params.put("gameId", gameId);
        LogUtils.d("用户主动落子", params);
        sendMessage(params, OperateType.DROP_CHESS);
    }

    /**
     * @param color   WB  落子棋子颜色
     * @param x       dropChess 横坐标
     * @param y       dropChess 纵坐标
     */
    public void eatDropChess(String color, int x, int y) {
        // Same payload as dropChess without isPass, sent on EAT_DROP_CHESS.
        Map<String, Object> params = new HashMap<>();
        params.put("color", color);
        params.put("col", x);
        params.put("row", y);
        params.put("gameId", gameId);
        LogUtils.d("ai落子后通知服务器", params);
        sendMessage(params, OperateType.EAT_DROP_CHESS);
    }


    /**
     * 点目请求
     */
    public void requestDianmu() {
        Map<String, Object> params = new HashMap<>();
        params.put("requestType", 0);
        params.put("operationType", 2);
        params.put("gameId", gameId);
        sendMessage(params, OperateType.OPERATE_TYPE);
    }

    /**
     * 强制点目
     */
    public void requestForceDianmu() {
        Map<String, Object> params = new HashMap<>();
        params.put("requestType", 0);
        params.put("operationType", 6);
        params.put("gameId", gameId);
        sendMessage(params, OperateType.OPERATE_TYPE);
    }

    /**
     * @param accept 请求是否同意点目
     */
    public void acceptDianmu(boolean accept, int actionId) {
        // Unlike sendConfirmOperate, actionId is an int here.
        Map<String, Object> params = new HashMap<>();
        params.put("requestType", 1);
        params.put("operationType", 2);
        params.put("actionId", actionId);
        params.put("accept", accept);
        params.put("gameId", gameId);
        sendMessage(params, OperateType.OPERATE_TYPE);
    }


    /**
     * @param accept 是否同意点目
     */
    public void acceptDianmuResult(boolean accept, int actionId, boolean forceDianmu) {
        LogUtils.d("是否同意点目" + accept);
        Map<String, Object> params = new HashMap<>();
        params.put("requestType", 1);
        // The answer to a scoring result uses operationType 6 for a forced count and 4 otherwise.
        if (forceDianmu) {
            params.put("operationType", 6);
        } else {
            params.put("operationType", 4);
        }
        params.put("actionId", actionId);
        params.put("accept", accept);
        params.put("gameId", gameId);
        sendMessage(params, OperateType.OPERATE_TYPE);
    }

    /**
     * 认输
     */
    public void requestLost() {
        Map<String, Object> params = new HashMap<>();
        params.put("requestType", 0);
        params.put("operationType", 5);
        params.put("gameId", gameId);
        sendMessage(params, OperateType.OPERATE_TYPE);
    }

    /**
     * 和棋请求
     */
    public void requestPeace() {
        Map<String, Object> params = new HashMap<>();
        params.put("requestType", 0);
        params.put("operationType", 3);
        params.put("gameId", gameId);
        sendMessage(params, OperateType.OPERATE_TYPE);
    }

    /**
     * 悔棋请求
     */
    public void requestRegret() {
        Map<String, Object> params = new HashMap<>();
        params.put("requestType", 0);
        params.put("operationType", 1);
        params.put("gameId", gameId);
        sendMessage(params, OperateType.OPERATE_TYPE);
    }

    /**
     * 同意是否和棋
     *
     * @param accept 是否同意和棋
     */
    public void acceptPeace(boolean accept, int actionId) {
        Map<String, Object> params = new HashMap<>();
        params.put("requestType", 1);
        params.put("operationType", 3);
        params.put("accept", accept);
        params.put("gameId", gameId);
        params.put("actionId", actionId);
        sendMessage(params, OperateType.OPERATE_TYPE);
    }

    /**
     * 同意是否悔棋
     *
     * @param accept 是否同意悔棋
     */
    public void acceptRegret(boolean accept, int actionId) {
        Map<String, Object> params = new HashMap<>();
        params.put("requestType", 1);
        params.put("operationType", 1);
        params.put("accept", accept);
        params.put("gameId", gameId);
        params.put("actionId", actionId);
        sendMessage(params, OperateType.OPERATE_TYPE);
    }


    public void sendChatMessage(QuickMessageBean bean) {
        Map<String, Object> params = new HashMap<>();
        // A picture is sent only for category 1 and only when present; other categories carry just
        // the text.
        if (bean.getChatMessagePic() != null && bean.getChatMessageCategory() == 1) {
            params.put("chatMessagePic", bean.getChatMessagePic());
        }
        params.put("chatMessageCategory", bean.getChatMessageCategory());
        params.put("message", bean.getMessage());
        params.put("gameId", gameId);
        sendMessage(params, OperateType.SEND_MESSAGE);
    }

    public void sendChatMessage(String content) {
        // Wraps plain text as a category 0 bean, so no picture field is ever sent from this path.
        QuickMessageBean bean = new QuickMessageBean(0, content, "", 0, 0);
        sendChatMessage(bean);
    }


    /**
     * 指导后确认接收邀请
     */
    public void acceptGuideInvite(int roomId, boolean isJoin, boolean knowInviteClose) {
        // Sends roomId, the accept flag and the closeInvite flag on ACCEPT_INVITE.
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("accept", isJoin);   //是否接受邀请
        params.put("closeInvite", knowInviteClose);  //本次等级知道不再提示
        sendMessage(params, OperateType.ACCEPT_INVITE);
    }

    /**
     * 确认接收对弈邀请
     * @param isJoin  是否接受邀请
     * @param knowInviteClose 本次等级知道不再提示
     */
    public void acceptGameInvite(String accessToken, boolean isJoin, boolean knowInviteClose,  int masterUid) {
        // masterUid goes out under inviteId and accessToken under batch.
        Map<String, Object> params = new HashMap<>();
        params.put("inviteId", masterUid);
        params.put("closeInvite", knowInviteClose);  //本次等级知道不再提示
        params.put("accept", isJoin);   //是否接受邀请
        params.put("batch", accessToken);
        sendMessage(params, OperateType.ACCEPT_GAME_INVITE);
    }


    public void timeoutContinue(int state) {
        Map<String, Object> params = new HashMap<>();
        params.put("continueThink", state);  //是否继续思考 1继续 0放弃
        params.put("gameId", gameId);
        // The user id comes from UserManager at send time, alongside the stored gameId.
        params.put("userId", UserManager.getInstance().getId());
        sendMessage(params, OperateType.TIME_OUT_CONTINUE);
    }

    /**
     * 指导棋操作
     */
    public void sendOperate(String cmd, String record) {
        // Carries both the guide room id and the game id from stored state, so both must be set.
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", guideRoomId);
        params.put("gameId", gameId);
        params.put("cmd", cmd);
        params.put("operationRecord", record);
        sendMessage(params, OperateType.GUIDE_GAME_OPERATE);
    }

    /**
     * The server's CHAT_REPORT reply is what blocks chat locally, in processMessage.
     */
    public void chatReport(int category) {
        Map<String, Object> params = new HashMap<>();
        params.put("gameId", gameId);
        params.put("reportType", category);
        sendMessage(params, OperateType.CHAT_REPORT);
    }

    /**
     * @param isClose 是否关闭聊天
     */
    public void closeChat(boolean isClose) {
        Map<String, Object> params = new HashMap<>();
        params.put("gameId", gameId);
        params.put("blockType", isClose ? 1 : 0);  //是否关闭聊天 1关闭 0打开
        sendMessage(params, OperateType.CHAT_CLOSE);
    }

    /**
     * Wraps data in the envelope (messageId, version 1, opCode). An empty or null data map is left
     * out, so ONLINE_ACK sends no data key. With no socket the frame is dropped without tracking;
     * before auth it is dropped but still tracked.
     */
    public void sendMessage(Map<String, Object> data, OperateType messageType) {
        Map<String, Object> finalMap = new HashMap<>();
        finalMap.put("messageId", createMessageId());
        finalMap.put("version", 1);
        finalMap.put("opCode", messageType.operateType);
        if (data != null && data.size() > 0)
            finalMap.put("data", data);
        String result = GsonUtils.toJson(finalMap);

        byte[] sendBytes = result.getBytes();
        LogUtils.d("发送消息体", result);

        if (websocket == null)
            return;
        // 未鉴权时只允许发送鉴权消息
        if (isAuth || messageType == OperateType.CONNECT) {
            websocket.send(ByteString.of(sendBytes, 0, sendBytes.length));
        }

        // Heartbeat opcodes are left out of tracking so the 10 s loop does not flood it.
        if (messageType != OperateType.ACK
                && messageType != OperateType.GUIDE_ROOM_ACK
                && messageType != OperateType.ROOM_ACK
                && messageType != OperateType.ONLINE_ACK) {
            Map<String, Object> map = new HashMap<>();
            map.put("gameId", String.valueOf(gameId));
            map.put("socketMsg", result);
            TrackManager.track("发送消息到socket", map);
        }


    }

    /**
     * Handles one incoming frame. It is parsed once as a bare BaseMessage to check the code and
     * read the opCode, then parsed again in each case with the payload type that opcode needs.
     */
    private void processMessage(String string) {
        Map<String, Object> map = new HashMap<>();
        map.put("gameId", String.valueOf(gameId));
        map.put("socketMsg", string);
        BaseMessage message = GsonUtils.fromJson(string, BaseMessage.class);
        // Frames with no data section are ignored silently, before any confirmation.
        if (message == null || message.getData() == null) {
            return;
        }
        // A non-ok code only shows the server's msg and returns, so no confirmation is sent and no
        // listener is called even when retryId is set.
        if (!message.getData().getCode().equals("ok")) {
            ToastUtils.showShort(message.getData().getMsg());
            return;
        }
        //回复
        if (!StringUtils.isEmpty(message.getRetryId())) {
            // Confirmation is sent before dispatch, so it goes out even if the case below throws.
            sendMessageConfirm(message.getMessageId(), message.getRetryId());
        }
        // 收到的socket消息
        OperateType messageType = OperateType.fromInt(message.getOpCode());
        if (messageType != OperateType.ACK
                && messageType != OperateType.GUIDE_ROOM_ACK
                && messageType != OperateType.ROOM_ACK
                && messageType != OperateType.ONLINE_ACK) {
            TrackManager.track("接收到的socket回调", map);
        }
        switch (messageType) {
            // 授权
            case CONNECT:
                BaseMessage<AuthMessage> authMessage = GsonUtils.fromJson(string, new TypeToken<BaseMessage<AuthMessage>>() {
                }.getType());
                // A passed auth replays state that survived the reconnect: the stored game is
                // re-initialised and the stored guide room is rejoined. roomId is not replayed; it
                // only keeps being reported by heartbeats.
                boolean isPassAuth = authMessage.getData().getResult().isPassAuth();
                if (isPassAuth) {
                    LogUtils.d("鉴权通过");
                    isAuth = true;
                    if (gameId > 0)
                        sendInitGoPlay(gameId);
                    if (guideRoomId>0){
                        joinGuideRoom(guideRoomId);
                    }
                } else {
                    isAuth = false;
                    LogUtils.d("鉴权失败");
                    // tokenExpired closes the socket and clears all ids; the break skips the
                    // heartbeat start below.
                    tokenExpired();
                    break;
                }
                // This runs only after a passed auth. It sends the first heartbeat after every
                // successful (re)connect and arms the 10 s loop.
                sendACK();
                break;
            // 初始化棋盘
            case INIT_GAME:
                // Broadcast 209 goes out before the listeners receive the init data.
                MessageConstants.sendMessage(209);
                LogUtils.d("初始化棋盘" + string);
                BaseMessage<GameInitBean> initBean = GsonUtils.fromJson(string, new TypeToken<BaseMessage<GameInitBean>>() {
                }.getType());
                // The hash, side to move and game id adopted here become the values sent by the
                // game heartbeat.
                zobristHash = initBean.getData().getResult().getZobristHash();
                currentPlayer = initBean.getData().getResult().getCurrentPlayer();
                gameId = initBean.getData().getResult().getGameId();
                for (GoSocketListener goSocketListener : goSocketListeners) {
                    goSocketListener.gameInit(initBean.getData().getResult());
                    // The timeout countdown is pushed only when the init data has a pending
                    // move-timeout notice.
                    if (initBean.getData().getResult().getMoveTimeOutNotify() != null)
                        goSocketListener.showTimeOutTime(initBean.getData().getResult().getMoveTimeOutNotify()
                                .getLeftTime());
                }
                // Chat history in the init data goes through the same duplicate filter as live
                // messages.
                addMessage(initBean.getData().getResult().getMessages());
                break;
            // 心跳
            case ACK:
                // Any game ack reply counts as a heartbeat answer.
                SEND_ACK_TIMES = 0;

                // The payload is parsed only to test whether a result is present; a result counts
                // as one error and an empty result resets the count.
                if (((BaseMessage) GsonUtils.fromJson(string, new TypeToken<BaseMessage<GameInitBean>>() {
                }.getType())).getData().getResult() != null) {
                    ACKErrorTimes++;
                } else {
                    ACKErrorTimes = 0;
                }
                // Two replies in a row with a result trigger a reconnect, and the count restarts
                // at 0.
                if (ACKErrorTimes >= 2) {
                    LogUtils.d("ACKErrorTimes >= 2-reConnect");
                    reConnect();
                    ACKErrorTimes = 0;
                }
                break;
            // 时间同步通知
            case TIME_SYNC:
                BaseMessage<TimeSyncBean> timeSync = GsonUtils.fromJson(string, new TypeToken<BaseMessage<TimeSyncBean>>() {
                }.getType());
                TimeSyncBean timeSyncBean = timeSync.getData().getResult();
                for (GoSocketListener goSocketListener : goSocketListeners) {
                    goSocketListener.timeSync(timeSyncBean);
                }
                break;
            // 操作通知
            case OPERATE_TYPE_NOTIFICATION:
                BaseMessage<OperateBean> operateResult = GsonUtils.fromJson(string,
                        new TypeToken<BaseMessage<OperateBean>>() {
                        }.getType());
                OperateBean operateBean = operateResult.getData().getResult();
                for (GoSocketListener goSocketListener : goSocketListeners) {
                    goSocketListener.operateNotification(operateBean);
                }
                break;
            // 点目通知
            case OPERATE_DIANMU_RESULT:
                BaseMessage<DianmuResult> dianmuResult = GsonUtils.fromJson(string, new TypeToken<BaseMessage<DianmuResult>>() {
                }.getType());
                DianmuResult result = dianmuResult.getData().getResult();
                for (GoSocketListener goSocketListener : goSocketListeners) {
                    goSocketListener.dianmuResult(result);
                }
                break;
            // 目数信息设置
            case OPERATE_SITUATION:
                BaseMessage<SituationResultBean> situationResultBean = GsonUtils.fromJson(string,
                        new TypeToken<BaseMessage<SituationResultBean>>() {
                        }.getType());
                SituationResultBean result1 = situationResultBean.getData().getResult();
                for (GoSocketListener goSocketListener : goSocketListeners) {
                    goSocketListener.situationResult(result1);
                }
                break;
            case NEW_GAME:
            case NEW_GAME_START:
                BaseMessage<GameStartInfoBean> gameStartInfoBeanBaseMessage = GsonUtils.fromJson(string,
                        new TypeToken<BaseMessage<GameStartInfoBean>>() {
                        }.getType());
                GameStartInfoBean result2 = gameStartInfoBeanBaseMessage.getData().getResult();
                // A reply without a positive game id, for example a match still in progress,
                // changes nothing.
                if (result2.getGameId() > 0) {
                    gameId = result2.getGameId();
                    // over a copy: a matching view removes its listener when told
                    for (GoMatchingListener goMatchingListener : new ArrayList<>(goMatchingListeners)) {
                        goMatchingListener.matched(result2);
                    }
                    // Gives the matched screen 4000 ms before starting; the runnable reads the
                    // gameId field when it fires, not the value from this message.
                    ViewUtils.runOnUiThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            gameStart(gameId);
                        }
                    }, 4000);

                }
                break;
            // 对局结束
            case GAME_END:
                BaseMessage<GameEndBean> gameEndBeanBaseMessage = GsonUtils.fromJson(string,
                        new TypeToken<BaseMessage<GameEndBean>>() {
                        }.getType());
                GameEndBean endBean = gameEndBeanBaseMessage.getData().getResult();
                for (GoSocketListener goSocketListener : goSocketListeners) {
                    goSocketListener.gameEnd(endBean);
                }
                break;
            //指导棋复盘结束
            case GUIDE_GAME_END:
                BaseMessage<GuideGameEndBean> guideGameEndBeanBaseMessage = GsonUtils.fromJson(string,
                        new TypeToken<BaseMessage<GuideGameEndBean>>() {
                        }.getType());
                GuideGameEndBean result3 = guideGameEndBeanBaseMessage.getData().getResult();
                // Results for another game end processing of this frame; the return acts like
                // break because nothing follows the switch.
                if (gameId != result3.getGameId()) {
                    return;
                }
                for (GoSocketListener goSocketListener : goSocketListeners) {
                    goSocketListener.guideGameEnd(result3);
                }
                break;
            // 悔棋通知
            case REGRET_NOTIFICATION:
                BaseMessage<GameRegretBean> gameRegretBeanBaseMessage = GsonUtils.fromJson(string,
                        new TypeToken<BaseMessage<GameRegretBean>>() {
                        }.getType());
                GameRegretBean result4 = gameRegretBeanBaseMessage.getData().getResult();
                for (GoSocketListener goSocketListener : goSocketListeners) {
                    goSocketListener.gameRegret(result4);
                }
                // The hash is updated after the listeners run, so during gameRegret the field
                // still holds the previous position.
                zobristHash = result4.getZobristHash();
                break;
            // 主动落子
            case DROP_CHESS:
                BaseMessage<DropChessResultBean> dropChessResultBean = GsonUtils.fromJson(string,
                        new TypeToken<BaseMessage<DropChessResultBean>>() {
                        }.getType());
                DropChessResultBean result5 = dropChessResultBean.getData().getResult();
                // State is updated before the listeners run, so they see the new side to move.
                zobristHash = result5.getZobristHash();
                currentPlayer = result5.getCurrentPlayer();
                for (GoSocketListener goSocketListener : goSocketListeners) {
                    goSocketListener.dropChess(result5);
                }
                break;
            //收到玩家的落子
            case DROP_CHESS_RECEIVE:
                BaseMessage<DropChessReceiveBean> bean = GsonUtils.fromJson(string,
                        new TypeToken<BaseMessage<DropChessReceiveBean>>() {
                        }.getType());
                DropChessReceiveBean bean1 = bean.getData().getResult();
                // Moves for any game other than the stored one are ignored, together with their
                // hash.
                if (bean1.getGameId() != gameId) { // 不对其他棋盘生效
                    return;
                }
                zobristHash = bean1.getZobristHash();
                currentPlayer = bean1.getCurrentPlayer();
                for (GoSocketListener goSocketListener : goSocketListeners) {
                    goSocketListener.receiveChess(bean1);
                }
                break;
            // Ignored after a kick, since the user then counts as offline; otherwise the reported
            // side to move is adopted before the listeners run.
            case USER_ONLINE_STATUS:   //用户在线情况
                //用户被踢掉代表 不在线，
                if (KICK_OFF)
                    return;
                BaseMessage<UserOnlineStatusBean> statusBean = GsonUtils.fromJson(string,
                        new TypeToken<BaseMessage<UserOnlineStatusBean>>() {
                        }.getType());
                UserOnlineStatusBean bean2 = statusBean.getData().getResult();
                currentPlayer = bean2.getCurrentPlayer();
                for (GoSocketListener goSocketListener : goSocketListeners) {
                    goSocketListener.userOnlineStatus(bean2);
                }
                break;
            // 账号被踢出
            case USER_DROP_LINE:
                LogUtils.d("收到用户被踢掉通知", string);
                // The same path as a failed auth: state is cleared, the socket is closed and the
                // re-login dialog is shown.
                tokenExpired();
                break;
            // 消息
            case RECEIVE_MESSAGE:
                BaseMessage<ReceiverChatMessageBean> receiverChatMessageBean = GsonUtils.fromJson(string,
                        new TypeToken<BaseMessage<ReceiverChatMessageBean>>() {
                        }.getType());
                // Chat for other games is dropped; for this game only messages newer than
                // chatLastMessageTime reach listeners.
                if (receiverChatMessageBean.getData().getResult().getGameId() == gameId)
                    addMessage(receiverChatMessageBean.getData().getResult().getMessages());
                break;
            // 房间内对局结束
            case ROOM_GAME_FINISH:
                BaseMessage<FriendGameEndBean> friendGameEndBeanBaseMessage = GsonUtils.fromJson(string,
                        new TypeToken<BaseMessage<FriendGameEndBean>>() {
                        }.getType());
                FriendGameEndBean result6 = friendGameEndBeanBaseMessage.getData().getResult();
                for (GoSocketListener goSocketListener : goSocketListeners) {
                    goSocketListener.friendGameEnd(result6);
                }
                break;
            // 延时落子
            case DELAY_DROP:
                BaseMessage<DelayDropMessageBean> dropMessageBean = GsonUtils.fromJson(string,
                        new TypeToken<BaseMessage<DelayDropMessageBean>>() {
                        }.getType());
                for (GoSocketListener goSocketListener : goSocketListeners) {
                    goSocketListener.delayDrop(dropMessageBean.getData().getResult().getRestrict());
                }
                break;

            // 房间内对弈正常结束
            case FRIEND_GAME_END:
                BaseMessage<FriendGameEndBean> guideGameEndBean = GsonUtils.fromJson(string,
                        new TypeToken<BaseMessage<FriendGameEndBean>>() {
                        }.getType());
                FriendGameEndBean result7 = guideGameEndBean.getData().getResult();
                for (GoSocketListener goSocketListener : goSocketListeners) {
                    goSocketListener.friendCenterGameEnd(result7);
                }
                break;
            // 加入房间
            case JOIN_ROOM:
                BaseMessage<JoinRoomBean> joinRoomBeanBaseMessage = GsonUtils.fromJson(string,
                        new TypeToken<BaseMessage<JoinRoomBean>>() {
                        }.getType());
                // A reply without a room leaves roomLastMessageTime as it was; the listener still
                // gets the status and the null room through ACK.
                if (joinRoomBeanBaseMessage.getData().getResult().getRoom() != null) {
                    roomLastMessageTime = joinRoomBeanBaseMessage.getData().getResult().getRoom().getLastMsgTime();
                }
                if (roomListener != null) {
                    roomListener.joinRoomStatus(joinRoomBeanBaseMessage.getData().getResult().getStatus());
                    roomListener.ACK(joinRoomBeanBaseMessage.getData().getResult().getRoom());
                }
                // 加入失败时清除房间
                if (joinRoomBeanBaseMessage.getData().getResult().getStatus() != 0) {
                    roomId = -1;
                }


                break;

            // 指导棋加入房间消息
            case JOIN_GUIDE_ROOM:
                BaseMessage<JoinGuideRoomBean> joinGuideRoomBeanBaseMessage = GsonUtils.fromJson(string,
                        new TypeToken<BaseMessage<JoinGuideRoomBean>>() {
                        }.getType());
                JoinGuideRoomBean bean3 = joinGuideRoomBeanBaseMessage.getData().getResult();
                if (guideRoomListener != null)
                    guideRoomListener.joinRoom(bean3);
                break;

            case ROOM_LEAVE:
                if (roomListener != null) {
                    roomListener.leaveRoomSuccess();
                }
                break;
            // 房间心跳回调
            case ROOM_ACK:
                // Room ack replies also count as heartbeat answers.
                SEND_ACK_TIMES = 0;
                BaseMessage<JoinRoomBean> baseMessage = GsonUtils.fromJson(string, new TypeToken<BaseMessage<JoinRoomBean>>() {
                }.getType());
                // Both the result and its room must be present; otherwise the reply only resets
                // the counter.
                if (baseMessage.getData().getResult() != null && baseMessage.getData().getResult().getRoom() != null) {
                    roomLastMessageTime = baseMessage.getData().getResult().getRoom().getLastMsgTime();
                    if (roomListener != null) {
                        roomListener.ACK(baseMessage.getData().getResult().getRoom());
                    }
                }

                break;
            // 指导棋心跳回调
            case GUIDE_ROOM_ACK:
                // Guide-room and online acks carry nothing else to handle; they only reset the
                // counter.
                SEND_ACK_TIMES = 0;
                break;
            case ONLINE_ACK:
                SEND_ACK_TIMES = 0;
                break;
            //踢出房间
            case ROOM_KICK_NOTIFICATION:
                if (roomListener != null) {
                    BaseMessage<RoomStatusBean> roomStatusbaseMessage = GsonUtils.fromJson(string, new TypeToken<BaseMessage<RoomStatusBean>>() {
                    }.getType());
                    // roomId is cleared only when a room listener exists and the payload has a
                    // result; otherwise the stored id stays and heartbeats keep sending ROOM_ACK.
                    if (roomStatusbaseMessage.getData().getResult() != null) {
                        roomListener.kickOut(roomStatusbaseMessage.getData().getResult());
                        roomId = -1;
                    }
                }
                break;
            // 房间广播
            case ROOM_RECEIVE_MSG:
                BaseMessage<RoomChatBean> roomChatBeanBaseMessage = GsonUtils.fromJson(string, new TypeToken<BaseMessage<RoomChatBean>>() {
                }.getType());
                if (roomChatBeanBaseMessage.getData().getResult() != null) {
                    if (roomListener != null) {
                        roomListener.receiveMsg(roomChatBeanBaseMessage.getData().getResult());
                    }
                }

                break;
            // 房间请求通知
            case ROOM_REQUEST_CONFIRM:
                BaseMessage<RoomNotificationBean> roomNotificationBeanBaseMessage
                        = GsonUtils.fromJson(string, new TypeToken<BaseMessage<RoomNotificationBean>>() {
                }.getType());
                RoomNotificationBean result8 = roomNotificationBeanBaseMessage.getData().getResult();
                // 收到续战申请
                if (result8.getOperationType() == 2 && result8.getRequestType() == 0) {
                    for (GoSocketListener goSocketListener : goSocketListeners) {
                        goSocketListener.requestGameContinue(result8);
                    }
                }
                // 同意或者拒绝之后的逻辑通知
                if (result8.getOperationType() == 2 && result8.getRequestType() == 1) {
                    // For the answer form (requestType 1), acceptance only shows a toast; refusal
                    // also calls refuseContinue on each listener.
                    if (result8.getAccept()) {
                        ToastUtils.showShort("对方同意续战");
                    } else {
                        ToastUtils.showShort("对方拒绝续战");
                        for (GoSocketListener goSocketListener : goSocketListeners) {
                            goSocketListener.refuseContinue();
                        }
                    }
                }


                break;

            case ROOM_GAME_FINISH_OFFLINE:  // 对局结束
                BaseMessage<RoomChatBean> dropChatBeanBaseMessage = GsonUtils.fromJson(string,
                        new TypeToken<BaseMessage<RoomChatBean>>() {
                        }.getType());
                for (GoSocketListener goSocketListener : goSocketListeners) {
                    // A finish sent by this user does not trigger friendLeave; for the other
                    // player each listener is told.
                    if (dropChatBeanBaseMessage.getData().getResult().getFromUid() != UserManager.getInstance().getId())
                        goSocketListener.friendLeave();
                }
                break;


            case INVITE_GAME_START:
                BaseMessage<InviteStartBean> inviteStartBeanBaseMessage = GsonUtils.fromJson(string,
                        new TypeToken<BaseMessage<InviteStartBean>>() {
                        }.getType());
                // Starts or navigates to the game first, then broadcasts 303.
                gameStart(inviteStartBeanBaseMessage.getData().getResult().getGameId());
                MessageConstants.sendMessage(303);
                break;

            case ROOM_NEW_GAME:  // 开启新的对局
                BaseMessage<RoomStartBean> roomStartBeanBaseMessage = GsonUtils.fromJson(string,
                        new TypeToken<BaseMessage<RoomStartBean>>() {
                        }.getType());
                // The room listener, if any, is told before the game listeners.
                int newGameId = roomStartBeanBaseMessage.getData().getResult().getGameId();
                if (roomListener != null)
                    roomListener.startGame(newGameId);
                for (GoSocketListener goSocketListener : goSocketListeners) {
                    goSocketListener.startNewGame(newGameId);
                }
                break;

            case RECEIVE_INVITE:
                BaseMessage<ReceiveInviteBean> receiveInviteBeanBaseMessage = GsonUtils.fromJson(string,
                        new TypeToken<BaseMessage<ReceiveInviteBean>>() {
                        }.getType());
                ReceiveInviteBean receiveInviteBean = receiveInviteBeanBaseMessage.getData().getResult();
                // Copies the invite's settings into an InviteBean, adds the room id and master
                // uid, then queues it in InviteViewManager for display.
                InviteBean inviteBean = new InviteBean(receiveInviteBean.getInvite().getGameType(), "3",
                        receiveInviteBean.getInvite().getGameSize(), receiveInviteBean.getInvite().getEatNum(),
                        receiveInviteBean.getInvite().getGamePlentyTime(), receiveInviteBean.getInvite().getGamePeriodLength(),
                        receiveInviteBean.getInvite().getGamePeriodCount(), receiveInviteBean.getInvite().getGamePlayerChoose(),
                        receiveInviteBean.getInvite().getGameHandicapType(), receiveInviteBean.getInvite().getGameKomiType(),
                        receiveInviteBean.getInvite().getMasterNickName(), receiveInviteBean.getInvite().getMasterIcon(),
                        receiveInviteBean.getInvite().getMasterLevelCode(), receiveInviteBean.getInvite().getMasterIsTeacher());
                inviteBean.setRoomId(receiveInviteBean.getRoomId());
                inviteBean.setMasterUid(receiveInviteBean.getInvite().getMasterUid());
                InviteViewManager.Companion.getInstance().put(inviteBean);
                break;
            case GAME_RECEIVE_INVITE:
                BaseMessage<ReceiveInviteGameBean> gameBeanBaseMessage = GsonUtils.fromJson(string,
                        new TypeToken<BaseMessage<ReceiveInviteGameBean>>() {
                        }.getType());
                ReceiveInviteGameBean result9 = gameBeanBaseMessage.getData().getResult();
                // The invite object from this payload is queued as-is.
                InviteViewManager.Companion.getInstance().put(result9.getInvite());
                break;
            case INVITE_NOTIFICATION:
              // Only the toast depends on the screen: it is skipped when GoPlayActivity is on top
              // and AppConstants.GAME_ON is set. The 200013 broadcast below runs in every case.
              if (  !(ActivityManager.getInstance().getTopActivity() instanceof GoPlayActivity )||!AppConstants.GAME_ON)
                ToastUtils.showShort("对方拒绝邀请");
                MessageConstants.sendMessage(200013);
                break;
            case INVITE_TIME_OUT:
                MessageConstants.sendMessage(216);
                break;
            case LEAVE_GUIDE_ROOM:
                LogUtils.d("离开指导棋房间");
                break;
            //指导棋 开始对弈
            case GUIDE_GAME_START:
                BaseMessage<GuideGameStartBean> guideGameStartBeanBaseMessage = GsonUtils.fromJson(string,
                        new TypeToken<BaseMessage<GuideGameStartBean>>() {
                        }.getType());
                GuideGameStartBean guideGameStartBean = guideGameStartBeanBaseMessage.getData().getResult();
                MessageConstants.sendMessage(217, guideGameStartBean);
                // 不在对弈相关界面时跳转到指导棋
                if (!ActivityManager.getInstance().checkActivity(GuideGameActivity.class) && !ActivityManager.getInstance().checkActivity(GoPlayActivity.class) && !ActivityManager.getInstance().checkActivity(WitnessGameActivity.class)) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("roomId", guideGameStartBean.getRoomId());
                    LightRouter.navigation("/app/guide/game", params);
                }
                break;
            //开始复盘
            case GAME_REVIEW:
                BaseMessage<GuideGameStartBean> reviewBean = GsonUtils.fromJson(string,
                        new TypeToken<BaseMessage<GuideGameStartBean>>() {
                        }.getType());
                for (GoSocketListener goSocketListener : goSocketListeners) {
                    // Each listener gets the game id and the target user id from the payload.
                    goSocketListener.startGameReview(reviewBean.getData().getResult().getGameId(), reviewBean.getData().getResult().getToUserId());
                }
                break;
            case TOP_NOTIFICATION:
                BaseMessage<TopNotificationBean> messageBean = GsonUtils.fromJson(string,
                        new TypeToken<BaseMessage<TopNotificationBean>>() {
                        }.getType());
                MessageConstants.sendMessage(218, messageBean.getData().getResult());
                break;
            //指导棋 复盘操作
            case GUIDE_GAME_OPERATE:
                BaseMessage<ReviewOperateBean> reviewOperateBeanBaseMessage = GsonUtils.fromJson(string,
                        new TypeToken<BaseMessage<ReviewOperateBean>>() {
                        }.getType());
                ReviewOperateBean reviewOperateBean = reviewOperateBeanBaseMessage.getData().getResult();
                for (GoSocketListener goSocketListener : goSocketListeners) {
                    goSocketListener.reviewOperate(reviewOperateBean);
                }
                break;
            case BACK_LAST_STEP:
                BaseMessage<GameRegretBean> regrestBeanBaseMessage = GsonUtils.fromJson(string,
                        new TypeToken<BaseMessage<GameRegretBean>>() {
                        }.getType());
                GameRegretBean result10 = regrestBeanBaseMessage.getData().getResult();
                // Steps for other games are ignored.
                if (result10.getGameId() != gameId) {
                    // 不对其他棋盘生效
                    return;
                }
                zobristHash = result10.getZobristHash();
                // The server sends only the hash here, so the side to move is flipped locally: "B"
                // becomes "W", and any other value, including an empty string, becomes "B".
                if (currentPlayer.equals("B")) {
                    currentPlayer = "W";
                } else {
                    currentPlayer = "B";
                }
                LogUtils.d("回退上一手后的zobristHash" + zobristHash);
                for (GoSocketListener goSocketListener : goSocketListeners) {
                    goSocketListener.backLastStep();
                }
                break;
            case REVIEW_FINISH:
                BaseMessage<GuideGameStartBean> finishBean = GsonUtils.fromJson(string,
                        new TypeToken<BaseMessage<GuideGameStartBean>>() {
                        }.getType());
                for (GoSocketListener goSocketListener : goSocketListeners) {
                    goSocketListener.reviewFinish(finishBean.getData().getResult().getGameId());
                }
                break;
            //房间关闭
            case ROOM_CLOSE:
                // Clearing guideRoomId stops GUIDE_ROOM_ACK heartbeats and stops a re-auth from
                // rejoining the closed room.
                guideRoomId = -1;
                MessageConstants.sendMessage(80006);
                break;
            case CHAT_CLOSE:
                BaseMessage<BlockBean> blockBeanBaseMessage = GsonUtils.fromJson(string, new TypeToken<BaseMessage<BlockBean>>() {
                }.getType());
                // The block type is passed on with broadcast 80008; closeChat sends 1 for closed
                // and 0 for open.
                int type = blockBeanBaseMessage.getData().getResult().getBlockType();
                MessageConstants.sendMessage(80008, type);
                break;
            case CHAT_REPORT:
                MessageConstants.sendMessage(80007);
                // A report reply blocks chat locally, using the same 80008 broadcast with 1, after
                // sending 80007.
                MessageConstants.sendMessage(80008, 1);
                ToastUtils.showShort("感谢反馈，已为您自动屏蔽对手，我们将尽快处理您的反馈内容");
                break;
            //用户单独被关注
            case FOLLOW_NOTIFY:
                BaseMessage<FllowBean> followBeanBaseMessage = GsonUtils.fromJson(string, new TypeToken<BaseMessage<FllowBean>>() {
                }.getType());
                ToastUtils.showShort(followBeanBaseMessage.getData().getResult().getFansTip());
                break;
            // 被点赞
            case LIKE_NOTIFY:
                BaseMessage<LikeBean> likeBeanBaseMessage = GsonUtils.fromJson(string, new TypeToken<BaseMessage<LikeBean>>() {
                }.getType());
                ToastUtils.showShort(likeBeanBaseMessage.getData().getResult().getLikedTip());
                break;
            case ACCEPT_GAME_INVITE:
                BaseMessage<InviteBackBean> inviteBackBeanBaseMessage = GsonUtils.fromJson(string, new TypeToken<BaseMessage<InviteBackBean>>() {
                }.getType());
                InviteBackBean result12 = inviteBackBeanBaseMessage.getData().getResult();
                break;
            case TIME_OUT_TIP:
                BaseMessage<TimeOutTipBean> timeOutTipBeanBaseMessage = GsonUtils.fromJson(string, new TypeToken<BaseMessage<TimeOutTipBean>>() {
                }.getType());
                TimeOutTipBean result11 = timeOutTipBeanBaseMessage.getData().getResult();
                // Each listener gets the remaining time from the tip.
                for (GoSocketListener socketListener : goSocketListeners) {
                    socketListener.showTimeOutTime(result11.getLeftTime());
                }
                break;
            default:
                break;
        }
    }


    /**
     * Keeps only messages newer than chatLastMessageTime, then moves that mark to the last kept
     * message. For example, with the mark at 150 and times 100, 200 and 300, listeners get 200 and
     * 300 and the mark becomes 300. Nothing is sent when nothing is new.
     */
    private void addMessage(List<ChatMessageBean> messages) {
        if (messages == null || messages.size() == 0) {
            return;
        }
        List<ChatMessageBean> newMessage = new ArrayList<>();
        for (ChatMessageBean bean : messages) {
            if (bean.getTime() > chatLastMessageTime) {
                newMessage.add(bean);
            }
        }
        if (newMessage.size() == 0) {
            return;
        }
        chatLastMessageTime = newMessage.get(newMessage.size() - 1).getTime();
        for (GoSocketListener goSocketListener : goSocketListeners) {
            goSocketListener.receiveChatMessage(newMessage);
        }
    }

    // token过期或者在其他地方登录
    public void tokenExpired() {
        // Ids are cleared first so no heartbeat or re-auth replays a game or room for the
        // logged-out user.
        gameId = -1;
        guideRoomId = -1;
        roomId = -1;
        // Set before close so the resulting onClosed does not broadcast 80005.
        KICK_OFF = true;
        close();
        // With a visible activity the logout waits on a non-cancellable dialog run on the UI
        // thread; without one the user data is cleared and the app goes straight to the pre-login
        // route.
        if (ActivityManager.getInstance().getTopActivity() != null) {
            ViewUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 当用户token过期或者被踢掉时，结束所有界面
                    try {
                        CommonDialog commonDialog = new CommonDialog(ActivityManager.getInstance().getTopActivity());
                        commonDialog.setTitle("您的账号已在其他设备登录").setTvRightBtn("确定").setCanCancel(false)
                                .setRightBtnClickListener(v -> {
                                    UserManager.getInstance().clear();
                                    ActivityManager.getInstance().finishAllActivity();
                                    LightRouter.navigation("/app/pre_login");
                                });
                        commonDialog.show();
                        MessageConstants.sendMessage(302);
                    } catch (Exception e) {
                        TrackManager.track("异常", "reason", e.toString());
                    }

                }
            });
        } else {
            UserManager.getInstance().clear();
            ActivityManager.getInstance().finishAllActivity();
            LightRouter.navigation("/app/pre_login");
        }

    }

    /**
     * Starts a game in place when GoPlayActivity is on top by telling each listener; otherwise it
     * opens the go_play route with the game id.
     */
    private void gameStart(int gameId) {
        // 当前处于对弈界面直接开始，其他界面跳转到对弈
        if (ActivityManager.getInstance().getTopActivity() instanceof GoPlayActivity) {
            for (GoSocketListener goSocketListener : goSocketListeners) {
                goSocketListener.startNewGame(gameId);
            }
        } else {
            // 非对弈界面切换到对弈
            Map<String, Object> params = new HashMap<>();
            params.put("gameId", gameId);
            LightRouter.navigation("/app/go_play", params);
        }

    }


    /**
     * Heartbeat and reconnect timers are removed even when there is no socket, so calling this
     * always stops both loops.
     */
    public void close() {
        handler.removeMessages(80003);
        handler.removeMessages(80004);
        if (websocket == null) {
            return;
        }
        // Clearing isAuth means later sends are dropped until a new CONNECT passes; the reference
        // is cleared so createWebSocket builds a new socket.
        isAuth = false;
        websocket.close(1000, "No active subscriptions");
        websocket = null;
    }

    /**
     * The user id and the current milliseconds are joined as text, for example id 42 at time 1000
     * gives "421000".
     */
    private String createMessageId() {
        return UserManager.getInstance().getId() + "" + System.currentTimeMillis();
    }

    /**
     * The flag only adds broadcast 208; the reconnect itself is the same.
     */
    public void reConnect(boolean sendMes) {
        if (sendMes) {
            MessageConstants.sendMessage(208);
        }
        LogUtils.d("reConnect(boolean showTip >= 2-reConnect");
        reConnect();
    }


    /**
     * Drops the current socket at once with cancel, clears state through close, picks the next URL
     * and schedules createWebSocket after 3500 ms. A reconnect already pending is kept, so
     * repeated failures within the delay lead to one attempt.
     */
    public void reConnect() {
        if (websocket != null) {
            websocket.cancel();
        }
        close();
        changeSocketUrl();
        LogUtils.d("changeSocketUrl", socketUrl);
        boolean hasReconnect = handler.hasMessages(80004);
        if (!hasReconnect) {
            handler.sendEmptyMessageDelayed(80004, 3500);
            LogUtils.d("发送重连消息");
        }
    }

    /**
     * Rotates through socketUrls and then back to the default. With two hosts, successive calls
     * give host 0, host 1, then the default, and then start over. With an empty array it does
     * nothing.
     */
    private void changeSocketUrl() {
        // 切换socketurl
        if (socketUrls.length <= 0) {
            return;
        }
        if (lastUrlIndex == socketUrls.length) {
            lastUrlIndex = 0;
            socketUrl = NetUtils.SOCKETURL;
            return;
        }
        // Each alternate host is used as a wss URL on port 443 with the /websocket path.
        socketUrl = String.format("wss://%s:443/websocket", socketUrls[lastUrlIndex]);
        lastUrlIndex++;
    }

    /**
     * Holder idiom: the class initialises on first access, so the instance is built once on that
     * first call.
     */
    private static class Holder {
        public static WebSocketManager instance = new WebSocketManager();
    }
}
