/*
 * Lists example pictures given as drawable resource ids, using the item_main row layout.
 */
package com.quabemex.picture.border.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quabemex.picture.border.R;

import java.util.List;

public class ExampleImageAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    public ExampleImageAdapter(List<Integer> data) {

        super(R.layout.item_main, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Integer item) {

        // Each item is used directly as the drawable resource id for the row's image.
        baseViewHolder.setImageResource(R.id.iv_item, item);
    }
}
