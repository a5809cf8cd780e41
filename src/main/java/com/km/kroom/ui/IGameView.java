/*
 * Declares the calls a room screen's game view answers: binding to a root layout, room and seat
 * data, chat messages, gifts, the input bar, mention insertion, and speaker volumes from the Agora
 * RTC engine. IKoomView extends it, so the host screen receives the same calls. GameView
 * implements every method, several of them as no-ops.
 */
package com.km.kroom.ui;

import android.util.SparseArray;
import android.view.ViewGroup;

import com.km.base.ait.AitUser;
import com.km.kroom.entity.CharmInfo;
import com.quavovo.hsing.model.GiftBean;
import com.quavovo.hsing.model.KGroupInfo;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.MsgItem;
import com.quavovo.hsing.ui.face.Face;
import com.quavovo.hsing.utils.LimitArrayList;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;
import java.util.List;

public interface IGameView {

    /**
     * GameView needs this before any other call, since its other methods use the views found here.
     */
    void bindView(ViewGroup rootView);

    void updateMoodIcon(KRoomUserInfo userInfo);

    void setCollected(boolean collect);

    void destroy();

    void setInputMode(int inputMode);

    void setMoodVisible(int identity);

    void showInputBar();

    void clearMessages();

    void setRoomInfo(KRoom kRoom);

    void hideInputBar();

    void setSpeakerOn(boolean on);

    void updateOnlineUsers(List<KRoomUserInfo> data);

    void onRoomStatus(int status);

    void onRoomLeft();

    void onSeatChanged(int position);

    /**
     * GameView forwards seats, flags, charmType and charmInfos to its seat adapter unchanged.
     */
    void updateSeats(KRoomUserInfo[] seats, int[] flags, int charmType,SparseArray<CharmInfo> charmInfos);

    /**
     * GameView passes updateImmediately straight through to its message view.
     */
    void showMessages(LimitArrayList<MsgItem> msgItems, boolean updateImmediately);

    void showGift(KRoomUserInfo fromUser, KRoomUserInfo toUser, GiftBean giftBean, int giftNum);

    /**
     * GameView uses hotNum as the popularity text and at most the first three users.
     */
    void updateTopThree(int hotNum, ArrayList<KRoomUserInfo> topThreeUsers);

    void setSeatMuted(int seat, boolean mute);

    void showGroups(int type, int floatType, List<KGroupInfo> groups, int charmType);

    void showFace(int uid, Face face, int actionResult);

    void showNotice(int noticeType, boolean status, int anchorId, int notifyType);

    void onAudioVolume(IRtcEngineEventHandler.AudioVolumeInfo[] speakers);

    void setSeatLocked(int position);

    /** The user's seat state: the seat, whether it is the user's own, its mute op and the apply count. */
    void setSeatLocked(int pos, boolean locked, int muteState, int applyCount);

    /**
     * 插入要@的用户
     */
    void insertAit(AitUser aitUser);
}
