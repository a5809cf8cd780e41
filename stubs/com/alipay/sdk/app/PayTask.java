// Stand-in for the Alipay SDK's PayTask: no payment can be made here, so pay() answers as Alipay
// does when the user backs out of paying: status 6001 (cancelled), nothing paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={user cancelled};result={}";
    }
}
