package com.soldalin.puzzle.network.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Entry point of the app's image requests.
 */
public final class GlideRequests {

    private GlideRequests() {
    }

    /**
     * The request manager of the context; its requests follow the context's lifecycle.
     */
    public static RequestManager with(Context context) {
        return Glide.with(context);
    }
}
