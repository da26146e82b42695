/*
 * Stand-in for nucleus5 (info.android15.nucleus5), which no registry serves: a small working
 * replacement with the members this project calls.
 */
package nucleus5.presenter;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the living presenters by id, so that a view recreated in the same process (a configuration
 * change) gets its presenter back instead of a new one.
 */
public enum PresenterStorage {

    INSTANCE;

    private final Map<String, Presenter> idToPresenter = new HashMap<>();
    private final Map<Presenter, String> presenterToId = new HashMap<>();
    private long nextId;

    /** Stores a presenter until it is destroyed. */
    public void add(final Presenter presenter) {
        final String id = presenter.getClass().getSimpleName() + "/" + System.nanoTime() + "/" + (nextId++);
        idToPresenter.put(id, presenter);
        presenterToId.put(presenter, id);
        presenter.addOnDestroyListener(() -> {
            idToPresenter.remove(presenterToId.remove(presenter));
        });
    }

    @SuppressWarnings("unchecked")
    public <P> P getPresenter(String id) {
        return id == null ? null : (P) idToPresenter.get(id);
    }

    public String getId(Presenter presenter) {
        return presenterToId.get(presenter);
    }
}
