/*
 * Adapts NetworkModule.provideConverterFactory to Dagger's Factory interface. Both get() and the
 * static provideConverterFactory go through provideConverterFactoryChecked, which rejects a null
 * result. DaggerAppComponent wraps this factory in DoubleCheck and feeds the converter into
 * ApiClient.
 */
package com.soldalin.puzzle.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import retrofit2.Converter;

public final class NetworkModule_ProvideConverterFactoryFactory
        implements Factory<Converter.Factory> {
    private final NetworkModule module;

    public NetworkModule_ProvideConverterFactoryFactory(NetworkModule module) {
        this.module = module;
    }

    @Override
    public Converter.Factory get() {
        return provideConverterFactory(module);
    }

    public static Converter.Factory provideConverterFactory(NetworkModule instance) {
        return provideConverterFactoryChecked(instance);
    }

    public static NetworkModule_ProvideConverterFactoryFactory create(
            NetworkModule module) {
        return new NetworkModule_ProvideConverterFactoryFactory(module);
    }

    public static Converter.Factory provideConverterFactoryChecked(NetworkModule instance) {
        // GsonConverters.create() runs again on each unwrapped get(). The DoubleCheck in
        // DaggerAppComponent keeps a single converter instance.
        Converter.Factory factory = instance.provideConverterFactory();
        return Preconditions.checkNotNull(factory, "Cannot return null from a non-@Nullable @Provides method");
    }
}
