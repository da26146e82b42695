/*
 * Stand-in for nucleus5 (info.android15.nucleus5), which no registry serves: a small working
 * replacement with the members this project calls.
 */
package nucleus5.presenter.delivery;

import io.reactivex.Notification;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.ReplaySubject;

/**
 * Keeps every value and error of the source and replays all of them to each view that is attached.
 */
public class DeliverReplay<View, T> implements ObservableTransformer<T, Delivery<View, T>> {

    private final Observable<OptionalView<View>> view;

    public DeliverReplay(Observable<OptionalView<View>> view) {
        this.view = view;
    }

    @Override
    public ObservableSource<Delivery<View, T>> apply(Observable<T> observable) {
        final ReplaySubject<Notification<T>> subject = ReplaySubject.create();
        final Disposable disposable = observable.materialize()
                .filter(notification -> !notification.isOnComplete())
                .subscribe(subject::onNext, subject::onError);
        return view
                .switchMap(v -> v.view == null
                        ? Observable.<Delivery<View, T>>never()
                        : subject.map(notification -> new Delivery<>(v.view, notification)))
                .doOnDispose(disposable::dispose);
    }
}
