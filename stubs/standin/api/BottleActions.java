// Part of the stand-in for the app's HTTP API server (see ApiServer): song bottles (likes).
package standin.api;

import java.util.Collections;

class BottleActions {

    static void register() {
        // RecommendFragment, SoundListAdapter, LastWeekAdapter...: a like of song "usid", counted once a user
        ApiServer.ACTIONS.put("bottle.likeBottle", r -> like(r, true));
        ApiServer.ACTIONS.put("bottle.unlikeBottle", r -> like(r, false));
    }

    private static Object like(ApiRequest r, boolean on) throws ApiError {
        int count = r.store.like("bottle:" + r.intParam("usid"), r.me(), on);
        return Collections.singletonMap("likes", count);
    }
}
