/*
 * Robolectric tests for the picture history kept by AlbumModel and shown as the editor's album
 * strip. pic puts PNGs of a chosen width into MediaStore and save records them in the history.
 * strip reads back the strip's paths and shown reads the width of the displayed bitmap, so each
 * width tells which picture is loaded. The first test drives the strip and the picker through the
 * editor. The second checks the stored order and pruning directly.
 */
package com.quabemex.picture.border.filter;

import static com.quabemex.picture.border.activity.HomeAndPickerTest.IMAGES;
import static com.quabemex.picture.border.activity.HomeAndPickerTest.add;
import static com.quabemex.picture.border.activity.HomeAndPickerTest.choose;
import static com.quabemex.picture.border.activity.HomeAndPickerTest.row;
import static com.quabemex.picture.border.activity.HomeAndPickerTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quabemex.picture.border.R;
import com.quabemex.picture.border.TestSupport;
import com.quabemex.picture.border.activity.HomeAndPickerTest;
import com.quabemex.picture.border.activity.PictureEditorActivity;
import com.quabemex.picture.border.adapter.AlbumAdapter;
import com.quabemex.picture.border.entity.AlbumModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

    /**
     * Runs HomeAndPickerTest's device and grant helpers before each test, in that order.
     */
    @Before
    public void setUp() {
        HomeAndPickerTest.device();
        HomeAndPickerTest.grant();
    }

    /** A w-pixel-wide picture, listed in MediaStore as modified at w. */
    static String pic(String name, int w) throws Exception {
        // Because the modification time equals the width, widths also rank the pictures by age in
        // MediaStore; the file is placed under the public DCIM directory.
        return add(IMAGES, new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name), "image/png", w, 0, w).getPath();
    }

    static String save(String path) throws Exception {
        // Pauses 5 ms so consecutive saves happen at distinct moments before the history is
        // written.
        Thread.sleep(5);
        AlbumModel model = AlbumModel.insertOrUpdate(path);
        // insertOrUpdate returns null when the path is already in the history (see the repeated
        // save of a), and this helper passes that null on.
        return model == null ? null : model.getPath();
    }

    static List<String> paths(List<AlbumModel> models) {
        List<String> paths = new ArrayList<>();
        for (AlbumModel m : models) paths.add(m.getPath());
        return paths;
    }

    static List<String> strip(Activity editor) {
        // The adapter's data holds one path per history entry and ends with a null item, which is
        // the add tile at the strip's last position.
        return paths(((AlbumAdapter) ((RecyclerView) editor.findViewById(R.id.recycler_album)).getAdapter()).getData());
    }

    /** Width of the picture the editor shows. */
    static int shown(Activity editor) throws Exception {
        // Settling first lets the pending image load finish before the drawable is read; the cast
        // expects a BitmapDrawable to be showing.
        TestSupport.settle();
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.iv_photo_editor)).getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void albumTabListsTheHistoryAndLoadsPicksInTheEditor() throws Exception {
        // Widths 10, 20, 30 and 40 let shown tell the four pictures apart; p4 is created but not
        // saved, so it enters the history only when picked.
        String p1 = pic("p1.png", 10), p2 = pic("p2.png", 20), gone = pic("gone.png", 30), p4 = pic("p4.png", 40);
        save(gone);
        save(p1);
        save(p2);
        // gone is saved first and then deleted from disk, so the strip must leave it out; p2 was
        // saved last and heads the list.
        new File(gone).delete();
        Activity editor = Robolectric.buildActivity(PictureEditorActivity.class, new Intent().putExtra("path", p2)).setup().get();
        RecyclerView album = editor.findViewById(R.id.recycler_album);
        assertEquals(Arrays.asList(p2, p1, null), strip(editor));
        assertEquals(R.mipmap.ic_photo_editor_add, shadowOf(((ImageView) row(album, 2).findViewById(R.id.iv_item)).getDrawable()).getCreatedFromResId());
        assertEquals(20, shown(editor));
        AlbumAdapter strip = (AlbumAdapter) album.getAdapter();
        // Binding a picture row and then the add tile into one holder while Glide is paused leaves
        // the picture's load pending; after resuming, the add icon must still show, so a stale
        // load may not overwrite it.
        BaseViewHolder recycled = strip.createViewHolder(album, 0);
        Glide.with(editor).pauseRequests();
        strip.onBindViewHolder(recycled, 0);
        strip.onBindViewHolder(recycled, 2);
        Glide.with(editor).resumeRequests();
        TestSupport.settle();
        assertEquals(R.mipmap.ic_photo_editor_add, shadowOf(((ImageView) recycled.getView(R.id.iv_item)).getDrawable()).getCreatedFromResId());

        // Tapping the add tile opens the picker; picking item 0 loads the 40-pixel p4 and puts it
        // at the head of the strip, moving the add tile to position 3.
        tap(album, 2);
        choose(editor, 0);
        assertEquals(Arrays.asList(p4, p2, p1, null), strip(editor));
        assertEquals(40, shown(editor));
        // Picking p1, which the strip already lists, loads it (width 10) but leaves the strip's
        // order as it was.
        tap(album, 3);
        choose(editor, 2);
        assertEquals(Arrays.asList(p4, p2, p1, null), strip(editor));
        assertEquals(10, shown(editor));
        // Tapping an existing row loads that picture directly, here p2 at row 1.
        tap(album, 1);
        assertEquals(20, shown(editor));
    }

    @Test
    public void historyIsNewestFirstRefreshesRepeatsAndPrunesGoneFiles() throws Exception {
        String a = pic("a.png", 8), b = pic("b.png", 8), c = pic("c.png", 8);
        // Each first save returns its own path.
        assertEquals(a, save(a));
        assertEquals(b, save(b));
        assertEquals(c, save(c));
        // Saving a again returns null yet moves it to the front: after c is deleted the order is
        // a, b rather than b, a.
        assertNull(save(a));
        new File(c).delete();
        assertEquals(Arrays.asList(a, b), paths(AlbumModel.findAll()));
        // Recreating c.png does not bring it back, so the deleted entry was removed from the
        // history rather than only hidden while the file was missing.
        pic("c.png", 8);
        assertEquals(Arrays.asList(a, b), paths(AlbumModel.findAll()));
    }
}
