/*
 * Assigns the repository to MainPresent's package-private api field, which every request there
 * uses.
 */
package com.soldalin.puzzle.ui.module;

import com.soldalin.puzzle.repository.ApiRepository;

public final class MainPresentInjector {
    public static void injectApi(MainPresent presenter, ApiRepository api) {
        presenter.api = api;
    }
}
