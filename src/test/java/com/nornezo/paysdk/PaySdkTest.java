/*
 * Checks under Robolectric how PaySdk.initSDK reads the channel JSON and the test-mode flag, and
 * how LogUtil's level filters output. The first test makes three initSDK calls in sequence, and
 * each assertion depends on the state the calls before it left.
 */
package com.nornezo.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.nornezo.paysdk.constant.DevelopConfig;
import com.nornezo.paysdk.utils.LogUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PaySdkTest {
    /**
     * Shared with CashierActivityTest, whose WeChat test expects this weixin appId to reach the
     * pay request.
     */
    public static final String CONFIG =
            "{\"alipay\":{\"appId\":\"2021001\",\"pid\":\"2088001\",\"targetId\":\"shop@example.com\"},\"weixin\":{\"appId\":\"wx0001\"}}";

    @Test
    public void initReadsTheChannelSettingsAndCompletesOnBadOnes() {
        Application app = RuntimeEnvironment.getApplication();
        // The third argument false turns test mode off; the lines that follow read back every
        // alipay and weixin key.
        PaySdk.initSDK(app, CONFIG, false);
        assertFalse(DevelopConfig.TEST);
        assertEquals("2021001", PaySdk.getAliPayConfig().APPID);
        assertEquals("2088001", PaySdk.getAliPayConfig().PID);
        assertEquals("shop@example.com", PaySdk.getAliPayConfig().TARGET_ID);
        assertEquals("wx0001", PaySdk.getmWeiXinConfig().APP_ID);

        // Clears earlier toasts so that getTextOfLatestToast sees only the toast from the next
        // call.
        ShadowToast.reset();
        PaySdk.initSDK(app, CONFIG);
        assertTrue(DevelopConfig.TEST);
        assertEquals("初始化支付渠道参数格式不正确", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        PaySdk.initSDK(app, "not json");
        assertEquals("初始化支付渠道参数格式不正确", ShadowToast.getTextOfLatestToast());
        // Even after a malformed config, getSDKFunction gives a WasuPay, and the same instance
        // every time.
        assertTrue(PaySdk.getSDKFunction() instanceof WasuPay);
        assertSame(PaySdk.getSDKFunction(), PaySdk.getSDKFunction());
    }

    @Test
    public void logLevelChoosesWhichLogsAreWritten() {
        // With LEVEL_2, info and debug are written and error is not; ShadowLog collects the lines
        // under their tag.
        LogUtil.setLogLevel(LogUtil.LEVEL_2);
        LogUtil.i("pay", "info");
        LogUtil.d("pay", "debug");
        LogUtil.e("pay", "error");
        List<String> written = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("pay")) {
            written.add(item.msg);
        }
        assertEquals(List.of("info", "debug"), written);
    }
}
