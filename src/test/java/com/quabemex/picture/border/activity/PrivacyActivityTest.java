/*
 * Robolectric tests that follow the links on the register, login and VIP screens into the document
 * screen. They check the type extra each link passes and the text the screen then shows. The local
 * AccountServer starts before and stops after every test, so the document screen has a server to
 * load from. tap builds a screen, clicks one link and returns the intent it started; document
 * opens such an intent, settles, and returns the loaded text.
 */
package com.quabemex.picture.border.activity;

import static com.quabemex.picture.border.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quabemex.picture.border.R;
import com.quabemex.picture.border.TestSupport;
import com.quabemex.picture.border.loginAndVip.ui.LoginActivity;
import com.quabemex.picture.border.loginAndVip.ui.RegisterActivity;
import com.quabemex.picture.border.loginAndVip.ui.VipActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import accountserver.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startAccountServer();
    }

    @After
    public void tearDown() {
        AccountServer.stop();
    }

    static Intent tap(Class<? extends Activity> page, int link) {
        Activity activity = Robolectric.buildActivity(page).setup().get();
        // Clicking a link only records the started intent in the shadow; the target screen is not
        // built here.
        activity.findViewById(link).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    static String document(Intent intent) throws InterruptedException {
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();
        TestSupport.settle();
        return ((TextView) privacy.findViewById(R.id.tv_content)).getText().toString();
    }

    @Test
    public void registerPagePrivacyLinkShowsThePolicy() throws Exception {
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        // Idling lets the mine list bind its rows, so the holder at position 0 exists before it is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) mine.findViewById(R.id.recycler_mine)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Builds RegisterActivity from the intent row 0 started, then follows its privacy link
        // into the document screen.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
        register.findViewById(R.id.privacyPolicy).performClick();
        String policy = document(shadowOf(register).getNextStartedActivity());
        assertTrue(policy, policy.startsWith("隐私政策\n相框编辑重视您的隐私。"));
    }

    @Test
    public void eachLinkOpensItsOwnDocument() throws Exception {
        // The type extra picks the document: privacy links pass 0 and agreement links 1, the same
        // values as mine rows 2 and 3.
        assertEquals(1, tap(RegisterActivity.class, R.id.userAgreement).getIntExtra("type", -1));
        assertEquals(0, tap(LoginActivity.class, R.id.privacyText).getIntExtra("type", -1));
        assertTrue(document(tap(LoginActivity.class, R.id.agreementText)).startsWith("用户协议\n"));
        assertTrue(document(tap(VipActivity.class, R.id.privacyPolicyLink)).startsWith("会员服务协议\n"));
    }

    @Test
    public void unreachableServerShowsATip() throws Exception {
        // Pointing the HTTP base URL at port 1 on localhost makes the load fail. The content stays
        // empty and a 加载失败 tip dialog is shown.
        System.setProperty("rxhttp.baseUrl", "http://127.0.0.1:1/");
        assertEquals("", document(new Intent().putExtra("type", 1)));
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertEquals("加载失败", text(tip.getWindow().getDecorView()));
    }
}
