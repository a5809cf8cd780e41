/*
 * Declares the calls a blackjack game view takes from game logic: player and table updates, banker
 * points, countdowns, dealt cards, results and action requests.
 */
package com.km.kroom.game.internal;

import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.UserStateInfo;

import java.util.List;

public interface IPoker21View extends IGameTypeView {

    void updatePlayers(List<UserStateInfo> userList);

    void setBankerPoint(int point);

    void startCountdown(int counter, int seat);

    void onDealCard(int score, int seat);

    void updateTable(boolean seated, int status, int round, int waitCo, List<KRoomUserInfo> users, int result, int points, int readyCo, int gold);

    void showResult(int betKB, int seatNumber);

    void sendAction(String action, int betKB, int targetScore);

}
