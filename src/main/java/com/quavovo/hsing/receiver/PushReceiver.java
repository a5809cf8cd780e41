package com.quavovo.hsing.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.ReportUtil;

/**
 * A tap on a push notification (NotifyUtil.showNotification): reports the click and opens the
 * screen the push names ({"ctrl": class name, "prop": extras}).
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"action_get_payload".equals(intent.getAction())) {
            return;
        }
        String data = intent.getStringExtra("extra_data");
        String pushId = intent.getStringExtra("extra_push_id");
        ReportUtil.reportPushClick(pushId);
        if (!TextUtils.isEmpty(data)) {
            ActivityUtil.openControllerWithReport(data, pushId);
        }
    }
}
