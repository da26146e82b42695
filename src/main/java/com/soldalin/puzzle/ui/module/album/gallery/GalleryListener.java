package com.soldalin.puzzle.ui.module.album.gallery;

import java.util.ArrayList;

/**
 * Callbacks from the photo grid: the camera tile tapped, a photo selected (or refused at the
 * limit) or deselected. Each passes the adapter's selected paths.
 */
public interface GalleryListener {
    void onCameraClick(ArrayList<String> selectedPaths);

    void onPhotoSelected(ArrayList<String> selectedPaths);

    void onPhotoDeselected(ArrayList<String> selectedPaths);
}
