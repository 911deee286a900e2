/*
 * Builds all three endpoint URLs from one base, so every request the SDK sends goes to the same
 * server.
 */
package com.nornezo.paysdk.constant;

/**
 * 服务器地址。The base is chosen when the class loads, which is after PaySdk.initSDK.
 */
public class Constant {
    /**
     * 测试服务器：本机的支付平台替身（stubs/server）
     */
    public static final String TEST_BASE_URL = "http://localhost:8080";
    /**
     * Placeholder: the production server's address is not known here.
     */
    public static final String RELEASE_BASE_URL = "https://pay-server.invalid";

    /**
     * Read once, when the class initializes; setting DevelopConfig.TEST after any of these URLs is
     * first used no longer moves them.
     */
    private static final String BASE_URL = DevelopConfig.TEST ? TEST_BASE_URL : RELEASE_BASE_URL;

    public static final String getPayWay = BASE_URL + "/getPayWay";
    public static final String getSignKey = BASE_URL + "/getSignKey";
    public static final String creatWasuPay = BASE_URL + "/creatWasuPay";
}
