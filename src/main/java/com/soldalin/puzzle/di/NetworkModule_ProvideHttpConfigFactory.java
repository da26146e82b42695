/*
 * Adapts NetworkModule.provideHttpConfig to Dagger's Factory interface. Both get() and the static
 * provideHttpConfig go through provideHttpConfigChecked, which rejects a null provider.
 * DaggerAppComponent hands the DoubleCheck-wrapped result to ApiClientFactory.
 */
package com.soldalin.puzzle.di;

import com.soldalin.puzzle.network.ApiClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvideHttpConfigFactory
        implements Factory<ApiClient.InterceptorProvider> {
    private final NetworkModule module;

    public NetworkModule_ProvideHttpConfigFactory(NetworkModule module) {
        this.module = module;
    }

    @Override
    public ApiClient.InterceptorProvider get() {
        return provideHttpConfig(module);
    }

    public static ApiClient.InterceptorProvider provideHttpConfig(NetworkModule instance) {
        return provideHttpConfigChecked(instance);
    }

    public static NetworkModule_ProvideHttpConfigFactory create(
            NetworkModule module) {
        return new NetworkModule_ProvideHttpConfigFactory(module);
    }

    public static ApiClient.InterceptorProvider provideHttpConfigChecked(NetworkModule instance) {
        // Each call creates a new anonymous InterceptorProvider. The DoubleCheck wrapper keeps one
        // per component.
        ApiClient.InterceptorProvider interceptorProvider = instance.provideHttpConfig();
        return Preconditions.checkNotNull(interceptorProvider, "Cannot return null from a non-@Nullable @Provides method");
    }
}
