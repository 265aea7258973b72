/*
 * Integer codes for the what field of android.os.Message objects posted on EventBus's default bus,
 * plus helpers that build and post them. Every event posted here has the same Message type, so
 * each subscriber registered for Message receives all of them and must filter by what. Related
 * codes sit in runs such as 101 to 111 and 30001 to 30004.
 */
package com.pellatro.goplay.constant;

import android.os.Message;

import com.blankj.utilcode.util.ViewUtils;

import org.greenrobot.eventbus.EventBus;

public class MessageConstants {

    //play direction
    public static final int PLAYING_VIEW_DISMISS = 101;
    public static final int PLAYING_DROP_CONFIRM = 102;
    public static final int PLAYING_SHOW_INDEX = 103;
    public static final int PLAYING_SHOW_LOCATION = 104;
    public static final int PLAYING_SKIP_STEP = 105;
    public static final int PLAYING_CLOSE_SITUATION = 106;
    public static final int PLAYING_TIME_PAUSE = 107;
    public static final int REQUEST_PEACE = 108;
    public static final int REQUEST_REGRET = 109;
    public static final int REQUEST_SITUATION = 110;
    public static final int REQUEST_DIANMU = 111;

    public static final int TOP_NOTIFICATION = 218;

    public static final int START_MATCH_CHALLENGE = 219;

    public static final int START_CHALLENGE = 220;

    public static final int CLEAR_SITUATION = 610;

    public static final int INVITE_TIME_OUT = 216;

    /**
     * Payment results use their own 60000 block, well apart from the other groups.
     */
    public static final int PAY_CANCEL = 60001;
    public static final int PAY_SUCCESS = 60002;

    //share
    public static final int SHARE_SUCCESS = 607;
    public static final int SHARE_FAIL = 608;
    public static final int USER_NOT_EXIST = 609;

    public static final int NEW_GAME_START = 303;
    public static final int USER_DROP = 302;

    public static final int GUIDE_GAME_START = 217;
    public static final int CHALLENGE_GAME_FINISH = 1008;


    //game
    public static final int GET_COURSE_SUCCESS = 301;
    public static final int UPDATE_LEVEL_SUCCESS = 300;
    //login
    public static final int LOGIN_SUCCESS = 902;
    public static final int WECHAT_LOGIN = 908;

    public static final int OTHER_LOGIN_SUCCESS = 906;
    public static final int PAY_VIEW_DISMISS = 1010;


    //home
    public static final int HOME_RANK = 205;
    public static final int HOME_NOTIFY_USER_INFO = 206;
    public static final int HOME_GET_NEW_SEASON = 207;
    public static final int OFFLINE_SHOW = 208;
    public static final int OFFLINE_DISMISS = 209;
    public static final int MISSION_START = 210;
    public static final int MISSION_REFRESH = 211;
    public static final int SHOW_14K_VIEW = 212;
    public static final int USERINFO_REFRESH = 213;
    public static final int RANK_TITLE = 214;

    public static final int RECEIVE_INVITE = 215;


    // message
    public static final int MSG_RED_PACKET = 20001;
    public static final int MSG_CHOOSE = 20002;
    public static final int MSG_GO_CHOOSE = 20004;
    public static final int MSG_IMAGE_CHOOSE = 20005;
    public static final int MSG_SGF_AUTO_PLAY = 20006;

    public static final int MSG_UPDATE_LOCAL_STAR = 20007;

    public static final int MSG_OTHER_DEVICE_LOGIN = 200012;

    public static final int MSG_REFRESH_PLAY_CENTER = 200013;

    public static final int FOCUS_STATUS = 1002;


    public static final int WEB_INIT_FINISH = 201;
    public static final int WEB_AI_PLAY = 202;
    public static final int WEB_VIEW_BACK = 1007;

    public static final int GAME_AGAIN = 203;
    public static final int GAME_DROP_TIP_POINT = 204;

    public static final int INTERACT_TEMP_CLOSE = 40003;
    public static final int INTERACT_TEMP_OPEN = 40004;

    public static final int PERSON_PAGE_CLOSE = 1003;
    public static final int REFRESH_VIDEO_PAGE = 1009;
    public static final int PLAY_NEXT_VIDEO = 1011;


    public static final int MSG_UPLOAD_DATA = 30001;
    public static final int MSG_ANSWER_RIGHT = 30002;
    public static final int MSG_ANSWER_FALSE = 30003;
    public static final int MSG_ANSWER_NO = 30004;

    /**
     * Socket codes occupy 80003 to 80009, and GUIDE_ROOM_CLOSE, CHAT_REPORT_SUCCESS and
     * CHAT_STATUS fill the gaps, so a new code here must avoid that whole range.
     */
    public static final int SOCKET_ACK = 80003;
    public static final int SOCKET_RECONNECT = 80004;
    public static final int SOCKET_CLOSE = 80005;
    public static final int SOCKET_JOIN_ROOM_SUCCESS = 80009;
    public static final int GUIDE_ROOM_CLOSE = 80006;

    public static final int MSG_SGF_CHECK = 20007;

    public static final int SELECT_MEDAL = 1001;

    public static final int CHAT_REPORT_SUCCESS = 80007;
    public static final int CHAT_STATUS = 80008;
    public static final int MEDAL_REFRESH = 1006;

    public static final int CLOSE_PERSON_LIKE = 1005;

    /**
     * Posts from the calling thread with obj left null; for example, sendMessage(LOGIN_SUCCESS)
     * delivers a Message whose what is 902.
     */
    public static void sendMessage(int type) {
        // obtain reuses a pooled Message when one is free instead of always allocating.
        Message message = Message.obtain();
        message.what = type;
        EventBus.getDefault().post(message);
    }

    public static void sendMessage(int type, Object value) {
        Message message = Message.obtain();
        message.what = type;
        // value is passed as is; receivers must cast obj back to the type the sender used.
        message.obj = value;
        EventBus.getDefault().post(message);
    }

    /**
     * Builds the Message now but posts it on the UI thread only after time milliseconds, whatever
     * the caller's thread; there is no variant that carries obj.
     */
    public static void sendMessageDelay(int type, long time) {
        final Message message = Message.obtain();
        message.what = type;
        ViewUtils.runOnUiThreadDelayed(() -> EventBus.getDefault().post(message) , time);
    }
}
