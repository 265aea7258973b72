// Stand-in for the WeChat OpenSDK's BaseResp: WeChat's answer to a request (see openapi.WXAPIFactory). The error
// codes are WeChat's.
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;
    public String errStr;
    public String transaction;
    public String openId;

    public abstract int getType();

    /** Writes the response into the extras of the Intent that delivers it. */
    public void toBundle(Bundle bundle) {
        bundle.putInt("wxapi_err_code", errCode);
        bundle.putString("wxapi_err_str", errStr);
        bundle.putString("wxapi_transaction", transaction);
        bundle.putString("wxapi_open_id", openId);
    }

    /** Reads the response from the extras of the Intent that delivers it. */
    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt("wxapi_err_code");
        errStr = bundle.getString("wxapi_err_str");
        transaction = bundle.getString("wxapi_transaction");
        openId = bundle.getString("wxapi_open_id");
    }
}
