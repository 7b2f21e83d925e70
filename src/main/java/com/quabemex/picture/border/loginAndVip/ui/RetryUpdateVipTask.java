/*
 * Delayed task that resends the same order number to the server after UpdateVipCallback gets a
 * reply whose code is not 200.
 */
package com.quabemex.picture.border.loginAndVip.ui;

final class RetryUpdateVipTask implements Runnable {

    final UpdateVipCallback<?> callback;

    RetryUpdateVipTask(UpdateVipCallback<?> callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        VipActivity.retryUpdateVip(callback.activity, callback.orderNo);
    }
}
