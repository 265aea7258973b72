// Stand-in for ZEGO Express's IZegoRoomLoginCallback: the answer to a voice RTC room login (0 = logged in).
package im.zego.zegoexpress.callback;

import org.json.JSONObject;

public interface IZegoRoomLoginCallback {
    void onRoomLoginResult(int errorCode, JSONObject extendedData);
}
