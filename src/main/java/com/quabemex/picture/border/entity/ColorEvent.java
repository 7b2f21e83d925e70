/*
 * Immutable event carrying one int color value, fixed at construction.
 */
package com.quabemex.picture.border.entity;

public final class ColorEvent {
    private final int color;

    public ColorEvent(int color) {
        this.color = color;
    }

    public final int getColor() {
        return this.color;
    }
}
