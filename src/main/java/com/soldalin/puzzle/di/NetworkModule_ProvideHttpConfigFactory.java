package com.soldalin.puzzle.di;

import com.soldalin.puzzle.network.ApiClient2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the InterceptorProvider from NetworkModule.provideHttpConfig. Each get() calls it again
 * unless wrapped, as DaggerAppComponent does.
 */
public final class NetworkModule_ProvideHttpConfigFactory
        implements Factory<ApiClient2.InterceptorProvider> {
    private final NetworkModule module;

    public NetworkModule_ProvideHttpConfigFactory(NetworkModule module) {
        this.module = module;
    }

    @Override
    public ApiClient2.InterceptorProvider get() {
        return provideHttpConfig(module);
    }

    public static ApiClient2.InterceptorProvider provideHttpConfig(NetworkModule instance) {
        return provideHttpConfigChecked(instance);
    }

    public static NetworkModule_ProvideHttpConfigFactory create(
            NetworkModule module) {
        return new NetworkModule_ProvideHttpConfigFactory(module);
    }

    public static ApiClient2.InterceptorProvider provideHttpConfigChecked(NetworkModule instance) {
        ApiClient2.InterceptorProvider interceptorProvider = instance.provideHttpConfig();
        // A null provider fails here with NullPointerException and the given message.
        return Preconditions.checkNotNull(interceptorProvider, "Cannot return null from a non-@Nullable @Provides method");
    }
}
