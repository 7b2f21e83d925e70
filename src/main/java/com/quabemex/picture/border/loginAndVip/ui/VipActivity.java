package com.quabemex.picture.border.loginAndVip.ui;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.b;
import com.rxjava.rxlife.f_2;
import com.rxjava.rxlife.h_2;
import com.quabemex.picture.border.App;
import com.quabemex.picture.border.R;
import com.quabemex.picture.border.ViewIds;
import com.quabemex.picture.border.account.MemberLevels;
import com.quabemex.picture.border.account.UserManager;
import com.quabemex.picture.border.activity.PrivacyActivity;
import com.quabemex.picture.border.ads.AdConfig;
import com.quabemex.picture.border.base.BaseActivity;
import com.quabemex.picture.border.loginAndVip.model.ApiModel;
import com.quabemex.picture.border.loginAndVip.model.User;
import com.quabemex.picture.border.loginAndVip.model.VipConfigModel;
import com.quabemex.picture.border.loginAndVip.model.VipGoodsModel;
import com.quabemex.picture.border.loginAndVip.wechatpay.WechatModel;
import com.quabemex.picture.border.loginAndVip.wechatpay.WechatPayTools;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import g.a.a.e.c;
import k.f.i.r;
import k.f.i.t;

public final class VipActivity extends BaseActivity {

    private String curVipType;
    private final ArrayList<VipGoodsModel> vipList = new ArrayList<>();
    // Number of remaining attempts to report a paid order to the server
    private int retryCount = 3;

    // Accessors used by the callback classes of this package
    public static final String getCurVipType(VipActivity activity) {
        return activity.curVipType;
    }

    public static final int getRetryCount(VipActivity activity) {
        return activity.retryCount;
    }

    public static final void hideProgress(VipActivity activity) {
        activity.hideLoading();
    }

    public static final void retryUpdateVip(VipActivity activity, String orderNo) {
        activity.updateVipOnServer(orderNo);
    }

    public static final void setRetryCount(VipActivity activity, int count) {
        activity.retryCount = count;
    }

    public static final void showTipOnView(VipActivity activity, View view, String message) {
        activity.showErrorTip(view, message);
    }

    public static final void notifyVipOpened(VipActivity activity, User user) {
        activity.handleVipOpenSuccess(user);
    }

    private String generateOrderNo() {
        int rand = (int) ((Math.random() * 9 + 1) * 1000);
        String tmp = System.currentTimeMillis() + "_" + rand + "_" + getString(R.string.channel);
        return tmp;
    }

    private String getAppPackageName() {
        try {
            return App.getContext().getPackageManager().getPackageInfo(App.getContext().getPackageName(), 0).packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private String getSelectedVipPrice() {
        for (int i = 0, size = vipList.size(); i < size; ++ i) {
            VipGoodsModel p = vipList.get(i);
            if (curVipType.equals(p.getProductName())) {
                return p.getProductPrice();
            }
        }

        return null;
    }

    private void loadVipPrices() {
        showLoading("请稍后...");

        t http = r.o("api/queryVipPriceByKey");
        http.r("key", "YOUR_WECHAT_APP_ID");

        ((f_2) http.b(VipConfigModel.class)
                .g(h_2.c(this)))
                .a(new c<VipConfigModel>() {

                    @Override
                    public final void a(VipConfigModel apiModel) {
                        if (apiModel.getCode() == 200) {
                            Collection<VipGoodsModel> tmpList = apiModel.getObj();
                            if (!tmpList.isEmpty()) {
                                vipList.addAll(tmpList);
                                if (vipList.size() == 3) {
                                    bindVipPriceViews();
                                } else {
                                    showLoadFailedDialog();
                                }
                            } else {
                                showLoadFailedDialog();
                            }

                            hideLoading();
                        }
                    }
                }, new c<Throwable>() {
                    @Override
                    public final void a(Throwable e) {
                        hideLoading();
                        showLoadFailedDialog();
                    }
                });
    }

    private void updateVipOnServer(final String orderNo) {
        t http = r.o("api/updateVip");
        http.r("appid", "YOUR_APP_ID");
        http.r("username", UserManager.getInstance().getCurUser().getUsername());
        http.r("psw", UserManager.getInstance().getCurUser().getPassword());
        http.r("vipType", MemberLevels.getLevelCode(curVipType));
        http.r("orderNo", orderNo);
        ((f_2) http.b(ApiModel.class)
                .g(h_2.c(this)))
                .a(new UpdateVipCallback<>(this, orderNo),
                        new UpdateVipErrorCallback<>(this, orderNo));
    }

    private void showLoadFailedDialog() {
        final b.a dialogBuilder = new b.a(this);
        dialogBuilder.u("提示");
        dialogBuilder.B("会员数据加载失败");
        dialogBuilder.t(false);

        dialogBuilder.c(
                "退出",
                new com.qmuiteam.qmui.widget.dialog.c.b() {
                    @Override
                    public final void a(b dialog, int index) {
                        dialog.dismiss();
                        finish();
                    }
                });

        dialogBuilder.b(
                0,
                "重试",
                0,
                new com.qmuiteam.qmui.widget.dialog.c.b() {
                    @Override
                    public final void a(b dialog, int index) {
                        dialog.dismiss();
                        loadVipPrices();
                    }
                });
        dialogBuilder.g(R.style.QMUI_Dialog).show();
    }

    private void startWechatPay(int amount) {
        String orderNo = generateOrderNo();
        if (TextUtils.isEmpty(orderNo)) {
            finish();
            Toast.makeText(this, "请重新登录", Toast.LENGTH_SHORT).show();
            return;
        }

        WechatModel model;
        switch (curVipType) {
            case "永久会员":
                model = new WechatModel(orderNo,
                        String.valueOf(amount),
                        ((TextView) findCachedView(ViewIds.name1)).getText() + "-" + getString(R.string.app_name),
                        getAppPackageName(),
                        "https://www.baidu.com/");
                break;
            case "月度会员":
                model = new WechatModel(orderNo,
                        String.valueOf(amount),
                        ((TextView) findCachedView(ViewIds.name3)).getText() + "-" + getString(R.string.app_name),
                        getAppPackageName(),
                        "https://www.baidu.com/");
                break;
            case "年度会员":
                model = new WechatModel(orderNo,
                        String.valueOf(amount),
                        ((TextView) findCachedView(ViewIds.name2)).getText() + "-" + getString(R.string.app_name),
                        getAppPackageName(),
                        "https://www.baidu.com/");
                break;
            default:
                model = null;
                break;
        }

        if (model == null) {
            finish();
            Toast.makeText(this, "会员信息获取失败", Toast.LENGTH_SHORT).show();
            return;
        }

        showLoading("正在支付，请稍后...");
        retryCount = 3;
        // 启动wx支付
        WechatPayTools.wechatPayUnifyOrder(VipActivity.this,
                "YOUR_WECHAT_APP_ID",
                "YOUR_WECHAT_MCH_ID",
                "YOUR_WECHAT_API_KEY",
                model,
                new WechatPayCallback(this, orderNo));
    }

    private void handleVipOpenSuccess(User user) {
        Toast.makeText(this, "会员开通成功", Toast.LENGTH_SHORT).show();
        // 保持用户登录信息
        UserManager.getInstance().saveUser(user);
        AdConfig.adsEnabled = false;
        setResult(RESULT_OK);
        finish();
    }

    @SuppressLint("SetTextI18n")
    private void bindVipPriceViews() {
        for (int i = 0, size = vipList.size(); i < size; ++ i) {
            final VipGoodsModel product = vipList.get(i);
            String vipName = product.getProductName();
            if (vipName == null) {
                continue;
            }
            switch (vipName) {
                case "永久会员":
                    ((TextView) findCachedView(ViewIds.name1)).setText(product.getProductName());
                    ((TextView) findCachedView(ViewIds.price1)).setText("¥" + product.getProductPrice());
                    ((TextView) findCachedView(ViewIds.originalPrice1)).setText("¥" + product.getProductOriginalPrice());
                    break;
                case "年度会员":
                    ((TextView) findCachedView(ViewIds.name2)).setText(product.getProductName());
                    ((TextView) findCachedView(ViewIds.price2)).setText("¥" + product.getProductPrice());
                    ((TextView) findCachedView(ViewIds.originalPrice2)).setText("¥" + product.getProductOriginalPrice());
                    break;
                case "月度会员":
                    ((TextView) findCachedView(ViewIds.name3)).setText(product.getProductName());
                    ((TextView) findCachedView(ViewIds.price3)).setText("¥" + product.getProductPrice());
                    ((TextView) findCachedView(ViewIds.originalPrice3)).setText("¥" + product.getProductOriginalPrice());
                    break;
                default:
                    break;
            }
        }

        TextView openVip = (TextView) findCachedView(ViewIds.openVip);
        switch (curVipType) {
            case "永久会员":
                openVip.setText(((TextView) findCachedView(ViewIds.price1)).getText() + "  开通VIP");
                break;
            case "年度会员":
                openVip.setText(((TextView) findCachedView(ViewIds.price2)).getText() + "  开通VIP");
                break;
            case "月度会员":
                openVip.setText(((TextView) findCachedView(ViewIds.price3)).getText() + "  开通VIP");
                break;
            default:

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_vip;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initViews() {
        QMUITopBarLayout topBar = (QMUITopBarLayout) findCachedView(ViewIds.topBar);
        topBar.g(0);
        topBar.q(R.mipmap.login_back, R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                finish();
            }
        });

        curVipType = "永久会员";
        findCachedView(ViewIds.vipLayout1).setSelected(true);
        TextView originalPrice1 = (TextView) findCachedView(ViewIds.originalPrice1);
        TextView originalPrice2 = (TextView) findCachedView(ViewIds.originalPrice2);
        TextView originalPrice3 = (TextView) findCachedView(ViewIds.originalPrice3);
        originalPrice1.setPaintFlags(originalPrice1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        originalPrice2.setPaintFlags(originalPrice2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        originalPrice3.setPaintFlags(originalPrice3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        loadVipPrices();
    }

    @SuppressLint("SetTextI18n")
    public final void viewClick(View view) {
        View vipLayout1 = findCachedView(ViewIds.vipLayout1);
        if (view == vipLayout1) {
            curVipType = "永久会员";
            ((TextView) findCachedView(ViewIds.openVip)).setText(((TextView) findCachedView(ViewIds.price1)).getText() + "  开通VIP");
            View vipLayout2 = findCachedView(ViewIds.vipLayout2);
            View vipLayout3 = findCachedView(ViewIds.vipLayout3);
            vipLayout1.setSelected(true);
            vipLayout2.setSelected(false);
            vipLayout3.setSelected(false);

            vipLayout1.setBackgroundResource(R.mipmap.login_vip_price_check1);
            vipLayout2.setBackgroundResource(R.mipmap.login_vip_price_normal);
            vipLayout3.setBackgroundResource(R.mipmap.login_vip_price_normal);

        } else if (view == findCachedView(ViewIds.vipLayout2)) {
            curVipType = "年度会员";
            ((TextView) findCachedView(ViewIds.openVip)).setText(((TextView) findCachedView(ViewIds.price2)).getText() + "  开通VIP");
            View vipLayout2 = findCachedView(ViewIds.vipLayout2);
            View vipLayout3 = findCachedView(ViewIds.vipLayout3);
            vipLayout1.setSelected(false);
            vipLayout2.setSelected(true);
            vipLayout3.setSelected(false);

            vipLayout1.setBackgroundResource(R.mipmap.login_vip_price_normal1);
            vipLayout2.setBackgroundResource(R.mipmap.login_vip_price_check);
            vipLayout3.setBackgroundResource(R.mipmap.login_vip_price_normal);

        } else if (view == findCachedView(ViewIds.vipLayout3)) {
            curVipType = "月度会员";
            ((TextView) findCachedView(ViewIds.openVip)).setText(((TextView) findCachedView(ViewIds.price3)).getText() + "  开通VIP");
            View vipLayout2 = findCachedView(ViewIds.vipLayout2);
            View vipLayout3 = findCachedView(ViewIds.vipLayout3);
            vipLayout1.setSelected(false);
            vipLayout2.setSelected(false);
            vipLayout3.setSelected(true);

            vipLayout1.setBackgroundResource(R.mipmap.login_vip_price_normal1);
            vipLayout2.setBackgroundResource(R.mipmap.login_vip_price_normal);
            vipLayout3.setBackgroundResource(R.mipmap.login_vip_price_check);

        } else if (view == findCachedView(ViewIds.openVip)) {
            if (UserManager.getInstance().isVip()) {
                showNormalTip((QMUITopBarLayout) findCachedView(ViewIds.topBar), "您已经是会员了");
                return;
            }

            String price = getSelectedVipPrice();
            if (TextUtils.isEmpty(price)) {
                showErrorTip((QMUITopBarLayout) findCachedView(ViewIds.topBar), "会员数据加载失败");
                return;
            }

            startWechatPay(Integer.parseInt(price) * 100);

        } else if (view == findCachedView(ViewIds.privacyPolicyLink)) {
            PrivacyActivity.Companion.launch(this, 2);
        }
    }

    private HashMap viewCache;
    public View findCachedView(int resourceId) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        View view = (View) viewCache.get(resourceId);
        if (view == null) {
            view = findViewById(resourceId);
            viewCache.put(resourceId, view);
        }

        return view;
    }
}
