/*
 * Stand-in for OkRx2 (com.lzy.net:okrx2), which no registry serves: the adapter that turns an
 * OkGo request into an Observable of its converted body.
 */
package com.lzy.okrx2.adapter;

import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.adapter.CallAdapter;

import io.reactivex.Observable;
import io.reactivex.exceptions.Exceptions;

/**
 * Each subscription runs the request once, on the subscribing thread, and emits its body or the
 * error; disposing cancels the request.
 */
public class ObservableBody<T> implements CallAdapter<T, Observable<T>> {

    @Override
    public Observable<T> adapt(Call<T> call) {
        return Observable.create(emitter -> {
            emitter.setCancellable(call::cancel);
            T body;
            try {
                body = call.execute();
            } catch (Throwable t) {
                Exceptions.throwIfFatal(t);
                emitter.tryOnError(t);
                return;
            }
            if (!emitter.isDisposed()) {
                emitter.onNext(body);
                emitter.onComplete();
            }
        });
    }
}
