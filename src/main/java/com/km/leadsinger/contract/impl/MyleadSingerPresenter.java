/*
 * Plugs getMySingLead into the shared offset paging and liking, and adds delete, which posts the
 * work's id and torrent_id. A 200 reply whose JSON passes isResponseMissingCode removes the item
 * through onItemDeleted. Anything else toasts the server's error, or an empty string when the
 * status or body was bad.
 */
package com.km.leadsinger.contract.impl;

import com.google.gson.reflect.TypeToken;
import com.km.leadsinger.contract.MyLeadSingerContract;
import com.km.leadsinger.entity.SelfSingInfo;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;

/**
 * Pages the user's own lead-singer works (getMySingLead), likes them and deletes them.
 */
public class MyleadSingerPresenter extends LeadListPresenter.Likes<SelfSingInfo, MyLeadSingerContract.IView> implements MyLeadSingerContract.IPresenter {

    public MyleadSingerPresenter() {
        // The anonymous TypeToken keeps the generic type, so each page parses as SelfSingInfo
        // rows.
        super(new TypeToken<BaseRes<List<SelfSingInfo>>>() {
        }.getType());
    }

    @Override
    protected HashMap<String, Object> pageParams(int start) {
        return ApiUtils.Room.getMySingLead(start);
    }

    @Override
    public void delete(final SelfSingInfo info) {
        HttpsUtils.postDefault(ApiUtils.Room.delMySingLead(info.id, info.torrent_id), new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int code, String content, int reqCode, Object extraData) {
                String error = "";
                if (code == HttpURLConnection.HTTP_OK) {
                    try {
                        JSONObject rsp = new JSONObject(content);
                        if (JSONUtil.isResponseMissingCode(rsp)) {
                            // Hands the very object passed to delete back to the view.
                            view.onItemDeleted(info);
                            return;
                        }
                        // Read only once the success check has failed.
                        error = JSONUtil.getResponseError(rsp);
                    } catch (Exception e) {
                        // A body that isn't JSON ends in a toast with empty text.
                        e.printStackTrace();
                    }
                }
                view.showToast(error);
            }
        });
    }
}
