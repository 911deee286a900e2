/*
 * Builds OkHttp POST requests with form-encoded bodies for three server calls: fetching pay ways,
 * fetching the sign key, and creating an order. Each URL is taken from Constant. The order request
 * has to be signed with the key, so a caller obtains the key from the sign-key call before calling
 * createOrderInfoRequest.
 */
package com.nornezo.paysdk.utils;

import com.nornezo.paysdk.bean.OrderInfoRequestParam;
import com.nornezo.paysdk.constant.Constant;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 提交给服务器请求的构造
 */
public class RequestUtil {


    /**
     * The pay-way and sign-key requests send the same merchantId and businessCode fields and
     * differ only in the target URL.
     */
    public static final Request createPayWayRequest(String merchantId, String businessCode){
        RequestBody requestBody = new FormBody.Builder()
                .add("merchantId", merchantId)
                .add("businessCode", businessCode)
                .build();
        return new Request.Builder()
                .post(requestBody)
                .url(Constant.getPayWay)
                .build();
    }
    public static final Request createSignKeyRequest(String merchantId, String businessCode){
        RequestBody requestBody = new FormBody.Builder()
                .add("merchantId", merchantId)
                .add("businessCode", businessCode)
                .build();
        return new Request.Builder()
                .post(requestBody)
                .url(Constant.getSignKey)
                .build();
    }
    public static final Request createOrderInfoRequest(OrderInfoRequestParam orderParam, String signKey){

        // Signing comes before setSign and before the form is built. The sign is computed from the
        // object's fields without sign and stored back on the caller's object, so getSign below
        // returns the fresh value.
        String sign = OrderUtil.getWasuSign(orderParam, signKey);
        orderParam.setSign(sign);
        // Form field names are fixed here and may differ from the getters: extendParams is filled
        // from getExtend.
        RequestBody requestBody = new FormBody.Builder()
                .add("merchantId", orderParam.getMerchantId())
                .add("businessCode", orderParam.getBusinessCode())
                .add("payChannelCode", orderParam.getPayChannelCode())
                .add("subject", orderParam.getSubject())
                .add("goodsDesc", orderParam.getGoodsDesc())
                .add("tradeMoney", orderParam.getTradeMoney())
                .add("areaCode", orderParam.getAreaCode())
                .add("certType", orderParam.getCertType())
                .add("certValue", orderParam.getCertValue())
                .add("tradeBillNo", orderParam.getTradeBillNo())
                .add("deviceCode", orderParam.getDeviceCode())
                .add("passbackParams", orderParam.getPassbackParams())
                .add("extendParams", orderParam.getExtend())
                .add("charset", orderParam.getCharset())
                .add("sign", orderParam.getSign())
                .add("notifyURL", orderParam.getNotifyURL())
                .build();
        return new Request.Builder()
                .post(requestBody)
                .url(Constant.creatWasuPay)
                .build();
    }

}
