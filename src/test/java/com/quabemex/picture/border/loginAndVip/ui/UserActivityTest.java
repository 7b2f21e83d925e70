/*
 * Tests of the user centre. loggedIn registers the name on the server with secret1 but saves
 * locally the hash of savedPassword, so a test can make the saved hash disagree with the server.
 * The tests cover display and logout, a VIP user of login type "2", and account deletion through
 * its confirm dialog.
 */
package com.quabemex.picture.border.loginAndVip.ui;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import com.quabemex.picture.border.R;
import com.quabemex.picture.border.TestSupport;
import com.quabemex.picture.border.account.Md5Util;
import com.quabemex.picture.border.account.UserManager;
import com.quabemex.picture.border.loginAndVip.model.User;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UserActivityTest extends AccountTestBase {

    static User loggedIn(String name, String savedPassword) {
        // The server is always sent secret1; only the locally saved hash follows savedPassword.
        User user = post("api/doRegister", name, "secret1").getObj();
        user.setPassword(Md5Util.md5(savedPassword));
        UserManager.getInstance().saveUser(user);
        return user;
    }

    static String text(UserActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheSavedUserAndLogsOut() {
        String name = newName();
        loggedIn(name, "secret1");
        UserActivity page = page(UserActivity.class, open(mine(), 0));
        assertEquals(name, text(page, R.id.username));
        assertEquals("未开通会员", text(page, R.id.vipState));
        assertEquals(View.VISIBLE, page.findViewById(R.id.changePassword).getVisibility());

        page.findViewById(R.id.logout).performClick();
        assertNull(UserManager.getInstance().getUser());
        // Logout leaves the preference key holding an empty string rather than removing it.
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("userShared", 0).getString("user", null));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aWeChatVipUserHasNoPasswordRowAndSeesItsPlan() {
        User user = loggedIn(newName(), "secret1");
        // Login type "2" hides the change-password row, and the VIP fields set below must come out
        // as the state, plan label and day count asserted.
        user.setLoginType("2");
        user.setNickName("微信用户");
        user.setIsVip(1);
        user.setVipType("4");
        user.setVipDay("365");
        UserManager.getInstance().saveUser(user);
        UserActivity page = page(UserActivity.class, null);
        assertEquals("微信用户", text(page, R.id.username));
        assertEquals(View.GONE, page.findViewById(R.id.changePassword).getVisibility());
        assertEquals("已开通会员 年度会员 365", text(page, R.id.vipState) + " " + text(page, R.id.vipType) + " " + text(page, R.id.vipAvailableDays));
    }

    static UserActivity deleteAccount() throws InterruptedException {
        UserActivity page = page(UserActivity.class, null);
        page.findViewById(R.id.deleteAccount).performClick();
        // Confirms through the dialog's TextView with the asserted confirm text; find returns
        // null, and this click throws, if the dialog lacks it.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "注销").performClick();
        TestSupport.settle();
        return page;
    }

    @Test
    public void deletingTheAccountAsksThenDeletesItOnTheServerAndLogsOut() throws Exception {
        String name = newName();
        loggedIn(name, "secret1");
        UserActivity page = deleteAccount();
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
        assertNull(UserManager.getInstance().getUser());
        assertTrue(page.isFinishing());
        // Code 0 from a login afterwards shows the account is gone from the server.
        assertEquals(0, post("api/dologin", name, "secret1").getCode());

        // With a saved hash that does not match the server's password, deletion fails: a retry
        // toast is shown and the page stays open.
        loggedIn(newName(), "not-the-password");
        page = deleteAccount();
        assertEquals("注销失败，请重试", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
    }
}
