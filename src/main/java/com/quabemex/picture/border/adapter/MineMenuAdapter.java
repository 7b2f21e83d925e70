/*
 * Shows a menu grid whose items are drawable resource ids, using the item_mine row layout.
 */
package com.quabemex.picture.border.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quabemex.picture.border.R;

import java.util.List;

public class MineMenuAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    public MineMenuAdapter(List<Integer> data) {

        super(R.layout.item_mine, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Integer item) {

        // Each item is used directly as the drawable resource id for the row's image.
        baseViewHolder.setImageResource(R.id.iv_item, item);
    }
}
