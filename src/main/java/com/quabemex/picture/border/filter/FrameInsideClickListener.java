/*
 * Item click handler that posts a FrameInsideEvent with the resource at the tapped position on the
 * default EventBus.
 */
package com.quabemex.picture.border.filter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.quabemex.picture.border.entity.FrameInsideEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

final class FrameInsideClickListener implements OnItemClickListener {

    /**
     * Indexed by adapter position, so it needs at least as many entries as the adapter has items.
     */
    final ArrayList<Integer> frames;

    FrameInsideClickListener(ArrayList<Integer> data) {
        frames = data;
    }

    @Override
    public final void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        EventBus.getDefault().post(new FrameInsideEvent(frames.get(position)));
    }
}
