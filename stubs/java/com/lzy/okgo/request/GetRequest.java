/*
 * Stand-in for OkGo 3 (com.lzy.net:okgo), which no registry serves: the GET request, run on
 * OkHttp.
 */
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.convert.Converter;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * A GET request whose body is turned into T by its converter.
 */
public class GetRequest<T> {

    private final String url;
    private Converter<T> converter;

    public GetRequest(String url) {
        this.url = url;
    }

    public GetRequest<T> converter(Converter<T> converter) {
        this.converter = converter;
        return this;
    }

    /** Hands a new Call for this request to the adapter, which decides when it runs. */
    public <E> E adapt(CallAdapter<T, E> adapter) {
        return adapter.adapt(new OkHttpCall());
    }

    private class OkHttpCall implements Call<T> {

        private volatile okhttp3.Call rawCall;
        private volatile boolean canceled;

        @Override
        public T execute() throws Throwable {
            if (converter == null) {
                throw new IllegalStateException("No converter for " + url);
            }
            rawCall = OkGo.getInstance().getOkHttpClient()
                    .newCall(new Request.Builder().url(url).get().build());
            if (canceled) {
                rawCall.cancel();
            }
            try (Response response = rawCall.execute()) {
                // Only a 2xx answer reaches the converter: an error page is not a result.
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " for " + url);
                }
                return converter.convertResponse(response);
            }
        }

        @Override
        public void cancel() {
            canceled = true;
            okhttp3.Call call = rawCall;
            if (call != null) {
                call.cancel();
            }
        }
    }
}
