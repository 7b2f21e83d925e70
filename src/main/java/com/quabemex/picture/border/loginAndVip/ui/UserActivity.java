/*
 * Shows the signed-in user's profile and membership state, and handles the screen's buttons for
 * changing the password, buying membership, logging out and deleting the account. Every view is
 * reached through findCachedView, which fills a per-activity map from id to view on first use.
 * Account data is read from the UserManager singleton each time a section is drawn, so
 * showUserInfo and showVipState can be run again to refresh. Logout and a successful account
 * deletion both clear the session through UserManager, post a UserEvent on the default EventBus
 * and then finish the activity.
 */
package com.quabemex.picture.border.loginAndVip.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContracts;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.rxjava.rxlife.ObservableLife;
import com.rxjava.rxlife.RxLife;
import com.quabemex.picture.border.R;
import com.quabemex.picture.border.ViewIds;
import com.quabemex.picture.border.account.MemberLevels;
import com.quabemex.picture.border.account.UserManager;
import com.quabemex.picture.border.base.BaseActivity;
import com.quabemex.picture.border.loginAndVip.model.AdConfigModel;
import com.quabemex.picture.border.loginAndVip.model.User;
import com.quabemex.picture.border.loginAndVip.model.UserEvent;

import io.reactivex.rxjava3.functions.Consumer;

import kotlin.Pair;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

public final class UserActivity extends BaseActivity {
    /**
     * Lazily created map from view id to the view found for it; only findCachedView reads or fills
     * it.
     */
    private HashMap viewCache;

    /**
     * These static forwarders let the anonymous listeners below reach this activity's private
     * methods by passing in the enclosing instance.
     */
    public static final void runDeleteAccount(UserActivity activity) {
        activity.deleteAccount();
    }

    public static final void hideProgress(UserActivity activity) {
        activity.hideLoading();
    }

    public static final void refreshVipInfo(UserActivity activity) {
        activity.showVipState();
    }

    /**
     * Sends the delete request with the current user's username and password. Both the success and
     * the error callback hide the loading indicator first, so it does not stay up after any reply.
     */
    private final void deleteAccount() {
        this.showLoading("");
        RxHttpFormParam request = RxHttp.postForm("api/delAccount");
        UserManager manager = UserManager.getInstance();
        User user = manager.getUser();
        request.add("username", user.getUsername());
        request.add("appid", "YOUR_APP_ID");
        request.add("password", user.getPassword());
        // The response is parsed as AdConfigModel and, through RxLife.toMain, observed on the main
        // thread and tied to this activity's lifecycle, which is what lets the callbacks touch
        // views and show toasts.
        ObservableLife<AdConfigModel> observable = request.asClass(AdConfigModel.class).to(RxLife.toMain(this));
        Consumer<AdConfigModel> onSuccess = new Consumer<AdConfigModel>() {
            @Override
            public final void accept(AdConfigModel apiModel) {
                UserActivity.hideProgress(UserActivity.this);
                // Only a code of 200 counts as deleted; any other code, for example 500, keeps the
                // session and shows the retry toast.
                if (apiModel.getCode() == 200) {
                    // The session is cleared before the event is posted and the screen is closed,
                    // the same sequence the logout button uses.
                    UserManager.getInstance().logout();
                    EventBus.getDefault().post(new UserEvent());
                    Toast.makeText(UserActivity.this, "注销成功", Toast.LENGTH_SHORT).show();
                    UserActivity.this.finish();
                } else {
                    Toast.makeText(UserActivity.this, "注销失败，请重试", Toast.LENGTH_SHORT).show();
                }

            }
        };
        // Network or parsing failures end up here and show the same retry toast as a non-200 code.
        Consumer<Throwable> onError = new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable it) {
                UserActivity.hideProgress(UserActivity.this);
                Toast.makeText(UserActivity.this, "注销失败，请重试", Toast.LENGTH_SHORT).show();
            }
        };
        observable.subscribe(onSuccess, onError);
    }

    /**
     * Asks for confirmation before deleting. The warning text is set as the dialog title, and the
     * cancel action only closes the dialog.
     */
    private final void showDeleteAccountDialog() {
        QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(context);
        builder.setTitle("1.注销账号不是退出登录，注销后不可恢复。\n2.当您选择注销账号时，您的所有私有数据包括会员权益、将被不可恢复\n3.因您注销账号造成的会员权益损失，由用户个人承担。");
        builder.addAction("取消", DismissClickListener.INSTANCE);
        builder.addAction("注销", new QMUIDialogAction.ActionListener() {
            @Override
            public final void onClick(QMUIDialog dialog, int which) {
                // The dialog is closed before deleteAccount runs and shows its loading indicator.
                dialog.dismiss();
                UserActivity.runDeleteAccount(UserActivity.this);
            }
        });
        builder.show();
    }

    /**
     * Fills the name and the nickname view with the same value. Login type "1" uses the username;
     * any other type, including null, uses the nickname.
     */
    private final void showUserInfo() {
        UserManager manager = UserManager.getInstance();
        User user = manager.getUser();
        RelativeLayout changePasswordLayout;
        int visibility;
        // Password change is only offered for account logins (login type "1")
        if ("1".equals(user.getLoginType())) {
            TextView username = (TextView) this.findCachedView(ViewIds.username);
            username.setText(user.getUsername());
            TextView nick = (TextView) this.findCachedView(ViewIds.nick);
            nick.setText(user.getUsername());
            changePasswordLayout = (RelativeLayout) this.findCachedView(ViewIds.changePassword);
            visibility = View.VISIBLE;
        } else {
            TextView username = (TextView) this.findCachedView(ViewIds.username);
            username.setText(user.getNickName());
            TextView nick = (TextView) this.findCachedView(ViewIds.nick);
            nick.setText(user.getNickName());
            changePasswordLayout = (RelativeLayout) this.findCachedView(ViewIds.changePassword);
            visibility = View.GONE;
        }

        // Both branches select the same layout, so only the visibility chosen above differs.
        changePasswordLayout.setVisibility(visibility);
    }

    /**
     * Redraws the membership section from UserManager. It runs when the screen starts and again
     * when the VIP screen returns RESULT_OK. For a member, the type label comes from MemberLevels
     * for the user's VIP type.
     */
    private final void showVipState() {
        UserManager manager = UserManager.getInstance();
        User user = manager.getUser();
        manager = UserManager.getInstance();
        boolean vip = manager.isVip();
        if (vip) {
            TextView continueVip = (TextView) this.findCachedView(ViewIds.continueVip);
            continueVip.setVisibility(View.GONE);
            TextView label = (TextView) this.findCachedView(ViewIds.vipState);
            label.setText("已开通会员");
            label = (TextView) this.findCachedView(ViewIds.vipType);
            label.setText(MemberLevels.getLevelName(user.getVipType()));
            RelativeLayout limitDayLayout;
            // VIP type "0" never expires
            if ("0".equals(user.getVipType())) {
                label = (TextView) this.findCachedView(ViewIds.vipAvailableDays);
                label.setText("长期");
            } else if (TextUtils.isEmpty(user.getVipDay())) {
                limitDayLayout = (RelativeLayout) this.findCachedView(ViewIds.limitDayLayout);
                limitDayLayout.setVisibility(View.GONE);
            } else {
                limitDayLayout = (RelativeLayout) this.findCachedView(ViewIds.limitDayLayout);
                limitDayLayout.setVisibility(View.VISIBLE);
                label = (TextView) this.findCachedView(ViewIds.vipAvailableDays);
                label.setText(user.getVipDay());
            }
        } else {
            // Non-members get the renew button back and fixed texts, with the days set to "0";
            // this branch does not change the expiry row's visibility.
            TextView label = (TextView) this.findCachedView(ViewIds.continueVip);
            label.setVisibility(View.VISIBLE);
            label = (TextView) this.findCachedView(ViewIds.vipState);
            label.setText("未开通会员");
            label = (TextView) this.findCachedView(ViewIds.vipType);
            label.setText("普通用户");
            label = (TextView) this.findCachedView(ViewIds.vipAvailableDays);
            label.setText("0");
        }

    }

    /**
     * Returns the layout resource that holds the views findCachedView looks up by id.
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.login_activity_userinfo;
    }

    /**
     * Sets up the top bar with a title and a back button that closes the screen, then draws the
     * user section and the membership section once.
     */
    @Override
    protected void initViews() {
        ((QMUITopBarLayout) this.findCachedView(ViewIds.topBar)).setTitle("个人中心");
        ((QMUITopBarLayout) this.findCachedView(ViewIds.topBar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                UserActivity.this.finish();
            }
        });
        this.showUserInfo();
        this.showVipState();
    }

    /**
     * Dispatches a click by comparing the clicked view with the cached views; a view that matches
     * none of them is ignored.
     */
    public final void btnClick(View view) {
        if (view.equals(this.findCachedView(ViewIds.changePassword))) {
            AnkoInternals.internalStartActivity(this, ChangePasswordActivity.class, new Pair[0]);
        } else if (view.equals(this.findCachedView(ViewIds.continueVip))) {
            // Registers a result callback under the key "continueVip" and launches the VIP screen.
            // Only RESULT_OK refreshes the membership section, so a cancelled purchase leaves it
            // as it was.
            this.getActivityResultRegistry().register("continueVip", new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                @Override
                public final void onActivityResult(ActivityResult it) {
                    // The purchase went through
                    if (it.getResultCode() == UserActivity.RESULT_OK) {
                        UserActivity.refreshVipInfo(UserActivity.this);
                    }

                }
            }).launch(new Intent(this, VipActivity.class));
        } else if (view.equals(this.findCachedView(ViewIds.logout))) {
            // Logging out only clears the local session, with no server call, then posts the
            // change and closes the screen.
            UserManager.getInstance().logout();
            EventBus.getDefault().post(new UserEvent());
            Toast.makeText(this, "退出登录成功", Toast.LENGTH_SHORT).show();
            this.finish();
        } else if (view.equals(this.findCachedView(ViewIds.deleteAccount))) {
            this.showDeleteAccountDialog();
        }

    }

    // Looks up a view by id once and keeps it for later calls
    public View findCachedView(int id) {
        // The map is created on first use, and ids are boxed to Integer keys.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View v = (View) this.viewCache.get(id);
        // On a miss the view tree is searched and the result is stored. If findViewById returns
        // null, null is stored, and the next call searches again because get also returns null for
        // that id.
        if (v == null) {
            v = this.findViewById(id);
            this.viewCache.put(id, v);
        }

        return v;
    }
}
