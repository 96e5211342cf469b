/*
 * Defines the contract OkhttpUtil drives: parse the body on the network thread, then deliver
 * either the result or the failure on the main thread.
 */
package com.brarefen.httputils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 网络请求回调，两个方法都在主线程执行。
 */
public abstract class CallBackUtil<T> {

    public abstract void onFailure(Call call, Exception e);

    public abstract void onResponse(T response);

    /**
     * 在子线程中把响应体转成结果。
     */
    abstract T onParseResponse(Call call, Response response) throws IOException;

    /**
     * 以文本形式返回响应体。
     */
    public abstract static class CallBackString extends CallBackUtil<String> {
        @Override
        String onParseResponse(Call call, Response response) throws IOException {
            // Reads the whole body into memory. An OkHttp body can be consumed only once.
            return response.body().string();
        }
    }
}
