package com.quabemex.picture.border.filter;

import android.view.View;

import com.chad.library.a.a.a;
import com.chad.library.a.a.c.d_2;
import com.quabemex.picture.border.entity.FrameOutsideEvent;

import org.greenrobot.eventbus.c;

import java.util.ArrayList;

/**
 * Turns a position into a FrameOutsideEvent holding frames.get(position); a non-Integer element
 * would fail the int cast with ClassCastException.
 */
final class FrameOutsideClickListener implements d_2 {

    final ArrayList frames;

    FrameOutsideClickListener(ArrayList data) {
        frames = data;
    }

    @Override
    public final void c(a<?, ?> adapter, View view, int position) {
        c.c().l(new FrameOutsideEvent((int) frames.get(position)));
    }
}
