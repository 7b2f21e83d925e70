/*
 * Immutable event holding one FilterItem reference, returned unchanged by getFilter.
 */
package com.quabemex.picture.border.entity;

import lib.image.core.filter.FilterItem;

public final class FilterEvent {
    private final FilterItem filter;

    public FilterEvent(FilterItem filter) {
        this.filter = filter;
    }

    public final FilterItem getFilter() {
        return this.filter;
    }
}
