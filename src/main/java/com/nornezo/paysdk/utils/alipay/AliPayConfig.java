/*
 * Holds the merchant's Alipay identifiers in final fields set once by the constructor.
 */
package com.nornezo.paysdk.utils.alipay;

public class AliPayConfig {
    //商户PID
    public final String PID;
    //商户收款账号
    public final String TARGET_ID;
    //支付宝分配给开发者的应用ID
    public final String APPID;

    /**
     * Turns true once any instance is built and is never reset here.
     */
    public static boolean hasInstance = false;
    public AliPayConfig(String appId, String pid, String targetId){
        APPID = appId;
        PID = pid;
        TARGET_ID = targetId;
        hasInstance = true;
    }

}
