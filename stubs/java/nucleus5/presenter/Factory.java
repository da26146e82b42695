/*
 * Stand-in for nucleus5 (info.android15.nucleus5), which no registry serves: a small working
 * replacement with the members this project calls.
 */
package nucleus5.presenter;

/**
 * Creates a fresh object each call; used for restartable observables.
 */
public interface Factory<T> {
    T create();
}
