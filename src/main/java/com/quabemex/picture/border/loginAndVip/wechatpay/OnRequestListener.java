/*
 * Callback that reports the outcome of a request as a numeric code and a message.
 */
package com.quabemex.picture.border.loginAndVip.wechatpay;

public interface OnRequestListener {
    void onCallback(int code, String message);
}
