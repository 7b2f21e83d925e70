/*
 * Offers twenty outside-frame choices in a four-column grid and posts a FrameOutsideEvent when one
 * is tapped. The adapter, a ColorAdapter, shows the x icons, while FrameOutsideClickListener sends
 * the d resource at the same index, so both lists must keep the same length and order. Unlike the
 * background grid, no cell opens a picker: every position maps straight to a resource. The
 * RecyclerView is found through getCachedView after the view exists, and the cache is emptied in
 * onDestroyView.
 */
package com.quabemex.picture.border.filter;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quabemex.picture.border.R;
import com.quabemex.picture.border.ViewIds;
import com.quabemex.picture.border.adapter.ColorAdapter;
import com.quabemex.picture.border.base.BaseFragment;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.HashMap;

public final class FrameOutsideFragment extends BaseFragment {

    // Views looked up by id, kept until the fragment's view is destroyed
    private HashMap<Integer, View> viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_color;
    }

    /**
     * Preview icons: twenty entries give five rows of four. Index 0 is frame_x01, with no add cell
     * in front.
     */
    private ArrayList<Integer> getOutsideFrameIconsX() {
        return CollectionsKt.arrayListOf(
                R.mipmap.ic_photo_editor_frame_x01,
                R.mipmap.ic_photo_editor_frame_x02,
                R.mipmap.ic_photo_editor_frame_x03,
                R.mipmap.ic_photo_editor_frame_x04,
                R.mipmap.ic_photo_editor_frame_x05,
                R.mipmap.ic_photo_editor_frame_x06,
                R.mipmap.ic_photo_editor_frame_x07,
                R.mipmap.ic_photo_editor_frame_x08,
                R.mipmap.ic_photo_editor_frame_x09,
                R.mipmap.ic_photo_editor_frame_x10,
                R.mipmap.ic_photo_editor_frame_x11,
                R.mipmap.ic_photo_editor_frame_x12,
                R.mipmap.ic_photo_editor_frame_x13,
                R.mipmap.ic_photo_editor_frame_x14,
                R.mipmap.ic_photo_editor_frame_x15,
                R.mipmap.ic_photo_editor_frame_x16,
                R.mipmap.ic_photo_editor_frame_x17,
                R.mipmap.ic_photo_editor_frame_x18,
                R.mipmap.ic_photo_editor_frame_x19,
                R.mipmap.ic_photo_editor_frame_x20
        );
    }

    /**
     * Resources sent on tap, paired by index: position 0 sends frame_d01 and position 19 sends
     * frame_d20.
     */
    private ArrayList<Integer> getOutsideFrameIconsD() {
        return CollectionsKt.arrayListOf(
                R.mipmap.ic_photo_editor_frame_d01,
                R.mipmap.ic_photo_editor_frame_d02,
                R.mipmap.ic_photo_editor_frame_d03,
                R.mipmap.ic_photo_editor_frame_d04,
                R.mipmap.ic_photo_editor_frame_d05,
                R.mipmap.ic_photo_editor_frame_d06,
                R.mipmap.ic_photo_editor_frame_d07,
                R.mipmap.ic_photo_editor_frame_d08,
                R.mipmap.ic_photo_editor_frame_d09,
                R.mipmap.ic_photo_editor_frame_d10,
                R.mipmap.ic_photo_editor_frame_d11,
                R.mipmap.ic_photo_editor_frame_d12,
                R.mipmap.ic_photo_editor_frame_d13,
                R.mipmap.ic_photo_editor_frame_d14,
                R.mipmap.ic_photo_editor_frame_d15,
                R.mipmap.ic_photo_editor_frame_d16,
                R.mipmap.ic_photo_editor_frame_d17,
                R.mipmap.ic_photo_editor_frame_d18,
                R.mipmap.ic_photo_editor_frame_d19,
                R.mipmap.ic_photo_editor_frame_d20
        );
    }

    @Override
    protected void initView() {
        // Only this list reaches the listener, while the adapter below gets the preview list, so
        // reordering one without the other changes what a tap sends.
        ArrayList<Integer> list = getOutsideFrameIconsD();
        BaseQuickAdapter<Integer, BaseViewHolder> adapter = new ColorAdapter(getOutsideFrameIconsX());
        adapter.setOnItemClickListener(new FrameOutsideClickListener(list));
        // Requires the fragment view, since getCachedView yields null without it.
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
     * Caches lookups per id: a first call searches under getView and stores the result, and later
     * calls read the map. With no view it returns null without storing. A stored null from
     * findViewById is searched again on the next call, since get then returns null.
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
        // Clearing here means views from the destroyed layout are not returned after the view is
        // recreated.
        clearViewCache();
    }
}
