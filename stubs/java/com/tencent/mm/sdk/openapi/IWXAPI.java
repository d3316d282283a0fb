/*
 * Stand-in for the WeChat SDK's IWXAPI: the handle that registers the app with WeChat and sends
 * it requests such as a payment. See WXAPIFactory for what this stand-in answers.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);
}
