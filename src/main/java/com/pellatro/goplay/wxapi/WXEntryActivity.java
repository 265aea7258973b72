/*
 * Receives WeChat SDK callbacks. onCreate and onNewIntent pass the launching intent to
 * IWXAPI.handleIntent, which calls onReq for messages opened from WeChat and onResp for login and
 * share results. Results reach the rest of the app as android.os.Message objects posted on the
 * default EventBus. The activity finishes once a callback is handled. onNewIntent must call
 * setIntent first so that getIntent returns the new intent and not the one the activity started
 * with.
 */
package com.pellatro.goplay.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.pellatro.goplay.constant.AppConstants;
import com.pellatro.goplay.manager.CheckClipBoardManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {
    private static final String TAG = "debug";
    /**
     * Created in onCreate with the app id; onNewIntent relies on it already being set.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "WXEntryActivity --- onCreate");
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, AppConstants.WX_APPID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.d(TAG, "WXEntryActivity --- onNewIntent");
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.d(TAG, "WXEntryActivity --- onReq");

        switch (baseReq.getType()) {
            // 微信发送请求到第三方应用时，会回调到该方法
            case 4: {
                // The extra data sent with the message is copied to the clipboard and the app is
                // brought forward. When the app is already running, the CheckClipBoardManager
                // check is also run directly.
                if (baseReq instanceof ShowMessageFromWX.Req) {
                    String str = ((ShowMessageFromWX.Req) baseReq).message.messageExt;
                    LogUtils.d("从微信传过来的参数"+str);
                    ClipboardUtils.copyText(str);
                    if (AppUtils.isAppRunning("com.pellatro.goplay")){
                        AppUtils.launchApp("com.pellatro.goplay");
                        LogUtils.d("App正在运行，重启app");
                        CheckClipBoardManager.Companion.getInstance().check();
                    }else {
                        LogUtils.d("App没在运行，打开app");
                        AppUtils.launchApp("com.pellatro.goplay");
                    }
                    finish();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.d(TAG, "WXEntryActivity --- onResp");
        LogUtils.d("微信回调 WXEntryActivity--- onResp",baseResp.errCode,"baseResp.getType",baseResp.getType());
        // 授权或分享，不管成功没成功，都会回调至此方法
        switch (baseResp.getType()){
            case 1: { // 授权
                switch (baseResp.errCode) {
                    case BaseResp.ErrCode.ERR_OK: { // 授权成功
                        // The login code is posted with what = 908 for EventBus subscribers, and
                        // the activity then finishes through the call at the end of onResp.
                        String code = ((SendAuth.Resp) baseResp).code;
                        LogUtils.d("Code++");
                        Message message = Message.obtain();
                        message.what = 908;
                        message.obj = code;
                        EventBus.getDefault().post(message);
                        break;
                    }
                    case BaseResp.ErrCode.ERR_AUTH_DENIED: { // 授权拒绝
                        Toast.makeText(this, "授权出错", Toast.LENGTH_SHORT).show();
                        finish();
                        break;
                    }
                    case BaseResp.ErrCode.ERR_USER_CANCEL: { // 授权取消
                        Toast.makeText(this, "取消登录", Toast.LENGTH_SHORT).show();
                        finish();
                        break;
                    }
                }
                break;
            }
            case 2 :{ // 分享
                // A share posts what = 607 on success and 608 for any other errCode, including a
                // cancel.
                if(baseResp.errCode == BaseResp.ErrCode.ERR_OK){
                    LogUtils.d("分享成功");
                    Message message = Message.obtain();
                    message.what = 607;
                    EventBus.getDefault().post(message);
                }else {
                    LogUtils.d("分享失败");
                    Message message = Message.obtain();
                    message.what = 608;
                    EventBus.getDefault().post(message);
                }
                break;
            }

        }

        // Runs for every response type, including ones not matched above.
        finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
