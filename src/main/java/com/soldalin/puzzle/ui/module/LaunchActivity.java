/*
 * Start screen with a full-screen bar on white, showing activity_launch. It registers
 * StatService's lifecycle callbacks on the Application while its views are set up. Leaving this
 * screen is driven entirely by LaunchPresent.
 */
package com.soldalin.puzzle.ui.module;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.stat.StatService;
import com.soldalin.puzzle.R;
import com.soldalin.puzzle.ui.base.BaseActivity;
import com.soldalin.puzzle.ui.base.ToolbarConfig;

import nucleus5.factory.RequiresPresenter;

@RequiresPresenter(LaunchPresent.class)
public class LaunchActivity extends BaseActivity<LaunchPresent> {
    @Override protected View createContentView(ViewGroup parent, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_launch,parent,false);
    }

    @Override protected void initViews(Bundle savedInstanceState, View contentView) {
        // Registered on the Application, so the callbacks cover every later activity, not just
        // this one.
        StatService.registerActivityLifecycleCallbacks(getApplication());
    }

    @Override protected void initData(Bundle bundle) {

    }

    @Override public void configureBar(ToolbarConfig config) {
        super.configureBar(config);
        config.setStyle(ToolbarConfig.BarStyle.FULLSCREEN);
        config.setBackgroundColor(R.color.white);
    }

    @Override protected void initEvents() {

    }
}
