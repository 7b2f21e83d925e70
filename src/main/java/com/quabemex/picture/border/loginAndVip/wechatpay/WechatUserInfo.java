/*
 * Holds a user profile response: id, nickname, head image URL, and the error code and message.
 */
package com.quabemex.picture.border.loginAndVip.wechatpay;

public class WechatUserInfo {
    public String openid;
    public String nickname;
    public String headimgurl;
    public String errcode;
    public String errmsg;
}
