/*
 * Lets Icepick save and restore a Parcelable field. The Bundler methods put and get delegate to
 * putObject and getObject, which store the value under key with putParcelable and read it back.
 */
package com.soldalin.puzzle.util;

import android.os.Bundle;
import android.os.Parcelable;

import icepick.Bundler;

public class ParcelableBundler<T extends Parcelable> implements Bundler<T> {

    @Override
    public void put(String key, T object, Bundle bundle) {
        putObject(key, object, bundle);
    }

    @Override
    public T get(String key, Bundle bundle) {
        return getObject(key, bundle);
    }

    public void putObject(String key, T object, Bundle bundle) {
        bundle.putParcelable(key, object);
    }

    /**
     * Returns null when key has no entry.
     */
    public T getObject(String key, Bundle bundle) {
        return bundle.getParcelable(key);
    }
}
