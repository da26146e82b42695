/*
 * Stand-in for Icepick (frankiesardo:icepick), which no registry serves: a small working
 * replacement that saves and restores @State fields through the checked-in *$$Icepick classes.
 */
package icepick;

import android.os.Bundle;
import java.util.Map;

/**
 * Base types of the generated *$$Icepick classes.
 */
public class Injector {

    /** Saves and restores the @State fields of one class; this base has none. */
    public static class Object<T> extends Injector {

        public void restore(T target, Bundle state) {
        }

        public void save(T target, Bundle state) {
        }
    }

    /** Reads and writes values under keys prefixed with the class's own base key. */
    public static class Helper {

        private final String baseKey;
        private final Map<String, Bundler<?>> bundlers;

        public Helper(String baseKey, Map<String, Bundler<?>> bundlers) {
            this.baseKey = baseKey;
            this.bundlers = bundlers;
        }

        public boolean getBoolean(Bundle state, String key) {
            return state.getBoolean(baseKey + key);
        }

        public void putBoolean(Bundle state, String key, boolean value) {
            state.putBoolean(baseKey + key, value);
        }

        public int getInt(Bundle state, String key) {
            return state.getInt(baseKey + key);
        }

        public void putInt(Bundle state, String key, int value) {
            state.putInt(baseKey + key, value);
        }

        public long getLong(Bundle state, String key) {
            return state.getLong(baseKey + key);
        }

        public void putLong(Bundle state, String key, long value) {
            state.putLong(baseKey + key, value);
        }

        public String getString(Bundle state, String key) {
            return state.getString(baseKey + key);
        }

        public void putString(Bundle state, String key, String value) {
            state.putString(baseKey + key, value);
        }

        /** Reads a value through the Bundler registered for the key; null when it was not saved. */
        @SuppressWarnings("unchecked")
        public <T> T getWithBundler(Bundle state, String key) {
            Bundler<T> bundler = (Bundler<T>) bundlers.get(key);
            return bundler == null ? null : bundler.get(baseKey + key, state);
        }

        /** Writes a value through the Bundler registered for the key; nulls are not written. */
        @SuppressWarnings("unchecked")
        public <T> void putWithBundler(Bundle state, String key, T value) {
            Bundler<T> bundler = (Bundler<T>) bundlers.get(key);
            if (bundler != null && value != null) {
                bundler.put(baseKey + key, value, state);
            }
        }
    }
}
