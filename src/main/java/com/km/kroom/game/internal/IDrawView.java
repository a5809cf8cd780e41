/*
 * Declares what a drawing-and-guessing game view must offer beyond the shared game-view lifecycle:
 * showing topics, words, strokes, the drawer, guess options, guessers and results, plus tool
 * selection, canvas clearing and message history.
 */
package com.km.kroom.game.internal;

import android.util.SparseArray;

import com.km.kroom.entity.DrawGiftItem;
import com.km.kroom.entity.GuessQuestionInfo;
import com.km.kroom.entity.KGuessUserInfo;
import com.km.kroom.ui.view.draw.Draw;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.MsgItem;

import java.util.List;

public interface IDrawView extends IGameTypeView {

    void showTopic(String topic);

    void showGifts(List<DrawGiftItem> gifts, List<Integer> seatList);

    void showWord(int uid, String word);

    void showDraw(Draw draw);

	void showDrawer(int uid, int myRole, KRoomUserInfo seat, String topic);

	void showGuessOptions(int round, List<GuessQuestionInfo> questions, boolean mySeat, int timeCount);

    /**
     * Guessers arrive as a SparseArray, so implementations read them by int key rather than by
     * list position.
     */
    void updateGuessers(SparseArray<KGuessUserInfo> guessers);

    void showGuessResult(int uid, int score, int myRole, String nick, String avatar, String select);

    void showGuessQuestion(int round, GuessQuestionInfo info);

    void resetDraw();

    void setTool(int tool);

	void clearCanvas();

    void showMessages(List<MsgItem> history);
}
