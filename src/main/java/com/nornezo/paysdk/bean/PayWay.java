/*
 * Wraps one channel code taken from the getPayWay reply's data array, e.g. "APP_PAY_ALIPAY".
 */
package com.nornezo.paysdk.bean;

/**
 * 商户支持的支付通道
 */
public class PayWay {
    private final String code;

    public PayWay(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
