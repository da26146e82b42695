/*
 * Declares the app's HTTP endpoints for Retrofit. Each call returns an RxJava Observable that
 * performs the request when subscribed. The POST endpoints send form-encoded fields, which
 * CommonParamsInterceptor recognises as form posts and extends with its common parameters.
 * Relative paths resolve against the base URL given to ApiClient.
 */
package com.soldalin.puzzle.network;

import com.soldalin.puzzle.model.HomeData;
import com.soldalin.puzzle.model.QinNiuToken;
import com.soldalin.puzzle.model.Response;
import com.soldalin.puzzle.model.TemplateEdit;
import com.soldalin.puzzle.model.UpdateInfo;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService {


    /**
     * The test field is sent as a plain int form value. The converter ApiClient was given parses
     * the reply into Response wrapping HomeData.
     */
    @POST("getAppHomeData")
    @FormUrlEncoded
    Observable<Response<HomeData>> getAppHomeData(
            @Field("test") int test
    );

    @POST("getQiniuToken")
    @FormUrlEncoded
    Observable<Response<QinNiuToken>> getQiniuToken(
            @Field("private") int isPrivate,
            @Field("imageType") String imageType
    );

    /**
     * 下载文件
     */
    @Streaming
    @GET
    Observable<ResponseBody> downloadFile(@Url String path);

    @POST("checkVersion")
    @FormUrlEncoded
    Observable<Response<UpdateInfo>> checkVersion(
        @Field("phoneSys") String phoneSys,
        @Field("phoneModel") String phoneModel,
        @Field("type") int type,
        @Field("channel") String channel
    );


    @POST("getAppFeedback")
    @FormUrlEncoded
    Observable<Response<Object>> submitFeedback(
            @Field("appVersion") String appVersion,
            @Field("phoneSys") String phoneSys,
            @Field("phoneModel") String phoneModel,
            @Field("channel") String channel,
            @Field("phone") String phone,
            @Field("wechat") String wechat,
            @Field("message") String message,
            @Field("type") int type
    );

    /**
     * 上传拼图数据，返回需编辑数据
     * @param mid 拼图id
     */
    @POST("saveCardData")
    @FormUrlEncoded
    Observable<Response<TemplateEdit>> saveCardData(
            @Field("mid") String mid
    );
}
