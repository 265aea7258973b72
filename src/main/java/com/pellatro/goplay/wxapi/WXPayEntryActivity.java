/*
 * Receives WeChat pay results. handleIntent, called in onCreate and onNewIntent, passes results to
 * onResp. For response type 5, onResp logs the result, posts an android.os.Message on the default
 * EventBus with what = 60002 when errCode is 0 and 60001 otherwise, and then finishes. Requests
 * and other response types are ignored, and the activity stays open for them.
 */
package com.pellatro.goplay.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.pellatro.goplay.R;
import com.pellatro.goplay.base.BaseActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");

        api.handleIntent(getIntent(), this);
    }

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// 支付结果
		if (resp.getType() == 5) {
            Log.i("WXPayEntryActivity", "onPayFinish, errCode = " + resp.errCode +
																	", errStr: " + resp.errStr +
																	", openId: " + resp.openId +
																	", transaction: " + resp.transaction);
			int errCode = resp.errCode;
			Message message = Message.obtain();
			message.what = 60001;
			if (errCode == 0) {
				message.what = 60002;
			}
			EventBus.getDefault().post(message);
			finish();
        }
	}

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the intent being handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }
}
