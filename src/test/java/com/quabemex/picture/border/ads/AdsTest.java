/*
 * Robolectric tests of the ad layer. They check when banner, full-screen video and interstitial
 * ads appear as child views or dialogs, and how often frequency-limited requests show. They also
 * check which close callbacks and EventBus events run when ads are off or closed. Page and
 * OtherPage are minimal ad activities that count their callbacks, and Events counts AdCloseEvent
 * and AdDialogCloseEvent posts on the default bus. Before each test the default bus is rebuilt,
 * the static ad flags and counters are reset and the AdManager singleton is destroyed, so no state
 * carries between tests.
 */
package com.quabemex.picture.border.ads;

import static com.quabemex.picture.border.TestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.google.android.material.tabs.TabLayout;
import com.quabemex.picture.border.App;
import com.quabemex.picture.border.R;
import com.quabemex.picture.border.TestSupport;
import com.quabemex.picture.border.account.UserManager;
import com.quabemex.picture.border.activity.MainActivity;
import com.quabemex.picture.border.activity.PictureEditorActivity;
import com.quabemex.picture.border.loginAndVip.model.User;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntSupplier;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Minimal ad activity on the main layout that counts adClose and onInterstitialClose calls.
     */
    public static class Page extends BaseAdActivity {
        int closes, interstitialCloses;

        @Override
        protected int getLayoutResId() {
            return R.layout.activity_main;
        }

        @Override
        protected void adClose() {
            closes++;
        }

        @Override
        protected void onInterstitialClose() {
            interstitialCloses++;
        }
    }

    /**
     * Same behaviour under a different class name, used to tell whose ad a close belongs to.
     */
    public static class OtherPage extends Page {
    }

    public static class Events {
        int close, dialog;

        @Subscribe
        public void on(AdCloseEvent event) {
            close++;
        }

        @Subscribe
        public void on(AdDialogCloseEvent event) {
            dialog++;
        }
    }

    private final Events events = new Events();

    @Before
    public void setUp() throws Exception {
        // Nulling the private static defaultInstance makes EventBus.getDefault build a new bus,
        // dropping subscribers and sticky events from earlier tests.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        EventBus.getDefault().register(events);
        AdConfig.noAds = false;
        AdConfig.adsEnabled = true;
        AdConfig.fullCount = AdConfig.videoCount = 0;
        BaseAdActivity.className = null;
        AdManager.getInstance().destroy();
    }

    @After
    public void tearDown() {
        UserManager.getInstance().logout();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int dialogs() {
        // Dialogs shown so far in this test, dismissed ones included, so a rise by one after a
        // call means it opened one new dialog.
        return ShadowDialog.getShownDialogs().size();
    }

    static void closeAd() {
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "关闭");
        idle();
    }

    @Test
    public void homeBannerEditorTabsAndSaveShowTheirAds() throws Exception {
        TestSupport.storage(true);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();
        // The home screen fills its ad container with one banner view.
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.adContainer)).getChildCount());
        File picture = new File(home.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PictureEditorActivity editor = Robolectric.buildActivity(PictureEditorActivity.class,
                new Intent().putExtra("path", picture.getPath())).setup().get();
        TestSupport.settle();
        assertEquals(1, ((ViewGroup) editor.findViewById(R.id.bannerContainer)).getChildCount());
        // Opening the editor adds one banner and one ad dialog.
        assertEquals(1, dialogs());
        closeAd();
        ((TabLayout) editor.findViewById(R.id.tabLayout)).getTabAt(2).select();
        // After closing the opening ad and switching to tab 2, there is no AdCloseEvent, one
        // AdDialogCloseEvent, and still one dialog in total.
        assertEquals("0 1 1", events.close + " " + events.dialog + " " + dialogs());
        editor.findViewById(R.id.top_bar_right_text).performClick();
        // Saving shows a second ad. Once it is closed, the save finishes with RESULT_OK, writes
        // one file and posts exactly one AdCloseEvent.
        assertEquals(2, dialogs());
        closeAd();
        for (int i = 0; i < 5 && !editor.isFinishing(); i++) TestSupport.settle();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals(1, new File(App.getInstance().getSavePath()).list().length);
        assertEquals(1, events.close);
    }

    private static void showsOnRequestsOneAndTwelve(Runnable request, IntSupplier posted) {
        // Makes twelve requests in a row and asserts a dialog appears only on requests 1 and 12.
        // Every other request raises the posted counter by one instead. Each shown ad is closed so
        // the next request starts with none open.
        for (int i = 1; i <= 12; i++) {
            int shown = dialogs(), before = posted.getAsInt();
            request.run();
            idle();
            boolean shows = i == 1 || i == 12;
            assertEquals(shows ? shown + 1 : shown, dialogs());
            assertEquals(shows ? before : before + 1, posted.getAsInt());
            if (shows) closeAd();
        }
    }

    @Test
    public void fullScreenVideoShowsOnRequestsOneAndTwelveAndAlwaysPostsClose() throws Exception {
        AdManager ads = AdManager.getInstance().setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        showsOnRequestsOneAndTwelve(ads::showFullScreenAdWithFrequency, () -> events.close);
        // The ten skipped requests post directly and closing the two shown ads posts one each,
        // giving 12.
        assertEquals(12, events.close);
        int shown = dialogs();
        AdConfig.fullCount = 0;
        // Resetting fullCount to 0 makes the next request show again, as request 1 did.
        ads.showFullScreenAdWithFrequency();
        assertEquals(shown + 1, dialogs());
        ads.destroy();
        closeAd();

        // Temporarily nulls TTAdSdk's static config field by reflection, then restores it after
        // idling.
        Field config = TTAdSdk.class.getDeclaredField("config");
        config.setAccessible(true);
        Object saved = config.get(null);
        config.set(null, null);
        ads.destroy();
        AdConfig.fullCount = 0;
        AdManager.getInstance().showFullScreenAdWithFrequency();
        idle();
        config.set(null, saved);
        // Destroying the manager and closing its open ad adds one close event. The request made
        // with the config cleared shows no dialog yet posts one, for 14 in all.
        assertEquals("14 " + (shown + 1), events.close + " " + dialogs());
    }

    @Test
    public void interstitialShowsOnRequestsOneAndTwelve() {
        AdManager ads = AdManager.getInstance().setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        showsOnRequestsOneAndTwelve(ads::showInterstitial, () -> events.dialog);
        // Only the ten skipped requests post AdDialogCloseEvent; closing the two shown
        // interstitials posts none.
        assertEquals(10, events.dialog);
    }

    @Test
    public void closeEventReachesOnlyThePageThatAsked() {
        Page page = Robolectric.buildActivity(Page.class).setup().get();
        OtherPage other = Robolectric.buildActivity(OtherPage.class).setup().get();
        // OtherPage's request shows no dialog and runs its adClose at once. page's
        // showAdBeforeLeave then shows one, and closing it runs only page's adClose.
        other.showAdAndResume();
        assertEquals("0 1 0", page.closes + " " + other.closes + " " + dialogs());
        page.showAdBeforeLeave();
        idle();
        closeAd();
        assertEquals("1 1", page.closes + " " + other.closes);
        EventBus.getDefault().post(new AdCloseEvent());
        other.showAdAndResume();
        // After a bare AdCloseEvent is posted and other asks again, page still has one close and
        // other has two, with no new dialog.
        assertEquals("1 2 1", page.closes + " " + other.closes + " " + dialogs());
    }

    @Test
    public void withAdsOffNothingIsAskedAndCloseCallbacksStillRun() {
        for (boolean vip : new boolean[]{false, true}) {
            // Covers two ways ads are off: noAds set with a non-VIP user, and a VIP user with
            // noAds clear. Each round uses a different page class.
            AdConfig.noAds = !vip;
            User user = new User();
            user.setIsVip(vip ? 1 : 0);
            UserManager.getInstance().saveUser(user);
            Class<? extends Page> type = vip ? OtherPage.class : Page.class;
            Page page = Robolectric.buildActivity(type).setup().get();
            ViewGroup box = page.findViewById(R.id.adContainer);
            page.showBanner(box);
            AdManager.getInstance().setActivity(page).showBannerAd(box);
            page.showInterstitialAd();
            page.showAdBeforeLeave();
            idle();
            // No banner child and no dialog appear, yet adClose and onInterstitialClose each still
            // run once.
            assertEquals("0 0 1 1", box.getChildCount() + " " + dialogs() + " " + page.closes + " " + page.interstitialCloses);
        }
    }

    @Test
    public void bannerFillsItsContainerOnceAndADislikedReasonEmptiesIt() {
        Page page = Robolectric.buildActivity(Page.class).setup().get();
        ViewGroup box = page.findViewById(R.id.adContainer);
        page.showBanner(box);
        // The second showBanner call adds nothing, so the container keeps one child.
        page.showBanner(box);
        idle();
        assertEquals(1, box.getChildCount());
        // Clicking × opens the dislike dialog with four reasons. Choosing the third empties the
        // container and dismisses the dialog.
        click(box, "×");
        Dialog dislike = ShadowDialog.getLatestDialog();
        ListView reasons = dislike.findViewById(R.id.lv_dislike_custom);
        ListAdapter adapter = reasons.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) names.add(((FilterWord) adapter.getItem(i)).getName());
        assertEquals(Arrays.asList("不感兴趣", "内容重复", "内容低俗", "广告太多"), names);
        reasons.performItemClick(null, 2, 2);
        assertEquals(0, box.getChildCount());
        assertFalse(dislike.isShowing());
    }
}
