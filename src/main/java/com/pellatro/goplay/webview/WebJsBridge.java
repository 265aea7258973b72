/*
 * Receives calls from JavaScript running in a WebView and passes them to native code. It logs each
 * payload, then reports game-init completion through MessageConstants.sendMessage(201). An AI move
 * is parsed into AiNextStepBean and posted on EventBus as a Message with what 202, and a back
 * request is posted with what 1007. Errors are only logged.
 */
package com.pellatro.goplay.webview;

import android.os.Message;
import android.webkit.JavascriptInterface;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.pellatro.goplay.bean.AiNextStepBean;
import com.pellatro.goplay.constant.MessageConstants;

import org.greenrobot.eventbus.EventBus;

/**
 * 与Web端的交互
 */
public class WebJsBridge {
    @JavascriptInterface
    public void ai_game_init(Object msg) {
        LogUtils.d("initGame完毕" + msg);
        MessageConstants.sendMessage(201);
    }

    @JavascriptInterface
    public void ai_game_genmove(Object msg) {
        LogUtils.d("aiPlay" + msg.toString());
        // msg.toString() must be JSON whose fields map onto AiNextStepBean, because Gson fills the
        // bean from it.
        AiNextStepBean stepBean = GsonUtils.fromJson(msg.toString(), AiNextStepBean.class);
        stepBean.setCol(stepBean.getCol());
        stepBean.setRow(stepBean.getRow());
        Message msg1 = Message.obtain();
        msg1.what = 202;
        msg1.obj = stepBean;
        // Subscribers tell the events apart only by the what code (202 here, 1007 in onBack), so
        // these numbers must match on the receiving side.
        EventBus.getDefault().post(msg1);
    }

    @JavascriptInterface
    public void ai_game_error(Object msg) {
        LogUtils.d("error" + msg.toString());
    }


    @JavascriptInterface
    public void onBack(Object msg) {
        LogUtils.d("进入OnBack" + msg);
        Message msgBackGame = Message.obtain();
        msgBackGame.what = 1007;
        EventBus.getDefault().post(msgBackGame);
    }
}
