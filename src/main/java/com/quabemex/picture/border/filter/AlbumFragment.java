/*
 * Shows saved albums in a horizontal list whose last cell is an add placeholder, and posts an
 * AlbumEvent with the tapped album's path on the default EventBus. initView builds the adapter and
 * wires its click handler, binds the RecyclerView found through getCachedView, then loads stored
 * albums from AlbumModel.findAll and appends the placeholder. Tapping the placeholder opens
 * PickerMediaActivity for one item. The picked path is stored through AlbumModel.insertOrUpdate,
 * prepended to the list and posted. Views found by id are cached for the life of the fragment's
 * view and dropped in onDestroyView.
 */
package com.quabemex.picture.border.filter;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.quabemex.picture.border.R;
import com.quabemex.picture.border.ViewIds;
import com.quabemex.picture.border.activity.PickerMediaActivity;
import com.quabemex.picture.border.adapter.AlbumAdapter;
import com.quabemex.picture.border.base.BaseFragment;
import com.quabemex.picture.border.entity.AlbumEvent;
import com.quabemex.picture.border.entity.AlbumModel;
import com.quabemex.picture.border.entity.MediaModel;

import org.greenrobot.eventbus.EventBus;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.HashMap;

public final class AlbumFragment extends BaseFragment {

    private AlbumAdapter adapter;
    // Views looked up by id, kept until the fragment's view is destroyed
    private HashMap<Integer, View> viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_album;
    }

    @Override
    protected void initView() {
        // The adapter starts with only the placeholder until setList below replaces its data with
        // the stored albums plus a fresh placeholder.
        adapter = new AlbumAdapter(CollectionsKt.arrayListOf(new AlbumModel()));
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter<?, ?> listAdapter, View itemView, int position) {
                // The add cell is recognised only by being last. With three stored albums the list
                // holds four items, so positions 0 to 2 post their own paths and position 3 opens
                // the picker.
                if (position == adapter.getItemCount() - 1) {
                    PickerMediaActivity.Companion.launchWithDefaults(activity, 1, new PickerMediaActivity.MediaPickListener() {
                        @Override
                        public void onMediaPicked(ArrayList<MediaModel> mediaList) {
                            AlbumModel model = AlbumModel.insertOrUpdate(mediaList.get(0).getPath());
                            // When insertOrUpdate returns null, adapter.addData is skipped, but the
                            // AlbumEvent below is still built and posted.
                            if (model != null) {
                                // Inserting at index 0 keeps the placeholder at the end, so the
                                // last-position test above still finds it after a pick.
                                adapter.addData(0, model);
                            }
                            EventBus.getDefault().post(new AlbumEvent(mediaList.get(0).getPath()));
                        }
                    });
                } else {
                    EventBus.getDefault().post(new AlbumEvent(adapter.getItem(position).getPath()));
                }
            }
        });
        RecyclerView view = (RecyclerView) getCachedView(ViewIds.recycler_album);
        view.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        view.setAdapter(adapter);

        ArrayList<AlbumModel> list = AlbumModel.findAll();
        // Appended after the stored albums so it ends up last, which the click handler relies on
        // to tell the add cell apart.
        list.add(new AlbumModel());
        adapter.setList(list);
    }

    public void clearViewCache() {
        HashMap<Integer, View> map = viewCache;
        if (map != null) {
            map.clear();
        }
    }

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
            // The result is stored even if findViewById found nothing, but a stored null fails the
            // check above, so the next call searches again.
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
