/*
 * Handles errors raised by the VIP update request. While retries remain, it lowers the shared
 * count in the activity and reposts the same order after one second. Otherwise it builds a VIP
 * user locally from the selected tier, flags the opening as failed and saves it through
 * notifyVipOpened.
 */
package com.quabemex.picture.border.loginAndVip.ui;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.quabemex.picture.border.ViewIds;
import com.quabemex.picture.border.account.MemberLevels;
import com.quabemex.picture.border.account.UserManager;
import com.quabemex.picture.border.loginAndVip.model.User;

import io.reactivex.rxjava3.functions.Consumer;

final class UpdateVipErrorCallback<T> implements Consumer<Throwable> {

    final VipActivity activity;
    final String orderNo;

    UpdateVipErrorCallback(VipActivity activity, String orderNo) {
        this.activity = activity;
        this.orderNo = orderNo;
    }

    @Override
    public final void accept(Throwable e) {
        VipActivity.hideProgress(activity);
        // Starting from 3, errors schedule retries at counts 2, 1 and 0, and the next error takes
        // the fallback branch.
        if (VipActivity.getRetryCount(activity) > 0) {
            VipActivity.setRetryCount(activity, VipActivity.getRetryCount(activity) - 1);
            ((QMUITopBarLayout) activity.findCachedView(ViewIds.topBar)).postDelayed(new RetryUpdateVipErrorTask(this), 1000L);

        } else {
            VipActivity.hideProgress(activity);

            User user = UserManager.getInstance().getUser();
            user.setIsVip(1);
            user.setVipType(MemberLevels.getLevelCode(VipActivity.getCurVipType(activity)));
            user.setOrderNo(orderNo);
            user.setOpenVipFaild(true);

            VipActivity.notifyVipOpened(activity, user);
        }
    }
}
