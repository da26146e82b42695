/*
 * Shows a dropdown list of photo folders under the gallery title bar and reports which folder was
 * tapped. setFolders copies entries into a list the adapter already holds, so notifyDataSetChanged
 * is enough to refresh an open list. The dialog, its RecyclerView and its adapter are built on the
 * first show call only, so later taps and dismissals use the title bar and listener captured then.
 * A row tap calls the listener and then dismisses the dialog, which turns the title bar's right
 * icon back.
 */
package com.soldalin.puzzle.ui.module.album.gallery;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.soldalin.puzzle.R;
import com.soldalin.puzzle.model.FolderInfo;
import com.soldalin.puzzle.ui.dialog.PopupDialog;
import com.soldalin.puzzle.ui.listgroup.CommonAdapter;
import com.soldalin.puzzle.ui.listgroup.holder.ViewHolder;
import com.soldalin.puzzle.ui.listgroup.wrapper.HeaderAndFooterWrapper;
import com.soldalin.puzzle.ui.titlebar.GalleryTitleBar;
import com.soldalin.puzzle.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FolderPopup implements FolderPopupView {

    private Context context;
    private HeaderAndFooterWrapper folderAdapterWrapper;
    private PopupDialog popupDialog;
    /**
     * The adapter reads this list directly, and it is never reassigned, so setFolders refills it
     * in place rather than replacing it.
     */
    private List<FolderInfo> folders;

    public FolderPopup(Context context) {
        this.context = context;
        folders = new ArrayList<>();
    }

    @Override
    public void show(GalleryTitleBar titleBar, FolderSelectListener listener) {
        if (popupDialog == null) {
            View contentViewGroup = LayoutInflater.from(context).inflate(R.layout.dialog_gallery_folder, null);
            RecyclerView recyclerView = (RecyclerView) contentViewGroup.findViewById(R.id.rvList);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));

            // Each row shows the folder's cover photo, its name and a photo count from getSize
            // formatted with gallery_photo_num.
            CommonAdapter<FolderInfo> adapter = new CommonAdapter<FolderInfo>(context, R.layout.gallery_item_folder, folders) {
                @Override
                protected void convert(ViewHolder holder, final FolderInfo info, int position) {
                    ImageLoader.displayWithFade(context, holder.getView(R.id.ivPhoto), info.photoPath);
                    holder.setText(R.id.tvFolderName, info.name);
                    holder.setText(R.id.tvPhotoNum, context.getString(R.string.gallery_photo_num, info.getSize()));
                    holder.itemView.setOnClickListener(v -> {
                        listener.onSelect(info);
                        popupDialog.dismiss();
                    });
                }
            };
            recyclerView.setAdapter(folderAdapterWrapper = new HeaderAndFooterWrapper(adapter));

            // The show and dismiss listeners keep the title bar's right icon rotated exactly while
            // the list is open.
            popupDialog = new PopupDialog.Builder(context)
                    .setContentView(contentViewGroup, true, true)
                    .setOnDismissListener(() -> titleBar.rotateRightIcon(false))
                    .setOnShowListener(() -> titleBar.rotateRightIcon(true))
                    .setCancelable(false)
                    .setDimEnabled(false)
                    .build();

            contentViewGroup.findViewById(R.id.viewOutside).setOnClickListener(v -> popupDialog.dismiss());
        }
        // Every call reaches this line, and from the second call on it reuses the dialog built the
        // first time.
        popupDialog.show(titleBar.getCenterLayout());
    }


    @Override
    public PopupDialog getDialog() {
        return popupDialog;
    }

    @Override
    public void setFolders(List<FolderInfo> folders) {
        this.folders.clear();
        this.folders.addAll(folders);
        // Before the first show there is no adapter yet, but the list is still filled, so the
        // first show displays it.
        if (folderAdapterWrapper != null) folderAdapterWrapper.notifyDataSetChanged();
    }

    @Override
    public boolean isEmpty() {
        // folders is set in the constructor and never reassigned, so the result depends only on
        // whether setFolders last received an empty list or was never called.
        return folders == null || folders.isEmpty();
    }

    public interface FolderSelectListener {
        void onSelect(FolderInfo folderInfo);
    }

}
