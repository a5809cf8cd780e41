/*
 * Lifecycle every room game view shares: role, seat state, showing and teardown.
 */
package com.km.kroom.game.internal;

public interface IGameTypeView {

    void setRole(int role);

    void setInSeat(boolean inSeat);

    void destroy();

    void show();
}
