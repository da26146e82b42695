/*
 * Lets a presenter drive any of the gallery adapters the same way: get the RecyclerView adapter,
 * set the selection, and switch folders.
 */
package com.soldalin.puzzle.ui.module.album.gallery.adapter;

import com.soldalin.puzzle.model.FolderInfo;

import java.util.ArrayList;

public interface GalleryAdapterContract {
    SectionedRecyclerViewAdapter asSectionedAdapter();
    void setSelectedPaths(ArrayList<String> selectedPaths);
    void setFolder(FolderInfo folderInfo);
}
