package com.quabemex.picture.border.entity;

import f.b.a.c.b;

/**
 * Immutable holder for one filter reference set at construction.
 */
public final class FilterEvent {
    private final b filter;

    public FilterEvent(b filter) {
        this.filter = filter;
    }

    public final b getFilter() {
        return this.filter;
    }
}
