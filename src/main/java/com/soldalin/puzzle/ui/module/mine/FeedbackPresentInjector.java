/*
 * Assigns the ApiRepository to a FeedbackPresent's package-visible api field, the same field that
 * inject fills.
 */
package com.soldalin.puzzle.ui.module.mine;

import com.soldalin.puzzle.repository.ApiRepository;

public final class FeedbackPresentInjector {

    public static void injectApi(FeedbackPresent presenter, ApiRepository api) {
        presenter.api = api;
    }
}
