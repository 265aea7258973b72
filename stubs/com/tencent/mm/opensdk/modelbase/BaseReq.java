// Stand-in for the WeChat OpenSDK's BaseReq: a request to or from WeChat (see openapi.WXAPIFactory).
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();

    /** Reads what a request carries from the extras of the Intent that delivers it. */
    public void fromBundle(Bundle bundle) {
        transaction = bundle.getString("wxapi_transaction");
    }
}
