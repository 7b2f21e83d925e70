/*
 * Item click handler that sends one FrameOutsideEvent per tap on the default EventBus, using the
 * stored list rather than the adapter's data.
 */
package com.quabemex.picture.border.filter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.quabemex.picture.border.entity.FrameOutsideEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * Turns a position into a FrameOutsideEvent holding frames.get(position).
 */
final class FrameOutsideClickListener implements OnItemClickListener {

    /**
     * Shared with the caller as given; positions past its size make get throw.
     */
    final ArrayList<Integer> frames;

    FrameOutsideClickListener(ArrayList<Integer> data) {
        frames = data;
    }

    @Override
    public final void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        EventBus.getDefault().post(new FrameOutsideEvent(frames.get(position)));
    }
}
