/*
 * OkHttp interceptor that repeats a request while the response is unsuccessful (not 2xx), up to
 * maxRetries extra times, and returns the last response.
 */
package com.cyroza.ecloud.mail.service;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

/**
 * OKHTTP拦截器，做重试功能
 */
public class RetryInterceptor implements Interceptor {

    private int retryCount = 0;
    private int maxRetries;

    public RetryInterceptor(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        int retryCount = 0;
        Response response = chain.proceed(request);
        // With maxRetries 2, a 500, 500, 500 sequence makes three calls and returns the third 500;
        // an IOException propagates without retry.
        while ((!response.isSuccessful()) && retryCount < maxRetries) {
            retryCount++;
            response.close(); // 丢弃失败的响应及响应实体
            response = chain.proceed(request);
        }

        return response;
    }

}
