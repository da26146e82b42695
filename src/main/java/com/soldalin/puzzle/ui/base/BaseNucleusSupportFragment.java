/*
 * Gives each fragment a Nucleus presenter built by reflection from the fragment class and forwards
 * lifecycle calls to it. The fragment arguments are merged into the presenter's restored state
 * under the same keys the activity base uses. Icepick saves and restores annotated fields.
 */
package com.soldalin.puzzle.ui.base;

import android.os.Bundle;

import com.trello.rxlifecycle2.components.support.RxFragment;

import icepick.Icepick;

import nucleus5.factory.ReflectionPresenterFactory;
import nucleus5.presenter.Presenter;
import nucleus5.view.PresenterLifecycleDelegate;

public class BaseNucleusSupportFragment<P extends Presenter> extends RxFragment {

    /**
     * getClass() gives the concrete subclass, so the factory finds that subclass's presenter type.
     */
    private PresenterLifecycleDelegate<P> presenterDelegate =
            new PresenterLifecycleDelegate<>(ReflectionPresenterFactory.<P>fromViewClass(getClass()));

    public P getPresenter() {
        return presenterDelegate.getPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Icepick.restoreInstanceState(this, savedInstanceState);
        // The merged bundle is non-null whenever arguments exist, so the presenter restores on
        // first creation too.
        Bundle bundle = mergeArguments(savedInstanceState);
        if (bundle != null) {
            presenterDelegate.onRestoreInstanceState(bundle.getBundle(PRESENTER_STATE_KEY));
        }
    }

    /**
     * Merges the current fragment arguments into the bundle that is restored. As such values already
     * stored in the bundle are overriden
     */
    private Bundle mergeArguments(Bundle savedInstanceState) {
        // Arguments are cached on the first onCreate and reused afterwards.
        if (arguments == null) {
            arguments = getArguments();
        }

        if (arguments != null) {
            if (savedInstanceState == null) {
                savedInstanceState = new Bundle();
            }

            Bundle presenterBundle = savedInstanceState.getBundle(PRESENTER_STATE_KEY);
            if (presenterBundle == null) {
                presenterBundle = new Bundle();
            }

            Bundle extras = presenterBundle.getBundle("presenter");
            if (extras == null) {
                extras = new Bundle();
            }

            // Any saved copy is replaced with the current arguments, so restoreIntentData receives
            // them on every creation.
            extras.putBundle(BUNDLE_MY_DATA, arguments);

            presenterBundle.putBundle("presenter", extras);
            savedInstanceState.putBundle(PRESENTER_STATE_KEY, presenterBundle);

            // Hook called on each onCreate that has arguments.
            onArguments(arguments);
        }
        return savedInstanceState;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
        outState.putBundle(PRESENTER_STATE_KEY, presenterDelegate.onSaveInstanceState());
    }

    @Override
    public void onResume() {
        super.onResume();
        presenterDelegate.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The presenter's view is dropped on pause and taken again in onResume.
        presenterDelegate.onDropView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is kept when the hosting activity is recreating for a configuration
        // change; getActivity() must be non-null at this point.
        presenterDelegate.onDestroy(!getActivity().isChangingConfigurations());
    }



    private static final String PRESENTER_STATE_KEY = "presenter_state";
    private static final String BUNDLE_MY_DATA = "my_data_presenter";
    private Bundle arguments;

    /**
     * 可在此处获取arguments参数，构建页面等
     */
    public void onArguments(Bundle extras) {

    }
}
