/*
 * Sets the presenter's api field directly, outside the dependency component.
 */
package com.soldalin.puzzle.ui.module.update;

import com.soldalin.puzzle.repository.ApiRepository;

public final class VersionPresentInjector {

    public static void inject(VersionPresent presenter, ApiRepository api) {
        presenter.api = api;
    }
}
