package com.cyroza.ecloud.mail.service;

import e.ak;
import e.as;
import e.ay;

import java.io.IOException;

/**
 * OKHTTP拦截器，做重试功能
 */
public class RetryInterceptor implements ak {

    private int retryCount = 0;
    private int maxRetries;

    public RetryInterceptor(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    @Override
    public ay intercept(ak.a_2 chain) throws IOException {
        as request = chain.a();

        // Reset on every call, so each request gets up to maxRetries repeats; with 2 that is at
        // most 3 attempts.
        retryCount = 0;
        ay response = chain.a(request);
        while ((!response.d()) && retryCount < maxRetries) {
            retryCount++;
            response.close(); // 丢弃失败的响应及响应实体
            response = chain.a(request);
        }

        return response;
    }

}
