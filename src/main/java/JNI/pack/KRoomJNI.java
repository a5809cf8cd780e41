/*
 * Java side of a room session whose protocol runs in native code. Nearly every member is a native
 * declaration. Java logic exists only in three methods: enterRoom builds a JSON extra map from the
 * current user and joins using server addresses read from the application, while getRoomUserInfo
 * and fetchRoomInfo fetch JSON strings from native code and parse them with Gson. The native calls
 * cover room entry and exit, voice send and receive, gifts, live and multi-mic sessions, seat
 * control, moderation, games and likes.
 */
package JNI.pack;

import androidx.collection.ArrayMap;

import com.google.gson.Gson;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.KRoomInfo;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.gson.JsonParser;

import java.util.Map;

public class KRoomJNI {
	public static void enterRoom(int i_rid,String i_password){
		// userinfo may be null; the room is still joined in that case, with an empty nick and
		// avatar and an extra map holding only cplatform.
		NewUserInfo userinfo = NewUserInfoUtil.getInstance().getUserInfo();
		Map<String, Object> mpExtra = new ArrayMap<String, Object>();
		// sex, zone and the two frame values are added only for a known user, so the extra JSON
		// can differ between calls.
		if(userinfo !=null){
			mpExtra.put("sex",userinfo.getSex());
			mpExtra.put("zone",userinfo.getZone());
			mpExtra.put("avatarFrame", userinfo.avatarFrame);
			mpExtra.put("carFrame", userinfo.carFrame);
		}
		// This key is added for every user, so the extra JSON is never empty; for a null user it
		// serializes to an object with the single key cplatform set to 2.
		mpExtra.put("cplatform", 2);
		String extra = JsonParser.toJson(mpExtra);

		// Host and port settings are read from the application at call time. Watch the argument
		// order: the secondary port is followed by the server port and then the server host, so
		// the last pair is port before host, unlike the two pairs before it.
		KRoomJNI.joinRoom(HSingApplication.getInstance().getRoomHost(), HSingApplication.getInstance().getRoomPort(),
				HSingApplication.getInstance().getSecondaryHost(), HSingApplication.getInstance().getSecondaryPort(), HSingApplication.getInstance().getServerPort(),
				HSingApplication.getInstance().getServerHost(),
				userinfo != null? userinfo.nick : "", userinfo !=null ? userinfo.getAvatar_small() : "", i_rid, i_password, extra);
	}

	/**
	 * This method is public, so a caller can skip enterRoom and pass its own nick, avatar and
	 * extra JSON.
	 */
	public static native void joinRoom(String roomHost, int roomPort, String secondaryHost, int secondaryPort,
			int serverPort, String serverHost, String nick, String avatar, int i_rid, String i_password, String extra);

	/**
	 * Counterpart to joinRoom; the native boolean result is returned unchanged.
	 */
	public static native boolean leaveRoom();

	/**
	 * 发送语音
	 * @param pData 编码数据指针
	 * @param iLen  数据长度
	 * @param timeGap 时间间隔
	 * @return
	 */
	public static native int sendVoice(byte[] pData, int iLen, int timeGap);

	/**
	 * 取房间语音
	 * @param pData 编码数据指针
	 * @param iLen 数据长度
	 * @param iMaxLen 数据最大长度
	 * @return 接收到的数据长度
	 */
	public static native int getVoice(byte[] pData, int[] iLen, int iMaxLen);
	public static native int getBitRate();
	public static native void deleteDrawData();
	//送礼
	public static native int sendGift(int i_uid, int i_gid, String i_gname, String i_gicon, int i_gTotal, int i_coinType, int i_bagType, String nickName, String reserve,String receiver);
	public static native void singerCancel();
	
	public static native boolean clear(int i_type);//删除麦序列表
	public static native boolean changeLiveMode(int i_mode);
	public static native boolean createLive(int liveId,String params,String params1);
	public static native boolean closeLive();
	public static native boolean callLive();
	public static native boolean confirmLive(int confirmId,int i_type);
	public static native boolean finishLive();

	public static native boolean createMic(int i_pos);
	public static native boolean muteMic(int i_pos,boolean i_mute);
	public static native boolean dropMic(int i_pos);
	public static native boolean seatMute(int i_pos,boolean i_mute);
	public static native boolean switchPos(int i_pos);
	public static native void mute(int i_time,int i_type);
	
	public static native boolean switchRoomHost(int i_uid);
	private native static boolean modifyAnchor(int i_uid,int i_add,int i_groupid,String i_strParam,String params1);
	public static native boolean addBlackList(int i_uid);

	private native static String getAdminList();
	private native static String getMicList();
	public static native boolean getMicReqList();
	private native static String getBlackList();
	private native static String getUserList();
	private native static String getVIPList();
	private native static String getLockList();

	public static native boolean addPoker(int id);

	public static native boolean stopAddPoker(int i_type);

	public static native boolean changePoker(int i_uid,String nick);

	public static native boolean sendNotify(int i_uid,int i_notify);

	public static native int getMyUid();

	public static native boolean sendText(int i_type,String i_text,String nick,String i_reserver);

	public static native boolean getAnchorList();
	public static native boolean changeMicLimit(String i_type);
	public static native boolean delBlackList(int i_uid);
	public static native boolean changeMyInfo(int sex,String nick,String id,int zone);//改变nick,sex

	public static native boolean getMultiMicReqList();

	/**
	 * This two-int joinMic takes a position and type and returns a boolean; the three-int overload
	 * below returns nothing.
	 */
	public static native boolean joinMic(int i_pos,int i_type);

	public static native boolean quitMic(int i_pos,int i_type);

	public static native boolean changeMicControl(String i_type);	

	public static native boolean changeRoomName(String i_name);

	public static native boolean changeRoomType(int i_roomType,String i_password);
	
	public static native void inviteJoinMic(int i_type,int i_uid);
	
	public static native boolean switchMultiMic(int i_seat1,int i_seat2);
	
	public static native void joinPoint21Game(String gameplayIds,int roomType);

	public static native boolean updateMusicList(int myid,String title,String artists,String iconUrl, String musicsId, int playerId, String nick);

	public static native boolean gameStart(int gametype);

	public static native void startGame();

	public static native void switchGame(int i_type, String i_params);

	public static native boolean divideGroup(int i_type);
	
	public static native boolean callMultiLive();

	public static native boolean confirmMultiLive(int confirmId,int i_type);
	
	public static native boolean closeMultiLive();
	
	public static native boolean setRole(int i_type,int i_uid);

	public static native String getReportContent();
	public static native int getUserNum();
	
	/**
	 * kickUser is overloaded: this one-argument form returns nothing, while the three-argument
	 * form adds a time and a reason and returns a boolean.
	 */
	public static native void kickUser(int i_uid);
	public static native boolean kickUser(int i_uid, int i_time, String i_reason);
	public static native void sendUserExtraPropers(int i_uid, String i_propers);
	public static native void subcribe(int i_uid);
	public static native void cancleSubcribe(int i_uid);

	public static native void snatch(String i_gstake);
	
	public static native boolean joinRoomMember();

	public static native boolean quitRoomMember();
	
	public static native void guessGameStart();
	
	public static native void selectGuessQuestion(String i_result, int i_left);
	
	public static native void sendGuessGift(int uid, int gid, int i_num, String gname);
	
	public static native void changeGuessQuestion();
	
	public static native void setUserRole(int i_type, int i_uid);
	
	/**
	 * The three-int overload of joinMic, which also passes a network value; Java chooses between
	 * the overloads by argument count.
	 */
	public static native void joinMic(int i_type, int i_uid, int i_network);
	
	public static native void setRoomCharmConfig(int i_sel, int i_base, String i_beauty);
	
	private native static String getRoomInfo();
	private native static String getUserInfo(int i_uid);
	/**
	 * Returns null in each of three cases: the native string is null or empty, Gson yields null,
	 * or the parsed object's getUid() is 0. Callers therefore see a single null for every kind of
	 * missing user.
	 */
	public static KRoomUserInfo getRoomUserInfo(int i_uid) {
		String mUserJson = getUserInfo(i_uid);
		// The raw string is logged before any check, so null and empty results also show up in the
		// log.
		LogUtil.log("KroomJni", "getKUserInfo uid="+i_uid+" : " + mUserJson);
		Gson gson = new Gson();
		KRoomUserInfo userInfo = null;
		// Empty and null strings are rejected before they reach Gson; any other malformed text
		// makes Gson throw JsonSyntaxException, which this method does not catch.
		if( mUserJson != null && !mUserJson.equals("")) {
			userInfo = gson.fromJson(mUserJson, KRoomUserInfo.class);
			// A parsed user with uid 0 is treated as no user and replaced by null.
			if(userInfo != null && userInfo.getUid() == 0) {
				userInfo = null;
			}
		}		
		return userInfo;
	}
	/**
	 * Returns null for a null or empty string; unlike getRoomUserInfo, no field of the parsed room is
	 * checked.
	 */
	public static KRoomInfo fetchRoomInfo() {
		String mRoomJson = getRoomInfo();
		LogUtil.log("KroomJni", "getKRoomInfo : " + mRoomJson);
		Gson gson = new Gson();
		KRoomInfo roomInfo = null;
		if( mRoomJson != null && !mRoomJson.equals("") ) {
			// As in getRoomUserInfo, malformed JSON makes Gson throw JsonSyntaxException, which
			// this method does not catch and which reaches the caller.
			roomInfo = gson.fromJson(mRoomJson, KRoomInfo.class);
		}		
		return roomInfo;
	}
	/**
	 * Returns a native int array directly, so unlike the info getters there is no JSON parsing
	 * step.
	 */
	public static native int[] getSubList();
	public static native void setProper(String key, String value);
	public static native void setPropers();
	/**
	 * Same parameters as KMicJNI.setJitterGap, but this version returns nothing where that one
	 * returns an int.
	 */
	public static native void setJitterGap(float voicegap, int islive);
	public static native int getTimeGap();
	public static native boolean changeRoomInfo(String i_name, String i_pwd, int i_category);
	public static native boolean getDynamicKey();
	public static native void setRadio(boolean enabled);
	/**
	 * 根据服务器选择的角色获取某一个角色的用户信息列表
	 * @param i_role
	 * @param i_index
	 * @param i_count
	 * @return
	 */
	public static native boolean getRoleListAsync(int i_role, int i_index, int i_count);

	public static native void lockMic(int i_index, String i_pwd);
	public static native void unlockMic(int i_index, String i_pwd);

	/**
	 * 获取在线用户列表
	 * @param i_index
	 * @param i_count
	 */
	public static native void getUserListMore(int i_index, int i_count);
	public static native void sendDrawData(byte[] i_pdata);
	public static native void sendWelComeMsg(int i_uid);
	//断网重连
	public static native void netWorkError();

	public static native void like(int i_pos,int i_num);

	public static native void unLike(int i_pos,int i_num);

	/**
	 * 点击包子
	 * @return
	 */
	public static native boolean clickPackage();
	public static native boolean clickBox(int i_time);
}
