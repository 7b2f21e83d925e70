/*
 * Immutable event carrying one int frame value, fixed at construction.
 */
package com.quabemex.picture.border.entity;

public final class FrameOutsideEvent {
    private final int frame;

    public FrameOutsideEvent(int frame) {
        this.frame = frame;
    }

    public final int getFrame() {
        return this.frame;
    }
}
