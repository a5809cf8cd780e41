/*
 * Turns JSON event messages, each tagged with an integer "method" ID, into typed calls on
 * registered listeners. dispatchMethod reads the ID and parses the fields that event needs, mostly
 * with a shared Gson instance and for some drawing and charm events with JsonParser. It then hands
 * those fields to a private dispatcher, which loops over one of four listener lists: room,
 * singing, poker21 or drawing. Listeners join and leave those lists through the add/register and
 * remove/unregister methods on the singleton returned by getInstance. Several dispatchers also
 * send a report through reportCallback, tagged with the current room ID from KRoomJNI, before
 * notifying listeners.
 */
package com.quavovo.hsing.event;

import JNI.pack.KRoomJNI;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.km.kroom.entity.CharmInfo;
import com.km.kroom.entity.GuessQuestionInfo;
import com.km.kroom.entity.KGuessUserInfo;
import com.quavovo.hsing.model.GiftBean;
import com.quavovo.hsing.model.KChatInfo;
import com.quavovo.hsing.model.KGroupInfo;
import com.quavovo.hsing.model.KMusic;
import com.quavovo.hsing.model.KRoomInfo;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.UserStateInfo;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.gson.IntTypeAdapter;
import com.quavovo.hsing.utils.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
* 游戏内部事件分发
*
* */
public class PKRoomEventDispatch {

    /**
     * Room listeners, notified in list order. The list never holds null, because the only adder,
     * addListener, rejects it. A listener must not add or remove itself from inside a callback,
     * since every dispatch loop iterates these ArrayLists with for-each and would throw
     * ConcurrentModificationException.
     */
    private ArrayList<PKRoomEvent> roomEvents = new ArrayList<>();
    /**
     * Singing listeners, filled only through registerSingEvent, which skips null and duplicates.
     */
    private ArrayList<PKRoomSingEvent> singEvents = new ArrayList<>();
    /**
     * Poker21 listeners, filled only through registerPoker21Event, which skips null and
     * duplicates.
     */
    private ArrayList<PKRoomPoker21Event> poker21Events = new ArrayList<>();
    /**
     * Drawing listeners, filled only through registerDrawEvent, which skips null and duplicates.
     */
    private ArrayList<PKRoomDrawEvent> drawEvents = new ArrayList<>();
    /**
     * Built once in the constructor and used for every gson.fromJson call in dispatchMethod; cases
     * that call JsonParser do not go through this instance.
     */
    private Gson gson;

    /**
     * volatile so that a thread which sees a non-null reference outside the lock in getInstance
     * also sees a fully constructed object, which the double-checked locking relies on.
     */
    static volatile PKRoomEventDispatch instance;

    /**
     * Private, so getInstance is the only way to obtain a dispatcher and all listeners share its
     * lists.
     */
    private PKRoomEventDispatch() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Every primitive int field this instance fills while parsing is read through
        // IntTypeAdapter rather than Gson's default int handling.
        gsonBuilder.registerTypeAdapter(int.class, new IntTypeAdapter());
        gson = gsonBuilder.create();

    }

    public static PKRoomEventDispatch getInstance() {
        // The first check skips the lock once the instance exists; the second check inside the
        // lock stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (PKRoomEventDispatch.class) {
                if (instance == null) {
                    instance = new PKRoomEventDispatch();
                }
            }
        }
        return instance;
    }

    // region 注册和反注册

    public void removeListener(PKRoomEvent event) {
        // Removal compares with equals, so removing a listener that was never added changes
        // nothing.
        roomEvents.remove(event);
    }

    public void addListener(PKRoomEvent event) {
        if (event == null) {
            return;
        }
        // Removing first means a repeat add moves the listener to the end instead of duplicating
        // it: adding A, B and then A again leaves [B, A], so A is now notified last.
        roomEvents.remove(event);
        roomEvents.add(event);
    }

    public void registerSingEvent(PKRoomSingEvent event) {
        // Unlike addListener, a repeat registration is ignored and keeps the listener's first
        // place: registering A, B, A leaves [A, B]. The poker21 and draw register methods follow
        // the same rule.
        if (event != null && !singEvents.contains(event)) {
            singEvents.add(event);
        }
    }

    public void unregisterSingEvent(PKRoomSingEvent event) {
        if (event != null) {
            singEvents.remove(event);
        }
    }

    public void registerPoker21Event(PKRoomPoker21Event event) {
        if (event != null && !poker21Events.contains(event)) {
            poker21Events.add(event);
        }
    }

    public void unregisterPoker21Event(PKRoomPoker21Event event) {
        if (event != null) {
            poker21Events.remove(event);
        }
    }

    public void registerDrawEvent(PKRoomDrawEvent event) {
        if (event != null && !drawEvents.contains(event)) {
            drawEvents.add(event);
        }
    }

    public void unregisterDrawEvent(PKRoomDrawEvent event) {
        if (event != null) {
            drawEvents.remove(event);
        }
    }

    // endregion

    // region 事件分发

    public void dispatchMethod(final JSONObject response) {
        // Only JSONException is caught here. The RuntimeException from the default branch, and any
        // exception a listener throws, propagate to the caller.
        try {
            // A message without a method key throws JSONException at this point, so it is ignored
            // after a stack trace.
            int methodID = response.getInt("method");
            // Each case reads only the keys its event needs. getInt and getString make a key
            // mandatory, while optInt, optString and optJSONObject fall back to 0, an empty string
            // and null. The optional propers object is passed through unchanged to most
            // dispatchers.
            switch (methodID) {
                case 696:
                    // Case 696 requires rinfo; the parsed KRoomInfo goes to every room listener's
                    // onRoomInfoUpdated.
                    dispatchRoomInfo(gson.fromJson(response.getString("rinfo"), KRoomInfo.class));
                    break;
                case 636:
                    // When users is missing or empty the list passed on is null, not empty, so
                    // listeners must handle null. Cases 1102, 686, 692, 608, 688 and 1302 use the
                    // same guard.
                    dispatchRoomUsers((List<KRoomUserInfo>) (!TextUtils.isEmpty(response.optString("users")) ? gson.fromJson(response.optString("users"), new TypeToken<List<KRoomUserInfo>>() {
                    }.getType()) : null), response.optJSONObject("propers"));
                    break;
                case 698:
                    // Cases 698 and 699 read the same fields (a required fromUinfo plus pos and
                    // status, which default to 0) but reach different listener methods.
                    dispatchRoomUserPos(gson.fromJson(response.getString("fromUinfo"), KRoomUserInfo.class), response.optInt("pos"), response.optInt("status"), response.optJSONObject("propers"));
                    break;
                case 699:
                    dispatchUserPosRoom(gson.fromJson(response.getString("fromUinfo"), KRoomUserInfo.class), response.optInt("pos"), response.optInt("status"), response.optJSONObject("propers"));
                    break;

                case 672:
                    // Case 672 requires both fromUinfo and toUinfo; if either is absent, the event
                    // is dropped.
                    dispatchRoomUserPairIndex(gson.fromJson(response.getString("fromUinfo"), KRoomUserInfo.class), gson.fromJson(response.getString("toUinfo"), KRoomUserInfo.class), response.optInt("pos"), response.optJSONObject("propers"));
                    break;
                case 1000:
                    // Case 1000 passes oldPos and newPos in that order, and each defaults to 0
                    // when absent.
                    dispatchUserPosChange(gson.fromJson(response.getString("fromUinfo"), KRoomUserInfo.class), response.optInt("oldPos"), response.optInt("newPos"), response.optJSONObject("propers"));
                    break;
                case 1001:
                    dispatchUserPair(gson.fromJson(response.getString("fromUinfo"), KRoomUserInfo.class), gson.fromJson(response.getString("toUinfo"), KRoomUserInfo.class), response.optJSONObject("propers"));
                    break;
                case 1101:
                    // Case 1101 reads type and rank optionally, so a message without them reaches
                    // listeners as 0 and 0.
                    dispatchRoomRank(response.optInt("type"), response.optInt("rank"), response.optJSONObject("propers"));
                    break;
                case 1102:
                    dispatchRoomUserList(!TextUtils.isEmpty(response.optString("users")) ? gson.fromJson(response.optString("users"), new TypeToken<List<KRoomUserInfo>>() {
                    }.getType()) : null, response.optJSONObject("propers"));
                    break;
                case 682:
                    // Case 682 requires musicId and goes to singing listeners rather than room
                    // listeners.
                    dispatchSingDataReceived(response.getInt("musicId"), response.optJSONObject("propers"));
                    break;
                case 683:
                    dispatchGameStateChange(response.getInt("state"), response.optJSONObject("propers"));
                    break;
                case 686:
                    // Case 686 requires usercount. lockList is read with optString and parsed as a
                    // list of Integer, and dispatchMicList gets all three values.
                    dispatchMicList(!TextUtils.isEmpty(response.optString("users")) ? gson.fromJson(response.optString("users"), new TypeToken<List<KRoomUserInfo>>() {
                    }.getType()) : null, response.getInt("usercount"), gson.fromJson(response.optString("lockList"), new TypeToken<List<Integer>>() {
                    }.getType()));
                    break;
                case 692:
                    dispatchRoomUserIndex(!TextUtils.isEmpty(response.optString("users")) ? gson.fromJson(response.optString("users"), new TypeToken<List<KRoomUserInfo>>() {
                    }.getType()) : null, response.getInt("usercount"));
                    break;
                case 608: {
                    // Case 608 requires start and num; users follows the same null-when-empty
                    // rule.
                    List<KRoomUserInfo> users = !TextUtils.isEmpty(response.optString("users")) ? (List<KRoomUserInfo>) gson.fromJson(response.optString("users"), new TypeToken<List<KRoomUserInfo>>() {
                    }.getType()) : null;
                    dispatchRoomUserCount(response.getInt("start"), response.getInt("num"), users);
                    break;
                }

                case 688:
                    dispatchUserListEvent(!TextUtils.isEmpty(response.optString("users")) ? gson.fromJson(response.optString("users"), new TypeToken<List<KRoomUserInfo>>() {
                    }.getType()) : null, response.optJSONObject("propers"));
                    break;
                case 695:
                    // Case 695 requires uid.
                    dispatchRoomCodeData(response.getInt("uid"), response.optJSONObject("propers"));
                    break;

                case 697:
                    // Case 697 carries no fields; room listeners only get onRoomReset.
                    dispatchRoomAction();
                    break;
                case 600:
                    // Case 600 requires roomId. Case 601 requires roomId, rescode and reason, and
                    // a failed read of any one of them drops the event before its report is sent.
                    dispatchJoinSuccess(response.getInt("roomId"), response.optJSONObject("propers"));
                    break;
                case 601:
                    dispatchJoinFailed(response.getInt("roomId"), response.getInt("rescode"), response.getString("reason"));
                    break;
                case 684:
                    // Case 684 requires both user and op and goes to singing listeners.
                    dispatchVoteState(gson.fromJson(response.getString("user"), KRoomUserInfo.class), response.getInt("op"));
                    break;
                case 679:
                    // Case 679 logs the raw musics text at error level before parsing it into a
                    // KMusic list.
                    LogUtil.error("METHOD_OnMusicList:", response.optString("musics"));
                    dispatchSingMusicList((List<KMusic>) gson.fromJson(response.optString("musics"), new TypeToken<List<KMusic>>() {
                    }.getType()), response.optJSONObject("propers"));
                    break;
                case 687:
                    dispatchSingerCancel(gson.fromJson(response.getString("singer"), KRoomUserInfo.class), response.optJSONObject("propers"));
                    break;
                case 685:
                    dispatchSnatch(gson.fromJson(response.getString("singer"), KRoomUserInfo.class), response.optJSONObject("propers"));
                    break;
                case 689:
                    dispatchSingerStatic(response.getInt("singerCount"), response.getInt("likeCount"), response.optJSONObject("propers"));
                    break;
                case 690:
                    dispatchGameOpResult(response.getInt("op"), response.optJSONObject("propers"));
                    break;
                case 680:
                    dispatchChallenge(gson.fromJson(response.getString("singer"), KRoomUserInfo.class), response.getInt("res"), response.optJSONObject("propers"));
                    break;
                case 691: {
                    // urls stays null when the key is missing or empty. Otherwise the text is
                    // split on commas, so "a,b" gives two entries, "a,,b" keeps an empty middle
                    // entry, and "a,b," drops the trailing empty one, as String.split does.
                    ArrayList<String> urls = null;
                    if (!TextUtils.isEmpty(response.optString("urls"))) {
                        String[] parts = response.optString("urls").split(",");
                        urls = new ArrayList<>();
                        for (int index = 0; index < parts.length; index++) {
                            urls.add(parts[index]);
                        }
                    }
                    // uid is required, so a message with urls but no uid is dropped.
                    dispatchSingSongsReceived(response.getInt("uid"), urls, response.optJSONObject("propers"));
                    break;
                }
                case 681:
                    dispatchPlayMusic(response.getInt("musicId"), response.optJSONObject("propers"));
                    break;
                case 621:
                    // Case 621 carries no fields; it is reported and then delivered as
                    // onRoomClosed.
                    dispatchRoomError();
                    break;
                case 1300:
                    dispatchChatList((List<KChatInfo>) gson.fromJson(response.optString("infos"), new TypeToken<List<KChatInfo>>() {
                    }.getType()), response.optJSONObject("propers"));
                    break;
                case 605:
                    // Case 605 requires msg, from, to and timestamp, and timestamp is read as an
                    // int.
                    dispatchRoomTextUsers(response.getString("msg"), gson.fromJson(response.getString("from"), KRoomUserInfo.class), gson.fromJson(response.getString("to"), KRoomUserInfo.class), response.getInt("timestamp"), response.optJSONObject("propers"));
                    break;
                case 645:
                    // Case 645 reads rescode and dKey optionally, so missing values arrive as 0
                    // and an empty string.
                    dispatchRoomReason(response.optInt("rescode"), response.optString("dKey"));
                    break;
                case 1301:
                    dispatchGroupList((List<KGroupInfo>) gson.fromJson(response.optString("infos"), new TypeToken<List<KGroupInfo>>() {
                    }.getType()), response.optJSONObject("propers"));
                    break;
                case 1200:
                    // Case 1200 forwards only the report object, which is null when absent.
                    dispatchReport(response.optJSONObject("report"));
                    break;
                case 628:
                    // Case 628 requires rescode, gift, from, to, num and total_charm. total_charm
                    // reaches listeners as the totalCharm argument.
                    dispatchRoomGift(response.getInt("rescode"), gson.fromJson(response.getString("gift"), GiftBean.class), gson.fromJson(response.getString("from"), KRoomUserInfo.class), gson.fromJson(response.getString("to"), KRoomUserInfo.class), response.getInt("num"), response.getInt("total_charm"), response.optJSONObject("propers"));
                    break;
                case 630:
                    dispatchRoomCodeText(response.getInt("op"), response.getString("msg"));
                    break;
                case 629:
                    dispatchRoomSubTextEvent(response.getInt("opcode"), response.getString("reason"));
                    break;
                case 694:
                    dispatchSwitchGame(response.getInt("gameType"), response.optJSONObject("propers"));
                    break;
                case 603:
                    // Cases 603, 602 and 604 each require a user object. 603 goes to onUserLeft,
                    // 602 to onUserJoined and 604 to onUserUpdated.
                    dispatchUserLeave(gson.fromJson(response.getString("user"), KRoomUserInfo.class));
                    break;
                case 602:
                    notifyRoomUserEnter(gson.fromJson(response.getString("user"), KRoomUserInfo.class));
                    break;
                case 604:
                    notifyRoomUserLeave(gson.fromJson(response.getString("user"), KRoomUserInfo.class));
                    break;
                case 693:
                    dispatchUserPairActionC(gson.fromJson(response.getString("fromUinfo"), KRoomUserInfo.class), gson.fromJson(response.getString("toUinfo"), KRoomUserInfo.class), response.optJSONObject("propers"));
                    break;
                case 661:
                    // Case 661 reads three optional ints and passes no propers.
                    dispatchRoomCountChanged(response.optInt("fromUid"), response.optInt("uid"), response.optInt("op"));
                    break;

                case 1302:
                    // Case 1302 reads state, round and countDown optionally; users follows the
                    // null-when-empty rule.
                    dispatchPoker21RoundUsers(response.optInt("state"), response.optInt("round"), response.optInt("countDown"), !TextUtils.isEmpty(response.optString("users")) ? gson.fromJson(response.optString("users"), new TypeToken<List<KRoomUserInfo>>() {
                    }.getType()) : null, response.optJSONObject("propers"));
                    break;
                case 1303:
                    dispatchPoker21UserStates((List<UserStateInfo>) gson.fromJson(response.optString("users"), new TypeToken<List<UserStateInfo>>() {
                    }.getType()), response.optJSONObject("propers"));
                    break;
                case 1304:
                    dispatchPokerStateChanged(response.optInt("uid"), response.optInt("round"), response.optJSONObject("propers"));
                    break;
                case 1305:
                    dispatchPoker21Round(response.optInt("uid"), response.optInt("round"), response.optJSONObject("propers"));
                    break;
                case 1306:
                    dispatchPokerDealt(response.optInt("uid"), response.optInt("round"), response.optJSONObject("propers"));
                    break;
                case 1307:
                    // Case 1307 takes gameId, zhuma and countDown from inside the propers object
                    // rather than the top level, and all three are required there.
                    dispatchPokerUserAction(response.optJSONObject("propers").getString("gameId"), response.optJSONObject("propers").getInt("zhuma"), response.optJSONObject("propers").getInt("countDown"));
                    break;
                case 1401:
                    // Most drawing cases from here use optInt and optString with explicit
                    // defaults. A missing field therefore yields 0 or an empty string instead of
                    // dropping the event.
                    dispatchDrawRoundEnd(response.optInt("uid", 0), response.optInt("state", 0), response.optJSONObject("propers"));
                    break;
                case 1402:
                    // Cases 1402, 1412, 1407, 1409, 1404 and 1417 parse through JsonParser, not
                    // through the gson field built in the constructor.
                    dispatchGuessQuestions((List<GuessQuestionInfo>) JsonParser.fromJson(response.optString("qst", ""), new TypeToken<List<GuessQuestionInfo>>() {
                    }.getType()), response.optJSONObject("propers"));
                    break;
                case 1408:
                    dispatchDrawStart(response.optString("gameId"), response.optJSONObject("propers"));
                    break;
                case 1400:
                    dispatchDrawDataReceived(response.optString("gameId", ""), response.optJSONObject("propers"));
                    break;
                case 1411:
                    dispatchDrawDone(response.optInt("id"), response.optInt("type", 0), response.optString("tips"), response.optJSONObject("propers"));
                    break;
                case 1412:
                    dispatchDrawAnswer(JsonParser.fromJson(response.optString("from"), KRoomUserInfo.class), response.optString("text"), response.optInt("res"), response.optJSONObject("propers"));
                    break;
                case 1405:
                    dispatchDrawWrong(response.optInt("uid", 0), response.optInt("id", 0), response.optJSONObject("propers"));
                    break;
                case 1407:
                    dispatchDrawAnswers(response.optInt("rescode", 0), response.optInt("id", 0), JsonParser.fromJson(response.optString("from"), KRoomUserInfo.class), JsonParser.fromJson(response.optString("to"), KRoomUserInfo.class), response.optInt("num", 0), response.optJSONObject("propers"));
                    break;
                case 1406:
                    dispatchDrawEnd(response.optInt("uid", 0), response.optJSONObject("propers"));
                    break;
                case 1410:
                    dispatchDrawTimeoutPair(response.optString("gameId"), response.optInt("state", 0), response.optJSONObject("propers"));
                    break;
                case 1409:
                    dispatchDrawAnswerUsers((List<KGuessUserInfo>) JsonParser.fromJson(response.optString("users"), new TypeToken<List<KGuessUserInfo>>() {
                    }.getType()), response.optJSONObject("propers"));
                    break;
                case 1403:
                    dispatchDrawHint(response.optInt("uid", 0), response.optString("data", ""));
                    break;
                case 1404:
                    dispatchDrawWords(response.optInt("uid", 0), (List<String>) JsonParser.fromJson(response.optString("datas", ""), new TypeToken<List<String>>() {
                    }.getType()));
                    break;
                case 1414:
                    // Case 1414 notifies no listener; it only sends a report whose text carries
                    // the rid and uid values.
                    reportCallback(Utils.formatNonNull("onRoomOnlinePing rid=%s, uid=%s", response.optString("rid"), response.optString("uid")));
                    break;
                case 1415:
                    // Case 1415 reads all its fields optionally, including the gift, from and to
                    // objects.
                    dispatchGiftEmpty(response.optInt("rid"), response.optInt("model"), gson.fromJson(response.optString("gift"), GiftBean.class), gson.fromJson(response.optString("from"), KRoomUserInfo.class), gson.fromJson(response.optString("to"), KRoomUserInfo.class), response.optInt("num"), response.optJSONObject("propers"));
                    break;
                case 1413:
                    // Case 1413 passes num, which defaults to 0.
                    dispatchRoomLeft(response.optInt("num", 0));
                    break;
                case 1416:
                    dispatchRoomSubStateChanged(response.optInt("flag"), response.optInt("clear"), response.optJSONObject("propers"));
                    break;
                case 1417:
                    dispatchCharmList((List<CharmInfo>) JsonParser.fromJson(response.optString("charms"),new TypeToken<List<CharmInfo>>(){}.getType()) ,
                            response.optJSONObject("propers"));
                    break;
                // Any method ID not listed throws an unchecked RuntimeException. The JSONException
                // handler below does not catch it, so it reaches the caller of dispatchMethod.
                default:
                    //  保护确保所有的类型都被处理
                    throw new RuntimeException("xxx");
            }
        } catch (JSONException e) {
            // A case evaluates all its arguments before its dispatcher runs, so when parsing
            // fails, no listener has seen that event.
            e.printStackTrace();
        }
    }

    // endregion

    // region 事件

    private void dispatchCharmList(List<CharmInfo> list, JSONObject propers) {
        // Case 1417. Like a few other loops here it skips the null check, which is fine because
        // the lists never hold null.
        for (PKRoomEvent event: roomEvents){
            event.onCharmRankingReceived(list,propers);
        }
    }

    /**
     * Case 1410. dispatchDrawEnd, dispatchDrawAnswerUsers, dispatchDrawAnswer and
     * dispatchDrawStart likewise accept propers but pass listeners only the other values.
     */
    private void dispatchDrawTimeoutPair(String gameId, int state, JSONObject propers) {
        for (PKRoomDrawEvent event : drawEvents) {
            event.onDrawTimeout(gameId, state);
        }
    }

    /**
     * Case 1406; uid defaults to 0.
     */
    private void dispatchDrawEnd(int uid, JSONObject propers) {
        for (PKRoomDrawEvent event : drawEvents) {
            event.onDrawEnd(uid);
        }
    }

    /**
     * Case 1403; the hint text defaults to an empty string.
     */
    private void dispatchDrawHint(int id, String hint) {
        for (PKRoomDrawEvent event : drawEvents) {
            event.onDrawTipReceived(id, hint);
        }
    }

    /**
     * Case 1404; words is parsed from the datas key.
     */
    private void dispatchDrawWords(int uid, List<String> words) {
        for (PKRoomDrawEvent event : drawEvents) {
            event.onDrawWordsReceived(uid, words);
        }
    }

    /**
     * Case 1409; users comes from JsonParser.
     */
    private void dispatchDrawAnswerUsers(List<KGuessUserInfo> users, JSONObject propers) {
        for (PKRoomDrawEvent event : drawEvents) {
            event.onGuessUsersUpdated(users);
        }
    }

    /**
     * Case 1400; gameId defaults to an empty string and propers is forwarded.
     */
    private void dispatchDrawDataReceived(String gameId, JSONObject propers) {
        for (PKRoomDrawEvent event : drawEvents) {
            event.onDrawDataReceived(gameId, propers);
        }
    }

    /**
     * Case 1407; arguments keep the order in which dispatchMethod reads them.
     */
    private void dispatchDrawAnswers(int rescode, int id, KRoomUserInfo from, KRoomUserInfo to, int num, JSONObject propers) {
        for (PKRoomDrawEvent event : drawEvents) {
            event.onDrawRoundResult(rescode, id, from, to, num, propers);
        }
    }

    /**
     * Case 1411 is delivered to onDrawAnswer, while case 1412 goes to onDrawGuessed.
     */
    private void dispatchDrawDone(int id, int type, String tips, JSONObject propers) {
        for (PKRoomDrawEvent event : drawEvents) {
            event.onDrawAnswer(id, type, tips, propers);
        }
    }

    private void dispatchDrawAnswer(KRoomUserInfo from, String text, int res, JSONObject propers) {
        for (PKRoomDrawEvent event : drawEvents) {
            event.onDrawGuessed(from, text, res);
        }
    }

    /**
     * Case 1405; uid and id each default to 0.
     */
    private void dispatchDrawWrong(int uid, int id, JSONObject propers) {
        for (PKRoomDrawEvent event : drawEvents) {
            event.onDrawStateChanged(uid, id, propers);
        }
    }

    /**
     * Case 1408.
     */
    private void dispatchDrawStart(String gameId, JSONObject propers) {
        for (PKRoomDrawEvent event : drawEvents) {
            event.onDrawStart(gameId);
        }
    }

    /**
     * Case 1402; the question list and propers are both forwarded.
     */
    private void dispatchGuessQuestions(List<GuessQuestionInfo> questionInfos, JSONObject propers) {
        for (PKRoomDrawEvent event : drawEvents) {
            event.onGuessQuestionsReceived(questionInfos, propers);
        }
    }

    /**
     * Case 1401.
     */
    private void dispatchDrawRoundEnd(int uid, int state, JSONObject propers) {
        for (PKRoomDrawEvent event : drawEvents) {
            event.onDrawRoundEnd(uid, state, propers);
        }
    }

    /**
     * Case 1306. The poker21 dispatchers call listeners in registration order.
     */
    private void dispatchPokerDealt(int uid, int round, JSONObject propers) {
        for (PKRoomPoker21Event event : poker21Events) {
            if (event != null) {
                event.onPokerDealt(uid, round, propers);
            }
        }
    }

    /**
     * Case 1304.
     */
    private void dispatchPokerStateChanged(int uid, int round, JSONObject propers) {
        for (PKRoomPoker21Event event : poker21Events) {
            if (event != null) {
                event.onPokerStateChanged(uid, round, propers);
            }
        }
    }

    /**
     * Case 1303.
     */
    private void dispatchPoker21UserStates(List<UserStateInfo> stateInfos, JSONObject propers) {
        for (PKRoomPoker21Event event : poker21Events) {
            if (event != null) {
                event.onPokerUsersStateReceived(stateInfos, propers);
            }
        }
    }

    /**
     * Case 1305, delivered as onPokerSettled.
     */
    private void dispatchPoker21Round(int uid, int round, JSONObject propers) {
        for (PKRoomPoker21Event event : poker21Events) {
            if (event != null) {
                event.onPokerSettled(uid, round, propers);
            }
        }
    }

    /**
     * Case 1307; all three values come from the propers object.
     */
    private void dispatchPokerUserAction(String gameId, int zhuma, int countDown) {
        for (PKRoomPoker21Event event : poker21Events) {
            if (event != null) {
                event.onPokerUserAction(gameId, zhuma, countDown);
            }
        }
    }

    /**
     * Case 1302; users may be null.
     */
    private void dispatchPoker21RoundUsers(int state, int round, int countDown, List<KRoomUserInfo> users, JSONObject propers) {
        for (PKRoomPoker21Event event : poker21Events) {
            if (event != null) {
                event.onPokerRoundResult(state, round, countDown, users, propers);
            }
        }
    }

    /**
     * Case 605.
     */
    private void dispatchRoomTextUsers(String msg, KRoomUserInfo from, KRoomUserInfo to, int timestamp, JSONObject propers) {
        for (PKRoomEvent event : roomEvents) {
            if (event != null) {
                event.onNamedPairAction(msg, from, to, timestamp, propers);
            }
        }
    }

    /**
     * Case 661.
     */
    private void dispatchRoomCountChanged(int fromUid, int uid, int op) {
        for (PKRoomEvent event : roomEvents) {
            if (event != null) {
                event.onRoomCountChanged(fromUid, uid, op);
            }
        }
    }

    /**
     * Case 1416; flag and clear default to 0.
     */
    private void dispatchRoomSubStateChanged(int flag, int clear, JSONObject propers) {
        for (PKRoomEvent event : roomEvents) {
            event.onRoomSubStateChanged(flag, clear, propers);
        }
    }

    /**
     * Case 1101, delivered as onRoomStateChanged.
     */
    private void dispatchRoomRank(int type, int rank, JSONObject propers) {
        for (PKRoomEvent event : roomEvents) {
            if (event != null) {
                event.onRoomStateChanged(type, rank, propers);
            }
        }
    }

    /**
     * Case 1413.
     */
    private void dispatchRoomLeft(int num) {
        for (PKRoomEvent event : roomEvents) {
            event.onRoomLeft(num);
        }
    }

    private void dispatchRoomError() {
        // The report goes out before listeners run, so it is sent even when no listener is
        // registered. The same holds for every dispatcher that calls reportCallback.
        reportCallback("onRoomError");
        for (PKRoomEvent event : roomEvents) {
            if (event != null) {
                event.onRoomClosed();
            }
        }
    }

    /**
     * Case 602.
     */
    private void notifyRoomUserEnter(KRoomUserInfo join) {
        for (PKRoomEvent event : roomEvents) {
            if (event != null) {
                event.onUserJoined(join);
            }
        }
    }

    /**
     * Case 604.
     */
    private void notifyRoomUserLeave(KRoomUserInfo left) {
        for (PKRoomEvent event : roomEvents) {
            if (event != null) {
                event.onUserUpdated(left);
            }
        }
    }

    /**
     * Case 603.
     */
    private void dispatchUserLeave(KRoomUserInfo left) {
        for (PKRoomEvent event : roomEvents) {
            if (event != null) {
                event.onUserLeft(left);
            }
        }
    }

    private void dispatchSwitchGame(int gameType, JSONObject propers) {
        // Case 694; it is reported as onSwitchGame while listeners receive onRoomSubDataEvent with
        // the game type.
        reportCallback("onSwitchGame");
        for (PKRoomEvent event : roomEvents) {
            if (event != null) {
                event.onRoomSubDataEvent(gameType, propers);
            }
        }
    }

    /**
     * Case 695.
     */
    private void dispatchRoomCodeData(int uid, JSONObject propers) {
        for (PKRoomEvent event : roomEvents) {
            if (event != null) {
                event.onRoomCodeData(uid, propers);
            }
        }
    }

    /**
     * Case 688; users may be null.
     */
    private void dispatchUserListEvent(List<KRoomUserInfo> users, JSONObject propers) {
        for (PKRoomEvent event : roomEvents) {
            if (event != null) {
                event.onUsersExtraReceived(users, propers);
            }
        }
    }

    /**
     * Case 1102; users may be null.
     */
    private void dispatchRoomUserList(List<KRoomUserInfo> users, JSONObject propers) {
        for (PKRoomEvent event : roomEvents) {
            if (event != null) {
                event.onUsersDetailReceived(users, propers);
            }
        }
    }

    /**
     * Case 1200.
     */
    private void dispatchReport(JSONObject report) {
        for (PKRoomEvent event : roomEvents) {
            if (event != null) {
                event.onRoomBroadcast(report);
            }
        }
    }

    /**
     * Case 1301.
     */
    private void dispatchGroupList(List<KGroupInfo> groups, JSONObject propers) {
        for (PKRoomEvent event : roomEvents) {
            if (event != null) {
                event.onGroupsReceived(groups, propers);
            }
        }
    }

    /**
     * Case 645.
     */
    private void dispatchRoomReason(int rescode, String dKey) {
        for (PKRoomEvent event : roomEvents) {
            if (event != null) {
                event.onRoomTextEvent(rescode, dKey);
            }
        }
    }

    /**
     * Case 1300.
     */
    private void dispatchChatList(List<KChatInfo> chats, JSONObject propers) {
        for (PKRoomEvent event : roomEvents) {
            if (event != null) {
                event.onChatMessagesReceived(chats, propers);
            }
        }
    }

    /**
     * Case 698.
     */
    private void dispatchRoomUserPos(KRoomUserInfo fromUser, int pos, int status, JSONObject propers) {
        for (PKRoomEvent event : roomEvents) {
            if (event != null) {
                event.onUserActionB(fromUser, pos, status, propers);
            }
        }
    }

    /**
     * Case 692; users may be null and userCount is required.
     */
    private void dispatchRoomUserIndex(List<KRoomUserInfo> users, int userCount) {
        for (PKRoomEvent event : roomEvents) {
            if (event != null) {
                event.onUsersCountChanged(users, userCount);
            }
        }
    }

    /**
     * Case 699.
     */
    private void dispatchUserPosRoom(KRoomUserInfo fromUser, int pos, int status, JSONObject propers) {
        for (PKRoomEvent event : roomEvents) {
            if (event != null) {
                event.onUserActionC(fromUser, pos, status, propers);
            }
        }
    }

    /**
     * Case 1001.
     */
    private void dispatchUserPair(KRoomUserInfo fromUser, KRoomUserInfo toUser, JSONObject propers) {
        for (PKRoomEvent event : roomEvents) {
            if (event != null) {
                event.onUserPairActionB(fromUser, toUser, propers);
            }
        }
    }

    /**
     * Case 636; users may be null.
     */
    private void dispatchRoomUsers(List<KRoomUserInfo> users, JSONObject propers) {
        for (PKRoomEvent event : roomEvents) {
            if (event != null) {
                event.onUsersDataReceived(users, propers);
            }
        }
    }

    private void dispatchRoomInfo(KRoomInfo roomInfo) {
        for (PKRoomEvent event : roomEvents) {
            if (event != null) {
                event.onRoomInfoUpdated(roomInfo);
            }
        }
    }

    /**
     * Case 672.
     */
    private void dispatchRoomUserPairIndex(KRoomUserInfo fromUser, KRoomUserInfo toUser, int pos, JSONObject propers) {
        for (PKRoomEvent event : roomEvents) {
            if (event != null) {
                event.onUserPairActionA(fromUser, toUser, pos, propers);
            }
        }
    }

    /**
     * The lockList parameter holds the lockList of method 686.
     */
    private void dispatchMicList(List<KRoomUserInfo> users, int userCount, List<Integer> lockList) {
        // uids is a compact summary used only in the report; listeners still receive the full
        // users list. Each entry holds uid, plus pos when the user has propers. For example, uid 7
        // at pos 2 and uid 9 without propers give [{uid:7,pos:2},{uid:9}], with key order left to
        // HashMap.
        List<HashMap> uids = new ArrayList<>();
        // A null users list yields an empty summary, which prints as [].
        if (users != null) {
            for (KRoomUserInfo user : users) {
                HashMap map = new HashMap();
                map.put("uid", user.getUid());
                if (user.getPropers() != null) {
                    map.put("pos", user.getPropers().getPos());
                }
                uids.add(map);
            }
        }
        // The parts are joined without a separator, giving text such as onMicList
        // uids=[...]lockList=[3]; a null lockList prints as [].
        StringBuffer func = new StringBuffer("onMicList uids=");
        func.append(JsonParser.toJson(uids));
        func.append("lockList=");
        if (lockList != null) {
            func.append(JsonParser.toJson(lockList));
        } else {
            func.append("[]");
        }
        reportCallback(func.toString());
        // Listeners get the original lockList, which may be null even though the report shows [].
        for (PKRoomEvent event : roomEvents) {
            if (event != null) {
                event.onUsersSeatsChanged(users, userCount, lockList);
            }
        }
    }

    /**
     * Case 1000.
     */
    private void dispatchUserPosChange(KRoomUserInfo fromUser, int oldPos, int newPos, JSONObject propers) {
        for (PKRoomEvent event : roomEvents) {
            if (event != null) {
                event.onUserActionA(fromUser, oldPos, newPos, propers);
            }
        }
    }

    /**
     * Case 679.
     */
    private void dispatchSingMusicList(List<KMusic> musics, JSONObject propers) {
        for (PKRoomSingEvent event : singEvents) {
            if (event != null) {
                event.onSingMusicListReceived(musics, propers);
            }
        }
    }

    /**
     * Case 690, delivered as onSingSongChanged.
     */
    private void dispatchGameOpResult(int op, JSONObject propers) {
        reportCallback("onGameOpResult");
        for (PKRoomSingEvent event : singEvents) {
            if (event != null) {
                event.onSingSongChanged(op, propers);
            }
        }
    }

    /**
     * Case 681, delivered as onSingEnd.
     */
    private void dispatchPlayMusic(int musicId, JSONObject propers) {
        reportCallback("onPlayMusic");
        for (PKRoomSingEvent event : singEvents) {
            if (event != null) {
                event.onSingEnd(musicId, propers);
            }
        }
    }

    /**
     * Case 689; both counts are required.
     */
    private void dispatchSingerStatic(int singerCount, int likeCount, JSONObject propers) {
        reportCallback("onSingerStatic");
        for (PKRoomSingEvent event : singEvents) {
            if (event != null) {
                event.onSingStateChanged(singerCount, likeCount, propers);
            }
        }
    }

    /**
     * Case 683, delivered as onSingScoreReceived with the state value.
     */
    private void dispatchGameStateChange(int state, JSONObject propers) {
        reportCallback("onGameStateChange");
        for (PKRoomSingEvent event : singEvents) {
            if (event != null) {
                event.onSingScoreReceived(state, propers);
            }
        }
    }

    /**
     * Case 682; no report is sent for this event.
     */
    private void dispatchSingDataReceived(int musicId, JSONObject propers) {
        for (PKRoomSingEvent event : singEvents) {
            if (event != null) {
                event.onSingDataReceived(musicId, propers);
            }
        }
    }

    /**
     * Case 684.
     */
    private void dispatchVoteState(KRoomUserInfo user, int op) {
        reportCallback("onVoteStateChange");
        for (PKRoomSingEvent event : singEvents) {
            if (event != null) {
                event.onSingUserAction(user, op);
            }
        }
    }

    /**
     * Case 685, delivered as onSingUserDataReceived.
     */
    private void dispatchSnatch(KRoomUserInfo singer, JSONObject propers) {
        reportCallback("onSnatch");
        for (PKRoomSingEvent event : singEvents) {
            if (event != null) {
                event.onSingUserDataReceived(singer, propers);
            }
        }
    }

    /**
     * Case 687, delivered as onSingUserSongChanged.
     */
    private void dispatchSingerCancel(KRoomUserInfo singer, JSONObject propers) {
        reportCallback("onSingerCancel");
        for (PKRoomSingEvent event : singEvents) {
            if (event != null) {
                event.onSingUserSongChanged(singer, propers);
            }
        }
    }

    /**
     * Case 691; urls is null when the message had none.
     */
    private void dispatchSingSongsReceived(int uid, List<String> urls, JSONObject propers) {
        for (PKRoomSingEvent event : singEvents) {
            if (event != null) {
                event.onSingSongsReceived(uid, urls, propers);
            }
        }
    }

    /**
     * Case 680; res is required.
     */
    private void dispatchChallenge(KRoomUserInfo singer, int res, JSONObject propers) {
        reportCallback("onChallenge");
        for (PKRoomSingEvent event : singEvents) {
            if (event != null) {
                event.onSingUserDataAction(singer, res, propers);
            }
        }
    }

    /**
     * Case 697.
     */
    private void dispatchRoomAction() {
        for (PKRoomEvent event : roomEvents) {
            if (event != null) {
                event.onRoomReset();
            }
        }
    }

    /**
     * Case 630; op and msg are both required.
     */
    private void dispatchRoomCodeText(int op, String msg) {
        for (PKRoomEvent event : roomEvents) {
            if (event != null) {
                event.onRoomCodeText(op, msg);
            }
        }
    }

    /**
     * Case 629; opcode and reason are both required.
     */
    private void dispatchRoomSubTextEvent(int opcode, String reason) {
        for (PKRoomEvent event : roomEvents) {
            if (event != null) {
                event.onRoomSubTextEvent(opcode, reason);
            }
        }
    }

    /**
     * Case 628.
     */
    private void dispatchRoomGift(int rescode, GiftBean gift, KRoomUserInfo from, KRoomUserInfo to, int num, int totalCharm, JSONObject propers) {
        for (PKRoomEvent event : roomEvents) {
            if (event != null) {
                event.onGiftSent(rescode, gift, from, to, num, totalCharm, propers);
            }
        }
    }

    private void dispatchGiftEmpty(int rid, int model, GiftBean gift, KRoomUserInfo from, KRoomUserInfo to, int num, JSONObject propers) {
        for (PKRoomEvent event : roomEvents) {
        }
    }

    /**
     * Case 600.
     */
    private void dispatchJoinSuccess(final int roomId, final JSONObject propers) {
        reportCallback("onJoinSuccess");
        for (PKRoomEvent event : roomEvents) {
            if (event != null) {
                event.onRoomDataEvent(roomId, propers);
            }
        }
    }

    /**
     * Case 601.
     */
    private void dispatchJoinFailed(final int roomId, final int rescode, final String reason) {
        reportCallback("onJoinFailed");
        for (PKRoomEvent event : roomEvents) {
            if (event != null) {
                event.onRoomNamedEvent(roomId, rescode, reason);
            }
        }

    }

    /**
     * Case 693; it requires both user objects.
     */
    private void dispatchUserPairActionC(final KRoomUserInfo fromUser, final KRoomUserInfo toUser, final JSONObject propers) {

        for (PKRoomEvent event : roomEvents) {
            if (event != null) {
                event.onUserPairActionC(fromUser, toUser, propers);
            }
        }
    }

    /**
     * Case 608; start and num arrive exactly as sent, and users may be null.
     */
    private void dispatchRoomUserCount(final int start, final int num, final List<KRoomUserInfo> users) {
        for (PKRoomEvent event : roomEvents) {
            if (event != null) {
                event.onRoomUsersUpdated(start, num, users);
            }
        }
    }

    // endregion

    private void reportCallback(String callback) {
        // The payload holds rid from the native room info, the current time in milliseconds, and
        // the callback text under func.
        JSONObject json = new JSONObject();
        try {
            json.put("rid", KRoomJNI.fetchRoomInfo().getRoomId());
            json.put("time", System.currentTimeMillis());
            json.put("func", callback);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        // This runs even when a put above failed, so a report may lack time or func. It is always
        // sent under the sdk_call_back key.
        ReportUtil.reportSingleData("sdk_call_back", json.toString());
    }

}
