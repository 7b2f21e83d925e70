/*
 * Robolectric tests of the home list and the media picker against a Media provider that keeps one
 * in-memory SQLite table per media type. add writes a real file plus its row. Other helpers open
 * the picker the caller started, tap rows, confirm, and feed the picker's result back into the
 * caller. Each test starts from setUp's device(), which grants all-files access and registers the
 * provider under the media authority; runtime storage permissions come only from grant(). The
 * tests check which files home shows and in what order, picker sorting, duration text, min and max
 * limits, the denial screen and empty results.
 */
package com.quabemex.picture.border.activity;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quabemex.picture.border.App;
import com.quabemex.picture.border.R;
import com.quabemex.picture.border.TestSupport;
import com.quabemex.picture.border.ads.AdConfig;
import com.quabemex.picture.border.adapter.ExampleImageAdapter;
import com.quabemex.picture.border.adapter.MainMediaAdapter;
import com.quabemex.picture.border.adapter.PickerMediaAdapter;
import com.quabemex.picture.border.entity.MediaModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class HomeAndPickerTest {
    public static final Uri IMAGES = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    static final Uri VIDEO = MediaStore.Video.Media.EXTERNAL_CONTENT_URI, AUDIO = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    /**
     * Intent of the last picker taken by open, kept so answer can return the result against the
     * same request.
     */
    static Intent sent;

    /** MediaStore as a device serves it: a table per media type, rows over real files. */
    public static class Media extends ContentProvider {
        /**
         * create(null) opens an in-memory database, so each provider instance, and so each test's
         * setUp, begins with empty tables.
         */
        final SQLiteDatabase db = SQLiteDatabase.create(null);

        @Override public boolean onCreate() {
            for (String t : new String[]{"images", "video", "audio"}) {
                // _data holds the file path that becomes MediaModel's path, and date_modified sets
                // the order the tests expect. add never fills width or height, so they stay null
                // in every row.
                db.execSQL("CREATE TABLE " + t + " (_data TEXT, mime_type TEXT, width INT, height INT, duration INT, date_modified INT)");
            }
            return true;
        }
        /**
         * The table is path segment 1. For the external images, video and audio URIs under the
         * media authority, the segments are external, images|video|audio, media, matching the
         * created tables. Group-by and having are null.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return db.query(u.getPathSegments().get(1), p, s, a, null, null, o); }
        /**
         * Returns the table URI rather than a row URI, since nothing here reads row ids.
         */
        @Override public Uri insert(Uri u, ContentValues v) { db.insert(u.getPathSegments().get(1), null, v); return u; }
        @Override public String getType(Uri u) { return null; }
        /**
         * Delete and update change nothing and report 0 rows, so a file removed from disk keeps
         * its row, which the gone.jpg case depends on.
         */
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() {
        device();
    }

    public static void device() {
        TestSupport.storage(true);
        // Registers the provider for the media authority, so ContentResolver queries on MediaStore
        // URIs reach it.
        Robolectric.setupContentProvider(Media.class, "media");
    }

    /**
     * Separate from the all-files access set in device(). Tests that want the picker to ask for
     * permission leave this out.
     */
    public static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
    }

    public static File dir(String type) {
        return Environment.getExternalStoragePublicDirectory(type);
    }

    /** Writes a w-pixel-wide picture (an empty file for 0) and its MediaStore row. */
    public static File add(Uri table, File f, String mime, long modified, long duration, int w) throws Exception {
        // Creates folders such as sub/ for nested paths. The result is ignored because the folder
        // may already exist.
        f.getParentFile().mkdirs();
        // The bytes are PNG whatever the file's extension, so a.jpg still decodes as an image.
        if (w == 0) f.createNewFile(); else ImageIO.write(new BufferedImage(w, 10, BufferedImage.TYPE_INT_RGB), "png", f);
        ContentValues v = new ContentValues();
        v.put("_data", f.getPath());
        v.put("mime_type", mime);
        v.put("date_modified", modified);
        v.put("duration", duration);
        RuntimeEnvironment.getApplication().getContentResolver().insert(table, v);
        return f;
    }

    public static PickerMediaActivity open(Activity caller) throws Exception {
        // The caller must already have started an activity for result; otherwise
        // getNextStartedActivityForResult returns null and this throws.
        sent = shadowOf(caller).getNextStartedActivityForResult().intent;
        PickerMediaActivity picker = Robolectric.buildActivity(PickerMediaActivity.class, sent).setup().get();
        // Gives background work started in setup time to finish and post to the main thread before
        // the test reads the list.
        TestSupport.settle();
        return picker;
    }

    public static void answer(Activity caller, Activity picker) {
        // Replays the picker's result code and data onto the caller against the same intent, as
        // the system would deliver onActivityResult.
        shadowOf(caller).receiveResult(sent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    public static View row(RecyclerView list, int row) {
        // An exact 1000 by 2000 px measure and layout makes the RecyclerView create holders for
        // visible rows. Without a layout, findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(row).itemView;
    }

    /** Opens the picker the caller started, taps a row and answers with 确定. */
    public static void choose(Activity caller, int row) throws Exception {
        PickerMediaActivity picker = open(caller);
        tap(picker.findViewById(R.id.recycler_picker_media), row);
        picker.findViewById(R.id.top_bar_right_text).performClick();
        answer(caller, picker);
    }

    public static void tap(RecyclerView list, int... rows) {
        for (int r : rows) row(list, r).performClick();
    }

    /**
     * Only visible views count, and each non-empty TextView adds its text plus a bar. Two labels
     * give 00:01|62:05|, while a blank or hidden label adds nothing.
     */
    public static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).length() > 0 ? ((TextView) v).getText() + "|" : "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    /**
     * Text of the most recent dialog's window, used to read the picker's tip messages.
     */
    static String dialog() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    static List<String> paths(Object media) {
        List<String> paths = new ArrayList<>();
        // Accepts either an adapter, reading its data list, or a plain list of MediaModel.
        for (Object m : media instanceof BaseQuickAdapter ? ((BaseQuickAdapter<?, ?>) media).getData() : (List<?>) media) {
            paths.add(((MediaModel) m).getPath());
        }
        return paths;
    }

    static RecyclerView.Adapter<?> home(Activity main) throws Exception {
        TestSupport.settle();
        return ((RecyclerView) main.findViewById(R.id.recycler_main)).getAdapter();
    }

    static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * got::addAll is the callback handed to launch. The tests read got after answer has returned
     * the picker's result to main.
     */
    static PickerMediaActivity launch(MainActivity main, int type, int min, int max, List<MediaModel> got) throws Exception {
        PickerMediaActivity.Companion.launch(main, type, min, max, got::addAll);
        return open(main);
    }

    @Test
    public void homeListsSavedPicturesAndPicksOneIntoTheEditor() throws Exception {
        grant();
        // Files in the save folder show on home. c is in DCIM, outside that folder, and is the one
        // picked later.
        File save = new File(App.getInstance().getSavePath());
        File a = add(IMAGES, new File(save, "a.jpg"), "image/jpeg", 1, 0, 8);
        File b = add(IMAGES, new File(save, "b.png"), "image/png", 3, 0, 8);
        File c = add(IMAGES, new File(dir(Environment.DIRECTORY_DCIM), "c.jpg"), "image/jpeg", 2, 0, 8);
        MainActivity main = main();
        // Newest date_modified first: b (3) before a (1). c (2) is left out because it is outside
        // the save folder.
        assertEquals(Arrays.asList(b.getPath(), a.getPath()), paths(home(main)));

        main.findViewById(R.id.top_bar_left_image).performClick();
        assertEquals(MineActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.addButton).performClick();
        // The picker lists every image newest first, b (3), c (2), a (1), so row 1 is c.
        choose(main, 1);
        assertEquals(Arrays.asList(1, 1), Arrays.asList(sent.getIntExtra("type", 0), sent.getIntExtra("max", 0)));
        ShadowActivity.IntentForResult editor = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(c.getPath(), editor.intent.getStringExtra("path"));
        // The editor accepts c's path and stays open.
        assertFalse(Robolectric.buildActivity(PictureEditorActivity.class, editor.intent).setup().get().isFinishing());

        // d is added before the editor's OK result, and home reloads on that result: d (4), b (3),
        // a (1).
        File d = add(IMAGES, new File(save, "d.jpg"), "image/jpeg", 4, 0, 8);
        shadowOf(main).receiveResult(editor.intent, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList(d.getPath(), b.getPath(), a.getPath()), paths(home(main)));
        RecyclerView list = main.findViewById(R.id.recycler_main);
        MainMediaAdapter rows = (MainMediaAdapter) list.getAdapter();
        // One holder is bound to position 0 (e, 16 px wide) and then position 1 (d, 8 px wide).
        // After loads settle it must show d, so the earlier load does not overwrite the recycled
        // view.
        BaseViewHolder recycled = rows.createViewHolder(list, 0);
        MediaModel e = new MediaModel();
        e.setPath(add(IMAGES, new File(save, "e.png"), "image/png", 5, 0, 16).getPath());
        rows.addData(0, e);
        rows.onBindViewHolder(recycled, 0);
        rows.onBindViewHolder(recycled, 1);
        TestSupport.settle();
        assertEquals(8, ((BitmapDrawable) ((ImageView) recycled.getView(R.id.iv_item)).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void homeShowsOnlyTheSaveFoldersOwnPicturesElseTheExamples() throws Exception {
        File save = new File(App.getInstance().getSavePath());
        // None of these count. s is in a subfolder, g is a GIF, empty.jpg has zero bytes, gone.jpg
        // keeps its row but its file is deleted, and c is outside the folder. With nothing left,
        // home falls back to the two examples.
        add(IMAGES, new File(save, "sub/s.jpg"), "image/jpeg", 5, 0, 8);
        add(IMAGES, new File(save, "g.gif"), "image/gif", 4, 0, 8);
        add(IMAGES, new File(save, "empty.jpg"), "image/jpeg", 3, 0, 0);
        add(IMAGES, new File(save, "gone.jpg"), "image/jpeg", 2, 0, 8).delete();
        add(IMAGES, new File(dir(Environment.DIRECTORY_DCIM), "c.jpg"), "image/jpeg", 6, 0, 8);
        RecyclerView.Adapter<?> list = home(main());
        assertTrue(list instanceof ExampleImageAdapter);
        assertEquals(2, list.getItemCount());

        // No runtime permission is granted in this test; all-files access from setUp is enough for
        // one readable JPEG to replace the examples.
        File a = add(IMAGES, new File(save, "a.jpg"), "image/jpeg", 1, 0, 8);
        assertEquals(Arrays.asList(a.getPath()), paths(home(main())));
        // Without all-files access, creating MainActivity opens the system all-files access
        // settings. noAds is set only while that one activity is built and reset before the next.
        TestSupport.storage(false);
        AdConfig.noAds = true;
        MainActivity adFree = main();
        AdConfig.noAds = false;
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, shadowOf(adFree).getNextStartedActivity().getAction());
        assertTrue(home(main()) instanceof ExampleImageAdapter);
    }

    @Test
    public void pickerAsksForStorageThenPicksVideosBetweenMinAndMax() throws Exception {
        File dcim = dir(Environment.DIRECTORY_DCIM);
        // Durations in ms: 65999 gives 01:05, 3725000 gives 62:05 and 1000 gives 00:01. Seconds
        // are cut, and minutes are not wrapped into hours.
        File v1 = add(VIDEO, new File(dcim, "v1.mp4"), "video/mp4", 1, 65_999, 8);
        File v2 = add(VIDEO, new File(dcim, "v2.mp4"), "video/mp4", 2, 3_725_000, 8);
        File v3 = add(VIDEO, new File(dcim, "v3.mp4"), "video/mp4", 3, 1_000, 8);
        add(IMAGES, new File(dcim, "i.jpg"), "image/jpeg", 4, 0, 8);
        MainActivity main = main();
        List<MediaModel> got = new ArrayList<>();
        // Type 2 with min 2 and max 2 opens the picker for videos, so i.jpg is never listed.
        PickerMediaActivity picker = launch(main, 2, 2, 2, got);
        ShadowActivity.PermissionsRequest asked = shadowOf(picker).getLastRequestedPermission();
        // Without grant(), the picker requests write and then read storage, in that order.
        assertEquals(Arrays.asList(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE), Arrays.asList(asked.requestedPermissions));
        grant();
        // new int[2] is all zeros, which is PERMISSION_GRANTED for both, matching the grant just
        // made.
        picker.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[2]);
        TestSupport.settle();
        RecyclerView grid = picker.findViewById(R.id.recycler_picker_media);
        PickerMediaAdapter adapter = (PickerMediaAdapter) grid.getAdapter();
        // Newest first: v3 (3), v2 (2), v1 (1).
        assertEquals(Arrays.asList(v3.getPath(), v2.getPath(), v1.getPath()), paths(adapter));
        // Row 0's parent is the grid, so this reads every visible cell's duration in order.
        assertEquals("00:01|62:05|01:05|", texts((View) row(grid, 0).getParent()));

        // A third tap past max 2 shows the limit tip and keeps only the first two.
        tap(grid, 0, 1, 2);
        assertTrue(dialog(), dialog().contains("最多2个视频！"));
        assertEquals(Arrays.asList(v3.getPath(), v2.getPath()), paths(adapter.getSelectedMedia()));
        // Tapping a selected row unselects it, leaving one video, which is below min 2, so confirm
        // shows a tip and the picker stays open.
        tap(grid, 1);
        picker.findViewById(R.id.top_bar_right_text).performClick();
        assertTrue(dialog(), dialog().contains("最少2个视频"));
        assertFalse(picker.isFinishing());
        // Row 2 (v1) brings the count back to two, and the returned list holds v3 and v1.
        tap(grid, 2);
        picker.findViewById(R.id.top_bar_right_text).performClick();
        answer(main, picker);
        assertEquals(Arrays.asList(v3.getPath(), v1.getPath()), paths(got));
    }

    @Test
    public void pickerDeniedShowsTheWayToSettings() throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.addButton).performClick();
        PickerMediaActivity picker = open(main);
        ShadowActivity.PermissionsRequest asked = shadowOf(picker).getLastRequestedPermission();
        // -1 is PERMISSION_DENIED for both requested permissions.
        picker.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1, -1});
        View empty = picker.findViewById(R.id.emptyView);
        assertEquals("未授予访问存储权限，无法访问本地图片！|去授权|", texts(empty));
        ArrayList<View> button = new ArrayList<>();
        empty.findViewsWithText(button, "去授权", View.FIND_VIEWS_WITH_TEXT);
        // The button opens this app's details page in system settings.
        button.get(0).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(picker).getNextStartedActivity().getAction());
    }

    @Test
    public void audioShowsItsIconAndNoneOrBackingOutPicksNothing() throws Exception {
        grant();
        // 125999 ms, shown in the cell as 02:05.
        add(AUDIO, new File(dir(Environment.DIRECTORY_MUSIC), "a.mp3"), "audio/mpeg", 1, 125_999, 8);
        MainActivity main = main();
        List<MediaModel> got = new ArrayList<>();
        // Type 3 with min 1 and max 1 picks audio, and its cells show the audio icon instead of a
        // picture.
        PickerMediaActivity picker = launch(main, 3, 1, 1, got);
        RecyclerView grid = picker.findViewById(R.id.recycler_picker_media);
        View cell = row(grid, 0);
        assertEquals(R.drawable.icon_audio, shadowOf(((ImageView) cell.findViewById(R.id.qiv2_item)).getDrawable()).getCreatedFromResId());
        assertEquals("02:05|", texts(cell));
        // Confirming with nothing chosen shows a tip and keeps the picker open.
        picker.findViewById(R.id.top_bar_right_text).performClick();
        assertTrue(dialog(), dialog().contains("请选择音频"));
        assertFalse(picker.isFinishing());

        tap(grid, 0);
        // Even with a row selected, the back button finishes the picker, and the result passed
        // back leaves got empty.
        picker.findViewById(R.id.qmui_topbar_item_left_back).performClick();
        assertTrue(picker.isFinishing());
        answer(main, picker);
        assertTrue(got.isEmpty());
    }
}
