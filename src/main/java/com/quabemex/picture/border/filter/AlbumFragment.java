package com.quabemex.picture.border.filter;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.a.a.a;
import com.chad.library.a.a.c.d_2;
import com.quabemex.picture.border.R;
import com.quabemex.picture.border.ViewIds;
import com.quabemex.picture.border.activity.PickerMediaActivity;
import com.quabemex.picture.border.adapter.AlbumAdapter;
import com.quabemex.picture.border.base.BaseFragment;
import com.quabemex.picture.border.entity.AlbumEvent;
import com.quabemex.picture.border.entity.AlbumModel;
import com.quabemex.picture.border.entity.MediaModel;

import org.greenrobot.eventbus.c;

import h.r.j_2;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Horizontal album strip whose last row is always a blank AlbumModel; the callback for that row
 * opens PickerMediaActivity.
 */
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
        // Starts with one blank AlbumModel, so the last-position check holds even before the saved
        // albums arrive.
        adapter = new AlbumAdapter(j_2.c(new AlbumModel()));
        adapter.P(new d_2() {
            @Override
            public final void c(a<?, ?> listAdapter, View itemView, int position) {
                if (position == adapter.getItemCount() - 1) {
                    PickerMediaActivity.launcher.start(activity, 1, new PickerMediaActivity.MediaPickListener() {
                        @Override
                        public void onPicked(ArrayList<MediaModel> mediaList) {
                            // Reads only the first picked item; an empty list would throw
                            // IndexOutOfBoundsException.
                            AlbumModel model = AlbumModel.insertOrUpdate(mediaList.get(0).getPath());
                            // When insertOrUpdate returns null, adapter.f is skipped, but the
                            // AlbumEvent below is still built and handed to c.c().l.
                            if (model != null) {
                                adapter.f(0, model);
                            }
                            c.c().l(new AlbumEvent(mediaList.get(0).getPath()));
                        }
                    });
                } else {
                    c.c().l(new AlbumEvent(adapter.y(position).getPath()));
                }
            }
        });
        RecyclerView view = (RecyclerView) getCachedView(ViewIds.recycler_album);
        view.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        RecyclerView view2 = (RecyclerView) getCachedView(ViewIds.recycler_album);
        view2.setAdapter(adapter);

        ArrayList<AlbumModel> list = AlbumModel.findAll();
        // Appended after the saved albums because only the final position opens the picker.
        list.add(new AlbumModel());
        adapter.L(list);
    }

    public void clearViewCache() {
        HashMap<Integer, View> map = viewCache;
        if (map != null) {
            map.clear();
        }
    }

    /**
     * Returns null while the fragment has no view. A null findViewById result is cached, yet
     * looked up again on the next call.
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
        // Cleared so views of a destroyed hierarchy are never returned after the view is
        // recreated.
        clearViewCache();
    }
}
