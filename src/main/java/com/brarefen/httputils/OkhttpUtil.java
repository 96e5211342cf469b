/*
 * Sends form-encoded POST requests on one shared client. Each call runs on OkHttp's threads, where
 * the callback's parser reads the body. The shared main-looper Handler then posts either
 * onResponse with the parsed value or onFailure with the IO error.
 */
package com.brarefen.httputils;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp 异步表单请求，回调切回主线程。
 */
public class OkhttpUtil {
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void okHttpPost(String url, Map<String, String> params, final CallBackUtil callBack) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Null values are sent as empty strings; for example, a key k mapped to null posts
                // k=.
                body.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        Request request = new Request.Builder().url(url).post(body.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                fail(callBack, call, e);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // Non-2xx codes become an IOException such as "HTTP 404", so callers see
                        // them in onFailure, not onResponse.
                        fail(callBack, call, new IOException("HTTP " + response.code()));
                        return;
                    }
                    // Parsing happens here, still on the OkHttp thread, because the body must be
                    // read before close() runs in finally.
                    final Object result = callBack.onParseResponse(call, response);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onResponse(result);
                        }
                    });
                } catch (IOException e) {
                    fail(callBack, call, e);
                } finally {
                    // Runs on every path, including the early return for a bad status, so the
                    // response is always released.
                    response.close();
                }
            }
        });
    }

    private static void fail(final CallBackUtil callBack, final Call call, final Exception e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(call, e);
            }
        });
    }
}
