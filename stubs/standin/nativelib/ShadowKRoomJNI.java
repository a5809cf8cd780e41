// Stands in for the room client natives of JNI.pack.KRoomJNI (no library named): each call goes to
// RoomServer as the app's client, the account logged in through the gateway stand-in. Arguments
// are read as the app's callers pass them (joinMic(uid, pos, type), mute(uid, op),
// sendText(type, text, msgType, element), setUserRole(uid, role),
// updateMusicList(id, singer, url, name, lyric, op, type), sendGift(gid, price, icon, name, count, toUid, toRole,
// toNick, toName, info), sendGuessGift(gid, uid, num, name)). The draw game's calls go to DrawGame, blackjack's to Poker21Game. Calls not listed here keep Robolectric's default for a native (nothing
// happens, 0 / false / null comes back).
package standin.nativelib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "JNI.pack.KRoomJNI", isInAndroidSdk = false)
public class ShadowKRoomJNI {

    private static int self() {
        return Accounts.currentUid();
    }

    @Implementation
    protected static void joinRoom(String roomHost, int roomPort, String secondaryHost, int secondaryPort,
                                   int serverPort, String serverHost, String nick, String avatar, int rid,
                                   String password, String extra) {
        RoomServer.join(self(), nick, avatar, rid, password, extra);
    }

    @Implementation
    protected static boolean leaveRoom() {
        return RoomServer.leave(self());
    }

    @Implementation
    protected static String getRoomInfo() {
        RoomState room = RoomServer.clientRoom();
        return room != null ? room.roomJson().toString() : "";
    }

    @Implementation
    protected static String getUserInfo(int uid) {
        RoomState room = RoomServer.current();
        synchronized (RoomServer.class) {
            return room != null && room.users.containsKey(uid) ? room.users.get(uid).toString() : "";
        }
    }

    @Implementation
    protected static int getMyUid() {
        return self();
    }

    @Implementation
    protected static int getUserNum() {
        RoomState room = RoomServer.current();
        return room != null ? room.users.size() : 0;
    }

    @Implementation
    protected static boolean sendText(int type, String text, String msgType, String element) {
        RoomServer.text(self(), text, msgType, element);
        return RoomServer.current() != null;
    }

    @Implementation
    protected static int sendGift(int gid, int price, String icon, String name, int count, int toUid,
                                  int toRole, String toNick, String toName, String info) {
        return RoomServer.gift(self(), gid, price, icon, name, count, toUid, info);
    }

    @Implementation
    protected static void joinMic(int uid, int pos, int type) {
        RoomServer.requestMic(self(), uid, pos, type);
    }

    @Implementation
    protected static boolean joinMic(int pos, int type) {
        return RoomServer.joinMic(self(), pos);
    }

    @Implementation
    protected static boolean quitMic(int uid, int pos) {
        return RoomServer.quitMic(uid);
    }

    @Implementation
    protected static boolean switchPos(int pos) {
        return RoomServer.requestMic(self(), self(), pos, 0);
    }

    @Implementation
    protected static void lockMic(int pos, String pwd) {
        RoomServer.lockSeat(self(), pos, true);
    }

    @Implementation
    protected static void unlockMic(int pos, String pwd) {
        RoomServer.lockSeat(self(), pos, false);
    }

    @Implementation
    protected static void mute(int uid, int op) {
        RoomServer.mute(uid, op);
    }

    /** As the user card calls it: setUserRole(uid, role). */
    @Implementation
    protected static void setUserRole(int uid, int role) {
        RoomServer.setRole(self(), uid, role);
    }

    /** As the user card and the invite list call it: inviteJoinMic(uid, pos). */
    @Implementation
    protected static void inviteJoinMic(int uid, int pos) {
        RoomServer.inviteToMic(self(), uid, pos);
    }

    @Implementation
    protected static void kickUser(int uid) {
        RoomServer.kick(self(), uid);
    }

    @Implementation
    protected static boolean kickUser(int uid, int time, String reason) {
        RoomServer.kick(self(), uid);
        return RoomServer.current() != null;
    }

    /** As the song screens call it: (id, singer, url, name, lyric, op 0 add / 1 remove, room type). */
    @Implementation
    protected static boolean updateMusicList(int id, String singer, String url, String name, String lyric,
                                             int op, String type) {
        RoomServer.musicList(self(), id, singer, url, name, lyric, op);
        return RoomServer.current() != null;
    }

    @Implementation
    protected static void sendUserExtraPropers(int uid, String propers) {
        RoomServer.userPropers(uid, propers);
    }

    @Implementation
    protected static boolean getDynamicKey() {
        RoomServer.dynamicKey(self());
        return RoomServer.current() != null;
    }

    /** As GroupOptDialog calls it: the number of groups, 0 none. */
    @Implementation
    protected static boolean divideGroup(int count) {
        RoomServer.divideGroup(self(), count);
        return RoomServer.current() != null;
    }

    /** As the room menu calls it: setRoomCharmConfig(1 on or back to zero / 0 off, 1, ""). */
    @Implementation
    protected static void setRoomCharmConfig(int on, int base, String beauty) {
        RoomServer.charmConfig(self(), on);
    }

    @Implementation
    protected static void switchGame(int type, String params) {
        RoomServer.switchGame(self(), type, params);
    }

    @Implementation
    protected static void startGame() {
        SingGame.start(self());
    }

    @Implementation
    protected static boolean gameStart(int gameType) {
        Poker21Game.start(self());
        return RoomServer.current() != null;
    }

    /** As the join dialog calls it: joinPoint21Game(gameId, zhuma). */
    @Implementation
    protected static void joinPoint21Game(String gameId, int zhuma) {
        Poker21Game.join(self(), gameId, zhuma);
    }

    @Implementation
    protected static boolean addPoker(int round) {
        Poker21Game.hit(self(), round);
        return RoomServer.current() != null;
    }

    @Implementation
    protected static boolean stopAddPoker(int round) {
        Poker21Game.stand(self(), round);
        return RoomServer.current() != null;
    }

    /** As BlackjackLayout calls it: changePoker(round, the cost it shows); the server charges its own. */
    @Implementation
    protected static boolean changePoker(int round, String cost) {
        Poker21Game.change(self(), round);
        return RoomServer.current() != null;
    }

    @Implementation
    protected static void snatch(String musicId) {
        SingGame.snatch(self(), musicId);
    }

    @Implementation
    protected static void subcribe(int uid) {
        RoomServer.follow(self(), uid, true);
    }

    @Implementation
    protected static void cancleSubcribe(int uid) {
        RoomServer.follow(self(), uid, false);
    }

    @Implementation
    protected static int[] getSubList() {
        return RoomServer.followed(self());
    }

    @Implementation
    protected static void singerCancel() {
        RoomServer.singerCancel(self());
    }

    @Implementation
    protected static void guessGameStart() {
        DrawGame.start(self());
    }

    @Implementation
    protected static void selectGuessQuestion(String name, int id) {
        DrawGame.select(self(), name, id);
    }

    @Implementation
    protected static void changeGuessQuestion() {
        DrawGame.change(self());
    }

    /** As DrawCore calls it: sendGuessGift(gid, drawer uid, count, name). */
    @Implementation
    protected static void sendGuessGift(int gid, int uid, int num, String name) {
        DrawGame.gift(self(), gid, uid);
    }

    @Implementation
    protected static void sendDrawData(byte[] data) {
        DrawGame.stroke(self(), data);
    }

    @Implementation
    protected static void deleteDrawData() {
        DrawGame.clear(self());
    }

    @Implementation
    protected static int sendVoice(byte[] data, int len, int timeGap) {
        return RoomServer.sendVoice(self(), data, len);
    }

    @Implementation
    protected static int getVoice(byte[] data, int[] types, int maxLen) {
        return RoomServer.getVoice(self(), data, types);
    }

    @Implementation
    protected static int getBitRate() {
        RoomState room = RoomServer.current();
        return room != null ? room.propers.optInt("anchor_bitrate", 64000) : 0;
    }
}
