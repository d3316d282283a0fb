package com.welnoro.messagehome.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.bridelix.lite2.app.activity.MyWebViewActivity;
import com.bridelix.lite2.application.MyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONObject;

/**
 * 网络请求、网络图片和网页跳转的公共方法
 */
public class WebServiceUtil {

    /**
     * GET请求，返回JSON（回调在主线程）
     */
    public static void getJsonData(String url, Response.Listener<JSONObject> listener,
                                   Response.ErrorListener errorListener) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null,
                listener, errorListener);
        MyApplication.getInstance().getRequestQueue().add(request);
    }

    /**
     * POST表单请求，返回字符串；服务端返回UTF-8的JSON文本
     */
    public static void postStringData(String url, Response.Listener<String> listener,
                                      Response.ErrorListener errorListener, final Map<String, String> params) {
        StringRequest request = new StringRequest(Request.Method.POST, url, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                return parseUtf8(response);
            }
        };
        MyApplication.getInstance().getRequestQueue().add(request);
    }

    /**
     * 把服务端的应答按UTF-8解析为字符串
     */
    public static Response<String> parseUtf8(NetworkResponse response) {
        String parsed;
        try {
            parsed = new String(response.data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    /**
     * 加载网络图片，地址为空时不改变图片
     */
    public static void setWebImage(ImageView imageView, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ImageLoader.getInstance().displayImage(url, imageView);
    }

    /**
     * 打开网页
     */
    public static void transNewActivity(Context context, String link) {
        Intent intent = new Intent(context, MyWebViewActivity.class);
        intent.putExtra("web_url", link);
        intent.putExtra("web_title", "");
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
