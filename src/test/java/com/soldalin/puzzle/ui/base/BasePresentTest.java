package com.soldalin.puzzle.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldalin.puzzle.di.AppComponent;
import com.soldalin.puzzle.network.ApiException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.subjects.PublishSubject;
import nucleus5.factory.RequiresPresenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The presenter rules the screens rest on: restartables wait for a view, run again after a restore
 * from saved state, and hand every error over as an ApiException; intent extras reach the
 * presenter, which outlives a recreated activity.
 */
@RunWith(RobolectricTestRunner.class)
public class BasePresentTest {

    /** Its view is a List of what was delivered, or an activity. */
    public static class Probe extends BasePresent<Object> {
        PublishSubject<String> source = PublishSubject.create();
        Bundle extras;

        @Override
        public void inject(AppComponent appComponent) {
        }

        @Override
        public void restoreIntentData(Bundle extras) {
            this.extras = extras;
        }

        void register() {
            restartableWithErrorHandling(1, () -> source, (v, s) -> list(v).add(s), (v, e) -> list(v).add(e));
        }
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object view) {
        return (List<Object>) view;
    }

    @Test
    public void restartableWaitsForViewAndRestartsAfterRestore() {
        Probe first = new Probe();
        first.create(null);
        first.register();
        first.start(1);
        Bundle state = new Bundle();
        first.save(state);
        first.destroy();

        Probe second = new Probe();
        second.create(state);
        second.register();
        second.source.onNext("a");
        List<Object> view = new ArrayList<>();
        second.takeView(view);
        assertEquals(Arrays.asList("a"), view);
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
        ApiException error = (ApiException) view.get(0);
        assertEquals(-1, error.code);
        assertTrue(error.message.contains("down"));

        ApiException refused = new ApiException(7, "refused");
        probe.source = PublishSubject.create();
        probe.start(1);
        probe.source.onError(refused);
        assertSame(refused, view.get(1));
    }

    @RequiresPresenter(Probe.class)
    public static class ProbeActivity extends BaseActivity<Probe> {
        @Override
        protected View createContentView(ViewGroup parent, LayoutInflater inflater) {
            return new View(this);
        }

        @Override
        protected void initData(Bundle savedInstanceState) {
        }

        @Override
        protected void initViews(Bundle savedInstanceState, View contentView) {
        }

        @Override
        protected void initEvents() {
        }
    }

    @Test
    public void extrasReachThePresenterWhichOutlivesRecreation() {
        Intent intent = new Intent().putExtra("id", "42");
        ActivityController<ProbeActivity> controller = Robolectric.buildActivity(ProbeActivity.class, intent).setup();
        Probe presenter = controller.get().getPresenter();
        assertEquals("42", presenter.extras.getString("id"));
        List<Object> view = new ArrayList<>();
        presenter.add(presenter.source.compose(presenter.<String>deliverFirst())
                .subscribe(presenter.split((v, s) -> view.add(s), null)));

        controller.recreate();
        assertSame(presenter, controller.get().getPresenter());
        presenter.source.onNext("b");
        assertEquals(Arrays.asList("b"), view);
    }
}
