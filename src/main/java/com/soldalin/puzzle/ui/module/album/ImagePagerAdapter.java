/*
 * Pager adapter that shows one image URL per page in a zoomable PhotoView and loads it through
 * ImageLoader. Each page view is added straight to the container and also serves as the page key,
 * so destroyItem removes it and isViewFromObject compares by identity. A tap on any page calls the
 * abstract onPhotoTap.
 */
package com.soldalin.puzzle.ui.module.album;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.soldalin.puzzle.util.ImageLoader;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

public abstract class ImagePagerAdapter extends PagerAdapter {

    private List<String> imageUrls;
    private Context context;

    public ImagePagerAdapter(Context context, List<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        // The page count is the size of the URL list passed to the constructor, so that list must
        // not be null.
        return imageUrls.size();
    }

    public View createPage(ViewGroup container, int position) {
        PhotoView imageView = new PhotoView(container.getContext());
        ImageLoader.displayDefault(context, imageView, imageUrls.get(position));
        // The view fills the pager, and returning the view itself is what lets isViewFromObject
        // match it with ==.
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setOnViewTapListener((view, x, y) -> onPhotoTap());
        return imageView;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return createPage(container,position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }



    /**
     * Called for a tap on any page, with no position given.
     */
    public abstract void onPhotoTap();


}
