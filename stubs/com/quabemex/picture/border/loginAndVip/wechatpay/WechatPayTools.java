// Stand-in for WeChat Pay (not served): every order answers unpaid, from a background thread.
package com.quabemex.picture.border.loginAndVip.wechatpay;

import android.content.Context;

public class WechatPayTools {
    public static void wechatPayUnifyOrder(Context context, String appId, String mchId, String apiKey, WechatModel model, OnRequestListener listener) {
        new Thread(() -> listener.onCallback(-1, "微信支付不可用")).start();
    }
}
