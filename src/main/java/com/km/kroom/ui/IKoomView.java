package com.km.kroom.ui;

import android.view.View;

import com.km.base.ui.BaseView;
import com.quavovo.hsing.model.KMusic;
import com.quavovo.hsing.model.KRoomUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Host of the room screen. GameView calls these methods for clicks, and the host also carries
 * every IGameView call.
 */
public interface IKoomView extends BaseView, IGameView {
    void setStateWithCount(boolean hasCount, int count);

    void setStateWithText(boolean micOpen, String postText);

    void setCollectChecked(boolean isCollect);

    void showSeatInfo(KRoomUserInfo seatInfo);

    void showUserList(ArrayList<Long> users, int total);

    void showUserCard(KRoomUserInfo userInfo);

    void showUserMenu(KRoomUserInfo user, int position);

    void exitRoom();

    void shareRoom();

    void openRoomInfo();

    void openMood();

    void openRank();

    void openSetting();

    void openChat();

    void openHistory();

    void openFansRank();

    void showDialog(String content, String tag);

    void showToast(String message, boolean isError);

    void showGiftPanel(int recipient);

    void setSeatCount(int count);

    void showMusicList(List<KMusic> musics);

    /**
     * The offsets are in pixels. GameView passes 9 dp and a y just below the anchor.
     */
    void showPopup(View anchor, int offX, int offY);

    void showBulletin(View anchor);

    void showTip(String msg);

    void setMicOn(boolean on);

    void showMenu(View anchor, int anchorId);

    /**
     * GameView passes the room id as a decimal string here.
     */
    void openUrl(String url);

    void finish();

    /** Builds the room's view on the first call, then sets the room type. */
    void setRoomType(int roomType);

    /** The voice channel was lost for good: offers a reconnect. */
    void onReconnect();

    /** A game's view was added to the room screen. */
    void onGameViewShown();

    /** The result of a draw-and-guess game, by game id. */
    void onGameResultReceived(String gameId);
}
