/*
 * Supplies the base URL string for injection. Each get() goes through provideBaseUrl() and two
 * static helpers to NetworkModule.provideBaseUrl(). Nothing is cached, so the module is asked
 * again on every call.
 */
package com.soldalin.puzzle.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * 提供BaseUrl
 * <p>
 * Dagger factory for the base URL string, read from the module on every get() call.
 */
public final class BaseUrlFactory implements Factory<String> {
  private final NetworkModule module;

  public BaseUrlFactory(NetworkModule module) {
    this.module = module;
  }

  public String provideBaseUrl() {
    return provideBaseUrlFromModule(module);
  }

  public static String provideBaseUrlFromModule(NetworkModule instance) {
    return provideBaseUrlChecked(instance);
  }

  @Override
  public String get() {
    return provideBaseUrl();
  }

  public static BaseUrlFactory create(NetworkModule module) {
    return new BaseUrlFactory(module);
  }

  public static String provideBaseUrlChecked(NetworkModule instance) {
    // A null URL from the module throws here instead of being injected.
    return Preconditions.checkNotNull(instance.provideBaseUrl(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
