/*
 * Stand-in for WeChat's open SDK, which the host app brings: the base of its requests.
 */
package com.tencent.mm.opensdk.modelbase;

import android.content.Intent;

public abstract class BaseReq {
    /**
     * Puts the request's fields into the Intent that goes to WeChat.
     */
    public abstract void toIntent(Intent intent);
}
