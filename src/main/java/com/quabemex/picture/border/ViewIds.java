/*
 * Plain int constants, each copied from the generated R.id field of the same name, so Java code
 * can reach layout view ids through one class.
 */
package com.quabemex.picture.border;

/**
 * View ids the Java screens look up, equal to the R.id of the same name.
 */
public final class ViewIds {
    /**
     * Each value is read from R.id, so renaming or removing a layout id stops compilation here.
     * The field names match the R.id names exactly, underscores included, as in et_account or
     * recycler_album.
     */
    public static final int agree = R.id.agree;
    public static final int agreeLayout = R.id.agreeLayout;
    public static final int agreementText = R.id.agreementText;
    public static final int changePassword = R.id.changePassword;
    public static final int continueVip = R.id.continueVip;
    public static final int deleteAccount = R.id.deleteAccount;
    public static final int et_account = R.id.et_account;
    public static final int et_password = R.id.et_password;
    public static final int et_password1 = R.id.et_password1;
    public static final int et_password2 = R.id.et_password2;
    public static final int limitDayLayout = R.id.limitDayLayout;
    public static final int loginButton = R.id.loginButton;
    public static final int logout = R.id.logout;
    /**
     * Ids ending in 1, 2 and 3 come in matching sets across name, price, originalPrice and
     * vipLayout. Code that fills them by number needs all four sets to stay the same size, so
     * adding a fourth means a new id in each set.
     */
    public static final int name1 = R.id.name1;
    public static final int name2 = R.id.name2;
    public static final int name3 = R.id.name3;
    public static final int nick = R.id.nick;
    public static final int openVip = R.id.openVip;
    public static final int originalPrice1 = R.id.originalPrice1;
    public static final int originalPrice2 = R.id.originalPrice2;
    public static final int originalPrice3 = R.id.originalPrice3;
    public static final int password1Op = R.id.password1Op;
    public static final int passwordOp = R.id.passwordOp;
    public static final int price1 = R.id.price1;
    public static final int price2 = R.id.price2;
    public static final int price3 = R.id.price3;
    public static final int privacyPolicy = R.id.privacyPolicy;
    public static final int privacyPolicyLink = R.id.privacyPolicyLink;
    public static final int privacyText = R.id.privacyText;
    public static final int recycler_album = R.id.recycler_album;
    public static final int recycler_color = R.id.recycler_color;
    public static final int registerBtn = R.id.registerBtn;
    public static final int submitButton = R.id.submitButton;
    public static final int topBar = R.id.topBar;
    public static final int userAgreement = R.id.userAgreement;
    public static final int username = R.id.username;
    public static final int vipAvailableDays = R.id.vipAvailableDays;
    public static final int vipLayout1 = R.id.vipLayout1;
    public static final int vipLayout2 = R.id.vipLayout2;
    public static final int vipLayout3 = R.id.vipLayout3;
    public static final int vipState = R.id.vipState;
    public static final int vipType = R.id.vipType;
    public static final int wechatLogin = R.id.wechatLogin;
}
