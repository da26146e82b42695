/*
 * Stand-in for OkGo 3 (com.lzy.net:okgo), which no registry serves: the call adapter interface.
 */
package com.lzy.okgo.adapter;

/**
 * Turns a Call into another form of result, such as an Observable.
 */
public interface CallAdapter<T, R> {

    R adapt(Call<T> call);
}
