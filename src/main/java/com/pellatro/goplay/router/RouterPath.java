/*
 * Route path strings for the app's screens, each kept as a public constant. ResponseDispatch
 * passes PRE_LOGIN to LightRouter.navigation to send the user to pre-login when the server signals
 * a logout.
 */
package com.pellatro.goplay.router;

/**
 * Holds only constants. Most values follow /app/<area>/<page>, with nested segments for sub-pages,
 * as in /app/class/mine and /app/class/mine/detail.
 */
public class RouterPath {
    /**
     * 启动页
     */
    public static final String MAIN = "/app/main";

    /**
     * 调试
     */
    public static final String DEBUG = "/app/debug" ;

    /**
     * 首页
     */
    public static final String HOME = "/app/home";

    /**
     * 设置
     */
    public static final String SET = "/app/set";

    /**
     * 关于
     */
    public static final String ABOUT = "/app/about";

    /**
     * 预登录
     */
    public static final String PRE_LOGIN = "/app/pre_login";

    /**
     * 验证码登录
     */
    public static final String OTHER_LOGIN = "/app/other_login";

    /**
     * 找回密码
     */
    public static final String FIND_PWD = "/app/find_pwd";

    /**
     * 绑定手机
     */
    public static final String BIND_PHONE = "/app/bind_phone";

    /**
     * 创建房间
     */
    public static final String CREATE_ROOM = "/app/create_room";

    /**
     * 下棋
     */
    public static final String GO_PLAY = "/app/go_play";

    /**
     * 我的好友
     */
    public static final String MY_FRIEND = "/app/user/my_friend";

    /**
     * 修改信息
     */
    public static final String CHANGE_USER_INFO = "/app/user/change_user_info";

    /**
     * 修改换绑定手机号
     */
    public static final String CHANGE_PHONE = "/app/user/change_phone";

    /*
      选择棋力
     */
    public static final String SET_LEVEL = "/app/user/set_level";

    /**
     * 棋谱
     */
    public static final String MY_CHESS_MANUAL = "/app/user/my_chess_manual";

    /**
     * 棋谱详情
     */
    public static final String MY_CHESS_MANUAL_DETAIL = "/app/user/my_chess_manual_detail";

    /*
      房间
     */
    public static final String ROOM = "/app/room";

    /**
     * 修改密码
     */
    public static final String CHANGE_PWD = "/app/change_pwd";

    /**
     * 补充用户信息
     */
    public static final String ADD_USER_INFO = "/app/user/add_user_info";

    /**
     * 升级棋力确认
     */
    public static final String UPDATE_LEVEL_CONFIRM = "/app/user/update_level_confirm";

    /**
     * 升级棋力
     */
    public static final String UPDATE_LEVEL = "/app/user/update_level";

    /**
     * 棋院
     */
     public static final String COLLEGE = "/app/College";

    /**
     * 棋院详情
     */
    public static final String COLLEGE_DETAIL = "/app/college/detail";

    /**
     * 班级中心
     */
    public static final String CLASS_CENTER = "/app/class/center";

    /**
     * 我的班级
     */
    public static final String MY_CLASS = "/app/class/mine";

    /**
     * 我的班级详情
     */
    public static final String MY_CLASS_DETAIL = "/app/class/mine/detail";

    /**
     * 对弈中心
     */
    public static final String PLAY_CENTER = "/app/game/center";

    /**
     *录像详情
     */
    public static final String VIDEO_REVIEW = "/app/goGame/video/replay";

    /**
     *观战
     */
    public static final String WITNESS_GAME = "/app/witness/game";

    /**
     *导播房间列表
     */
    public static final String GUIDE_ROOM_LIST = "/app/guide/room/list";

    /**
     *导播
     */
    public static final String GUIDE_GAME = "/app/guide/game";
    /**
     *视频播放
     */
    public static final String VIDEO_ITEM_PLAY = "/app/video/play";

    /**
     *我的订单
     */
    public static final String MY_ORDER = "/app/my/order";

    /**
     *家长权限管理
     */
    public static final String PARENT_MANAGER ="/app/set/parent/manager";

    /**
     *h5
     */
    public static final String WEB = "/app/webview";

    /**
     *h5
     */
    public static final String WEB_LAND = "/app/webview/land";

    /**
     *打谱建议
     */
    public static final String GO_SUGGEST = "/app/suggest";

    /**
     * Game challenge screen. The CERT and RECORD routes below extend this path with one more
     * segment.
     */
    public static final String GAME_CHALLENGE = "/app/game/challenge";

    /**
     * Sub-route of GAME_CHALLENGE with the extra segment cert.
     */
    public static final String GAME_CHALLENGE_CERT = "/app/game/challenge/cert";

    /**
     * Sub-route of GAME_CHALLENGE with the extra segment record.
     */
    public static final String GAME_CHALLENGE_RECORD = "/app/game/challenge/record";

    /**
     * Top-level route /app/writeOff. Unlike the other paths, it uses camel case directly under
     * /app.
     */
    public static final String WRITE_OFF = "/app/writeOff";
}
