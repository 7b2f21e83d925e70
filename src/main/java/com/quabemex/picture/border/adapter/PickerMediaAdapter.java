/*
 * Grid for picking up to maxCount media items. The adapter is its own click listener. A tap
 * toggles the item in selectedMedia, and convert reads that list to set each row's radio button,
 * so that list is the only selection state. Items with flag 1 show a fixed icon, and other items
 * load their path with Glide. Rows with a nonzero flag also show the item's duration text.
 */
package com.quabemex.picture.border.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.quabemex.picture.border.R;
import com.quabemex.picture.border.entity.MediaModel;

import java.util.ArrayList;
import java.util.List;

public class PickerMediaAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> implements OnItemClickListener {

    private final int maxCount;

    /**
     * Kept in tap order. contains and remove rely on MediaModel equality.
     */
    private final ArrayList<MediaModel> selectedMedia = new ArrayList<>();

    public PickerMediaAdapter(List<MediaModel> data, int maxCount) {

        super(R.layout.item_picker_media, data);
        // Registering itself here routes every row tap to onItemClick.
        setOnItemClickListener(this);

        this.maxCount = maxCount;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MediaModel item) {

        QMUIRadiusImageView2 qiv2 = baseViewHolder.getView(R.id.qiv2_item);

        // Items with flag 1 get a fixed icon, centered rather than cropped like loaded pictures.
        if (item.getFlag() == 1) {

            qiv2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            qiv2.setImageResource(R.drawable.icon_audio);

        } else {

            qiv2.setScaleType(ImageView.ScaleType.CENTER_CROP);

            Glide.with(getContext()).load(item.getPath()).into(qiv2);
        }

        RadioButton rb = baseViewHolder.getView(R.id.rb_item);
        rb.clearFocus();
        // The checked state comes only from selectedMedia, so a recycled row never keeps another
        // item's check.
        rb.setChecked(selectedMedia.contains(item));

        TextView tv = baseViewHolder.getView(R.id.tv_item);

        // Only flag 0 hides the duration. Flags 1 and any other value show it.
        if (item.getFlag() == 0) {
            tv.setVisibility(View.GONE);
        } else {

            tv.setVisibility(View.VISIBLE);
            tv.setText(item.getDuration());
        }
    }

    /**
     * Returns the live list rather than a copy, so changes made by the caller alter the adapter's
     * selection.
     */
    public ArrayList<MediaModel> getSelectedMedia() {
        return selectedMedia;
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {

        MediaModel mediaModel = getItem(position);

        // Tapping an item that is already selected always removes it, even at the limit.
        if (selectedMedia.contains(mediaModel)) {
            selectedMedia.remove(mediaModel);
        } else {

            // At the limit, a tap on an unselected item only shows a message and selects nothing.
            // For example, with maxCount 9 and 9 chosen, a tenth tap is refused.
            if (selectedMedia.size() >= maxCount) {

                String unit;

                // The unit word in the message depends on the tapped item's flag: 0, 1, or any
                // other value.
                if (mediaModel.getFlag() == 0) {
                    unit = "张图片";
                } else {
                    unit = mediaModel.getFlag() == 1 ? "个音频" : "个视频";
                }

                QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(getContext());
                builder.setMessage("最多" + maxCount + unit + "！");
                builder.addAction("确定", (dialog, index) -> dialog.dismiss());
                builder.show();
                return;
            }

            selectedMedia.add(mediaModel);
        }

        // Only the tapped row is redrawn, since only its check state changed.
        notifyItemChanged(position);
    }
}
