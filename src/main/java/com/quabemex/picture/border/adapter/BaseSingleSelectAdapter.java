/*
 * Base for lists that mark one row as selected. Subclasses read selectedPosition in convert, and
 * setSelectedPosition moves the mark to another row.
 */
package com.quabemex.picture.border.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public abstract class BaseSingleSelectAdapter<T, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {

    /**
     * Starts at 0, so the first row counts as selected before any call.
     */
    protected int selectedPosition = 0;

    public BaseSingleSelectAdapter(int layoutResId, List<T> data) {

        super(layoutResId, data);
    }

    public boolean setSelectedPosition(int selectedPosition) {

        // Returns false and redraws nothing when the position is unchanged.
        if (this.selectedPosition == selectedPosition) {
            return false;
        }

        int oldPosition = this.selectedPosition;

        this.selectedPosition = selectedPosition;

        // The old row is redrawn so it loses its mark, and the new row so it gains it.
        notifyItemChanged(oldPosition);
        notifyItemChanged(this.selectedPosition);

        return true;
    }

}
