/*
 * Fills in the shared paged, likeable list for one song's rank tab. The rank type and works id
 * given at construction go into every page request along with the offset.
 */
package com.km.leadsinger.contract.impl;

import com.google.gson.reflect.TypeToken;
import com.km.leadsinger.contract.RankContract;
import com.km.leadsinger.entity.SingUserInfo;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.net.BaseRes;

import java.util.HashMap;
import java.util.List;

/**
 * Pages the singers of one lead-singer song (getSingLeadRank) for one rank type, and likes their
 * versions.
 */
public class RankPresenter extends LeadListPresenter.Likes<SingUserInfo, RankContract.IView> implements RankContract.IPresenter {

    /**
     * Fixed for the presenter's lifetime, so another tab or song needs a new presenter.
     */
    final int type;
    final String worksId;

    public RankPresenter(int type, String worksId) {
        super(new TypeToken<BaseRes<List<SingUserInfo>>>() {
        }.getType());
        this.type = type;
        this.worksId = worksId;
    }

    @Override
    protected HashMap<String, Object> pageParams(int start) {
        return ApiUtils.Room.getSingLeadRank(worksId, type, start);
    }
}
