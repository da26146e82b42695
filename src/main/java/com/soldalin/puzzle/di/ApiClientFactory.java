/*
 * Builds an ApiClient for injection. get() goes through provideApi() and
 * provideApiFromProviders(), which read a base URL, a File, a debug flag, a converter factory and
 * an interceptor provider from their providers. provideApiChecked() then passes these to
 * NetworkModule.provideRetrofit(). The module and the five providers are fixed at construction and
 * shared by every call, and nothing is cached. A null result from the module becomes an exception
 * from Preconditions.checkNotNull instead of being injected.
 */
package com.soldalin.puzzle.di;

import com.soldalin.puzzle.network.ApiClient;

import java.io.File;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import retrofit2.Converter;

/**
 * Dagger factory for the ApiClient binding. It keeps no instance, so every get() reads all five
 * providers again and calls the module again.
 */
public final class ApiClientFactory implements Factory<ApiClient> {
  /**
   * Module whose provideRetrofit does the building; it is held for the factory's whole lifetime.
   */
  private final NetworkModule module;

  @Override
  public ApiClient get() {
    return provideApi();
  }

  public ApiClientFactory(NetworkModule module, Provider<String> baseUrlProvider,
                           Provider<File> fileProvider, Provider<Boolean> debugProvider,
                           Provider<Converter.Factory> converterFactoryProvider, Provider<ApiClient.InterceptorProvider> configProvider) {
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

  private final Provider<ApiClient.InterceptorProvider> configProvider;

  public ApiClient provideApi() {
    return provideApiFromProviders(module, baseUrlProvider, fileProvider, debugProvider, converterFactoryProvider, configProvider);
  }

  public static ApiClient provideApiFromProviders(NetworkModule module,
      Provider<String> baseUrlProvider, Provider<File> fileProvider,
      Provider<Boolean> debugProvider, Provider<Converter.Factory> converterFactoryProvider,
      Provider<ApiClient.InterceptorProvider> configProvider) {
    // Providers are read left to right in argument order. The Boolean is unboxed with
    // booleanValue(), so a debug provider that yields null throws NullPointerException here,
    // before the module is called.
    return provideApiChecked(module, baseUrlProvider.get(), fileProvider.get(), debugProvider.get().booleanValue(), converterFactoryProvider.get(), configProvider.get());
  }

  /**
   * Equivalent to the constructor: it only stores the arguments and reads no provider until get()
   * runs.
   */
  public static ApiClientFactory create(NetworkModule module,
      Provider<String> baseUrlProvider, Provider<File> fileProvider,
      Provider<Boolean> debugProvider, Provider<Converter.Factory> converterFactoryProvider,
      Provider<ApiClient.InterceptorProvider> configProvider) {
    return new ApiClientFactory(module, baseUrlProvider, fileProvider, debugProvider, converterFactoryProvider, configProvider);
  }

  public static ApiClient provideApiChecked(NetworkModule instance, String baseUrl, File file,
      boolean debug, Converter.Factory converterFactory, ApiClient.InterceptorProvider config) {
    ApiClient provideApi = instance.provideRetrofit(baseUrl, file, debug, converterFactory, config);
    return Preconditions.checkNotNull(provideApi, "Cannot return null from a non-@Nullable @Provides method");
  }
}
