/*
 * Contract between the gallery screen and a presenter: the screen hands over its views through
 * setupViews, forwards selection, folder, done-click, login-refresh and activity-result calls, and
 * calls release for cleanup. The two nested callbacks carry the selection count and the finished
 * GalleryEvent back to the screen.
 */
package com.soldalin.puzzle.ui.module.album.gallery.single;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldalin.puzzle.model.FolderInfo;
import com.soldalin.puzzle.model.event.GalleryEvent;
import com.soldalin.puzzle.model.event.RefreshLoginViewEvent;
import com.soldalin.puzzle.ui.module.album.gallery.adapter.GalleryAdapterContract;

import java.util.ArrayList;

/**
 * Page : 相册
 */

public interface GalleryView {

    interface OnCountChangedListener{
        /**
         * Gets the new number of selected images after each change.
         */
        void onCountChanged(int count);
    }

    interface OnGalleryEventListener{
        void onGalleryEvent(GalleryEvent event);
    }

    void setupViews(RecyclerView recyclerView, GalleryAdapterContract adapter, LinearLayout previewContainer, RecyclerView previewRecyclerView, TextView countText);

    void setCountListener(OnCountChangedListener listener);

    void onDoneClick(OnGalleryEventListener eventListener);

    GalleryAdapterContract createAdapter();

    void updateSelection(ArrayList<String> selection);

    void showFolder(FolderInfo folder);

    void onRefreshLoginView(RefreshLoginViewEvent event);

    void release();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
