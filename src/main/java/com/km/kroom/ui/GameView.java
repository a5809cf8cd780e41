/*
 * Drives the shared room-screen UI. It finds the widgets under a root layout, sends their clicks
 * to the host IKoomView, and redraws room info, seats, messages, gifts, the top-three ranking and
 * the banner when the host pushes new data. bindView must run first, because the other methods use
 * the fields it fills, and only a few of them null-check those fields. Every click goes through
 * onClick, which first asks interceptClick and then forwards to koomView, reports the click, or
 * sends chat text through KRoomCore. The chat input switches between a collapsed hint row
 * (inputLayout) and the edit row (inputContainer), with the keyboard shown or hidden around each
 * switch.
 */
package com.km.kroom.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.reflect.TypeToken;
import com.km.base.ait.AitManager;
import com.km.base.ait.AitUser;
import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.kroom.KRoomCore;
import com.km.kroom.entity.CharmInfo;
import com.km.kroom.ui.adapter.BannerAdatper;
import com.km.kroom.ui.adapter.KroomSeatsAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.ReportEvent;
import com.quavovo.hsing.model.BannerInfo;
import com.quavovo.hsing.model.GiftBean;
import com.quavovo.hsing.model.KGroupInfo;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.MsgItem;
import com.quavovo.hsing.ui.face.Face;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.InputMethodUtils;
import com.quavovo.hsing.utils.LimitArrayList;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RoundImageView;
import com.quavovo.hsing.views.RoundImageView1;
import com.quavovo.hsing.views.ShowGift;
import com.quavovo.hsing.views.banner.BannerView;
import com.yinlang.app.R;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements the game view contract, serves as the click listener for every wired widget, and
 * receives seat taps from KroomSeatsAdapter.
 */
public class GameView implements IGameView, View.OnClickListener, KroomSeatsAdapter.OnItemClickListener {
    /**
     * Host screen that user actions are forwarded to; it is set once in the constructor.
     */
    protected IKoomView koomView;
    protected ViewGroup rootView;

    protected BannerAdatper bannerAdapter;
    protected BannerView bannerView;
    protected RoundImageView1 avatarView;
    protected ImageView ivShare, ivExit, ivMsg, ivMore, ivMood, ivBulletin, ivCollect, ivSendText;
    protected TextView roomNameText, roomIdText, rankText, inputHintText, popularityText;
    protected RecyclerView seatsView;
    protected KroomSeatsAdapter seatsAdapter;
    protected ShowGift giftView;
    protected RelativeLayout topThreeLayout, inputContainer;
    protected LinearLayout inputLayout;
    protected EditText inputEdit;
    protected LottieAnimationView giftAnimation;
    protected RoundImageView topOneAvatar,topTwoAvatar,topThreeAvatar;
    protected ImageView ivTopOneCrown,ivTopTwoCrown,ivTopThreeCrown;
    protected RelativeLayout gameSeatLayout;

    /**
     * Room id from the last setRoomInfo call, 0 until then; onClick passes it as text to openUrl.
     */
    protected int roomId;
    protected KRoomMsgView msgView;

    public GameView(IKoomView koomView){
        this.koomView = koomView;
    }
    @Override
    public void bindView(ViewGroup root) {
        // The message view binds to the same root before the rest of the fields are looked up from
        // it.
        rootView = root;
        msgView = new KRoomMsgView();
        msgView.bindViews(rootView);

        rankText = (TextView) rootView.findViewById(R.id.tv_room_rank_text);
        rankText.setOnClickListener(this);
        // The rank label shows the no-ranking text until setRoomInfo supplies a day rank above 0.
        rankText.setText(HSingApplication.getResString(R.string.no_ranking));

        gameSeatLayout = (RelativeLayout) rootView.findViewById(R.id.llGameAndSeat);

        topOneAvatar = (RoundImageView) rootView.findViewById(R.id.briv_top_one);
        topTwoAvatar = (RoundImageView) rootView.findViewById(R.id.briv_top_two);
        topThreeAvatar = (RoundImageView) rootView.findViewById(R.id.briv_top_three);

        ivTopOneCrown = (ImageView) rootView.findViewById(R.id.briv_top_one_crown);
        ivTopTwoCrown = (ImageView) rootView.findViewById(R.id.briv_top_two_crown);
        ivTopThreeCrown = (ImageView) rootView.findViewById(R.id.briv_top_three_crown);

        ivShare = (ImageView) root.findViewById(R.id.iv_room_share);
        ivShare.setOnClickListener(this);

        avatarView = (RoundImageView1) root.findViewById(R.id.riv_room_avatar);
        avatarView.setOnClickListener(this);
        avatarView.setBorder(1.0F ,Color.parseColor("#B8B5C5"));

        roomNameText = (TextView) root.findViewById(R.id.tv_room_name);

        roomIdText = (TextView) root.findViewById(R.id.tv_room_id);

        ivExit = (ImageView) root.findViewById(R.id.iv_room_exit);
        ivExit.setOnClickListener(this);

        ivMore = (ImageView) root.findViewById(R.id.iv_room_more);
        ivMore.setOnClickListener(this);

        ivMsg = (ImageView) root.findViewById(R.id.ivMsg);
        ivMsg.setOnClickListener(this);

        ivMood = (ImageView) root.findViewById(R.id.iv_room_mood);
        // The mood icon starts hidden; updateMoodIcon and setMoodVisible decide later whether it
        // shows.
        ivMood.setVisibility(View.GONE);
        ivMood.setOnClickListener(this);
        root.findViewById(R.id.llRoomTop).setOnClickListener(this);

        ivBulletin = (ImageView) root.findViewById(R.id.iv_room_bulletin);
        ivBulletin.setOnClickListener(this);

        ivCollect = (ImageView) root.findViewById(R.id.iv_room_collect);
        ivCollect.setOnClickListener(this);
        // The collect icon starts hidden; setRoomInfo shows it only for a room the current user
        // neither owns nor has collected.
        ivCollect.setVisibility(View.GONE);

        seatsView = (RecyclerView) root.findViewById(R.id.rv_seats);
        seatsAdapter = new KroomSeatsAdapter(root.getContext());
        seatsAdapter.setItemClickListener(this);
        seatsView.setAdapter(seatsAdapter);

        giftView = (ShowGift) root.findViewById(R.id.kroom_showGift);
        topThreeLayout = (RelativeLayout) root.findViewById(R.id.rl_top_three);
        topThreeLayout.setOnClickListener(this);
        inputContainer = (RelativeLayout) root.findViewById(R.id.rl_input);

        popularityText = (TextView) root.findViewById(R.id.tvPopularity);

        ivSendText = (ImageView) root.findViewById(R.id.iv_send_text);
        ivSendText.setOnClickListener(this);
        // Send stays disabled until the text watcher sees input that is not blank.
        ivSendText.setEnabled(false);

        inputHintText = (TextView) root.findViewById(R.id.tv_input_hint);
        inputHintText.setText(HSingApplication.getResString(R.string.chat_room_input_tip));
        inputHintText.setOnClickListener(this);

        inputEdit = (EditText) root.findViewById(R.id.edt_room_input);
        // The edit is handed to AitManager; onClick later reads AitUser spans from its text to
        // choose how to send.
        AitManager.attach(inputEdit);
        inputEdit.setHint(HSingApplication.getResString(R.string.chat_room_input_tip));

        inputEdit.setImeActionLabel(HSingApplication.getResString(R.string.send), EditorInfo.IME_ACTION_SEND);
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button is on only when the text has a non-space character; for example "  "
                // trims to length 0 and keeps it off, while " hi" trims to 2 and turns it on.
                ivSendText.setEnabled(s.toString().trim().length() > 0);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        giftAnimation = (LottieAnimationView) root.findViewById(R.id.iv_room_gift);

        giftAnimation.loop(true);
        giftAnimation.setOnClickListener(this);

        inputLayout = (LinearLayout) root.findViewById(R.id.ll_room_input);

        ListView listView = (ListView) root.findViewById(R.id.listview);
        bannerView = root.findViewById(R.id.bannerView);
        // The banner's proportions are fixed by this ratio, and its indicator sits at the bottom
        // with no margin.
        bannerView.setHeightRatio(0.8181818f);
        bannerView.setIndicatorBottomMargin(0);
        bannerView.setAdapter(bannerAdapter = new BannerAdatper());
        bannerAdapter.setOnItemClickListener(new BaseRecyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyAdapter adapter, View view, int position) {
                BannerInfo bannerInfo = bannerAdapter.getItem(position);
                // The tapped banner is handed to ActivityUtil together with the host activity,
                // then the click is reported.
                ActivityUtil.handleBanner(koomView.getActivity(), bannerInfo);
                ReportUtil.reportClick(ReportEvent.RoomCommon.BANNER_CLICK);
            }
        });
        bannerView.setInterceptTouchEvent(false);
        // Banners are requested each time bindView runs; the callback changes the banner only on
        // HTTP 200 with a successful, non-null body, so failures leave it as laid out.
        HttpsUtils.postDefault(ApiUtils.Activity.getBannerList(16), new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int code, String response, int requestId, Object tag) {
                if(code == 200) {
                    BaseRes<List<BannerInfo>> baseRes = (BaseRes<List<BannerInfo>>) JsonParser.fromJson(response,new TypeToken<BaseRes<List<BannerInfo>>>(){}.getType());
                    if(baseRes.isSuccess() && baseRes.getResponseData() != null) {
                        // An empty list hides the banner and a list with entries shows it; the
                        // adapter then gets the list either way.
                        bannerView.setVisibility(baseRes.getResponseData().size() > 0?View.VISIBLE:View.GONE);
                        bannerAdapter.setData(baseRes.getResponseData());
                    }
                }
            }
        });
        root.findViewById(R.id.taobao_btn).setOnClickListener(this);
    }

    @Override
    public void updateMoodIcon(KRoomUserInfo user) {
        // Shown whenever canHandle is true for the given user, hidden otherwise.
        if(user.canHandle()) {
            ivMood.setVisibility(View.VISIBLE);
        } else {
            ivMood.setVisibility(View.GONE);
        }
    }

    @Override
    public void setCollected(boolean collected) {
        ivCollect.setSelected(collected);
        // Drops any hide that is still pending, so un-collecting inside the 3000 ms window is not
        // followed by a late hide.
        ivCollect.removeCallbacks(hideCollectRunnable);
        if(collected) {
            // When collected, the icon keeps its current visibility for 3000 ms and is then hidden
            // by hideCollectRunnable; when not collected, it is shown at once.
            ivCollect.postDelayed(hideCollectRunnable,3000L);
        } else {
            ivCollect.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void destroy() {
        bannerView.stopAutoPlay();
    }

    @Override
    public void setInputMode(int mode) {
        // Mode 2 switches both the hint row and the edit hint to the answer prompt; every other
        // mode restores the chat prompt.
        if (mode == 2) {
            inputHintText.setText(HSingApplication.getResString(R.string.answer_input));
            inputEdit.setHint(HSingApplication.getResString(R.string.answer_input));
        } else {
            inputHintText.setText(HSingApplication.getResString(R.string.chat_room_input_tip));
            inputEdit.setHint(HSingApplication.getResString(R.string.chat_room_input_tip));
        }
    }

    @Override
    public void setMoodVisible(int identity) {
        // Only 200 and 10 are handled: 200 shows the mood icon, 10 hides it, and any other
        // identity leaves it as it is.
        if (identity == 200) {
            ivMood.setVisibility(View.VISIBLE);
        } else if (identity == 10) {
            ivMood.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View view) {
        // An override returning true consumes the click before the switch; this class always
        // returns false.
        if(interceptClick(view)) {
            return;
        }
        switch (view.getId()){
            case R.id.tv_room_rank_text:
                koomView.openRank();
                ReportUtil.reportClick(ReportEvent.RoomCommon.RANK_CLICK);
                break;
            case R.id.iv_room_mood:
                koomView.openMood();
                break;
            case R.id.ivMsg:
            case R.id.tv_input_hint:
                // The keyboard is requested first; 300 ms later the hint row is swapped for the
                // edit row and the edit takes focus.
                InputMethodUtils.showKeyboard(inputEdit);
                inputLayout.postDelayed(new Runnable() {
                    public void run() {
                        inputContainer.setVisibility(View.VISIBLE);
                        inputLayout.setVisibility(View.GONE);
                        inputEdit.requestFocus();
                    }
                }, 300);
                break;
            case R.id.iv_room_exit:
                koomView.exitRoom();
                ReportUtil.reportClick(ReportEvent.RoomCommon.EXIT_CLICK);
                break;
            case R.id.riv_room_avatar:
                koomView.openRoomInfo();
                break;
            case R.id.iv_room_share:
                koomView.shareRoom();
                ReportUtil.reportClick(ReportEvent.RoomCommon.SHARE_CLICK);
                break;
            case R.id.iv_room_bulletin:
                koomView.showBulletin(view);
                break;
            case R.id.iv_room_collect:
                // Asks the host for the opposite of the icon's current selected state.
                koomView.setCollectChecked(!view.isSelected());
                ReportUtil.reportClick(ReportEvent.RoomCommon.COLLECT_CLICK);
                break;
            case R.id.rl_top_three:
                koomView.openRank();
                ReportUtil.reportClick(ReportEvent.RoomCommon.TOP_THREE_CLICK);
                break;
            case R.id.iv_send_text:
                ReportUtil.reportClick(ReportEvent.RoomCommon.SEND_TEXT_CLICK);
                Editable editable = inputEdit.getText();
                // If the text has any AitUser spans, the full text, the string "1" and the spans
                // as a list go to sendRoomText; with no spans the text goes to sendPlainText.
                AitUser[] aitUsers = editable.getSpans(0, editable.length(), AitUser.class);
                if(aitUsers != null && aitUsers.length > 0) {
                    KRoomCore.getInstance().sendRoomText(inputEdit.getText().toString(), "1", new ArrayList<>(Arrays.asList(aitUsers)));
                } else {
                    KRoomCore.getInstance().sendPlainText(inputEdit.getText().toString());
                }
                // After sending, the edit is cleared, the keyboard is closed, and the input bar
                // collapses back to the hint row.
                inputEdit.setText("");
                InputMethodUtils.hideKeyboard(inputEdit);
                hideInputBar();
                break;
            case R.id.iv_room_gift:
                ReportUtil.reportClick(ReportEvent.RoomCommon.GIFT_CLICK);
                koomView.showGiftPanel(0);
                break;
            case R.id.iv_room_more:
                ReportUtil.reportClick(98);
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                // The popup's y offset is the button's bottom on screen plus 15 dp; for example, a
                // top at 100 px, a measured height of 40 px and 15 dp = 30 px give 170. The x
                // offset is a fixed 9 dp.
                int popHeight = location[1] + view.getMeasuredHeight() + ViewUtil.dpToPxApp(15.0F);
                koomView.showPopup(view, ViewUtil.dpToPxApp(9.0F), popHeight);
                break;
            case R.id.taobao_btn:
                // roomId is sent as its decimal string, so 1234 becomes "1234"; before setRoomInfo
                // runs it is "0".
                koomView.openUrl(Integer.toString(roomId));
                break;
            case R.id.llRoomTop:
                koomView.openRoomInfo();
                break;
            default:
                break;
        }
    }
    /**
     * Checked at the top of onClick; returning true skips all default click handling.
     */
    public boolean interceptClick(View view) {
        return false;
    }
    /**
     * Posted by setCollected to hide the collect icon. As a field initializer it exists before
     * bindView, so removeCallbacks and postDelayed always see the same instance.
     */
    public Runnable hideCollectRunnable = new Runnable() {
        @Override
        public void run() {
            if(ivCollect != null) {
                ivCollect.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void showInputBar() {
        // Both rows are null before bindView, so an early call does nothing.
        if (inputContainer != null && inputLayout != null) {
            inputContainer.setVisibility(View.VISIBLE);
            inputLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void clearMessages() {
        if (msgView != null) {
            // Replaces the list with an empty one without the immediate-update flag, then scrolls
            // to the bottom.
            msgView.setMessages(new ArrayList<MsgItem>(), false);
            msgView.scrollToBottom();
        }
    }

    @Override
    public void setRoomInfo(KRoom room) {
        // The room avatar loads through the shared ImageLoader instance.
        ImageLoader.getInstance().displayImage(room.getPic_url(), avatarView);
        String rname = room.getRname();
        roomId = room.getRid();
        // Names longer than 6 characters are cut with Utils.truncateByWidth(name, 6) and get "..."
        // appended; names of 6 or fewer characters, and empty or null names, pass through
        // unchanged.
        if (!TextUtils.isEmpty(rname) && rname.length() > 6) {
            rname = Utils.formatNonNull("%s...", Utils.truncateByWidth(rname, 6));
        }
        roomNameText.setText(rname);
        roomIdText.setText(String.format(HSingApplication.getResString(R.string.room_id), room.getRid()));
        // A day rank above 0 fills the daily-rank text through Utils.formatRank; 0 or less shows
        // no ranking.
        if (room.getDayRank() > 0) {
            rankText.setText(Utils.formatNonNull(HSingApplication.getResString(R.string.daily_rank1), Utils.formatRank(room.getDayRank())));
        } else {
            rankText.setText(HSingApplication.getResString(R.string.no_ranking));
        }
        // For the owner the icon is selected and hidden. For other users, collect == 1 means
        // selected and hidden, and any other value means unselected and shown.
        if(room.getOwner() != HSingApplication.getInstance().getUid()) {
            if(room.getCollect() == 1) {
                ivCollect.setSelected(true);
                ivCollect.setVisibility(View.GONE);
            } else {
                ivCollect.setSelected(false);
                ivCollect.setVisibility(View.VISIBLE);
            }
        } else {
            ivCollect.setSelected(true);
            ivCollect.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideInputBar() {
        if (inputContainer != null && inputLayout != null) {
            inputContainer.setVisibility(View.GONE);
            inputLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Speaker state, online users, room status and room-left events are ignored by this view.
     */
    @Override
    public void setSpeakerOn(boolean on) {

    }

    @Override
    public void updateOnlineUsers(List<KRoomUserInfo> data) {

    }

    @Override
    public void onRoomStatus(int status) {

    }

    @Override
    public void onRoomLeft() {

    }

    @Override
    public void onItemClick(int position) {
        // If the adapter returns null for the position, no user card opens.
        KRoomUserInfo userInfo = seatsAdapter.getSeat(position);
        if(userInfo != null) {
            koomView.showUserCard(userInfo);
        }
    }

    @Override
    public void onSeatChanged(int position) {

    }

    @Override
    public void updateSeats(KRoomUserInfo[] users, int[] stats, int charmType,SparseArray<CharmInfo> charmInfos) {
        // The seat arrays and charm data are passed to the adapter unchanged.
        seatsAdapter.setData(users, stats, charmType, charmInfos);
    }

    @Override
    public void showMessages(LimitArrayList<MsgItem> msgItems, final boolean updateImmediately) {
        // Unlike clearMessages, this does not null-check msgView, so bindView must have run first.
        msgView.setMessages(msgItems,updateImmediately);
    }

    @Override
    public void showGift(KRoomUserInfo fromUser, KRoomUserInfo toUser, GiftBean giftBean, int giftNum) {
        giftView.showGift(giftBean, giftNum, fromUser, toUser);
    }

    @Override
    public void updateTopThree(int hotNum, ArrayList<KRoomUserInfo> topThreeUsers) {
        // Popularity is updated even when the user list is null; a null list leaves all three
        // avatars untouched.
        popularityText.setText(String.valueOf(hotNum));
        if (topThreeUsers != null) {

            // Each rank slot shows its avatar and crown only if the list reaches that index; for
            // example, a size of 2 shows the first and second and hides the third.
            if (topThreeUsers.size() > 0) {
                ImageLoader.getInstance().displayImage(topThreeUsers.get(0).getPropers().getAvatar(), topOneAvatar);
                topOneAvatar.setVisibility(View.VISIBLE);
                ivTopOneCrown.setVisibility(View.VISIBLE);
            } else {
                topOneAvatar.setVisibility(View.GONE);
                ivTopOneCrown.setVisibility(View.GONE);
            }
            if (topThreeUsers.size() > 1) {
                ImageLoader.getInstance().displayImage(topThreeUsers.get(1).getPropers().getAvatar(), topTwoAvatar);
                topTwoAvatar.setVisibility(View.VISIBLE);
                ivTopTwoCrown.setVisibility(View.VISIBLE);
            } else {
                topTwoAvatar.setVisibility(View.GONE);
                ivTopTwoCrown.setVisibility(View.GONE);
            }
            if (topThreeUsers.size() > 2) {
                ImageLoader.getInstance().displayImage(topThreeUsers.get(2).getPropers().getAvatar(), topThreeAvatar);
                topThreeAvatar.setVisibility(View.VISIBLE);
                ivTopThreeCrown.setVisibility(View.VISIBLE);
            } else {
                ivTopThreeCrown.setVisibility(View.GONE);
                topThreeAvatar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setSeatMuted(int seat, boolean mute) {

    }

    @Override
    public void showGroups(int type, int floatType, List<KGroupInfo> groups, int charmType) {

    }

    @Override
    public void showFace(int uid, Face face, int actionResult) {

    }

    @Override
    public void showNotice(int noticeType, boolean status, int anchorId, int notifyType) {

    }

    @Override
    public void onAudioVolume(IRtcEngineEventHandler.AudioVolumeInfo[] speakers) {

    }

    @Override
    public void setSeatLocked(int position) {

    }

    @Override
    public void setSeatLocked(int pos, boolean locked, int muteState, int applyCount) {

    }

    @Override
    public void insertAit(AitUser aitUser) {
        // After 200 ms the edit row opens, takes focus and gets the keyboard, then the mention
        // span is appended after the current text.
        inputEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputEdit.requestFocus();
                inputContainer.setVisibility(View.VISIBLE);
                inputLayout.setVisibility(View.GONE);
                InputMethodUtils.showKeyboard(inputEdit);
                inputEdit.append(aitUser.newSpannable());
            }
        }, 200);
    }
}
