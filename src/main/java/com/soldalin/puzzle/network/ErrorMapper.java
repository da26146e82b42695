package com.soldalin.puzzle.network;

import b.a.d.g;
import b.a.m;
import b.a.r;

import com.google.gson.n;
import com.soldalin.puzzle.R;
import com.soldalin.puzzle.app.AppHolder;
import com.soldalin.puzzle.network.ApiException;
import com.soldalin.puzzle.network.NoNetworkException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

/**
 * 错误映射
 */
public class ErrorMapper {

    /**
     * Every error leaves as an ApiException. Codes are -1 for n and for HTTP or connection
     * failures, -90001 when there is no network, and -90000 for anything else. An existing
     * ApiException passes through unchanged.
     */
    public static <T> g<Throwable, ? extends r<? extends T>> errorFunction() {

        return throwable -> {

            m<T> result;

            if (throwable instanceof n) {
                result = m.error(new ApiException(-1
                    , throwable.getMessage()));
            } else if (throwable instanceof HttpException
                || throwable instanceof UnknownHostException
                || throwable instanceof ConnectException
                || throwable instanceof SocketTimeoutException) {
                result = m.error(new ApiException(-1
                    , AppHolder.getString(R.string.error_server_unknown) ));
            } else if (throwable instanceof NoNetworkException) {
                result = m.error(new ApiException(-90001
                        , AppHolder.getString(R.string.error_no_network) ));
            } else if (throwable instanceof ApiException) {
                result = m.error(throwable);
            } else {
                // A null throwable gets the localized unknown-error text instead of toString.
                String msg = throwable == null
                    ? AppHolder.getString(R.string.error_unknown)
                    : throwable.toString();
                result = m.error(new ApiException(-90000, msg));
            }
            return result;
        };
    }
}
