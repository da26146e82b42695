/*
 * Binds a title bar with a left icon, center title and right text label to a TitleBarBuilder's
 * settings, including optional text colors. Instances come from create. Clicks on each part go to
 * the builder's listeners, gated by that part's visibility flag, and the left icon falls back to
 * finishing the activity.
 */
package com.soldalin.puzzle.ui.titlebar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldalin.puzzle.R;

public class ImageTextTextTitleBar implements TitleBarStyle {


    private ImageTextTextTitleBar() {

    }

    public static ImageTextTextTitleBar create() {
        return new ImageTextTextTitleBar();
    }

    private TextView centerText;

    @Override
    public int getLayoutId() {
        return R.layout.titlebar_image_string_string;
    }

    @Override
    public void bind(Activity activity, ViewGroup container, TitleBarBuilder config) {
        centerText = container.findViewById(R.id.title_center);
        TextView rightText = container.findViewById(R.id.title_right);
        ImageView leftIcon = container.findViewById(R.id.title_left);

        centerText.setVisibility(config.centerVisibility);
        rightText.setVisibility(config.rightVisibility);
        leftIcon.setVisibility(config.leftVisibility);
        centerText.setText(config.title);
        rightText.setText(config.rightText);
        // The color fields hold color resource ids, resolved through the container's context; 0
        // keeps the layout's own color.
        if (config.rightTextColor != 0) {
            rightText.setTextColor(container.getContext().getResources().getColor(config.rightTextColor));
        }
        if (config.centerTextColor != 0) {
            centerText.setTextColor(container.getContext().getResources().getColor(config.centerTextColor));
        }
        if (config.leftIconRes != 0) {
            leftIcon.setImageResource(config.leftIconRes);
        }

        // The lambdas read the builder's fields when clicked, not at bind, so later changes to the
        // same builder, including reset clearing the listeners, take effect on views already
        // bound.
        centerText.setOnClickListener(v -> {
            if (config.centerVisibility == View.VISIBLE && config.centerClickListener != null) {
                config.centerClickListener.onClick(v);
            }
        });
        // Finishes the activity only when no left listener is set and the activity is not null.
        leftIcon.setOnClickListener(v -> {
            if (config.leftVisibility == View.VISIBLE) {
                if (config.leftClickListener == null) {
                    if (activity != null) {
                        activity.finish();
                    }
                } else {
                    config.leftClickListener.onClick(v);
                }
            }
        });

        rightText.setOnClickListener(v -> {
            if (config.rightVisibility == View.VISIBLE && config.rightClickListener != null) {
                config.rightClickListener.onClick(v);
            }
        });

    }


}
