/*
 * Acts on a payment result on the UI thread. Code 0 starts reporting the order to the server while
 * the loading view stays up. Any other code hides the loading view and shows the returned message
 * as an error tip on the top bar.
 */
package com.quabemex.picture.border.loginAndVip.ui;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.quabemex.picture.border.ViewIds;

final class WechatPayResultTask implements Runnable {

    final WechatPayCallback callback;
    final int code;
    final String message;

    WechatPayResultTask(WechatPayCallback callback, int code, String message) {
        this.callback = callback;
        this.code = code;
        this.message = message;
    }

    @Override
    public final void run() {
        if (code == 0) {
            VipActivity.retryUpdateVip(callback.activity, callback.orderNo);

        } else {
            VipActivity.hideProgress(callback.activity);
            VipActivity activity = callback.activity;
            VipActivity.showTipOnView(activity, (QMUITopBarLayout) activity.findCachedView(ViewIds.topBar), message);
        }
    }
}
