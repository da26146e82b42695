/*
 * Stand-in for OkGo 3 (com.lzy.net:okgo), which no registry serves: a small working replacement
 * with the members this project calls. Requests run on OkHttp (served), like the library's own.
 */
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Entry point: holds the shared OkHttpClient and makes requests.
 */
public final class OkGo {

    private static final OkGo INSTANCE = new OkGo();

    private final OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();

    private OkGo() {
    }

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /** A GET request for url; nothing is sent until the request is adapted and run. */
    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }
}
