/*
 * Fills in LeadListPresenter with the recently-sung request and a LeadSingerMusicInfo page type.
 * Paging, offsets and error reporting all come from the base class, and this list offers no
 * liking.
 */
package com.km.leadsinger.contract.impl;

import com.google.gson.reflect.TypeToken;
import com.km.leadsinger.contract.NewestContract;
import com.km.leadsinger.entity.LeadSingerMusicInfo;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.net.BaseRes;

import java.util.HashMap;
import java.util.List;

/**
 * Pages the newest lead-singer songs (getSingLeadRecently).
 */
public class NewestPresenter extends LeadListPresenter<LeadSingerMusicInfo, NewestContract.IView> implements NewestContract.IPresenter {

    public NewestPresenter() {
        super(new TypeToken<BaseRes<List<LeadSingerMusicInfo>>>() {
        }.getType());
    }

    @Override
    protected HashMap<String, Object> pageParams(int start) {
        // start is 0 on a refresh and the count of items received so far on loadMore.
        return ApiUtils.Room.getSingLeadRecently(start);
    }
}
