package com.soldalin.puzzle.ui.module;

import com.soldalin.puzzle.repository.ApiRepository;

public final class UploadImagesPresentInjector {
    public static void injectApi(UploadImagesPresent object, ApiRepository input) {
        object.api = input;
    }
}
