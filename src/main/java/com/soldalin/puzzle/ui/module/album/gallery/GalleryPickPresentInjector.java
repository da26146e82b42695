/*
 * Sets GalleryPickPresent's package-private api field to the given repository.
 */
package com.soldalin.puzzle.ui.module.album.gallery;

import com.soldalin.puzzle.repository.ApiRepository;

public final class GalleryPickPresentInjector {

    public static void injectApi(GalleryPickPresent presenter, ApiRepository api) {
        presenter.api = api;
    }
}
