/*
 * Tests of password login. The test instance subscribes to EventBus only while logging in, so
 * userEvents counts the UserEvent posts of that one login. One test reaches login from the
 * register page opened on the mine list's first row and checks that both pages close; the other
 * walks the input checks and failure tips in order.
 */
package com.quabemex.picture.border.loginAndVip.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.quabemex.picture.border.R;
import com.quabemex.picture.border.TestSupport;
import com.quabemex.picture.border.account.Md5Util;
import com.quabemex.picture.border.account.UserManager;
import com.quabemex.picture.border.loginAndVip.model.User;
import com.quabemex.picture.border.loginAndVip.model.UserEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

public class LoginActivityTest extends AccountTestBase {
    /**
     * Counts UserEvent posts received while this test is registered on EventBus.
     */
    private int userEvents;

    @Subscribe
    public void onUser(UserEvent event) {
        userEvents++;
    }

    static void login(LoginActivity page, String name, String password) throws InterruptedException {
        type(page, R.id.et_account, name);
        type(page, R.id.et_password, password);
        page.findViewById(R.id.loginButton).performClick();
        TestSupport.settle();
    }

    @Test
    public void passwordLoginFromRegisterSavesTheUserAndClosesBothPages() throws Exception {
        String name = newName();
        post("api/doRegister", name, "secret1");
        RegisterActivity register = page(RegisterActivity.class, open(mine(), 0));
        register.findViewById(R.id.top_bar_right_text).performClick();
        Intent started = shadowOf(register).getNextStartedActivity();
        LoginActivity page = page(LoginActivity.class, started);
        page.findViewById(R.id.agreeLayout).performClick();
        // Registering only around the login keeps events from other steps out of the count, which
        // must be exactly one.
        EventBus.getDefault().register(this);
        login(page, name, "secret1");
        EventBus.getDefault().unregister(this);

        User user = UserManager.getInstance().getUser();
        assertEquals(name + " " + Md5Util.md5("secret1"), user.getUsername() + " " + user.getPassword());
        assertEquals(1, userEvents);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
        // Feeding the login page's OK result back to the register page must make it finish as
        // well.
        shadowOf(register).receiveResult(started, Activity.RESULT_OK, null);
        assertTrue(register.isFinishing());
    }

    @Test
    public void checksAWrongPasswordAndAnUnreachableServerShowTheirTips() throws Exception {
        String name = newName();
        post("api/doRegister", name, "secret1");
        LoginActivity page = page(LoginActivity.class, null);
        // Each call passes one more check: empty account, then empty password, then the agreement
        // box still unticked.
        login(page, "", "");
        assertEquals("请输入账号", tip());
        login(page, name, "");
        assertEquals("请输入密码", tip());
        login(page, name, "secret1");
        assertEquals("请阅读并勾选用户协议", tip());

        page.findViewById(R.id.agreeLayout).performClick();
        login(page, name, "secret2");
        assertEquals("账号或密码错误", tip());
        // Pointing the base URL at port 1 on the loopback address makes the next request fail to
        // connect, which must give the generic failure tip and leave nobody logged in.
        System.setProperty("rxhttp.baseUrl", "http://127.0.0.1:1/");
        login(page, name, "secret3");
        assertEquals("登录失败", tip());
        assertNull(UserManager.getInstance().getUser());
    }
}
