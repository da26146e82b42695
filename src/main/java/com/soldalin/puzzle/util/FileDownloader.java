package com.soldalin.puzzle.util;

import com.soldalin.puzzle.R;
import com.soldalin.puzzle.app.AppHolder;
import com.soldalin.puzzle.network.ErrorMapper;
import com.soldalin.puzzle.network.ApiException;

import java.io.File;

public class FileDownloader {

    /**
     * The download starts only after checkNetworkAvailable emits.
     */
    public static b.a.m<File> downloadFile(String url, com.c.a.d.a_2<File> progressListener){
        return ((b.a.m<File>) ((com.c.a.j.a_2) com.c.a.a_2.a(url)
                .a(progressListener))
                .a(new com.c.b.a.b_2()))
                .compose(networkObservable -> NetworkUtils.checkNetworkAvailable().flatMap(isNetworkAvailable -> networkObservable))
                .onErrorResumeNext(throwable -> {
                    // ApiException passes through unchanged. Any other error becomes
                    // ApiException(-1, download-error text), so ErrorMapper only ever receives
                    // ApiException.
                    if (throwable instanceof ApiException) return b.a.m.error(throwable);
                    return b.a.m.error(new ApiException(-1, AppHolder.getString(R.string.tip_download_error)));
                })
                .onErrorResumeNext(ErrorMapper.errorFunction())
                .subscribeOn(b.a.i.a_2.b());
    }
}
