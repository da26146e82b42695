/*
 * Shows a folder's photos as a grid in date sections, where each tap adds a photo to an ordered
 * selection or removes it, and each selected tile shows its 1-based place in that order.
 * SectionedRecyclerViewAdapter maps grid positions to sections and indexes, SimpleSectionedAdapter
 * supplies the date headers, and this class creates and binds the photo tiles. The selection lives
 * in selectedPaths, which binding reads, clicks change, and every GalleryListener callback
 * receives as that same list object. A tile with an empty path is the camera entry rather than a
 * photo.
 */
package com.soldalin.puzzle.ui.module.album.gallery.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldalin.puzzle.R;
import com.soldalin.puzzle.model.FolderInfo;
import com.soldalin.puzzle.model.PhotoInfo;
import com.soldalin.puzzle.model.PhotoTime;
import com.soldalin.puzzle.ui.module.album.gallery.GalleryListener;
import com.soldalin.puzzle.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract because renumbering the tiles after a removal is left to refreshSelection; all other
 * binding and selection work is done here.
 */
public abstract class GalleryAdapter extends SimpleSectionedAdapter<RecyclerView.ViewHolder> implements GalleryAdapterContract {


    //选中的图片路径
    private ArrayList<String> selectedPaths;
    //可选中的最大图片路径，0不限制
    private int maxSelect;
    //选中监听
    private GalleryListener listener;

    /**
     * A maxSelect of 0 means no limit. The selection starts empty until setSelectedPaths fills it
     * and rebinds.
     */
    public GalleryAdapter(Context context, List<PhotoTime> timeSections, int maxSelect, GalleryListener listener) {
        super(context, timeSections);
        this.maxSelect = maxSelect;
        this.listener = listener;
        selectedPaths = new ArrayList<>();
    }

    @Override
    protected RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return createPhotoHolder(parent, viewType);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int section, int index) {
        bindPhoto((GalleryHolder) holder, section, index);
    }

    /**
     * Holds the photo, the selection mask and the order number of one tile.
     */
    protected class GalleryHolder extends RecyclerView.ViewHolder {
        ImageView photo;
        View mask;
        TextView sortText;

        public GalleryHolder(View itemView) {
            super(itemView);
            photo = (ImageView) itemView.findViewById(R.id.ivPhoto);
            mask = itemView.findViewById(R.id.vPhotoMask);
            sortText = (TextView) itemView.findViewById(R.id.tvSort);
        }
    }

    protected GalleryHolder createPhotoHolder(ViewGroup parent, int viewType) {
        return new GalleryHolder(LayoutInflater.from(context).inflate(R.layout.gallery_item_album_photo, parent, false));
    }

    /**
     * Runs each time a recycled holder is reused, so it resets every view it touches. Mask and
     * number are first set from the current selection, and then the camera tile hides both and
     * shows the camera icon, whatever a previous photo left there.
     */
    protected void bindPhoto(GalleryHolder holder, int section, int index) {
        PhotoInfo photoInfo = timeSections.get(section).photoInfoList.get(index);
        holder.mask.setVisibility(selectedPaths.contains(photoInfo.path) ? View.VISIBLE : View.GONE);
        bindSortNumber(holder,photoInfo);

        if (TextUtils.isEmpty(photoInfo.path)) {
            holder.mask.setVisibility(View.GONE);
            holder.sortText.setVisibility(View.GONE);
            holder.photo.setScaleType(ImageView.ScaleType.CENTER);
            holder.photo.setImageResource(R.drawable.ic_camera);
        } else {
            // A holder reused from the camera tile still has its centered scale type.
            holder.photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.displayWithFade(context, holder.photo, photoInfo.path);
        }

        // The camera tile passes the current selection to onCameraClick. Photo tiles toggle
        // instead.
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
    private void toggleSelection(PhotoInfo photoInfo, GalleryHolder holder) {
        // Removing a path shifts every later pick down by one, so the other tiles' numbers go
        // stale; setHolderSelected passes that update to refreshSelection.
        if (selectedPaths.contains(photoInfo.path)) {
            selectedPaths.remove(photoInfo.path);
            setHolderSelected(holder,false);
            if (listener != null) {
                listener.onPhotoDeselected(selectedPaths);
            }
        } else {
            // With maxSelect 3 and three paths picked, 3 > 3 fails, so the fourth tap adds
            // nothing.
            if ((maxSelect == 0) || (maxSelect > selectedPaths.size())) {
                selectedPaths.add(photoInfo.path);
                setHolderSelected(holder,true);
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

    /**
     * Selecting only ever appends, so the new tile's number is the list size after the add: the
     * third pick shows 3. Deselecting hides the mask here and does not touch any number itself; it
     * calls refreshSelection instead.
     */
    private void setHolderSelected(GalleryHolder holder,boolean isSelect){
        holder.mask.setVisibility(isSelect ?View.VISIBLE:View.GONE);
        if(isSelect){
            holder.sortText.setText(String.valueOf(selectedPaths.size()));
            holder.sortText.setVisibility(View.VISIBLE);
        }else{
            refreshSelection();
        }
    }

    /**
     * indexOf gives -1 for an unselected path, which hides the number. For picks [a, b, c], the
     * tile of b gets index 1 and shows 2.
     */
    private void bindSortNumber(GalleryHolder holder, PhotoInfo photoInfo) {
        if(selectedPaths == null || selectedPaths.isEmpty()){
            holder.sortText.setVisibility(View.GONE);
        }else{
            int number = selectedPaths.indexOf(photoInfo.path) ;
            holder.sortText.setText(String.valueOf(number + 1));
            holder.sortText.setVisibility(number == -1 ? View.GONE:View.VISIBLE);
        }
    }

    @Override
    public SectionedRecyclerViewAdapter asSectionedAdapter() {
        return this;
    }

    /**
     * Copies the given paths into the adapter's own list instead of keeping the caller's list,
     * then rebinds every tile so masks and numbers match.
     */
    @Override
    public void setSelectedPaths(ArrayList<String> selectedPaths) {
        this.selectedPaths.clear();
        this.selectedPaths.addAll(selectedPaths);
        notifyDataSetChanged();
    }

    /**
     * Replaces the sections in place, so the list passed to the constructor must be modifiable.
     * The notify also makes the base class rebuild its position tables.
     */
    @Override
    public void setFolder(FolderInfo folderInfo) {
        timeSections.clear();
        timeSections.addAll(folderInfo.mPhotoTimes);
        notifyDataSetChanged();
    }

    // Called after a photo is deselected so the sort numbers can be refreshed
    public abstract void refreshSelection();
}
