/*
 * Tests of the VIP purchase page against the account server, with ads switched on before each test
 * so the page turning them off can be seen. register creates a server account and saves it as the
 * current user, openVip reaches the page from the mine list's second row and waits for the plan
 * list, and showingDialogs reports what is on screen. Payment success is simulated by calling
 * WechatPayCallback directly with code 0, after which the page updates the user's VIP state,
 * retrying on failure. Some tests move rxhttp.baseUrl to an unreachable port or to a local
 * HttpServer to fail or shape the plan list.
 */
package com.quabemex.picture.border.loginAndVip.ui;

import static com.quabemex.picture.border.TestSupport.click;
import static com.quabemex.picture.border.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quabemex.picture.border.R;
import com.quabemex.picture.border.TestSupport;
import com.quabemex.picture.border.account.UserManager;
import com.quabemex.picture.border.activity.MineActivity;
import com.quabemex.picture.border.ads.AdConfig;
import com.quabemex.picture.border.loginAndVip.model.ApiModel;
import com.quabemex.picture.border.loginAndVip.model.User;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import accountserver.AccountServer;
import rxhttp.wrapper.param.RxHttp;

@RunWith(RobolectricTestRunner.class)
public class VipActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startAccountServer();
        // Starts true so the assertions that paying turns ads off prove a change.
        AdConfig.adsEnabled = true;
    }

    @After
    public void tearDown() {
        // Logging out before the server stops leaves no saved user for the next test.
        UserManager.getInstance().logout();
        AccountServer.stop();
    }

    /**
     * Unlike AccountTestBase.post, the server gets secret1 unhashed and the local copy gets
     * password as given, so passing anything but secret1 makes the saved password disagree with
     * the server's.
     */
    static User register(String password) {
        User user = RxHttp.postForm("api/doRegister").add("appid", "YOUR_APP_ID").add("username", "u" + System.nanoTime())
                .add("pwd", "secret1").add("loginType", "1").asClass(ApiModel.class).blockingFirst().getObj();
        user.setPassword(password);
        UserManager.getInstance().saveUser(user);
        return user;
    }


    static List<String> showingDialogs() {
        List<String> texts = new ArrayList<>();
        // Only dialogs still showing count; each contributes the text TestSupport.text gathers
        // from its decor view.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) if (dialog.isShowing()) texts.add(text(dialog.getWindow().getDecorView()));
        return texts;
    }


    static VipActivity openVip() throws InterruptedException {
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        // Runs queued main-thread work before row 1's view holder is looked up and clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) mine.findViewById(R.id.recycler_mine)).findViewHolderForAdapterPosition(1).itemView.performClick();
        VipActivity vip = Robolectric.buildActivity(VipActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
        // Settling lets the plan request finish before the caller inspects prices or dialogs.
        TestSupport.settle();
        return vip;
    }

    @Test
    public void mineVipRowLoadsPlansPaysAndClosesWithOk() throws Exception {
        register("secret1");
        VipActivity vip = openVip();
        TextView original = vip.findViewById(R.id.originalPrice1);
        // Each row shows a price and its original price: 68 over 128, 38 over 68, and 12 over 25.
        assertEquals("¥68 ¥128 ¥38 ¥68 ¥12 ¥25", text(vip.findViewById(R.id.price1)) + " " + original.getText() + " "
                + text(vip.findViewById(R.id.price2)) + " " + text(vip.findViewById(R.id.originalPrice2)) + " "
                + text(vip.findViewById(R.id.price3)) + " " + text(vip.findViewById(R.id.originalPrice3)));
        // Original prices are drawn struck through.
        assertTrue((original.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        vip.findViewById(R.id.vipLayout3).performClick();
        vip.findViewById(R.id.openVip).performClick();
        TestSupport.settle();
        // Choosing the third plan and pressing open only shows the payment-unavailable dialog
        // here, so the page stays open.
        assertEquals(Arrays.asList("微信支付不可用"), showingDialogs());
        assertFalse(vip.isFinishing());

        // A success callback for order-1 then finishes the page with OK, marks the user as a VIP
        // with type "1" and 30 days, the values tied to the third row, and turns ads off.
        new WechatPayCallback(vip, "order-1").onCallback(0, "");
        TestSupport.settle();
        assertTrue(vip.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(vip).getResultCode());
        User user = UserManager.getInstance().getUser();
        assertEquals("1 1 30 order-1 false", user.getIsVip() + " " + user.getVipType() + " " + user.getVipDay() + " " + user.getOrderNo() + " " + user.isOpenVipFaild());
        assertFalse(AdConfig.adsEnabled);
    }

    @Test
    public void userCentreRenewOpensVipPageAndRefreshesOnOk() throws Exception {
        register("secret1");
        UserActivity centre = Robolectric.buildActivity(UserActivity.class).setup().get();
        assertEquals("未开通会员", text(centre.findViewById(R.id.vipState)));
        centre.findViewById(R.id.continueVip).performClick();
        ShadowActivity.IntentForResult started = shadowOf(centre).getNextStartedActivityForResult();
        VipActivity vip = Robolectric.buildActivity(VipActivity.class, started.intent).setup().get();
        TestSupport.settle();
        // The page is paid without a row click, so the default first plan is bought; handing its
        // result back to the centre makes it show that plan's labels.
        new WechatPayCallback(vip, "order-2").onCallback(0, "");
        TestSupport.settle();
        shadowOf(centre).receiveResult(started.intent, shadowOf(vip).getResultCode(), null);
        assertEquals("已开通会员 永久会员 长期", text(centre.findViewById(R.id.vipState)) + " "
                + text(centre.findViewById(R.id.vipType)) + " " + text(centre.findViewById(R.id.vipAvailableDays)));
    }

    @Test
    public void rowsSelectTheirPlanAndAVipIsNotAskedToPayAgain() throws Exception {
        User user = register("secret1");
        VipActivity vip = openVip();
        TextView open = vip.findViewById(R.id.openVip);
        assertEquals("¥68  开通VIP", open.getText().toString());
        // Clicks go to rows 2, 3, 1, so after click i the open button shows expected[(i + 1) % 3]:
        // row 2 gives 38, row 3 gives 12, row 1 gives 68 again; only the clicked row is selected.
        String[] expected = {"¥68  开通VIP", "¥38  开通VIP", "¥12  开通VIP"};
        int[] rows = {R.id.vipLayout2, R.id.vipLayout3, R.id.vipLayout1};
        for (int i = 0; i < 3; i++) {
            vip.findViewById(rows[i]).performClick();
            assertEquals(expected[(i + 1) % 3], open.getText().toString());
            for (int row : rows) assertEquals(row == rows[i], vip.findViewById(row).isSelected());
        }
        // With the user marked as a VIP, pressing open shows the already-a-member dialog with the
        // done icon instead of paying.
        user.setIsVip(1);
        open.performClick();
        TestSupport.settle();
        assertEquals(Arrays.asList("您已经是会员了"), showingDialogs());
        ImageView icon = (ImageView) TestSupport.views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<>())
                .stream().filter(v -> v instanceof ImageView).findFirst().get();
        assertEquals(com.qmuiteam.qmui.R.drawable.qmui_icon_notify_done, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void failedOrShortPlanListOffersExitAndRetry() throws Exception {
        register("secret1");
        // Nothing answers on port 1, so the plan request fails and the page offers exit and retry;
        // exit finishes the page.
        System.setProperty("rxhttp.baseUrl", "http://127.0.0.1:1/");
        VipActivity vip = openVip();
        assertTrue(showingDialogs().get(0).contains("会员数据加载失败"));
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出");
        assertTrue(vip.isFinishing());

        String plan = "{\"productName\":\"%s\",\"productPrice\":\"%s\",\"productOriginalPrice\":\"99\"}";
        // body is a one-element array so the handler reads whatever it holds at request time; the
        // test swaps in a longer list before retrying.
        String[] body = {"{\"code\":200,\"obj\":[" + String.format(plan, "永久会员", "1") + "," + String.format(plan, "年度会员", "2") + "]}"};
        // Port 0 lets the system pick a free port, which is read back for the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Content length is the UTF-8 byte count, which differs from the string length because
            // the plan names are not ASCII.
            byte[] bytes = body[0].getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        System.setProperty("rxhttp.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        vip = openVip();
        // With only two plans the list still counts as a failure and one dialog remains.
        assertEquals(1, showingDialogs().size());
        // Inserts a third plan before the closing bracket of the array.
        body[0] = body[0].replace("]", "," + String.format(plan, "月度会员", "3") + "]");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "重试");
        TestSupport.settle();
        server.stop(0);
        // After retrying with three plans no dialog is left and the open button shows the first
        // plan's price of 1.
        assertEquals("[] ¥1  开通VIP", showingDialogs() + " " + text(vip.findViewById(R.id.openVip)));
        assertFalse(vip.isFinishing());
    }

    @Test
    public void refusedOrUnreachableUpdateIsRetriedThreeTimesThenSavedAsFailed() throws Exception {
        // Runs once with a saved password the server refuses and once with an unreachable server.
        for (boolean reachable : new boolean[]{true, false}) {
            register(reachable ? "wrong" : "secret1");
            VipActivity vip = openVip();
            // The base URL moves only after the page has loaded its plans, so only the update
            // after payment fails.
            if (!reachable) System.setProperty("rxhttp.baseUrl", "http://127.0.0.1:1/");
            new WechatPayCallback(vip, "order-3").onCallback(0, "");
            TestSupport.settle();
            // Each of three rounds advances the clock by one second so a delayed retry can run;
            // the page must stay open until all three have failed.
            for (int retry = 0; retry < 3; retry++) {
                assertFalse(vip.isFinishing());
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                TestSupport.settle();
            }
            assertTrue(vip.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(vip).getResultCode());
            User user = UserManager.getInstance().getUser();
            // The user is still saved as a VIP with type "0", the order number and the failed flag
            // set, and the page closes with OK.
            assertEquals("1 0 order-3 true", user.getIsVip() + " " + user.getVipType() + " " + user.getOrderNo() + " " + user.isOpenVipFaild());
            assertFalse(AdConfig.adsEnabled);
            // Logging out lets the next round register a fresh user.
            UserManager.getInstance().logout();
        }
    }
}
