/*
 * The folder popup as seen by GalleryPickActivity: show it against the title bar, reach its
 * dialog, fill it and test it for entries.
 */
package com.soldalin.puzzle.ui.module.album.gallery;

import com.soldalin.puzzle.model.FolderInfo;
import com.soldalin.puzzle.ui.dialog.PopupDialog;
import com.soldalin.puzzle.ui.titlebar.GalleryTitleBar;

import java.util.List;

public interface FolderPopupView {

    void show(GalleryTitleBar titleBar, FolderPopup.FolderSelectListener listener);

    PopupDialog getDialog();

    void setFolders(List<FolderInfo> folders);

    boolean isEmpty();
}
