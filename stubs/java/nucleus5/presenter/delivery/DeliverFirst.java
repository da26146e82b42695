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
 * Delivers only the first value or error of the source, once, as soon as a view is attached.
 */
public class DeliverFirst<View, T> implements ObservableTransformer<T, Delivery<View, T>> {

    private final Observable<OptionalView<View>> view;

    public DeliverFirst(Observable<OptionalView<View>> view) {
        this.view = view;
    }

    @Override
    public ObservableSource<Delivery<View, T>> apply(Observable<T> observable) {
        return observable.materialize()
                .take(1)
                .filter(Delivery::isValid)
                .switchMap((Notification<T> notification) -> view
                        .filter(v -> v.view != null)
                        .map(v -> new Delivery<View, T>(v.view, notification)))
                .take(1);
    }
}
