/*
 * Offers twenty background choices in a four-column grid and posts a BgEvent on the default
 * EventBus when one is tapped. The grid shows the icons from getBgXIcons, while the event carries
 * the resource at the same index in getBgDarkIcons, so both lists must keep the same length and
 * order. Position 0 is an add cell that opens PickerMediaActivity for one item and sends the
 * chosen file path along with the resource. Every other position sends its resource with a null
 * path. The RecyclerView comes from getCachedView, and the cache is cleared in onDestroyView.
 */
package com.quabemex.picture.border.filter;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quabemex.picture.border.R;
import com.quabemex.picture.border.ViewIds;
import com.quabemex.picture.border.activity.PickerMediaActivity;
import com.quabemex.picture.border.adapter.ColorAdapter;
import com.quabemex.picture.border.base.BaseFragment;
import com.quabemex.picture.border.entity.BgEvent;
import com.quabemex.picture.border.entity.MediaModel;

import org.greenrobot.eventbus.EventBus;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.HashMap;

public final class BackgroundFragment extends BaseFragment {

    // Views looked up by id, kept until the fragment's view is destroyed
    private HashMap<Integer, View> viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_color;
    }

    /**
     * Grid icons, one per cell; index 0 is the add icon, which the click handler treats as the
     * picker entry.
     */
    private ArrayList<Integer> getBgXIcons() {
        return CollectionsKt.arrayListOf(
                R.mipmap.ic_photo_editor_add,
                R.mipmap.ic_photo_editor_bg_x01,
                R.mipmap.ic_photo_editor_bg_x02,
                R.mipmap.ic_photo_editor_bg_x03,
                R.mipmap.ic_photo_editor_bg_x04,
                R.mipmap.ic_photo_editor_bg_x05,
                R.mipmap.ic_photo_editor_bg_x06,
                R.mipmap.ic_photo_editor_bg_x08,
                R.mipmap.ic_photo_editor_bg_x09,
                R.mipmap.ic_photo_editor_bg_x10,
                R.mipmap.ic_photo_editor_bg_x11,
                R.mipmap.ic_photo_editor_bg_x12,
                R.mipmap.ic_photo_editor_bg_x13,
                R.mipmap.ic_photo_editor_bg_x14,
                R.mipmap.ic_photo_editor_bg_x15,
                R.mipmap.ic_photo_editor_bg_x16,
                R.mipmap.ic_photo_editor_bg_x17,
                R.mipmap.ic_photo_editor_bg_x18,
                R.mipmap.ic_photo_editor_bg_x19,
                R.mipmap.ic_photo_editor_bg_x20
        );
    }

    /**
     * Resources sent in BgEvent, matched to getBgXIcons by index. Both lists step from 06 to 08,
     * so position 2 shows bg_x02 and sends bg_d02, and position 7 shows bg_x08 and sends bg_d08.
     */
    private ArrayList<Integer> getBgDarkIcons() {
        return CollectionsKt.arrayListOf(
                R.mipmap.ic_photo_editor_add,
                R.mipmap.ic_photo_editor_bg_d01,
                R.mipmap.ic_photo_editor_bg_d02,
                R.mipmap.ic_photo_editor_bg_d03,
                R.mipmap.ic_photo_editor_bg_d04,
                R.mipmap.ic_photo_editor_bg_d05,
                R.mipmap.ic_photo_editor_bg_d06,
                R.mipmap.ic_photo_editor_bg_d08,
                R.mipmap.ic_photo_editor_bg_d09,
                R.mipmap.ic_photo_editor_bg_d10,
                R.mipmap.ic_photo_editor_bg_d11,
                R.mipmap.ic_photo_editor_bg_d12,
                R.mipmap.ic_photo_editor_bg_d13,
                R.mipmap.ic_photo_editor_bg_d14,
                R.mipmap.ic_photo_editor_bg_d15,
                R.mipmap.ic_photo_editor_bg_d16,
                R.mipmap.ic_photo_editor_bg_d17,
                R.mipmap.ic_photo_editor_bg_d18,
                R.mipmap.ic_photo_editor_bg_d19,
                R.mipmap.ic_photo_editor_bg_d20
        );
    }

    @Override
    protected void initView() {
        ArrayList<Integer> bg = getBgDarkIcons();
        BaseQuickAdapter<Integer, BaseViewHolder> adapter = new ColorAdapter(getBgXIcons());
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter<?, ?> listAdapter, View itemView, int position) {
                // Only the first cell opens the picker, and the resource it sends is bg.get(0),
                // the add icon.
                if (position == 0) {
                    PickerMediaActivity.Companion.launchWithDefaults(activity, 1, new PickerMediaActivity.MediaPickListener() {
                        @Override
                        public void onMediaPicked(ArrayList<MediaModel> mediaList) {
                            // Reads only the first picked item, so this expects a non-empty list;
                            // the path and the resource travel together in one event.
                            EventBus.getDefault().post(new BgEvent(bg.get(position), mediaList.get(0).getPath()));
                        }
                    });
                } else {
                    // Built-in cells send no path, only the resource at the tapped index.
                    EventBus.getDefault().post(new BgEvent(bg.get(position), null));
                }
            }
        });
        // Needs the fragment's view to exist: getCachedView returns null without it, and
        // setLayoutManager would then throw.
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
     * Looks up each id once per view. The first call finds the view under getView and stores it,
     * and later calls return the stored one. Before the view exists it returns null without
     * storing anything, so a call made after creation still finds the view.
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
        // Dropping cached views here keeps lookups on the next view from returning views of the
        // destroyed layout.
        clearViewCache();
    }
}
