/*
 * Owns a Nucleus presenter delegate that creates the presenter type by reflection from the
 * activity class, and forwards lifecycle events to it. Icepick saves and restores annotated
 * fields, and the presenter state travels under a single bundle key. On creation the launch
 * intent's extras are copied into the bundle the presenter restores from, so the presenter reads
 * them as part of its own state.
 */
package com.soldalin.puzzle.ui.base;

import android.os.Bundle;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import icepick.Icepick;

import nucleus5.factory.ReflectionPresenterFactory;
import nucleus5.presenter.Presenter;
import nucleus5.view.PresenterLifecycleDelegate;

class BaseNucleusAppCompatActivity<P extends Presenter> extends RxAppCompatActivity {

    /**
     * getClass() gives the concrete subclass, whose declared presenter type the factory reads.
     */
    private PresenterLifecycleDelegate<P> presenterDelegate =
            new PresenterLifecycleDelegate<>(ReflectionPresenterFactory.<P>fromViewClass(getClass()));

    public P getPresenter() {
        return presenterDelegate.getPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Icepick.restoreInstanceState(this, savedInstanceState);
        // Merging makes the bundle non-null whenever extras exist, so restore runs even on a fresh
        // launch.
        Bundle bundle = mergeIntentExtras(savedInstanceState);
        if (bundle != null) {
            presenterDelegate.onRestoreInstanceState(bundle.getBundle(PRESENTER_STATE_KEY));
        }
    }

    /**
     * Merges the current intent extras into the bundle that is restored. As such values already
     * stored in the bundle are overriden
     */
    private Bundle mergeIntentExtras(Bundle savedInstanceState) {
        // Extras are read on first use and cached; later calls reuse them.
        if (intentExtras == null) {
            intentExtras = getIntent() != null ? getIntent().getExtras() : null;
        }

        if (intentExtras != null) {
            if (savedInstanceState == null) {
                savedInstanceState = new Bundle();
            }

            Bundle presenterBundle = savedInstanceState.getBundle(PRESENTER_STATE_KEY);
            if (presenterBundle == null) {
                presenterBundle = new Bundle();
            }

            // The extras go into the "presenter" sub-bundle under my_data_presenter, the key
            // BasePresent.onCreate reads them from.
            Bundle extras = presenterBundle.getBundle("presenter");
            if (extras == null) {
                extras = new Bundle();
            }

            // Any earlier saved copy under this key is replaced, so after recreation the current
            // intent's extras are the ones delivered.
            extras.putBundle(BUNDLE_MY_DATA, intentExtras);

            presenterBundle.putBundle("presenter", extras);
            savedInstanceState.putBundle(PRESENTER_STATE_KEY, presenterBundle);

            // Called on every onCreate that has extras, including recreations.
            onIntentExtras(intentExtras);
        }
        return savedInstanceState;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
        // Written under the same key that onCreate reads back.
        outState.putBundle(PRESENTER_STATE_KEY, presenterDelegate.onSaveInstanceState());
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenterDelegate.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The presenter has no view between onPause and the next onResume.
        presenterDelegate.onDropView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is destroyed only when the activity is not being recreated for a
        // configuration change.
        presenterDelegate.onDestroy(!isChangingConfigurations());
    }



    private static final String PRESENTER_STATE_KEY = "presenter_state";
    private static final String BUNDLE_MY_DATA = "my_data_presenter";
    private Bundle intentExtras;

    /**
     * 可在此处获取intent参数，构建页面等
     */
    public void onIntentExtras(Bundle extras) {

    }
}
