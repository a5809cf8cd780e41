/*
 * Extends the gift popup for a room with a recipient header and drop-down, gift and backpack tabs
 * over a ViewPager, a repeat-send control and a recharge link. Callers supply recipients through
 * setRecipients, which preselects the first one. The send button runs the base checks in sendGift
 * once for the chosen user, or once per user after the all option was picked. doSendGift then
 * passes the gift, the count, the recipient and a JSON extras map to KRoomJNI.sendGift. Each
 * showing also asks the server whether the backpack holds new items and marks that tab with a dot.
 */
package com.quavovo.hsing.ui.ktvgift;

import JNI.pack.KRoomJNI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.flyco.tablayout.utils.UnreadMsgUtils;
import com.flyco.tablayout.widget.MsgView;
import com.km.base.ui.adapter.BaseRecyAdapter;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.PayStoreActivity;
import com.quavovo.hsing.event.ReportEvent;
import com.quavovo.hsing.interfaces.OnCancleListener;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.ui.gift.GiftPopWindow;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.views.GiftRecipientDropDownMenu;
import com.quavovo.hsing.views.GiftUserLayout;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RepeatSend;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GiftPopWindowKRoom extends GiftPopWindow implements View.OnClickListener {

    ViewPager viewPager;
    private View bgLayout;
    private ImageView userInfoButton;
    private LinearLayout headLayout;
    protected GiftUserLayout userLayout;
    private View giftCountLayout;
    private RepeatSend repeatSend;

    /**
     * 所有可选的接收用户
     */
    protected List<KRoomUserInfo> roomUsers;

    /**
     * 当前接受送礼的人
     */
    protected KRoomUserInfo selectedUser;

    // 赠送对象
    private GiftRecipientDropDownMenu recipientMenu;

    /**
     * Set on every click before it is dispatched; doSendGift reads it to decide whether to start a
     * new session.
     */
    protected int clickedViewId;
    protected boolean hasRecipients;

    /**
     * True after the all entry in the drop-down is chosen; a single-user pick or setRecipients
     * clears it.
     */
    private boolean sendToAll;

    // session标识
    protected String sessionId;

    /**
     * initSendViews has already run inside the base constructor, and bgLayout has no field
     * initializer, so the value set there survives and mainView now points at bgLayout. The
     * onTouch check therefore measures from that view's top. Giving an initializer to any field
     * set in initSendViews would wipe it once super returns.
     */
    public GiftPopWindowKRoom(Activity activity, int type) {
        super(activity);
        mainView = bgLayout;
        setOutsideTouchDismiss(false);
    }

    /**
     * Offered only when there is more than one recipient. The all entry keeps selectedUser
     * unchanged, shows a placeholder user whose nick is the all label formatted with the recipient
     * count, and hides the info button. Picking a row selects that user and shows the button. The
     * menu opens with its left edge at the header's screen x and its top 3dp below the header's
     * bottom.
     */
    private void showRecipientDropDown() {
            if (roomUsers != null && roomUsers.size() > 1) {
                showRecipientMenu(roomUsers, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendToAll = true;
                        KRoomUserInfo sendToAllUserInfo = new KRoomUserInfo();
                        sendToAllUserInfo.setNick(String.format(HSingApplication.getResString(R.string.all_mark),
                                roomUsers.size()));
                        userLayout.setUserInfo(sendToAllUserInfo);
                        dismissRecipientMenu();
                        userInfoButton.setVisibility(View.GONE);
                    }
                }, new BaseRecyAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseRecyAdapter adapter, View view, int position) {
                        selectedUser = roomUsers.get(position);
                        userLayout.setUserInfo(selectedUser);
                        sendToAll = false;
                        dismissRecipientMenu();
                        userInfoButton.setVisibility(View.VISIBLE);
                    }
                }, getHeadX(), getHeadY() + ViewUtil.dpToPxApp(3.0f) + getHeadHeight());
            }
    }

    /**
     * A response flag of "1" puts a 7.5dp dot on tab 1, the backpack tab, and onPageSelected hides
     * it when that page is shown. Errors are ignored.
     */
    public void checkBackpackGift() {
        HttpsUtils.postDefault(ApiUtils.Gift.checkPacketGift(), new OnHttpsListener<BaseRes<Map<String, String>>>() {
            @Override
            public void onResult(int code, BaseRes<Map<String, String>> res, int arg, Object tag) {
                Map<String, String> responseData = res.getResponseData();
                if (responseData != null && "1".equals(responseData.get("flag"))) {
                    tabLayout.showDot(1);
                    MsgView tabMsg = tabLayout.getMsgView(1);
                    if (tabMsg != null) {
                        UnreadMsgUtils.setSize(tabMsg, ViewUtil.dpToPxApp(7.5f));
                    }
                }
            }

            @Override
            public void onError(int code, String msg, int arg, Object tag) {

            }
        });
    }

    /**
     * Stops any running repeat send and brings back the send text and count controls, the same
     * state the cancel listener restores. Called on every showing.
     */
    public void resetSendState() {
        repeatSend.cancel();
        sendGiftText.setVisibility(View.VISIBLE);
        giftCountLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Zero before the first layout pass, since the measured height is not set until then.
     */
    public int getHeadHeight() {
        return headLayout != null ? headLayout.getMeasuredHeight() : 0;
    }

    /**
     * Screen coordinates, used to place the drop-down on the decor view; zero while headLayout is
     * null.
     */
    public int getHeadX() {
        if (headLayout != null) {
            int[] location = new int[2];
            headLayout.getLocationOnScreen(location);
            return location[0];
        }
        return 0;
    }

    public int getHeadY() {
        if (headLayout != null) {
            int[] location = new int[2];
            headLayout.getLocationOnScreen(location);
            return location[1];
        }
        return 0;
    }

    public void dismissRecipientMenu() {
        if (recipientMenu != null) {
            recipientMenu.dismiss();
            recipientMenu = null;
        }
    }

    /**
     * With no recipients the send button does nothing. In all mode every user in roomUsers goes
     * through sendGift, so the network and payment checks repeat per user with the same count, and
     * afterwards the gift page is reloaded. Otherwise only selectedUser gets the gift. Ids not
     * handled here go to the base handler, which acts only on the send button.
     */
    @Override
    public void onClick(final View v) {
        clickedViewId = v.getId();
        if (v.getId() == R.id.bottom_layout_send_gift_tv) {
            if (roomUsers == null || roomUsers.size() == 0) return;
            ReportUtil.reportClick(108);//赠送礼物点击总次数

            // 赠送全部
            if (sendToAll) {
                for (int i = 0; i < roomUsers.size(); i++) {
                    sendGift(roomUsers.get(i));
                }
                refreshGiftData();
            } else {
                //发送礼物
                if (selectedUser != null) sendGift(selectedUser);
            }
        } else if (v.getId() == R.id.tv_recharge) {
            // Closes the panel before opening the pay store.
            dismiss();
            Intent intent = new Intent(activity, PayStoreActivity.class);
            ActivityUtil.startIntent(activity, intent);
        } else if (v.getId() == R.id.gift_user_layout) {
            // 点击用户区域不做处理
        } else if (v.getId() == R.id.gift_user_layout_head_rl2) {
            showRecipientDropDown();
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onDismiss() {
        // Recipients are cleared only if some were set, which also resets the selection and all
        // mode. The next opening then has no chosen user unless setRecipients is called again.
        super.onDismiss();
        if (hasRecipients)
            setRecipients(null);
        dismissRecipientMenu();
        ReportUtil.reportClick(ReportEvent.RoomCommon.GIFT_PANEL_CLOSE);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // After the base reloads, restores the send controls and rechecks the backpack dot.
        super.showAtLocation(parent, gravity, x, y);
        resetSendState();
        checkBackpackGift();
    }

    @Override
    protected void inflateContentView() {
        LayoutInflater inflater = (LayoutInflater) HSingApplication.getInstance()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootLayout = (RelativeLayout) inflater.inflate(
                R.layout.gift_input_layout2, null);
        setContentView(rootLayout);
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
    }

    /**
     * Runs inside the base constructor, before this class's constructor body. Tab 0 is the gift
     * tab and tab 1 is the backpack tab. Selecting a tab moves the pager and paging updates the
     * tab, so the two stay in step, and reaching page 1 clears the backpack dot.
     */
    @Override
    protected void initSendViews() {
        super.initSendViews();

        headLayout = (LinearLayout) rootLayout.findViewById(R.id.gift_user_layout_head_rl2);
        headLayout.setOnClickListener(this);
        userInfoButton = (ImageView) rootLayout.findViewById(R.id.tv_user_info);

        bgLayout = rootLayout.findViewById(R.id.bg_layout);
        ((TextView) rootLayout.findViewById(R.id.gift_user_layout_send_tv)).setText(HSingApplication.getResString(R.string.send_to));
        ((TextView) rootLayout.findViewById(R.id.tv_recharge)).setText(
                Utils.formatNonNull("%s  ＞",
                        new Object[]{HSingApplication.getResString(R.string.recharge)}));
        rootLayout.findViewById(R.id.tv_recharge).setOnClickListener(this);
        userLayout = (GiftUserLayout) rootLayout.findViewById(R.id.gift_user_layout);

        repeatSend = (RepeatSend) rootLayout.findViewById(R.id.gift_input_repeat_send);
        giftCountLayout = rootLayout.findViewById(R.id.bottom_layout_gift_count_dct);
        repeatSend.setOnClickListener(this);
        repeatSend.setOnCancleListener(new OnCancleListener() {
            @Override
            public void onCancel() {
                giftCountLayout.setVisibility(View.VISIBLE);
                sendGiftText.setVisibility(View.VISIBLE);
            }
        });
        tabLayout = (CommonTabLayout) rootLayout.findViewById(R.id.tabLayout);
        viewPager = (ViewPager) rootLayout.findViewById(R.id.viewPager);

        final ArrayList<CustomTabEntity> tabs = new ArrayList<>();
        tabs.add(new CustomTabEntity() {
            @Override
            public String getTabTitle() {
                return HSingApplication.getResString(R.string.kroom_gift);
            }

            @Override
            public int getTabSelectedIcon() {
                return R.drawable.kroom_gift_selected;
            }

            @Override
            public int getTabUnselectedIcon() {
                return R.drawable.kroom_gift_unselected;
            }
        });
        tabs.add(new CustomTabEntity() {
            @Override
            public String getTabTitle() {
                return HSingApplication.getResString(R.string.kroom_backpack);
            }

            @Override
            public int getTabSelectedIcon() {
                return R.drawable.kroom_backpack_selected;
            }

            @Override
            public int getTabUnselectedIcon() {
                return R.drawable.kroom_backpack_unselected;
            }
        });
        tabLayout.setTabData(tabs);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabLayout.setCurrentTab(position);
                if (position == 1) {
                    tabLayout.hideMsg(1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        viewPager.setCurrentItem(0);
        tabLayout.setCurrentTab(0);
    }

    @Override
    protected void doSendGift(KRoomUserInfo userInfo) {
        if (userInfo == null) {
            RCToast.show(HSingApplication.getInstance(), R.string.deal_error);
            dismiss();
            return;
        }
        if ("bean".equals(selectedGift.currency)) {
            ReportUtil.reportClick(ReportEvent.RoomCommon.SEND_BEAN_GIFT);
        } else
            ReportUtil.reportClick(ReportEvent.RoomCommon.SEND_OTHER_GIFT);

        if (clickedViewId == R.id.bottom_layout_send_gift_tv) {// 只有点击发送按钮时才生成新的session
            sessionId = System.currentTimeMillis() + "";
        }

        // bid is added only for backpack items, where it is above zero. When the click that led
        // here was not the send button, the previous sessionId is reused, and it is null before
        // any send.
        ArrayMap<String, Object> info = new ArrayMap<>();
        info.put("resource_idx", selectedGift.resource_idx);
        info.put("resource_url", selectedGift.resource_url);
        info.put("session", sessionId);
        info.put("hide_window", selectedGift.hide_window);
        if (selectedGift.bid > 0)
            info.put("bid", selectedGift.bid);

        KRoomJNI.sendGift(selectedGift.id, selectedGift.price, selectedGift.image, selectedGift.name, selectedCount,
                userInfo.getUid(), userInfo.getRole(), userInfo.getNick(), userInfo.getName(), JsonParser.toJson(info));
    }

    /**
     * Resets all mode and the selection before taking the new list. A non-null list sets
     * hasRecipients and preselects its first user when there is one, and null clears
     * hasRecipients. The header is updated even when selectedUser ends up null, as with an empty
     * list, and in that case the send button does nothing.
     */
    public void setRecipients(List<KRoomUserInfo> recipients) {
        sendToAll = false;
        selectedUser = null;
        roomUsers = null;
        userInfoButton.setVisibility(View.VISIBLE);
        if (recipients != null) {
            hasRecipients = true;
            roomUsers = recipients;
            if (roomUsers.size() > 0)
                selectedUser = roomUsers.get(0);
        } else
            hasRecipients = false;
        userLayout.setUserInfo(selectedUser);
    }

    /**
     * Builds a new drop-down for the given users on each call and toggles it on the top activity's
     * decor view at the given offsets.
     */
    public void showRecipientMenu(List<KRoomUserInfo> userInfos, View.OnClickListener allClickListener,
                                  BaseRecyAdapter.OnItemClickListener itemClickListener,
                                  int xOff, int yOff) {
        recipientMenu = GiftRecipientDropDownMenu.create(userInfos, allClickListener, itemClickListener);
        recipientMenu.toggle(ActivityUtil.getTopActivity().getWindow().getDecorView(), xOff, yOff);
    }
}
