/*
 * Adapts NetworkModule.provideApiService to Dagger's Factory interface. get() resolves the
 * ApiClient provider, hands the client to the module, and checks that the returned ApiService is
 * not null. create() supplies the instance that DaggerAppComponent wraps in DoubleCheck and passes
 * on to the repository factory.
 */
package com.soldalin.puzzle.di;

import com.soldalin.puzzle.network.ApiClient;
import com.soldalin.puzzle.network.ApiService;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvideApiServiceFactory implements Factory<ApiService> {
    private final NetworkModule module;
    private final Provider<ApiClient> retrofitProvider;

    public NetworkModule_ProvideApiServiceFactory(NetworkModule module, Provider<ApiClient> retrofitProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public ApiService get() {
        return provideApiServiceFromProvider(module, retrofitProvider);
    }

    /**
     * Resolves the ApiClient provider on every call. In DaggerAppComponent that provider is
     * DoubleCheck-wrapped, so the same client is returned each time.
     */
    public static ApiService provideApiServiceFromProvider(NetworkModule module, Provider<ApiClient> retrofitProvider) {
        return provideApiServiceChecked(module, retrofitProvider.get());
    }

    public static NetworkModule_ProvideApiServiceFactory create(
            NetworkModule module, Provider<ApiClient> retrofitProvider) {
        return new NetworkModule_ProvideApiServiceFactory(module, retrofitProvider);
    }

    public static ApiService provideApiServiceChecked(NetworkModule instance, ApiClient retrofit) {
        ApiService apiService = instance.provideApiService(retrofit);
        // A null result stops construction here with NullPointerException, before the repository
        // receives it.
        return Preconditions.checkNotNull(apiService, "Cannot return null from a non-@Nullable @Provides method");
    }
}
