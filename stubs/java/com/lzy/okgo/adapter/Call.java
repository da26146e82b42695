/*
 * Stand-in for OkGo 3 (com.lzy.net:okgo), which no registry serves: one runnable request.
 */
package com.lzy.okgo.adapter;

/**
 * A request that can be executed once, synchronously, and cancelled from another thread.
 */
public interface Call<T> {

    /** Sends the request and returns the converted body; throws on any failure. */
    T execute() throws Throwable;

    void cancel();
}
