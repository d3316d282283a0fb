/*
 * AsyncTask base whose doInBackground makes one HTTP call to urls[0] with 15-second connect and
 * read timeouts. It hands the body first to onDoTask on the worker thread and then, through
 * onPostExecute, to onExecute on the main thread. Subclasses supply both callbacks and start the
 * task with execute(url).
 */
package com.bridelix.lite2.app.util;

import android.content.Context;
import android.os.AsyncTask;

import com.github.kevinsawicki.http.HttpRequest;

import java.util.Map;

/**
 * 后台请求接口：有参数时以UTF-8表单POST到urls[0]，没有参数时GET。
 * onDoTask在后台线程收到响应内容，onExecute在主线程收到响应内容（请求失败时为null）。
 */
public abstract class ApiResponseTask extends AsyncTask<String, Void, String> {

    private Map<String, String> urlParams;

    public ApiResponseTask(Context context) {
        this(context, null);
    }

    public ApiResponseTask(Context context, Map<String, String> urlParams) {
        this.urlParams = urlParams;
    }

    /** 后台线程中处理响应内容 */
    public abstract void onDoTask(String response);

    /** 主线程中处理响应内容，请求失败时为null */
    public abstract void onExecute(String response);

    @Override
    protected String doInBackground(String... urls) {
        String body = null;
        try {
            HttpRequest request = urlParams == null ? HttpRequest.get(urls[0]) : HttpRequest.post(urls[0]);
            request.connectTimeout(15000).readTimeout(15000);
            if (urlParams != null) {
                request.form(urlParams, HttpRequest.CHARSET_UTF8);
            }
            // ok() is true only for HTTP 200; any other status leaves body null, so callers see a
            // server error the same way as a network failure.
            if (request.ok()) {
                body = request.body(HttpRequest.CHARSET_UTF8);
            }
        } catch (HttpRequest.HttpRequestException e) {
            LogUtil.i("请求失败：" + e.getMessage());
        }
        onDoTask(body);
        return body;
    }

    @Override
    protected void onPostExecute(String response) {
        onExecute(response);
    }
}
