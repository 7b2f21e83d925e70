package com.quabemex.picture.border.filter;

import android.view.View;

import com.chad.library.a.a.a;
import com.chad.library.a.a.c.d_2;
import com.quabemex.picture.border.entity.ColorEvent;

import org.greenrobot.eventbus.c;

import java.util.ArrayList;

/**
 * Maps a position to colors.get(position). The list must hold Integer values, since the cast
 * unboxes them.
 */
final class ColorClickListener implements d_2 {

    final ArrayList colors;

    ColorClickListener(ArrayList list) {
        colors = list;
    }

    @Override
    public final void c(a<?, ?> adapter, View view, int position) {
        c.c().l(new ColorEvent((int) colors.get(position)));
    }
}
