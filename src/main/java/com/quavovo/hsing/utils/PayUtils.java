/*
 * Starts Alipay and WeChat payments. The Alipay path runs PayTask on a new thread and sends the
 * raw result string to resultHandler. The handler shows a toast based on the result status and,
 * for status 9000, broadcasts Constants.alipayRefundAction. The WeChat path builds a PayReq from
 * Constants.wechatAppId and the given fields, then sends it.
 */
package com.quavovo.hsing.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class PayUtils {

    /**
     * Set by each pay call. The handler uses it for toasts and the broadcast, so they go to the
     * context of the most recent call.
     */
    private Context context;
    private IWXAPI wxApi;

    /**
     * Runs the Alipay payment on a background thread; context must be an Activity.
     * @param orderInfo
     * @param context
     */
    public void payWithAlipay(final String orderInfo, final Context context) {

        this.context = context;
        try {
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask payTask = new PayTask((Activity) PayUtils.this.context);
                    String result = payTask.pay(orderInfo, true);

                    // what = 1 is the only message code resultHandler acts on.
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = result;
                    resultHandler.sendMessage(msg);
                }
            };
            new Thread(payRunnable).start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void payWithWeChat(Context context, String appId, String nonceStr, String packageValue, String partnerId, String prepayId, String timeStamp, String sign) {

        this.context = context;
        wxApi = WXAPIFactory.createWXAPI(this.context, Constants.wechatAppId);
        PayReq request = new PayReq();
        request.appId = Constants.wechatAppId;
        request.partnerId = partnerId;
        request.prepayId = prepayId;
        request.packageValue = packageValue;
        request.nonceStr = nonceStr;
        request.timeStamp = timeStamp;
        request.sign = sign;
        wxApi.sendReq(request);

    }

    @SuppressLint("HandlerLeak")
    private Handler resultHandler = new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                PayResult payResult = new PayResult((String) msg.obj);
                String resultStatus = payResult.getResultStatus();

                // Status 9000 shows success and broadcasts, and 8000 shows the
                // pending-confirmation toast. Any other status, including null, shows the failure
                // toast.
                if (TextUtils.equals(resultStatus, "9000")) {

                    //Show success message
                    Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.setAction(Constants.alipayRefundAction);
                    context.sendBroadcast(intent);
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    //Show result confirming .. message
                    Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();
                } else {
                    //Show pay failure message
                    Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
}
