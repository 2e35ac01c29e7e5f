/*
 * Shows MediaModel items with a check box each and tracks which ones the user has picked, up to
 * maxCount. The adapter handles its own item clicks: onItemClick toggles an item in selectedItems
 * and calls notifyItemChanged, and convert then redraws each check box from whether selectedItems
 * contains that item. Callers read the picks through getSelectedItems. They can also register an
 * OnMaxSelectedListener to hear when a click is refused at the cap.
 */
package com.mellatro.tax.calculation.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mellatro.tax.calculation.R;
import com.mellatro.tax.calculation.entity.MediaModel;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;

import java.util.ArrayList;
import java.util.List;

public class MediaPickerAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> implements OnItemClickListener {

    /**
     * Holds the picks in click order. contains and remove match items through MediaModel.equals.
     */
    private final ArrayList<MediaModel> selectedItems = new ArrayList<>();

    private final int maxCount;
    private OnMaxSelectedListener listener;

    public MediaPickerAdapter(List<MediaModel> data, int maxCount) {
        super(R.layout.item_picker_media, data);
        setOnItemClickListener(this);
        this.maxCount = maxCount;
    }

    /**
     * Copies the given picks into this adapter's own list, so later changes to the caller's list
     * do not reach it.
     */
    public MediaPickerAdapter(List<MediaModel> data, int maxCount, ArrayList<MediaModel> selectedItems) {
        super(R.layout.item_picker_media, data);
        setOnItemClickListener(this);
        this.maxCount = maxCount;
        this.selectedItems.clear();
        this.selectedItems.addAll(selectedItems);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MediaModel item) {
        QMUIRadiusImageView2 qiv_item = baseViewHolder.getView(R.id.qiv2_item);
        // Flag 1 shows a fixed audio icon, centered. Any other flag loads the item's path with
        // Glide, cropped to fill.
        if (item.getFlag() == 1) {
            qiv_item.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            qiv_item.setImageResource(R.drawable.icon_audio);
        } else {
            qiv_item.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(getContext()).load(item.getPath()).into(qiv_item);
        }
        CheckBox cb_item = baseViewHolder.getView(R.id.cb_item);
        cb_item.clearFocus();
        // The checked state is set from selectedItems on every bind, so a recycled row's check box
        // never keeps an earlier item's state.
        cb_item.setChecked(selectedItems.contains(item));
        TextView duration_item = baseViewHolder.getView(R.id.tv_item);
        // Only flag 0 hides the duration text. Every other flag, audio included, shows
        // getDuration.
        if (item.getFlag() == 0) {
            duration_item.setVisibility(View.GONE);
        } else {
            duration_item.setVisibility(View.VISIBLE);
            duration_item.setText(item.getDuration());
        }
    }

    public ArrayList<MediaModel> getSelectedItems() {
        return selectedItems;
    }

    public OnMaxSelectedListener getOnMaxSelectedListener() {
        return listener;
    }

    public void setOnMaxSelectedListener(OnMaxSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnMaxSelectedListener {
        void onMaxReached();
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        MediaModel item = getItem(position);
        if (selectedItems.contains(item)) {
            selectedItems.remove(item);
        } else {
            // With maxCount 1, a new click replaces the current pick. The old item's row is found,
            // the list is cleared and that row is redrawn unchecked, then the new item is added.
            // For example, picks [A] plus a click on B give [B], and rows A and B are both
            // redrawn.
            if (maxCount == 1 && selectedItems.size() == maxCount) {
                int index = getItemPosition(selectedItems.get(0));
                selectedItems.clear();
                notifyItemChanged(index);
            } else if (selectedItems.size() == maxCount) {
                if (listener != null)
                    listener.onMaxReached();
                return;
            }
            selectedItems.add(item);
        }
        // Redraws the clicked row so its check box shows the new state.
        notifyItemChanged(position);
    }
}
