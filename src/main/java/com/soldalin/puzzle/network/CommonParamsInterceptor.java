/*
 * Rewrites each outgoing OkHttp request to carry shared parameters before it is sent. Inside
 * intercept, header maps are merged first and query parameters are then appended to the URL. Last,
 * and only for form-encoded POSTs, extra form fields from a ParamsProvider and from the builder's
 * map are appended to the existing body. Instances come only from the nested Builder, which
 * returns the same object it fills, so params added after build still change it. This state lives
 * in plain HashMaps that are read on every request.
 */
package com.soldalin.puzzle.network;

import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

/**
 * 添加通用请求参数
 */
public class CommonParamsInterceptor implements Interceptor {

    /**
     * Each map's entries are added on every request, and HashMap gives them no fixed order.
     */
    Map<String, String> queryParams = new HashMap<>();
    Map<String, String> formParams = new HashMap<>();
    Map<String, String> headers = new HashMap<>();
    List<String> rawHeaders = new ArrayList<>();
    ParamsProvider paramsProvider;

    public interface ParamsProvider{
        void fillParams(Map<String, String> paramsMap);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        //1 获取原始请求
        Request request = chain.request();
        //2 添加header
        Request.Builder builder = request.newBuilder();
        // Starting from the request's own headers keeps them. Because add appends, a name present
        // in both sets ends up with two values.
        Headers.Builder headerBuilder = request.headers().newBuilder();
        if (headers.size() > 0) {
            Iterator iterator = headers.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                headerBuilder.add(entry.getKey().toString(), entry.getValue().toString());
            }
        }
        if(rawHeaders.size() > 0){
            for (String rawHeader : rawHeaders) {
                headerBuilder.add(rawHeader);
            }
            builder.headers(headerBuilder.build());
        }

        //3 请求参数中添加数据（Get+Post）
        Request newRequest;
        if (queryParams.size() > 0) {
            // The same builder receives the new URL, so the final builder.build() below also
            // carries the query parameters. request is swapped so the form check sees the updated
            // request.
            newRequest = applyQueryParams(request.url().newBuilder(), builder, queryParams);
            if (newRequest != null) {
                request = newRequest;
            }
        }

        // Form fields are merged only when the builder map is non-empty and the body is
        // form-encoded. Multipart or JSON bodies pass through untouched.
        if(formParams.size() > 0 && isFormPost(request)){
            FormBody.Builder formBuilder = new FormBody.Builder();
            //调用接口来添加参数
            if(paramsProvider != null){
                // A fresh map on each request lets the provider supply values that may differ
                // between calls.
                Map<String, String> providedParams = new HashMap<>();
                paramsProvider.fillParams(providedParams);
                Iterator iterator = providedParams.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    formBuilder.add(entry.getKey().toString(), entry.getValue().toString());
                }
            }
            //原始方式添加参数
            Iterator iterator = formParams.entrySet().iterator();
            // Builder params are added after provider params, so FormBody lists provider fields
            // first. A key present in both is sent twice, not replaced.
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                formBuilder.add(entry.getKey().toString(), entry.getValue().toString());
            }

            FormBody formBody = formBuilder.build();

            //添加原始数据
            String bodyStr = bodyToString(request.body());
            // The original body is read back as text and joined with the new fields. For example,
            // an original "a=1" plus new fields "t=5" gives "a=1&t=5", while an empty or null
            // original gives just "t=5".
            String postBody = bodyStr + (bodyStr.length() > 0 ? "&" : "") +bodyToString(formBody);

            // The body is replaced wholesale with a new form body that declares UTF-8, overriding
            // the original content type.
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8"),postBody);
            builder.post(requestBody);
        }

        request = builder.build();
        return chain.proceed(request);
    }

    private boolean isFormPost(Request request){
        if(request == null) {
            return false;
        }
        // The method string is compared exactly, so only uppercase POST qualifies.
        if(!TextUtils.equals(request.method(), "POST")){
            return false;
        }
        RequestBody body = request.body();
        if(body == null){
            return false;
        }
        MediaType mediaType = body.contentType();
        if(mediaType == null) {
            return false;
        }

        // Only the subtype is checked, so any type with subtype x-www-form-urlencoded counts as a
        // form post, with or without a charset parameter.
        return TextUtils.equals(mediaType.subtype(),"x-www-form-urlencoded");
    }

    /**
     * 判断添加参数
     * @param urlBuilder   HttpUrl.Builder
     * @param requestBuilder  Request.Builder
     * @param params    参数
     * @return null:无需添加参数  非NULL:请求结果
     */
    private Request applyQueryParams(HttpUrl.Builder urlBuilder, Request.Builder requestBuilder, Map<String, String> params) {
        // Returns null when params is empty so the caller keeps its current request.
        Request request = null;
        if (params.size() > 0) {
            Iterator iterator = params.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                // addQueryParameter encodes the key and value and appends them, keeping any
                // parameters already on the URL.
                urlBuilder.addQueryParameter(entry.getKey().toString(), entry.getValue().toString());
            }
            requestBuilder.url(urlBuilder.build());
            request = requestBuilder.build();
        }
        return request;
    }


    /**
     * Private so that instances come only through Builder.
     */
    private CommonParamsInterceptor(){
    }

    public static class Builder {
        CommonParamsInterceptor interceptor;

        public Builder() {
            interceptor = new CommonParamsInterceptor();
        }


        public Builder addFormParam(String key, String value) {
            // Writes straight into the interceptor's map, so a repeated key overwrites the earlier
            // value.
            interceptor.formParams.put(key, value);
            return this;
        }

        public CommonParamsInterceptor build() {
            return interceptor;
        }

    }


    private static String bodyToString(final RequestBody body){
        // A null body yields an empty string. The joining step relies on this to skip the leading
        // &.
        String str = "did not work";
        try{
            // Writing the body into an in-memory buffer is how an OkHttp request body is turned
            // back into text.
            final Buffer buffer = new Buffer();
            if(body != null) {
                body.writeTo(buffer);
                str = buffer.readUtf8();
            }else{
                str = "";
            }

        } catch(final IOException ignored){
        }

        return str;
    }

}
