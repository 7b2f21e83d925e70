/*
 * Immutable event carrying one picture string, fixed at construction.
 */
package com.quabemex.picture.border.entity;

public final class AlbumEvent {
    private final String pic;

    public AlbumEvent(String pic) {
        this.pic = pic;
    }

    public final String getPic() {
        return this.pic;
    }
}
