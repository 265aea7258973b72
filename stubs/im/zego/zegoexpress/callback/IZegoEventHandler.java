// Stand-in for ZEGO Express's IZegoEventHandler: the events of a voice RTC engine, not rebuilt here. Subclasses
// override what they need; the stand-in engine has no other room members, so no stream update ever comes.
package im.zego.zegoexpress.callback;

import im.zego.zegoexpress.constants.ZegoUpdateType;
import im.zego.zegoexpress.entity.ZegoStream;

import org.json.JSONObject;

import java.util.ArrayList;

public abstract class IZegoEventHandler {
    public void onRoomStreamUpdate(String roomID, ZegoUpdateType updateType, ArrayList<ZegoStream> streamList,
                                   JSONObject extendedData) {
    }
}
