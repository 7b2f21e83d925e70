/*
 * Drives WeChat sign-in from the register page under Robolectric. tapWeChat installs a
 * com.tencent.mm package signed with the signature the SDK expects, ticks the agreement and taps
 * the WeChat button. answer then hands WXEntryActivity a SendAuth response shaped the way WeChat
 * sends one. The tests cover the outgoing request, a successful sign-in repeated across a logout,
 * and the toasts for a cancel, a denial and an empty code.
 */
package com.quabemex.picture.border.loginAndVip.ui;

import static com.tencent.mm.opensdk.constants.ConstantsAPI.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.quabemex.picture.border.R;
import com.quabemex.picture.border.TestSupport;
import com.quabemex.picture.border.account.UserManager;
import com.quabemex.picture.border.loginAndVip.model.User;
import com.quabemex.picture.border.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class WeChatLoginTest extends AccountTestBase {

    /** WeChat installed (signed as the SDK checks); register page, WeChat button tapped. */
    static RegisterActivity tapWeChat() throws Exception {
        // The expected signature is read from the SDK by reflection, so the fake package matches
        // whatever value the SDK holds.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        RegisterActivity page = page(RegisterActivity.class, open(mine(), 0));
        page.findViewById(R.id.wechatLogin).performClick();
        // The first tap is refused with the agreement tip, and only after agreeLayout is tapped
        // does the second tap go through.
        assertEquals("请阅读并勾选用户协议", tip());
        page.findViewById(R.id.agreeLayout).performClick();
        page.findViewById(R.id.wechatLogin).performClick();
        return page;
    }

    /** WeChat's answer, with the fields and checksum of the SDK's MMessageActV2.send. */
    static void answer(int errCode, String code) throws InterruptedException {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        // Content, SDK version and package each go both into the extras and into the checksum, so
        // they must change together.
        Intent intent = new Intent().putExtras(extras).putExtra(Token.WX_TOKEN_KEY, Token.WX_TOKEN_VALUE_MSG)
                .putExtra(SDK_VERSION, 638058496).putExtra(APP_PACKAGE, "com.tencent.mm")
                .putExtra(CONTENT, content)
                .putExtra(CHECK_SUM, com.tencent.mm.opensdk.channel.a.a.a(content, 638058496, "com.tencent.mm"));
        // The entry activity must finish straight after handling the response, and callers read
        // the user or toast only after settle.
        assertTrue(page(WXEntryActivity.class, intent).isFinishing());
        TestSupport.settle();
    }

    @Test
    public void weChatsAnswerRegistersTheWeChatUserThenLogsItIn() throws Exception {
        RegisterActivity page = tapWeChat();
        Intent toWeChat = shadowOf(page).getNextStartedActivity();
        assertEquals("com.tencent.mm.plugin.base.stub.WXEntryActivity", toWeChat.getComponent().getClassName());
        assertEquals("snsapi_userinfo", new SendAuth.Req(toWeChat.getExtras()).scope);

        answer(BaseResp.ErrCode.ERR_OK, "c0de42");
        User user = UserManager.getInstance().getUser();
        // The username is wx_ plus the code, wx_c0de42, the nickname ends in the code's last four
        // characters, de42, and the login type is 2.
        assertEquals("wx_c0de42 微信用户de42 2", user.getUsername() + " " + user.getNickName() + " " + user.getLoginType());
        assertTrue(page.isFinishing());

        // After a logout the same code reaches the same account again and still closes the
        // register page.
        UserManager.getInstance().logout();
        page = tapWeChat();
        answer(BaseResp.ErrCode.ERR_OK, "c0de42");
        assertEquals("wx_c0de42", UserManager.getInstance().getUser().getUsername());
        assertTrue(page.isFinishing());
    }

    @Test
    public void cancelErrorAndARefusedCodeShowTheirToasts() throws Exception {
        tapWeChat();
        answer(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        assertEquals("用户取消", ShadowToast.getTextOfLatestToast());
        answer(BaseResp.ErrCode.ERR_AUTH_DENIED, null);
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        // An OK answer with an empty code also counts as a failure and leaves nobody signed in.
        answer(BaseResp.ErrCode.ERR_OK, "");
        assertEquals("登录失败，请重试", ShadowToast.getTextOfLatestToast());
        assertNull(UserManager.getInstance().getUser());
    }
}
