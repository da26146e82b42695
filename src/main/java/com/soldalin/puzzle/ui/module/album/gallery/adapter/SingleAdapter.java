/*
 * Shows a folder's photos as a grid in date sections, where a tap makes that photo the only
 * selected one and reports it at once through onPhotoSelected. Position mapping and headers come
 * from the sectioned base classes, and this class creates and binds plain photo tiles that draw no
 * selected state. A tile with an empty path is the camera entry, which hands the current selection
 * to onCameraClick.
 */
package com.soldalin.puzzle.ui.module.album.gallery.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * 单选适配器
 */
public class SingleAdapter extends SimpleSectionedAdapter<RecyclerView.ViewHolder> implements GalleryAdapterContract {


    /**
     * Holds exactly one path after a photo tap, though setSelectedPaths can load any number.
     */
    private ArrayList<String> selectedPaths;
    private GalleryListener listener;

    public SingleAdapter(Context context, List<PhotoTime> timeSections, GalleryListener listener) {
        super(context, timeSections);
        this.listener = listener;
        selectedPaths = new ArrayList<>();
    }

    @Override
    protected RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return createSingleHolder(parent, viewType);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int section, int index) {
        bindPhoto((SingleHolder) holder, section, index);
    }


    /**
     * Holds only an image view; these tiles show no checkbox, mask or number.
     */
    protected class SingleHolder extends RecyclerView.ViewHolder {
        ImageView photo;

        public SingleHolder(View itemView) {
            super(itemView);
            photo = (ImageView) itemView.findViewById(R.id.ivPhoto);
        }
    }

    protected SingleHolder createSingleHolder(ViewGroup parent, int viewType) {
        return new SingleHolder(LayoutInflater.from(context).inflate(R.layout.gallery_item_single_photo, parent, false));
    }

    /**
     * Runs for every reuse of a holder, so the scale type is set on both branches.
     */
    protected void bindPhoto(SingleHolder holder, int section, int index) {
        PhotoInfo photoInfo = timeSections.get(section).photoInfoList.get(index);

        if (TextUtils.isEmpty(photoInfo.path)) {
            holder.photo.setScaleType(ImageView.ScaleType.CENTER);
            holder.photo.setImageResource(R.drawable.ic_camera);
        } else {
            // A holder reused from the camera tile still has its centered scale type.
            holder.photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.displayWithFade(context, holder.photo, photoInfo.path);
        }

        // The camera tile passes the current selection to onCameraClick.
        holder.itemView.setOnClickListener(v -> {
            if (TextUtils.isEmpty(photoInfo.path)) {
                if (listener != null) {
                    listener.onCameraClick(selectedPaths);
                }
            } else {
                // Clearing first leaves one path in the list, so a tap on another photo replaces
                // the first pick. Tapping the same photo again selects it again rather than
                // removing it, and onPhotoDeselected is not called from here.
                selectedPaths.clear();
                selectedPaths.add(photoInfo.path);
                if (listener != null) {
                    listener.onPhotoSelected(selectedPaths);
                }
            }
        });
    }


    @Override
    public SectionedRecyclerViewAdapter asSectionedAdapter() {
        return this;
    }

    /**
     * Copies the paths into the adapter's own list and rebinds; no tile draws them, so they only
     * reach onCameraClick.
     */
    @Override
    public void setSelectedPaths(ArrayList<String> selectedPaths) {
        this.selectedPaths.clear();
        this.selectedPaths.addAll(selectedPaths);
        notifyDataSetChanged();
    }

    /**
     * Refills the section list in place, so the constructor's list must be modifiable. The notify
     * rebuilds the position tables.
     */
    @Override
    public void setFolder(FolderInfo folderInfo) {
        timeSections.clear();
        timeSections.addAll(folderInfo.mPhotoTimes);
        notifyDataSetChanged();
    }



}
