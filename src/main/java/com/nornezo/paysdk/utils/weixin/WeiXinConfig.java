/*
 * Holds the WeChat app id. The static hasInstance flag turns true once any instance is
 * constructed.
 */
package com.nornezo.paysdk.utils.weixin;

public class WeiXinConfig {
    //微信开放平台申请APP_ID
    public String APP_ID = "";
    public static boolean hasInstance = false;

    public WeiXinConfig(String appId){
        APP_ID = appId;
        hasInstance = true;
    }
}
