/*
 * Stand-in for Icepick (frankiesardo:icepick), which no registry serves: a small working
 * replacement that saves and restores @State fields through the checked-in *$$Icepick classes.
 */
package icepick;

import android.os.Bundle;

/**
 * Writes and reads one value of a type a Bundle cannot hold directly.
 */
public interface Bundler<T> {
    void put(String key, T value, Bundle bundle);

    T get(String key, Bundle bundle);
}
