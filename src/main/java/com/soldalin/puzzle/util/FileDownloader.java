/*
 * Downloads a URL with OkGo, letting the given converter produce the File, and returns an
 * Observable that subscribes on the io scheduler.
 */
package com.soldalin.puzzle.util;

import com.soldalin.puzzle.R;
import com.soldalin.puzzle.app.AppHolder;
import com.soldalin.puzzle.network.ErrorMapper;
import com.soldalin.puzzle.network.ApiException;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.Converter;
import com.lzy.okrx2.adapter.ObservableBody;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class FileDownloader {

    public static Observable<File> downloadFile(String url, Converter<File> converter){
        return OkGo.<File>get(url)
                .converter(converter)
                .adapt(new ObservableBody<File>())
                .compose(networkObservable -> NetworkUtils.checkNetworkAvailable().flatMap(isNetworkAvailable -> networkObservable))
                .onErrorResumeNext(throwable -> {
                    if (throwable instanceof ApiException) return Observable.error(throwable);
                    return Observable.error(new ApiException(-1, AppHolder.getString(R.string.tip_download_error)));
                })
                .onErrorResumeNext(ErrorMapper.errorFunction())
                .subscribeOn(Schedulers.io());
    }
}
