/*
 * Lists frame drawables by resource id on a black background. Each frame is fitted inside its
 * cell, except the frame at position 1.
 */
package com.quabemex.picture.border.adapter;

import android.graphics.Color;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quabemex.picture.border.R;

import java.util.List;

public class FrameAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    public FrameAdapter(List<Integer> data) {

        super(R.layout.item_color, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Integer item) {

        ImageView ivItem = baseViewHolder.getView(R.id.iv_item);

        ivItem.setImageResource(item);
        // The black backing shows through transparent parts of the frame, and through the space
        // CENTER_INSIDE leaves around the image.
        ivItem.setBackgroundColor(Color.BLACK);

        // Only the item at position 1 is stretched to fill the cell
        ivItem.setScaleType(
                getItemPosition(item) == 1 ?
                        ImageView.ScaleType.FIT_XY :
                        ImageView.ScaleType.CENTER_INSIDE
        );
    }
}
