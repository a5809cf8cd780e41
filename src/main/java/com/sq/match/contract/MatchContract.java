/*
 * Declares three view interfaces, each extending BaseView, so an implementer must also provide
 * BaseView's members. IMatchView receives match errors, singing-state countdowns, user lists,
 * pairings, results and per-user found and speaking events, and IMusicView receives a music list.
 */
package com.sq.match.contract;

import com.km.base.ui.BaseView;
import com.sq.match.entity.MatchResult;
import com.sq.match.entity.Music;
import com.quavovo.hsing.model.KRoomUserInfo;

import java.util.List;

import org.json.JSONObject;

public interface MatchContract
{
	// 匹配view接口
	interface IMatchView extends BaseView
	{
		void showMatchError(final int error_code);

		void onSingStateChanged(boolean isSinger, int countDownMs);

		void setLoading(boolean isLoading);

		void showUserList(List<KRoomUserInfo> userList);

		void showMatchPair(String song, KRoomUserInfo user_1, KRoomUserInfo user_2, int territory_id, JSONObject extension);

		void showMatchResult(MatchResult result);

		void showProgress(int fake_matching_time);

		void onMatchFound(int uid, int match_score, int sex, int location_id, JSONObject avatarObj);

		void onMatchState(int uid, boolean speaking);
	}

	/**
	 * Takes connection status with a flow id and message, an error result code, and a signal that
	 * the connection was lost.
	 */
	interface IConnectionView extends BaseView
	{

		void onConnectionState(int status, int flowId, String message);

		void onConnectionError(int resCode);

		void onConnectionLost();
	}

	// 音乐view接口
	interface IMusicView extends BaseView
	{
		void showMusicList(List<Music> musicList);
	}

}
