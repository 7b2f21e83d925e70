/*
 * Shows the membership purchase screen: it loads three priced tiers from the server, lets the user
 * pick one, pays for it through WeChat, then reports the paid order to the server and saves the
 * resulting VIP user. Prices flow from loadVipPrices into vipList and then into bindVipPriceViews.
 * The chosen tier is kept in curVipType, which viewClick writes and both startWechatPay and
 * updateVipOnServer read. Payment results arrive through WechatPayCallback and
 * WechatPayResultTask, which call updateVipOnServer. Its reply and error callbacks share
 * retryCount through the static accessors and either retry or fall back before
 * handleVipOpenSuccess closes the screen.
 */
package com.quabemex.picture.border.loginAndVip.ui;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.rxjava.rxlife.ObservableLife;
import com.rxjava.rxlife.RxLife;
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

import io.reactivex.rxjava3.functions.Consumer;
import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

public final class VipActivity extends BaseActivity {

    /**
     * Compared with VipGoodsModel product names. initViews sets it to the first slot's tier and
     * viewClick rewrites it.
     */
    private String curVipType;
    /**
     * Holds the tiers from the last price load. It is only bound to the views when it holds
     * exactly three entries.
     */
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

    /**
     * Also serves as the first report call: WechatPayResultTask uses it once payment succeeds, and
     * the retry tasks use it after each failure.
     */
    public static final void retryUpdateVip(VipActivity activity, String orderNo) {
        activity.updateVipOnServer(orderNo);
    }

    public static final void setRetryCount(VipActivity activity, int count) {
        activity.retryCount = count;
    }

    public static final void showTipOnView(VipActivity activity, View view, String message) {
        activity.showErrorTip(view, message);
    }

    /**
     * Runs both for a user confirmed by the server and for the locally built fallback user.
     */
    public static final void notifyVipOpened(VipActivity activity, User user) {
        activity.handleVipOpenSuccess(user);
    }

    /**
     * Builds "<millis>_<rand>_<channel string>". rand is (r*9+1)*1000 truncated, so r=0.5 gives
     * 5500, and the range is 1000 to 9999.
     */
    private String generateOrderNo() {
        int rand = (int) ((Math.random() * 9 + 1) * 1000);
        String tmp = System.currentTimeMillis() + "_" + rand + "_" + getString(R.string.channel);
        return tmp;
    }

    /**
     * Looks up this app's own package info. On any exception it prints the trace and returns null,
     * and that value goes into the payment model.
     */
    private String getAppPackageName() {
        try {
            return App.getInstance().getPackageManager().getPackageInfo(App.getInstance().getPackageName(), 0).packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Linear search for the product whose name equals curVipType. It returns null when prices
     * never loaded or nothing matches, and viewClick reports that as a load failure.
     */
    private String getSelectedVipPrice() {
        for (int i = 0, size = vipList.size(); i < size; ++ i) {
            VipGoodsModel p = vipList.get(i);
            if (curVipType.equals(p.getProductName())) {
                return p.getProductPrice();
            }
        }

        return null;
    }

    /**
     * Posts the key to the price endpoint. RxLife delivers the result bound to this activity.
     */
    private void loadVipPrices() {
        showLoading("请稍后...");

        RxHttpFormParam http = RxHttp.postForm("api/queryVipPriceByKey");
        http.add("key", "YOUR_WECHAT_APP_ID");

        ((ObservableLife) http.asClass(VipConfigModel.class)
                .to(RxLife.toMain(this)))
                .subscribe(new Consumer<VipConfigModel>() {

                    @Override
                    public final void accept(VipConfigModel apiModel) {
                        // The layout has three fixed slots, so any count other than three,
                        // including an empty list, offers the retry dialog instead of binding.
                        if (apiModel.getCode() == 200) {
                            Collection<VipGoodsModel> tmpList = apiModel.getObj();
                            // Cleared before the checks, so a reload never appends to a previous
                            // list.
                            vipList.clear();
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
                }, new Consumer<Throwable>() {
                    @Override
                    public final void accept(Throwable e) {
                        // A request or parse failure hides the loading view before offering retry
                        // or exit.
                        hideLoading();
                        showLoadFailedDialog();
                    }
                });
    }

    /**
     * Sends the stored username and password, the tier code of curVipType read at send time, and
     * the order number. Replies go to UpdateVipCallback and errors to UpdateVipErrorCallback, and
     * both carry orderNo so every retry resends the same order.
     */
    private void updateVipOnServer(final String orderNo) {
        RxHttpFormParam http = RxHttp.postForm("api/updateVip");
        http.add("appid", "YOUR_APP_ID");
        http.add("username", UserManager.getInstance().getUser().getUsername());
        http.add("psw", UserManager.getInstance().getUser().getPassword());
        http.add("vipType", MemberLevels.getLevelCode(curVipType));
        http.add("orderNo", orderNo);
        ((ObservableLife) http.asClass(ApiModel.class)
                .to(RxLife.toMain(this)))
                .subscribe(new UpdateVipCallback<>(this, orderNo),
                        new UpdateVipErrorCallback<>(this, orderNo));
    }

    /**
     * The dialog cannot be cancelled, so the user must either leave the screen or reload. Retry
     * calls loadVipPrices again, which shows its own loading view.
     */
    private void showLoadFailedDialog() {
        final QMUIDialog.MessageDialogBuilder dialogBuilder = new QMUIDialog.MessageDialogBuilder(this);
        dialogBuilder.setTitle("提示");
        dialogBuilder.setMessage("会员数据加载失败");
        dialogBuilder.setCancelable(false);

        dialogBuilder.addAction(
                "退出",
                new QMUIDialogAction.ActionListener() {
                    @Override
                    public final void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        finish();
                    }
                });

        dialogBuilder.addAction(
                0,
                "重试",
                0,
                new QMUIDialogAction.ActionListener() {
                    @Override
                    public final void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        loadVipPrices();
                    }
                });
        dialogBuilder.create(R.style.QMUI_Dialog).show();
    }

    /**
     * amount arrives from viewClick already multiplied by 100. The order description is the
     * selected slot's name label, a hyphen and the app name.
     */
    private void startWechatPay(int amount) {
        String orderNo = generateOrderNo();
        if (TextUtils.isEmpty(orderNo)) {
            finish();
            Toast.makeText(this, "请重新登录", Toast.LENGTH_SHORT).show();
            return;
        }

        WechatModel model;
        // The tier picks the slot whose name label describes the order: 永久会员 slot 1, 月度会员 slot 3,
        // 年度会员 slot 2, the same slots bindVipPriceViews fills. An unmatched tier leaves model
        // null, which closes the screen below.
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
        // Reset for each new payment, so one order is reported once and retried up to three times,
        // four calls in all. The loading view stays up until a callback hides it.
        retryCount = 3;
        // 启动wx支付
        WechatPayTools.wechatPayUnifyOrder(VipActivity.this,
                "YOUR_WECHAT_APP_ID",
                "YOUR_WECHAT_MCH_ID",
                "YOUR_WECHAT_API_KEY",
                model,
                new WechatPayCallback(this, orderNo));
    }

    /**
     * Saves the user as the logged-in user, turns ads off, and returns RESULT_OK before closing.
     * The saved user is either the server's copy or the local fallback with the failure flag set.
     */
    private void handleVipOpenSuccess(User user) {
        Toast.makeText(this, "会员开通成功", Toast.LENGTH_SHORT).show();
        // 保持用户登录信息
        UserManager.getInstance().saveUser(user);
        AdConfig.adsEnabled = false;
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Fills each slot by matching product names, so list order does not matter. Products with a
     * null or unknown name are skipped, and their slot keeps its layout text.
     */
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

        // Copies the current tier's price label onto the button, so a price of "39" shows as "¥39
        // 开通VIP".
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

    /**
     * Makes the top bar transparent with a back button that closes the screen, and strikes through
     * the three original-price labels.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void initViews() {
        QMUITopBarLayout topBar = (QMUITopBarLayout) findCachedView(ViewIds.topBar);
        topBar.setBackgroundAlpha(0);
        topBar.addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                finish();
            }
        });

        // Must be set before loadVipPrices, because bindVipPriceViews switches on curVipType and a
        // null String there throws.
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

    /**
     * Dispatches on the clicked view by comparing it with the cached views. Each slot branch sets
     * curVipType, copies that slot's price label onto the open button and selects only that slot.
     * Slot 1 uses its own pair of background images, check1 and normal1, while slots 2 and 3 share
     * the other pair.
     */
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
            // Users who are already VIP get a tip and no payment starts.
            if (UserManager.getInstance().isVip()) {
                showNormalTip((QMUITopBarLayout) findCachedView(ViewIds.topBar), "您已经是会员了");
                return;
            }

            String price = getSelectedVipPrice();
            if (TextUtils.isEmpty(price)) {
                showErrorTip((QMUITopBarLayout) findCachedView(ViewIds.topBar), "会员数据加载失败");
                return;
            }

            // The price string is parsed as an int and scaled by 100, so "39" becomes 3900. A
            // price containing a decimal point makes parseInt throw NumberFormatException.
            startWechatPay(Integer.parseInt(price) * 100);

        } else if (view == findCachedView(ViewIds.privacyPolicyLink)) {
            PrivacyActivity.Companion.launch(this, 2);
        }
    }

    /**
     * Created lazily on first lookup. It maps each view id to the View found for it and is shared
     * by every findCachedView call.
     */
    private HashMap viewCache;
    public View findCachedView(int resourceId) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        // A view that is not found is stored as null, so the lookup repeats on later calls.
        View view = (View) viewCache.get(resourceId);
        if (view == null) {
            view = findViewById(resourceId);
            viewCache.put(resourceId, view);
        }

        return view;
    }
}
