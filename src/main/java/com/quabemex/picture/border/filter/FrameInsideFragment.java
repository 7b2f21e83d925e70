/*
 * Presents twelve inside-frame choices in a four-column grid, built with FrameAdapter on the
 * shared fragment_color layout and recycler_color list. The cells show getInsideFrameIcons, but a
 * tap posts, through FrameInsideClickListener, the resource at the same index in
 * getInsideFrameIconsWd. The two lists must stay aligned by index. Cached views are looked up
 * after the view is created and cleared in onDestroyView.
 */
package com.quabemex.picture.border.filter;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quabemex.picture.border.R;
import com.quabemex.picture.border.ViewIds;
import com.quabemex.picture.border.adapter.FrameAdapter;
import com.quabemex.picture.border.base.BaseFragment;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.HashMap;

public final class FrameInsideFragment extends BaseFragment {

    // Views looked up by id, kept until the fragment's view is destroyed
    private HashMap<Integer, View> viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_color;
    }

    /**
     * Preview icons for the grid; twelve entries make three rows of four.
     */
    private ArrayList<Integer> getInsideFrameIcons() {
        return CollectionsKt.arrayListOf(
                R.mipmap.ic_photo_editor_frame_set,
                R.mipmap.ic_photo_editor_frame_w00,
                R.mipmap.ic_photo_editor_frame_w01,
                R.mipmap.ic_photo_editor_frame_w02,
                R.mipmap.ic_photo_editor_frame_w03,
                R.mipmap.ic_photo_editor_frame_w04,
                R.mipmap.ic_photo_editor_frame_w05,
                R.mipmap.ic_photo_editor_frame_w06,
                R.mipmap.ic_photo_editor_frame_w07,
                R.mipmap.ic_photo_editor_frame_w08,
                R.mipmap.ic_photo_editor_frame_w09,
                R.mipmap.ic_photo_editor_frame_w10
        );
    }

    /**
     * Resources sent on tap. Positions 0 and 1 send the same resources they show. From position 2
     * on, each w icon is paired with its wd version, so position 3 shows frame_w02 and sends
     * frame_wd02.
     */
    private ArrayList<Integer> getInsideFrameIconsWd() {
        return CollectionsKt.arrayListOf(
                R.mipmap.ic_photo_editor_frame_set,
                R.mipmap.ic_photo_editor_frame_w00,
                R.mipmap.ic_photo_editor_frame_wd01,
                R.mipmap.ic_photo_editor_frame_wd02,
                R.mipmap.ic_photo_editor_frame_wd03,
                R.mipmap.ic_photo_editor_frame_wd04,
                R.mipmap.ic_photo_editor_frame_wd05,
                R.mipmap.ic_photo_editor_frame_wd06,
                R.mipmap.ic_photo_editor_frame_wd07,
                R.mipmap.ic_photo_editor_frame_wd08,
                R.mipmap.ic_photo_editor_frame_wd09,
                R.mipmap.ic_photo_editor_frame_wd10
                );
    }

    @Override
    protected void initView() {
        // The listener holds this event list and the adapter holds the preview list; nothing but
        // position ties them together.
        ArrayList<Integer> list = getInsideFrameIconsWd();
        BaseQuickAdapter<Integer, BaseViewHolder> adapter = new FrameAdapter(getInsideFrameIcons());
        adapter.setOnItemClickListener(new FrameInsideClickListener(list));
        // Requires an existing fragment view, as getCachedView returns null without one.
        RecyclerView view = (RecyclerView) getCachedView(ViewIds.recycler_color);
        view.setLayoutManager(new GridLayoutManager(getContext(), 4));
        view.setAdapter(adapter);
    }

    public void clearViewCache() {
        HashMap<Integer, View> map = viewCache;
        if (map != null) {
            map.clear();
        }
    }

    /**
     * A miss while the fragment has no view returns null and leaves the map untouched, so a later
     * call can still find the view.
     */
    public View getCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }
}
