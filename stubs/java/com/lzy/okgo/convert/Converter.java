/*
 * Stand-in for OkGo 3 (com.lzy.net:okgo), which no registry serves: the converter interface.
 */
package com.lzy.okgo.convert;

import okhttp3.Response;

/**
 * Turns a successful HTTP response into the request's result. Runs on the thread that executes
 * the request.
 */
public interface Converter<T> {

    T convertResponse(Response response) throws Throwable;
}
