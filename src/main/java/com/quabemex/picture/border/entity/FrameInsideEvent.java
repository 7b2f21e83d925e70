/*
 * Immutable event carrying one int frame value, fixed at construction.
 */
package com.quabemex.picture.border.entity;

public final class FrameInsideEvent {
    private final int frame;

    public FrameInsideEvent(int frame) {
        this.frame = frame;
    }

    public final int getFrame() {
        return this.frame;
    }
}
