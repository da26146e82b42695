package com.soldalin.puzzle.ui.widget.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads one banner image into the page's ImageView; the caller decides how (e.g. Glide).
 */
public abstract class BannerImageLoader {

    /**
     * Creates the ImageView of one page.
     */
    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    /**
     * Shows the image at path (a URL or any object the loader understands) in the view.
     */
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
