/*
 * Feeds the sectioned base class from a list of date sections: each section supplies a header from
 * its time text and its photos as items. Headers are inflated from one fixed layout and no section
 * has a footer, so subclasses create and bind only the item holders.
 */
package com.soldalin.puzzle.ui.module.album.gallery.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldalin.puzzle.R;
import com.soldalin.puzzle.model.PhotoTime;

import java.util.List;

/**
 * 单类型的分组适配器
 */
public abstract class SimpleSectionedAdapter<VH extends RecyclerView.ViewHolder> extends SectionedRecyclerViewAdapter {

    /**
     * Shared with subclasses, which read photos from it by section and index and refill it when
     * the folder changes.
     */
    protected List<PhotoTime> timeSections;

    protected Context context;

    @Override
    protected RecyclerView.ViewHolder createHeaderHolder(ViewGroup parent, int viewType) {
        return inflateHeader(parent, viewType);
    }

    @Override
    protected void bindHeader(RecyclerView.ViewHolder holder, int section) {
        bindHeaderView((HeaderViewHolder) holder, section);
    }

    public SimpleSectionedAdapter(Context context, List<PhotoTime> timeSections) {
        this.context = context;
        this.timeSections = timeSections;
    }

    @Override
    protected int getSectionCount() {
        return timeSections != null ? timeSections.size() : 0;
    }

    /**
     * A null list, or a section with no photo list, counts as zero items, so such a section shows
     * only its header.
     */
    @Override
    protected int getSectionItemCount(int section) {
        if (timeSections == null || timeSections.get(section).photoInfoList == null) {
            return 0;
        }
        return timeSections.get(section).photoInfoList.size();
    }

    protected HeaderViewHolder inflateHeader(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getHeaderLayoutId(), parent, false);
        return new HeaderViewHolder(view, getDateTextViewId());
    }

    protected int getDateTextViewId() {
        return R.id.tvPhotoTime;
    }

    protected int getHeaderLayoutId() {
        return R.layout.gallery_head_time;
    }

    protected void bindHeaderView(HeaderViewHolder holder, int section) {
        holder.bind(timeSections.get(section));
    }

    /**
     * Returns false for every section, so with these hooks no footer row is built and the footer
     * create and bind methods here are not reached.
     */
    @Override
    protected boolean hasFooter(int section) {
        return false;
    }

    @Override
    protected RecyclerView.ViewHolder createFooterHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected void bindFooter(RecyclerView.ViewHolder holder, int section) {
    }
}
