package com.quavovo.hsing.activity;

import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;

import org.json.JSONException;
import org.json.JSONObject;

class PrivateChatActivity$1 implements HttpsUtils.OnHttpsRequestListener
{
    PrivateChatActivity activity;
    
    @Override
    public void onResult(final int httpStatus, final String response, final int tag, final Object object) {
        // The card is hidden only for HTTP 200 with no error message and inblacklist equal to 1.
        if (httpStatus == 200) {
            try {
                final JSONObject jsonObject = new JSONObject(response);
                if ((JSONUtil.getResponseError(jsonObject) == null || JSONUtil.getResponseError(jsonObject).equals("")) && JSONUtil.getResponseData(jsonObject).getInt("inblacklist") == 1) {
                    // 8 is the value of View.GONE.
                    this.activity.cardView.setVisibility(8);
                }
            }
            catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }
}
