/*
 * Shows a folder's photos as a grid in date sections, where each tap adds a photo to a
 * multi-selection or removes it; selection is shown by a checked box and a mask over the tile.
 * Position mapping and date headers come from SectionedRecyclerViewAdapter and
 * SimpleSectionedAdapter, and this class creates and binds the photo tiles. The selected paths
 * live in one list that binding reads, clicks change, and every GalleryListener callback receives
 * as that same list object. A tile whose path is empty is the camera entry, which hands the
 * current selection to onCameraClick.
 */
package com.soldalin.puzzle.ui.module.album.gallery.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.soldalin.puzzle.R;
import com.soldalin.puzzle.model.FolderInfo;
import com.soldalin.puzzle.model.PhotoInfo;
import com.soldalin.puzzle.model.PhotoTime;
import com.soldalin.puzzle.ui.module.album.gallery.GalleryListener;
import com.soldalin.puzzle.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 多选适配器
 */
public class MultipleAdapter extends SimpleSectionedAdapter<RecyclerView.ViewHolder> implements GalleryAdapterContract {


    //选中的图片路径
    private ArrayList<String> selectedPaths;
    //可选中的最大图片路径，0不限制
    private int maxSelect;
    //选中监听
    private GalleryListener listener;

    /**
     * A maxSelect of 0 means no limit. The selection starts empty until setSelectedPaths is
     * called.
     */
    public MultipleAdapter(Context context, List<PhotoTime> timeSections, int maxSelect, GalleryListener listener) {
        super(context, timeSections);
        this.maxSelect = maxSelect;
        this.listener = listener;
        selectedPaths = new ArrayList<>();
    }

    @Override
    protected RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return createMultipleHolder(parent, viewType);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int section, int index) {
        bindPhoto((MultipleHolder) holder, section, index);
    }

    /**
     * Holds the photo, the selection checkbox and the mask of one tile.
     */
    protected class MultipleHolder extends RecyclerView.ViewHolder {
        ImageView photo;
        CheckBox checkBox;
        View mask;

        public MultipleHolder(View itemView) {
            super(itemView);
            photo = (ImageView) itemView.findViewById(R.id.ivPhoto);
            checkBox = (CheckBox) itemView.findViewById(R.id.cbSelector);
            mask = itemView.findViewById(R.id.vPhotoMask);
        }
    }

    protected MultipleHolder createMultipleHolder(ViewGroup parent, int viewType) {
        return new MultipleHolder(LayoutInflater.from(context).inflate(R.layout.gallery_item_multi_photo, parent, false));
    }

    /**
     * Runs each time a recycled holder is reused, so it first sets the checkbox and mask from the
     * selection. The camera tile then hides both, whatever a previous photo left there.
     */
    protected void bindPhoto(MultipleHolder holder, int section, int index) {
        PhotoInfo photoInfo = timeSections.get(section).photoInfoList.get(index);
        holder.checkBox.setChecked(selectedPaths.contains(photoInfo.path));
        holder.mask.setVisibility(selectedPaths.contains(photoInfo.path) ? View.VISIBLE : View.GONE);

        if (TextUtils.isEmpty(photoInfo.path)) {
            holder.checkBox.setVisibility(View.GONE);
            holder.mask.setVisibility(View.GONE);
            holder.photo.setScaleType(ImageView.ScaleType.CENTER);
            holder.photo.setImageResource(R.drawable.ic_camera);
        } else {
            // A holder reused from the camera tile still has its checkbox hidden and its centered
            // scale type, so photo tiles reset both.
            holder.photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if(holder.checkBox.getVisibility() == View.GONE){
                holder.checkBox.setVisibility(View.VISIBLE);
            }
            ImageLoader.displayWithFade(context, holder.photo, photoInfo.path);
        }

        // The lambda captures the photoInfo of this bind. A rebind sets a new listener, so a
        // reused holder never acts on its old photo.
        holder.itemView.setOnClickListener(v -> {
            if (TextUtils.isEmpty(photoInfo.path)) {
                if (listener != null) {
                    listener.onCameraClick(selectedPaths);
                }
            } else {
                toggleSelection(photoInfo, holder);
            }
        });
    }

    /**
     * Deselecting calls onPhotoDeselected. Selecting calls onPhotoSelected. At the limit nothing is
     * added, but onPhotoSelected still fires with the unchanged list.
     */
    private void toggleSelection(PhotoInfo photoInfo, MultipleHolder holder) {
        // Checkbox and mask are updated directly on the tapped holder rather than by a rebind,
        // since no other tile's state depends on this one.
        if (selectedPaths.contains(photoInfo.path)) {
            selectedPaths.remove(photoInfo.path);
            holder.checkBox.setChecked(false);
            holder.mask.setVisibility(View.GONE);
            if (listener != null) {
                listener.onPhotoDeselected(selectedPaths);
            }
        } else {
            // A maxSelect of 0 skips the limit. With maxSelect 2 and two picks, 2 > 2 fails and
            // nothing is added.
            if ((maxSelect == 0) || (maxSelect > selectedPaths.size())) {
                selectedPaths.add(photoInfo.path);
                holder.checkBox.setChecked(true);
                holder.mask.setVisibility(View.VISIBLE);
                if (listener != null) {
                    listener.onPhotoSelected(selectedPaths);
                }
            } else {
                if (listener != null) {
                    listener.onPhotoSelected(selectedPaths);
                }
            }
        }
    }

    @Override
    public SectionedRecyclerViewAdapter asSectionedAdapter() {
        return this;
    }

    /**
     * Copies the paths into the adapter's own list, then rebinds so every checkbox and mask
     * matches the new selection.
     */
    @Override
    public void setSelectedPaths(ArrayList<String> selectedPaths) {
        this.selectedPaths.clear();
        this.selectedPaths.addAll(selectedPaths);
        notifyDataSetChanged();
    }

    /**
     * Clears and refills the section list in place, so that list must be modifiable. The notify
     * also rebuilds the base class's position tables.
     */
    @Override
    public void setFolder(FolderInfo folderInfo) {
        timeSections.clear();
        timeSections.addAll(folderInfo.mPhotoTimes);
        notifyDataSetChanged();
    }
}
