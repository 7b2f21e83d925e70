/*
 * Handles the server's reply to the VIP update. A 200 code saves the user from the response. Any
 * other code retries one second later while retries remain. Once they run out, it marks the
 * locally stored user as VIP with the tier, the order number and a failure flag, then saves it the
 * same way.
 */
package com.quabemex.picture.border.loginAndVip.ui;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.quabemex.picture.border.ViewIds;
import com.quabemex.picture.border.account.MemberLevels;
import com.quabemex.picture.border.account.UserManager;
import com.quabemex.picture.border.loginAndVip.model.ApiModel;
import com.quabemex.picture.border.loginAndVip.model.User;

import io.reactivex.rxjava3.functions.Consumer;

final class UpdateVipCallback<T> implements Consumer<ApiModel> {

    final VipActivity activity;
    final String orderNo;

    UpdateVipCallback(VipActivity activity, String orderNo) {
        this.activity = activity;
        this.orderNo = orderNo;
    }

    @Override
    public final void accept(ApiModel apiModel) {
        User user;
        // Hidden even when a retry is scheduled, because updateVipOnServer does not show the
        // loading view again.
        VipActivity.hideProgress(activity);

        if (apiModel.getCode() == 200) {
            user = apiModel.getObj();
            // The returned user takes the currently stored password, so the saved user keeps the
            // password that later update calls send.
            user.setPassword(UserManager.getInstance().getUser().getPassword());
        } else {
            // Decrements before posting, and the retry runs on the UI thread a second later. With
            // a count of 3, the fourth failing reply reaches the fallback.
            if (VipActivity.getRetryCount(activity) > 0) {
                VipActivity.setRetryCount(activity, VipActivity.getRetryCount(activity) - 1);
                ((QMUITopBarLayout) activity.findCachedView(ViewIds.topBar)).postDelayed(new RetryUpdateVipTask(this), 1000L);
                return;
            }

            VipActivity.hideProgress(activity);
            user = UserManager.getInstance().getUser();
            user.setIsVip(1);
            user.setVipType(MemberLevels.getLevelCode(VipActivity.getCurVipType(activity)));
            user.setOrderNo(orderNo);
            user.setOpenVipFaild(true);
        }

        VipActivity.notifyVipOpened(activity, user);
    }
}
