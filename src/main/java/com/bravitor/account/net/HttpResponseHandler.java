/*
 * Moves network results to another thread. YdPayHttpUsage.post calls the package-private send
 * methods, and each one posts the matching abstract callback to a Handler on the Looper given at
 * construction. post calls sendStart before its worker thread begins, and then exactly one of
 * sendSuccess or sendFailure.
 */
package com.bravitor.account.net;

import android.os.Handler;
import android.os.Looper;

/**
 * 网络请求回调，各方法在构造时给定的Looper上执行
 */
public abstract class HttpResponseHandler {
    private final Handler handler;

    public HttpResponseHandler(Looper looper) {
        // Bound once; posted callbacks run on this looper in the order they were posted.
        handler = new Handler(looper);
    }

    public abstract void onStart();

    public abstract void onSuccess(String responseBody);

    public abstract void onFailure(int statusCode);

    void sendStart() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onStart();
            }
        });
    }

    void sendSuccess(final String responseBody) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onSuccess(responseBody);
            }
        });
    }

    void sendFailure(final int statusCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onFailure(statusCode);
            }
        });
    }
}
