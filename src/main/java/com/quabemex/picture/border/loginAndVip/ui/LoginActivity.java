/*
 * Sign-in screen. The login button validates account, password and the agreement checkbox, then
 * posts the account with an MD5 password digest to api/dologin. On a 200 reply it saves the user,
 * posts a UserEvent, may open VipActivity for a buying non-VIP user, and ends with RESULT_OK;
 * failures show a tip at the agreement row. Other taps toggle password visibility or the checkbox,
 * or open the privacy and agreement pages, and the nested Starter opens this screen for result on
 * behalf of a calling activity.
 */
package com.quabemex.picture.border.loginAndVip.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;
import com.quabemex.picture.border.R;
import com.quabemex.picture.border.ViewIds;
import com.quabemex.picture.border.account.Md5Util;
import com.quabemex.picture.border.account.UserManager;
import com.quabemex.picture.border.activity.PrivacyActivity;
import com.quabemex.picture.border.base.BaseActivity;
import com.quabemex.picture.border.loginAndVip.model.ApiModel;
import com.quabemex.picture.border.loginAndVip.model.User;
import com.quabemex.picture.border.loginAndVip.model.UserEvent;

import io.reactivex.rxjava3.functions.Consumer;

import kotlin.Pair;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

public final class LoginActivity extends BaseActivity {
    /**
     * Lazily created cache from view id to view, used by findViewCached.
     */
    private HashMap viewCache;
    /**
     * Copied from the "isBuy" intent extra in initTopBar; stays false when the extra is absent.
     */
    private boolean isBuy;
    /**
     * Single shared launcher; Starter's private constructor makes this the only instance.
     */
    public static final LoginActivity.Starter starter = new LoginActivity.Starter();

    /**
     * Validation stops at the first problem: empty account, then empty password, then the
     * agreement checkbox not selected. Every tip is anchored on agreeLayout.
     */
    private final void checkLoginInput() {
        String account = ((EditText)this.findViewCached(ViewIds.et_account)).getText().toString();
        LinearLayout v;
        String tip;
        if (account.length() == 0) {
            v = (LinearLayout)this.findViewCached(ViewIds.agreeLayout);
            tip = "请输入账号";
            this.showErrorTip(v, tip);
        } else {
            String psw = ((EditText)this.findViewCached(ViewIds.et_password)).getText().toString();
            if (psw.length() == 0) {
                v = (LinearLayout)this.findViewCached(ViewIds.agreeLayout);
                tip = "请输入密码";
                this.showErrorTip(v, tip);
            } else {
                ImageView agree = (ImageView)this.findViewCached(ViewIds.agree);
                // The checkbox's selected state is the agreement flag; onItemBtnClick flips it
                // when agreeLayout is tapped.
                if (agree.isSelected()) {
                    this.requestLogin(account, psw);
                } else {
                    v = (LinearLayout)this.findViewCached(ViewIds.agreeLayout);
                    tip = "请阅读并勾选用户协议";
                    this.showErrorTip(v, tip);
                }
            }
        }
    }

    /**
     * The password is hashed before sending and the same digest is kept for the stored user; the
     * loading indicator is hidden in both the success and the error callback.
     */
    private final void requestLogin(final String account, final String psw) {
        this.showLoading("正在登录...");
        final String md5 = Md5Util.md5(psw);
        RxHttpFormParam request = RxHttp.postForm("api/dologin");
        request.add("appid", "YOUR_APP_ID");
        request.add("username", account);
        request.add("pwd", md5);
        // RxLife.toMain delivers results on the main thread, bound to this activity's lifecycle,
        // which the view updates in the callbacks need.
        request.asClass(ApiModel.class).to(RxLife.toMain(this)).subscribe(new Consumer<ApiModel>() {
            @Override
            public final void accept(ApiModel apiModel) {
                LoginActivity.this.hideLoading();
                if (apiModel.getCode() == 200) {
                    Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_LONG).show();
                    User user = apiModel.getObj();
                    // Replaces the password in the server's user object with the local digest
                    // before saving.
                    user.setPassword(md5);
                    UserManager.getInstance().saveUser(user);
                    // Signals EventBus subscribers that a user was just saved; the event itself
                    // carries nothing.
                    EventBus.getDefault().post(new UserEvent());
                    // Coming from a purchase without VIP: continue to the VIP page
                    if (LoginActivity.this.isBuy && user.getIsVip() == 0) {
                        AnkoInternals.internalStartActivity(LoginActivity.this, VipActivity.class, new Pair[0]);
                    }
                    // Must be set before finish so Starter's callback sees RESULT_OK; leaving by
                    // the top-bar back button sets no result, so the caller stays open.
                    LoginActivity.this.setResult(LoginActivity.RESULT_OK);
                    LoginActivity.this.finish();
                } else if (TextUtils.isEmpty(apiModel.getMsg())) {
                    LoginActivity.this.showTip(
                            (LinearLayout)LoginActivity.this.findViewCached(ViewIds.agreeLayout),
                            "网络异常，请重试！");
                } else {
                    LoginActivity.this.showTip(
                            (LinearLayout)LoginActivity.this.findViewCached(ViewIds.agreeLayout),
                            apiModel.getMsg());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable e) {
                // Network or parse errors hide the loading state and show a fixed login-failed
                // tip.
                LoginActivity.this.hideLoading();
                LoginActivity.this.showTip(
                        (LinearLayout)LoginActivity.this.findViewCached(ViewIds.agreeLayout),
                        "登录失败");
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.login_activity_login;
    }

    @Override
    protected void initTopBar() {
        int topBar = ViewIds.topBar;
        ((QMUITopBarLayout)this.findViewCached(topBar)).addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                LoginActivity.this.finish();
            }
        });
        ((QMUITopBarLayout)this.findViewCached(topBar)).setBackgroundAlpha(0);
        // Read during top-bar setup; until this runs, isBuy keeps its default false and the VIP
        // redirect is skipped.
        this.isBuy = this.getIntent().getBooleanExtra("isBuy", false);
    }

    protected boolean isLoginRequired() {
        return true;
    }

    /**
     * Same lazy cache as in ChangePasswordActivity: one findViewById per id, nulls not cached, so
     * absent ids are looked up each time.
     */
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View)this.viewCache.get(id);
        if (view == null) {
            View found = this.findViewById(id);
            if (found == null) {
                return null;
            }
            this.viewCache.put(id, found);
            view = found;
        }
        return view;
    }

    /**
     * Dispatches taps by comparing the clicked view with cached views: password eye, login button,
     * agreement row, privacy text, agreement text; any other view does nothing.
     */
    public final void onItemBtnClick(View v) {
        TransformationMethod method;
        if (v.equals((QMUIAlphaImageButton)this.findViewCached(ViewIds.passwordOp))) {
            ImageButton passwordOp = (QMUIAlphaImageButton)this.findViewCached(ViewIds.passwordOp);
            // Selected means the password is shown as plain text with the show icon; unselected
            // masks it again with the hide icon.
            passwordOp.setSelected(!passwordOp.isSelected());
            if (passwordOp.isSelected()) {
                passwordOp.setImageResource(R.mipmap.login_password_show);
                EditText shownPassword = (EditText)this.findViewCached(ViewIds.et_password);
                method = HideReturnsTransformationMethod.getInstance();
                shownPassword.setTransformationMethod(method);
            } else {
                passwordOp.setImageResource(R.mipmap.login_password_hide);
                EditText hiddenPassword = (EditText)this.findViewCached(ViewIds.et_password);
                method = PasswordTransformationMethod.getInstance();
                hiddenPassword.setTransformationMethod(method);
            }

            // Moves the caret to the end of the text after the transformation method is swapped,
            // so typing continues after the last character.
            EditText password = (EditText)this.findViewCached(ViewIds.et_password);
            int length = ((EditText)this.findViewCached(ViewIds.et_password)).length();
            password.setSelection(length);
        }  else if (v.equals((QMUIAlphaImageButton)this.findViewCached(ViewIds.loginButton))) {
            this.checkLoginInput();
        } else if (v.equals((LinearLayout)this.findViewCached(ViewIds.agreeLayout))) {
            ImageView agree = (ImageView)this.findViewCached(ViewIds.agree);
            agree.setSelected(!agree.isSelected());
            // The icon follows the new state: the sel image when checked, the nor image when not.
            agree.setImageResource(agree.isSelected() ? R.mipmap.login_checkbox_sel : R.mipmap.login_checkbox_nor);
        } else if (v.equals((TextView)this.findViewCached(ViewIds.privacyText))) {
            // Mode 0 is passed for the privacy text and 1 for the agreement text.
            PrivacyActivity.Companion.launch(this,0);
        } else if (v.equals((TextView)this.findViewCached(ViewIds.agreementText))){
            PrivacyActivity.Companion.launch(this,1);
        }

    }

    /**
     * Launcher holder; use LoginActivity.starter rather than creating instances.
     */
    public static final class Starter {
        /**
         * Registers a result callback under the fixed key "LoginActivity" on the caller's
         * registry, then starts this screen with the isBuy extra; a result other than RESULT_OK
         * leaves the caller open.
         */
        public final void launch(final ComponentActivity context, final boolean isBuy) {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("isBuy", isBuy);
            // The caller is finished once the login ends with RESULT_OK
            ActivityResultLauncher<Intent> launcher = context.getActivityResultRegistry().register("LoginActivity", new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public final void onActivityResult(ActivityResult it) {
                    if (it.getResultCode() == LoginActivity.RESULT_OK) {
                        context.finish();
                    }

                }
            });
            // Launches with a copy of the prepared intent, which keeps the same target and isBuy
            // extra.
            launcher.launch(new Intent(intent));
        }

        private Starter() {
        }
    }
}
