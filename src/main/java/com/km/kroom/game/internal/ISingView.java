/*
 * Declares the calls a singing game view takes from game logic: state changes, singer and song
 * display, snatch and sing results, song list updates and hints, plus resetting and refreshing the
 * current singer.
 */
package com.km.kroom.game.internal;

import com.quavovo.hsing.model.KMusic;
import com.quavovo.hsing.model.KRoomUserInfo;

import java.util.List;

public interface ISingView extends IGameTypeView {

    void resetSing();

    void refreshSinging();

    void onSnatchResult(int score);

    void onStateChange(int newState);

    void startSing(KRoomUserInfo userList, KMusic currentSongInfo, int currentState);

    void updateSongs(List<KMusic> musicList);

    void showSinger(boolean mySelf, KMusic singInfo, String name, int roleType);

    void showSingResult(int action, KRoomUserInfo user, KRoomUserInfo singer);

    void showHint(boolean show, String hint);

}
