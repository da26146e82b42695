/*
 * Builds the real repository from NetworkModule's providers against a StubServer and checks the
 * ApiException each kind of failure ends in. The failures are a server refusal, a port nobody
 * listens on, no active network, and exceptions passed straight through ErrorMapper.errorFunction.
 * errorOf subscribes a TestObserver, waits until it terminates and returns its first error, so
 * every test reads code and message the same way.
 */
package com.soldalin.puzzle.repository;

import android.content.Context;
import android.net.ConnectivityManager;

import com.google.gson.JsonParseException;
import com.soldalin.puzzle.R;
import com.soldalin.puzzle.app.AppHolder;
import com.soldalin.puzzle.di.NetworkModule;
import com.soldalin.puzzle.network.ApiException;
import com.soldalin.puzzle.network.ErrorMapper;
import com.soldalin.puzzle.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every failure reaches the screens as an ApiException with the code and message they show.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorMappingTest {

    /**
     * One stub server per test instance, started at construction, with endpoints registered by
     * each test.
     */
    private final StubServer server = TestServer.start();

    private static ApiRepository api(String baseUrl) {
        NetworkModule module = new NetworkModule();
        // The module's providers are chained by hand, so each call can point at a different base
        // URL.
        return module.provideRepository(module.provideApiService(module.provideRetrofit(baseUrl,
                module.provideCacheDir(null), false, module.provideConverterFactory(), module.provideHttpConfig())));
    }

    private static ApiException errorOf(Observable<?> request) {
        TestObserver<?> observer = request.test();
        // The request completes on other threads, so the test waits for a terminal event instead
        // of asserting at once.
        TestServer.waitFor(observer::isTerminated);
        observer.assertError(ApiException.class);
        return (ApiException) observer.errors().get(0);
    }

    @Test
    public void serverRefusalKeepsItsCodeAndMessage() {
        // getTemplateEdit reaches the saveCardData endpoint; the failure it throws arrives with
        // code 1001 and its message, both unchanged.
        server.endpoint("saveCardData", form -> {
            throw new StubServer.Failure(1001, "no such template");
        });
        ApiException error = errorOf(api(server.baseUrl()).getTemplateEdit("x"));
        assertEquals(1001, error.code);
        assertEquals("no such template", error.message);
    }

    @Test
    public void unreachableServerAndNoNetwork() throws Exception {
        // Port 0 picks a free port, and stopping the server at once leaves a base URL with no
        // listener, which maps to code -1 and the unknown-server text.
        StubServer down = StubServer.start(0);
        down.stop();
        ApiException error = errorOf(api(down.baseUrl()).getHomeData(false));
        assertEquals(-1, error.code);
        assertEquals(AppHolder.getString(R.string.error_server_unknown), error.message);

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the request fails with -90001 even though the server is up.
        shadowOf(cm).setActiveNetworkInfo(null);
        error = errorOf(api(server.baseUrl()).getHomeData(false));
        assertEquals(-90001, error.code);
        assertEquals(AppHolder.getString(R.string.error_no_network), error.message);
    }

    @Test
    public void parseAndOtherErrors() {
        // A JSON parse failure keeps its own message with code -1; any other exception gets -90000
        // and its toString() as the message.
        ApiException parse = errorOf(Observable.error(new JsonParseException("bad json"))
                .onErrorResumeNext(ErrorMapper.errorFunction()));
        assertEquals(-1, parse.code);
        assertEquals("bad json", parse.message);
        ApiException other = errorOf(Observable.error(new IllegalStateException("boom"))
                .onErrorResumeNext(ErrorMapper.errorFunction()));
        assertEquals(-90000, other.code);
        assertEquals("java.lang.IllegalStateException: boom", other.message);
    }
}
