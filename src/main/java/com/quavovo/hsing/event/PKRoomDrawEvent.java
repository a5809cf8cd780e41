/*
 * Declares the callbacks for the drawing and guessing game in a room: round results and answers,
 * state changes, tips, word lists, guesses with remaining time, drawing data, guess users and
 * questions, and the start and end of rounds and games. Most pass the raw JSON payload next to
 * parsed values.
 */
package com.quavovo.hsing.event;

import com.km.kroom.entity.GuessQuestionInfo;
import com.km.kroom.entity.KGuessUserInfo;
import com.quavovo.hsing.model.KRoomUserInfo;

import java.util.List;

import org.json.JSONObject;

public interface PKRoomDrawEvent {

    void onDrawRoundResult(int roomId, int actionId, KRoomUserInfo drawer, KRoomUserInfo guesser, int correctCount, JSONObject param);

    void onDrawAnswer(int roomId, int actionId, String answer, JSONObject param);

    void onDrawStateChanged(int roomId, int actionId, JSONObject param);

    void onDrawTipReceived(int roomId, String tip);

    void onDrawWordsReceived(int roomId, List<String> words);

    void onDrawGuessed(KRoomUserInfo userInfo, String answer, int remainingTime);

    /**
     * Room ids arrive as a String here and in onDrawDataReceived, but as an int elsewhere in this
     * interface.
     */
    void onDrawStart(String roomId);

    void onDrawTimeout(String userId, int remainingTime);

    void onDrawDataReceived(String roomId, JSONObject jsonObject);

    void onGuessUsersUpdated(List<KGuessUserInfo> userList);

    void onGuessQuestionsReceived(List<GuessQuestionInfo> questionList, JSONObject jsonObject);

    void onDrawEnd(int roomId);

    void onDrawRoundEnd(int roomId, int drawerId, JSONObject jsonObject);

}
