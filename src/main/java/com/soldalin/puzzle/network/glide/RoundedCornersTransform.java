/*
 * Draws the source bitmap through a clamped shader into a same-size ARGB_8888 bitmap from Glide's
 * pool, filling only a rounded rectangle inset by margin on each side, so the corners and the
 * margin stay transparent. equals, hashCode and the disk-cache key all depend on both radius and
 * margin, so Glide caches each pair separately.
 */
package com.soldalin.puzzle.network.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Rounds the corners of a bitmap with the radius (in pixels), drawn inside a transparent margin.
 */
public class RoundedCornersTransform extends BitmapTransformation {

    private static final String ID = "com.soldalin.puzzle.network.glide.RoundedCornersTransform";

    private final int radius;
    private final int margin;

    public RoundedCornersTransform(int radius, int margin) {
        this.radius = radius;
        this.margin = margin;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // outWidth and outHeight are not used, so the result keeps the source size: a 200x100
        // source with margin 4 gives 200x100, drawn from (4,4) to (196,96).
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Canvas canvas = new Canvas(result);
        canvas.drawRoundRect(new RectF(margin, margin, width - margin, height - margin), radius, radius, paint);
        canvas.setBitmap(null);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornersTransform
                && ((RoundedCornersTransform) o).radius == radius
                && ((RoundedCornersTransform) o).margin == margin;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius * 1000 + margin * 10;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The slash between radius and margin keeps the keys apart, so radius 1 with margin 23 and
        // radius 12 with margin 3 give different keys.
        messageDigest.update((ID + radius + "/" + margin).getBytes(Charset.forName("UTF-8")));
    }
}
