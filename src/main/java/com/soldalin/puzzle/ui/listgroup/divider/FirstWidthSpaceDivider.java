package com.soldalin.puzzle.ui.listgroup.divider;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.soldalin.puzzle.util.AppUtils;

/**
 * Spacing for a horizontal strip: the first item keeps a space before it, and every item keeps the
 * same space after it, so the gaps and both ends are equal.
 */
public class FirstWidthSpaceDivider extends RecyclerView.ItemDecoration {

    /**
     * The space in dp, turned into pixels for the strip's own display.
     */
    private static final int SPACE_DP = 8;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int space = AppUtils.dp(parent.getContext(), SPACE_DP);
        int position = parent.getChildAdapterPosition(view);
        outRect.set(position == 0 ? space : 0, 0, space, 0);
    }
}
