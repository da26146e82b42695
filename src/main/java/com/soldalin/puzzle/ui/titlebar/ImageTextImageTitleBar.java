/*
 * Binds a title bar made of a left icon, center text and right icon to the values in a
 * TitleBarBuilder; instances come from create because the constructor is private. Each click
 * handler checks the builder's visibility flag for its part before calling the builder's listener,
 * and the left icon finishes the activity when no left listener is set.
 */
package com.soldalin.puzzle.ui.titlebar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldalin.puzzle.R;

public class ImageTextImageTitleBar implements TitleBarStyle {


    private ImageTextImageTitleBar() {

    }

    public static ImageTextImageTitleBar create() {
        return new ImageTextImageTitleBar();
    }

    /**
     * Assigned and used only inside bind.
     */
    private ImageView rightIcon;

    @Override
    public int getLayoutId() {
        return R.layout.titlebar_image_string_image;
    }

    @Override
    public void bind(Activity activity, ViewGroup container, TitleBarBuilder config) {
        TextView titleView = container.findViewById(R.id.title_center);
        ImageView leftIcon = container.findViewById(R.id.title_left);
        rightIcon = container.findViewById(R.id.title_right);

        titleView.setVisibility(config.centerVisibility);
        rightIcon.setVisibility(config.rightVisibility);
        leftIcon.setVisibility(config.leftVisibility);
        titleView.setText(config.title);
        // Zero icon ids leave the layout's drawables in place.
        if (config.leftIconRes != 0) {
            leftIcon.setImageResource(config.leftIconRes);
        }
        if (config.rightIconRes != 0) {
            rightIcon.setImageResource(config.rightIconRes);
        }

        titleView.setOnClickListener(v -> {
            if (config.centerVisibility == View.VISIBLE && config.centerClickListener != null) {
                config.centerClickListener.onClick(v);
            }
        });
        leftIcon.setOnClickListener(v -> {
            if (config.leftVisibility == View.VISIBLE) {
                // With no listener, the back action finishes the host activity; a null activity
                // makes the click do nothing.
                if (config.leftClickListener == null) {
                    if (activity != null) {
                        activity.finish();
                    }
                } else {
                    config.leftClickListener.onClick(v);
                }
            }
        });

        rightIcon.setOnClickListener(v -> {
            // Needs both a VISIBLE flag and a listener; if either is missing the click does
            // nothing.
            if (config.rightVisibility == View.VISIBLE && config.rightClickListener != null) {
                config.rightClickListener.onClick(v);
            }
        });

    }


}
