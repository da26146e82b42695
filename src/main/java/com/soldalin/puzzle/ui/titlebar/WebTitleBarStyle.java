/*
 * Extends a title bar style with updates a web screen makes after binding: retitling, revealing
 * the close button and applying a page config.
 */
package com.soldalin.puzzle.ui.titlebar;

import com.soldalin.puzzle.model.web.WebTitleBarConfig;

public interface WebTitleBarStyle extends TitleBarStyle{

    void setTitle(String title);

    void showCloseButton();

    void applyConfig(WebTitleBarConfig config);
}
