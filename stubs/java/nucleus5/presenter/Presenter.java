/*
 * Stand-in for nucleus5 (info.android15.nucleus5), which no registry serves: a small working
 * replacement with the members this project calls.
 */
package nucleus5.presenter;

import android.os.Bundle;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A presenter that outlives its view: created once, takes and drops views as they come and go,
 * saves its state into a Bundle and is destroyed when the view finishes for good.
 */
public class Presenter<View> {

    private final CopyOnWriteArrayList<OnDestroyListener> onDestroyListeners = new CopyOnWriteArrayList<>();

    /** Called once after creation; savedState is what {@link #onSave} wrote, or null. */
    protected void onCreate(Bundle savedState) {
    }

    /** Called once when the presenter is finally destroyed. */
    protected void onDestroy() {
    }

    /** Writes the presenter's state so that {@link #onCreate} can restore it. */
    protected void onSave(Bundle state) {
    }

    /** Called when a view is attached. */
    protected void onTakeView(View view) {
    }

    /** Called when the view is detached. */
    protected void onDropView() {
    }

    public void addOnDestroyListener(OnDestroyListener listener) {
        onDestroyListeners.add(listener);
    }

    public void create(Bundle bundle) {
        onCreate(bundle);
    }

    public void destroy() {
        for (OnDestroyListener listener : onDestroyListeners) {
            listener.onDestroy();
        }
        onDestroy();
    }

    public void save(Bundle state) {
        onSave(state);
    }

    public void takeView(View view) {
        onTakeView(view);
    }

    public void dropView() {
        onDropView();
    }

    public interface OnDestroyListener {
        void onDestroy();
    }
}
