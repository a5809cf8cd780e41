/*
 * Renders the signed-in user's "me" tab: a profile header, follow, fan and charm counters, medal
 * icons, menu rows that open other screens, and a my-room shortcut. onCreateView binds every view
 * before onActivityCreated subscribes to EventBus and fetches the mall tip, so all callbacks can
 * assume the views exist. Each time the tab becomes visible, the fragment requests user info,
 * which showUserInfo draws, and registers with SquareManger so the room count can set myRoomIcon's
 * selected state. onClick reads that state. Posted events replace the avatar bitmap or open the
 * sign-in dialog, and onDestroy ends the EventBus subscription.
 */
package com.quavovo.hsing.fragment;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.AlbumGridActivity;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.activity.CreateRoomEditActivity;
import com.quavovo.hsing.activity.CreditActivity;
import com.quavovo.hsing.activity.FansListActivity;
import com.quavovo.hsing.activity.FeedbackIdeaActivity;
import com.quavovo.hsing.activity.MainActivity;
import com.quavovo.hsing.activity.MedalActivity;
import com.quavovo.hsing.activity.PayStoreActivity;
import com.quavovo.hsing.activity.SettingActivity;
import com.quavovo.hsing.activity.SoundListActivity;
import com.quavovo.hsing.activity.StoreActivity;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.dialog.SignInDialog;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.HotRoomItem;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KTVCharmItem;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.model.RoomCofig;
import com.quavovo.hsing.model.RoomTypeItem;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SignInManager;
import com.quavovo.hsing.utils.SquareManger;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.NetUtil;
import com.quavovo.hsing.views.GiftSenderView;
import com.quavovo.hsing.views.RCToast;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class NewMeFragment extends BasicReportLazyLoadFragment implements View.OnClickListener, EventBus.EventSubscriber, SquareManger.ISquareCallback {

    private GiftSenderView avatarView;
    private TextView nickText, uidText, focusText, fansText, charmText, newsText;
    private LinearLayout walletLayout, creditLayout, feedbackLayout, albumLayout, bottleLayout, settingLayout;
    private ImageView myRoomIcon, checkinIcon, sexIcon;
    private RelativeLayout infoLayout, focusLayout, fansLayout, charmLayout;
    /**
     * Number of consecutive failed user-info requests retried so far; showUserInfo resets it after
     * a successful draw, and loadUserInfo resets it when it gives up.
     */
    private int retryCount;
    private NewUserInfo userInfo;
    private LinearLayout medalContainer;
    /**
     * Set when the room count was still unknown and a room-list request went out, so the next
     * onMyRooms updates the icon; onMyRooms clears it again.
     */
    private boolean needsRoomRefresh;
    /**
     * Last visibility reported to onVisibilityChanged; onResume reads it so returning to a hidden
     * tab does not refetch.
     */
    private boolean userVisible;
    /**
     * Created on the first sign-in event and reused for later ones, so repeated events update a
     * single dialog.
     */
    private SignInDialog signInDialog;

    @Override
    public void startLazyLoad() {
        ReportUtil.reportClick(121);
    }

    @Override
    protected void onVisibilityChanged(boolean isVisibleToUser) {
        // Stored first so onResume sees the new value even if a later step throws.
        userVisible = isVisibleToUser;
        if (isVisibleToUser) {
            loadUserInfo();
            // Passes false, unlike the check-in tap in onClick, which passes true; the answer
            // comes back through event 10108.
            SignInManager.getInstance().querySignIn(false);
        } else {
            // The cast requires the host activity to be MainActivity; any other host throws
            // ClassCastException when the tab is hidden.
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.onMeTabHidden();
        }
        if (isVisibleToUser) {
            // The callback is registered only while visible and removed on hide, so onMyRooms
            // cannot touch the icon of a hidden tab.
            SquareManger.getInstance().addCallback(this);
            int count = SquareManger.getInstance().getMyRoomCount();
            // SquareManger reports -1 when it has no room list yet; the list is requested and
            // onMyRooms finishes the icon update. For example, on the first show the count is -1
            // and the icon is left unchanged until onMyRooms runs; a later show with count 2
            // selects the icon at once.
            if (count == -1) {
                SquareManger.getInstance().requestMyRoomList();
                needsRoomRefresh = true;
            } else {
                // Zero rooms clears the selection and any positive count sets it; onClick reads
                // this state to choose between creating a room and entering one.
                if (count == 0) {
                    myRoomIcon.setSelected(false);
                } else {
                    myRoomIcon.setSelected(true);
                }
            }
        } else {
            SquareManger.getInstance().removeCallback(this);
        }
    }

    private void loadMallConfig() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "mall.getConfig");
        params.put("token", HSingApplication.getInstance().getToken());
        // GET request with request id 0 and no tag. Only a 200 status is parsed, and the store
        // row's tip text is updated only when JSONUtil.isResponseMissingCode accepts the object.
        HttpsUtils.send(Constants.indexUrl, "mall.getConfig", HttpsUtils.HttpMethod.GET, params, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int statusCode, String response, int requestId, Object tag) {

                if (statusCode == 200) {
                    try {
                        JSONObject jObj = new JSONObject(response);
                        if (JSONUtil.isResponseMissingCode(jObj)) {
                            JSONObject jData = JSONUtil.getResponseData(jObj);
                            // getString throws JSONException when "tips" is absent; the catch
                            // below prints it and leaves the tip text unchanged.
                            String tips = jData.getString("tips");
                            newsText.setText(tips);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }


            }
        }, 0, null);
    }

    private void loadUserInfo() {
        // The anonymous callback passes itself to each retry, so every retry shares this null
        // check and the field retryCount.
        NewUserInfoUtil.getInstance().requestUserInfo(new NewUserInfoUtil.IPersonalInfoCallback() {
            @Override
            public void onUserInfoLoaded(NewUserInfo info) {
                if (info != null) {
                    userInfo = info;
                    showUserInfo();
                } else {
                    // A null result is retried only while the network is connected, up to three
                    // times. For example, four nulls in a row give retryCount 1, 2, 3, then the
                    // toast and a reset to 0. With no connection, the first null goes straight to
                    // the toast.
                    if (NetUtil.isNetworkConnected() && retryCount < 3) {
                        retryCount++;
                        NewUserInfoUtil.getInstance().requestUserInfo(this);
                    } else {
                        retryCount = 0;
                        RCToast.show(HSingApplication.getInstance(), R.string.net_is_invalid_tip);
                    }
                }
            }
        });
    }

    private void showUserInfo() {
        // The answer can arrive after the user has left the screen; drawing into a finishing or
        // detached fragment is skipped.
        if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
            return;
        }
        // A sex value of 0 shows the male icon; every other value shows the female one.
        if (userInfo.getSex() == 0) {
            sexIcon.setImageResource(R.drawable.ic_male);
        } else {
            sexIcon.setImageResource(R.drawable.ic_female);
        }
        //设置用户标识
        avatarView.setIdentity(userInfo.symbol);

        ImageLoader.getInstance().displayImage(userInfo.avatar_medium, avatarView.getAvatarRiv());
        // 头像栏
        if (TextUtils.isEmpty(userInfo.avatarFrame)) {
            avatarView.clearAvatarFrame();
        } else {
            avatarView.setAvatarFrame(userInfo.avatarFrame);
        }
        // Reached only after the guard above, so a load that arrives while the fragment is gone
        // leaves the retry counter as it was.
        retryCount = 0;

        nickText.setText(userInfo.nick);
        // Locale.US keeps the number in ASCII digits whatever the device locale.
        uidText.setText(String.format(Locale.US,
                HSingApplication.getResString(R.string.uid), userInfo.getUid()));
        focusText.setText(userInfo.focusNum);
        fansText.setText(userInfo.fansNum);
        // The empty-string concatenation turns the numeric charm into text before it is set.
        charmText.setText(userInfo.getCharm() + "");
        // Cleared first because this method runs on every show and resume; without it, medals
        // would pile up with each reload.
        medalContainer.removeAllViews();
        for (int i = 0; i < userInfo.medal.size(); i++) {
            ImageView imageView = new ImageView(getContext());
            ImageLoader.getInstance().displayImage(userInfo.medal.get(i), imageView);
            // Each medal is a 31dp square with a 5dp end margin, converted to pixels by ViewUtil.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewUtil.dpToPxApp(31f), ViewUtil.dpToPxApp(31f));
            params.setMarginEnd(ViewUtil.dpToPxApp(5f));
            medalContainer.addView(imageView, params);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registers for events 104, 6701, 10107 and 10108, delivered to onEvent; onDestroy undoes
        // this.
        EventBus.getInstance().subscribe(this, 104, 6701, 10107, 10108);
        // Runtime permission checks exist only from API 23. A result other than 0
        // (PERMISSION_GRANTED) asks the host activity for microphone access using request code
        // 4404.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheckAudio = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO);
            if (permissionCheckAudio != 0) {
                String[] PERMISSIONS_AUDIO = {Manifest.permission.RECORD_AUDIO};
                ActivityCompat.requestPermissions(getActivity(), PERMISSIONS_AUDIO, 4404);
            }
        }
        // Runs once per activity creation, not on each show; newsText is already bound here
        // because onCreateView runs before onActivityCreated.
        loadMallConfig();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the subscribe in onActivityCreated so the bus stops delivering to a destroyed
        // fragment.
        EventBus.getInstance().unsubscribe(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A resume while the tab is hidden skips the fetch; onVisibilityChanged loads when the tab
        // is next shown.
        if (userVisible) {
            loadUserInfo();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.back_Myroom:
                // Unselected means the last known room count was 0 or was never filled in, so the
                // create-room screen opens. Otherwise event 6601 carries the first room's id.
                if (!myRoomIcon.isSelected()) {
                    Intent intent = new Intent(getActivity(), CreateRoomEditActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("extra_kroom_id", SquareManger.getInstance().getFirstRoomId());
                    EventBus.Event event = new EventBus.Event(6601);
                    event.extra = bundle;
                    EventBus.getInstance().post(event);
                }
                break;
            case R.id.fragment_me_bottle:
                ReportUtil.reportClick(130);
                Intent intent = new Intent(getActivity(), SoundListActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.fragment_me_wallet:
                Intent payStoreIntent = new Intent(getActivity(), PayStoreActivity.class);
                ActivityUtil.startIntent(getActivity(), payStoreIntent);
                break;
            case R.id.fragment_me_checkin:
                SignInManager.getInstance().querySignIn(true);
                ReportUtil.reportClick(122);
                break;
            case R.id.fragment_me_credit_ll:
                Intent creditIntent = new Intent(getActivity(), CreditActivity.class);
                ActivityUtil.startIntent(getActivity(), creditIntent);
                ReportUtil.reportClick(128);
                break;
            case R.id.fragment_me_feedback_ll:
                //报点   意见反馈
                ReportUtil.reportClick(197);
                Intent feedbackIntent = new Intent(getActivity(), FeedbackIdeaActivity.class);
                getActivity().startActivity(feedbackIntent);
                break;
            case R.id.fragment_me_info:
                // The launch and report sit inside try, and both paths end with break, so an
                // exception here does not fall through to the next case.
                try {
                    Intent userSpaceIntent = new Intent(getActivity(), UserSpaceActivity.class);
                    userSpaceIntent.putExtra("key_uid", HSingApplication.getInstance().getUid());
                    ActivityUtil.startIntent(getActivity(), userSpaceIntent);
                    ReportUtil.reportClick(124);
                    break;
                } catch (Exception e) {
                    break;
                }
            case R.id.fragment_me_focus_ll:
                Intent focusIntent = new Intent(getActivity(), FansListActivity.class);
                focusIntent.putExtra("extra_query_type", 1); // 查询关注类型
                ActivityUtil.startIntent(getActivity(), focusIntent);
                ReportUtil.reportClick(125);
                break;
            case R.id.fragment_me_fans_ll:
                Intent fansIntent = new Intent(getActivity(), FansListActivity.class);
                fansIntent.putExtra("extra_query_type", 2); // 查询粉丝类型
                ActivityUtil.startIntent(getActivity(), fansIntent);
                ReportUtil.reportClick(126);
                break;
            // The charm row has a click listener but no action.
            case R.id.fragment_me_charm_ll:
                break;
            case R.id.fragment_me_album_ll:
                Intent albumIntent = new Intent(getActivity(), AlbumGridActivity.class);
                ActivityUtil.startIntent(getActivity(), albumIntent);
                ReportUtil.reportClick(129);
                break;
            case R.id.fragment_me_setting_ll:
                Intent settingIntent = new Intent(getActivity(), SettingActivity.class);
                ActivityUtil.startIntent(getActivity(), settingIntent);
                ReportUtil.reportClick(123);
                break;
            case R.id.fragment_me_task_ll:
                ReportUtil.reportClick(83);
                Intent taskIntent = new Intent(getActivity(), BaseWebViewActivity.class);
                taskIntent.putExtra("base_webview_url", Constants.taskUrl);
                ActivityUtil.startIntent(getActivity(), taskIntent);
                break;
            case R.id.fragment_me_honor_ll:
                ReportUtil.reportClick(84);
                Intent honorIntent = new Intent(getActivity(), MedalActivity.class);
                honorIntent.putExtra("extra_uid", HSingApplication.getInstance().getUid());
                ActivityUtil.startIntent(getActivity(), honorIntent);
                break;
            case R.id.fragment_me_store:
                Intent storeIntent = new Intent(getActivity(), StoreActivity.class);
                getActivity().startActivity(storeIntent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onEvent(EventBus.Event event) {
        // Events can arrive after detach; without an activity, nothing is drawn and no dialog is
        // built.
        if (getActivity() == null)
            return;
        switch (event.type) {
            case 104:
                // Only sticky events are applied; extra2 must hold a Bitmap or the cast throws.
                if (event.sticky) {
                    avatarView.getAvatarRiv().setImageBitmap((Bitmap) event.extra2);
                }
                break;
            case 10107:
                boolean isSkip = event.sticky;
                break;
            case 10108:
                // SignInManager's answer: extra2 whether today's sign-in is open, payload the days
                // signed, extra the round's days, extra3 true when the user asked for the dialog.
                if (event.sticky) {
                    // Unboxing throws NullPointerException if extra2 is null, so the sender must
                    // always fill it.
                    boolean needResetNum = (boolean) event.extra2;
                    if (signInDialog == null) {
                        signInDialog = new SignInDialog(getActivity());
                    }
                    signInDialog.setSignInDays(needResetNum, (int) event.payload, (ArrayList<SignInDialog.SignInDay>) event.extra);
                    // Boolean.TRUE.equals turns a null extra3 into false.
                    signInDialog.showIfNeeded(Boolean.TRUE.equals(event.extra3));
                }
                break;
        }
    }

    /**
     * Of the SquareManger callbacks, only onMyRooms does anything; this and the following empty
     * bodies just satisfy the interface.
     */
    @Override
    public void onCreateRoomResult(boolean hasRooms, int userCount, int hotCount) {
    }

    @Override
    public void onRoomTypes(boolean success, ArrayList<RoomTypeItem> items) {

    }

    @Override
    public void onRecommendRooms(boolean success, ArrayList<HotRoomItem> kRooms, int since) {

    }

    @Override
    public void onRoomConfig(boolean success, ArrayList<RoomTypeItem> roomTypeItems, ArrayList<RoomCofig> roomConfigs) {

    }

    @Override
    public void onRecommendUsers(boolean success, ArrayList<HotRoomItem> kRooms) {

    }

    @Override
    public void onCharmRanks(boolean success, ArrayList<KTVCharmItem> items) {

    }

    @Override
    public void onMyRooms(boolean hasRooms, ArrayList<KRoom> myRooms, ArrayList<KRoom> starRooms, ArrayList<KRoom> hotRooms) {
        // The flag is cleared before the count is read, so only the first room-list answer after a
        // request in onVisibilityChanged updates the icon. If the count is still -1, the list is
        // requested once more.
        if (needsRoomRefresh) {
            needsRoomRefresh = false;
            int count = SquareManger.getInstance().getMyRoomCount();
            if (count == -1) {
                SquareManger.getInstance().requestMyRoomList();
            } else {
                if (count == 0) {
                    myRoomIcon.setSelected(false);
                } else {
                    myRoomIcon.setSelected(true);
                }
            }
        }
    }

    /**
     * Must run before any loader or event callback, since those write to the fields set here;
     * onCreateView calls it right after inflation.
     */
    private void bindViews(View view) {
        avatarView = view.findViewById(R.id.fragment_me_icon);
        // Draws a 5-pixel border in the given ARGB color and enlarges the SVGA frame animation 1.4
        // times.
        avatarView.setBorder2(5f, Color.parseColor("#1A308CF2"));
        avatarView.setSvgaScale(1.4f);
        nickText = view.findViewById(R.id.nick_layout);
        sexIcon = view.findViewById(R.id.iv_user_sex);
        uidText = view.findViewById(R.id.fragment_me_id);
        infoLayout = view.findViewById(R.id.fragment_me_info);
        // The root views given this as listener have cases in onClick keyed by their ids; the
        // ImageView and the layout rows share the same switch.
        infoLayout.setOnClickListener(this);
        checkinIcon = view.findViewById(R.id.fragment_me_checkin);
        checkinIcon.setOnClickListener(this);
        focusText = view.findViewById(R.id.fragment_me_focus);
        focusLayout = view.findViewById(R.id.fragment_me_focus_ll);
        focusLayout.setOnClickListener(this);
        fansText = view.findViewById(R.id.fragment_me_fans);
        fansLayout = view.findViewById(R.id.fragment_me_fans_ll);
        fansLayout.setOnClickListener(this);
        charmText = view.findViewById(R.id.fragment_me_charm);
        charmLayout = view.findViewById(R.id.fragment_me_charm_ll);
        charmLayout.setOnClickListener(this);
        walletLayout = view.findViewById(R.id.fragment_me_wallet);
        walletLayout.setOnClickListener(this);
        creditLayout = view.findViewById(R.id.fragment_me_credit_ll);
        creditLayout.setOnClickListener(this);
        albumLayout = view.findViewById(R.id.fragment_me_album_ll);
        albumLayout.setOnClickListener(this);
        settingLayout = view.findViewById(R.id.fragment_me_setting_ll);
        settingLayout.setOnClickListener(this);
        feedbackLayout = view.findViewById(R.id.fragment_me_feedback_ll);
        feedbackLayout.setOnClickListener(this);
        bottleLayout = view.findViewById(R.id.fragment_me_bottle);
        bottleLayout.setOnClickListener(this);

        ((TextView) view.findViewById(R.id.tv_focus)).setText(HSingApplication.getResString(R.string.focus));
        ((TextView) view.findViewById(R.id.tv_fans)).setText(HSingApplication.getResString(R.string.fans));
        ((TextView) view.findViewById(R.id.tv_charm_value)).setText(HSingApplication.getResString(R.string.charm_value));

        ((ImageView) view.findViewById(R.id.fragment_me_wallet).findViewById(R.id.iv_me_item)).setImageResource(R.drawable.wallet);
        ((TextView) view.findViewById(R.id.fragment_me_wallet).findViewById(R.id.tv_me_item)).setText(HSingApplication.getResString(R.string.wallet));

        ((ImageView) view.findViewById(R.id.fragment_me_credit_ll).findViewById(R.id.iv_me_item)).setImageResource(R.drawable.credit);
        ((TextView) view.findViewById(R.id.fragment_me_credit_ll).findViewById(R.id.tv_me_item)).setText(HSingApplication.getResString(R.string.my_credit));

        ((ImageView) view.findViewById(R.id.fragment_me_album_ll).findViewById(R.id.iv_me_item)).setImageResource(R.drawable.picture);
        ((TextView) view.findViewById(R.id.fragment_me_album_ll).findViewById(R.id.tv_me_item)).setText(HSingApplication.getResString(R.string.album));

        ((ImageView) view.findViewById(R.id.fragment_me_bottle).findViewById(R.id.iv_me_item)).setImageResource(R.drawable.sound_bottle);
        ((TextView) view.findViewById(R.id.fragment_me_bottle).findViewById(R.id.tv_me_item)).setText(HSingApplication.getResString(R.string.my_sound));

        ((ImageView) view.findViewById(R.id.fragment_me_feedback_ll).findViewById(R.id.iv_me_item)).setImageResource(R.drawable.me_feedback);
        ((TextView) view.findViewById(R.id.fragment_me_feedback_ll).findViewById(R.id.tv_me_item)).setText(HSingApplication.getResString(R.string.feedback));

        ((ImageView) view.findViewById(R.id.fragment_me_setting_ll).findViewById(R.id.iv_me_item)).setImageResource(R.drawable.me_setting);
        ((TextView) view.findViewById(R.id.fragment_me_setting_ll).findViewById(R.id.tv_me_item)).setText(HSingApplication.getResString(R.string.setting));

        ((ImageView) view.findViewById(R.id.fragment_me_task_ll).findViewById(R.id.iv_me_item)).setImageResource(R.drawable.me_task);
        ((TextView) view.findViewById(R.id.fragment_me_task_ll).findViewById(R.id.tv_me_item)).setText(HSingApplication.getResString(R.string.task));
        // The task, honor and store rows get listeners here without keeping a field, because
        // onClick identifies them only by id.
        view.findViewById(R.id.fragment_me_task_ll).setOnClickListener(this);

        // Every menu row reuses child ids such as iv_me_item and tv_me_item, so each lookup starts
        // from the row's own container to reach that row's child rather than another row's.
        medalContainer = view.findViewById(R.id.fragment_me_honor_ll).findViewById(R.id.ll_medals);
        ((ImageView) view.findViewById(R.id.fragment_me_honor_ll).findViewById(R.id.iv_me_item)).setImageResource(R.drawable.me_honor);
        ((TextView) view.findViewById(R.id.fragment_me_honor_ll).findViewById(R.id.tv_me_item)).setText(HSingApplication.getResString(R.string.honor_medal));
        view.findViewById(R.id.fragment_me_honor_ll).setOnClickListener(this);
        view.findViewById(R.id.fragment_me_store).setOnClickListener(this);
        ((ImageView) view.findViewById(R.id.fragment_me_store).findViewById(R.id.iv_me_item)).setImageResource(R.drawable.store);
        ((TextView) view.findViewById(R.id.fragment_me_store).findViewById(R.id.tv_me_item)).setText(HSingApplication.getResString(R.string.store));
        // The store row's tip text, written by loadMallConfig once the mall config arrives.
        newsText = view.findViewById(R.id.fragment_me_store).findViewById(R.id.tv_news);
        // The my-room icon sits inside layout_myroom; its selected state is set from
        // SquareManger's room count.
        myRoomIcon = view.findViewById(R.id.layout_myroom).findViewById(R.id.back_Myroom);
        myRoomIcon.setOnClickListener(this);

    }
}
