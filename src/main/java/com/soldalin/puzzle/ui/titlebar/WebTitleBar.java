/*
 * Binds a web-page title bar with back icon, close button, center title and a right icon from a
 * TitleBarBuilder, keeping the views so later calls can retitle it, apply a WebTitleBarConfig or
 * reveal the close button. applyConfig needs bind to have run, while setTitle and showCloseButton
 * skip silently before it.
 */
package com.soldalin.puzzle.ui.titlebar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldalin.puzzle.R;
import com.soldalin.puzzle.model.web.WebTitleBarConfig;

public class WebTitleBar implements WebTitleBarStyle{


    /**
     * Set by create, replaced by applyConfig, and checked by showCloseButton.
     */
    private boolean showClose;

    private WebTitleBar(boolean showClose) {
        this.showClose = showClose;
    }

    public static WebTitleBar create(boolean showClose) {
        return new WebTitleBar(showClose);
    }

    private ImageView rightIcon;

    private TextView centerText;

    private ImageView leftIcon;
    private View leftCloseView;

    @Override
    public int getLayoutId() {
        return R.layout.titlebar_web;
    }

    @Override
    public void bind(Activity activity, ViewGroup container, TitleBarBuilder config) {
        centerText = container.findViewById(R.id.tvCenter);
        rightIcon = container.findViewById(R.id.ivRight);
        leftIcon = container.findViewById(R.id.ivLeft);
        leftCloseView = container.findViewById(R.id.ivLeftClose);

        // Shows the icon only when an image is given, but config.rightVisibility below decides the
        // final visibility either way.
        if (config.rightIconRes != 0) {
            rightIcon.setImageResource(config.rightIconRes);
            rightIcon.setVisibility(View.VISIBLE);
        } else {
            rightIcon.setVisibility(View.INVISIBLE);
        }

        // GONE collapses the close button's space when it is hidden.
        leftCloseView.setVisibility(showClose ? View.VISIBLE : View.GONE);

        rightIcon.setVisibility(config.rightVisibility);
        centerText.setVisibility(config.centerVisibility);
        leftIcon.setVisibility(config.leftVisibility);
        centerText.setText(config.title);
        if (config.leftIconRes != 0) {
            leftIcon.setImageResource(config.leftIconRes);
        }

        centerText.setOnClickListener(v -> {
            if (config.centerVisibility == View.VISIBLE && config.centerClickListener != null) {
                config.centerClickListener.onClick(v);
            }
        });
        // Finishes the activity on every click, independent of the builder.
        leftCloseView.setOnClickListener(v -> {
            if (activity != null) {
                activity.finish();
            }
        });
        leftIcon.setOnClickListener(v -> {
            // The builder's flag is checked, so a back icon shown later by applyConfig stays inert
            // if the builder hid it.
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

        // Fires without a visibility check, so a more button shown through applyConfig still
        // reaches the builder's right listener.
        rightIcon.setOnClickListener(v -> {
            if (config.rightClickListener != null) {
                config.rightClickListener.onClick(v);
            }
        });
    }

    @Override
    public void setTitle(String title) {
        if(centerText != null){
            centerText.setText(title);
        }
    }

    @Override
    public void applyConfig(WebTitleBarConfig config) {
        showClose = config.showClose();
        // The right icon serves as the more button.
        rightIcon.setVisibility(config.showMoreButton()?View.VISIBLE:View.INVISIBLE);
        leftIcon.setVisibility(config.showBackButton()?View.VISIBLE:View.INVISIBLE);
        leftCloseView.setVisibility(!config.showClose()?View.GONE:View.VISIBLE);
    }

    @Override
    public void showCloseButton() {
        // Can only reveal the button, and only when the latest showClose value allows it.
        if(leftCloseView != null && showClose){
            leftCloseView.setVisibility(View.VISIBLE);
        }
    }


}
