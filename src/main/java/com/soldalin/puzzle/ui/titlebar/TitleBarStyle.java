/*
 * Contract for a title bar style: supply a layout id to inflate, then wire that inflated view to a
 * builder's settings.
 */
package com.soldalin.puzzle.ui.titlebar;

import android.app.Activity;
import android.view.ViewGroup;

public interface TitleBarStyle {

    int getLayoutId();

    void bind(Activity activity, ViewGroup container, TitleBarBuilder config);


}
