/*
 * Fills a gallery title bar layout from a TitleBarBuilder and keeps its center area, title, right
 * text and right icon so a screen can change them after binding. bind must run first, because the
 * setters and rotateRightIcon use fields that only bind assigns. The left icon finishes the
 * activity unless the builder supplies its own left listener.
 */
package com.soldalin.puzzle.ui.titlebar;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldalin.puzzle.R;

public class GalleryTitleBar implements TitleBarStyle {
    private TextView rightText;
    private TextView titleView;
    private LinearLayout centerLayout;
    private ImageView rightIcon;

    @Override
    public int getLayoutId() {
        return R.layout.titlebar_gallery;
    }

    @Override
    public void bind(Activity activity,ViewGroup container, TitleBarBuilder config) {
        centerLayout = container.findViewById(R.id.title_center);
        titleView = container.findViewById(R.id.tvTitle);
        rightText = container.findViewById(R.id.tvRight);
        ImageView leftIcon = container.findViewById(R.id.title_left);
        rightIcon = container.findViewById(R.id.ivTypeRight);

        // Builder visibilities default to 0, which is View.VISIBLE, so any part the builder never
        // set is shown.
        centerLayout.setVisibility(config.centerVisibility);
        leftIcon.setVisibility(config.leftVisibility);
        rightText.setVisibility(config.rightVisibility);
        titleView.setText(config.title);
        rightText.setText(config.rightText);
        // Zero means no icon was given, so the layout's own drawable stays.
        if (config.leftIconRes != 0) {
            leftIcon.setImageResource(config.leftIconRes);
        }

        centerLayout.setOnClickListener(v -> {
            if (config.centerClickListener != null) {
                config.centerClickListener.onClick(v);
            }
        });
        leftIcon.setOnClickListener(v -> {
            // Checks the builder's flag, read at click time, not the view's current visibility.
            if(config.leftVisibility == View.VISIBLE) {
                if(config.leftClickListener == null) {
                    if(activity != null) {
                        activity.finish();
                    }
                } else {
                    config.leftClickListener.onClick(v);
                }
            }
        });

    }

    public LinearLayout getCenterLayout() {
        return centerLayout;
    }

    public void setRightText(String text){
        rightText.setText(text);
    }

    /**
     * A null listener still installs a click handler, one that does nothing.
     */
    public void setRightClickListener(View.OnClickListener listener){
        rightText.setOnClickListener(v -> {
            if(listener != null){
                listener.onClick(v);
            }
        });
    }

    public void setTitle(String title, boolean rightVisible) {
        // INVISIBLE keeps the right text's space, so the title does not shift when it hides.
        rightText.setVisibility(rightVisible ? View.VISIBLE : View.INVISIBLE);
        centerLayout.setVisibility(View.VISIBLE);
        titleView.setText(title);
    }

    public void rotateRightIcon(boolean isClockwise){
        // Clockwise animates rotation from 0 to 180 degrees, otherwise from 180 to 0, over 150 ms;
        // both start from fixed angles, not from the icon's current angle.
        ObjectAnimator.ofFloat(rightIcon,"rotation",isClockwise ? 0 : 180,!isClockwise ? 0 : 180).setDuration(150).start();
    }
}
