/*
 * Stand-in for nucleus5 (info.android15.nucleus5), which no registry serves: a small working
 * replacement with the members this project calls.
 */
package nucleus5.presenter.delivery;

/**
 * The current view of a presenter, null while no view is attached (RxJava 2 streams hold no nulls).
 */
public final class OptionalView<View> {

    public final View view;

    public OptionalView(View view) {
        this.view = view;
    }
}
