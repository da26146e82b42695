/*
 * Holds a date-section header and writes the section's time text into it, finding the view by the
 * fixed tvPhotoTime id.
 */
package com.soldalin.puzzle.ui.module.album.gallery.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soldalin.puzzle.R;
import com.soldalin.puzzle.model.PhotoTime;

public class HeaderViewHolder extends RecyclerView.ViewHolder {

    protected TextView timeText;

    public HeaderViewHolder(View itemView, int dateTextViewId) {
        super(itemView);
        timeText = (TextView) itemView.findViewById(R.id.tvPhotoTime);
    }

    public void bind(PhotoTime photoTime) {
        timeText.setText(photoTime.time);
    }

}
