package com.soldalin.puzzle.network.transformer;

import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Consumer;

/**
 * Hands every value that comes through (an uploaded file's URL, say) to a callback as it arrives,
 * and passes it on unchanged.
 */
public class SuccessTransformer {

    public static ObservableTransformer<String, String> of(Consumer<String> onSuccess) {
        return upstream -> upstream.doOnNext(onSuccess);
    }
}
