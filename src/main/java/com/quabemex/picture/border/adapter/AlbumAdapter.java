/*
 * Binds album items into a grid. Each item's path is loaded with Glide, except the item at the
 * last position, which shows a fixed add icon instead of a picture.
 */
package com.quabemex.picture.border.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quabemex.picture.border.R;
import com.quabemex.picture.border.entity.AlbumModel;

import java.util.List;

public class AlbumAdapter extends BaseQuickAdapter<AlbumModel, BaseViewHolder> {

    public AlbumAdapter(List<AlbumModel> data) {
        super(R.layout.item_album, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, AlbumModel item) {

        ImageView iv = baseViewHolder.getView(R.id.iv_item);

        // The last item acts as the "add" button
        if (getItemPosition(item) == getItemCount() - 1) {
            // A recycled view may still have a Glide load pending from an earlier photo. Clearing
            // it first keeps that load from finishing later and replacing the add icon.
            Glide.with(getContext()).clear(iv);
            iv.setImageResource(R.mipmap.ic_photo_editor_add);
        } else {
            Glide.with(getContext()).load(item.getPath()).into(iv);
        }
    }
}
