/*
 * Supplies the raw values behind the network stack: a debug flag, a base URL, a cache directory, a
 * Gson converter factory and a config of fixed form parameters. provideRetrofit combines these
 * into an ApiClient. provideApiService turns that client's Retrofit into an ApiService, and
 * provideRepository wraps the service in an ApiRepository. The NetworkModule_* factories and
 * DaggerAppComponent call these methods and null-check their results. They also cache each result
 * once per component.
 */
package com.soldalin.puzzle.di;

import android.content.Context;

import com.soldalin.puzzle.network.ApiClient;
import com.soldalin.puzzle.network.ApiService;
import com.soldalin.puzzle.network.CommonParamsInterceptor;
import com.soldalin.puzzle.network.converter.GsonConverters;
import com.soldalin.puzzle.repository.ApiRepository;
import com.soldalin.puzzle.util.FileUtils;

import java.io.File;

import retrofit2.Converter;

public class NetworkModule {

    public boolean provideDebug() {
        // Always false; this is the debug flag passed to ApiClient.
        return false;
    }

    public String provideBaseUrl() {
        // Retrofit resolves relative endpoint paths against this, so it must keep its trailing
        // "/". The system property puzzle.api.base points runs and tests at another server.
        return System.getProperty("puzzle.api.base", "https://app-server.example/base/pintu/");
    }

    public File provideCacheDir(Context context) {
        return FileUtils.getRootDir();
    }

    public Converter.Factory provideConverterFactory() {
        return GsonConverters.create();
    }

    /**
     * Each call to getInterceptorBuilder returns a new CommonParamsInterceptor.Builder. It is
     * preloaded with five fixed form parameters: sys, apiver, appver and bugver are "1", and
     * fixver is "1.0".
     */
    public ApiClient.InterceptorProvider provideHttpConfig() {
        return new ApiClient.InterceptorProvider() {
            @Override
            public CommonParamsInterceptor.Builder getInterceptorBuilder() {
                CommonParamsInterceptor.Builder builder = new CommonParamsInterceptor.Builder();
                builder.addFormParam("sys", "1");
                builder.addFormParam("apiver", "1"); //接口版本 = 1
                builder.addFormParam("appver", "1");
                builder.addFormParam("bugver", "1");
                builder.addFormParam("fixver", "1.0");
                return builder;
            }
        };
    }

    /**
     * Passes its arguments straight to ApiClient's constructor. In the component, debug arrives as
     * false from provideDebug, and baseUrl comes from provideBaseUrl.
     */
    public ApiClient provideRetrofit(
            String baseUrl,
            File cacheDir,
            boolean debug,
            Converter.Factory converterFactory,
            ApiClient.InterceptorProvider interceptorProvider
                                     ) {
        return new ApiClient(baseUrl, cacheDir, debug, converterFactory, interceptorProvider);
    }

    /**
     * Wraps the service in a new ApiRepository on every call. Sharing comes from the DoubleCheck
     * around this provider in DaggerAppComponent.
     */
    public ApiRepository provideRepository(ApiService apiService) {
        return new ApiRepository(apiService);
    }

    /**
     * Retrofit.create builds a new proxy for the ApiService interface on each call. The single
     * shared instance comes from the DoubleCheck wrapper, not from this method.
     */
    public ApiService provideApiService(ApiClient retrofit) {
        return retrofit.getRetrofit()
                .create(ApiService.class);
    }
}
