/*
 * Adapts AppModule.getContext() to Dagger's Factory interface. get() and the static provideContext
 * both go through provideContextChecked, which calls the module and rejects a null Context with
 * NullPointerException. DaggerAppComponent wraps the create() result in DoubleCheck, so the
 * context is fetched once per component.
 */
package com.soldalin.puzzle.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideContextFactory implements Factory<Context> {
    private final AppModule module;

    public AppModule_ProvideContextFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public Context get() {
        return provideContext(module);
    }

    public static Context provideContext(AppModule instance) {
        return provideContextChecked(instance);
    }

    public static AppModule_ProvideContextFactory create(AppModule module) {
        return new AppModule_ProvideContextFactory(module);
    }

    public static Context provideContextChecked(AppModule instance) {
        Context context = instance.getContext();
        return Preconditions.checkNotNull(context, "Cannot return null from a non-@Nullable @Provides method");
    }
}
