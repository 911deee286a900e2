/*
 * Carries one order's fields as Strings that all start empty, so a field never filled reads as ""
 * and not null. CashierPresenter.start fills every declared field by reflection from the cashier
 * intent's extras. After that, only payChannelCode and sign change, through their setters.
 */
package com.nornezo.paysdk.bean;

/**
 * 订单信息。Each field is named as the form key that RequestUtil posts for it, and OrderUtil signs
 * every declared field, so this class holds the order's fields and nothing else.
 */
public class OrderInfoRequestParam {
    /**
     * The empty defaults matter twice: signing skips empty values, and the posted form still sends
     * each key with an empty value, as SdkLogicTest's expected form shows.
     */
    private String merchantId = "";
    private String businessCode = "";
    private String payChannelCode = "";
    private String subject = "";
    private String goodsDesc = "";
    /**
     * Amount in fen as text; the cashier shows it in yuan through StringUtil.fenToYuan, e.g.
     * "1234" displays as "12.34".
     */
    private String tradeMoney = "";
    private String areaCode = "";
    private String certType = "";
    private String certValue = "";
    private String tradeBillNo = "";
    private String deviceCode = "";
    private String passbackParams = "";
    /**
     * Read from the extras and posted under the field's own name, extendParams, not under the
     * getter's name getExtend.
     */
    private String extendParams = "";
    private String charset = "";
    /**
     * Written by setSign after signing; SdkLogicTest gets the same digest whether sign held "old"
     * or nothing, so its own value never enters the signature.
     */
    private String sign = "";
    private String notifyURL = "";

    public String getMerchantId() {
        return merchantId;
    }

    public String getBusinessCode() {
        return businessCode;
    }

    public String getPayChannelCode() {
        return payChannelCode;
    }

    public String getSubject() {
        return subject;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public String getTradeMoney() {
        return tradeMoney;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getCertType() {
        return certType;
    }

    public String getCertValue() {
        return certValue;
    }

    public String getTradeBillNo() {
        return tradeBillNo;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public String getPassbackParams() {
        return passbackParams;
    }

    public String getExtend() {
        return extendParams;
    }

    public String getCharset() {
        return charset;
    }

    public String getSign() {
        return sign;
    }

    public String getNotifyURL() {
        return notifyURL;
    }

    /**
     * Changes the channel after start has read the extras; doPay pays through Alipay only for
     * "APP_PAY_ALIPAY" and through WeChat for any other code.
     */
    public void setPayChannelCode(String payChannelCode) {
        this.payChannelCode = payChannelCode;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
