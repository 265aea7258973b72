package com.pellatro.goplay.pay;

import com.blankj.utilcode.util.Utils;
import com.pellatro.goplay.bean.PayBean;
import com.pellatro.goplay.constant.AppConstants;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Starts WeChat pay for an order the server has signed. The result comes back through
 * wxapi/WXPayEntryActivity, which posts 60002 (paid) or 60001 (not paid).
 */
public class PayManager {

    public static void payWX(PayBean payBean) {
        IWXAPI api = WXAPIFactory.createWXAPI(Utils.getApp(), AppConstants.WX_APPID);
        PayReq req = new PayReq();
        req.appId = payBean.getAppId();
        req.partnerId = payBean.getPartnerId();
        req.prepayId = payBean.getPrepayId();
        req.packageValue = payBean.getPackageValue();
        req.nonceStr = payBean.getNonceStr();
        req.timeStamp = payBean.getTimeStamp();
        req.sign = payBean.getSign();
        api.sendReq(req);
    }
}
