/*
 * Tests of the change-password screen against the account server, with a logged-in user whose
 * saved hash is set by UserActivityTest.loggedIn. submit fills the old, new and repeated password
 * fields, presses submit and settles. One test reaches the screen from the user centre and checks
 * a real change; the other runs every validation tip on a single page.
 */
package com.quabemex.picture.border.loginAndVip.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.quabemex.picture.border.R;
import com.quabemex.picture.border.TestSupport;
import com.quabemex.picture.border.account.Md5Util;
import com.quabemex.picture.border.account.UserManager;

import org.junit.Test;

public class ChangePasswordActivityTest extends AccountTestBase {

    static void submit(ChangePasswordActivity page, String old, String password, String again) throws InterruptedException {
        type(page, R.id.et_password, old);
        type(page, R.id.et_password1, password);
        type(page, R.id.et_password2, again);
        page.findViewById(R.id.submitButton).performClick();
        TestSupport.settle();
    }

    @Test
    public void changingThePasswordFromTheUserCentreSavesTheNewHash() throws Exception {
        String name = newName();
        UserActivityTest.loggedIn(name, "secret1");
        UserActivity user = page(UserActivity.class, null);
        user.findViewById(R.id.changePassword).performClick();
        ChangePasswordActivity page = page(ChangePasswordActivity.class, shadowOf(user).getNextStartedActivity());

        submit(page, "secret1", "newpass1", "newpass1");
        assertEquals(Md5Util.md5("newpass1"), UserManager.getInstance().getUser().getPassword());
        assertTrue(page.isFinishing());
        // The server now accepts the new password with code 200 and refuses the old one with 0, so
        // the change reached it and not only the saved user.
        assertEquals(200, post("api/dologin", name, "newpass1").getCode());
        assertEquals(0, post("api/dologin", name, "secret1").getCode());
    }

    @Test
    public void eachCheckAndAWrongOldPasswordShowTheirTips() throws Exception {
        UserActivityTest.loggedIn(newName(), "secret1");
        ChangePasswordActivity page = page(ChangePasswordActivity.class, null);
        // Cases run in order on the same page: empty old, empty new, a 5-character new password
        // under the 6-character minimum, a mismatched repeat, and an old password that differs
        // from the saved secret1.
        String[][] cases = {{"", "", "", "请输入旧密码"}, {"secret1", "", "", "请输入新密码"}, {"secret1", "abcde", "abcde", "新密码的长度不能少于6个字符"},
                {"secret1", "newpass1", "newpass2", "密码不一致"}, {"wrong12", "newpass1", "newpass1", "旧密码错误"}};
        for (String[] c : cases) {
            submit(page, c[0], c[1], c[2]);
            assertEquals(c[3], tip());
        }
        // None of the failed submits altered the saved hash.
        assertEquals(Md5Util.md5("secret1"), UserManager.getInstance().getUser().getPassword());
    }
}
