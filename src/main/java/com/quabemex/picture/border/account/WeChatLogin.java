/*
 * Wraps the WeChat open SDK's authorization flow behind a process-wide instance. init must run
 * first, since getInstance returns null until then. login stores the listener and sends a SendAuth
 * request. The SDK response is then passed to handleResponse, which hands the auth code, a cancel
 * or an error to that stored listener.
 */
package com.quabemex.picture.border.account;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatLogin {
    /**
     * Set once by init; a later init with another appId is ignored.
     */
    private static WeChatLogin instance;
    private final IWXAPI api;
    private LoginListener listener;

    public WeChatLogin(Context context, String appId) {
        // The API is created without an app id and then registered with appId.
        api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp(appId);
    }

    /**
     * 当需要使用 WeChatLogin 里的方法时，请先执行该方法
     */
    public static void init(Context context, String appId) {
        if (instance == null) {
            instance = new WeChatLogin(context, appId);
        }
    }

    public static WeChatLogin getInstance() {
        return instance;
    }


    /**
     * 将微信授权结果分发给当前的登录监听
     */
    public void handleResponse(BaseResp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // A successful auth response is cast to SendAuth.Resp to read the code that is
                // passed to the listener.
                String code = ((SendAuth.Resp) resp).code;
                listener.onSuccess(code);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                listener.onCancel();
                break;
            default:
                listener.onError();
                break;
        }
    }

    /**
     * Replaces any earlier listener, so only the most recent login call receives the result.
     */
    public void login(LoginListener listener) {
        this.listener = listener;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        api.sendReq(req);
    }

    public interface LoginListener {
        void onSuccess(String code);

        void onError();

        void onCancel();
    }

}
