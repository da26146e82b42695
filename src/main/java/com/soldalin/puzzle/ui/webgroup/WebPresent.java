/*
 * Presenter for WebActivity whose only work is having the AppComponent inject its dependencies.
 */
package com.soldalin.puzzle.ui.webgroup;

import com.soldalin.puzzle.di.AppComponent;
import com.soldalin.puzzle.ui.base.BasePresent;

public class WebPresent extends BasePresent<WebActivity> {

    @Override
    public void inject(AppComponent component) {
        component.inject(this);
    }

}
