/*
 * Turns an error from an RxJava request chain into an ApiException with a numeric code and a
 * user-facing message, so subscribers handle a single error type. errorFunction returns a function
 * of the shape onErrorResumeNext expects. It replaces the failure with an Observable that errors
 * with the mapped exception.
 */
package com.soldalin.puzzle.network;

import com.google.gson.JsonParseException;
import com.soldalin.puzzle.R;
import com.soldalin.puzzle.app.AppHolder;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import retrofit2.HttpException;

/**
 * 错误映射
 */
public class ErrorMapper {

    /**
     * Every error leaves as an ApiException. Codes are -1 for JSON parse errors and for HTTP or connection
     * failures, -90001 when there is no network, and -90000 for anything else. An existing
     * ApiException passes through unchanged.
     */
    public static <T> Function<Throwable, ? extends ObservableSource<? extends T>> errorFunction() {

        return throwable -> {

            Observable<T> result;

            // Checks run in order, so a type matching an earlier branch never reaches a later one.
            // The parser's own message is kept here.
            if (throwable instanceof JsonParseException) {
                result = Observable.error(new ApiException(-1
                    , throwable.getMessage()));
            } else if (throwable instanceof HttpException
                || throwable instanceof UnknownHostException
                || throwable instanceof ConnectException
                || throwable instanceof SocketTimeoutException) {
                // HTTP status errors and connection failures share one generic server message, so
                // the status code is not passed on.
                result = Observable.error(new ApiException(-1
                    , AppHolder.getString(R.string.error_server_unknown) ));
            } else if (throwable instanceof NoNetworkException) {
                result = Observable.error(new ApiException(-90001
                        , AppHolder.getString(R.string.error_no_network) ));
            } else if (throwable instanceof ApiException) {
                result = Observable.error(throwable);
            } else {
                // A null throwable gets the generic unknown-error text. Otherwise toString keeps
                // the class name alongside the message.
                String msg = throwable == null
                    ? AppHolder.getString(R.string.error_unknown)
                    : throwable.toString();
                result = Observable.error(new ApiException(-90000, msg));
            }
            return result;
        };
    }
}
