/*
 * Supplies an ApiRepository for injection. Each get() pulls an ApiService from its provider, hands
 * it to NetworkModule.provideRepository() and rejects a null result. No instance is kept here, so
 * whether repeated calls share one repository depends on the module and on the ApiService
 * provider.
 */
package com.soldalin.puzzle.di;

import com.soldalin.puzzle.network.ApiService;
import com.soldalin.puzzle.repository.ApiRepository;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RepositoryFactory implements Factory<ApiRepository> {
  private final NetworkModule module;

  @Override
  public ApiRepository get() {
    return provideRepository();
  }

  public RepositoryFactory(NetworkModule module, Provider<ApiService> apiProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
  }

  private final Provider<ApiService> apiProvider;

  public ApiRepository provideRepository() {
    return provideRepositoryFromProvider(module, apiProvider);
  }

  public static ApiRepository provideRepositoryFromProvider(NetworkModule module,
      Provider<ApiService> apiProvider) {
    // The ApiService provider is read once per call, before the module is invoked.
    return provideRepositoryChecked(module, apiProvider.get());
  }

  public static RepositoryFactory create(NetworkModule module,
      Provider<ApiService> apiProvider) {
    return new RepositoryFactory(module, apiProvider);
  }

  public static ApiRepository provideRepositoryChecked(NetworkModule instance, ApiService api) {
    ApiRepository provideRepository = instance.provideRepository(api);
    return Preconditions.checkNotNull(provideRepository, "Cannot return null from a non-@Nullable @Provides method");
  }
}
