/*
 * Gives the app's server calls one shared entry point. Each public method pairs a path constant
 * declared here with NetUtils.BaseUrl1 and hands them to a helper inherited from BaseNetService,
 * along with the caller's parameter map or, in one case, a file, then returns that helper's
 * Observable<String> untouched. Most lookups go through get. Logins, code sending and checks,
 * profile, level and account changes, and progress or duration uploads go through postJson, as do
 * a few lookups such as getSituation and hasUnFinishGame, and the feedback image goes through
 * upLoad. No method keeps state or reshapes input or output, so the calls differ only by path,
 * verb and payload, and callers reach the shared object through getInstance.
 */
package com.pellatro.goplay.network;

import io.reactivex.Observable;

import java.io.File;
import java.util.Map;

/**
 * Declares no instance fields of its own, only static path strings and methods that delegate to
 * the inherited get, postJson and upLoad helpers, so each call behaves as those helpers do with
 * the given base, path and payload.
 */
public class NetService extends BaseNetService {

    // 对战平台
    public static final String PWD_LOGIN = "/api/usercenter/game-web/v3/register/pwdLogin";// 密码登录
    public static final String SMS_LOGIN = "/api/usercenter/game-web/v3/register/smsLogin";// 短信登录
    public static final String WECHAT_LOGIN = "/api/usercenter/game-web/v3/register/wechatLogin";// 原有微信登录
    public static final String ONE_STEP_LOGIN = "/api/usercenter/game-web/v3/register/aKeyLogin";//一键登录
    /**
     * Sent with postJson by bindPhone; nothing in this class ties it to the result of an earlier
     * login call, so the caller supplies whatever that login returned.
     */
    public static final String BIND_PHONE = "/api/usercenter/game-web/v3/register/bindWechatSmsLogin";// 上述登录未注册登录绑定手机号

    /**
     * The trailing v2 segment is part of the literal, so moving to another version of this route
     * means editing only this string; sendSms posts to it.
     */
    public static final String SEND_SMS = "/api/usercenter/game-web/v3/register/sendCaptcha/v2";// 发送验证码
    /**
     * Posted by changePwd, a separate route from CHANGE_PASSWORD further down, which
     * changePassword uses.
     */
    public static final String CHANGE_PWD = "/api/usercenter/game-web/v3/register/changePwd";// 修改密码
    /**
     * Posted by checkCode; only the map the caller passes decides which code and phone are
     * checked.
     */
    public static final String CHECK_CODE = "/api/usercenter/game-web/v3/register/checkCaptcha";// 校验验证码

    /**
     * The MYSELF segment is fixed text in the path, and nothing in this class substitutes it, so
     * any per-user value has to travel in the params map; updateUserInfo posts here.
     */
    public static final String UPDATE_USERINFO = "/api/usercenter/game-web/v3/register/MYSELF/completeUserInfo";// 更新用户信息
    public static final String GET_USER = "/api/usercenter/game-web/v3/user/MYSELF/getUser";// 获取用户信息

    /**
     * ROOM_INFO and HAS_ROOM are read with get by getRoomInfo and hasRoom, while LEAVE_ROOM below
     * is sent with postJson by leaveRoom.
     */
    public static final String ROOM_INFO = "/api/game/reservation/getRoom";// 获取预约房间信息
    public static final String HAS_ROOM = "/api/game/reservation/hasHistoryRoom/1";// 获取预约历史的房间
    /**
     * The room and chat routes end in fixed segments such as /1 or /MYSELF that belong to the path
     * literal itself.
     */
    public static final String ROOM_DEFAULT_RULE = "/api/game/reservation/getUserGameRule/1";// 获取房间默认规则
    public static final String SHOW_GAME = "/api/renren/game/v3/user/home/hideRecord/MYSELF";//单独显示比赛;
    public static final String CHAT_SWITCH = "/api/renren/game/v3/user/gameInfo/switchChatBox/1";//切换聊天盒子
    public static final String LEAVE_ROOM = "/api/game/reservation/leaveRoom";// 离开房间

    /**
     * Phone change spans three separate calls: sendChangePhoneSms, checkChangePhoneSms, then
     * changePhone. Password change uses sendChangePwdSms then changePassword. Nothing here links
     * or orders them, so the sequence is left to the caller.
     */
    public static final String SEND_CODE_CHANGE_PHONE = "/api/usercenter/game-web/v3/register/MYSELF/sendModifyPhoneCaptcha";// 发送旧手机号验证码
    public static final String SEND_CODE_CHANGE_PASSWORD = "/api/usercenter/game-web/v3/register/MYSELF/sendModifyPassWordCaptcha";// 修改密码发送验证码
    public static final String CHECK_CODE_CHANGE_PHONE = "/api/usercenter/game-web/v3/register/MYSELF/checkModifyPhoneCaptcha";// 校验旧手机号验证码
    public static final String CHANGE_PHONE = "/api/usercenter/game-web/v3/register/MYSELF/changePhone";// 修改手机号
    public static final String CHANGE_PASSWORD = "/api/usercenter/game-web/v3/register/MYSELF/modifyPassword";// 修改密码
    /**
     * Posted by logout; this class clears no tokens or cached user data when it is called.
     */
    public static final String LOGOUT = "/api/usercenter/game-web/v3/register/MYSELF/signOut";// 退出登录

    /* 等级 */
    public static final String GET_CITY_LIST = "/api/renren/game/v3/config/game/areaList";// 获取地区列表
    /**
     * A different route from ALL_LEVEL_LIST below; getLevelList reads this one and getAllLevelList
     * reads the other, both with get.
     */
    public static final String GET_LEVEL_LIST = "/api/renren/game/v3/config/game/outLevelList";// 获取等级列表
    /**
     * MATCH_LEVEL and CONFIRM_LEVEL are both sent with postJson, by matchLevel and confirmLevel.
     */
    public static final String MATCH_LEVEL = "/api/renren/game/v3/user/game/tradeLevel";// 加入积分认证
    public static final String CONFIRM_LEVEL = "/api/renren/game/v3/user/game/completeLevel/1";// 确认信息

    /**
     * Read with get by canModify; the answer is passed back as the raw String the helper emits.
     */
    public static final String CAN_MODIFY = "/api/renren/game/v3/user/home/checkCompleteLevel/MYSELF";// 检测是否可以修改地区

    /**
     * Read with get by getEncrypt; the id comes back inside the emitted String and is not decoded
     * here.
     */
    public static final String GET_ENCRYPT = "/api/renren/game/v3/user/share/getSerializableId";// 获取加密棋谱id

    /* 主页 */
    public static final String UNFINISH_GAME = "/api/game/isNewGame";// 查询用户是否已有棋谱
    /**
     * UNFINISH_GAME just above is posted by hasUnFinishGame even though it is a query, while this
     * route is read with get by hasUnFinishChildGame. Changing a verb means editing the method,
     * not the constant.
     */
    public static final String UNFINISH_CHILD_GAME = "/api/renren/game/v3/user/game/checkUserCanRank/1";// 判断是否有处于初级赛的棋谱
    public static final String GET_RANK_TITLE = "/api/renren/game/v3/user/game/getRankTitle/1";// 获取段位称号
    /**
     * Read with get by getManual; which record is returned depends only on the params map.
     */
    public static final String GET_MANUAL = "/api/renren/game/v3/user/game/record/queryById/1";// 查询棋谱

    /**
     * getSituation sends this with postJson rather than get, so its parameters go out through
     * postJson.
     */
    public static final String GET_SITUATION = "/api/game/situationAnalysis";//获取整体局面

    /**
     * The career, home ranking, award, new season and online count routes are each read with get
     * by the matching getCareer, getHomeRank, getHomeBoardAward, getNewSeason and getOnlineNum.
     */
    public static final String GET_CAREER = "/api/renren/game/v3/user/rank/board/getUserScanGameInfo/1";// 生涯战绩
    public static final String GET_HOME_RANK = "/api/renren/game/v3/user/rank/board/getBoardScanInfo/12";// 主页排行数据
    public static final String GET_HOME_BOARD_AWARD = "/api/renren/game/v3/user/rank/board/getUserUnSettleBoardInfo/1";// 主页获奖情况
    public static final String GET_NEW_SEASON = "/api/renren/game/v3/user/rank/board/getUserUnJoinBoardInfo/1";// 主页新赛季提醒
    public static final String GET_ONLINE_NUM = "/api/renren/game/v3/config/game/online";// 主页在线人数
    /**
     * Read with get by getConfig with whatever map the caller builds.
     */
    public static final String GET_CONFIG = "/api/renren/game/v3/system/config/appInfo";// 获取应用配置信息
    /**
     * SUBMIT_SUGGEST is posted by submitSuggest. UPLOAD_IMAGE is the only path used with upLoad,
     * through uploadImage, which takes a File instead of a map.
     */
    public static final String SUBMIT_SUGGEST = "/api/renren/game/v3/user/feedback/submit/1";// 提交反馈
    public static final String UPLOAD_IMAGE = "/api/renren/game/v3/user/feedback/uploadImg";// 上传图片

    public static final String UPLOAD_TRACK = "/api/applog/web/gogame/upload/appEvent";// 上传埋点数据


    /**
     * BIND_WECHAT and UNBIND_WECHAT below are both sent with postJson, by bindWechat and
     * unbindWechat.
     */
    public static final String BIND_WECHAT = "/api/usercenter/game-web/v3/register/bindWechat/MYSELF";// 绑定微信

    public static final String UNBIND_WECHAT = "/api/usercenter/game-web/v3/register/unbindWechat/MYSELF";// 解绑微信

    public static final String CHANGE_SIGN = "/api/renren/game/v3/user/home/modifySign/MYSELF";// 修改签名

    /**
     * Read with get by getAllLevelList; see GET_LEVEL_LIST for the narrower list.
     */
    public static final String ALL_LEVEL_LIST = "/api/renren/game/v3/config/game/levelList";// 全量的等级列表

    /**
     * Hall boards and online players are read with get by getRoomList and getRoomUserList;
     * SET_INVITE_STATUS is posted by setInviteStatus.
     */
    public static final String GET_ROOM = "/api/renren/game/v3/battleHall/goList/MYSELF";// 获取大厅棋盘列表
    public static final String GET_ROOM_USER = "/api/renren/game/v3/battleHall/userList/MYSELF";// 获取大厅在线玩家
    public static final String SET_INVITE_STATUS = "/api/renren/game/v3/battleHall/configInviteStatus/MYSELF";// 设置邀请状态

    public static final String GET_ROOM_PLAYING_LIST = "/api/renren/game/v3/user/game/guidance/roomGameList/MYSELF";// 获取棋盘在线列表

    /**
     * Read with get by getGuideRoomList; GET_QUEUE_NUM below is read the same way by getQueueNum.
     */
    public static final String GET_GUIDE_ROOM_LIST = "/api/renren/game/v3/user/game/guidance/roomList/MYSELF";// 获取指导教室在线列表
    public static final String GET_QUEUE_NUM = "/api/renren/game/v3/user/game/guidance/waitQueueRank/1";// 获取我的排名

    /**
     * Read with get by getZegoInfo; the token comes back inside the emitted String and is not
     * cached here.
     */
    public static final String GET_ZEGO_INFO = "/api/renren/game/v3/user/game/zego/getZegoToken/1";// 获取即构TOKEN

    /**
     * These three routes sit under /api/app-web rather than /api/renren, yet their methods still
     * pass NetUtils.BaseUrl1, so the path prefix is the only difference from the other routes.
     */
    public static final String GET_REVIEW_VIDEO_DATA = "/api/app-web/ai/game/v1/review/MYSELF/detail";// 获取回顾视频数据
    public static final String GET_QUIZID_DATA = "/api/app-web/web/v3/calculate/paper/record/preview";// 获取答题记录预览
    /**
     * Posted by saveReviewProgress; the other two review routes are read with get.
     */
    public static final String SAVE_PROGERSS = "/api/app-web/ai/game/v1/review/MYSELF/video/progress";// 保存回顾视频进度

    public static final String ROOM_STATUS = "/api/game/reservation/checkRoomAvailable";// 校验房间是否可用
    public static final String CREATE_ROOM = "/api/game/reservation/createRoom";// 预约房间

    /**
     * Read with get by getMission.
     */
    public static final String GET_MISSION = "/api/renren/game/v3/user/game/mission/missionList/1";// 获取每日任务
    public static final String GET_MISSION_REWARD = "/api/renren/game/v3/user/game/mission/receive";// 每日任务奖励发放
    /**
     * GET_FRIEND_NUM and GET_FRIEND are read with get by getFriendNum and getFriend.
     */
    public static final String GET_FRIEND_NUM = "/api/renren/game/v3/user/home/playerCnt/MYSELF";// 对弈界面对手个数
    public static final String GET_FRIEND = "/api/renren/game/v3/user/home/playerList/MYSELF";// 获取对弈对手列表

    /**
     * Read with get by getHomeFriendNew.
     */
    public static final String GET_FRIENDNEW = "/api/renren/game/v3/user/home/playerTip/MYSELF";// 获取首页对弈是否有新人
    public static final String GET_CALENDAR = "/api/renren/game/v3/user/game/stat/getUserGameStatByDay/1";// 日历信息
    public static final String GET_MEDAL = "/api/renren/game/v3/user/medal/list/MYSELF";// 获取勋章列表
    public static final String CLEAR_MEDAL_DOT = "/api/renren/game/v3/user/medal/clearRedPoint/MYSELF";// 清除勋章红点
    public static final String WEAR_MEDAL = "/api/renren/game/v3/user/medal/wear/MYSELF";// 佩戴勋章

    public static final String GET_MORE_RANK = "/api/renren/game/v3/user/rank/board/getUserBoardInfo/1";// 获取排行榜

    /**
     * Read with get by getNewMedal.
     */
    public static final String GET_NEW_MEDAL = "/api/renren/game/v3/user/medal/new/MYSELF";// 是否有新勋章

    public static final String LIKE_USER = "/api/renren/game/v3/user/home/likedUser/MYSELF";// 是否关注过该用户

    public static final String FOCUS_USER = "/api/renren/game/v3/user/home/followUser/MYSELF";// 关注用户

    public static final String GET_PERSON_PAGE = "/api/renren/game/v3/user/home/main/info/MYSELF";// 个人信息
    public static final String GET_GOODS = "/api/renren/game/v3/user/game/props/list/MYSELF";// 礼物道具数量

    /**
     * Read with get by getNewReviewVideo; VIDEO_LIST and MANUAL_LIST below are read the same way
     * by getVideoList and getManualList.
     */
    public static final String NEW_REVIEW_VIDEO = "/api/renren/game/v3/user/game/review/hasNew/1";// 是否有新回顾视频

    public static final String VIDEO_LIST = "/api/app-web/ai/game/v1/review/MYSELF/list";// 视频列表

    public static final String MANUAL_LIST = "/api/renren/game/v3/user/game/record/listByPage/1";// 我的战谱

    public static final String MATCH_AREA = "/api/renren/game/v3/mock/match/areaList/1";// 赛事区域

    public static final String MATCH_AREA_DUAN = "/api/renren/game/v3/mock/match/levelList/1";// 赛事对应的段位

    public static final String START_CHALLENGE = "/api/renren/game/v3/mock/match/enroll/1";// 赛事报名

    public static final String CHALLENGE_CERT = "/api/renren/game/v3/mock/match/cert/list/1";// 赛事证书列表
    public static final String READ_CERT = "/api/renren/game/v3/mock/match//cert/read/1";// 读取证书
    public static final String CHALLENGE_RECORD = "/api/renren/game/v3/mock/match//enroll/list/1";// 我的赛事

    /**
     * GIVE_UP and GET_GIFT are both sent with postJson, by giveUp and getGift, despite getGift's
     * name.
     */
    public static final String GIVE_UP = "/api/renren/game/v3/mock/match/abandonMatch/1";// 放弃赛事

    public static final String GET_GIFT = "/api/renren/game/v3/mock/match/obtain/reward/1";// 领取礼物

    /**
     * Read with get by gameInfo.
     */
    public static final String GAME_INFO = "/api/renren/game/v3/mock/match/detail/1";// 获取赛事详情

    public static final String GET_WITNESS_INFO = "";// 实况见证的房间id

    public static final String GET_GUIDE_GAME_INFO = "";// 指导教室在线游戏

    /**
     * Read with get by homePop.
     */
    public static final String HOME_POP = "/api/renren/game/v3/user/home/popupList/1";// 弹窗

    /**
     * Read with get by getVideoDetail.
     */
    public static final String VIDEO_DETAIL = "/api/app-web/web/v3/course/step/video/detail/1/v1";// 视频详情

    /**
     * UPLOAD_PROGRESS, UPLOAD_DURATION and VIDEO_FINISH are all sent with postJson, by
     * uploadProgress, uploadDuration and finishVideo.
     */
    public static final String UPLOAD_PROGRESS = "/api/app-web/web/v3/course/step/video/progress/1";// 视频进度上传

    public static final String UPLOAD_DURATION = "/api/app-web/web/v3/course/item/step/duration";// 视频上传时长
    public static final String VIDEO_FINISH = "/api/app-web/web/v3/course/item/step/finish/1";// 视频完成

    /**
     * HOME_VIDEO, GET_CLASS and ITEM_VIDEO are read with get by homeVideo, getClassList and
     * getItemVideo.
     */
    public static final String HOME_VIDEO = "/api/app-web/web/v3/product/gogame/home/video/list/1";// 主页视频
    public static final String GET_CLASS = "/api/app-web/web/v3/product/gogame/list/1/v1";// 获取课程列表
    public static final String MY_CLASS = "/api/app-web/web/v3/course/list/1/v1";// 我的课程
    public static final String MY_CLASS_ITEM = "/api/app-web/web/v3/course/item/list/1";// 我的课程课时
    public static final String ITEM_VIDEO = "/api/app-web/web/v3/course/item/list/1/v1";// 获取关卡

    public static final String GET_ITEM_DETAIL = "/api/app-web/web/v3/order/slice/items/1";// 获取关卡详情

    public static final String COURSE_UNLOCK = "/api/app-web/web/v3/course/item/step/unlock/1";// 视频解锁

    /**
     * Read with get by getItemPrice.
     */
    public static final String ITEM_PRICE = "/api/app-web/web/v3/product/gogame/price/1";// 获取课时价格

    public static final String CREATE_ORDER = "/api/app-web/web/v3/order/create/1";// 创建订单
    public static final String CANCEL_ORDER = "/api/app-web/web/v3/order/cancel/1";// 取消支付
    public static final String PAY_ORDER = "/api/app-web/web/v3/order/pay/1";// 支付
    /**
     * Read with get by getUnPayOrder.
     */
    public static final String UNPAY_ORDER = "/api/app-web/web/v3/order/slice/unpaid/1";// 未支付的订单
    public static final String MY_ORDER = "/api/app-web/web/v3/order/slice/list/1";// 我的订单
    public static final String ORDER_INFO = "/api/app-web/web/v3/order/payResult/1";// 订单详情


    public static final String CHECK_INVITE = "/api/game/onlineInvite/inviteCheck/MYSELF";//对手棋盘点击判定
    public static final String ROOM_CHECK = "/api/game/reservation/checkBeforeJoinRoom/MYSELF";//点击房间的判定
    public static final String GUIDE_ROOM_CHECK = "/api/game/guidance/checkBeforeJoinGuidanceRoom/MYSELF";//点击指导棋盘的判定

    /**
     * Read with get by getLimitTimePop.
     */
    public static final String GET_POP = "/api/renren/game/v3/user/timeLimit/isPop/MYSELF";//个人页限时优惠提示
    public static final String WEEK_SHOW = "/api/renren/game/v3/user/timeLimit/updateIsPop/MYSELF";//本周不再提示
    public static final String GET_COURSE = "/api/renren/game/v3/user/home/coursePop/MYSELF";//课程推荐
    /**
     * Read with get by getCourseInfo.
     */
    public static final String GET_COURSE_INFO = "/api/renren/game/v3/user/home/courseIcon/MYSELF";//课程信息

    public static final String COURSE_VIDEO_FINISH = "/api/web/step/interaction_finish";//视频播放完成
    public static final String COURSE_VIDEO_REPORT_CREATION = "/api/web/step/report_create";//讲解对战报告

    public static final String COURSE_VIDEO_STATUS = "/api/web/step/see_time";//状态查询

    public static final String COURSE_VIDEO_QUIZ_SUBMIT = "/api/web/step/quiz_submit";//互动答题数交卷
    public static final String COURSE_AI_AUDIO_QUIZ_LIST = "/api/web/step/quiz_list";//AI_互动答题获取试题与答案

    /**
     * Read with get by getQuickMsg.
     */
    public static final String GET_QUICK_MSG = "/api/game/chatMessage/chatList/MYSELF";//对局快捷回复

    public static final String GET_PLAY_AUTH = "/api/app-web/web/v3/video/getVideoPlayAuth";//获取视频信息


    /**
     * 获取快捷回复
     */
    public Observable<String> getQuickMsg(Map<String, Object> params) {
        // The helper's Observable is returned as-is, so subscription, threading and error handling
        // of the emitted String are all up to the caller.
        return get(NetUtils.BaseUrl1, GET_QUICK_MSG, params);
    }


    /**
     * 获取课程信息
     */
    public Observable<String> getCourseInfo(Map<String, Object> params) {
        return get(NetUtils.BaseUrl1, GET_COURSE_INFO, params);
    }

    /**
     * 个人页限时优惠提示
     */
    public Observable<String> getLimitTimePop(Map<String, Object> params) {
        return get(NetUtils.BaseUrl1, GET_POP, params);
    }

    /**
     * 获取个人排名
     */
    public Observable<String> getQueueNum(Map<String, Object> params) {
        // The caller's map is forwarded unchanged; this method adds no paging, user id or other
        // default keys.
        return get(NetUtils.BaseUrl1, GET_QUEUE_NUM, params);
    }

    /**
     * 获取即构TOKEN
     */
    public Observable<String> getZegoInfo(Map<String, Object> params) {
        return get(NetUtils.BaseUrl1, GET_ZEGO_INFO, params);
    }


    /**
     * 获取指导教室棋盘信息
     */
    public Observable<String> getGuideGameInfo(Map<String, Object> params) {
        return get(NetUtils.BaseUrl1, GET_GUIDE_GAME_INFO, params);
    }

    /**
     * 获取指导教室房间信息
     */
    public Observable<String> getGuideRoomList(Map<String, Object> params) {
        return get(NetUtils.BaseUrl1, GET_GUIDE_ROOM_LIST, params);
    }

    /**
     * 获取实况见证信息
     */
    public Observable<String> getWitnessInfo(Map<String, Object> params) {
        return get(NetUtils.BaseUrl1, GET_WITNESS_INFO, params);
    }


    /**
     * 获取回顾视频数据
     */
    public Observable<String> getReviewVideoData(Map<String, Object> params) {
        return get(NetUtils.BaseUrl1, GET_REVIEW_VIDEO_DATA, params);
    }

    /**
     * 获取答题记录预览
     */
    public Observable<String> getQuizData(Map<String, Object> params) {
        return get(NetUtils.BaseUrl1, GET_QUIZID_DATA, params);
    }

    /**
     * 保存回顾视频进度
     */
    public Observable<String> saveReviewProgress(Map<String, Object> params) {
        // Uses postJson rather than get because it writes progress; the map carries whatever
        // position fields the caller sets.
        return postJson(NetUtils.BaseUrl1, SAVE_PROGERSS, params);
    }

    /**
     * 获取朋友数量
     */
    public Observable<String> getFriendNum(Map<String, Object> params) {
        return get(NetUtils.BaseUrl1, GET_FRIEND_NUM, params);
    }

    /**
     * 获取朋友列表
     */
    public Observable<String> getFriend(Map<String, Object> params) {
        return get(NetUtils.BaseUrl1, GET_FRIEND, params);
    }

    /**
     * 一键登录
     */
    public Observable<String> oneStepLogin(Map<String, Object> params) {
        // Every login method here follows the same shape, and none reads or stores the String it
        // gets back.
        return postJson(NetUtils.BaseUrl1, ONE_STEP_LOGIN, params);
    }

    /**
     * 微信登录
     */
    public Observable<String> wechatLogin(Map<String, Object> params) {
        return postJson(NetUtils.BaseUrl1, WECHAT_LOGIN, params);
    }

    /**
     * 手机号登录
     */
    public Observable<String> smsLogin(Map<String, Object> params) {
        return postJson(NetUtils.BaseUrl1, SMS_LOGIN, params);
    }

    /**
     * 密码登录
     */
    public Observable<String> pwdLogin(Map<String, Object> params) {
        return postJson(NetUtils.BaseUrl1, PWD_LOGIN, params);
    }

    /**
     * 发送验证码
     */
    public Observable<String> sendSms(Map<String, Object> params) {
        // Sending a code and checking it are separate calls; this class keeps nothing between
        // them.
        return postJson(NetUtils.BaseUrl1, SEND_SMS, params);
    }

    /**
     * 修改密码
     */
    public Observable<String> changePwd(Map<String, Object> params) {
        return postJson(NetUtils.BaseUrl1, CHANGE_PWD, params);
    }

    /**
     * 校验验证码
     */
    public Observable<String> checkCode(Map<String, Object> params) {
        return postJson(NetUtils.BaseUrl1, CHECK_CODE, params);
    }

    /**
     * 绑定手机号
     */
    public Observable<String> bindPhone(Map<String, Object> params) {
        return postJson(NetUtils.BaseUrl1, BIND_PHONE, params);
    }

    /**
     * 更新用户信息
     */
    public Observable<String> updateUserInfo(Map<String, Object> params) {
        return postJson(NetUtils.BaseUrl1, UPDATE_USERINFO, params);
    }

    /**
     * 获取预约房间信息
     */
    public Observable<String> getRoomInfo(Map<String, Object> params) {
        return get(NetUtils.BaseUrl1, ROOM_INFO, params);
    }

    /**
     * 获取历史房间
     */
    public Observable<String> hasRoom(Map<String, Object> params) {
        return get(NetUtils.BaseUrl1, HAS_ROOM, params);
    }

    /**
     * 离开房间
     */
    public Observable<String> leaveRoom(Map<String, Object> params) {
        // Posted rather than read because it changes room membership on the server.
        return postJson(NetUtils.BaseUrl1, LEAVE_ROOM, params);
    }

    /**
     * 发送修改手机号验证码
     */
    public Observable<String> sendChangePhoneSms(Map<String, Object> params) {
        return postJson(NetUtils.BaseUrl1, SEND_CODE_CHANGE_PHONE, params);
    }

    /**
     * 发送修改密码验证码
     */
    public Observable<String> sendChangePwdSms(Map<String, Object> params) {
        return postJson(NetUtils.BaseUrl1, SEND_CODE_CHANGE_PASSWORD, params);
    }

    /**
     * 校验修改手机号验证码
     */
    public Observable<String> checkChangePhoneSms(Map<String, Object> params) {
        return postJson(NetUtils.BaseUrl1, CHECK_CODE_CHANGE_PHONE, params);
    }

    /**
     * 修改用户手机号
     */
    public Observable<String> changePhone(Map<String, Object> params) {
        return postJson(NetUtils.BaseUrl1, CHANGE_PHONE, params);
    }

    /**
     * 修改用户密码
     */
    public Observable<String> changePassword(Map<String, Object> params) {
        return postJson(NetUtils.BaseUrl1, CHANGE_PASSWORD, params);
    }

    /**
     * 退出登录
     */
    public Observable<String> logout(Map<String, Object> params) {
        // Only the request is made here; local session state is not touched by this class.
        return postJson(NetUtils.BaseUrl1, LOGOUT, params);
    }

    /**
     * 获取地区列表
     */
    public Observable<String> getCityList(Map<String, Object> params) {
        return get(NetUtils.BaseUrl1, GET_CITY_LIST, params);
    }

    /**
     * 获取等级列表
     */
    public Observable<String> getLevelList(Map<String, Object> params) {
        return get(NetUtils.BaseUrl1, GET_LEVEL_LIST, params);
    }

    /**
     * 加入积分认证
     */
    public Observable<String> matchLevel(Map<String, Object> params) {
        return postJson(NetUtils.BaseUrl1, MATCH_LEVEL, params);
    }

    /**
     * 确认信息
     */
    public Observable<String> confirmLevel(Map<String, Object> params) {
        return postJson(NetUtils.BaseUrl1, CONFIRM_LEVEL, params);
    }

    /**
     * 检测是否可以修改地区信息
     */
    public Observable<String> canModify(Map<String, Object> params) {
        return get(NetUtils.BaseUrl1, CAN_MODIFY, params);
    }

    /**
     * 获取自己棋谱列表
     */
    public Observable<String> getManualList(Map<String, Object> params) {
        return get(NetUtils.BaseUrl1, MANUAL_LIST, params);
    }

    /**
     * 获取自己的解说视频列表
     */
    public Observable<String> getVideoList(Map<String, Object> params) {
        return get(NetUtils.BaseUrl1, VIDEO_LIST, params);
    }

    /**
     * 查询棋谱
     */
    public Observable<String> getManual(Map<String, Object> params) {
        return get(NetUtils.BaseUrl1, GET_MANUAL, params);
    }

    /**
     * 获得整体局面
     */
    public Observable<String> getSituation(Map<String, Object> params) {
        // A lookup that still goes through postJson; swapping it to get would change how its
        // parameters are sent.
        return postJson(NetUtils.BaseUrl1, GET_SITUATION, params);
    }

    /**
     * 获取加密棋谱id
     */
    public Observable<String> getEncrypt(Map<String, Object> params) {
        return get(NetUtils.BaseUrl1, GET_ENCRYPT, params);
    }


    /**
     * 查询用户是否已有棋谱
     */
    public Observable<String> hasUnFinishGame(Map<String, Object> params) {
        // Posts to UNFINISH_GAME even though its sibling hasUnFinishChildGame uses get.
        return postJson(NetUtils.BaseUrl1, UNFINISH_GAME, params);
    }

    /**
     * 判断是否有处于初级赛的棋谱
     */
    public Observable<String> hasUnFinishChildGame(Map<String, Object> params) {
        return get(NetUtils.BaseUrl1, UNFINISH_CHILD_GAME, params);
    }


    /**
     * 判断是否有回顾解说视频
     */
    public Observable<String> getNewReviewVideo(Map<String, Object> params) {
        return get(NetUtils.BaseUrl1, NEW_REVIEW_VIDEO, params);
    }

    /**
     * 获取段位称号
     */
    public Observable<String> getRankTitle(Map<String, Object> params) {
        return get(NetUtils.BaseUrl1, GET_RANK_TITLE, params);
    }

    /**
     * 获取应用配置信息
     */
    public Observable<String> getConfig(Map<String, Object> params) {
        return get(NetUtils.BaseUrl1, GET_CONFIG, params);
    }

    /**
     * 生涯战绩
     */
    public Observable<String> getCareer(Map<String, Object> params) {
        return get(NetUtils.BaseUrl1, GET_CAREER, params);
    }

    /**
     * 主页排行数据
     */
    public Observable<String> getHomeRank(Map<String, Object> params) {
        return get(NetUtils.BaseUrl1, GET_HOME_RANK, params);
    }

    /**
     * 主页大赛奖励
     */
    public Observable<String> getHomeBoardAward(Map<String, Object> params) {
        return get(NetUtils.BaseUrl1, GET_HOME_BOARD_AWARD, params);
    }

    /**
     * 主页新赛季显示
     */
    public Observable<String> getNewSeason(Map<String, Object> params) {
        return get(NetUtils.BaseUrl1, GET_NEW_SEASON, params);
    }

    /**
     * 主页在线人数
     */
    public Observable<String> getOnlineNum(Map<String, Object> params) {
        return get(NetUtils.BaseUrl1, GET_ONLINE_NUM, params);
    }

    /**
     * 获取每日任务
     */
    public Observable<String> getMission(Map<String, Object> params) {
        return get(NetUtils.BaseUrl1, GET_MISSION, params);
    }

    /**
     * 提交反馈意见
     */
    public Observable<String> submitSuggest(Map<String, Object> params) {
        return postJson(NetUtils.BaseUrl1, SUBMIT_SUGGEST, params);
    }

    /**
     * 上传反馈图片
     */
    public Observable<String> uploadImage(File file) {
        // The File goes straight to the inherited upLoad with the path, and no type or size check
        // happens here.
        return upLoad(NetUtils.BaseUrl1, UPLOAD_IMAGE, file);
    }

    /**
     * 绑定微信
     */
    public Observable<String> bindWechat(Map<String, Object> params) {
        return postJson(NetUtils.BaseUrl1, BIND_WECHAT, params);
    }

    /**
     * 解绑微信
     */
    public Observable<String> unbindWechat(Map<String, Object> params) {
        return postJson(NetUtils.BaseUrl1, UNBIND_WECHAT, params);
    }

    /**
     * 获取所有棋力
     */
    public Observable<String> getAllLevelList(Map<String, Object> params) {
        return get(NetUtils.BaseUrl1, ALL_LEVEL_LIST, params);
    }

    /**
     * 获取大厅棋盘列表
     */
    public Observable<String> getRoomList(Map<String, Object> params) {
        return get(NetUtils.BaseUrl1, GET_ROOM, params);
    }

    /**
     * 获取在线玩家(兼容指导)
     */
    public Observable<String> getRoomUserList(Map<String, Object> params) {
        return get(NetUtils.BaseUrl1, GET_ROOM_USER, params);
    }

    /**
     * 设置房间多长时间自己不可被邀请
     */
    public Observable<String> setInviteStatus(Map<String, Object> params) {
        // Posted because it changes the caller's own invite setting on the server.
        return postJson(NetUtils.BaseUrl1, SET_INVITE_STATUS, params);
    }

    /**
     * 获取朋友更新状态
     */
    public Observable<String> getHomeFriendNew(Map<String, Object> params) {
        return get(NetUtils.BaseUrl1, GET_FRIENDNEW, params);
    }


    /**
     * 获取是否有新勋章
     */
    public Observable<String> getNewMedal(Map<String, Object> params) {
        return get(NetUtils.BaseUrl1, GET_NEW_MEDAL, params);
    }

    /**
     * 赛事放弃
     */
    public Observable<String> giveUp(Map<String, Object> params) {
        return postJson(NetUtils.BaseUrl1, GIVE_UP, params);
    }

    /**
     * 获取礼物
     */
    public Observable<String> getGift(Map<String, Object> params) {
        // Posted even though the name starts with get, because it claims a reward rather than only
        // reading.
        return postJson(NetUtils.BaseUrl1, GET_GIFT, params);
    }

    /**
     * 获取比赛详情
     */
    public Observable<String> gameInfo(Map<String, Object> params) {
        return get(NetUtils.BaseUrl1, GAME_INFO, params);
    }


    /**
     * 首页弹窗
     */
    public Observable<String> homePop(Map<String, Object> params) {
        return get(NetUtils.BaseUrl1, HOME_POP, params);
    }


    /**
     * 主页视频
     */
    public Observable<String> homeVideo(Map<String, Object> params) {
        return get(NetUtils.BaseUrl1, HOME_VIDEO, params);
    }

    /**
     * Reads the course list from GET_CLASS with get, passing the map through unchanged like the
     * documented methods around it.
     */
    public Observable<String> getClassList(Map<String, Object> params) {
        return get(NetUtils.BaseUrl1, GET_CLASS, params);
    }

    /**
     * 获取课程课时列表
     */
    public Observable<String> getItemVideo(Map<String, Object> params) {
        return get(NetUtils.BaseUrl1, ITEM_VIDEO, params);
    }

    /**
     * 获取课时价格
     */
    public Observable<String> getItemPrice(Map<String, Object> params) {
        return get(NetUtils.BaseUrl1, ITEM_PRICE, params);
    }

    /**
     * 未支付的订单
     */
    public Observable<String> getUnPayOrder(Map<String, Object> params) {
        return get(NetUtils.BaseUrl1, UNPAY_ORDER, params);
    }


    /**
     * 视频播放完成上传
     */
    public Observable<String> finishVideo(Map<String, Object> params) {
        // Finish, progress and duration reports each go to their own route; nothing here orders or
        // combines them.
        return postJson(NetUtils.BaseUrl1, VIDEO_FINISH, params);
    }

    /**
     * 视频进度上传
     */
    public Observable<String> uploadProgress(Map<String, Object> params) {
        return postJson(NetUtils.BaseUrl1, UPLOAD_PROGRESS, params);
    }

    /**
     * 视频时长上传
     */
    public Observable<String> uploadDuration(Map<String, Object> params) {
        return postJson(NetUtils.BaseUrl1, UPLOAD_DURATION, params);
    }


    /**
     * 获取视频详情
     */
    public Observable<String> getVideoDetail(Map<String, Object> params) {
        return get(NetUtils.BaseUrl1, VIDEO_DETAIL, params);
    }

    /**
     * The JVM initializes this nested class only when it is first referenced, and it does so once,
     * so the instance is built on the first getInstance call and never before.
     */
    private static class UserServiceHolder {
        /**
         * Built with the implicit no-argument constructor, so whatever BaseNetService sets up in
         * its own constructor runs once, at this point.
         */
        private static final NetService S_INSTANCE = new NetService();
    }

    public static NetService getInstance() {
        // Every call returns the same instance that the holder created.
        return UserServiceHolder.S_INSTANCE;
    }
}
