/*
 * Robolectric test of which screen, and with which extras, each row of the mine list opens. It
 * checks first while logged out, then after a user is saved. opens reduces the Intent from the
 * shared open helper to a simple class name plus its extras, so one string compare checks both.
 */
package com.quabemex.picture.border.activity;

import static com.quabemex.picture.border.loginAndVip.ui.AccountTestBase.mine;
import static com.quabemex.picture.border.loginAndVip.ui.AccountTestBase.open;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.quabemex.picture.border.account.UserManager;
import com.quabemex.picture.border.loginAndVip.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MineActivityTest {

    static String opens(MineActivity mine, int row) {
        Intent intent = open(mine, row);
        // replaceAll removes everything up to the last dot, so a component ending in
        // .RegisterActivity becomes RegisterActivity. getExtras prints as null when the intent
        // carries no extras.
        return intent.getComponent().getClassName().replaceAll(".*\\.", "") + " " + intent.getExtras();
    }

    @Test
    public void rowsOpenAccountVipAndDocumentsByLoginState() {
        UserManager.getInstance().logout();
        MineActivity mine = mine();
        assertEquals("RegisterActivity null", opens(mine, 0));
        assertEquals("RegisterActivity Bundle[{isBuy=true}]", opens(mine, 1));
        assertEquals("PrivacyActivity Bundle[{type=0}]", opens(mine, 2));
        assertEquals("PrivacyActivity Bundle[{type=1}]", opens(mine, 3));

        // The same activity instance is reused, so rows 0 and 1 follow login state at click time.
        // A bare saved User is enough to switch them to the user and VIP screens.
        UserManager.getInstance().saveUser(new User());
        assertEquals("UserActivity null", opens(mine, 0));
        assertEquals("VipActivity null", opens(mine, 1));
        // Logs out again so later tests start without a saved user.
        UserManager.getInstance().logout();
    }
}
