/*
 * Stand-in for the Alipay payment SDK's PayTask. No payment service is reached: every payment
 * answers unpaid (status 4000, order payment failed) and no Alipay account is found.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        return "resultStatus={4000};memo={订单支付失败};result={}";
    }

    public boolean checkAccountIfExist() {
        return false;
    }
}
