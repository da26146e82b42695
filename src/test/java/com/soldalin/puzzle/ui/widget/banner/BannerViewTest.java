package com.soldalin.puzzle.ui.widget.banner;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soldalin.puzzle.ui.widget.banner.loader.BannerImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen's banner: one page an image, pages turning every delay and wrapping round,
 * stopping on request, and clicks reported with the clicked page's position.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerViewTest {

    @Test
    public void autoPlaysRoundAndReportsClickedPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BannerView banner = new BannerView(activity);
        activity.setContentView(banner);
        Map<ImageView, Object> pages = new HashMap<>();
        banner.setImageLoader(new BannerImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                pages.put(imageView, path);
            }
        });
        List<String> images = Arrays.asList("a", "b", "c");
        List<Integer> clicked = new ArrayList<>();
        banner.setDelayTime(1000);
        banner.setImages(images).start();
        banner.setOnBannerListener(clicked::add);
        assertEquals(3, pages.size());

        int[] expected = {1, 2, 0, 1};
        for (int page : expected) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            assertEquals(page, banner.getCurrentItem());
        }
        banner.stopAutoPlay();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(1, banner.getCurrentItem());

        ViewGroup pager = (ViewGroup) banner.getChildAt(0);
        assertTrue(pager.getChildCount() > 1);
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView page = (ImageView) pager.getChildAt(i);
            page.performClick();
            assertEquals(images.indexOf(pages.get(page)), (int) clicked.get(clicked.size() - 1));
        }
        assertEquals(pager.getChildCount(), clicked.size());
    }
}
