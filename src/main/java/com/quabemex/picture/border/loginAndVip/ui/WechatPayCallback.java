/*
 * Receives the WeChat payment result and passes the code and message to WechatPayResultTask on the
 * activity's UI thread. It keeps the order number for the server report.
 */
package com.quabemex.picture.border.loginAndVip.ui;

import com.quabemex.picture.border.loginAndVip.wechatpay.OnRequestListener;

final class WechatPayCallback implements OnRequestListener {

    final VipActivity activity;
    final String orderNo;

    WechatPayCallback(VipActivity activity, String orderNo) {
        this.activity = activity;
        this.orderNo = orderNo;
    }

    @Override
    public final void onCallback(int code, String message) {
        activity.runOnUiThread(new WechatPayResultTask(this, code, message));
    }
}
