/*
 * Checks that restartableWithErrorHandling hands every failure to the view as an ApiException.
 * Probe's view is a plain List, and its success and error callbacks both append to it, so
 * deliveries appear in order. A plain IOException is wrapped first; then, after restarting the
 * same id, an ApiException is passed through as it is.
 */
package com.soldalin.puzzle.ui.base;

import com.soldalin.puzzle.di.AppComponent;
import com.soldalin.puzzle.network.ApiException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.subjects.PublishSubject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The presenter rule the screens rest on: every error reaches the view as an ApiException.
 */
@RunWith(RobolectricTestRunner.class)
public class BasePresentTest {

    /** Its view is a List of what was delivered. */
    public static class Probe extends BasePresent<List<Object>> {
        /**
         * Non-final so the test can put in a fresh subject: the factory lambda reads this field
         * each time id 1 starts.
         */
        PublishSubject<String> source = PublishSubject.create();

        @Override
        public void inject(AppComponent appComponent) {
        }

        void register() {
            restartableWithErrorHandling(1, () -> source, List::add, List::add);
        }
    }

    @Test
    public void errorsReachTheViewAsApiException() {
        Probe probe = new Probe();
        probe.create(null);
        probe.register();
        probe.start(1);
        List<Object> view = new ArrayList<>();
        probe.takeView(view);
        probe.source.onError(new IOException("down"));
        // A wrapped IOException arrives with code -1 and keeps its message.
        ApiException error = (ApiException) view.get(0);
        assertEquals(-1, error.code);
        assertTrue(error.message.contains("down"));

        ApiException refused = new ApiException(7, "refused");
        // The first subject has already ended with an error, so a new one is put in place before
        // id 1 is started again.
        probe.source = PublishSubject.create();
        probe.start(1);
        probe.source.onError(refused);
        // An ApiException is delivered as the same instance, not wrapped again.
        assertSame(refused, view.get(1));
    }
}
