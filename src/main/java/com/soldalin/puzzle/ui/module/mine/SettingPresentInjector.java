/*
 * Assigns the ApiRepository to a SettingPresent's package-visible api field, the same field that
 * inject fills.
 */
package com.soldalin.puzzle.ui.module.mine;

import com.soldalin.puzzle.repository.ApiRepository;

public final class SettingPresentInjector {

    public static void injectApi(SettingPresent presenter, ApiRepository api) {
        presenter.api = api;
    }
}
