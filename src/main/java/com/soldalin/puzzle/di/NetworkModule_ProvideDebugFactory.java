/*
 * Adapts NetworkModule.provideDebug to Dagger's Factory interface. Its value, false from the
 * module, becomes ApiClient's debug argument.
 */
package com.soldalin.puzzle.di;

import dagger.internal.Factory;

public final class NetworkModule_ProvideDebugFactory implements Factory<Boolean> {
    private final NetworkModule module;

    public NetworkModule_ProvideDebugFactory(NetworkModule module) {
        this.module = module;
    }

    @Override
    public Boolean get() {
        return provideDebug(module);
    }

    public static Boolean provideDebug(NetworkModule instance) {
        return provideDebugChecked(instance);
    }

    public static NetworkModule_ProvideDebugFactory create(NetworkModule module) {
        return new NetworkModule_ProvideDebugFactory(module);
    }

    /**
     * There is no null check because the module returns a primitive boolean. It is boxed only on
     * its way out through provideDebug.
     */
    public static boolean provideDebugChecked(NetworkModule instance) {
        return instance.provideDebug();
    }
}
