package com.soldalin.puzzle.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.soldalin.puzzle.ui.HotFixResultService;
import com.tencent.tinker.entry.DefaultApplicationLike;
import com.tencent.tinker.lib.listener.DefaultPatchListener;
import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.reporter.DefaultLoadReporter;
import com.tencent.tinker.lib.reporter.DefaultPatchReporter;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerInstaller;

/**
 * Tinker's delegate for PuzzleApplication. Once Tinker's loader has run (and loaded an installed
 * patch), it installs Tinker, so that downloaded patches can be applied and their results reach
 * HotFixResultService.
 */
public class HotFixApplicationLike extends DefaultApplicationLike {

    public HotFixApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                                 long applicationStartElapsedTime, long applicationStartMillisTime,
                                 Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime,
                applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // Tinker takes one install per process.
        if (!Tinker.isTinkerInstalled()) {
            Application app = getApplication();
            TinkerInstaller.install(this, new DefaultLoadReporter(app), new DefaultPatchReporter(app),
                    new DefaultPatchListener(app), HotFixResultService.class, new UpgradePatch());
        }
    }
}
