// Part of the stand-in for the app's HTTP API server (see ApiServer): the headline wall's feed.
package standin.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

class HeadlineActions {

    /** The headlines posted, newest last: uid, type (0 a room, 1 a user), rid, msg. */
    static final List<Map<String, Object>> headlines = new CopyOnWriteArrayList<>();

    static void register() {
        // SquareFragment's headline banner (larUrl + surfBroadcastPath): {msgs}, newest first
        ApiServer.ACTIONS.put("/api/surf/broadcast", r -> {
            List<Map<String, Object>> msgs = new ArrayList<>(headlines);
            Collections.reverse(msgs);
            return Collections.singletonMap("msgs", msgs);
        });
    }
}
