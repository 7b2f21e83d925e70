/*
 * Runs the screen where a user creates an account with a name and password, or signs up through
 * WeChat. Input checks in validateAndRegister gate doRegister, and both paths need the agreement
 * checkbox ticked first. The WeChat path is a chain of network callbacks: auth code, then access
 * token, then user profile, then registration, and login when the account already exists. A
 * loading indicator shown at the start of each chain is hidden by whichever callback ends it. The
 * fromBuy flag, read from the launching intent, decides whether a non-VIP user is sent to
 * VipActivity after a successful sign-in.
 */
package com.quabemex.picture.border.loginAndVip.ui;

import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.quabemex.picture.border.R;
import com.quabemex.picture.border.ViewIds;
import com.quabemex.picture.border.activity.PrivacyActivity;
import com.quabemex.picture.border.base.BaseActivity;
import com.quabemex.picture.border.account.Md5Util;
import com.quabemex.picture.border.account.UserManager;
import com.quabemex.picture.border.account.WeChatLogin;
import com.quabemex.picture.border.loginAndVip.model.ApiModel;
import com.quabemex.picture.border.loginAndVip.model.User;
import com.quabemex.picture.border.loginAndVip.model.UserEvent;
import com.quabemex.picture.border.loginAndVip.wechatpay.WechatLoginModel;
import com.quabemex.picture.border.loginAndVip.wechatpay.WechatUserInfo;

import io.reactivex.rxjava3.functions.Consumer;

import kotlin.Pair;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;
import java.util.Objects;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

/**
 * 用户注册页面
 */
public final class RegisterActivity extends BaseActivity {
    /**
     * Set once in initViews from the "isBuy" extra, defaulting to false. Read through
     * callIsFromBuy by the success branches and passed on to LoginActivity so the purchase flow
     * survives switching screens.
     */
    private boolean fromBuy;

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_register;
    }



    /**
     * Builds the top bar: back closes the screen, and the right text button opens the password
     * login screen with the same fromBuy value. It also registers the app with the WeChat API
     * before any auth request is made from this screen.
     */
    @Override
    protected void initViews() {
        ((QMUITopBarLayout) findViewCached(ViewIds.topBar)).addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                RegisterActivity.this.finish();
            }
        });
        Button button = ((QMUITopBarLayout) findViewCached(ViewIds.topBar)).addRightTextButton("密码登录", R.id.top_bar_right_text);
        button.setTextColor(Color.parseColor("#212832"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                LoginActivity.starter.launch(RegisterActivity.this, RegisterActivity.callIsFromBuy(RegisterActivity.this));
            }
        });
        ((QMUITopBarLayout) findViewCached(ViewIds.topBar)).setBackgroundAlpha(0);
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false).registerApp("YOUR_WECHAT_APP_ID");
        // fromBuy is only assigned here, so callbacks that read it rely on initViews having run
        // first.
        this.fromBuy = getIntent().getBooleanExtra("isBuy", false);
    }


    protected boolean isSwipeBackEnabled() {
        return true;
    }

    /**
     * Checks inputs in a fixed order and stops at the first failure, showing its tip anchored on
     * agreeLayout. For example, account "abc" has length 3 < 6, so the length tip is shown and the
     * password is never read. Lengths count UTF-16 chars of the raw text, with no trimming.
     */
    private final void validateAndRegister() {
        EditText et_account = (EditText) findViewCached(ViewIds.et_account);
        String accountValue = et_account.getText().toString();
        if (accountValue.length() == 0) {
            showHintTip((LinearLayout) findViewCached(ViewIds.agreeLayout), "请输入账号");
        } else if (accountValue.length() < 6) {
            showHintTip((LinearLayout) findViewCached(ViewIds.agreeLayout), "账号的长度不能少于6个字符");
        } else {
            EditText et_password = (EditText) findViewCached(ViewIds.et_password);
            String password = et_password.getText().toString();
            if (password.length() == 0) {
                showHintTip((LinearLayout) findViewCached(ViewIds.agreeLayout), "请输入密码");
            } else if (password.length() < 6) {
                showHintTip((LinearLayout) findViewCached(ViewIds.agreeLayout), "密码的长度不能少于6个字符");
            } else {
                EditText et_password1 = (EditText) findViewCached(ViewIds.et_password1);
                // The confirmation field has no length check of its own; it must equal a password
                // that has already passed the empty and 6-char checks.
                if (!password.equals(et_password1.getText().toString())) {
                    showHintTip((LinearLayout) findViewCached(ViewIds.agreeLayout), "密码不一致");
                } else {
                    ImageView img = (ImageView) findViewCached(ViewIds.agree);
                    // The agreement state is the ImageView's selected flag, which onItemBtnClick
                    // toggles when agreeLayout is tapped.
                    if (!img.isSelected()) {
                        showHintTip((LinearLayout) findViewCached(ViewIds.agreeLayout), "请阅读并勾选用户协议");
                    } else {
                        doRegister(accountValue, password);
                    }
                }
            }
        }
    }

    /**
     * First step of the WeChat chain after startWechatAuth. It shows the loading indicator and
     * leaves it up on success, because the later steps hide it. It trades the auth code for an
     * openid and access token at WeChat's OAuth endpoint.
     */
    private final void loginWithWechatCode(String code) {
        showLoading("正在登录...");
        String url = String.format("https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code", "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET", code);
        // RxLife.toMain delivers results on the main thread and ties the request to this
        // activity's lifecycle, so the callbacks can touch views.
        RxHttp.get(url).asClass(WechatLoginModel.class).to(RxLife.toMain(this)).subscribe(new Consumer<WechatLoginModel>() {
            @Override
            public final void accept(WechatLoginModel model) {
                String openid = model.openid;
                // A response without openid or access_token raises NullPointerException here, so
                // fetchWechatUserInfo is never reached with null arguments.
                Objects.requireNonNull(openid, "response.openid");
                String accessToken = model.access_token;
                Objects.requireNonNull(accessToken, "response.access_token");
                RegisterActivity.callFetchUserInfo(RegisterActivity.this, openid, accessToken);
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable e) {
                RegisterActivity.callHideLoading(RegisterActivity.this);
                Toast.makeText(RegisterActivity.this, "登录失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Second step: fetches the WeChat profile for the openid and passes it on to
     * registerWechatUser. Failures hide the loading indicator and show a toast.
     */
    private final void fetchWechatUserInfo(String openid, String token) {
        String url = String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s&lang=zh_CN", token, openid);
        RxHttp.get(url).asClass(WechatUserInfo.class).to(RxLife.toMain(this)).subscribe(new Consumer<WechatUserInfo>() {
            @Override
            public final void accept(WechatUserInfo info) {
                CharSequence errcode = info.errcode;
                // A null or empty errcode both count as success and fall through to registration.
                if (errcode != null) {
                    // a non-empty errcode means WeChat refused the request
                    if (errcode.length() != 0) {
                        Toast.makeText(RegisterActivity.this, "登录失败，请重试", Toast.LENGTH_SHORT).show();
                        RegisterActivity.callHideLoading(RegisterActivity.this);
                        return;
                    }
                }
                RegisterActivity.callRegisterWechat(RegisterActivity.this, info);
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable e) {
                RegisterActivity.callHideLoading(RegisterActivity.this);
                Toast.makeText(RegisterActivity.this, "登录失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Signs in to the app's backend with the MD5 hash of the given password, not the raw text. The
     * same hash is stored on the saved User. On this screen it is reached only from
     * registerWechatUser, with the openid as both account and password.
     */
    private final void doLogin(String account, String password) {
        String pwdMd5 = Md5Util.md5(password);
        RxHttpFormParam form = RxHttp.postForm("api/dologin");
        form.add("appid", "YOUR_APP_ID");
        form.add("username", account);
        form.add("pwd", pwdMd5);
        form.asClass(ApiModel.class).to(RxLife.toMain(this)).subscribe(new Consumer<ApiModel>() {
            @Override
            public final void accept(ApiModel model) {
                // Loading is hidden before the code is checked, so every outcome clears it.
                RegisterActivity.callHideLoading(RegisterActivity.this);
                if (model.getCode() == 200) {
                    Toast.makeText(RegisterActivity.this, "登录成功", Toast.LENGTH_LONG).show();
                    User user = model.getObj();
                    user.setPassword(pwdMd5);
                    // The user is saved before UserEvent is posted, so event subscribers can read
                    // the new user from UserManager.
                    UserManager.getInstance().saveUser(user);
                    EventBus.getDefault().post(new UserEvent());
                    // Only a purchase-flow entry with getIsVip() == 0 opens VipActivity; this
                    // screen finishes either way.
                    if (RegisterActivity.callIsFromBuy(RegisterActivity.this) && user.getIsVip() == 0) {
                        AnkoInternals.internalStartActivity(RegisterActivity.this, VipActivity.class, new Pair[0]);
                    }
                    RegisterActivity.this.finish();
                } else if (TextUtils.isEmpty(model.getMsg())) {
                    RegisterActivity.callShowTip(RegisterActivity.this, (LinearLayout) findViewCached(ViewIds.agreeLayout), "网络异常，请重试！");
                } else {
                    RegisterActivity.callShowTip(RegisterActivity.this, (LinearLayout) findViewCached(ViewIds.agreeLayout), model.getMsg());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable e) {
                RegisterActivity.callHideLoading(RegisterActivity.this);
                RegisterActivity.callShowTip(RegisterActivity.this, (LinearLayout) findViewCached(ViewIds.agreeLayout), "登录失败");
            }
        });
    }

    /**
     * Registers a name and password account, with loginType "1"; registerWechatUser uses "2" for
     * WeChat accounts. The password is sent and stored as its MD5 hash.
     */
    private final void doRegister(String account, String password) {
        showLoading("请稍后...");
        String pwdMd5 = Md5Util.md5(password);
        RxHttpFormParam form = RxHttp.postForm("api/doRegister");
        form.add("appid", "YOUR_APP_ID");
        form.add("username", account);
        form.add("pwd", pwdMd5);
        form.add("loginType", "1");
        form.asClass(ApiModel.class).to(RxLife.toMain(this)).subscribe(new Consumer<ApiModel>() {
            @Override
            public final void accept(ApiModel model) {
                RegisterActivity.callHideLoading(RegisterActivity.this);
                // 200 saves the user and finishes; 1 means the name is taken; any other code shows
                // the server message, or the network tip when it is empty.
                if (model.getCode() == 200) {
                    Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_LONG).show();
                    User user = model.getObj();
                    user.setPassword(pwdMd5);
                    UserManager.getInstance().saveUser(user);
                    EventBus.getDefault().post(new UserEvent());
                    if (RegisterActivity.callIsFromBuy(RegisterActivity.this) && user.getIsVip() == 0) {
                        AnkoInternals.internalStartActivity(RegisterActivity.this, VipActivity.class, new Pair[0]);
                    }
                    RegisterActivity.this.finish();
                } else if (model.getCode() == 1) {
                    RegisterActivity.callShowTip(RegisterActivity.this, (LinearLayout) findViewCached(ViewIds.agreeLayout), "账号已存在");
                } else if (!TextUtils.isEmpty(model.getMsg())) {
                    RegisterActivity.callShowTip(RegisterActivity.this, (LinearLayout) findViewCached(ViewIds.agreeLayout), model.getMsg());
                } else {
                    RegisterActivity.callShowTip(RegisterActivity.this, (LinearLayout) findViewCached(ViewIds.agreeLayout), "网络异常，请重试！");
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable e) {
                RegisterActivity.callHideLoading(RegisterActivity.this);
                RegisterActivity.callShowTip(RegisterActivity.this, (LinearLayout) findViewCached(ViewIds.agreeLayout), "网络异常，请重试！");
            }
        });
    }

    /**
     * Final WeChat step. The openid serves as username, and its MD5 hash serves as password, with
     * the WeChat nickname attached. Loading shown in loginWithWechatCode is still up; each branch
     * hides it, except code 1, where doLogin hides it.
     */
    private final void registerWechatUser(WechatUserInfo userInfo) {
        String pwdMd5 = Md5Util.md5(userInfo.openid);
        RxHttpFormParam form = RxHttp.postForm("api/doRegister");
        form.add("appid", "YOUR_APP_ID");
        form.add("username", userInfo.openid);
        form.add("pwd", pwdMd5);
        form.add("loginType", "2");
        form.add("nickName", userInfo.nickname);
        form.asClass(ApiModel.class).to(RxLife.toMain(this)).subscribe(new Consumer<ApiModel>() {
            @Override
            public final void accept(ApiModel model) {
                if (model.getCode() == 200) {
                    RegisterActivity.callHideLoading(RegisterActivity.this);
                    Toast.makeText(RegisterActivity.this, "登录成功", Toast.LENGTH_LONG).show();
                    User user = model.getObj();
                    user.setPassword(pwdMd5);
                    UserManager.getInstance().saveUser(user);
                    EventBus.getDefault().post(new UserEvent());
                    if (RegisterActivity.callIsFromBuy(RegisterActivity.this) && user.getIsVip() == 0) {
                        AnkoInternals.internalStartActivity(RegisterActivity.this, VipActivity.class, new Pair[0]);
                    }
                    RegisterActivity.this.finish();
                } else if (model.getCode() == 1) {
                    // the WeChat account is already registered, so log in with its openid
                    String openid = userInfo.openid;
                    // The raw openid is passed, not pwdMd5, because doLogin hashes it. The pwd
                    // sent then equals MD5(openid), the same value registration sent.
                    String openidAsPassword = userInfo.openid;
                    RegisterActivity.callDoLogin(RegisterActivity.this, openid, openidAsPassword);
                } else {
                    RegisterActivity.callHideLoading(RegisterActivity.this);
                    if (TextUtils.isEmpty(model.getMsg())) {
                        RegisterActivity.callShowTip(RegisterActivity.this, (LinearLayout) findViewCached(ViewIds.agreeLayout), "网络异常，请重试！");
                    } else {
                        RegisterActivity.callShowTip(RegisterActivity.this, (LinearLayout) findViewCached(ViewIds.agreeLayout), model.getMsg());
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable e) {
                RegisterActivity.callHideLoading(RegisterActivity.this);
                RegisterActivity.callShowTip(RegisterActivity.this, (LinearLayout) findViewCached(ViewIds.agreeLayout), "网络异常，请重试！");
            }
        });
    }

    /**
     * Starts WeChat authorization only after the agreement is ticked. The onSuccess code enters
     * loginWithWechatCode. Error and cancel only toast, since no loading indicator has been shown
     * yet.
     */
    private final void startWechatAuth() {
        ImageView agree = (ImageView) findViewCached(ViewIds.agree);
        if (!agree.isSelected()) {
            showHintTip((LinearLayout) findViewCached(ViewIds.agreeLayout), "请阅读并勾选用户协议");
            return;
        }
        WeChatLogin.init(this, "YOUR_WECHAT_APP_ID");
        WeChatLogin.getInstance().login(new WeChatLogin.LoginListener() {
            @Override
            public void onError() {
                Toast.makeText(RegisterActivity.this, "登录失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(RegisterActivity.this, "用户取消", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(String code) {
                Objects.requireNonNull(code, "code");
                RegisterActivity.callLoginWithCode(RegisterActivity.this, code);
            }
        });
    }

    /**
     * Looks a view up once and then serves it from viewCache. A null result is stored but reads
     * back as a miss, so missing ids are looked up again on every call.
     */
    public View findViewCached(int i) {
        if (this.viewCache == null)
            this.viewCache = new HashMap();
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }


    /**
     * Dispatches clicks by comparing the clicked view with the cached views, so each target id
     * must resolve to the same instance findViewCached returns. Only the first matching branch
     * runs.
     */
    public final void onItemBtnClick(View v) {
        if (v.equals(findViewCached(ViewIds.passwordOp))) {
            QMUIAlphaImageButton passwordToggle = (QMUIAlphaImageButton) findViewCached(ViewIds.passwordOp);
            // The toggle's selected flag means "password visible": selected shows plain text with
            // the show icon, unselected masks it.
            passwordToggle.setSelected(!passwordToggle.isSelected());
            if (passwordToggle.isSelected()) {
                passwordToggle.setImageResource(R.mipmap.login_password_show);
                ((EditText) findViewCached(ViewIds.et_password)).setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                passwordToggle.setImageResource(R.mipmap.login_password_hide);
                ((EditText) findViewCached(ViewIds.et_password)).setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            ((EditText) findViewCached(ViewIds.et_password)).setSelection(((EditText) findViewCached(ViewIds.et_password)).length());
        } else if (v.equals(findViewCached(ViewIds.password1Op))) {
            // Same visibility toggle as above, for the confirmation field and its own button, with
            // independent state.
            QMUIAlphaImageButton confirmToggle = (QMUIAlphaImageButton) findViewCached(ViewIds.password1Op);
            confirmToggle.setSelected(!confirmToggle.isSelected());
            if (confirmToggle.isSelected()) {
                confirmToggle.setImageResource(R.mipmap.login_password_show);
                ((EditText) findViewCached(ViewIds.et_password1)).setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                confirmToggle.setImageResource(R.mipmap.login_password_hide);
                ((EditText) findViewCached(ViewIds.et_password1)).setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            ((EditText) findViewCached(ViewIds.et_password1)).setSelection(((EditText) findViewCached(ViewIds.et_password1)).length());
        } else if (v.equals(findViewCached(ViewIds.registerBtn))) {
            validateAndRegister();
        } else if (v.equals(findViewCached(ViewIds.wechatLogin))) {
            startWechatAuth();
        } else if (v.equals(findViewCached(ViewIds.agreeLayout))) {
            ImageView agree = (ImageView) findViewCached(ViewIds.agree);
            agree.setSelected(!agree.isSelected());
            // The checkbox icon follows the selected flag, which validateAndRegister and
            // startWechatAuth read as consent.
            agree.setImageResource(agree.isSelected() ? R.mipmap.login_checkbox_sel : R.mipmap.login_checkbox_nor);
        } else if (v.equals(findViewCached(ViewIds.userAgreement))) {
            // The user agreement passes 1 to PrivacyActivity and the privacy policy passes 0.
            PrivacyActivity.Companion.launch(this, 1);
        } else if (v.equals(findViewCached(ViewIds.privacyPolicy))) {
            PrivacyActivity.Companion.launch(this, 0);
        }
    }

    /**
     * These static helpers forward to this activity's private or inherited members. The anonymous
     * callbacks above call them with the activity instance.
     */
    public static final void callLoginWithCode(RegisterActivity activity, String code) {
        activity.loginWithWechatCode(code);
    }

    public static final void callFetchUserInfo(RegisterActivity activity, String openId, String accessToken) {
        activity.fetchWechatUserInfo(openId, accessToken);
    }

    /**
     * Every path that ends a network chain uses this to clear the indicator from showLoading.
     */
    public static final void callHideLoading(RegisterActivity activity) {
        activity.hideLoading();
    }

    public static final void callDoLogin(RegisterActivity activity, String account, String password) {
        activity.doLogin(account, password);
    }

    /**
     * Reads fromBuy, which is false until initViews has stored the intent extra.
     */
    public static final boolean callIsFromBuy(RegisterActivity activity) {
        return activity.fromBuy;
    }

    public static final void callRegisterWechat(RegisterActivity activity, WechatUserInfo userInfo) {
        activity.registerWechatUser(userInfo);
    }

    public static final void callShowTip(RegisterActivity activity, View view, String tip) {
        activity.showTip(view, tip);
    }

    /**
     * Maps view ids to views for findViewCached, which creates the map on first use.
     */
    private HashMap viewCache;

}
