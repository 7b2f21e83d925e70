/*
 * Immutable set of five strings: order number, amount, body, package name and notify URL. All are
 * fixed in the constructor and exposed through getters only. Amount is a String, so any number
 * formatting is the caller's job.
 */
package com.quabemex.picture.border.loginAndVip.wechatpay;

public class WechatModel {
    private final String orderNo;
    private final String amount;
    private final String body;
    private final String packageName;
    private final String notifyUrl;

    public WechatModel(String orderNo, String amount, String body, String packageName, String notifyUrl) {
        this.orderNo = orderNo;
        this.amount = amount;
        this.body = body;
        this.packageName = packageName;
        this.notifyUrl = notifyUrl;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getAmount() {
        return amount;
    }

    public String getBody() {
        return body;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }
}
