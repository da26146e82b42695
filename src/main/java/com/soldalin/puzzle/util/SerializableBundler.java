/*
 * Lets Icepick save and restore a Serializable field. put and get go through putObject and
 * getObject, which call putSerializable and getSerializable on the Bundle.
 */
package com.soldalin.puzzle.util;

import android.os.Bundle;

import icepick.Bundler;

import java.io.Serializable;

public class SerializableBundler<T extends Serializable> implements Bundler<T> {

        @Override
        public void put(String key, T object, Bundle bundle) {
            putObject(key, object, bundle);
        }

        @Override
        public T get(String key, Bundle bundle) {
            return getObject(key, bundle);
        }

        public void putObject(String key, T object, Bundle bundle) {
            bundle.putSerializable(key, object);
        }

        /**
         * Returns null when key has no entry; the cast to T is unchecked.
         */
        public T getObject(String key, Bundle bundle) {
            return (T) bundle.getSerializable(key);
        }
    }
