/*
 * Full-screen image browser that opens at a given index of a URL list and shows a "current/total"
 * counter. Callers build the extras with newArguments, and onIntentExtras reads them back before
 * initData runs. The activity closes when the list is missing or when any photo is tapped.
 */
package com.soldalin.puzzle.ui.module.album;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldalin.puzzle.R;
import com.soldalin.puzzle.util.BundleBuilder;
import com.soldalin.puzzle.ui.base.BaseActivity;
import com.soldalin.puzzle.ui.base.ToolbarConfig;

import java.util.ArrayList;

public class LargerImageActivity extends BaseActivity {

    private ViewPager viewPager;
    private ArrayList<String> imageUrls;
    private int position;
    private TextView counterText;


    /**
     * The keys "imagesUrl" and "position" must match the ones read in onIntentExtras.
     */
    public static Bundle newArguments(ArrayList<String> imageUrls, int position) {
        return BundleBuilder.create()
                .putStringArrayList("imagesUrl", imageUrls)
                .putInt("position", position)
                .getBundle();
    }

    @Override
    public void onIntentExtras(Bundle extras) {
        imageUrls = extras.getStringArrayList("imagesUrl");
        // Defaults to 0, the first page, when the extra is absent.
        position = extras.getInt("position");
    }

    @Override
    protected View createContentView(ViewGroup parent, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_larger_image, null);
    }

    @Override
    public void configureBar(ToolbarConfig config) {
        super.configureBar(config);
        config.setStyle(ToolbarConfig.BarStyle.FULLSCREEN);
    }

    @Override
    protected void initViews(Bundle savedInstanceState, View contentView) {
        viewPager = (ViewPager) findViewById(R.id.hvpImage);
        counterText = (TextView) findViewById(R.id.tvImageSum);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Without a list there is nothing to page through, so the activity closes before any
        // adapter is created.
        if(imageUrls == null) {
            finish();
            return;
        }

        ImagePagerAdapter adapter = new ImagePagerAdapter(this,imageUrls) {
            @Override
            public void onPhotoTap() {
                finish();
            }
        };
        viewPager.setAdapter(adapter);
        // Keeps three pages on each side of the current one alive, so nearby images are not
        // reloaded while swiping.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setCurrentItem(position);
        // The pager index starts at zero but the counter starts at one: opening at position 2 of 5
        // URLs shows "3/5".
        counterText.setText((++position)+"/"+imageUrls.size());
    }

    @Override
    protected void initEvents() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Uses the same one-based format as initData, for example page index 0 of 4 shows
                // "1/4".
                counterText.setText((position+1)+"/"+imageUrls.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }



}
