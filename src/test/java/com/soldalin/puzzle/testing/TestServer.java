package com.soldalin.puzzle.testing;

import android.os.Looper;

import com.soldalin.puzzle.repository.AppStateManager;
import com.soldalin.puzzle.ui.module.update.UpdateManager;
import com.soldalin.puzzle.util.KeyValueCache;
import com.soldalin.puzzle.util.PrefsHelper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the replacement API server on this machine, points the app at it, and waits for the
 * app's background work.
 */
public final class TestServer {

    private static StubServer server;

    private TestServer() {
    }

    /**
     * Starts the server once and points the app's base URL at it. Call before the app starts
     * (from @BeforeClass or @Before): the app reads the address when it builds its graph. Also
     * drops the app's lazily made singletons, which would otherwise carry one test's preferences
     * and update state into the next (a process lives for one test here, not for the whole run).
     */
    public static synchronized StubServer start() {
        for (Class<?> singleton : new Class<?>[]{PrefsHelper.class, KeyValueCache.class, UpdateManager.class}) {
            try {
                Field instance = singleton.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        AppStateManager.getInstance().clearPushMessage();
        if (server == null) {
            try {
                server = StubServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("puzzle.api.base", server.baseUrl());
        return server;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
