/*
 * Shows, as a runnable JUnit method, the steps a host app takes. It initializes the SDK with its
 * channel JSON, opens the cashier for a result with request code REQUEST_PAY, and reads the answer
 * in onActivityResult. It also starts its own local server and builds the CashierActivity from the
 * Intent the SDK asked to start. It prints what the cashier shows, pays, and hands the cashier's
 * result back to the host. waitFor, view and text are borrowed from CashierActivityTest.
 */
package com.nornezo.paysdk.example;

import static com.nornezo.paysdk.activity.CashierActivityTest.text;
import static com.nornezo.paysdk.activity.CashierActivityTest.view;
import static com.nornezo.paysdk.activity.CashierActivityTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;

import com.nornezo.paysdk.PaySdk;
import com.nornezo.paysdk.activity.CashierActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.nio.file.Paths;

import payserver.PayServer;

/**
 * Example, not a test: a host app's part, under Robolectric, with the payment platform's stand-in.
 * Run: mvn -B test -Dtest=HostAppExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostAppExample {
    /**
     * This request code ties the cashier's result to the check in the host's onActivityResult.
     */
    private static final int REQUEST_PAY = 1;

    public static class HostActivity extends Activity {
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Only an OK result carrying this request code is read; every other combination is
            // ignored.
            if (requestCode == REQUEST_PAY && resultCode == RESULT_OK) {
                // resultStatus carries Alipay's status code, which is 6001 with PayTask's default
                // answer.
                System.out.println("resultStatus: " + data.getStringExtra("resultStatus"));
                System.out.println("resultInfo: " + data.getStringExtra("resultInfo"));
            }
        }
    }

    @Test
    public void run() throws Exception {
        // Bound before the SDK is used, so the cashier's first request finds the server; it is
        // stopped at the end to free the port.
        PayServer server = PayServer.start(8080, Paths.get("stubs/merchants.txt"));
        PaySdk.initSDK(RuntimeEnvironment.getApplication(),
                "{\"alipay\":{\"appId\":\"2021001\",\"pid\":\"2088001\",\"targetId\":\"shop@example.com\"},\"weixin\":{\"appId\":\"wx0001\"}}");
        HostActivity host = Robolectric.setupActivity(HostActivity.class);
        Bundle order = new Bundle();
        order.putString("merchantId", "M1001");
        order.putString("businessCode", "B01");
        // 990 fen, which the cashier shows as 9.90.
        order.putString("tradeMoney", "990");
        order.putString("subject", "会员");
        order.putString("goodsDesc", "一个月会员");
        // Mode 1 asks for the result to come back to the host, with REQUEST_PAY as the request
        // code.
        PaySdk.getSDKFunction().showCashier(host, order, 1, REQUEST_PAY);

        // Robolectric starts no activity by itself: create the one the SDK asked for.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        CashierActivity cashier = Robolectric.buildActivity(CashierActivity.class, started.intent).setup().get();
        // Waits only for the channel list; unlike CashierActivityTest.open it does not stop on a
        // dialog, so a refusal here ends in the 10-second timeout.
        waitFor(() -> !view(cashier, "rl_loading").isShown());
        System.out.println("price: " + text(cashier, "tv_price") + ", subject: " + text(cashier, "tv_subject")
                + ", content: " + text(cashier, "tv_content"));
        // Only the channels the merchant offers are visible, so hidden buttons are skipped.
        for (String channel : new String[]{"rb_zhifubao", "rb_weixin"}) {
            RadioButton button = (RadioButton) view(cashier, channel);
            if (button.isShown()) {
                System.out.println("channel: " + button.getText() + (button.isChecked() ? " (chosen)" : ""));
            }
        }

        view(cashier, "bt_pay").performClick();
        // In mode 1 the cashier finishes once the Alipay answer arrives.
        waitFor(cashier::isFinishing);
        // Robolectric does not pass results between activities, so the cashier's result code and
        // Intent are delivered by hand, and receiveResult calls the host's onActivityResult.
        shadowOf(host).receiveResult(started.intent, shadowOf(cashier).getResultCode(), shadowOf(cashier).getResultIntent());
        server.stop();
    }
}
