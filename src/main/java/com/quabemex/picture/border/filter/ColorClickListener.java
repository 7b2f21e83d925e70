/*
 * Item click handler that posts a ColorEvent for the tapped cell on the default EventBus, so
 * listeners receive a color value rather than the adapter's icon.
 */
package com.quabemex.picture.border.filter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.quabemex.picture.border.entity.ColorEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * Maps a position to colors.get(position).
 */
final class ColorClickListener implements OnItemClickListener {

    /**
     * Held as given, not copied; a position beyond its size makes get throw.
     */
    final ArrayList<Integer> colors;

    ColorClickListener(ArrayList<Integer> list) {
        colors = list;
    }

    @Override
    public final void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        EventBus.getDefault().post(new ColorEvent(colors.get(position)));
    }
}
