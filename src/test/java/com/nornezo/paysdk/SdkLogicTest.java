/*
 * Exercises PaySdk, StringUtil, OrderUtil and RequestUtil as plain JUnit tests, without an Android
 * runner. The signature cases pin exact digests, so any change to the signed text breaks them
 * together with the server's check. The request cases read each FormBody field back in order to
 * show that every order field is posted, whether empty or not.
 */
package com.nornezo.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.nornezo.paysdk.bean.OrderInfoRequestParam;
import com.nornezo.paysdk.constant.Constant;
import com.nornezo.paysdk.utils.OrderUtil;
import com.nornezo.paysdk.utils.RequestUtil;
import com.nornezo.paysdk.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;
import org.junit.Test;

/**
 * The SDK's plain Java rules, outside Android.
 */
public class SdkLogicTest {

    @Test
    public void getSDKFunctionThrowsBeforeInit() {
        // Before any initSDK, getSDKFunction refuses with UnsupportedOperationException rather
        // than returning null.
        assertThrows(UnsupportedOperationException.class, PaySdk::getSDKFunction);
    }

    @Test
    public void amountsConvertBetweenFenAndYuan() {
        // Empty stays empty, and short amounts are padded, e.g. "5" fen becomes "0.05"; yuanToFen
        // goes the other way, "1.15" to "115".
        assertEquals("", StringUtil.fenToYuan(""));
        assertEquals("0.05", StringUtil.fenToYuan("5"));
        assertEquals("0.50", StringUtil.fenToYuan("50"));
        assertEquals("123.45", StringUtil.fenToYuan("12345"));
        assertEquals("115", StringUtil.yuanToFen("1.15"));
    }

    @Test
    public void signSortsKeysSkipsEmptyValuesAndLeavesOutTheSign() {
        // The keys are signed in sorted order and areaCode is skipped because it is empty, so only
        // goodsDesc and tradeMoney enter the digest.
        Map<String, String> params = new HashMap<>();
        params.put("tradeMoney", "100");
        params.put("goodsDesc", "月卡");
        params.put("areaCode", "");
        assertEquals("000b14fa77e2c6a5d4b2a70dc75f4c00", OrderUtil.getWasuSign(params, "K1"));

        // A fresh order with only payChannelCode set and sign "old" must give the same digest that
        // createOrderInfoRequest stores below, which shows that sign's own value is left out.
        OrderInfoRequestParam order = new OrderInfoRequestParam();
        order.setPayChannelCode("APP_PAY_WEIXIN");
        order.setSign("old");
        assertEquals("0c0bf395d469fe783fe3b25d8e84ece0", OrderUtil.getWasuSign(order, "K1"));
    }

    @Test
    public void requestsPostFormsToTheServersUrls() {
        Request payWay = RequestUtil.createPayWayRequest("M1", "B1");
        // The URLs are taken from Constant, so these checks hold in test and release mode alike.
        assertEquals(Constant.getPayWay, payWay.url().toString());
        assertEquals("merchantId=M1&businessCode=B1", formOf(payWay));
        assertEquals(Constant.getSignKey, RequestUtil.createSignKeyRequest("M1", "B1").url().toString());

        OrderInfoRequestParam order = new OrderInfoRequestParam();
        order.setPayChannelCode("APP_PAY_WEIXIN");
        // createOrderInfoRequest signs the order, writes the signature into it, then builds a POST
        // of every field.
        Request create = RequestUtil.createOrderInfoRequest(order, "K1");
        assertEquals(Constant.creatWasuPay, create.url().toString());
        assertEquals("POST", create.method());
        assertEquals("0c0bf395d469fe783fe3b25d8e84ece0", order.getSign());
        // Every field is posted in declaration order, empty ones included, although only the
        // non-empty payChannelCode went into the signature.
        assertEquals("merchantId=&businessCode=&payChannelCode=APP_PAY_WEIXIN&subject=&goodsDesc=&tradeMoney="
                + "&areaCode=&certType=&certValue=&tradeBillNo=&deviceCode=&passbackParams=&extendParams=&charset="
                + "&sign=0c0bf395d469fe783fe3b25d8e84ece0&notifyURL=", formOf(create));
    }

    /**
     * Joins FormBody's decoded names and values as name=value pairs, so the expected strings hold
     * raw, unescaped text; a body that is not a FormBody fails the cast.
     */
    private static String formOf(Request request) {
        FormBody form = (FormBody) request.body();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < form.size(); i++) {
            text.append(i == 0 ? "" : "&").append(form.name(i)).append('=').append(form.value(i));
        }
        return text.toString();
    }
}
