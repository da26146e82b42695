/*
 * Builds one OkHttp client and one Retrofit instance per ApiClient from a base URL, a converter
 * and an interceptor provider. It exposes the Retrofit so callers can create service interfaces
 * such as ApiService from it. Requests pass through the common-parameter interceptor before the
 * logging interceptor, so logs show a request after its parameters have been added.
 */
package com.soldalin.puzzle.network;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import com.soldalin.puzzle.util.log.LogDispatcher;

/**
 * http请求入口
 */
public class ApiClient {

    private Retrofit retrofit;
    private OkHttpClient okHttpClient;


    public interface InterceptorProvider {
        CommonParamsInterceptor.Builder getInterceptorBuilder();
    }

    public ApiClient(String baseUrl, File cacheDir, final boolean logging, Converter.Factory converterFactory, InterceptorProvider interceptorProvider) {
        LogDispatcher.debug("cachePath:" + cacheDir.getAbsolutePath());

        if (retrofit == null) {
            // Connect and write each wait up to 10 seconds, and reads up to 30. The provider's
            // builder is built here, once per client.
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(interceptorProvider.getInterceptorBuilder().build())
                    .addInterceptor(new LoggingInterceptor()
                            .setLevel(
                                    logging ?
                                            LoggingInterceptor.Level.BODY : LoggingInterceptor.Level.NONE)
                    )
                    .build();

            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(converterFactory)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(okHttpClient)
                    .build();

        }
    }

    public Retrofit getRetrofit(){
        return retrofit;
    }

}
