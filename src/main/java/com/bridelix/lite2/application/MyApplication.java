package com.bridelix.lite2.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 全局Application：保存全局Context、偏好设置和Volley请求队列
 */
public class MyApplication extends Application {

    /** 全局Context */
    public static Context mApplicationContext;
    /** 用户信息，PreferenceUtil写入的就是这一份 */
    public static SharedPreferences mSpInformation;
    /** 联系人页面来源：1 普通，2 从小灵通列表进入（显示返回键） */
    public static int type = 1;

    private static MyApplication instance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mApplicationContext = getApplicationContext();
        mSpInformation = getSharedPreferences("sp_information", Context.MODE_PRIVATE);
        mRequestQueue = Volley.newRequestQueue(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }
}
