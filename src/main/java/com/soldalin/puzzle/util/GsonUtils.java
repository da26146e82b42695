/*
 * Parses JSON text into an object of a given class with Gson, optionally handing the result to a
 * callback. Any failure comes back as null instead of an exception.
 */
package com.soldalin.puzzle.util;

import android.text.TextUtils;

import com.google.gson.Gson;

public class GsonUtils {

    public interface ParseCallback<T> {
        void onParsed(T data);
    }

    /**
     * Null or empty content returns null without parsing or calling back. The callback runs before
     * t is assigned, so a throwing callback makes the method return null even after a successful
     * parse.
     */
    public static <T> T parseJson(String content, Class<T> clazz, ParseCallback<T> callback) {
        T t = null;
        try {
            if (!TextUtils.isEmpty(content)) {
                T parsed = new Gson().fromJson(content, clazz);
                if (parsed != null && callback != null) {
                    callback.onParsed(parsed);
                }
                t = parsed;
            }
        } catch (Exception e) {
            // parse or callback failures yield null
        }
        return t;
    }
}
