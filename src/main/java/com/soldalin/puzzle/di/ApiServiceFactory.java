package com.soldalin.puzzle.di;

import com.soldalin.puzzle.network.ApiClient2;

import java.io.File;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import retrofit2.Converter;

/**
 * Dagger factory for the ApiClient2 binding. It keeps no instance, so every get() reads all five
 * providers again and calls the module again.
 */
public final class ApiServiceFactory implements Factory<ApiClient2> {
  private final NetworkModule module;

  @Override
  public ApiClient2 get() {
    ApiClient2 provideApi = provideApi();
    return provideApi;
  }

  public ApiServiceFactory(NetworkModule module, Provider<String> baseUrlProvider,
                           Provider<File> fileProvider, Provider<Boolean> debugProvider,
                           Provider<Converter.Factory> converterFactoryProvider, Provider<ApiClient2.InterceptorProvider> configProvider) {
    this.module = module;
    this.baseUrlProvider = baseUrlProvider;
    this.fileProvider = fileProvider;
    this.debugProvider = debugProvider;
    this.converterFactoryProvider = converterFactoryProvider;
    this.configProvider = configProvider;
  }

  private final Provider<String> baseUrlProvider;

  private final Provider<File> fileProvider;

  private final Provider<Boolean> debugProvider;

  private final Provider<Converter.Factory> converterFactoryProvider;

  private final Provider<ApiClient2.InterceptorProvider> configProvider;

  /**
   * Resolves every provider at this moment, so values changed since the last call are picked up.
   */
  public ApiClient2 provideApi() {
    ApiClient2 instance = provideApiFromProviders(module, baseUrlProvider, fileProvider, debugProvider, converterFactoryProvider, configProvider);
    return instance;
  }

  public static ApiClient2 provideApiFromProviders(NetworkModule module,
      Provider<String> baseUrlProvider, Provider<File> fileProvider,
      Provider<Boolean> debugProvider, Provider<Converter.Factory> converterFactoryProvider,
      Provider<ApiClient2.InterceptorProvider> configProvider) {
    // The debug flag is unboxed here, so its provider must not return null or this throws before
    // the module is reached.
    return provideApiChecked(module, baseUrlProvider.get(), fileProvider.get(), debugProvider.get().booleanValue(), converterFactoryProvider.get(), configProvider.get());
  }

  public static ApiServiceFactory create(NetworkModule module,
      Provider<String> baseUrlProvider, Provider<File> fileProvider,
      Provider<Boolean> debugProvider, Provider<Converter.Factory> converterFactoryProvider,
      Provider<ApiClient2.InterceptorProvider> configProvider) {
    return new ApiServiceFactory(module, baseUrlProvider, fileProvider, debugProvider, converterFactoryProvider, configProvider);
  }

  public static ApiClient2 provideApiChecked(NetworkModule instance, String baseUrl, File file,
      boolean debug, Converter.Factory converterFactory, ApiClient2.InterceptorProvider config) {
    ApiClient2 provideApi = instance.provideRetrofit(baseUrl, file, debug, converterFactory, config);
    return Preconditions.checkNotNull(provideApi, "Cannot return null from a non-@Nullable @Provides method");
  }
}
