/*
 * Screen for changing the stored user's password. Tapping submit runs local checks on the old, new
 * and confirm fields, then posts both passwords as MD5 digests to api/updatePsw. On a 200 reply it
 * saves the returned user with the new digest and closes; other replies or errors show a tip at
 * the top bar. Views are looked up once and cached by id.
 */
package com.quabemex.picture.border.loginAndVip.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;
import com.quabemex.picture.border.R;
import com.quabemex.picture.border.ViewIds;
import com.quabemex.picture.border.account.Md5Util;
import com.quabemex.picture.border.account.UserManager;
import com.quabemex.picture.border.base.BaseActivity;
import com.quabemex.picture.border.loginAndVip.model.ApiModel;
import com.quabemex.picture.border.loginAndVip.model.User;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.HashMap;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

public final class ChangePasswordActivity extends BaseActivity {
    /**
     * Lazily created map from view id to view, filled by findViewCached.
     */
    private HashMap viewCache;

    /**
     * Checks stop at the first failure, in order: old password empty, new password empty, new
     * password under 6 characters, confirm mismatch. For example "abc12" fails the length check
     * even when the confirm field matches, and only input passing all four reaches the request.
     */
    private final void checkAndSubmit() {
        String oldPsw = ((EditText) this.findViewCached(ViewIds.et_password)).getText().toString();
        String tip;
        QMUITopBarLayout v;
        if (oldPsw.length() == 0) {
            v = (QMUITopBarLayout) this.findViewCached(ViewIds.topBar);
            tip = "请输入旧密码";
            this.showErrorTip(v, tip);
        } else {
            String newPsw = ((EditText) this.findViewCached(ViewIds.et_password1)).getText().toString();
            if (newPsw.length() == 0) {
                v = (QMUITopBarLayout) this.findViewCached(ViewIds.topBar);
                tip = "请输入新密码";
                this.showErrorTip(v, tip);
            } else if (newPsw.length() < 6) {
                v = (QMUITopBarLayout) this.findViewCached(ViewIds.topBar);
                tip = "新密码的长度不能少于6个字符";
                this.showErrorTip(v, tip);
            } else {
                String confirmPsw = ((EditText) this.findViewCached(ViewIds.et_password2)).getText().toString();
                // Exact string match, so a trailing space in one field counts as a mismatch.
                if (!confirmPsw.equals(newPsw)) {
                    v = (QMUITopBarLayout) this.findViewCached(ViewIds.topBar);
                    tip = "密码不一致";
                    this.showErrorTip(v, tip);
                    return;
                }

                this.requestChangePassword(oldPsw, newPsw);
            }
        }
    }

    /**
     * Shows a loading state that both callbacks hide again. The new digest is computed once, so
     * the value sent is the same one stored locally on success.
     */
    private final void requestChangePassword(final String oldPsw, final String newPsw) {
        this.showLoading("请稍后...");
        final String md5 = Md5Util.md5(newPsw);
        RxHttpFormParam request = RxHttp.postForm("api/updatePsw");
        request.add("appid", "YOUR_APP_ID");
        User curUser = UserManager.getInstance().getUser();
        request.add("username", curUser.getUsername());
        request.add("oldPsw", Md5Util.md5(oldPsw));
        request.add("newPsw", md5);
        // RxLife.toMain delivers the result on the main thread and ties the subscription to this
        // activity's lifecycle, which the view updates in the callbacks rely on.
        request.asClass(ApiModel.class).to(RxLife.toMain(this)).subscribe(new Consumer<ApiModel>() {
            @Override
            public final void accept(ApiModel apiModel) {
                ChangePasswordActivity.this.hideLoading();
                // Only code 200 counts as success; every other code goes to the tip branches.
                if (apiModel.getCode() == 200) {
                    Toast.makeText(ChangePasswordActivity.this, "密码修改成功", Toast.LENGTH_LONG).show();
                    User user = apiModel.getObj();
                    // The reply's user gets the digest that was just sent before it is saved, so
                    // the stored copy matches the new password.
                    user.setPassword(md5);
                    UserManager.getInstance().saveUser(user);
                    ChangePasswordActivity.this.finish();
                } else if (TextUtils.isEmpty(apiModel.getMsg())) {
                    ChangePasswordActivity.this.showTip(
                            (QMUITopBarLayout) ChangePasswordActivity.this.findViewCached(ViewIds.topBar),
                            "网络异常，请重试！");
                } else {
                    ChangePasswordActivity.this.showTip(
                            (QMUITopBarLayout) ChangePasswordActivity.this.findViewCached(ViewIds.topBar),
                            apiModel.getMsg());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable e) {
                ChangePasswordActivity.this.hideLoading();
                ChangePasswordActivity.this.showTip(
                        (QMUITopBarLayout) ChangePasswordActivity.this.findViewCached(ViewIds.topBar),
                        "密码修改失败");
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.login_activity_change_password;
    }

    @Override
    protected void initTopBar() {
        ((QMUITopBarLayout)this.findViewCached(ViewIds.topBar))
                .setTitle("修改密码");
        ((QMUITopBarLayout)this.findViewCached(ViewIds.topBar))
                .addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        ChangePasswordActivity.this.finish();
                    }
                });
        ((QMUITopBarLayout)this.findViewCached(ViewIds.topBar)).setBackgroundAlpha(0);
    }

    /**
     * Reports that this screen does not need a login, yet requestChangePassword still reads the
     * username from the stored user.
     */
    protected boolean isLoginRequired() {
        return false;
    }

    /**
     * Returns the cached view for an id, calling findViewById only on a miss; a null result is not
     * cached, so an absent id is searched again on every call.
     */
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        View found;
        if (view == null) {
            found = this.findViewById(id);
            if (found == null) {
                return null;
            }

            this.viewCache.put(id, found);
            view = found;
        }

        return view;
    }

    /**
     * Acts only when the clicked view is the submit button; any other view is ignored.
     */
    public final void onItemBtnClick(View v) {
        if (v.equals((QMUIAlphaImageButton)this.findViewCached(ViewIds.submitButton))) {
            this.checkAndSubmit();
        }

    }
}
