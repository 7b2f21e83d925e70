/*
 * Shows a single-select strip with one preview per filter from FilterProvider. Each row draws the
 * shared source bitmap tinted through that filter's color matrix. A second image appears only on
 * the row at selectedPosition. setSourceBitmap swaps the picture behind every preview.
 */
package com.quabemex.picture.border.adapter;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quabemex.picture.border.R;

import lib.image.core.filter.FilterItem;
import lib.image.core.filter.FilterProvider;

public class FilterAdapter extends BaseSingleSelectAdapter<FilterItem, BaseViewHolder> {

    /**
     * Shared by every row. While it is null, rows keep whatever image their view already holds.
     */
    private Bitmap sourceBitmap;

    public FilterAdapter() {

        super(R.layout.item_filter, FilterProvider.getFilters());
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, FilterItem item) {

        ImageView ivItem1 = baseViewHolder.getView(R.id.iv_item1);

        if (sourceBitmap != null) {
            ivItem1.setImageBitmap(sourceBitmap);
        }

        // The filter's matrix values are loaded into a new ColorMatrix, which becomes this row's
        // color filter.
        ColorMatrix cm = new ColorMatrix();
        cm.set(item.getColorMatrix());
        ivItem1.setColorFilter(new ColorMatrixColorFilter(cm));

        ImageView ivItem2 = baseViewHolder.getView(R.id.iv_item2);

        // Position is looked up from the item, so this row's marker follows selectedPosition after
        // any redraw.
        ivItem2.setVisibility(getItemPosition(item) == selectedPosition ? View.VISIBLE : View.GONE);
    }

    public void setSourceBitmap(Bitmap sourceBitmap) {

        // Passing the same reference again skips the full redraw. A new bitmap redraws all rows,
        // since each row shows it.
        if (this.sourceBitmap == sourceBitmap) {
            return;
        }

        this.sourceBitmap = sourceBitmap;

        notifyDataSetChanged();
    }


}
