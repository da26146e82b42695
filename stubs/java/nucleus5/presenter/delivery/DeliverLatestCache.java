/*
 * Stand-in for nucleus5 (info.android15.nucleus5), which no registry serves: a small working
 * replacement with the members this project calls.
 */
package nucleus5.presenter.delivery;

import io.reactivex.Notification;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * Keeps the latest value or error of the source and delivers it to every view that is attached,
 * again after each re-attach.
 */
public class DeliverLatestCache<View, T> implements ObservableTransformer<T, Delivery<View, T>> {

    private final Observable<OptionalView<View>> view;

    public DeliverLatestCache(Observable<OptionalView<View>> view) {
        this.view = view;
    }

    @Override
    public ObservableSource<Delivery<View, T>> apply(Observable<T> observable) {
        return Observable.combineLatest(
                view,
                observable.materialize().filter(Delivery::isValid),
                (OptionalView<View> v, Notification<T> notification) -> v.view == null
                        ? new Delivery<View, T>(null, notification)
                        : new Delivery<>(v.view, notification))
                .filter(delivery -> delivery.getView() != null);
    }
}
