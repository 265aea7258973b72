/*
 * Registers a path-to-RouteMeta entry under the "app" group for each of the app's screens, so the
 * ARouter library can turn a path string into the Activity class to start. The library calls
 * loadInto with its own map. The method only adds entries and reads nothing back, so the map's
 * owner decides when and how often this group is loaded. Each entry also carries a map from extra
 * names to integer type codes, kept with the route for its named parameters. Routes that take no
 * parameters pass null instead.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.pellatro.goplay.ui.DebugActivity;
import com.pellatro.goplay.ui.activity.CollegeActivity;
import com.pellatro.goplay.ui.activity.HomeVideoActivity;
import com.pellatro.goplay.ui.activity.view.AboutActivity;
import com.pellatro.goplay.ui.activity.view.AddUserInfoActivity;
import com.pellatro.goplay.ui.activity.view.BindPhoneActivityActivity;
import com.pellatro.goplay.ui.activity.view.ChallengeRecordActivity;
import com.pellatro.goplay.ui.activity.view.ChangePasswordActivity;
import com.pellatro.goplay.ui.activity.view.ChangePhoneActivity;
import com.pellatro.goplay.ui.activity.view.ChangeUserInfoActivity;
import com.pellatro.goplay.ui.activity.view.ClassCenterActivity;
import com.pellatro.goplay.ui.activity.view.CreateRoomActivity;
import com.pellatro.goplay.ui.activity.view.EnlightenSelfAdaptionClassActivity;
import com.pellatro.goplay.ui.activity.view.FindPasswordActivity;
import com.pellatro.goplay.ui.activity.view.FriendActivity;
import com.pellatro.goplay.ui.activity.view.GameChallengeActivity;
import com.pellatro.goplay.ui.activity.view.GoPlayActivity;
import com.pellatro.goplay.ui.activity.view.GuideGameActivity;
import com.pellatro.goplay.ui.activity.view.GuideRoomListActivity;
import com.pellatro.goplay.ui.activity.view.HomeActivity;
import com.pellatro.goplay.ui.activity.view.LandWebViewActivity;
import com.pellatro.goplay.ui.activity.view.MainActivity;
import com.pellatro.goplay.ui.activity.view.ManualDetailActivity;
import com.pellatro.goplay.ui.activity.view.MyCertActivity;
import com.pellatro.goplay.ui.activity.view.MyChessManualActivity;
import com.pellatro.goplay.ui.activity.view.MyClassActivity;
import com.pellatro.goplay.ui.activity.view.MyClassItemActivity;
import com.pellatro.goplay.ui.activity.view.MyOrderActivity;
import com.pellatro.goplay.ui.activity.view.OtherLoginActivity;
import com.pellatro.goplay.ui.activity.view.ParentManagerActivity;
import com.pellatro.goplay.ui.activity.view.PlayCenterActivity;
import com.pellatro.goplay.ui.activity.view.PreLoginActivity;
import com.pellatro.goplay.ui.activity.view.ReviewVideoActivity;
import com.pellatro.goplay.ui.activity.view.RoomActivity;
import com.pellatro.goplay.ui.activity.view.SetActivity;
import com.pellatro.goplay.ui.activity.view.SetLevelActivity;
import com.pellatro.goplay.ui.activity.view.SuggestActivity;
import com.pellatro.goplay.ui.activity.view.UpdateLevelActivity;
import com.pellatro.goplay.ui.activity.view.UpdateLevelConfirmActivity;
import com.pellatro.goplay.ui.activity.view.WebViewActivity;
import com.pellatro.goplay.ui.activity.view.WitnessGameActivity;
import com.pellatro.goplay.ui.activity.view.WriteOffActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements the library's IRouteGroup contract. The class has no fields, so every instance loads
 * identical entries.
 */
public class ARouter$$Group$$app implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Arguments follow RouteMeta.build's order: route type, target class, path, group,
    // parameter-type map, priority and extra. Every entry in this method passes
    // RouteType.ACTIVITY, group "app", priority -1 and extra -2147483648, which is
    // Integer.MIN_VALUE. Here the map key "/app/College" keeps a capital C while the stored path
    // is "/app/college". In a map that compares keys with equals, a get for "/app/college" does
    // not find this entry.
    atlas.put("/app/College", RouteMeta.build(RouteType.ACTIVITY, CollegeActivity.class, "/app/college", "app", null, -1, -2147483648));
    atlas.put("/app/about", RouteMeta.build(RouteType.ACTIVITY, AboutActivity.class, "/app/about", "app", null, -1, -2147483648));
    // The only parameter here, wechatLoginBean, carries code 9, the same code levelDetailBean gets
    // further down. The codes are stored as given and interpreted by the library, not by this
    // class.
    atlas.put("/app/bind_phone", RouteMeta.build(RouteType.ACTIVITY, BindPhoneActivityActivity.class, "/app/bind_phone", "app", new HashMap<String, Integer>() {{put("wechatLoginBean", 9); }}, -1, -2147483648));
    atlas.put("/app/change_pwd", RouteMeta.build(RouteType.ACTIVITY, ChangePasswordActivity.class, "/app/change_pwd", "app", null, -1, -2147483648));
    atlas.put("/app/class/center", RouteMeta.build(RouteType.ACTIVITY, ClassCenterActivity.class, "/app/class/center", "app", null, -1, -2147483648));
    atlas.put("/app/class/mine", RouteMeta.build(RouteType.ACTIVITY, MyClassActivity.class, "/app/class/mine", "app", null, -1, -2147483648));
    // Double-brace initialization: each parameter map is an anonymous HashMap subclass filled in
    // its instance initializer. As a result, every call to loadInto builds one new map object per
    // route that has parameters.
    atlas.put("/app/class/mine/detail", RouteMeta.build(RouteType.ACTIVITY, MyClassItemActivity.class, "/app/class/mine/detail", "app", new HashMap<String, Integer>() {{put("courseId", 3); }}, -1, -2147483648));
    atlas.put("/app/college/detail", RouteMeta.build(RouteType.ACTIVITY, HomeVideoActivity.class, "/app/college/detail", "app", new HashMap<String, Integer>() {{put("url", 8); }}, -1, -2147483648));
    atlas.put("/app/create_room", RouteMeta.build(RouteType.ACTIVITY, CreateRoomActivity.class, "/app/create_room", "app", null, -1, -2147483648));
    atlas.put("/app/debug", RouteMeta.build(RouteType.ACTIVITY, DebugActivity.class, "/app/debug", "app", null, -1, -2147483648));
    atlas.put("/app/find_pwd", RouteMeta.build(RouteType.ACTIVITY, FindPasswordActivity.class, "/app/find_pwd", "app", null, -1, -2147483648));
    atlas.put("/app/game/center", RouteMeta.build(RouteType.ACTIVITY, PlayCenterActivity.class, "/app/game/center", "app", new HashMap<String, Integer>() {{put("protect", 0); }}, -1, -2147483648));
    // A route may declare several parameters with different codes, as enrollId (8) and history (0)
    // show, so a code is chosen per parameter, not per route.
    atlas.put("/app/game/challenge", RouteMeta.build(RouteType.ACTIVITY, GameChallengeActivity.class, "/app/game/challenge", "app", new HashMap<String, Integer>() {{put("enrollId", 8); put("history", 0); }}, -1, -2147483648));
    atlas.put("/app/game/challenge/cert", RouteMeta.build(RouteType.ACTIVITY, MyCertActivity.class, "/app/game/challenge/cert", "app", null, -1, -2147483648));
    atlas.put("/app/game/challenge/record", RouteMeta.build(RouteType.ACTIVITY, ChallengeRecordActivity.class, "/app/game/challenge/record", "app", null, -1, -2147483648));
    // As with the College route, the key spells "goGame" with a capital G while the stored path
    // uses "gogame", so lookups must use the key's exact spelling.
    atlas.put("/app/goGame/video/replay", RouteMeta.build(RouteType.ACTIVITY, ReviewVideoActivity.class, "/app/gogame/video/replay", "app", new HashMap<String, Integer>() {{put("reviewId", 8); }}, -1, -2147483648));
    // gameId has code 3 here and in the witness route but code 8 in the manual detail route. Each
    // parameter map belongs only to its own route, so the same name may carry different codes on
    // different routes.
    atlas.put("/app/go_play", RouteMeta.build(RouteType.ACTIVITY, GoPlayActivity.class, "/app/go_play", "app", new HashMap<String, Integer>() {{put("gameId", 3); put("guideRoomId", 3); put("roomId", 3); }}, -1, -2147483648));
    atlas.put("/app/guide/game", RouteMeta.build(RouteType.ACTIVITY, GuideGameActivity.class, "/app/guide/game", "app", new HashMap<String, Integer>() {{put("roomId", 3); }}, -1, -2147483648));
    atlas.put("/app/guide/room/list", RouteMeta.build(RouteType.ACTIVITY, GuideRoomListActivity.class, "/app/guide/room/list", "app", null, -1, -2147483648));
    atlas.put("/app/home", RouteMeta.build(RouteType.ACTIVITY, HomeActivity.class, "/app/home", "app", null, -1, -2147483648));
    atlas.put("/app/main", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/app/main", "app", null, -1, -2147483648));
    atlas.put("/app/my/order", RouteMeta.build(RouteType.ACTIVITY, MyOrderActivity.class, "/app/my/order", "app", null, -1, -2147483648));
    atlas.put("/app/other_login", RouteMeta.build(RouteType.ACTIVITY, OtherLoginActivity.class, "/app/other_login", "app", null, -1, -2147483648));
    atlas.put("/app/pre_login", RouteMeta.build(RouteType.ACTIVITY, PreLoginActivity.class, "/app/pre_login", "app", null, -1, -2147483648));
    // roomId keeps code 3 on every route that declares it: here, go_play, guide/game and
    // witness/game.
    atlas.put("/app/room", RouteMeta.build(RouteType.ACTIVITY, RoomActivity.class, "/app/room", "app", new HashMap<String, Integer>() {{put("roomId", 3); }}, -1, -2147483648));
    atlas.put("/app/set", RouteMeta.build(RouteType.ACTIVITY, SetActivity.class, "/app/set", "app", null, -1, -2147483648));
    atlas.put("/app/set/parent/manager", RouteMeta.build(RouteType.ACTIVITY, ParentManagerActivity.class, "/app/set/parent/manager", "app", null, -1, -2147483648));
    atlas.put("/app/suggest", RouteMeta.build(RouteType.ACTIVITY, SuggestActivity.class, "/app/suggest", "app", null, -1, -2147483648));
    atlas.put("/app/user/add_user_info", RouteMeta.build(RouteType.ACTIVITY, AddUserInfoActivity.class, "/app/user/add_user_info", "app", null, -1, -2147483648));
    // The name "type" has code 3 here but code 8 on the chess manual route below, which shows
    // again that codes are fixed per route.
    atlas.put("/app/user/change_phone", RouteMeta.build(RouteType.ACTIVITY, ChangePhoneActivity.class, "/app/user/change_phone", "app", new HashMap<String, Integer>() {{put("type", 3); }}, -1, -2147483648));
    atlas.put("/app/user/change_user_info", RouteMeta.build(RouteType.ACTIVITY, ChangeUserInfoActivity.class, "/app/user/change_user_info", "app", null, -1, -2147483648));
    atlas.put("/app/user/my_chess_manual", RouteMeta.build(RouteType.ACTIVITY, MyChessManualActivity.class, "/app/user/my_chess_manual", "app", new HashMap<String, Integer>() {{put("type", 8); put("userId", 3); }}, -1, -2147483648));
    atlas.put("/app/user/my_chess_manual_detail", RouteMeta.build(RouteType.ACTIVITY, ManualDetailActivity.class, "/app/user/my_chess_manual_detail", "app", new HashMap<String, Integer>() {{put("gameId", 8); put("isSelf", 0); }}, -1, -2147483648));
    atlas.put("/app/user/my_friend", RouteMeta.build(RouteType.ACTIVITY, FriendActivity.class, "/app/user/my_friend", "app", null, -1, -2147483648));
    atlas.put("/app/user/set_level", RouteMeta.build(RouteType.ACTIVITY, SetLevelActivity.class, "/app/user/set_level", "app", null, -1, -2147483648));
    atlas.put("/app/user/update_level", RouteMeta.build(RouteType.ACTIVITY, UpdateLevelActivity.class, "/app/user/update_level", "app", null, -1, -2147483648));
    // HashMap does not keep insertion order, so the order of the put calls inside a parameter map
    // carries no meaning.
    atlas.put("/app/user/update_level_confirm", RouteMeta.build(RouteType.ACTIVITY, UpdateLevelConfirmActivity.class, "/app/user/update_level_confirm", "app", new HashMap<String, Integer>() {{put("outDuan", 3); put("areaId", 3); put("levelDetailBean", 9); }}, -1, -2147483648));
    atlas.put("/app/video/play", RouteMeta.build(RouteType.ACTIVITY, EnlightenSelfAdaptionClassActivity.class, "/app/video/play", "app", new HashMap<String, Integer>() {{put("productId", 3); }}, -1, -2147483648));
    // Both web view routes declare the same four parameters with the same codes but point at
    // different Activity classes. A caller therefore picks between the two screens by path alone.
    atlas.put("/app/webview", RouteMeta.build(RouteType.ACTIVITY, WebViewActivity.class, "/app/webview", "app", new HashMap<String, Integer>() {{put("isLandscape", 0); put("title", 8); put("url", 8); put("noTitle", 0); }}, -1, -2147483648));
    atlas.put("/app/webview/land", RouteMeta.build(RouteType.ACTIVITY, LandWebViewActivity.class, "/app/webview/land", "app", new HashMap<String, Integer>() {{put("isLandscape", 0); put("title", 8); put("url", 8); put("noTitle", 0); }}, -1, -2147483648));
    // This is the largest parameter set: five names, two with code 3 (gameId, roomId), one with 8
    // (chatData) and two with 0 (chatOpen, isVisiter).
    atlas.put("/app/witness/game", RouteMeta.build(RouteType.ACTIVITY, WitnessGameActivity.class, "/app/witness/game", "app", new HashMap<String, Integer>() {{put("gameId", 3); put("chatData", 8); put("chatOpen", 0); put("isVisiter", 0); put("roomId", 3); }}, -1, -2147483648));
    // Again the key keeps a capital letter ("writeOff") while the stored path is lowercased. This
    // is the last of 42 entries. The puts are independent, so their order would matter only if two
    // shared a key; Map.put would then keep the later one.
    atlas.put("/app/writeOff", RouteMeta.build(RouteType.ACTIVITY, WriteOffActivity.class, "/app/writeoff", "app", null, -1, -2147483648));
  }
}
