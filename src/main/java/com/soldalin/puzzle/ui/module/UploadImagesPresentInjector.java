/*
 * Assigns the repository to UploadImagesPresent's public api field, which uploadImages uses to
 * fetch the upload token.
 */
package com.soldalin.puzzle.ui.module;

import com.soldalin.puzzle.repository.ApiRepository;

public final class UploadImagesPresentInjector {
    public static void injectApi(UploadImagesPresent presenter, ApiRepository api) {
        presenter.api = api;
    }
}
