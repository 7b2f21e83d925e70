package com.quabemex.picture.border.loginAndVip.ui;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.quabemex.picture.border.ViewIds;
import com.quabemex.picture.border.account.MemberLevels;
import com.quabemex.picture.border.account.UserManager;
import com.quabemex.picture.border.loginAndVip.model.ApiModel;
import com.quabemex.picture.border.loginAndVip.model.User;

import g.a.a.e.c;

final class UpdateVipCallback<T> implements c<ApiModel> {

    final VipActivity activity;
    final String orderNo;

    UpdateVipCallback(VipActivity activity, String orderNo) {
        this.activity = activity;
        this.orderNo = orderNo;
    }

    @Override
    public final void a(ApiModel apiModel) {
        User user;
        VipActivity.hideProgress(activity);

        if (apiModel.getCode() == 200) {
            user = apiModel.getObj();
            user.setPassword(UserManager.getInstance().getCurUser().getPassword());
        } else {
            if (VipActivity.getRetryCount(activity) > 0) {
                VipActivity.setRetryCount(activity, VipActivity.getRetryCount(activity) - 1);
                ((QMUITopBarLayout) activity.findCachedView(ViewIds.topBar)).postDelayed(new RetryUpdateVipTask(this), 1000L);
                return;
            }

            VipActivity.hideProgress(activity);
            user = UserManager.getInstance().getCurUser();
            user.setIsVip(1);
            user.setVipType(MemberLevels.getLevelCode(VipActivity.getCurVipType(activity)));
            user.setOrderNo(orderNo);
            user.setOpenVipFaild(true);
        }

        VipActivity.notifyVipOpened(activity, user);
    }
}
