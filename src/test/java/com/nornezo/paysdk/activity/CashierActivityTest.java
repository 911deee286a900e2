/*
 * Runs the cashier end to end under Robolectric against a local PayServer, started once per class
 * on port 8080, the port Constant's test URLs use. Each test opens the cashier through
 * PaySdk.showCashier as a host app would, then clicks and polls with waitFor. The polling is
 * needed because the presenter's replies come from worker threads and reach the views only when
 * the main looper runs. Merchant ids pick the server's cases: M1001 offers Alipay and WeChat,
 * M1002 only WeChat, M1003 no channel, and M404 is unknown.
 */
package com.nornezo.paysdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.nornezo.paysdk.PaySdk;
import com.nornezo.paysdk.PaySdkTest;
import com.nornezo.paysdk.widget.InfoDialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import payserver.PayServer;

/**
 * The cashier as the SDK opens it, against the payment platform's stand-in in stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class CashierActivityTest {
    private static PayServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The path is relative, so the tests must run from the project root; startup throws if the
        // port is already bound.
        server = PayServer.start(8080, Paths.get("stubs/merchants.txt"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void loadsTheOrderAndBothChannelsWithAlipayChosen() {
        // 1234 fen shows as 12.34; with both channels offered, Alipay is preselected and its code
        // is already in the order.
        CashierActivity cashier = open("M1001", "1234", 0);
        assertEquals("12.34", text(cashier, "tv_price"));
        assertEquals("会员", text(cashier, "tv_subject"));
        assertEquals("一个月", text(cashier, "tv_content"));
        assertTrue(view(cashier, "rl_zhifubao").isShown());
        assertTrue(view(cashier, "rl_weixin").isShown());
        assertTrue(((RadioButton) view(cashier, "rb_zhifubao")).isChecked());
        assertFalse(((RadioButton) view(cashier, "rb_weixin")).isChecked());
        assertEquals("APP_PAY_ALIPAY", cashier.getOrderInfoRequestParam().getPayChannelCode());

        // The back arrow lives in the action bar's custom view, not in the content view, so it is
        // looked up there.
        cashier.getActionBar().getCustomView().findViewById(id("iv_action_back")).performClick();
        assertTrue(cashier.isFinishing());
        // A message arriving after finish must show no dialog; idling the looper lets any queued
        // post run before the check.
        cashier.showMsg("late answer");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void unknownMerchantsMessageClosesTheCashier() {
        CashierActivity cashier = open("M404", "100", 0);
        // The server refuses M404, and confirming the refusal finishes the activity because start
        // shows it with the closing flag.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("商户不存在或业务编码不正确", dialogText());
        ShadowDialog.getLatestDialog().findViewById(id("yes")).performClick();
        assertTrue(cashier.isFinishing());
    }

    @Test
    public void merchantWithoutChannelsIsToldSoAndEachMessageShowsItsOwnText() {
        // M1003's channel list is empty, so this message comes from the cashier itself and not
        // from the server.
        CashierActivity cashier = open("M1003", "100", 0);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("该商户不支持在线付款", dialogText());
        ShadowDialog.getLatestDialog().findViewById(id("yes")).performClick();

        // Paying anyway posts an order whose channel the merchant does not accept, so the server
        // refuses it; the pay button comes back enabled and the cashier stays open.
        view(cashier, "bt_pay").performClick();
        waitFor(() -> "该商户不支持此支付通道".equals(dialogText()));
        assertTrue(view(cashier, "bt_pay").isEnabled());
        assertFalse(cashier.isFinishing());

        // A dialog built directly must show its own text, not the earlier message.
        InfoDialog plain = new InfoDialog(cashier);
        plain.setMessage("plain");
        plain.show();
        assertEquals("plain", dialogText());
    }

    @Test
    public void alipayResultIsShownByTheCashierInMode0() {
        // PayTask answers 9000 only for the next payV2 and then falls back to 6001, so the second
        // payment below fails.
        PayTask.setNextResultStatus("9000");
        CashierActivity paid = payWithAlipay(0);
        waitFor(() -> "支付成功".equals(text(paid, "tv_result")));
        assertTrue(view(paid, "rl_result").isShown());
        // In mode 0 the result is shown inside the cashier, and its action button closes it.
        view(paid, "bt_result_action").performClick();
        assertTrue(paid.isFinishing());

        CashierActivity unpaid = payWithAlipay(0);
        waitFor(() -> "支付失败".equals(text(unpaid, "tv_result")));
    }

    @Test
    public void alipayResultGoesBackToTheCallerInMode1() {
        // Mode 1 sends the result back to the caller: RESULT_OK with the raw resultStatus, here
        // PayTask's default 6001.
        CashierActivity cashier = payWithAlipay(1);
        waitFor(cashier::isFinishing);
        ShadowActivity shadow = shadowOf(cashier);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("6001", shadow.getResultIntent().getStringExtra("resultStatus"));
    }

    @Test
    public void weixinOnlyMerchantPaysThroughWeixin() {
        // Without Alipay, WeChat is preselected; paying hands a PayReq to WXAPIFactory's API,
        // whose Intent for WeChat's package the test then reads.
        CashierActivity cashier = open("M1002", "100", 0);
        assertFalse(view(cashier, "rl_zhifubao").isShown());
        assertTrue(((RadioButton) view(cashier, "rb_weixin")).isChecked());

        view(cashier, "bt_pay").performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent toWeixin = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeixin.getPackage());
        assertEquals("wx0001", toWeixin.getStringExtra("appId"));
        // prepayId is "wx" followed by the server's order number, which itself starts with "W",
        // hence the prefix "wxW".
        assertTrue(toWeixin.getStringExtra("prepayId").startsWith("wxW"));
    }

    /**
     * Always merchant M1001 with 100 fen, so Alipay is offered and preselected before the click.
     */
    private static CashierActivity payWithAlipay(int mode) {
        CashierActivity cashier = open("M1001", "100", mode);
        view(cashier, "bt_pay").performClick();
        return cashier;
    }

    /**
     * Opens the cashier through the SDK, as a host activity does, and waits until its channels are loaded
     * or a message is shown.
     */
    private static CashierActivity open(String merchantId, String tradeMoney, int mode) {
        // Re-initializes before every open so that getSDKFunction works and the weixin appId is
        // set.
        PaySdk.initSDK(RuntimeEnvironment.getApplication(), PaySdkTest.CONFIG);
        Activity host = Robolectric.setupActivity(Activity.class);
        Bundle order = new Bundle();
        order.putString("merchantId", merchantId);
        order.putString("businessCode", "B01");
        order.putString("tradeMoney", tradeMoney);
        order.putString("subject", "会员");
        order.putString("goodsDesc", "一个月");
        Intent intent;
        // Mode 0 goes through plain startActivity; other modes go through startActivityForResult,
        // and the test checks request code 7.
        if (mode == 0) {
            PaySdk.getSDKFunction().showCashier(host, order);
            intent = shadowOf(host).getNextStartedActivity();
        } else {
            PaySdk.getSDKFunction().showCashier(host, order, mode, 7);
            ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
            assertEquals(7, started.requestCode);
            intent = started.intent;
        }
        // Clears dialogs left by earlier tests so the waits below see only this cashier's dialogs.
        ShadowDialog.reset();
        // Robolectric does not launch the Intent, so the activity is built from it, and setup
        // takes it through create, start and resume.
        CashierActivity cashier = Robolectric.buildActivity(CashierActivity.class, intent).setup().get();
        // Done either when the loading layer hides after the channels arrive, or when a dialog
        // appears after a refusal.
        waitFor(() -> !view(cashier, "rl_loading").isShown() || ShadowDialog.getLatestDialog() != null);
        return cashier;
    }

    /**
     * Runs the main looper until done holds, while the presenter's worker threads talk to the server.
     */
    public static void waitFor(BooleanSupplier done) {
        // The 10-second cap turns a reply that never comes into a failed assertion instead of a
        // hung test.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            try {
                // Sleeping gives the worker threads time to run; idle then runs whatever they
                // posted to the main looper before the condition is checked again.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Ids are resolved by name at run time, so the test needs no R class; an unknown name resolves
     * to 0.
     */
    public static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    public static View view(Activity activity, String name) {
        return activity.findViewById(id(name));
    }

    /**
     * Casts to TextView, so the name must point to a text view, e.g. tv_price.
     */
    public static String text(Activity activity, String name) {
        return ((TextView) view(activity, name)).getText().toString();
    }

    /**
     * Reads the message view of the latest dialog; with no dialog shown since reset,
     * getLatestDialog gives null and this throws.
     */
    private static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id("message"))).getText().toString();
    }
}
