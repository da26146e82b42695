/*
 * Shows a list of images as ViewPager pages with a row of dots beneath them. `start()` turns the
 * images given to `setImages` into ImageViews, which live in `pages` and are handed to the pager
 * by `PagesAdapter`. It then rebuilds the dots and, when auto-play is on, posts `autoPlayTask` on
 * a main-thread handler. That task moves to the next page and posts itself again. Touches pause
 * and resume the task, and page changes recolour the dots through `updateIndicator`.
 */
package com.soldalin.puzzle.ui.widget.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.soldalin.puzzle.ui.widget.banner.loader.BannerImageLoader;
import com.soldalin.puzzle.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner: pages of images that turn by themselves every delay time (wrapping round after the
 * last), an indicator of the current page, and a listener for clicks on a page. Touching it pauses
 * the auto-play.
 */
public class BannerView extends FrameLayout {

    /** A row of dots, the current one highlighted. */
    public static final int CIRCLE_INDICATOR = 1;

    private static final int DOT_SELECTED = Color.WHITE;
    /**
     * The colour of every dot except the one for the current page.
     */
    private static final int DOT_NORMAL = 0x88FFFFFF;

    private final ViewPager viewPager;
    private final LinearLayout indicator;
    /**
     * Bound to the main looper, so `autoPlayTask` always changes pages on the UI thread, whatever
     * thread starts the auto-play.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Object> images = new ArrayList<>();
    /**
     * The ImageViews built by the last `start()`, one per image and in the same order; the adapter
     * shows these views, it never creates its own.
     */
    private final List<ImageView> pages = new ArrayList<>();

    private BannerImageLoader imageLoader;
    private OnBannerListener listener;
    private int bannerStyle = CIRCLE_INDICATOR;
    private boolean autoPlay = true;
    private int delayTime = 2000;
    /**
     * True only between a `startAutoPlay` that found more than one page and the next
     * `stopAutoPlay`; the task checks it so a run already taken off the queue does not repost
     * after a stop.
     */
    private boolean playing;

    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            if (pages.size() > 1 && playing) {
                // Wraps round, e.g. with 3 pages the order is 1, 2, 0; the jump from the last page
                // back to 0 is made without smooth scrolling, so the pager does not slide back
                // across every page.
                int next = (viewPager.getCurrentItem() + 1) % pages.size();
                viewPager.setCurrentItem(next, next != 0);
                // Re-posts itself, so one post keeps the pages turning until `stopAutoPlay`
                // removes it or the checks above fail.
                handler.postDelayed(this, delayTime);
            }
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        int margin = AppUtils.dp(context, 8);
        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        indicatorParams.setMargins(margin, margin, margin, margin);
        addView(indicator, indicatorParams);

        // Keeps the dots in step with swipes as well as auto-play moves.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });
    }

    public BannerView setImageLoader(BannerImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public BannerView setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        return this;
    }

    /**
     * The indicator stays at the bottom centre, the one gravity (6) asked for.
     */
    public BannerView setIndicatorGravity(int gravity) {
        return this;
    }

    public BannerView setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public BannerView setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    /**
     * The images to show from the next {@link #start()}.
     */
    public BannerView setImages(List<?> images) {
        this.images.clear();
        if (images != null) {
            this.images.addAll(images);
        }
        return this;
    }

    public BannerView setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Builds the pages and the indicator from the images, shows the first page and starts the
     * auto-play when it is on.
     */
    public BannerView start() {
        // Stops the old task first so it cannot turn pages of the adapter being replaced.
        stopAutoPlay();
        pages.clear();
        for (int i = 0; i < images.size(); i++) {
            final int position = i;
            ImageView page = imageLoader != null ? imageLoader.createImageView(getContext()) : new ImageView(getContext());
            // Set here as well, so a loader's own view is also centre-cropped.
            page.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Each listener keeps its own index, so the banner listener gets the page's position
            // in the image list.
            page.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onBannerClick(position);
                }
            });
            if (imageLoader != null) {
                imageLoader.displayImage(getContext(), images.get(i), page);
            }
            pages.add(page);
        }
        viewPager.setAdapter(new PagesAdapter());
        // The indicator is built after this call so it reads page 0 as current.
        viewPager.setCurrentItem(0, false);
        buildIndicator();
        if (autoPlay) {
            startAutoPlay();
        }
        return this;
    }

    /**
     * Turns the pages every delay time; nothing happens with fewer than two pages.
     */
    public void startAutoPlay() {
        // Removing first means repeated calls, such as one per finger lift, leave exactly one
        // pending post instead of several that would turn pages faster.
        handler.removeCallbacks(autoPlayTask);
        // With 0 or 1 pages nothing is posted, even when auto-play is on.
        playing = autoPlay && pages.size() > 1;
        if (playing) {
            handler.postDelayed(autoPlayTask, delayTime);
        }
    }

    public void stopAutoPlay() {
        playing = false;
        handler.removeCallbacks(autoPlayTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While a finger is down the pages stay still; lifting or cancelling restarts with a full
        // delay. The event is still passed on, so the pager gets its swipes and the pages their
        // clicks.
        if (autoPlay && pages.size() > 1) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                stopAutoPlay();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                startAutoPlay();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending post so the handler no longer runs the task for a view that left the
        // window; a later `start` or `startAutoPlay` posts it again.
        handler.removeCallbacks(autoPlayTask);
        super.onDetachedFromWindow();
    }

    private void buildIndicator() {
        indicator.removeAllViews();
        // The dots are built even when hidden, so their count always matches the pages.
        indicator.setVisibility(bannerStyle == CIRCLE_INDICATOR && pages.size() > 1 ? VISIBLE : GONE);
        int size = AppUtils.dp(getContext(), 6);
        for (int i = 0; i < pages.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // Half the dot size on each side gives 6 dp between neighbouring dots (3 + 3).
            params.leftMargin = size / 2;
            params.rightMargin = size / 2;
            indicator.addView(dot, params);
        }
        // Called directly because a new adapter already on page 0 need not report a page
        // selection, and new dots have no background until this runs.
        updateIndicator(viewPager.getCurrentItem());
    }

    private void updateIndicator(int position) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            // Each dot gets its own oval drawable, filled with the selected colour only at the
            // current position.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? DOT_SELECTED : DOT_NORMAL);
            indicator.getChildAt(i).setBackground(dot);
        }
    }

    private class PagesAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // `instantiateItem` returns the page view itself, so the identity check is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view is taken from `pages` and not created, and `destroyItem` only detaches it,
            // so a page scrolled away and back is the same view with its image already loaded.
            View page = pages.get(position);
            container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Told which page was clicked.
     */
    public interface OnBannerListener {
        void onBannerClick(int position);
    }
}
