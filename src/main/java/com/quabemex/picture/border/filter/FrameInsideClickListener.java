package com.quabemex.picture.border.filter;

import android.view.View;

import com.chad.library.a.a.a;
import com.chad.library.a.a.c.d_2;
import com.quabemex.picture.border.entity.FrameInsideEvent;

import org.greenrobot.eventbus.c;

import java.util.ArrayList;

/**
 * Wraps frames.get(position) in a FrameInsideEvent; a position past the list end throws
 * IndexOutOfBoundsException.
 */
final class FrameInsideClickListener implements d_2 {

    final ArrayList frames;

    FrameInsideClickListener(ArrayList data) {
        frames = data;
    }

    @Override
    public final void c(a<?, ?> adapter, View view, int position) {
        c.c().l(new FrameInsideEvent((int) frames.get(position)));
    }
}
