/*
 * Adapts NetworkModule.provideCacheDir to Dagger's Factory interface. get() resolves the Context
 * provider, asks the module for the directory, and checks the result for null. DaggerAppComponent
 * builds this factory with the component's Context provider and feeds its DoubleCheck-wrapped
 * output to ApiClientFactory as the cache directory.
 */
package com.soldalin.puzzle.di;

import android.content.Context;

import java.io.File;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvideCacheDirFactory implements Factory<File> {
    private final NetworkModule module;
    private final Provider<Context> contextProvider;

    public NetworkModule_ProvideCacheDirFactory(NetworkModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public File get() {
        return provideCacheDirFromProvider(module, contextProvider);
    }

    public static File provideCacheDirFromProvider(NetworkModule module, Provider<Context> contextProvider) {
        // Resolves the Context provider on each call. In DaggerAppComponent both this factory and
        // the Context provider sit behind DoubleCheck, so in practice this runs once.
        return provideCacheDirChecked(module, contextProvider.get());
    }

    public static NetworkModule_ProvideCacheDirFactory create(
            NetworkModule module, Provider<Context> contextProvider) {
        return new NetworkModule_ProvideCacheDirFactory(module, contextProvider);
    }

    /**
     * The Context is passed to the module, and the module's result is then null-checked.
     */
    public static File provideCacheDirChecked(NetworkModule instance, Context context) {
        File file = instance.provideCacheDir(context);
        // A null from FileUtils.getRootDir() fails here with NullPointerException, not later
        // inside ApiClient.
        return Preconditions.checkNotNull(file, "Cannot return null from a non-@Nullable @Provides method");
    }
}
