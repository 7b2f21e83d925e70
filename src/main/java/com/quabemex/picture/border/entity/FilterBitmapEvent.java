/*
 * Immutable event holding a Bitmap reference; getBitmap returns the same reference passed in.
 */
package com.quabemex.picture.border.entity;

import android.graphics.Bitmap;

public final class FilterBitmapEvent {
    private final Bitmap bitmap;

    public FilterBitmapEvent(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public final Bitmap getBitmap() {
        return this.bitmap;
    }
}
