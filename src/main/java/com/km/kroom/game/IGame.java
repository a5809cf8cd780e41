/*
 * Declares the calls a game core receives: room updates, seat readiness, status changes, reset and
 * teardown.
 */
package com.km.kroom.game;

import com.km.kroom.game.internal.IGameTypeView;
import com.quavovo.hsing.model.KRoom;

public interface IGame<T extends IGameTypeView> {

    void updateRoom(KRoom room);

    void setReady(boolean ready);

    void setStatus(int status);

    void reset();

    void destroy();
}
