/*
 * Hosts one voice-room screen and acts as the view for the shared KRoomCore and the callback
 * target for the shared KRoomPresenter. onCreateView inflates the layout; onActivityCreated then
 * obtains the presenter, binds the gift, vehicle, drawer and loading views, attaches to the core
 * and subscribes to three event codes. Core updates are mostly forwarded to gameView, a
 * KRoomRadioView that exists only between setRoomType and releaseRoom, so each forward checks it
 * for null first. Dialogs and popups go through the presenter. initPlayerManager is the teardown
 * path, and onDestroyView undoes the attach and the subscription.
 */
package com.km.kroom.ui.fragment;

import JNI.pack.KRoomJNI;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.km.base.ait.AitUser;
import com.km.kroom.KRoomCore;
import com.km.kroom.KRoomPresenter;
import com.km.kroom.entity.CharmInfo;
import com.km.kroom.ui.IGameView;
import com.km.kroom.ui.IKoomView;
import com.km.kroom.ui.KRoomRadioView;
import com.km.kroom.ui.activity.KRoomWrapperActivity;
import com.km.kroom.ui.view.VehicleView;
import com.opensource.svgaplayer.SVGAImageView;
import com.sq.gift.GiftRes;
import com.sq.gift.SvgaGift;
import com.sq.gift.SvgaGiftInfo;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.activity.FastMatchRoomActivity;
import com.quavovo.hsing.activity.KRoomInfoActivity;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.event.ReportEvent;
import com.quavovo.hsing.fragment.BasicFragment;
import com.quavovo.hsing.model.GiftBean;
import com.quavovo.hsing.model.KGroupInfo;
import com.quavovo.hsing.model.KMusic;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.MsgItem;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.ui.face.Face;
import com.quavovo.hsing.ui.face.FaceLayout;
import com.quavovo.hsing.ui.ktvgift.GiftPopWindowKRoom;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.KRoomHandler;
import com.quavovo.hsing.utils.KeyboardUtil;
import com.quavovo.hsing.utils.LimitArrayList;
import com.quavovo.hsing.utils.NewFocusFansUtil;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.KRoomDrawerLayout;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.popwindow.DrawGameGradePopWindow;
import com.quavovo.hsing.views.popwindow.GameGradePopWindow;
import com.quavovo.hsing.views.popwindow.UserInfoCradPopupWindow;
import com.yinlang.app.R;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class KRoomFragment extends BasicFragment implements IKoomView, KeyboardUtil.KeyboardChangeListener,
		KRoomPresenter.IKRoomPresenterCallback,
		GameGradePopWindow.GameSettlementClickListener, UserInfoCradPopupWindow.OnUserInfoCradListener,
		NewUserInfoUtil.OnGetUserInfoCallback, FaceLayout.OnFaceClickListener, EventBus.EventSubscriber, DrawGameGradePopWindow.GameSettlementClickListener {
	/**
	 * Process-wide singleton; the same instance is read and written by every method here.
	 */
	protected KRoomCore roomCore = KRoomCore.getInstance();
	/**
	 * Set only by setRoomType and handed to showExitDialog, so it stays 0 until the core reports a
	 * type.
	 */
	protected int roomType;
    protected FrameLayout roomContainer;
    /**
     * Null until the first setRoomType and again after releaseRoom, which is why every forward
     * below checks it.
     */
    protected IGameView gameView;
	private LottieAnimationView loadingView;
	private UserInfoCradPopupWindow userInfoCardPopWindow;
	/**
	 * User whose card was last requested; onGetUserInfo shows an async result only when its uid
	 * matches this one.
	 */
	KRoomUserInfo cardUser;
	private View rootView = null;
	/**
	 * Inflated once from the view stub in initViews and set to null by initPlayerManager;
	 * showMusicList, openSetting and setRoomType use it without a null check.
	 */
	private KRoomDrawerLayout drawerLayout;
	protected SvgaGift mSvgaGift;
	/**
	 * Created lazily by ensureGiftWindow and kept for the fragment's life, so it keeps the room id
	 * it was built with.
	 */
	protected GiftPopWindowKRoom giftPopWindow;
	/**
	 * Assigned in ensurePresenter from onActivityCreated; most presenter calls below have no null
	 * check and depend on that having run.
	 */
	private KRoomPresenter presenter;
	VehicleView vehicleView;

	/**
	 * Only the first call fetches the singleton and registers this fragment as its callback; later
	 * calls do nothing.
	 */
	private void ensurePresenter(){
	    if (presenter==null){
	        presenter = KRoomPresenter.getInstance();
	        presenter.setCallback(this);
        }

    }

    @Override
    public Activity getHostActivity() {
        // Returns null while the fragment is not attached to an activity.
        return getActivity();
    }

	@Override
	public void updateMoodIcon(KRoomUserInfo userInfo) {
		if (gameView != null){
			gameView.updateMoodIcon(userInfo);
		}
	}

    @Override
    public void setMicOn(boolean isMicLocked) {
        // The mic-lock flag is passed straight through as the argument of the password dialog.
        presenter.showPasswordDialog(isMicLocked);
    }


    @Override
    public void setMoodVisible(int identity) {
        if (gameView != null) {
            gameView.setMoodVisible(identity);
        }
    }

    @Override
    public void setInputMode(int inputMode) {
        if (gameView!=null){
            gameView.setInputMode(inputMode);
        }
    }

	@Override
	public void onTextSent(String text) {
		// The entered text is handed to roomCore.joinRoom as its only argument.
		roomCore.joinRoom(text);
	}

	/**
	 * Set by setStateWithText from the latest game result. onConfirmClicked tears the room down only
	 * when that result was marked finished.
	 */
	boolean needsExit = false;

	@Override
	public void onConfirmClicked() {
		if (needsExit) {
		    initPlayerManager();
		}
	}

	@Override
	public void updateTopThree(int hotNum, ArrayList<KRoomUserInfo> users) {
		if (gameView!=null){
			gameView.updateTopThree(hotNum,users);
		}
	}


    @Override
	public void openUrl(String url) {
		presenter.showTaoBaoDialog(url);

	}

	@Override
	public void onRoomStatus(int roomStatus) {
		if (gameView!=null){
			gameView.onRoomStatus(roomStatus);
		}
	}
	@Override
	public void onLinkMiniRequested() {
		// Closes every popup and destroys gameView before finish(), but unlike initPlayerManager
		// it does not leave the room or reset KRoomHandler.
		presenter.dismissAllDialogs();
		if (giftPopWindow != null) {
			giftPopWindow.dismiss();
			giftPopWindow.releaseResources();
		}
		if (userInfoCardPopWindow != null) {
			userInfoCardPopWindow.dismiss();
		}
		if (gameView != null) {
			gameView.destroy();
		}
		finish();
    }

	@Override
	public void onExitConfirmed() {
		roomCore.exitRoom();
	}

	@Override
	public void onOpenBlackJackRule() {
		// When no room info is loaded, the room id extra falls back to 0, while the type extra is
		// read from KRoomJNI instead of the core.
		KRoom room = roomCore.loadRoomInfo();
		int rid = 0;
		if (room!=null){
			rid = room.getRid();
		}
		Intent intent = new Intent(getActivity(), FastMatchRoomActivity.class);
		intent.putExtra("extra_room_type", KRoomJNI.fetchRoomInfo().getType());
		intent.putExtra("extra_room_id", rid);
		// The intent is stored for the wrapper activity to use; with any other host activity it is
		// dropped, and teardown still runs.
		if (getActivity()!=null&&getActivity() instanceof KRoomWrapperActivity){
			((KRoomWrapperActivity)getActivity()).nextIntent = intent;
		}
		initPlayerManager();


	}

	@Override
	public void onLeaveRequest() {
		roomCore.rejoinRoom();
	}

	/**
	 * Teardown order: the drawer is released and nulled first so later callers skip it, then the
	 * core leaves the room before the presenter and gameView are destroyed. gameView is not nulled
	 * here.
	 */
	public void initPlayerManager() {
		if (drawerLayout != null) {
			drawerLayout.release();
			drawerLayout = null;
		}
		roomCore.leaveRoom();
		presenter.onDestroy();
		if (gameView != null) {
			gameView.destroy();
		}
		KRoomHandler.getInstance().resetKRoom(true);
		finish();
    }

	@Override
    public void onFollow(NewUserInfo mCurrentUserInfo) {
        //关注主播
        NewFocusFansUtil.getInstance().subscribe(mCurrentUserInfo.getUid(), 3103);
		ReportUtil.reportClick(ReportEvent.RoomCommon.FOLLOW_CLICK);
    }

	@Override
	public void onSendGift(NewUserInfo mCurrentUserInfo) {
        // With no user, recipient 0 is passed to showGiftPanel.
        int uid = 0;
        if (mCurrentUserInfo != null) {
            uid = mCurrentUserInfo.getUid();
        }
        showGiftPanel(uid);
		ReportUtil.reportClick(ReportEvent.RoomCommon.GIFT_CLICK);
	}

    @Override
    public void onReport(NewUserInfo mUserInfo) {
        Intent it = new Intent(getActivity(), BaseWebViewActivity.class);
        it.putExtra("actionbar_title", R.string.report_complain);
        // The reported user's uid is appended to the report URL, followed by a fixed source
        // parameter.
        it.putExtra("base_webview_url", Constants.reportUrl + mUserInfo.getUid() + "&source=2");
        startActivity(it);
        if (userInfoCardPopWindow != null) {
            userInfoCardPopWindow.dismiss();
        }
    }

	public void handleBackPress() {
		// Outside a room, back goes straight to teardown; inside, an open drawer is closed first,
		// and only a second press asks about leaving.
		if (!roomCore.isInRoom()) {
		    initPlayerManager();
			return;
		}
		if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.END)) {
			drawerLayout.closeDrawer(Gravity.END);
		} else {
			// The presenter may still be null if back is pressed before onActivityCreated; in that
			// case nothing happens.
			if (presenter != null) {
				presenter.showExitDialog(roomType);
			}
		}
	}

    @Override
    public void onUnfollow(NewUserInfo mCurrentUserInfo) {
        //取消关注主播
        NewFocusFansUtil.getInstance().unsubscribe(mCurrentUserInfo.getUid(), 3203);
    }

    @Override
    public void onEvent(EventBus.Event event) {
        switch (event.type) {
            case 3203: {
                // An event that handleError accepts ends processing here, with no toast or card
                // update.
                if (event.handleError()) {
                    return;
                }
                // Only sticky events produce the toast and flip the card's follow state.
                if (event.sticky) {
                    //取消关注信息
                    RCToast.show(getActivity(), R.string.cancel_focus_success);
                    if (userInfoCardPopWindow != null) {
                        userInfoCardPopWindow.setFollowed(false);
                    }
                }
                break;
            }
            case 3103: {
				if (event.handleError()) {
					return;
				}

				if (event.sticky) {
					//关注信息
					RCToast.show(getActivity(), R.string.focus_success);
					if (userInfoCardPopWindow != null) {
						userInfoCardPopWindow.setFollowed(true);
					}
				}
                break;
            }
			// Share report: extraData carries the platform string, and sticky maps to 0, otherwise
			// 1. For "miyou" the payload is also reported as an Integer; other platforms report 0.
			case -530:
            	// The string cast and equals assume extraData is a non-null String.
            	if (((String)event.extraData).equals("miyou")){
					ReportUtil.reportRoomShare(roomCore.getUserId(), 1, (Integer) event.payload, "miyou", event.sticky?0:1);
				}else {
					String sharePlatform = (String) event.extraData;
					ReportUtil.reportRoomShare(roomCore.getUserId(), 1, 0, sharePlatform, event.sticky?0:1);
				}
		}
    }

	/**
	 * Synchronized together with setRoomType, so creating and removing gameView cannot interleave
	 * on this fragment.
	 */
	public synchronized void releaseRoom() {
		KRoomPresenter.getInstance().dismissAllDialogs();
		// Re-attaches this fragment as the core's view before clearing gameView, so later core
		// callbacks still reach it.
		KRoomCore.getInstance().attachView(this);
		if (gameView != null) {
			gameView.destroy();
			// The container is emptied so the next setRoomType can bind a fresh KRoomRadioView
			// into it.
			roomContainer.removeAllViews();
			gameView = null;
		}
	}

    protected void ensureGiftWindow() {
    	KRoom room = roomCore.loadRoomInfo();
        // The window is built only while room info is available; otherwise the field stays null.
        if (giftPopWindow == null&&room!=null) {
            giftPopWindow = new GiftPopWindowKRoom(getActivity(),room.getRid());
        }
    }

    public void ensureUserInfoCard() {
        if (userInfoCardPopWindow == null) {
            userInfoCardPopWindow = new UserInfoCradPopupWindow(getActivity());
            userInfoCardPopWindow.setListener(this);
        }
    }

    public void initViews() {
		// Requires getView() to be non-null, so it can only run after onCreateView.
		SVGAImageView svgaView = (SVGAImageView) getView().findViewById(R.id.svgaGift);
		vehicleView = (VehicleView) getView().findViewById(R.id.vehicleView);
		mSvgaGift = new SvgaGift(svgaView);
		ViewGroup.LayoutParams layoutParams = svgaView.getLayoutParams();
		// Height is screen height plus navigation-bar height, so the gift animation covers the
		// area behind the navigation bar too.
		layoutParams.height = ViewUtil.getScreenHeight() + ViewUtil.getNavigationBarHeight(getContext());
		svgaView.setLayoutParams(layoutParams);
		ViewStub viewStub = (ViewStub) getView().findViewById(R.id.view_stub);
		// A ViewStub leaves its parent once it is inflated, so on a later call this lookup returns
		// null and the existing drawer and container are kept.
		if (viewStub != null) {
			drawerLayout = (KRoomDrawerLayout) viewStub.inflate();
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			drawerLayout.setScrimColor(Color.TRANSPARENT);
			roomContainer = drawerLayout.findViewById(R.id.ffRoomLayout);
		}
		loadingView = getView().findViewById(R.id.lav_loading);
		// The loading animation starts hidden; showLoading and hideLoading toggle it.
		loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Presenter first, then views, then attachView, so core callbacks arriving after attach
        // find both the presenter and the views in place.
        super.onActivityCreated(savedInstanceState);
		new KeyboardUtil(getActivity()).addKeyboardChangeListener(this);
		ensurePresenter();
        initViews();
		roomCore.attachView(this);
		// These codes match the tags passed in onFollow and onUnfollow, plus the share report
		// code.
		EventBus.getInstance().subscribe(this, 3203, 3103, -530);
    }

    @Override
    public void updateSeats(KRoomUserInfo[] users, int[] seatLockFlags, int charmType, SparseArray<CharmInfo> charmInfos) {
        if (gameView != null) {
            gameView.updateSeats(users, seatLockFlags, charmType, charmInfos);
        }
    }

	@Override
	public void showSeatInfo(KRoomUserInfo user) {
		// Only users whose carFrame is non-empty queue an entrance animation; users without it, or
		// without propers, are ignored.
		if (user != null && user.getPropers() != null) {
			String carFrame = user.getPropers().carFrame;
			if (!TextUtils.isEmpty(carFrame)) {
				VehicleView.SvgaInfo svgaInfo = new VehicleView.SvgaInfo();
				svgaInfo.userName = user.getName();
				svgaInfo.resKey = user.getPropers().carFrame;
				vehicleView.enqueue(svgaInfo);
			}
		}
	}

	@Override
	public void onFaceClick(String userId, Face face) {
		// Payload fields: own uid, face id, and the random result that both the receivers and the
		// local view use.
		JSONObject extra = new JSONObject();
		int actionresult = 0;
		try {
			extra.put("uid", HSingApplication.getInstance().getUid());
			extra.put("micEmojiType", face.faceId);
			// A random result is drawn only for delay-enabled faces with a positive range;
			// positionRandom 6 gives 0 to 5, and every other face sends 0.
			if (face.delayEnabled && face.positionRandom > 0) {
				actionresult = new Random().nextInt(face.positionRandom);
			}
			extra.put("actionresult", actionresult);
		} catch (Exception e) {
			e.printStackTrace();
		}
		KRoomJNI.sendText(0, extra.toString(), "0", null);
		if (gameView!=null){
		    // The local display uses the same actionresult that was sent, so the sender sees the
		    // same outcome as everyone else.
		    gameView.showFace(HSingApplication.getInstance().getUid(), face, actionresult);
        }
	}

	@Override
	public void onUserInfoAction(KRoomUserInfo roomUser) {
		showUserCard(roomUser);
	}

    /**
     * The requested user is remembered in cardUser. When getUserInfo returns null, the card
     * appears later from onGetUserInfo, which checks tag 20 against this same user.
     */
    @Override
    public void showUserCard(KRoomUserInfo roomUser) {
        ReportUtil.reportClick(ReportEvent.RoomCommon.USER_CARD_CLICK);
        cardUser = roomUser;
        NewUserInfo userInfo = null;
        if (roomUser != null) {
            userInfo = NewUserInfoUtil.getInstance().getUserInfo(roomUser.getUid(), this, 20);
        }
        if (userInfo!=null) {
            ensureUserInfoCard();
			showUserInfoCard(userInfo);
        }
    }

	@Override
	public void showUserMenu(KRoomUserInfo mOnlineUser, int index) {
		presenter.showInvitedToMicDialog(mOnlineUser, index);
	}

	@Override
	public void onGameRuleAccepted() {

	}

	@Override
	public void onGetUserInfo(boolean success, NewUserInfo userInfo, Object tag) {
        // The tag is unboxed to int, so it must be the Integer 20 that showUserCard registered.
        if (success) {
            if (userInfo != null && ((int) tag == 20) && userInfo != null
                && cardUser != null && userInfo.getUid() == cardUser.getUid()) {
                // The card is skipped when the fragment no longer has an activity, because
                // building the popup needs one.
                if (getActivity() != null) {
                    ensureUserInfoCard();
					showUserInfoCard(userInfo);
                }
            }
        }
    }


	protected void showUserInfoCard(NewUserInfo user) {
        if (user == null) return;
        KRoomUserInfo mOnlineUser = null;
        // Looks up the user among mic users to learn their seat and mute state.
        for (KRoomUserInfo info : roomCore.getMicUsers()) {
            if (info != null && info.getUid() == user.getUid()) {
                mOnlineUser = info;
                break;
            }
        }
        if (mOnlineUser != null) {
            try {
                user.setPos(mOnlineUser.getPropers().getPos());
                user.muteOp = mOnlineUser.getPropers().getMicMuteOp();
                user.muteOpAdmi = mOnlineUser.getPropers().mic_mute_op_admin;
                user.setRole(mOnlineUser.getRole());
            } catch (Exception e) {
                user.setPos(0);
            }
        } else {//不在麦上
            // -1 marks a user who is not on the mic.
            user.setPos(-1);
        }
        if (mOnlineUser == null) {
            // Off-mic users get their role from the native room user list instead.
            KRoomUserInfo roomUser = KRoomJNI.getRoomUserInfo(user.getUid());
            if (roomUser != null) {
                user.setRole(roomUser.getRole());
            }
        }
		KRoomUserInfo selfInfo = roomCore.getSelfUser();

		// The card is bound with the viewer's own role next to the target user, so it can pick
		// which actions to offer.
		userInfoCardPopWindow.bindUserInfo(user, selfInfo.getRole());
		userInfoCardPopWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

	@Override
	public void onAudioVolume(IRtcEngineEventHandler.AudioVolumeInfo[] speakers) {
		if (gameView != null) {
			gameView.onAudioVolume(speakers);
		}
	}

    @Override
    public void showGiftPanel(int recipient) {
        ensureGiftWindow();
        // The previous selection is cleared and the recipients are reloaded on every call; an
        // already visible panel is refreshed rather than shown again.
        giftPopWindow.clearSelectedGift();
		giftPopWindow.setRecipients(roomCore.getRoomUsers(recipient));
        if (!giftPopWindow.isShowing()) {
            giftPopWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

	@Override
	public void showToast(String message, boolean needExit) {
		presenter.showMessageDialog(message, needExit);
	}

	@Override
	public void onDialogCancel() {

	}

	@Override
	public void onDestroyView() {
		// Unsubscribing and detaching come first so no event or core callback reaches views that
		// are being cleared.
		EventBus.getInstance().unsubscribe(this);
		roomCore.detachView();
		mSvgaGift.clear();
		vehicleView.clearAll();
		if (presenter!=null) {
			presenter.onDestroy();
		}
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
		// Calls flushPendingMessages each time the fragment resumes.
		roomCore.flushPendingMessages();
    }

	@Override
	public void openFansRank() {
		presenter.showFansRankDialog();
	}

	@Override
	public void openRank() {
		presenter.showRoomRankDialog();

	}

	@Override
	public synchronized void setRoomType(int roomType) {
		// The first call always creates a KRoomRadioView, whatever the type; later calls only
		// update roomType and the drawer.
		if (gameView == null) {
			gameView = new KRoomRadioView(this);
			gameView.bindView(roomContainer);
		}
		this.roomType = roomType;
		// The drawer is used without a null check, so this must run between initViews and
		// initPlayerManager.
		drawerLayout.setRoomType(this.roomType);
	}

	@Override
	public void showBulletin(View view) {
		KRoom room = roomCore.loadRoomInfo();
		if (room!=null)
		presenter.showBulletin(room.getBulletin(),view);
	}

	@Override
	public void openMood() {
		presenter.showRoomModePopup();
	}

    @Override
	public void shareRoom() {
		presenter.showSharePopup(getView());
	}

	@Override
	public void openHistory() {
		presenter.showGuessTypeDialog(false);
	}

	@Override
	public void exitRoom() {
		// Shows the confirmation only; leaving happens later through onExitConfirmed or the
		// teardown path.
		presenter.showExitDialog(roomType);
	}

	@Override
	public void destroy() {
		// Goes through the full teardown path, the same one the back press uses outside a room.
		initPlayerManager();
	}

	@Override
	public void setSeatCount(int index) {
		if (gameView!=null){
			gameView.setSeatLocked(index);
		}
	}

	@Override
	public void openChat() {
		presenter.showFaceDialog(this);
	}

	@Override
	public void showLoading() {
		// Makes the view visible before starting the animation; hideLoading reverses both steps.
		loadingView.setVisibility(View.VISIBLE);
		loadingView.playAnimation();
	}

	@Override
	public void hideLoading() {
		loadingView.setVisibility(View.GONE);
		loadingView.cancelAnimation();
	}

	@Override
	public void openRoomInfo() {
		KRoom room = roomCore.loadRoomInfo();
		if (room!=null){
			Intent intent = new Intent(getActivity(), KRoomInfoActivity.class);
			intent.putExtra("extra_room_id", room.getRid());
			getActivity().startActivity(intent);
		}
	}

	@Override
	@Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflates through the application's inflater, not the one passed in, so the views'
		// context is the application.
		rootView = LayoutInflater.from(HSingApplication.getInstance()).inflate(R.layout.activity_music_room, container, false);
		return rootView;
	}

	@Override
	public void insertAit(AitUser aitUser) {
		if (gameView!=null){
			gameView.insertAit(aitUser);
		}
	}

	@Override
	public void onRoomLeft() {
		if (gameView!=null){
			gameView.onRoomLeft();
		}
	}

	@Override
	public void showFace(int uid, Face face, int actionResult) {
        if (gameView!=null){
            gameView.showFace(uid, face, actionResult);
        }
	}

	@Override
	public void showNotice(int type, boolean playing, int seat, int notice) {
		if (gameView!=null){
			gameView.showNotice(type, playing, seat, notice);
		}
	}

	@Override
	public void showPopup(View view, int code, int pos) {
		presenter.showDropDownMenu(view,code,pos);
	}

	@Override
	public void showGift(KRoomUserInfo sendUserInfo, KRoomUserInfo recvUserInfo, GiftBean gift, int count) {
		// After the user's own gift is broadcast, the wallet balance in an open gift window is
		// reloaded.
		if (sendUserInfo != null && sendUserInfo.getUid() == HSingApplication.getInstance().getUid() && giftPopWindow != null) {
			giftPopWindow.loadWalletBalance();
		}

		// The animation is looked up by the resource index, with a non-numeric value parsed
		// safely, and by URL; an unknown gift just skips the animation.
		SvgaGiftInfo svgaGiftInfo = GiftRes.getInstance().getGiftInfo(Utils.parseIntSafe(gift.getResource_idx()), gift.getResource_url());
		if (svgaGiftInfo != null) {
			mSvgaGift.enqueue(svgaGiftInfo);
		}
		// The gift is shown in gameView only when hide_window is 0; any other value keeps only the
		// full-screen animation.
		if (gameView != null && gift.getHide_window() == 0) {
			gameView.showGift(sendUserInfo, recvUserInfo, gift, count);
		}
	}

	@Override
	public void showDialog(String tittle, String text) {
		// Text-based variant of the reconnect dialog; onReconnect uses the argument-less one.
		presenter.showReconnectDialog(tittle, text);
	}

	@Override
	public void hideInputBar() {
		if (gameView!=null){
			gameView.hideInputBar();
		}
	}

	@Override
	public void showMessages(LimitArrayList<MsgItem> list, boolean destroy) {
		if (gameView!=null){
			gameView.showMessages(list,destroy);
		}
	}

	@Override
	public void onKeyboardShown(int height) {
		if (gameView!=null){
			gameView.showInputBar();
		}
	}

	@Override
	public void updateOnlineUsers(List<KRoomUserInfo> mOnlineUsers) {
		if (gameView!=null){
			gameView.updateOnlineUsers(mOnlineUsers);
		}
	}

	@Override
	public void bindView(ViewGroup container) {

	}

	@Override
	public void showInputBar() {
		if (gameView!=null){
			gameView.showInputBar();
		}
	}

	@Override
	public void clearMessages() {
		if (gameView!=null){
			gameView.clearMessages();
		}
	}

	@Override
	public void setSeatLocked(int microphoneLocked) {
		if (gameView!=null){
			gameView.setSeatLocked(microphoneLocked);
		}
	}

	@Override
	public void onSeatChanged(int pos) {
		if (gameView!=null){
			gameView.onSeatChanged(pos);
		}
	}

	@Override
	public void setSpeakerOn(boolean enableSpeaker) {
		if (gameView!=null){
			gameView.setSpeakerOn(enableSpeaker);
		}
	}

	@Override
	public void setSeatMuted(int accountId, boolean muted) {
		if (gameView!=null){
			gameView.setSeatMuted(accountId, muted);
		}
	}

	@Override
	public void setRoomInfo(KRoom roomInfo) {
		if (gameView!=null){
			gameView.setRoomInfo(roomInfo);
		}
	}

	@Override
	public void setCollected(boolean collected) {
		if (gameView!=null){
			gameView.setCollected(collected);
		}
	}

	@Override
	public void setCollectChecked(boolean checked) {
		roomCore.collectRoom(checked);
	}

	@Override
	public void onSoundChanged(boolean checked) {
		roomCore.setVoiceEnabled(checked);
	}

	@Override
	public void showMenu(View view, int pos) {
		// A null anchor falls back to the collect icon, and no dialog opens unless that view is
		// visible.
		if (view == null) {
			view = getView().findViewById(R.id.iv_room_collect);
		}
		if (view!=null&&view.getVisibility() == View.VISIBLE){
			int[] position = new int[2];
			view.getLocationOnScreen(position);
			// The dialog is shifted 48dp left of the anchor; an anchor at x=900px on a density-3
			// screen gives 900-144 = 756.
			presenter.showCollectionRoomDialog(position[0]-ViewUtil.dpToPxApp(48.0F),position[1]);
		}
	}
    @Override
    public void showGroups(int type, int floatType, List<KGroupInfo> groups, int charmType) {
        if (gameView != null) {
            gameView.showGroups(type, floatType, groups, charmType);
        }
    }

    @Override
	public void showMusicList(List<KMusic> songList) {
		drawerLayout.updateSongList(songList);
	}

	@Override
	public void openSetting() {
		// Song types are loaded before the drawer opens, so its content starts loading as it
		// slides in.
		drawerLayout.loadSongTypes();
		drawerLayout.openDrawer(Gravity.END);
	}

	@Override
	public void showUserList(ArrayList<Long> menu , int position) {
		if (presenter!=null){
			presenter.showSeatMenu(menu,position);
		}
	}

	/**
	 * needsExit is recorded before the grade popup opens, so onConfirmClicked sees the finished flag
	 * of this result.
	 */
	@Override
	public void setStateWithText(boolean isFinish,String result) {
		this.needsExit = isFinish;
		// The popup is shown first and then filled with the result text.
		presenter.showGameGradePopup(this);
		presenter.updateGameGradePopup(result);
	}

	@Override
	public void onGameResultReceived(String result) {
		// Fills the draw-game grade popup the same way, but leaves needsExit unchanged.
		presenter.showDrawGameGradePopup(this);
		presenter.updateDrawGameGradePopup(result);
	}

	@Override
	public void setStateWithCount(boolean hasCount, int count) {
		// The count flag and number go straight to the mic-apply dialog.
		presenter.showMicApplyDialog(hasCount, count);

	}

	@Override
	public void showTip(String msg) {
		// Uses the one-argument showToast, not the dialog-based showToast(String, boolean) above.
		showToast(msg);
	}

	@Override
	public void setSeatLocked(int pos, boolean locked, int muteState, int applyCount) {
		if (gameView != null) {
			gameView.setSeatLocked(pos, locked, muteState, applyCount);
		}
	}

	@Override
	public void onReconnect() {
		// Argument-less reconnect dialog, unlike showDialog, which passes a title and text.
		presenter.showReconnectDialog();
	}

	@Override
	public void onGameViewShown() {
	}

	@Override
	public IKoomView getGroupView() {
		// The fragment itself serves as the group view, so group updates come back through
		// showGroups.
		return this;
	}
}
