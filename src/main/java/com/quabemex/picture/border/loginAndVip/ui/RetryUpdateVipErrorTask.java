/*
 * Delayed task that resends the same order number to the server after the update request fails
 * with an error in UpdateVipErrorCallback.
 */
package com.quabemex.picture.border.loginAndVip.ui;

final class RetryUpdateVipErrorTask implements Runnable {

    final UpdateVipErrorCallback<?> callback;

    RetryUpdateVipErrorTask(UpdateVipErrorCallback<?> callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        VipActivity.retryUpdateVip(callback.activity, callback.orderNo);
    }
}
