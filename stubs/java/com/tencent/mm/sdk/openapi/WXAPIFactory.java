/*
 * Stand-in for the WeChat SDK's WXAPIFactory. No WeChat client is reached: the IWXAPI it makes
 * answers as when WeChat is not installed (registerApp and sendReq return false), so no payment
 * is ever made.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }
        };
    }
}
