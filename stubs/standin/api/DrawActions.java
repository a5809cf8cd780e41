// Part of the stand-in for the app's HTTP API server (see ApiServer): the draw-and-guess game's
// word bank, which the room server's game (standin.nativelib.DrawGame) draws its words from, and
// the results of the games it kept.
package standin.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.nativelib.DrawGame;

class DrawActions {

    static void register() {
        // RoomModeChangePop: {typeList} of the kinds of words, {name, type}
        ApiServer.ACTIONS.put("drawGuess.getTypes", r -> {
            List<Map<String, Object>> types = new ArrayList<>();
            for (Object[] t : DrawGame.TYPES) {
                Map<String, Object> type = new LinkedHashMap<>();
                type.put("type", t[0]);
                type.put("name", t[1]);
                types.add(type);
            }
            return Collections.singletonMap("typeList", types);
        });
        // DrawGameTitleUpLoadDialogFragment: a user's word (name) and its tips go into the bank;
        // {is_ok} 1, or 0 when the bank has the word
        ApiServer.ACTIONS.put("drawGuess.addSubject", r -> {
            r.me();
            String name = r.param("name", "").trim(), tips = r.param("tips", "").trim();
            if (name.isEmpty() || tips.isEmpty()) throw new ApiError("name and tips are needed");
            return Collections.singletonMap("is_ok", DrawGame.addSubject(name, tips, 1) ? 1 : 0);
        });
        // DrawGameGradePopWindow: the ended game (gameId) as the room server's game kept it:
        // {ranks} its players by score, {viewers} who had the word without a seat, {focus} the
        // players who follow the caller and whom the caller doesn't follow; each {uid, nick,
        // avatar, score, subs} (subs 1 when the caller follows the user)
        ApiServer.ACTIONS.put("drawGuess.getGameResult", r -> {
            int me = r.me();
            DrawGame.Result game = DrawGame.RESULTS.get(r.param("gameId", ""));
            if (game == null) throw new ApiError("no such game");
            Set<Integer> mine = MsgActions.set(r.store.follows, me);
            Map<String, Object> out = new LinkedHashMap<>();
            List<Map<String, Object>> ranks = items(game.players, mine), focus = new ArrayList<>();
            for (Map<String, Object> p : ranks) {
                int uid = (Integer) p.get("uid");
                if (uid != me && !mine.contains(uid) && MsgActions.set(r.store.follows, uid).contains(me)) focus.add(p);
            }
            out.put("ranks", ranks);
            out.put("viewers", items(game.viewers, mine));
            out.put("focus", focus);
            return out;
        });
    }

    private static List<Map<String, Object>> items(List<Map<String, Object>> users, Set<Integer> mine) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> u : users) {
            Map<String, Object> item = new LinkedHashMap<>(u);
            item.put("subs", mine.contains(u.get("uid")) ? 1 : 0);
            out.add(item);
        }
        return out;
    }
}
