/*
 * Stand-in for WeChat's open SDK, which the host app brings. sendReq hands the request on as an
 * Intent to WeChat's package; no payment completes here.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return appId != null && appId.length() > 0;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Intent intent = new Intent().setPackage("com.tencent.mm").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                req.toIntent(intent);
                context.startActivity(intent);
                // Always true here; WeChat's sendReq gives false when the request fails its
                // checkArgs.
                return true;
            }
        };
    }
}
