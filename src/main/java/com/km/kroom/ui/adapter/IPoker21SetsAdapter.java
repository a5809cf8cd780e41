/*
 * Extends ISeatAdapter with setters pushing card count, score, bet amount, ready flag, user
 * states, and a mode, round and winner list into a seat adapter.
 */
package com.km.kroom.ui.adapter;

import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.UserStateInfo;

import java.util.List;

public interface IPoker21SetsAdapter extends ISeatAdapter{
    void setCardCount(int cardCount);

    void setScore(int score);

    void setBetAmount(int betAmount);

    void setReady(boolean ready);

    void setUserStates(List<UserStateInfo> users);

    void setPlayers(int pokerMode, int round, List<KRoomUserInfo> winners);
}
