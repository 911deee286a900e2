/*
 * Holds the two entries of an Alipay payV2 result map, resultStatus and result, read once in the
 * constructor; a key the map lacks leaves its field null.
 */
package com.nornezo.paysdk.bean;

import java.util.Map;

/**
 * 支付宝PayTask.payV2返回的结果
 */
public class AliPayResult {
    private final String resultStatus;
    private final String result;

    public AliPayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
