package com.soldalin.puzzle.ui.module.album.gallery;

import java.util.ArrayList;

/**
 * Callbacks for selected paths being added, removed or changed.
 */
public interface GalleryListener {
    void onPhotosAdded(ArrayList<String> path);

    void onPhotosRemoved(ArrayList<String> path);

    void onPhotosChanged(ArrayList<String> path);
}
