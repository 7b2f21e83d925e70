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
import android.widget.TextView;
import android.widget.Toast;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.f_2;
import com.rxjava.rxlife.h_2;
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

import h.i_2;
import h.w.d.j_2;
import h.w.d.v;

import java.util.Arrays;
import java.util.HashMap;

import k.f.i.r;
import k.f.i.t;

/**
 * 用户注册页面
 */
public final class RegisterActivity extends BaseActivity {
    private boolean fromBuy;

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_register;
    }



    @Override
    protected void initViews() {
        ((QMUITopBarLayout) findViewCached(ViewIds.topBar)).q(R.mipmap.login_back, R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                RegisterActivity.this.finish();
            }
        });
        Button button = ((QMUITopBarLayout) findViewCached(ViewIds.topBar)).s("密码登录", R.id.top_bar_right_text);
        button.setTextColor(Color.parseColor("#212832"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                LoginActivity.starter.launch(RegisterActivity.this, RegisterActivity.callIsFromBuy(RegisterActivity.this));
            }
        });
        ((QMUITopBarLayout) findViewCached(ViewIds.topBar)).g(0);
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false).registerApp("YOUR_WECHAT_APP_ID");
        this.fromBuy = getIntent().getBooleanExtra("isBuy", false);
    }


    @Override
    protected boolean isSwipeBackEnabled() {
        return true;
    }

    private final void validateAndRegister() {
        EditText et_account = (EditText) findViewCached(ViewIds.et_account);
        j_2.d(et_account, "et_account");
        String accountValue = et_account.getText().toString();
        if (accountValue.length() == 0) {
            showHintTip((LinearLayout) findViewCached(ViewIds.agreeLayout), "请输入账号");
        } else if (accountValue.length() < 6) {
            showHintTip((LinearLayout) findViewCached(ViewIds.agreeLayout), "账号的长度不能少于6个字符");
        } else {
            EditText et_password = (EditText) findViewCached(ViewIds.et_password);
            j_2.d(et_password, "et_password");
            String password = et_password.getText().toString();
            if (password.length() == 0) {
                showHintTip((LinearLayout) findViewCached(ViewIds.agreeLayout), "请输入密码");
            } else if (password.length() < 6) {
                showHintTip((LinearLayout) findViewCached(ViewIds.agreeLayout), "密码的长度不能少于6个字符");
            } else {
                EditText et_password1 = (EditText) findViewCached(ViewIds.et_password1);
                j_2.d(et_password1, "et_password1");
                if (!j_2.a(password, et_password1.getText().toString())) {
                    showHintTip((LinearLayout) findViewCached(ViewIds.agreeLayout), "密码不一致");
                } else {
                    ImageView img = (ImageView) findViewCached(ViewIds.agree);
                    j_2.c(img);
                    if (!img.isSelected()) {
                        showHintTip((LinearLayout) findViewCached(ViewIds.agreeLayout), "请阅读并勾选用户协议");
                    } else {
                        doRegister(accountValue, password);
                    }
                }
            }
        }
    }

    private final void loginWithWechatCode(String code) {
        showLoading("正在登录...");
        v stringCompanion = v.a;
        String url = String.format("https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code", Arrays.copyOf(new Object[]{"YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET", code}, 3));
        j_2.d(url, "java.lang.String.format(format, *args)");
        ((f_2) r.j(url).b(WechatLoginModel.class).g(h_2.c(this))).a(new g.a.a.e.c<WechatLoginModel>() {
            @Override
            public final void a(WechatLoginModel model) {
                String openid = model.openid;
                j_2.d(openid, "response.openid");
                String accessToken = model.access_token;
                j_2.d(accessToken, "response.access_token");
                RegisterActivity.callFetchUserInfo(RegisterActivity.this, openid, accessToken);
            }
        }, new g.a.a.e.c<Throwable>() {
            @Override
            public final void a(Throwable e) {
                RegisterActivity.callHideLoading(RegisterActivity.this);
                Toast.makeText(RegisterActivity.this, "登录失败，请重试", 0).show();
            }
        });
    }

    private final void fetchWechatUserInfo(String openid, String token) {
        v stringCompanion = v.a;
        String url = String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s&lang=zh_CN", Arrays.copyOf(new Object[]{token, openid}, 2));
        j_2.d(url, "java.lang.String.format(format, *args)");
        ((f_2) r.j(url).b(WechatUserInfo.class).g(h_2.c(this))).a(new g.a.a.e.c<WechatUserInfo>() {
            @Override
            public final void a(WechatUserInfo info) {
                CharSequence errcode = info.errcode;
                if (errcode != null) {
                    j_2.d(errcode, "response.errcode");
                    // a non-empty errcode means WeChat refused the request
                    if (errcode.length() != 0) {
                        Toast.makeText(RegisterActivity.this, "登录失败，请重试", 0).show();
                        RegisterActivity.callHideLoading(RegisterActivity.this);
                        return;
                    }
                }
                j_2.d(info, "response");
                RegisterActivity.callRegisterWechat(RegisterActivity.this, info);
            }
        }, new g.a.a.e.c<Throwable>() {
            @Override
            public final void a(Throwable e) {
                RegisterActivity.callHideLoading(RegisterActivity.this);
                Toast.makeText(RegisterActivity.this, "登录失败，请重试", 0).show();
            }
        });
    }

    private final void doLogin(String account, String password) {
        String pwdMd5 = Md5Util.md5(password);
        t form = r.o("api/dologin");
        form.r("appid", "YOUR_APP_ID");
        form.r("username", account);
        form.r("pwd", pwdMd5);
        ((f_2) form.b(ApiModel.class).g(h_2.c(this))).a(new g.a.a.e.c<ApiModel>() {
            @Override
            public final void a(ApiModel model) {
                RegisterActivity.callHideLoading(RegisterActivity.this);
                j_2.d(model, "apiModel");
                if (model.getCode() == 200) {
                    Toast.makeText(RegisterActivity.this, "登录成功", 1).show();
                    User user = model.getObj();
                    j_2.d(user, "user");
                    user.setPassword(pwdMd5);
                    UserManager.getInstance().saveUser(user);
                    org.greenrobot.eventbus.c.c().l(new UserEvent());
                    if (RegisterActivity.callIsFromBuy(RegisterActivity.this) && user.getIsVip() == 0) {
                        org.jetbrains.anko.b.a.c(RegisterActivity.this, VipActivity.class, new i_2[0]);
                    }
                    RegisterActivity.this.finish();
                } else if (TextUtils.isEmpty(model.getMsg())) {
                    RegisterActivity.callShowTip(RegisterActivity.this, (LinearLayout) findViewCached(ViewIds.agreeLayout), "网络异常，请重试！");
                } else {
                    RegisterActivity.callShowTip(RegisterActivity.this, (LinearLayout) findViewCached(ViewIds.agreeLayout), model.getMsg());
                }
            }
        }, new g.a.a.e.c<Throwable>() {
            @Override
            public final void a(Throwable e) {
                RegisterActivity.callHideLoading(RegisterActivity.this);
                RegisterActivity.callShowTip(RegisterActivity.this, (LinearLayout) findViewCached(ViewIds.agreeLayout), "登录失败");
            }
        });
    }

    private final void doRegister(String account, String password) {
        showLoading("请稍后...");
        String pwdMd5 = Md5Util.md5(password);
        t form = r.o("api/doRegister");
        form.r("appid", "YOUR_APP_ID");
        form.r("username", account);
        form.r("pwd", pwdMd5);
        form.r("loginType", "1");
        ((f_2) form.b(ApiModel.class).g(h_2.c(this))).a(new g.a.a.e.c<ApiModel>() {
            @Override
            public final void a(ApiModel model) {
                RegisterActivity.callHideLoading(RegisterActivity.this);
                j_2.d(model, "apiModel");
                if (model.getCode() == 200) {
                    Toast.makeText(RegisterActivity.this, "注册成功", 1).show();
                    User user = model.getObj();
                    j_2.d(user, "user");
                    user.setPassword(pwdMd5);
                    UserManager.getInstance().saveUser(user);
                    org.greenrobot.eventbus.c.c().l(new UserEvent());
                    if (RegisterActivity.callIsFromBuy(RegisterActivity.this) && user.getIsVip() == 0) {
                        org.jetbrains.anko.b.a.c(RegisterActivity.this, VipActivity.class, new i_2[0]);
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
        }, new g.a.a.e.c<Throwable>() {
            @Override
            public final void a(Throwable e) {
                RegisterActivity.callHideLoading(RegisterActivity.this);
                RegisterActivity.callShowTip(RegisterActivity.this, (LinearLayout) findViewCached(ViewIds.agreeLayout), "网络异常，请重试！");
            }
        });
    }

    private final void registerWechatUser(WechatUserInfo userInfo) {
        String pwdMd5 = Md5Util.md5(userInfo.openid);
        t form = r.o("api/doRegister");
        form.r("appid", "YOUR_APP_ID");
        form.r("username", userInfo.openid);
        form.r("pwd", pwdMd5);
        form.r("loginType", "2");
        form.r("nickName", userInfo.nickname);
        ((f_2) form.b(ApiModel.class).g(h_2.c(this))).a(new g.a.a.e.c<ApiModel>() {
            @Override
            public final void a(ApiModel model) {
                j_2.d(model, "apiModel");
                if (model.getCode() == 200) {
                    RegisterActivity.callHideLoading(RegisterActivity.this);
                    Toast.makeText(RegisterActivity.this, "登录成功", 1).show();
                    User user = model.getObj();
                    j_2.d(user, "user");
                    user.setPassword(pwdMd5);
                    UserManager.getInstance().saveUser(user);
                    org.greenrobot.eventbus.c.c().l(new UserEvent());
                    if (RegisterActivity.callIsFromBuy(RegisterActivity.this) && user.getIsVip() == 0) {
                        org.jetbrains.anko.b.a.c(RegisterActivity.this, VipActivity.class, new i_2[0]);
                    }
                    RegisterActivity.this.finish();
                } else if (model.getCode() == 1) {
                    // the WeChat account is already registered, so log in with its openid
                    String openid = userInfo.openid;
                    j_2.d(openid, "userInfo.openid");
                    String openidAsPassword = userInfo.openid;
                    j_2.d(openidAsPassword, "userInfo.openid");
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
        }, new g.a.a.e.c<Throwable>() {
            @Override
            public final void a(Throwable e) {
                RegisterActivity.callHideLoading(RegisterActivity.this);
                RegisterActivity.callShowTip(RegisterActivity.this, (LinearLayout) findViewCached(ViewIds.agreeLayout), "网络异常，请重试！");
            }
        });
    }

    private final void startWechatAuth() {
        ImageView agree = (ImageView) findViewCached(ViewIds.agree);
        j_2.d(agree, "agree");
        if (!agree.isSelected()) {
            showHintTip((LinearLayout) findViewCached(ViewIds.agreeLayout), "请阅读并勾选用户协议");
            return;
        }
        WeChatLogin.init(this, "YOUR_WECHAT_APP_ID");
        WeChatLogin.getInstance().login(new WeChatLogin.LoginListener() {
            @Override
            public void onError() {
                Toast.makeText(RegisterActivity.this, "登录失败", 1).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(RegisterActivity.this, "用户取消", 1).show();
            }

            @Override
            public void onSuccess(String code) {
                j_2.e(code, "code");
                RegisterActivity.callLoginWithCode(RegisterActivity.this, code);
            }
        });
    }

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


    public final void onItemBtnClick(View v) {
        j_2.e(v, "v");
        if (j_2.a(v, (QMUIAlphaImageButton) findViewCached(ViewIds.passwordOp))) {
            QMUIAlphaImageButton passwordToggle = (QMUIAlphaImageButton) findViewCached(ViewIds.passwordOp);
            j_2.d(passwordToggle, "passwordOp");
            QMUIAlphaImageButton passwordToggle2 = (QMUIAlphaImageButton) findViewCached(ViewIds.passwordOp);
            j_2.d(passwordToggle2, "passwordOp");
            passwordToggle.setSelected(!passwordToggle2.isSelected());
            QMUIAlphaImageButton passwordToggle3 = (QMUIAlphaImageButton) findViewCached(ViewIds.passwordOp);
            j_2.d(passwordToggle3, "passwordOp");
            if (passwordToggle3.isSelected()) {
                ((QMUIAlphaImageButton) findViewCached(ViewIds.passwordOp)).setImageResource(R.mipmap.login_password_show);
                ((EditText) findViewCached(ViewIds.et_password)).setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                ((QMUIAlphaImageButton) findViewCached(ViewIds.passwordOp)).setImageResource(R.mipmap.login_password_hide);
                ((EditText) findViewCached(ViewIds.et_password)).setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            ((EditText) findViewCached(ViewIds.et_password)).setSelection(((EditText) findViewCached(ViewIds.et_password)).length());
        } else if (j_2.a(v, (QMUIAlphaImageButton) findViewCached(ViewIds.password1Op))) {
            QMUIAlphaImageButton confirmToggle = (QMUIAlphaImageButton) findViewCached(ViewIds.password1Op);
            j_2.d(confirmToggle, "password1Op");
            QMUIAlphaImageButton confirmToggle2 = (QMUIAlphaImageButton) findViewCached(ViewIds.password1Op);
            j_2.d(confirmToggle2, "password1Op");
            confirmToggle.setSelected(!confirmToggle2.isSelected());
            QMUIAlphaImageButton confirmToggle3 = (QMUIAlphaImageButton) findViewCached(ViewIds.password1Op);
            j_2.d(confirmToggle3, "password1Op");
            if (confirmToggle3.isSelected()) {
                ((QMUIAlphaImageButton) findViewCached(ViewIds.password1Op)).setImageResource(R.mipmap.login_password_show);
                ((EditText) findViewCached(ViewIds.et_password1)).setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                ((QMUIAlphaImageButton) findViewCached(ViewIds.password1Op)).setImageResource(R.mipmap.login_password_hide);
                ((EditText) findViewCached(ViewIds.et_password1)).setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            ((EditText) findViewCached(ViewIds.et_password1)).setSelection(((EditText) findViewCached(ViewIds.et_password1)).length());
        } else if (j_2.a(v, (QMUIAlphaImageButton) findViewCached(ViewIds.registerBtn))) {
            validateAndRegister();
        } else if (j_2.a(v, (QMUIAlphaImageButton) findViewCached(ViewIds.wechatLogin))) {
            startWechatAuth();
        } else if (j_2.a(v, (LinearLayout) findViewCached(ViewIds.agreeLayout))) {
            ImageView imageView = (ImageView) findViewCached(ViewIds.agree);
            j_2.d(imageView, "agree");
            ImageView imageView2 = (ImageView) findViewCached(ViewIds.agree);
            j_2.d(imageView2, "agree");
            imageView.setSelected(!imageView2.isSelected());
            ImageView imageView3 = (ImageView) findViewCached(ViewIds.agree);
            j_2.d(imageView3, "agree");
            ((ImageView) findViewCached(ViewIds.agree)).setImageResource(imageView3.isSelected() ? R.mipmap.login_checkbox_sel : R.mipmap.login_checkbox_nor);
        } else if (j_2.a(v, (TextView) findViewCached(ViewIds.userAgreement))) {
            PrivacyActivity.companion.launch(this, 0);
        } else if (j_2.a(v, (TextView) findViewCached(ViewIds.privacyPolicy))) {
            PrivacyActivity.companion.launch(this, 1);
        }
    }

    public static final void callLoginWithCode(RegisterActivity activity, String access) {
        activity.loginWithWechatCode(access);
    }

    public static final void callFetchUserInfo(RegisterActivity activity, String openId, String accessToken) {
        activity.fetchWechatUserInfo(openId, accessToken);
    }

    public static final void callHideLoading(RegisterActivity activity) {
        activity.hideLoading();
    }

    public static final void callDoLogin(RegisterActivity activity, String account, String password) {
        activity.doLogin(account, password);
    }

    public static final boolean callIsFromBuy(RegisterActivity activity) {
        return activity.fromBuy;
    }

    public static final void callRegisterWechat(RegisterActivity activity, WechatUserInfo userInfo) {
        activity.registerWechatUser(userInfo);
    }

    public static final void callShowTip(RegisterActivity activity, View view, String tip) {
        activity.showTip(view, tip);
    }

    private HashMap viewCache;

}
