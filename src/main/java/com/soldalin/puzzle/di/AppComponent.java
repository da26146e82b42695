/*
 * Declares how the app-wide component fills in its consumers: each inject overload takes one
 * presenter, or the update service, and sets its fields. DaggerAppComponent implements it, and its
 * Builder's build() returns this type.
 */
package com.soldalin.puzzle.di;

import com.soldalin.puzzle.ui.module.LaunchPresent;
import com.soldalin.puzzle.ui.module.MainPresent;
import com.soldalin.puzzle.ui.module.UploadImagesPresent;
import com.soldalin.puzzle.ui.module.album.gallery.GalleryPickPresent;
import com.soldalin.puzzle.ui.module.mine.FeedbackPresent;
import com.soldalin.puzzle.ui.module.mine.SettingPresent;
import com.soldalin.puzzle.ui.module.update.UpDownLoadService;
import com.soldalin.puzzle.ui.module.update.VersionPresent;
import com.soldalin.puzzle.ui.webgroup.WebFragmentPresent;
import com.soldalin.puzzle.ui.webgroup.WebPresent;

public interface AppComponent {

    void inject(LaunchPresent launchPresent);

    void inject(MainPresent mainPresent);

    void inject(UploadImagesPresent uploadImagesPresent);

    void inject(GalleryPickPresent galleryPickPresent);

    void inject(FeedbackPresent feedbackPresent);

    void inject(SettingPresent settingPresent);

    /**
     * This is the only overload that takes an Android service instead of a presenter. In
     * DaggerAppComponent it receives the same shared repository as the presenters.
     */
    void inject(UpDownLoadService service);

    void inject(VersionPresent versionPresent);

    void inject(WebFragmentPresent webFragmentPresent);

    void inject(WebPresent webPresent);
}
