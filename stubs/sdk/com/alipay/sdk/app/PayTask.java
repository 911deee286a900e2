/*
 * Stand-in for Alipay's PayTask, which the host app brings: no payment is made here. payV2 answers
 * unpaid (6001, cancelled by the user) unless a test has set the next answer.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String nextResultStatus;

    /**
     * The activity is ignored here; Alipay's PayTask uses it to open its payment screens.
     */
    public PayTask(Activity activity) {
    }

    /**
     * For tests only: the resultStatus that the next payV2 answers.
     */
    public static void setNextResultStatus(String resultStatus) {
        nextResultStatus = resultStatus;
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        String resultStatus = nextResultStatus == null ? "6001" : nextResultStatus;
        nextResultStatus = null;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("result", "9000".equals(resultStatus) ? orderInfo : "");
        return result;
    }
}
