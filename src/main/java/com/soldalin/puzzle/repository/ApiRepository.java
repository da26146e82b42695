package com.soldalin.puzzle.repository;

import android.os.Build;

import com.soldalin.puzzle.model.HomeData;
import com.soldalin.puzzle.model.QinNiuToken;
import com.soldalin.puzzle.model.Response;
import com.soldalin.puzzle.model.TemplateEdit;
import com.soldalin.puzzle.model.UpdateInfo;
import com.soldalin.puzzle.network.ApiException;
import com.soldalin.puzzle.network.ApiService;
import com.soldalin.puzzle.network.ErrorMapper;
import com.soldalin.puzzle.util.AppUtils;
import com.soldalin.puzzle.util.NetworkUtils;
import com.soldalin.puzzle.util.PrefsHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

/**
 * The screens' way to the API server. Each request checks the network first, runs on the io
 * scheduler and answers on the main thread; a failed answer or request arrives as ApiException.
 */
public class ApiRepository {

    private static final String KEY_HOME_DATA = "home_data";

    private final ApiService apiService;

    public ApiRepository(ApiService apiService) {
        this.apiService = apiService;
    }

    /**
     * With fromCache, the home data saved from the last server answer, if there is one; otherwise
     * the server's, which is saved for next time.
     */
    public Observable<Response<HomeData>> getHomeData(boolean fromCache) {
        HomeData cached = fromCache ? PrefsHelper.getInstance().getObject(KEY_HOME_DATA, HomeData.class) : null;
        if (cached != null) {
            Response<HomeData> response = new Response<>();
            response.data = cached;
            return Observable.just(response);
        }
        return call(apiService.getAppHomeData(0)
                .doOnNext(response -> {
                    if (response.isSuccess()) {
                        PrefsHelper.getInstance().putObject(KEY_HOME_DATA, response.data);
                    }
                }));
    }

    public Observable<Response<QinNiuToken>> getQiniuToken(int isPrivate, String imageType) {
        return call(apiService.getQiniuToken(isPrivate, imageType));
    }

    public Observable<Response<UpdateInfo>> checkUpdate(int type) {
        return call(apiService.checkVersion(getPhoneSys(), Build.MODEL, type, AppUtils.getInstallChannel()));
    }

    public Observable<Response<Object>> submitFeedback(String phone, String wechat, String message, int type) {
        return call(apiService.submitFeedback(AppUtils.getVersionName(), getPhoneSys(), Build.MODEL,
                AppUtils.getInstallChannel(), phone, wechat, message, type));
    }

    /**
     * Saves a card for the template and answers with the editor's address.
     */
    public Observable<Response<TemplateEdit>> getTemplateEdit(String templateId) {
        return call(apiService.saveCardData(templateId));
    }

    /**
     * The file's body as it streams in; the caller picks the threads it is read on.
     */
    public Observable<ResponseBody> downloadFile(String url) {
        return NetworkUtils.checkNetworkAvailable()
                .flatMap(available -> apiService.downloadFile(url))
                .onErrorResumeNext(ErrorMapper.<ResponseBody>errorFunction());
    }

    private static String getPhoneSys() {
        return "Android " + Build.VERSION.RELEASE;
    }

    private static <T> Observable<Response<T>> call(Observable<Response<T>> request) {
        return NetworkUtils.checkNetworkAvailable()
                .flatMap(available -> request)
                .flatMap(response -> response.isSuccess()
                        ? Observable.just(response)
                        : Observable.<Response<T>>error(new ApiException(response)))
                .onErrorResumeNext(ErrorMapper.<Response<T>>errorFunction())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
