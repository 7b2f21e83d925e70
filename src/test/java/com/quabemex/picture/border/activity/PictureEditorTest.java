/*
 * Robolectric tests that drive the picture editor end to end with native graphics on a fixed
 * 360x760dp screen. Each test writes a one-colour PNG to the cache directory and launches the
 * editor with its path, then selects tabs, clicks grid cells, drags on the paint view, moves seek
 * bars and saves. The field a always holds the most recently opened editor, and the view helpers
 * read from it, so open must run before any of them. Every controller is kept and destroyed after
 * the test. Saved output is checked by decoding the first file in the app's save folder and
 * sampling its pixels.
 */
package com.quabemex.picture.border.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.doris.meitulib.sticker.StickerView;
import com.google.android.material.tabs.TabLayout;
import com.quabemex.picture.border.App;
import com.quabemex.picture.border.R;
import com.quabemex.picture.border.TestSupport;
import com.quabemex.picture.border.ads.AdConfig;
import com.quabemex.picture.border.ads.BaseAdActivity;
import com.quabemex.picture.border.entity.MediaModel;
import com.quabemex.picture.border.view.PaintView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import lib.image.core.filter.FilterProvider;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp")
public class PictureEditorTest {

    /**
     * Every controller built by open, so the after hook can destroy each one even when a test
     * opens several editors.
     */
    private final List<ActivityController<PictureEditorActivity>> editors = new ArrayList<>();
    /**
     * Most recent editor; v, tab, cell, name and save all look up views on it.
     */
    private PictureEditorActivity a;

    @Before
    public void resetStatics() {
        // These ad counters, the ad class name and sticky bus events are static and outlive a
        // test, so each test resets them to begin from the same state.
        AdConfig.fullCount = 0;
        AdConfig.videoCount = 0;
        BaseAdActivity.className = null;
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void destroyEditors() {
        for (ActivityController<PictureEditorActivity> c : editors) c.destroy();
    }

    /**
     * Fills a w by h bitmap with one colour and writes it as PNG to a new temp file, returning the
     * path. PNG is lossless, so a RED picture reads back as exactly RED.
     */
    private static String picture(int w, int h, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File f = File.createTempFile("pic", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    private PictureEditorActivity open(String path) throws Exception {
        editors.add(Robolectric.buildActivity(PictureEditorActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PictureEditorActivity.class).putExtra("path", path)).setup());
        TestSupport.settle();
        return a = editors.get(editors.size() - 1).get();
    }

    private static void idle() {
        // Runs the main looper 400 ms ahead, so tasks posted with delays up to that long run
        // before the next assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private static void click(View root, String text) {
        TestSupport.click(root, text);
        idle();
    }

    private static void closeAd() {
        // Clicks the view with the text 关闭 in the most recently shown dialog; the tests use this
        // to dismiss an ad dialog.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "关闭");
    }

    private <T extends View> T v(int id) {
        return a.findViewById(id);
    }

    private void tab(int t) {
        ((TabLayout) v(R.id.tabLayout)).getTabAt(t).select();
        idle();
    }

    private View cell(int t, int pos) {
        tab(t);
        // Takes the pager fragment at index t as holding a RecyclerView root. Scrolling to pos and
        // idling lays out that row first, since findViewHolderForAdapterPosition returns null for
        // a row that is not laid out.
        RecyclerView rv = (RecyclerView) ((FragmentPagerAdapter) ((ViewPager) v(R.id.qvp_photo_editor)).getAdapter()).getItem(t).getView();
        rv.scrollToPosition(pos);
        idle();
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private String name(ImageView iv) {
        // Resource entry name of the drawable the ImageView shows, read from the Robolectric
        // shadow that records which resource id created it.
        return a.getResources().getResourceEntryName(shadowOf(iv.getDrawable()).getCreatedFromResId());
    }

    /**
     * Clicks cell pos of tab t and asserts the target view now shows the drawable named like the
     * cell's with icon replaced by image. For example, a cell showing abc_x requires the target to
     * show abc_d.
     */
    private void assertPaired(int t, int pos, ImageView shown, String icon, String image) {
        ImageView cell = (ImageView) cell(t, pos);
        cell.performClick();
        assertEquals(name(cell).replace(icon, image), name(shown));
    }

    private static void drag(View v, float x0, float x1, float y) {
        // Sends DOWN at x0, then MOVE and UP at x1, all at height y and time 0, which makes one
        // straight horizontal stroke.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, action == MotionEvent.ACTION_DOWN ? x0 : x1, y, 0));
        }
    }

    private void pickColour(int r, int g, int b) {
        // Reads the colour dialog added under the tag SignColor. The first, second and third seek
        // bars found in the walk get r, g and b, then 确定 confirms.
        View picker = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("SignColor")).getView();
        int[] rgb = {r, g, b};
        int i = 0;
        for (View bar : TestSupport.views(picker, new ArrayList<>())) if (bar instanceof SeekBar) ((SeekBar) bar).setProgress(rgb[i++]);
        click(picker, "确定");
    }

    private void save() {
        v(R.id.top_bar_right_text).performClick();
        idle();
    }

    private Bitmap written() throws Exception {
        // Settles at most three times, stopping as soon as the editor is finishing, which a
        // successful save causes.
        for (int i = 0; i < 3 && !a.isFinishing(); i++) TestSupport.settle();
        File[] files = new File(App.getInstance().getSavePath()).listFiles();
        // An empty save folder means nothing was written, as after a save without storage access.
        if (files.length == 0) return null;
        // Only the first file is decoded, so the tests expect the folder to hold a single saved
        // image.
        byte[] jpeg = Files.readAllBytes(files[0].toPath());
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    private static float[] matrix(ImageView iv) {
        // Copies the ImageView's colour filter, which must be a ColorMatrixColorFilter, into a
        // fresh matrix and returns its 20 floats.
        ColorMatrix m = new ColorMatrix();
        ((ColorMatrixColorFilter) iv.getColorFilter()).getColorMatrix(m);
        return m.getArray();
    }

    private static int dark(Bitmap b) {
        int n = 0;
        // Mask 0xC0C0C0 keeps the top two bits of red, green and blue, so a pixel counts only when
        // all three are below 64 and alpha is ignored. For example, 0x3F3F3F counts and 0x404040
        // does not.
        for (int x = 0; x < b.getWidth(); x++) for (int y = 0; y < b.getHeight(); y++) if ((b.getPixel(x, y) & 0xC0C0C0) == 0) n++;
        return n;
    }

    private static void near(int expected, int actual) {
        // Compares blue, green and red (shifts 0, 8 and 16) one at a time, letting each differ by
        // up to 12; alpha is not compared.
        for (int shift = 0; shift < 24; shift += 8) assertEquals(expected >> shift & 0xFF, actual >> shift & 0xFF, 12);
    }

    @Test
    public void userEditsThePictureAndSavesItWithTheSignature() throws Exception {
        // Grants storage access so the save at the end can write its file.
        TestSupport.storage(true);
        open(picture(400, 300, Color.RED));
        // The editor shows one ad dialog when it opens; it is closed before editing.
        closeAd();
        ImageView iv = v(R.id.iv_photo_editor);
        Bitmap shown = ((BitmapDrawable) iv.getDrawable()).getBitmap();
        assertEquals(Color.RED, shown.getPixel(200, 150));
        // Cell 3 on tab 1 previews filter 3 on the very bitmap the editor shows, tinted with that
        // filter's colour matrix rather than holding a filtered copy.
        ImageView preview = cell(1, 3).findViewById(R.id.iv_item1);
        assertSame(shown, ((BitmapDrawable) preview.getDrawable()).getBitmap());
        float[] inverse = FilterProvider.getFilters().get(3).getColorMatrix();
        assertArrayEquals(inverse, matrix(preview), 0f);
        cell(1, 3).performClick();
        assertArrayEquals(inverse, matrix(iv), 0f);
        Object filter = iv.getColorFilter();
        // Clicking the same filter cell again keeps the same filter object, so reselecting neither
        // clears nor rebuilds it.
        cell(1, 3).performClick();
        assertSame(filter, iv.getColorFilter());

        // Tab 3 sets a background image, tab 2 a solid colour that hides that image again, and tab
        // 4 a frame.
        cell(3, 2).performClick();
        assertEquals(View.VISIBLE, v(R.id.iv_photo_editor_bg).getVisibility());
        cell(2, 1).performClick();
        assertEquals(Color.parseColor("#4A928F"), ((ColorDrawable) v(R.id.v_photo_editor_color).getBackground()).getColor());
        assertEquals(View.GONE, v(R.id.iv_photo_editor_bg).getVisibility());
        cell(4, 0).performClick();
        assertEquals(View.VISIBLE, v(R.id.iv_photo_editor_frame).getVisibility());

        // Tab 6 opens the paint panel without moving the pager off page 4, the frame page selected
        // last.
        tab(6);
        assertEquals(View.VISIBLE, v(R.id.llPaint).getVisibility());
        assertEquals(4, ((ViewPager) v(R.id.qvp_photo_editor)).getCurrentItem());
        drag(v(R.id.paint_view), 20, 60, 20);
        // Pressing done after one stroke turns the drawing into a sticker and closes the panel.
        v(R.id.btnPaintDown).performClick();
        idle();
        assertFalse(((StickerView) v(R.id.sticker_view)).isEmpty());
        assertEquals(View.GONE, v(R.id.llPaint).getVisibility());

        View area = v(R.id.rlPhotoEditor);
        // Saving shows another ad, which is closed before the output is read.
        save();
        closeAd();
        Bitmap out = written();
        // The saved image has the same size as the rlPhotoEditor area.
        assertEquals(area.getWidth(), out.getWidth());
        assertEquals(area.getHeight(), out.getHeight());
        // Cyan is red with every channel inverted, the effect of filter 3 on the red picture. The
        // corner keeps the colour chosen on tab 2.
        near(Color.CYAN, out.getPixel(area.getWidth() / 2, area.getHeight() / 2));
        // More than 300 dark pixels must appear in the saved image; the plain save in the last
        // test has none.
        assertTrue(dark(out) > 300);
        near(Color.parseColor("#4A928F"), out.getPixel(5, 5));
        assertEquals("保存成功~", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void missingOrDeletedPictureShowsTheToastAndCloses() throws Exception {
        String deleted = picture(4, 3, Color.RED);
        new File(deleted).delete();
        // A null path and the path of a deleted file both give the same toast and close the
        // editor. The toast is reset each round so the second check cannot read the first toast.
        for (String path : new String[]{null, deleted}) {
            ShadowToast.reset();
            open(path);
            assertEquals("图片有误或不存在！", ShadowToast.getTextOfLatestToast());
            assertTrue(a.isFinishing());
        }
    }

    /** What subscribers threw; EventBus catches it and posts it here. */
    public static class Thrown {
        final List<Throwable> all = new ArrayList<>();

        @Subscribe
        public void on(SubscriberExceptionEvent event) {
            all.add(event.throwable);
        }
    }

    @Test
    public void pictureIsFittedInsideTheColourAreaLessItsMargins() throws Exception {
        Thrown thrown = new Thrown();
        // Collects exceptions thrown inside EventBus subscribers during opening and layout, which
        // EventBus catches instead of propagating, so they still fail the test at the end.
        EventBus.getDefault().register(thrown);
        for (boolean wide : new boolean[]{true, false}) {
            open(wide ? picture(800, 200, Color.RED) : picture(200, 800, Color.RED));
            View area = v(R.id.v_photo_editor_color), frame = v(R.id.fl_photo_editor);
            // The frame keeps the picture's 4:1 or 1:4 ratio inside the colour area less 100 px
            // per axis. A wide 800x200 picture fills w and is w/4 high; a tall one fills h and is
            // h/4 wide, so if w were 900 the frame would be 900x225.
            int w = area.getWidth() - 100, h = area.getHeight() - 100;
            assertEquals(wide ? w : h / 4, frame.getWidth());
            assertEquals(wide ? w / 4 : h, frame.getHeight());
        }
        EventBus.getDefault().unregister(thrown);
        // Comparing with an empty list prints any caught throwables in the failure message.
        assertEquals(new ArrayList<>(), thrown.all);
    }

    @Test
    public void seekBarsAndSignPicturePanelScaleFromTheFrameSize() throws Exception {
        open(picture(400, 300, Color.RED));
        View frame = v(R.id.fl_photo_editor), iv = v(R.id.iv_photo_editor);
        ImageView in = v(R.id.iv_photo_editor_frame_in);
        SeekBar scale = v(R.id.sbScale);
        // The image size is checked right after the bar moves to 20, so the resize happens at
        // once. Progress 20 gives 1.2 times the frame size; for a frame 300 wide that is 360.
        scale.setProgress(50);
        idle();
        scale.setProgress(20);
        assertEquals((int) (frame.getWidth() * 1.2f), iv.getLayoutParams().width);
        assertEquals((int) (frame.getHeight() * 1.2f), iv.getLayoutParams().height);
        ((SeekBar) v(R.id.sbRadius)).setProgress(8);
        // Radius progress 8 sets elevation 8, and getZ reads elevation plus translationZ, so 16
        // means translationZ is 8 as well.
        assertEquals(8f, frame.getElevation(), 0f);
        assertEquals(16f, frame.getZ(), 0f);

        // Cell 0 on tab 5 opens the sign-picture panel and hides the normal editor controls.
        cell(5, 0).performClick();
        idle();
        assertEquals(View.VISIBLE, v(R.id.clSetSignPic).getVisibility());
        assertEquals(View.INVISIBLE, v(R.id.ll_photo_editor).getVisibility());
        ((SeekBar) v(R.id.sbScaleSign)).setProgress(50);
        // Same mapping as the scale bar: progress 50 gives 1.5 times the frame size for the inner
        // frame image.
        assertEquals((int) (frame.getWidth() * 1.5f), in.getLayoutParams().width);
        assertEquals((int) (frame.getHeight() * 1.5f), in.getLayoutParams().height);
        v(R.id.btnSignPicColor).performClick();
        idle();
        pickColour(255, 0, 0);
        // Picking pure red tints the inner frame with SRC_ATOP, so its opaque pixels turn red and
        // transparent ones stay clear.
        assertEquals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP), in.getColorFilter());
        // Save closes the sign-picture panel and brings the editor controls back.
        v(R.id.btnSave).performClick();
        idle();
        assertEquals(View.GONE, v(R.id.clSetSignPic).getVisibility());
        assertEquals(View.VISIBLE, v(R.id.ll_photo_editor).getVisibility());
    }

    @Test
    public void everyCellPassesTheImagePairedWithItsIconAndTheAddCellAPickedPicture() throws Exception {
        open(picture(40, 30, Color.RED));
        ImageView bg = v(R.id.iv_photo_editor_bg), out = v(R.id.iv_photo_editor_frame), in = v(R.id.iv_photo_editor_frame_in);
        // Over the first 20 positions, checks every frame cell on tab 4 and every background cell
        // on tab 3 except the add cell at 0. Sign cells 2 to 11 on tab 5 are also checked. Each
        // must show its icon's name with _x swapped for _d, or _w swapped for _wd.
        for (int i = 0; i < 20; i++) {
            assertPaired(4, i, out, "_x", "_d");
            if (i > 0) assertPaired(3, i, bg, "_x", "_d");
            if (i > 1 && i < 12) assertPaired(5, i, in, "_w", "_wd");
        }
        // Cell 1 on tab 5 hides the inner frame image.
        cell(5, 1).performClick();
        assertEquals(View.GONE, in.getVisibility());

        cell(3, 0).performClick();
        // The add cell starts the media picker for a result. Returning a one-item list under
        // pickerMedia with a blue picture makes that picture the visible background.
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(PickerMediaActivity.class.getName(), picker.intent.getComponent().getClassName());
        MediaModel picked = new MediaModel();
        picked.setPath(picture(50, 60, Color.BLUE));
        ArrayList<MediaModel> list = new ArrayList<>();
        list.add(picked);
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("pickerMedia", list));
        TestSupport.settle();
        assertEquals(View.VISIBLE, bg.getVisibility());
        assertEquals(Color.BLUE, ((BitmapDrawable) bg.getDrawable()).getBitmap().getPixel(10, 10));
    }

    @Test
    public void paintPanelDrawsWithTheChosenColourAndWidthClearsAndCloses() throws Exception {
        open(picture(40, 30, Color.RED));
        tab(6);
        PaintView paint = v(R.id.paint_view);
        v(R.id.btnPaintColor).performClick();
        idle();
        pickColour(0, 0, 255);
        v(R.id.btnPaintWidth).performClick();
        SeekBar width = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sign_size);
        // The width dialog starts at progress 5. Confirming 25 gives paint width 30, so width is
        // progress plus 5.
        assertEquals(5, width.getProgress());
        width.setProgress(25);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogSignWidthOk).performClick();
        assertEquals(30, paint.getPaintWidth());
        drag(paint, 20, 100, 50);
        // A 30-wide stroke centred on y 50 reaches about y 65. So (60, 62) is blue, while (60, 68)
        // is still fully transparent.
        assertEquals(Color.BLUE, paint.getBitmap().getPixel(60, 62));
        assertEquals(0, paint.getBitmap().getPixel(60, 68));

        // Clear empties the canvas but keeps the panel open.
        v(R.id.btnPaintClear).performClick();
        assertTrue(paint.isEmpty());
        assertEquals(View.VISIBLE, v(R.id.llPaint).getVisibility());
        drag(paint, 20, 100, 50);
        // Closing discards the second stroke. Reopening and pressing done then adds no sticker and
        // leaves the panel closed.
        v(R.id.btnPaintClose).performClick();
        idle();
        assertEquals(View.GONE, v(R.id.llPaint).getVisibility());
        assertTrue(paint.isEmpty());
        tab(6);
        v(R.id.btnPaintDown).performClick();
        idle();
        assertTrue(((StickerView) v(R.id.sticker_view)).isEmpty());
        assertEquals(View.GONE, v(R.id.llPaint).getVisibility());
    }

    @Test
    public void saveWithoutPermissionWritesNothingThenWithItWritesThePlainView() throws Exception {
        // Without storage access, save writes nothing, starts the all-files-access settings screen
        // and keeps the editor open.
        TestSupport.storage(false);
        open(picture(400, 300, Color.RED));
        closeAd();
        save();
        closeAd();
        assertNull(written());
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, shadowOf(a).getNextStartedActivity().getAction());
        assertFalse(a.isFinishing());

        TestSupport.storage(true);
        File folder = new File(App.getInstance().getSavePath());
        // Replacing the save folder with a plain file of the same name makes the write fail. That
        // shows the failure toast and keeps the editor open.
        assertTrue(folder.delete() && folder.createNewFile());
        save();
        TestSupport.settle();
        TestSupport.settle();
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // With the blocking file removed, the next save succeeds and written finds its output.
        folder.delete();
        save();
        Bitmap out = written();
        View area = v(R.id.rlPhotoEditor);
        // With no edits, the output shows the red picture at the centre and the default #F5F5F5
        // area colour at the corner, with no dark pixels.
        near(Color.RED, out.getPixel(area.getWidth() / 2, area.getHeight() / 2));
        near(Color.parseColor("#F5F5F5"), out.getPixel(5, 5));
        assertEquals(0, dark(out));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }
}
