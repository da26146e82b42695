package com.soldalin.puzzle.ui.module.album.crop;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;

import com.yalantis.ucrop.util.RectUtils;

/**
 * uCrop's gesture crop view that also reports where the crop lies on the shown image, in screen
 * pixels: the shown image's size (thumbnail), the crop area's size (crop) and the crop area's
 * offset from the image's top-left corner (coordinate).
 */
public class GestureCropImageView extends com.yalantis.ucrop.view.GestureCropImageView {

    /**
     * The crop area as uCrop keeps it, in this view's content coordinates.
     */
    private final RectF cropRect = new RectF();

    public GestureCropImageView(Context context) {
        super(context);
    }

    /**
     * Keeps a copy of the crop area, shifted by the padding exactly as uCrop shifts its own.
     */
    @Override
    public void setCropRect(RectF rect) {
        cropRect.set(rect.left - getPaddingLeft(), rect.top - getPaddingTop(),
                rect.right - getPaddingRight(), rect.bottom - getPaddingBottom());
        super.setCropRect(rect);
    }

    /**
     * Opened to this package so {@link UCropView} can apply its styled attributes.
     */
    @Override
    protected void processStyledAttributes(TypedArray a) {
        super.processStyledAttributes(a);
    }

    private RectF getImageRect() {
        return RectUtils.trapToRect(mCurrentImageCorners);
    }

    public int getThumbnailX() {
        return Math.round(getImageRect().width());
    }

    public int getThumbnailY() {
        return Math.round(getImageRect().height());
    }

    public int getCropX() {
        return Math.round(cropRect.width());
    }

    public int getCropY() {
        return Math.round(cropRect.height());
    }

    public int getCoordinateX() {
        return Math.round(cropRect.left - getImageRect().left);
    }

    public int getCoordinateY() {
        return Math.round(cropRect.top - getImageRect().top);
    }
}
