/*
 * Stand-in for nucleus5 (info.android15.nucleus5), which no registry serves: a small working
 * replacement with the members this project calls.
 */
package nucleus5.presenter;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.BehaviorSubject;
import nucleus5.presenter.delivery.DeliverFirst;
import nucleus5.presenter.delivery.Delivery;
import nucleus5.presenter.delivery.OptionalView;

/**
 * A presenter with RxJava support: subscriptions that end with the presenter, restartables
 * (subscriptions that are started again after the presenter is restored from saved state) and
 * deliveries that wait for a view before passing values on.
 */
public class RxPresenter<View> extends Presenter<View> {

    private static final String REQUESTED_KEY = RxPresenter.class.getName() + "#requested";

    private final BehaviorSubject<OptionalView<View>> views = BehaviorSubject.create();
    private final CompositeDisposable disposables = new CompositeDisposable();

    private final HashMap<Integer, Factory<Disposable>> restartables = new HashMap<>();
    private final HashMap<Integer, Disposable> restartableDisposables = new HashMap<>();
    private final ArrayList<Integer> requested = new ArrayList<>();

    /** Keeps a disposable until the presenter is destroyed. */
    public void add(Disposable disposable) {
        disposables.add(disposable);
    }

    /** Disposes a disposable added with {@link #add} and forgets it. */
    public void remove(Disposable disposable) {
        disposables.remove(disposable);
    }

    /**
     * Registers a restartable. If it was running when the state was saved, it starts again now.
     */
    public void restartable(int restartableId, Factory<Disposable> factory) {
        restartables.put(restartableId, factory);
        if (requested.contains(restartableId)) {
            start(restartableId);
        }
    }

    /** Starts (or restarts) a restartable. */
    public void start(int restartableId) {
        stop(restartableId);
        requested.add(restartableId);
        restartableDisposables.put(restartableId, restartables.get(restartableId).create());
    }

    /** Stops a restartable; it will not be started after a restore. */
    public void stop(int restartableId) {
        requested.remove((Integer) restartableId);
        Disposable disposable = restartableDisposables.get(restartableId);
        if (disposable != null) {
            disposable.dispose();
        }
    }

    /** A restartable that delivers only the first value or error of its observable. */
    public <T> void restartableFirst(int restartableId, final Factory<Observable<T>> observableFactory,
                                     final BiConsumer<View, T> onNext, final BiConsumer<View, Throwable> onError) {
        restartable(restartableId, () -> observableFactory.create()
                .compose(RxPresenter.this.<T>deliverFirst())
                .subscribe(split(onNext, onError)));
    }

    public <T> DeliverFirst<View, T> deliverFirst() {
        return new DeliverFirst<>(views);
    }

    /** A consumer of deliveries that passes values to onNext and errors to onError. */
    public <T> Consumer<Delivery<View, T>> split(final BiConsumer<View, T> onNext,
                                                 final BiConsumer<View, Throwable> onError) {
        return delivery -> delivery.split(onNext, onError);
    }

    @Override
    protected void onCreate(Bundle savedState) {
        if (savedState != null) {
            ArrayList<Integer> saved = savedState.getIntegerArrayList(REQUESTED_KEY);
            if (saved != null) {
                requested.addAll(saved);
            }
        }
    }

    @Override
    protected void onDestroy() {
        views.onComplete();
        disposables.dispose();
        for (Disposable disposable : restartableDisposables.values()) {
            disposable.dispose();
        }
    }

    @Override
    protected void onSave(Bundle state) {
        for (int i = requested.size() - 1; i >= 0; i--) {
            Disposable disposable = restartableDisposables.get(requested.get(i));
            if (disposable != null && disposable.isDisposed()) {
                requested.remove(i);
            }
        }
        state.putIntegerArrayList(REQUESTED_KEY, requested);
    }

    @Override
    protected void onTakeView(View view) {
        views.onNext(new OptionalView<>(view));
    }

    @Override
    protected void onDropView() {
        views.onNext(new OptionalView<View>(null));
    }
}
