/*
 * Shows a popup card with a room user's profile and, depending on the viewer's role and on whether
 * the card shows the viewer, a set of room actions: follow, gift, @, report, seat control, muting,
 * role change, block and kick. The constructor inflates the layout and wires every clickable view
 * to this class. bindUserInfo must run before the card is shown, because it stores the user that
 * onClick and the dialog callbacks read and it sets which action views are visible. setListener
 * supplies the callbacks for follow, report, gift and @. onClick dispatches on the view id: room
 * actions go to KRoomJNI, and block and kick first ask for confirmation when the context is an
 * Activity.
 */
package com.quavovo.hsing.views.popwindow;

import JNI.pack.KRoomJNI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.km.base.ait.AitUser;
import com.sq.delegate.Delegate;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.event.ReportEvent;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.GiftSenderView;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;
import com.yinlang.app.R;

import java.util.Locale;

/**
 * One instance can be bound again with a new user. Each bind overwrites the text, images,
 * visibility and selection it handles, and clears the medal row and the avatar frame.
 */
public class UserInfoCradPopupWindow extends BasePopupWindow implements View.OnClickListener {
    /**
     * Holds the avatar, the identity badge and the avatar frame. The frame is cleared again in
     * onDismiss.
     */
    GiftSenderView avatarView;

    LinearLayout medalLayout;
    View divider;
    TextView nameText;
    TextView sexAgeText;
    TextView distanceText;
    TextView signatureText;
    TextView identityText;
    LinearLayout bottomLayout;
    TextView userIdText;

    ImageView sendGiftIcon;
    LinearLayout actionLayout;
    /**
     * Its selected state means the shown user is followed. bindUserInfo sets it from getFriend();
     * the follow click does not change it, so callers use setFollowed to reflect the result.
     */
    private ImageView followIcon;
    private ImageView atIcon;

    /**
     * Each action exists as a text view and as a frame around it. Both ids of a pair lead to the
     * same case in onClick. Visibility is switched on the frames, and selected state or icons on
     * the texts.
     */
    TextView micActionText;
    TextView micStatusText;
    TextView userManagementText;
    TextView blockadeText;
    TextView kickOutText;

    FrameLayout micFrame;
    FrameLayout micStatusFrame;
    FrameLayout userManagementFrame;
    FrameLayout blockadeFrame;
    FrameLayout kickOutFrame;
    ImageView reportIcon;

    /**
     * Set only by bindUserInfo. It is read by onClick and by the confirm dialog callbacks, so it
     * must be bound before any click.
     */
    private NewUserInfo userInfo;
    private OnUserInfoCradListener listener;

    /**
     * Outside touches do not close the card. It closes through the rl_bg click or through the
     * actions that call dismiss.
     */
    public UserInfoCradPopupWindow(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.pop_user_info, null, false);
        setContentView(view);
        bindViews(view);
        setOutsideTouchDismiss(false);
    }

    /**
     * Called from bindUserInfo and available to callers once a follow or unfollow succeeds.
     */
    public void setFollowed(boolean f) {
        followIcon.setSelected(f);
    }

    @Override
    public void onClick(View v) {
        // Any exception from a branch is caught and the window is dismissed. This includes a
        // NullPointerException raised when bindUserInfo or setListener has not run before the
        // click.
        try {
            switch (v.getId()) {
                case R.id.ivfollow:
                    // A friend value of 0 counts as not followed, so the click follows; any other
                    // value unfollows. bindUserInfo draws the icon selected for values of 1 and
                    // above. Each way, the listener is told and the matching KRoomJNI call is
                    // made.
                    if (userInfo.getFriend() == 0) {
                        listener.onFollow(userInfo);
                        KRoomJNI.subcribe(userInfo.getUid());
                    } else {
                        listener.onUnfollow(userInfo);
                        KRoomJNI.cancleSubcribe(userInfo.getUid());
                    }
                    break;
                case R.id.ivSendGift:
                    // The card closes before the listener runs, so any gift UI the listener opens
                    // does not sit under this popup.
                    dismiss();
                    listener.onSendGift(userInfo);
                    break;
                case R.id.iv_report:
                    listener.onReport(userInfo);
                    break;
                // rl_bg also has this listener but no case here, so rl_top's clicks pass through
                // the switch with no effect.
                case R.id.rl_bg:
                    dismiss();
                    break;
                // Opens the user's space page for this uid, started from the application instance
                // rather than the popup's context.
                case R.id.biv_user_avatar: {
                    Intent intent = new Intent(HSingApplication.getInstance(), UserSpaceActivity.class);
                    intent.putExtra("key_uid", userInfo.getUid());
                    ActivityUtil.startIntent(HSingApplication.getInstance(), intent);
                    dismiss();
                }
                break;
                case R.id.ivAt:
                    dismiss();
                    // The @ branch is the only one that checks the listener for null before
                    // calling it.
                    if (listener != null) {
                        AitUser user = new AitUser(userInfo.uid, userInfo.nick);
                        listener.insertAit(user);
                    }
                    break;
                case R.id.llMic:
                case R.id.ivMicAction:
                    dismiss();
                    // The viewer's own card always leaves the seat. For another user, a position
                    // of -1 means not seated and sends an invite with -1 as the position. Any
                    // other position removes that user; for example pos 3 gives quitMic(uid, 3).
                    if (userInfo.getUid() == HSingApplication.getInstance().getUid()) {
                        KRoomJNI.quitMic(userInfo.getUid(), userInfo.getPos());
                    } else {
                        if (userInfo.getPos() == -1) {
                            KRoomJNI.inviteJoinMic(userInfo.getUid(), -1);
                            ReportUtil.reportClick(ReportEvent.RoomCommon.inviteMic);
                        } else {
                            KRoomJNI.quitMic(userInfo.getUid(), userInfo.getPos());
                        }
                    }
                    break;
                case R.id.llMicStatus:
                case R.id.ivMicStatus:
                    dismiss();
                    if (null != userInfo) {
                        // Toggles only on the admin mute flag: muteOpAdmi 1 sends mute(uid, 0) and
                        // anything else sends mute(uid, 1). The user's own muteOp flag is not
                        // consulted.
                        if (userInfo.muteOpAdmi == 1) {
                            KRoomJNI.mute(userInfo.getUid(), 0);
                        } else {
                            KRoomJNI.mute(userInfo.getUid(), 1);
                        }
                        ReportUtil.reportClick(ReportEvent.RoomCommon.muteMic);
                    }
                    break;
                case R.id.ivUserManagement:
                case R.id.llUserManagement:
                    dismiss();
                    if (userInfo != null) {
                        // Toggles between ROLE_ADMIN and ROLE_GUEST. userManagementText is drawn
                        // selected on the same getRole() == ROLE_ADMIN test.
                        if (null != userInfo && userInfo.getRole() == KRoomUserInfo.ROLE_ADMIN) {
                            KRoomJNI.setUserRole(userInfo.getUid(), KRoomUserInfo.ROLE_GUEST);
                        } else {
                            KRoomJNI.setUserRole(userInfo.getUid(), KRoomUserInfo.ROLE_ADMIN);
                        }
                    }
                    break;
                // Unlike the other room actions, block and kick do not dismiss here. The dialog's
                // confirm, or the non-Activity path, closes the card.
                case R.id.ivBlockade:
                case R.id.llBlockade:
                    showBlockadeDialog();
                    break;
                case R.id.ivKickOut:
                case R.id.llKickOut:
                    showKickOutDialog();
                    break;
            }
        } catch (Exception ex) {
            dismiss();
        }
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        if (null != avatarView) {
            avatarView.clearAvatarFrame();
        }
    }

    /**
     * Every view looked up here must exist in pop_user_info. Several are dereferenced at once to
     * attach listeners, so a missing id throws during construction.
     */
    void bindViews(View contentView) {
        contentView.findViewById(R.id.rl_bg).setOnClickListener(this);
        contentView.findViewById(R.id.rl_top).setOnClickListener(this);
        divider = contentView.findViewById(R.id.v_line);
        //用户ID
        userIdText = contentView.findViewById(R.id.tv_user_id);

        //底部布局
        bottomLayout = contentView.findViewById(R.id.ll_bottom);
        //举报
        reportIcon = contentView.findViewById(R.id.iv_report);
        reportIcon.setOnClickListener(this);
        //包含关注、@、送礼
        actionLayout = contentView.findViewById(R.id.llAction);
        //送礼
        sendGiftIcon = contentView.findViewById(R.id.ivSendGift);
        sendGiftIcon.setOnClickListener(this);
        //关注
        followIcon = contentView.findViewById(R.id.ivfollow);
        followIcon.setOnClickListener(this);
        //@
        atIcon = contentView.findViewById(R.id.ivAt);
        atIcon.setOnClickListener(this);
        //认证
        identityText = contentView.findViewById(R.id.tvUserIdentity);
        //荣耀勋章列表
        medalLayout = contentView.findViewById(R.id.llMedal);
        //用户名字
        nameText = contentView.findViewById(R.id.tvUserName);
        //用户性别和年龄
        sexAgeText = contentView.findViewById(R.id.tv_user_sex_age);
        //距离
        distanceText = contentView.findViewById(R.id.tv_user_distance);

        LinearLayout infoLayout = contentView.findViewById(R.id.ll_info);
        LinearLayout layout = contentView.findViewById(R.id.ll_user_info);
        //个性签名
        signatureText = contentView.findViewById(R.id.tv_signature);

        // Border, badge size and badge margins are fixed here once. bindUserInfo later sets only
        // the picture, badge and frame.
        avatarView = contentView.findViewById(R.id.biv_user_avatar);
        avatarView.setOnClickListener(this);
        avatarView.setBorder(2f);
        avatarView.setIdentitySize(26f);
        avatarView.setIdentityMargins(5, 5);

        micActionText = contentView.findViewById(R.id.ivMicAction);
        micActionText.setOnClickListener(this);
        micStatusText = contentView.findViewById(R.id.ivMicStatus);
        micStatusText.setOnClickListener(this);
        userManagementText = contentView.findViewById(R.id.ivUserManagement);
        userManagementText.setOnClickListener(this);
        blockadeText = contentView.findViewById(R.id.ivBlockade);
        blockadeText.setOnClickListener(this);
        kickOutText = contentView.findViewById(R.id.ivKickOut);
        kickOutText.setOnClickListener(this);

        micFrame = contentView.findViewById(R.id.llMic);
        micFrame.setOnClickListener(this);
        micStatusFrame = contentView.findViewById(R.id.llMicStatus);
        micStatusFrame.setOnClickListener(this);
        userManagementFrame = contentView.findViewById(R.id.llUserManagement);
        userManagementFrame.setOnClickListener(this);
        blockadeFrame = contentView.findViewById(R.id.llBlockade);
        blockadeFrame.setOnClickListener(this);
        kickOutFrame = contentView.findViewById(R.id.llKickOut);
        kickOutFrame.setOnClickListener(this);
    }

    //踢出提示框
    public void showKickOutDialog() {
        if (context instanceof Activity) {
            RcConfirmDialog dialog = new RcConfirmDialog(context);
            dialog.setTitle(HSingApplication.getResString(R.string.kroom_kick_out_title));
            dialog.setMessage(HSingApplication.getResString(R.string.kroom_kick_out_desc));
            dialog.setMessageGravity(Gravity.CENTER);
            dialog.setNegativeButton(HSingApplication.getResString(R.string.cancel1), new GTDialogInterface.OnClickListener() {
                @Override
                public void onClick(RcDialog gtDialog, int which) {
                    gtDialog.dismiss();
                }
            });
            dialog.setPositiveButton(HSingApplication.getResString(R.string.confirm1), new GTDialogInterface.OnClickListener() {
                @Override
                public void onClick(RcDialog gtDialog, int which) {
                    gtDialog.dismiss();
                    // Confirming closes both the dialog and this card before the kick is sent.
                    // userInfo is read at confirm time, so it is the user bound at that moment.
                    UserInfoCradPopupWindow.this.dismiss();
                    if (userInfo != null) {
                        KRoomJNI.kickUser(userInfo.getUid());
                        ReportUtil.reportClick(ReportEvent.RoomCommon.kickUser);
                    }
                }
            });
            dialog.show();
        } else {
            dismiss();
            if (userInfo != null) {
                KRoomJNI.kickUser(userInfo.getUid());
                ReportUtil.reportClick(ReportEvent.RoomCommon.kickUser);
            }
        }
    }

    /**
     * The role parameter is the viewer's role in the room, compared with KRoomUserInfo roles.
     * userInfo.getRole() is the shown user's role. The branches are: own card, owner viewer, admin
     * viewer, and any other viewer.
     */
    public void bindUserInfo(NewUserInfo userInfo, int role) {
        this.userInfo = userInfo;
        // On the viewer's own card the social row and report icon are hidden, since following,
        // gifting or reporting oneself is not offered.
        if (userInfo.getUid() == HSingApplication.getInstance().getUid()) {
            reportIcon.setVisibility(View.INVISIBLE);
            divider.setVisibility(View.VISIBLE);
            actionLayout.setVisibility(View.GONE);
            // When seated, only the mic frame stays in the bottom row, drawn selected so it acts
            // as leave seat. Every moderation frame is hidden.
            if (userInfo.getPos() != -1) {
                micFrame.setVisibility(View.VISIBLE);
                micActionText.setSelected(true);
                bottomLayout.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
                micStatusFrame.setVisibility(View.GONE);
                blockadeFrame.setVisibility(View.GONE);
                kickOutFrame.setVisibility(View.GONE);
                userManagementFrame.setVisibility(View.GONE);
                divider.setVisibility(View.VISIBLE);
            } else {
                // When not seated there is nothing to act on, so the whole bottom row and divider
                // are hidden.
                micActionText.setSelected(false);
                bottomLayout.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }
        } else {
            actionLayout.setVisibility(View.VISIBLE);
            reportIcon.setVisibility(View.VISIBLE);
            // An owner viewer gets every action, including the role toggle; mic status shows only
            // when the user holds a seat.
            if (role == KRoomUserInfo.ROLE_OWNER) {
                bottomLayout.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
                micFrame.setVisibility(View.VISIBLE);
                blockadeFrame.setVisibility(View.VISIBLE);
                kickOutFrame.setVisibility(View.VISIBLE);
                userManagementText.setSelected(userInfo.getRole() == KRoomUserInfo.ROLE_ADMIN);
                userManagementFrame.setVisibility(View.VISIBLE);
                if (userInfo.getPos() == -1) {
                    micActionText.setSelected(false);
                    micStatusFrame.setVisibility(View.GONE);
                } else {
                    micActionText.setSelected(true);
                    // The icon puts the admin mute first, then the user's own mute. For example,
                    // muteOpAdmi 0 with muteOp 1 shows the closed mic, and both 0 show the open
                    // mic.
                    if (userInfo.muteOpAdmi == 1) {
                        micStatusText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.kroom_card_mic_ban, 0, 0);
                    } else if (userInfo.muteOp == 1) {
                        micStatusText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.kroom_card_mic_close, 0, 0);

                    } else {
                        micStatusText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.kroom_card_mic_open, 0, 0);
                    }
                    micStatusFrame.setVisibility(View.VISIBLE);

                }
            } else if (role == KRoomUserInfo.ROLE_ADMIN) {
                // Admins never get the role toggle; only an owner viewer sees it.
                userManagementFrame.setVisibility(View.GONE);
                // An admin viewing another admin or the owner gets no mute, block or kick. The
                // bottom row shows only when the target is not seated, with the mic action
                // unselected as an invite.
                if (userInfo.getRole() == KRoomUserInfo.ROLE_ADMIN || userInfo.getRole() == KRoomUserInfo.ROLE_OWNER) {
                    micStatusFrame.setVisibility(View.GONE);
                    blockadeFrame.setVisibility(View.GONE);
                    kickOutFrame.setVisibility(View.GONE);
                    if (userInfo.getPos() == -1) {
                        divider.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.VISIBLE);
                        micActionText.setSelected(false);
                    } else {
                        bottomLayout.setVisibility(View.GONE);
                        micActionText.setSelected(true);
                    }
                } else {
                    // An admin viewing a guest gets the same mic, mute, block and kick actions as
                    // an owner, but without role management.
                    bottomLayout.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.VISIBLE);
                    micFrame.setVisibility(View.VISIBLE);
                    blockadeFrame.setVisibility(View.VISIBLE);
                    kickOutFrame.setVisibility(View.VISIBLE);
                    if (userInfo.getPos() == -1) {
                        micActionText.setSelected(false);
                        micStatusFrame.setVisibility(View.GONE);
                    } else {
                        micActionText.setSelected(true);
                        if (userInfo.muteOpAdmi == 1) {
                            micStatusText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.kroom_card_mic_ban, 0, 0);
                        } else if (userInfo.muteOp == 1) {
                            micStatusText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.kroom_card_mic_close, 0, 0);

                        } else {
                            micStatusText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.kroom_card_mic_open, 0, 0);
                        }
                        micStatusFrame.setVisibility(View.VISIBLE);

                    }

                }
            } else {
                // Viewers who are neither owner nor admin get no bottom actions, only the profile
                // and the social row.
                bottomLayout.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }
        }

        //用户ID
        userIdText.setText(String.format(HSingApplication.getResString(R.string.uid), userInfo.getUid()));

        // The avatar, badge and frame are set for every bind. An empty frame string clears the
        // frame so the previous user's frame does not remain.
        avatarView.setAvatarUrl(userInfo.avatar);
        //认证标识
        avatarView.setIdentity(this.userInfo.symbol);
        //设置用户头像框
        if (TextUtils.isEmpty(this.userInfo.avatarFrame)) {
            avatarView.clearAvatarFrame();
        } else {
            avatarView.setAvatarFrame(this.userInfo.avatarFrame);
        }

        nameText.setText(userInfo.getNick());


        // The medal row is rebuilt from scratch on each bind, so repeated binds do not pile up
        // medals. Each medal is 16 by 17 dp with a 2 dp gap on its right.
        medalLayout.removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewUtil.dpToPxApp(16f), ViewUtil.dpToPxApp(17f));
        layoutParams.rightMargin = ViewUtil.dpToPxApp(2f);
        userInfo.addMedalView(medalLayout, layoutParams);


        // An empty sex string hides the badge entirely. Otherwise getSex() of 0 picks the boy
        // style and any other value picks the girl style, and the badge text is the age.
        if (TextUtils.isEmpty(userInfo.sex)) {
            sexAgeText.setVisibility(View.GONE);
        } else {
            sexAgeText.setVisibility(View.VISIBLE);
            if (userInfo.getSex() == 0) {
                sexAgeText.setBackgroundResource(R.drawable.shape_home_report_sex_boy_bg);
                sexAgeText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.home_label_boy, 0, 0, 0);
            } else {
                sexAgeText.setBackgroundResource(R.drawable.shape_home_report_sex_girl_bg);
                sexAgeText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.home_label_girl, 0, 0, 0);
            }
            sexAgeText.setText(userInfo.age + "");
        }

        if (!TextUtils.isEmpty(userInfo.getZone())) {
            sexAgeText.setText(sexAgeText.getText());
        }

        //距离
        distanceText.setVisibility(View.GONE);

        //个性签名
        if (!TextUtils.isEmpty(userInfo.getSign())) {
            signatureText.setText(userInfo.getSign());
        } else {
            signatureText.setText("");
        }

        setFollowed(userInfo.getFriend() >= 1);

        // A symbol of 0 hides the identity line. Values 1 to 3 each pick their own icon; any other
        // non-zero value shows the tag text but keeps whatever icon the view already had.
        if (this.userInfo.symbol != 0) {
            identityText.setGravity(Gravity.CENTER_VERTICAL);
            identityText.setVisibility(View.VISIBLE);
            // Locale.US keeps the format call's number and text formatting fixed whatever the
            // device locale.
            identityText.setText(String.format(Locale.US, HSingApplication.getResString(R.string.authen_tag), this.userInfo.tag));
            switch (this.userInfo.symbol) {
                case 1:
                    identityText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_identity_s_min, 0, 0, 0);
                    break;
                case 2:
                    //志愿者
                    identityText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_identity_volunteer_min, 0, 0, 0);
                    break;
                case 3:
                    identityText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_identity_good_user_min, 0, 0, 0);
                    break;
            }
        } else {
            identityText.setVisibility(View.GONE);
        }
        // Runs last, after every visibility and selection above is set. It receives the bound
        // user, the viewer's role and the action and signature views, so any change it makes is
        // the final state.
        Delegate.bindUserActions(userInfo, role, kickOutText, blockadeText, micActionText, userManagementText, micStatusText, signatureText);

    }

    /**
     * Must be set before the card can be clicked. The follow, report and gift branches call the
     * listener without a null check.
     */
    public void setListener(OnUserInfoCradListener listener) {
        this.listener = listener;
    }

    /**
     * The callbacks for actions the card leaves to its host: follow state, report, gifting and
     * inserting an @ mention. Room actions go straight to KRoomJNI instead.
     */
    public interface OnUserInfoCradListener {
        void onFollow(NewUserInfo userInfo);

        void onUnfollow(NewUserInfo userInfo);

        void onReport(NewUserInfo userInfo);

        void onSendGift(NewUserInfo userInfo);

        void insertAit(AitUser user);
    }

    //封禁提示框
    public void showBlockadeDialog() {
        if (context instanceof Activity) {
            RcConfirmDialog dialog = new RcConfirmDialog(context);
            dialog.setTitle(HSingApplication.getResString(R.string.kroom_blockade_title));
            dialog.setMessage(HSingApplication.getResString(R.string.kroom_blockade_desc));
            dialog.setMessageGravity(Gravity.CENTER);
            dialog.setNegativeButton(HSingApplication.getResString(R.string.cancel1), new GTDialogInterface.OnClickListener() {
                @Override
                public void onClick(RcDialog gtDialog, int which) {
                    gtDialog.dismiss();
                }
            });
            dialog.setPositiveButton(HSingApplication.getResString(R.string.confirm1), new GTDialogInterface.OnClickListener() {
                @Override
                public void onClick(RcDialog gtDialog, int which) {
                    gtDialog.dismiss();
                    UserInfoCradPopupWindow.this.dismiss();
                    if (userInfo != null) {
                        // Blocking is sent as a role change with the fixed value 1, through the
                        // same call the role toggle uses with KRoomUserInfo constants.
                        KRoomJNI.setUserRole(userInfo.getUid(), 1);
                        ReportUtil.reportClick(ReportEvent.RoomCommon.blockUser);
                    }
                }
            });
            dialog.show();
        } else {
            dismiss();
            if (userInfo != null) {
                KRoomJNI.setUserRole(userInfo.getUid(), 1);
                ReportUtil.reportClick(ReportEvent.RoomCommon.blockUser);
            }
        }
    }
}
