package com.quabemex.picture.border.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quabemex.picture.border.R;
import com.quabemex.picture.border.entity.MediaModel;

import java.util.List;

public class MainMediaAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> {

    public MainMediaAdapter(List<MediaModel> data) {

        super(R.layout.item_main, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MediaModel item) {

        ImageView imageView = baseViewHolder.getView(R.id.iv_item);

        // The image loads as a Bitmap so its pixel height is readable in onResourceReady.
        RequestBuilder<Bitmap> builder = Glide.with(getContext()).asBitmap();

        builder.load(item.getPath());

        // A recycled row's earlier load is cleared first, so it can't land on this item.
        Glide.with(getContext()).clear((CustomTarget<?>) imageView.getTag(R.id.iv_item));
        imageView.setTag(R.id.iv_item, builder.into(new CustomTarget<Bitmap>() {
            // A cleared load's bitmap may be reused by Glide, so the view lets go of it.
            @Override
            public void onLoadCleared(Drawable placeholder) {
                imageView.setImageDrawable(placeholder);
            }

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {

                // Resize the view height to the loaded bitmap's height
                imageView.setImageBitmap(resource);
                // The row height becomes the bitmap's raw pixel height, not a height scaled to the
                // view width. For example, a 1080x1920 bitmap makes the row 1920 px tall.
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                layoutParams.height = resource.getHeight();
                imageView.setLayoutParams(layoutParams);
            }
        }));
    }
}
