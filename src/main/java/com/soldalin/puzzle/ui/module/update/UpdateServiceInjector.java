/*
 * Sets the service's api field directly, outside the dependency component.
 */
package com.soldalin.puzzle.ui.module.update;

import com.soldalin.puzzle.repository.ApiRepository;

public final class UpdateServiceInjector {

    public static void inject(UpDownLoadService service, ApiRepository api) {
        service.api = api;
    }
}
