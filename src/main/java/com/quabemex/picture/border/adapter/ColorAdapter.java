/*
 * Shows a grid of images given as drawable resource ids.
 */
package com.quabemex.picture.border.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quabemex.picture.border.R;

import java.util.List;

public class ColorAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    public ColorAdapter(List<Integer> data) {

        super(R.layout.item_color, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Integer item) {

        // The Integer item is passed as a drawable resource id, not as a color value.
        baseViewHolder.setImageResource(R.id.iv_item, item);
    }
}
