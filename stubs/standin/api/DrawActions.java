// Part of the stand-in for the app's HTTP API server (see ApiServer): the draw-and-guess game's
// word bank, which the room server's game (standin.nativelib.DrawGame) draws its words from.
package standin.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
    }
}
