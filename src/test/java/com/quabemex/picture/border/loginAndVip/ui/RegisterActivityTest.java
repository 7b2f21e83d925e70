/*
 * Tests of the register screen against the account server. fill types the account and both
 * password fields; registerAs also clicks the agreement box, presses register and settles. Opened
 * from the mine list's first row, a successful register saves the user and closes; opened from the
 * second row it goes on to the VIP page. The remaining tests cover each validation tip, a taken
 * name and the two show-password buttons.
 */
package com.quabemex.picture.border.loginAndVip.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.text.method.HideReturnsTransformationMethod;
import android.widget.EditText;

import com.quabemex.picture.border.R;
import com.quabemex.picture.border.TestSupport;
import com.quabemex.picture.border.account.Md5Util;
import com.quabemex.picture.border.account.UserManager;
import com.quabemex.picture.border.loginAndVip.model.User;

import org.junit.Test;

public class RegisterActivityTest extends AccountTestBase {

    static void fill(RegisterActivity page, String name, String password, String again) {
        type(page, R.id.et_account, name);
        type(page, R.id.et_password, password);
        type(page, R.id.et_password1, again);
    }

    static RegisterActivity registerAs(RegisterActivity page, String name) throws InterruptedException {
        fill(page, name, "secret1", "secret1");
        page.findViewById(R.id.agreeLayout).performClick();
        page.findViewById(R.id.registerBtn).performClick();
        TestSupport.settle();
        return page;
    }

    @Test
    public void registeringFromTheAccountRowSavesTheUserAndCloses() throws Exception {
        String name = newName();
        RegisterActivity page = registerAs(page(RegisterActivity.class, open(mine(), 0)), name);

        User user = UserManager.getInstance().getUser();
        assertEquals(name, user.getUsername());
        assertEquals(Md5Util.md5("secret1"), user.getPassword());
        // Registration stores login type "1", the same value post sends for these accounts.
        assertEquals("1", user.getLoginType());
        assertTrue(page.isFinishing());
        // Coming from the account row, nothing else is started after the page closes.
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals(200, post("api/dologin", name, "secret1").getCode());
    }

    @Test
    public void fromTheVipRowANewUserGoesOnToTheVipPage() throws Exception {
        RegisterActivity page = registerAs(page(RegisterActivity.class, open(mine(), 1)), newName());
        assertEquals(VipActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void eachCheckShowsItsTipAndAnExistingNameIsRefused() throws Exception {
        String name = newName();
        // The name is taken on the server beforehand, so the final register with it must be
        // refused.
        post("api/doRegister", name, "other12");
        RegisterActivity page = page(RegisterActivity.class, null);
        // Cases run in order without the agreement clicked: empty account, a 5-character account,
        // empty password, a 5-character password, a mismatched repeat, and finally valid fields
        // that still lack the agreement.
        String[][] cases = {{"", "", "", "请输入账号"}, {"abcde", "", "", "账号的长度不能少于6个字符"}, {name, "", "", "请输入密码"},
                {name, "abcde", "abcde", "密码的长度不能少于6个字符"}, {name, "secret1", "secret2", "密码不一致"},
                {name, "secret1", "secret1", "请阅读并勾选用户协议"}};
        for (String[] c : cases) {
            fill(page, c[0], c[1], c[2]);
            page.findViewById(R.id.registerBtn).performClick();
            assertEquals(c[3], tip());
        }

        registerAs(page, name);
        assertEquals("账号已存在", tip());
        // The refusal neither saves a user nor closes the page.
        assertNull(UserManager.getInstance().getUser());
        assertFalse(page.isFinishing());
    }

    @Test
    public void eachEyeButtonShowsAndHidesItsPassword() {
        RegisterActivity page = page(RegisterActivity.class, null);
        EditText password = page.findViewById(R.id.et_password), again = page.findViewById(R.id.et_password1);
        // One click on an eye button shows only its own field as plain text; the second field is
        // untouched.
        page.findViewById(R.id.passwordOp).performClick();
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        assertFalse(again.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        page.findViewById(R.id.password1Op).performClick();
        // A second click on the first button hides its field again while the second stays shown.
        page.findViewById(R.id.passwordOp).performClick();
        assertFalse(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        assertTrue(again.getTransformationMethod() instanceof HideReturnsTransformationMethod);
    }
}
