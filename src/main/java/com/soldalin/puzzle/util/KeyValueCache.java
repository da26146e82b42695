/*
 * Keeps string key/value pairs in memory through a lazily created singleton.
 */
package com.soldalin.puzzle.util;

import android.text.TextUtils;

import java.util.HashMap;

public class KeyValueCache {
    /**
     * volatile lets the double-checked creation in getInstance publish a fully built instance.
     */
    private static volatile KeyValueCache instance;

    private HashMap<String, String> values;

    private KeyValueCache(){

    }

    public static KeyValueCache getInstance(){
        if(instance == null){
            synchronized (KeyValueCache.class){
                if(instance == null){
                    instance = new KeyValueCache();
                }
            }
        }

        return instance;
    }

    /**
     * The map is created on the first put. Null or empty values are not stored and leave any
     * earlier value under that key in place.
     */
    public void put(String key, String value){
        values = values != null ? values : new HashMap<>();

        if(!TextUtils.isEmpty(value)){
            values.put(key, value);
        }
    }

    public String get(String key){
        return values != null ? values.get(key) : null;
    }

    /**
     * Drops the map and the singleton, so the next getInstance creates a fresh one. If nothing was
     * ever put, both stay as they are.
     */
    public void clear(){
        if(values != null) {
            values.clear();
            values = null;
            instance = null;
        }
    }
}
