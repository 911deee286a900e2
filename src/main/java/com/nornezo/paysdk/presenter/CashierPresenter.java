/*
 * Drives the cashier screen. start copies the order from the activity's intent extras into the
 * activity's own OrderInfoRequestParam and shows its price, subject and description. It then
 * fetches the merchant's channel codes on a new thread and hands them to initPayWay. doPay, also
 * on its own thread, fetches the sign key, posts the signed order, and passes the returned data
 * either to Alipay's PayTask or into a WeChat PayReq. Both methods work on the same param object,
 * so doPay relies on start having filled it. Every reply goes through post, which turns a nonzero
 * code into an IOException whose message the activity shows.
 */
package com.nornezo.paysdk.presenter;

import android.os.Bundle;

import com.alipay.sdk.app.PayTask;
import com.nornezo.paysdk.PaySdk;
import com.nornezo.paysdk.activity.CashierActivity;
import com.nornezo.paysdk.bean.OrderInfoRequestParam;
import com.nornezo.paysdk.bean.PayWay;
import com.nornezo.paysdk.utils.RequestUtil;
import com.nornezo.paysdk.utils.StringUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 收银台逻辑：读取订单、加载支付通道、下单并支付。Server calls run on a worker thread, and their
 * results reach the views through the activity's handler.
 */
public class CashierPresenter {
    /**
     * One client shared by every presenter, so OkHttp's connection pool and threads are reused
     * across calls.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final CashierActivity activity;

    public CashierPresenter(CashierActivity activity) {
        this.activity = activity;
    }

    public void start() {
        final OrderInfoRequestParam param = activity.getOrderInfoRequestParam();
        // Each field takes the extra of its own name, as the host app put the order in the Bundle.
        Bundle extras = activity.getIntent().getExtras();
        try {
            // Every declared field gets a value: "" when there are no extras or the key is absent,
            // so a key the host leaves out never becomes null. This depends on every field being a
            // String.
            for (Field field : OrderInfoRequestParam.class.getDeclaredFields()) {
                // Needed because the fields are private.
                field.setAccessible(true);
                field.set(param, extras == null ? "" : extras.getString(field.getName(), ""));
            }
        } catch (IllegalAccessException e) {
            // Rethrown unchecked so start declares no checked exception.
            throw new IllegalStateException(e);
        }
        // e.g. tradeMoney "1234" is shown as "12.34".
        activity.setPrice(StringUtil.fenToYuan(param.getTradeMoney()));
        activity.setSubject(param.getSubject());
        activity.setContent(param.getGoodsDesc());
        // The network calls run off the calling thread, since Android refuses network I/O on the
        // main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // data must be a JSON array of code strings; a merchant with no channels
                    // yields an empty list that still reaches initPayWay, while a refusal or a bad
                    // reply goes to the catch.
                    JSONArray codes = post(RequestUtil.createPayWayRequest(param.getMerchantId(), param.getBusinessCode()))
                            .getJSONArray("data");
                    List<PayWay> payWays = new ArrayList<>();
                    for (int i = 0; i < codes.length(); i++) {
                        payWays.add(new PayWay(codes.getString(i)));
                    }
                    activity.initPayWay(payWays);
                } catch (Exception e) {
                    // With true, confirming the message closes the cashier, as the
                    // unknown-merchant test shows. doPay's failures use the one-argument form,
                    // which leaves the cashier open.
                    activity.showMsg(e.getMessage(), true);
                }
            }
        }).start();
    }

    public void doPay() {
        final OrderInfoRequestParam param = activity.getOrderInfoRequestParam();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The sign key is fetched anew for every payment and is used only to sign this
                    // order, so the order post must wait for it.
                    String signKey = post(RequestUtil.createSignKeyRequest(param.getMerchantId(), param.getBusinessCode()))
                            .getString("data");
                    // createOrderInfoRequest also stores the signature into param through setSign,
                    // as SdkLogicTest shows, so the shared param keeps the last sign afterwards.
                    JSONObject payData = post(RequestUtil.createOrderInfoRequest(param, signKey)).getJSONObject("data");
                    // Any code other than "APP_PAY_ALIPAY" is treated as WeChat; the server has
                    // already refused any code the merchant does not list.
                    if ("APP_PAY_ALIPAY".equals(param.getPayChannelCode())) {
                        // payV2 blocks until the Alipay flow ends, which is why it runs on this
                        // worker thread; its raw result map goes straight to the activity.
                        activity.doAliPayResult(new PayTask(activity).payV2(payData.getString("orderInfo"), true));
                    } else {
                        // Requires PaySdk.initSDK to have parsed a weixin appId; the same id is
                        // registered and then set on the request.
                        String appId = PaySdk.getmWeiXinConfig().APP_ID;
                        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
                        api.registerApp(appId);
                        PayReq request = new PayReq();
                        request.appId = appId;
                        // These fields, including sign, are copied from the server's data as they
                        // arrive and are never computed here; a missing key throws JSONException
                        // into the catch.
                        request.partnerId = payData.getString("partnerId");
                        request.prepayId = payData.getString("prepayId");
                        request.nonceStr = payData.getString("nonceStr");
                        request.timeStamp = payData.getString("timeStamp");
                        request.packageValue = payData.getString("packageValue");
                        request.sign = payData.getString("sign");
                        // The boolean it returns is not checked, and no payment outcome comes back
                        // to this method.
                        api.sendReq(request);
                    }
                } catch (Exception e) {
                    activity.showMsg(e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Posts the request and answers the server's reply; a refusal throws with the server's message.
     */
    private static JSONObject post(Request request) throws IOException, JSONException {
        // try-with-resources closes the Response and frees its connection, also when the reply is
        // a refusal.
        try (Response response = CLIENT.newCall(request).execute()) {
            // The HTTP status is never looked at, so only the JSON code decides success; a body
            // that is not JSON throws JSONException.
            JSONObject answer = new JSONObject(response.body().string());
            // e.g. {"code":1,"msg":"签名错误"} becomes an IOException whose message is "签名错误", and the
            // callers show that text.
            if (answer.getInt("code") != 0) {
                throw new IOException(answer.getString("msg"));
            }
            return answer;
        }
    }
}
