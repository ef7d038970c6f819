/*
 * OkHttp interceptor that adds the district_id value from BusApplication to outgoing requests. For
 * a POST with a form body, the form is rebuilt with district_id appended. Requests that are not
 * POST get it appended to the URL query. A POST whose body is not a form is sent unchanged.
 */
package com.talratix.bus.utils;

import com.talratix.bus.BusApplication;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 描述: 网络请求拦截器，为请求参数加入区域信息
 */

public class NetInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        // 设置区域信息到请求参数
        Request originalRequest = chain.request();
        String url = originalRequest.url().toString();
        RequestBody requestBody = null;
        if (originalRequest.method().toUpperCase().equals("POST")) {
            if (originalRequest.body() instanceof FormBody) {
                FormBody originBody = (FormBody) originalRequest.body();
                FormBody.Builder builder = new FormBody.Builder();
                for (int i = 0; i < originBody.size(); i++) {
                    // addEncoded copies the existing pairs without encoding them again, while add
                    // encodes the new district value.
                    builder.addEncoded(originBody.encodedName(i), originBody.encodedValue(i));
                }
                builder.add("district_id", BusApplication.getInstance().getDistrict());
                requestBody = builder.build();
            }
        } else {
            String requestUrl = originalRequest.url().toString();
            if (requestUrl.contains("?")) {
                // For example, ".../list?page=1" becomes ".../list?page=1&district_id=" plus the
                // district; a URL without "?" gets "?district_id=" instead.
                url = requestUrl +"&district_id=" + BusApplication.getInstance().getDistrict();
            } else {
                url = requestUrl +"?district_id=" + BusApplication.getInstance().getDistrict();
            }
        }
        originalRequest.url().newBuilder()
                .build();
        Request request = originalRequest.newBuilder()
                .url(url)
                .method(originalRequest.method(), requestBody == null ? originalRequest.body() : requestBody)
                .build();
        return chain.proceed(request);
    }
}
