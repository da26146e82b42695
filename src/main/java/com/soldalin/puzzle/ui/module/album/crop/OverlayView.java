package com.soldalin.puzzle.ui.module.album.crop;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;

/**
 * uCrop's overlay (dimmed layer, frame and grid) that can also draw a circle outline inside the
 * crop area, as used for avatars.
 */
public class OverlayView extends com.yalantis.ucrop.view.OverlayView {

    private boolean showCropCircle;
    private final Paint cropCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public OverlayView(Context context) {
        this(context, null);
    }

    public OverlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OverlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        cropCirclePaint.setStyle(Paint.Style.STROKE);
    }

    public void setShowCropCircle(boolean show) {
        this.showCropCircle = show;
        invalidate();
    }

    public void setCropCircleColor(@ColorInt int color) {
        cropCirclePaint.setColor(color);
        invalidate();
    }

    public void setCropCircleStrokeWidth(int width) {
        cropCirclePaint.setStrokeWidth(width);
        invalidate();
    }

    /**
     * Opened to this package so {@link UCropView} can apply its styled attributes.
     */
    @Override
    protected void processStyledAttributes(TypedArray a) {
        super.processStyledAttributes(a);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showCropCircle) {
            RectF cropRect = getCropViewRect();
            // The outline lies wholly inside the crop area's inscribed circle.
            float radius = Math.min(cropRect.width(), cropRect.height()) / 2f - cropCirclePaint.getStrokeWidth() / 2f;
            if (radius > 0) {
                canvas.drawCircle(cropRect.centerX(), cropRect.centerY(), radius, cropCirclePaint);
            }
        }
    }
}
