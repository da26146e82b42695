package com.soldalin.puzzle.network;

import com.soldalin.puzzle.util.log.LogDispatcher;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Logs each request and, at BODY, its answer's body. NONE passes requests through untouched.
 */
public class LoggingInterceptor implements Interceptor {

    public enum Level {
        NONE, BODY
    }

    private Level level = Level.NONE;

    public LoggingInterceptor setLevel(Level level) {
        this.level = level;
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        LogDispatcher.debug("--> " + request.method() + " " + request.url());
        Response response = chain.proceed(request);
        // peekBody leaves the body for the caller to read.
        ResponseBody body = response.peekBody(1024 * 1024);
        LogDispatcher.debug("<-- " + response.code() + " " + request.url() + " " + body.string());
        return response;
    }
}
