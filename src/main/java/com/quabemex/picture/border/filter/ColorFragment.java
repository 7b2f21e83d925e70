/*
 * Offers eight color swatches in a four-column grid and posts the matching color through
 * ColorClickListener when one is tapped. The adapter shows the icons from getColorIcons, while the
 * listener reads the value at the same index from getColorValues, so the two lists must keep the
 * same length and order. The RecyclerView comes from getCachedView once the view is created, and
 * cached views are dropped in onDestroyView.
 */
package com.quabemex.picture.border.filter;

import android.graphics.Color;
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

public final class ColorFragment extends BaseFragment {

    // Views looked up by id, kept until the fragment's view is destroyed
    private HashMap<Integer, View> viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_color;
    }

    /**
     * Swatch images, one per grid cell; eight icons fill two rows of four.
     */
    private ArrayList<Integer> getColorIcons() {
        return CollectionsKt.arrayListOf(
                R.mipmap.ic_photo_editor_color01,
                R.mipmap.ic_photo_editor_color02,
                R.mipmap.ic_photo_editor_color03,
                R.mipmap.ic_photo_editor_color04,
                R.mipmap.ic_photo_editor_color05,
                R.mipmap.ic_photo_editor_color06,
                R.mipmap.ic_photo_editor_color07,
                R.mipmap.ic_photo_editor_color08
        );
    }

    /**
     * Color ints parsed from hex strings and paired with the icons by index: tapping position 3
     * shows color04 and posts the value parsed from "#DF8752".
     */
    private ArrayList<Integer> getColorValues() {
        return CollectionsKt.arrayListOf(
                Color.parseColor("#F5F5F5"),
                Color.parseColor("#4A928F"),
                Color.parseColor("#4A4B43"),
                Color.parseColor("#DF8752"),
                Color.parseColor("#6E2B25"),
                Color.parseColor("#F2A8A6"),
                Color.parseColor("#45644B"),
                Color.parseColor("#4F3F25")
        );
    }

    @Override
    protected void initView() {
        ArrayList<Integer> list = getColorValues();
        BaseQuickAdapter<Integer, BaseViewHolder> adapter = new ColorAdapter(getColorIcons());
        adapter.setOnItemClickListener(new ColorClickListener(list));
        // Needs the fragment view already created, as getCachedView returns null without one.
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
     * Returns null while the fragment has no view, without caching. Once a view is found, later
     * calls return it from the map.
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
