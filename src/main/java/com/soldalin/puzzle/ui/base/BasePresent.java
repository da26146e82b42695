/*
 * Presenter base for the views. It holds a loading flag the views mirror for their progress dialog
 * and uses Icepick to save fields. It injects dependencies from the application component on
 * creation. Every failure is turned into an ApiException before the caller's error callback runs.
 * Intent extras or arguments merged by the view bases arrive under my_data_presenter and are
 * passed to restoreIntentData.
 */
package com.soldalin.puzzle.ui.base;

import android.os.Bundle;

import com.soldalin.puzzle.app.AppHolder;
import com.soldalin.puzzle.di.AppComponent;
import com.soldalin.puzzle.network.ApiException;
import com.soldalin.puzzle.util.ToastUtils;

import icepick.Icepick;

import io.reactivex.Observable;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Consumer;

import nucleus5.presenter.Factory;
import nucleus5.presenter.RxPresenter;
import nucleus5.presenter.delivery.Delivery;

public abstract class BasePresent<View> extends RxPresenter<View> {

    /**
     * Set by the view bases when the dialog opens or closes; a recreated view reads it to reopen
     * the dialog.
     */
    private boolean loading;

    public boolean getLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // RxPresenter's own restore runs only when its requested-restartables list is in the
        // bundle; a bundle holding only merged extras skips it.
        if (savedInstanceState != null && savedInstanceState.getIntegerArrayList(RxPresenter.class.getName() + "#requested") != null) {
            super.onCreate(savedInstanceState);
        }
        Icepick.restoreInstanceState(this, savedInstanceState);
        // Injection runs before restoreIntentData, so injected fields are usable there.
        inject(AppHolder.getInstance().getComponent());
        if (savedInstanceState != null && savedInstanceState.getBundle("my_data_presenter") != null) {
            restoreIntentData(savedInstanceState.getBundle("my_data_presenter"));
        }
    }

    @Override
    protected void onSave(Bundle state) {
        super.onSave(state);
        Icepick.saveInstanceState(this, state);
    }

    public <T> void restartableWithErrorHandling(int restartableId,
                                                  Factory<Observable<T>> start,
                                                  BiConsumer<View, T> onNext,
                                                  BiConsumer<View, ApiException> onError) {
        // restartableFirst delivers only the first item or the error of the started observable,
        // and every error is routed through handleError.
        super.restartableFirst(restartableId, start,
                onNext, (view, err) -> handleError(onError, view, err));
    }

    public <T> Consumer<Delivery<View, T>> applyWithErrorHandling(
            BiConsumer<View, T> onNext,
            BiConsumer<View, ApiException> onError) {
        // Used with compose/subscribe on delivered items; errors go through the same conversion as
        // restartables.
        return source -> source.split(onNext,
                (view, err) -> handleError(onError, view, err));
    }

    private void handleError(BiConsumer<View, ApiException> onError, View view, Throwable err) throws Exception {
        if (err instanceof ApiException) {
            ApiException apiException = (ApiException) err;
            // Code 1001 also shows the exception message as a toast before the callback.
            if (apiException.code == 1001) {
                ToastUtils.showToast(apiException.message);
            }
            onError.accept(view, apiException);
        } else {
            err.printStackTrace();
            // Other throwables are printed and wrapped with code -1 and their toString, so onError
            // always receives an ApiException.
            onError.accept(view, new ApiException(-1, err.toString()));
        }
    }

    public void restoreIntentData(Bundle extras) {
    }

    public abstract void inject(AppComponent appComponent);
}
