/*
 * Stand-in for WeChat's open SDK, which the host app brings: a pay request.
 */
package com.tencent.mm.opensdk.modelpay;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * Sets the seven fields as Intent extras unchecked; the SDK's PayReq has checkArgs, which rejects
 * empty fields.
 */
public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;

    @Override
    public void toIntent(Intent intent) {
        intent.putExtra("appId", appId).putExtra("partnerId", partnerId).putExtra("prepayId", prepayId)
                .putExtra("nonceStr", nonceStr).putExtra("timeStamp", timeStamp)
                .putExtra("packageValue", packageValue).putExtra("sign", sign);
    }
}
