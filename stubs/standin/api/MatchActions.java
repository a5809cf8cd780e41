// Part of the stand-in for the app's HTTP API server (see ApiServer): the heart-beat match's
// schedule, reservations and chat topics (HeartmatchUtil, the lobby, the home page's match button,
// MatchVoiceHolder). The match itself runs on the native match stand-in (standin.nativelib.MatchServer).
package standin.api;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

class MatchActions {

    static void register() {
        // HeartmatchUtil.requestConfig: today's window, whether it is open, the caller's plays left
        // and reservation, and where the match service listens
        ApiServer.ACTIONS.put("heartmatch.getConfig", r -> {
            int me = r.me();
            long start = r.store.matchStart, end = r.store.matchEnd;
            if (start == 0 && end == 0) {
                Calendar day = Calendar.getInstance();
                day.set(Calendar.HOUR_OF_DAY, 0);
                day.set(Calendar.MINUTE, 0);
                day.set(Calendar.SECOND, 0);
                start = day.getTimeInMillis() / 1000;
                end = start + 24 * 3600 - 1;
            }
            long now = System.currentTimeMillis() / 1000;
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("starttime", start);
            data.put("endtime", end);
            data.put("status", now >= start && now <= end ? 1 : 0);
            data.put("leftimes", Math.max(0, r.store.matchPlaysADay - r.store.matchPlays.getOrDefault(me, 0)));
            data.put("subscribe", r.store.matchReserved.contains(me) ? 1 : 0);
            data.put("heartServiceIp", "match." + ApiServer.DOMAIN);
            data.put("heartServicePort", 443);
            return data;
        });
        // HeartmatchUtil.requestSubscribes: reserve the next match
        ApiServer.ACTIONS.put("heartmatch.subcribes", r -> {
            r.store.matchReserved.add(r.me());
            return new LinkedHashMap<>();
        });
        // MatchVoiceHolder's chat helper: one of the topics
        ApiServer.ACTIONS.put("heartmatch.getTalkTopic", r -> {
            r.me();
            if (r.store.matchTopics.isEmpty()) throw new ApiError(ApiError.UNKNOWN, "no topic");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("topic", r.store.matchTopics.get(ThreadLocalRandom.current().nextInt(r.store.matchTopics.size())));
            return data;
        });
    }
}
