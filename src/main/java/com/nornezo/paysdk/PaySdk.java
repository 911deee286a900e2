/*
 * Holds process-wide payment setup in static fields. initSDK stores the application context,
 * parses a JSON string of channel parameters into Alipay and Weixin config objects, records the
 * test flag and marks the SDK initialized. getSDKFunction works only after initSDK and lazily
 * creates one shared WasuPay for opening the cashier. The parsed configs are read back through the
 * two static getters.
 */
package com.nornezo.paysdk;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.nornezo.paysdk.constant.DevelopConfig;
import com.nornezo.paysdk.utils.alipay.AliPayConfig;
import com.nornezo.paysdk.utils.weixin.WeiXinConfig;

import org.json.JSONObject;

public class PaySdk {
    /**
     * Set by initSDK after initPayWay returns, whether or not parsing succeeded; getSDKFunction
     * throws while it is false.
     */
    private static boolean isInit = false;

    private static Context mContext;

    /**
     * 支付宝配置文件
     */
    private static AliPayConfig mAliPayConfig;

    /**
     * 微信配置文件
     */
    private static WeiXinConfig mWeiXinConfig;

    private static IWasuPay sdkFunction = null;

    private PaySdk() {
    }

    /**
     * sdk初始化
     *
     * @param context 应用上下文
     * @param paywayParam 平台支持通道参数
     */
    public static void initSDK(@NonNull Application context,@NonNull String paywayParam) {
        // Defaults to test mode, passing isTest as true.
        initSDK(context,paywayParam,true);
    }

    /**
     * sdk初始化
     *
     * @param context 应用上下文
     * @param paywayParam    平台支持通道参数
     * @param isTest         是否测试模式
     */
    public static void initSDK(@NonNull Application context,@NonNull String paywayParam, boolean isTest) {
        // The context is stored first so that initPayWay can show its error toast.
        mContext = context;
        initPayWay(paywayParam);
        isInit = true;
        DevelopConfig.TEST = isTest;
    }

    public static IWasuPay getSDKFunction() {
        if (!isInit) {
            throw new UnsupportedOperationException("sdk should init first!!!");
        }
        if (sdkFunction == null) {
            sdkFunction = new WasuPay();
        }
        return sdkFunction;
    }

    /**
     * 初始化支付通道
     *
     * @param paramJson json相关参数
     */
    private static void initPayWay(@NonNull String paramJson) {
        // Every exception here is caught below and turned into a toast, including the ones
        // initAlipay and initWeiXin throw on purpose, so a failure never leaves initSDK. Because
        // both channels share one try, an Alipay failure skips the Weixin setup.
        try {
            JSONObject param = new JSONObject(paramJson);
            // A missing channel key yields null and that channel is not configured; optString
            // gives an empty string for an absent field, which the init methods reject.
            JSONObject aliPay = param.optJSONObject("alipay");
            if (aliPay != null) {
                String appId = aliPay.optString("appId");
                String pid = aliPay.optString("pid");
                String targetId = aliPay.optString("targetId");
                initAlipay(appId, pid, targetId);
            }
            JSONObject weixin = param.optJSONObject("weixin");
            if (weixin != null) {
                String appId = weixin.optString("appId");
                initWeiXin(appId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mContext != null) {
                Toast.makeText(mContext, "初始化支付渠道参数格式不正确", Toast.LENGTH_LONG).show();
            }
        }
    }

    private static void initAlipay(String appId, String pid, String targetId) {
        // Refuses a second setup once AliPayConfig reports that an instance already exists.
        if (AliPayConfig.hasInstance) {
            throw new UnsupportedOperationException("init only once");
        }
        if (TextUtils.isEmpty(appId)) {
            throw new NullPointerException("Alipay appId should not empty");
        }
        if (TextUtils.isEmpty(pid)) {
            throw new NullPointerException("Alipay pid should not empty");
        }
        if (TextUtils.isEmpty(targetId)) {
            throw new NullPointerException("Alipay targetId should not empty");
        }
        mAliPayConfig = new AliPayConfig(appId, pid, targetId);
    }

    public static AliPayConfig getAliPayConfig() {
        return mAliPayConfig;
    }

    private static void initWeiXin(String appId) {
        if (WeiXinConfig.hasInstance) {
            throw new UnsupportedOperationException("init only once");
        }
        if (TextUtils.isEmpty(appId)) {
            throw new NullPointerException("Weixin appId should not empty");
        }
        mWeiXinConfig = new WeiXinConfig(appId);
    }

    public static WeiXinConfig getmWeiXinConfig() {
        return mWeiXinConfig;
    }
}
