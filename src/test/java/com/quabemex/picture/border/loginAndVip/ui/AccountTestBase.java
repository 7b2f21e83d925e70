/*
 * Shared base for the account screen tests: before and after each test it starts or stops the
 * account server and logs out, so every test begins with no saved user. Its helpers reach screens
 * the way a user would (home's menu, then a row of the mine list), call the server directly with
 * blocking form posts, type into fields, and read the text of the latest dialog.
 */
package com.quabemex.picture.border.loginAndVip.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quabemex.picture.border.R;
import com.quabemex.picture.border.TestSupport;
import com.quabemex.picture.border.account.Md5Util;
import com.quabemex.picture.border.account.UserManager;
import com.quabemex.picture.border.activity.MainActivity;
import com.quabemex.picture.border.activity.MineActivity;
import com.quabemex.picture.border.loginAndVip.model.ApiModel;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import accountserver.AccountServer;
import rxhttp.wrapper.param.RxHttp;

/** Account server up and nobody logged in around each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AccountTestBase {

    @Before
    public void startServer() throws Exception {
        TestSupport.startAccountServer();
        UserManager.getInstance().logout();
    }

    @After
    public void stopServer() {
        AccountServer.stop();
        // Logging out again after the server stops keeps a user saved during this test from
        // carrying into the next one.
        UserManager.getInstance().logout();
    }

    static String newName() {
        // nanoTime gives a different name on each call, so repeated registrations on the same
        // server do not collide.
        return "user" + System.nanoTime();
    }

    /** Home's menu button, then the mine screen. */
    public static MineActivity mine() {
        TestSupport.storage(true);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The click starts the mine screen through an intent, which is then taken from the home
        // shadow and used to build it.
        home.findViewById(R.id.top_bar_left_image).performClick();
        return Robolectric.buildActivity(MineActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /**
     * Clicks the row's item view and returns the intent it started, or null if none; the row must
     * already have a view holder, otherwise the lookup yields null and the click throws.
     */
    public static Intent open(MineActivity mine, int row) {
        ((RecyclerView) mine.findViewById(R.id.recycler_mine)).findViewHolderForAdapterPosition(row).itemView.performClick();
        return shadowOf(mine).getNextStartedActivity();
    }

    static <T extends Activity> T page(Class<T> page, Intent intent) {
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    static ApiModel post(String path, String name, String password) {
        // The password goes out as its MD5 hash and blockingFirst waits for the reply, so callers
        // get the server's code (200 on success, 0 on a refused login in these tests)
        // synchronously.
        return RxHttp.postForm(path).add("appid", "YOUR_APP_ID").add("username", name).add("pwd", Md5Util.md5(password))
                .add("loginType", "1").asClass(ApiModel.class).blockingFirst();
    }

    static void type(Activity page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    static String tip() throws InterruptedException {
        // Settling first puts the dialog raised by the last action on screen; the first TextView
        // in it, found with a null filter, is taken as the tip text.
        TestSupport.settle();
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), null).getText().toString();
    }

    /** First TextView under root with this text, any when null. */
    static TextView find(View root, String text) {
        // The root is checked before its children, so the search is depth-first in child order;
        // contentEquals compares the CharSequence content without converting it to a String.
        if (root instanceof TextView && (text == null || text.contentEquals(((TextView) root).getText()))) {
            return (TextView) root;
        }
        // Views that are not ViewGroups end the loop at once, leaving only the null return.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
