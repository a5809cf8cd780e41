/*
 * Keeps one process-wide presenter that builds, shows and tears down the room screen's confirm
 * dialogs, popups and dialog fragments, caching each in a field so later calls can reuse, update
 * or dismiss it. It holds no activity; most show paths fetch the host activity through the
 * callback given to setCallback, so they cannot show anything before that call or after onDestroy
 * clears it. Choices go back to the host through callback methods, or straight to KRoomJNI,
 * KRoomManager and KRoomCore. Drop-down menu items built by showDropDownMenu() come back to
 * onMenuItemClick, keyed by item id.
 */
package com.km.kroom;

import JNI.pack.KRoomJNI;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.km.kroom.ui.IKoomView;
import com.km.kroom.ui.dialog.GroupOptDialog;
import com.km.kroom.ui.dialog.ReConnectDialog;
import com.km.kroom.ui.fragment.BgmPlayFragment;
import com.km.kroom.ui.fragment.CalulatorSettingFragment;
import com.km.kroom.ui.fragment.RoomInviteUsersFragment;
import com.km.kroom.ui.fragment.RoomUserListFragment;
import com.km.kroom.ui.view.DropDownMenu;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.activity.FeedbackIdeaActivity;
import com.quavovo.hsing.activity.KRoomInfoActivity;
import com.quavovo.hsing.activity.PayStoreActivity;
import com.quavovo.hsing.activity.RoomBlackListActivity;
import com.quavovo.hsing.dialog.BlackJackRuleDialog;
import com.quavovo.hsing.dialog.CollectionRoomDialog;
import com.quavovo.hsing.dialog.DrawGameTitleUpLoadDialogFragment;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.dialog.RoomRankDialogFragment;
import com.quavovo.hsing.dialog.TaoBaoDialogFragment;
import com.quavovo.hsing.dialog.UserRankDialogFragment;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.event.ReportEvent;
import com.quavovo.hsing.fragment.KRoomPassWordDialog;
import com.quavovo.hsing.interfaces.IFinishSetPwd;
import com.quavovo.hsing.model.KRoomInfo;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.ui.face.FaceDialogFragment;
import com.quavovo.hsing.ui.face.FaceLayout;
import com.quavovo.hsing.ui.face.FaceManager;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.KRoomManager;
import com.quavovo.hsing.utils.KRoomShareHandler;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.MediaUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ValuesUtil;
import com.quavovo.hsing.utils.WorksShareHandler;
import com.quavovo.hsing.views.BaseDialog;
import com.quavovo.hsing.views.DialogFactory;
import com.quavovo.hsing.views.GameRulePopWindow;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;
import com.quavovo.hsing.views.popwindow.BasePopupWindow;
import com.quavovo.hsing.views.popwindow.DrawGameGradePopWindow;
import com.quavovo.hsing.views.popwindow.GameGradePopWindow;
import com.quavovo.hsing.views.popwindow.RoomBulletinPop;
import com.quavovo.hsing.views.popwindow.RoomModeChangePop;
import com.quavovo.hsing.views.popwindow.SharePopupWindow;
import com.yinlang.app.R;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for the drop-down menu and the password dialog, so those pieces report
 * back here rather than to the host.
 */
public class KRoomPresenter implements IFinishSetPwd, DropDownMenu.OnMenuClickListener, KRoomPassWordDialog.OnPassWordTextListener {

    /**
     * Created lazily by getInstance and set back to null by onDestroy, so one presenter lives from
     * first use until the room screen is destroyed.
     */
    private static KRoomPresenter instance;
    /**
     * Most fields from here on cache one dialog, popup or fragment. The dismiss helpers dismiss it
     * and null the field, and the matching show method then builds a new one or reuses a live one.
     */
    private UserRankDialogFragment userRankDialog;
    private RoomRankDialogFragment roomRankDialog;
    private CollectionRoomDialog collectionRoomDialog;
    private RcConfirmDialog gameSwitchDialog;
    private GroupOptDialog groupOptDialog;
    private BlackJackRuleDialog blackJackRuleDialog;

    private DrawGameTitleUpLoadDialogFragment drawGameTitleDialog;
    private RcConfirmDialog payDialog;
    private TaoBaoDialogFragment taoBaoDialog;
    private BgmPlayFragment bgmPlayFragment;
    private RcConfirmDialog poker21Dialog;
    private RcConfirmDialog guessTypeDialog;
    private RcConfirmDialog blackJackSwitchDialog;
    protected ReConnectDialog reConnectDialog;
    private RcConfirmDialog micModeDialog;
    private BaseDialog seatMenuDialog;
    private RcConfirmDialog exitDialog;
    private RcConfirmDialog gameDialog;
    private DrawGameGradePopWindow drawGameGradePopup;
    private GameGradePopWindow gameGradePopup;

    private RoomModeChangePop roomModePopup;
    private SharePopupWindow worksSharePopup;
    private WorksShareHandler worksShareHandler;
    private KRoomShareHandler shareHandler;
    private SharePopupWindow sharePopup;
    private DropDownMenu dropDownMenu;
    private RoomBulletinPop roomBulletinPopup;
    private RcConfirmDialog reconnectConfirmDialog;
    private RcConfirmDialog hintDialog;
    private RcConfirmDialog blockDialog;
    private RcConfirmDialog cachedDialog;
    private RcConfirmDialog secondaryDialog;
    private RcConfirmDialog micApplyDialog;
    private RcConfirmDialog invitedToMicDialog;
    private RcConfirmDialog customConfirmDialog;
    private GameRulePopWindow gameRulePopup;
    private KRoomPassWordDialog passwordDialog;
    private RcConfirmDialog messageDialog;
    private RoomUserListFragment roomUserListFragment;
    /**
     * Application context taken in the constructor, so the singleton keeps no reference to an
     * activity; the pay dialog uses it to launch the store screen.
     */
    private Context context;
    private RcConfirmDialog waitingDialog;
    private RoomInviteUsersFragment roomInviteFragment;
    private FaceDialogFragment faceDialog;

    /**
     * Package-private so the numbered listener classes in this package can reach the host. It is
     * null before setCallback and after onDestroy, which makes getActivity return null.
     */
    IKRoomPresenterCallback callback;

    /**
     * True when there is no host activity, or when it is destroyed or finishing; show methods that
     * check it return without building anything. Each getActivity call here goes through the
     * callback again.
     */
    private boolean isActivityUnavailable() {
        return getActivity() == null
                || getActivity().isDestroyed()
                || getActivity().isFinishing();
    }

    /**
     * Builds the exit dialog only when none is cached and the host activity exists and is not
     * finishing. It therefore returns null when nothing is cached and the host is missing or
     * finishing. The cached dialog lasts until dismissCachedDialogs clears the field.
     */
    private RcConfirmDialog getExitDialog() {
        if (exitDialog == null && getActivity() != null && !getActivity().isFinishing()) {
            exitDialog = new RcConfirmDialog(getActivity());
            exitDialog.setMessageGravity(Gravity.CENTER);
            exitDialog.setTitle(R.string.exit_kroom);
            exitDialog.setTextSize(22.0F);
            exitDialog.setMessage(HSingApplication.getResString(R.string.exit_kroom_tip2));
            // The positive button is the link-mini action: it dismisses, asks the host to handle
            // it and reports a click. showExitDialog leaves this button as built here.
            exitDialog.setPositiveButton(HSingApplication.getResString(R.string.link_mic_mini), new GTDialogInterface.OnClickListener() {
                @Override
                public void onClick(RcDialog dialog, int which) {
                    dialog.dismiss();
                    if (callback != null) callback.onLinkMiniRequested();
                    ReportUtil.reportClick(ReportEvent.RoomCommon.commonCodeUpperW);
                }
            });
            exitDialog.setButtonTextColor(Color.parseColor("#1F7EFF"));
            // This negative listener is replaced on every showExitDialog call by one that also
            // reports a click.
            exitDialog.setNegativeButton(HSingApplication.getResString(R.string.confirm_exit), new GTDialogInterface.OnClickListener() {
                @Override
                public void onClick(RcDialog dialog, int which) {
                    dialog.dismiss();
                    if (callback != null) callback.onExitConfirmed();
                }
            });
        }
        return exitDialog;
    }

    /**
     * Each call creates a new popup bound to the current host activity; callers cache the result.
     */
    private BasePopupWindow createGameRulePopup() {
        return new GameRulePopWindow(getActivity());
    }

    private RoomModeChangePop createRoomModePopup() {
        return new RoomModeChangePop(getActivity());
    }

    /**
     * Bound to ActivityUtil.getTopActivity rather than the host, so it can be built without a
     * callback. It assigns payDialog itself as well as returning it.
     */
    private RcConfirmDialog createPayDialog() {
        payDialog = new RcConfirmDialog(ActivityUtil.getTopActivity());
        payDialog.setMessageGravity(Gravity.CENTER);
        payDialog.setMessage(HSingApplication.getResString(R.string.error_10022));
        payDialog.setNegativeButton(HSingApplication.getResString(R.string.cancel), new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog dialog, int which) {
                dialog.cancel();
            }
        });
        payDialog.setPositiveButton(HSingApplication.getResString(R.string.go_to_pay), new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog dialog, int which) {
                dialog.cancel();
                // Launches the store from the application context held in the context field,
                // through ActivityUtil.startIntent.
                Intent intent = new Intent(context, PayStoreActivity.class);
                ActivityUtil.startIntent(context, intent);
            }
        });
        return payDialog;
    }

    /**
     * The invite share popup and its handler are created as a pair in createInviteSharePopup. Both
     * are released and nulled together, so the next showSharePopup rebuilds both.
     */
    private void releaseSharePopups() {
        if (sharePopup != null) {
            sharePopup.dismiss();
            sharePopup = null;
        }
        if (shareHandler != null) {
            shareHandler.release();
            shareHandler = null;
        }
    }

    /**
     * Works-share counterpart of releaseSharePopups; here the handler is disposed rather than
     * released.
     */
    private void releaseWorksSharePopup() {
        if (worksSharePopup != null) {
            worksSharePopup.dismiss();
            worksSharePopup = null;
        }
        if (worksShareHandler != null) {
            worksShareHandler.dispose();
            worksShareHandler = null;
        }
    }

    /**
     * Double-checked creation under the class lock. After onDestroy this builds a new presenter
     * whose callback is null, so the host must call setCallback again before showing anything.
     */
    public static KRoomPresenter getInstance() {
        if (instance == null) {
            synchronized (KRoomPresenter.class) {
                if (instance == null) {
                    instance = new KRoomPresenter();
                }
            }
        }
        return instance;
    }

    private KRoomPresenter() {
        context = HSingApplication.getInstance();
    }

    /**
     * Builds the mic-mode dialog once, with only a cancel button; its message and confirm action
     * are set on each use in onMenuItemClick case 17. It stays null when there is no host
     * activity.
     */
    private void ensureMicModeDialog() {
        if (micModeDialog == null && getActivity() != null) {
            micModeDialog = new RcConfirmDialog(getActivity());
            micModeDialog.setMessageGravity(Gravity.CENTER);
            micModeDialog.setNegativeButton(HSingApplication.getResString(R.string.cancel), new GTDialogInterface.OnClickListener() {
                @Override
                public void onClick(RcDialog dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * These private helpers dismiss a dialog or popup and null its field, so the next show call
     * constructs a new one; each does nothing when the field is already null.
     */
    private void dismissPayDialog() {
        if (payDialog != null) {
            payDialog.dismiss();
            payDialog = null;
        }
    }

    private void dismissMicApplyDialog() {
        if (micApplyDialog != null) {
            micApplyDialog.dismiss();
            micApplyDialog = null;
        }
    }

    private void dismissBulletinPopup() {
        if (roomBulletinPopup != null) {
            roomBulletinPopup.dismiss();
            roomBulletinPopup = null;
        }
    }

    private void dismissModePopup() {
        if (roomModePopup != null) {
            roomModePopup.dismiss();
            roomModePopup = null;
        }
    }

    private void dismissSeatMenuDialog() {
        if (seatMenuDialog != null) {
            seatMenuDialog.dismiss();
            seatMenuDialog = null;
        }
    }

    /**
     * Creates the invite share popup and its handler only when a host activity exists; otherwise
     * both fields stay null.
     */
    private void createInviteSharePopup() {
        String title = ValuesUtil.getInstance().getString(R.string.invite_friends_play);
        if (getActivity() == null) {
            return;
        }
        sharePopup = new SharePopupWindow(getActivity(), null, title, 0);
        shareHandler = KRoomShareHandler.create(getActivity(), sharePopup, new EventBus.Event(-530));
    }

    /**
     * Same pattern as createInviteSharePopup, with the share-to-friend title and a
     * WorksShareHandler; nothing is created without a host activity.
     */
    private void createWorksSharePopup() {
        String title = ValuesUtil.getInstance().getString(R.string.share_to_friend);
        if (getActivity() == null) {
            return;
        }
        worksSharePopup = new SharePopupWindow(getActivity(), null, title, 2);
        worksShareHandler = WorksShareHandler.create(getActivity(), worksSharePopup);
    }

    /**
     * Fragment dialogs are removed with dismissAllowingStateLoss, so dismissing after the host
     * activity has saved its state does not throw. The field is then cleared, so the next show
     * creates a new fragment.
     */
    public void dismissRoomRankDialog() {
        if (roomRankDialog != null) {
            roomRankDialog.dismissAllowingStateLoss();
            roomRankDialog = null;
        }
    }

    public void dismissRoomUserList() {
        if (roomUserListFragment != null) {
            roomUserListFragment.dismissAllowingStateLoss();
            roomUserListFragment = null;
        }
    }

    public void dismissUserRankDialog() {
        if (userRankDialog != null) {
            userRankDialog.dismissAllowingStateLoss();
            userRankDialog = null;
        }
    }

    public void dismissGameSwitchDialog() {
        if (gameSwitchDialog != null) {
            gameSwitchDialog.dismiss();
            gameSwitchDialog = null;
        }
    }

    /**
     * Dismisses only a showing dialog but clears the field either way, so a hidden cached instance
     * is also dropped.
     */
    public void dismissWaitingDialog() {
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
        waitingDialog = null;
    }

    public void dismissTaoBaoDialog() {
        if (taoBaoDialog != null) {
            taoBaoDialog.dismissAllowingStateLoss();
            taoBaoDialog = null;
        }
    }

    /**
     * Clears the field even when no dismiss was needed, so createMessageDialog builds a new dialog
     * next time.
     */
    public void dismissMessageDialog() {
        if (messageDialog != null) {
            messageDialog.dismiss();
        }
        messageDialog = null;
    }

    public void dismissDrawGameTitleDialog() {
        if (drawGameTitleDialog != null) {
            drawGameTitleDialog.dismiss();
            drawGameTitleDialog = null;
        }
    }

    /**
     * Dialogs are dismissed before the callback is cleared because dismissDropDownMenu needs a
     * live host activity through the callback and returns early without one. Clearing instance
     * makes the next getInstance call build a new presenter.
     */
    public void onDestroy() {
        dismissAllDialogs();
        callback = null;
        instance = null;
        LogUtil.error("KRoomPresenter:", "onDestroy");
    }

    /**
     * Tears down the cached dialogs, popups, fragments and share handlers in a fixed order. An
     * exception from any step is printed and swallowed, and the steps after it in this list are
     * not run.
     */
    public void dismissAllDialogs() {
        try {
            dismissCachedDialogs();
            dismissMessageDialog();
            dismissWaitingDialog();
            dismissSecondaryDialog();
            dismissReConnectDialog();
            dismissHintDialog();
            dismissBlockDialog();
            dismissGameDialog();
            dismissDropDownMenu();
            dismissGameGradePopup();
            dismissDrawGameGradePopup();
            dismissGameRulePopup();
            dismissCustomConfirmDialog();
            dismissModePopup();
            dismissBulletinPopup();
            dismissReconnectConfirmDialog();
            releaseSharePopups();
            releaseWorksSharePopup();
            dismissRoomUserList();
            dismissInviteFragment();
            dismissMicApplyDialog();
            dismissFaceDialog();
            dismissPasswordDialog();
            dismissCollectionRoomDialog();
            dismissRoomRankDialog();
            dismissUserRankDialog();
            dismissBlackJackRule();
            dismissGroupOptDialog();
            // hideGameSwitchDialog already nulls the field, so the dismissGameSwitchDialog call
            // after it finds nothing to do.
            hideGameSwitchDialog();
            dismissGameSwitchDialog();
            dismissPoker21Dialog();
            dismissGuessTypeDialog();
            dismissDrawGameTitleDialog();
            dismissPayDialog();
            dismissSeatMenuDialog();
            dismissBgmPlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Built once as a non-cancellable, single-button dialog; only the button listener is reset on
     * each call. Confirming cancels the dialog and calls leaveRadio on KRoomCore.
     */
    public void showReconnectDialog() {
        if (isActivityUnavailable()) return;

        if (reconnectConfirmDialog == null && getActivity() != null) {
            reconnectConfirmDialog = new RcConfirmDialog(getActivity());
            reconnectConfirmDialog.setMessageGravity(Gravity.CENTER);
            reconnectConfirmDialog.hideNegativeButton();
            reconnectConfirmDialog.setCancelable(false);
            reconnectConfirmDialog.setCanceledOnTouchOutside(false);
            reconnectConfirmDialog.setMessage(ValuesUtil.getInstance().getString(R.string.please_reconnect));
        }

        reconnectConfirmDialog.setPositiveButton(ValuesUtil.getInstance().getString(R.string.i_know), new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog dialog, int which) {
                dialog.cancel();
                KRoomCore.getInstance().leaveRadio();
            }
        });
        reconnectConfirmDialog.show();
    }

    /**
     * Dismisses any existing player first, so the field tracks one fragment at a time, then shows
     * a new one. The host activity must be a FragmentActivity.
     */
    public void showBgmPlayer() {
        dismissBgmPlayer();
        bgmPlayFragment = BgmPlayFragment.newInstance();
        bgmPlayFragment.show(((FragmentActivity) getActivity()).getSupportFragmentManager(), "");
    }

    /**
     * dismissBlackJackRule nulls the field, so every call creates a new dialog when a host
     * activity exists; without one, nothing is shown.
     */
    public void showBlackJackRule() {
        dismissBlackJackRule();
        if (getActivity() != null && blackJackRuleDialog == null) {
            blackJackRuleDialog = new BlackJackRuleDialog();
        }
        if (blackJackRuleDialog != null) {
            blackJackRuleDialog.show(((AppCompatActivity) getActivity()).getSupportFragmentManager(), "");
        }
    }

    /**
     * The popup is built once and reused, centred on the host window's decor view.
     */
    public void showGameRulePopup() {
        if (isActivityUnavailable()) return;

        if (gameRulePopup == null) {
            gameRulePopup = (GameRulePopWindow) createGameRulePopup();
        }
        gameRulePopup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Requires a live host activity. refreshModeViews runs before every show so a reused popup
     * reflects the current mode.
     */
    public void showRoomModePopup() {
        if (roomModePopup == null) {
            roomModePopup = createRoomModePopup();
        }
        roomModePopup.refreshModeViews();
        roomModePopup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Reuses the pay dialog until dismissPayDialog clears it.
     */
    public void showPayDialog() {
        if (payDialog == null) {
            payDialog = createPayDialog();
        }
        payDialog.show();
    }

    /**
     * Same dismiss-then-create sequence as showBlackJackRule, so each call shows a new ranking
     * fragment.
     */
    public void showRoomRankDialog() {
        dismissRoomRankDialog();
        if (getActivity() != null && roomRankDialog == null) {
            roomRankDialog = new RoomRankDialogFragment();
        }
        if (roomRankDialog != null) {
            roomRankDialog.show(((AppCompatActivity) getActivity()).getSupportFragmentManager(), "");
        }
    }

    /**
     * Always replaces the previous fan ranking fragment with a new one; nothing happens without a
     * host activity.
     */
    public void showFansRankDialog() {
        dismissUserRankDialog();
        if (getActivity() != null) {
            userRankDialog = new UserRankDialogFragment();
            userRankDialog.show(((AppCompatActivity) getActivity()).getSupportFragmentManager(), "");
        }
    }

    /**
     * The fragment is kept and reused. The isAdded check stops a second show of an instance
     * already in the fragment manager, which would otherwise throw.
     */
    public void showDrawGameTitleDialog() {
        if (drawGameTitleDialog == null) {
            drawGameTitleDialog = new DrawGameTitleUpLoadDialogFragment();
        }
        if (drawGameTitleDialog.isAdded()) {
            return;
        }
        drawGameTitleDialog.show(((AppCompatActivity) getActivity()).getSupportFragmentManager(), "drawGameTitleUpLoadDialogFragment");
    }

    /**
     * Creates the popup and handler on first use, points the handler at workId, then shows the
     * popup at the bottom centre of the host window.
     */
    public void showWorksShare(String workId) {
        if (isActivityUnavailable()) return;

        if (worksSharePopup == null) {
            createWorksSharePopup();
        }
        worksShareHandler.setImagePath(workId);
        worksSharePopup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public void dismissBgmPlayer() {
        if (bgmPlayFragment != null) {
            bgmPlayFragment.dismissAllowingStateLoss();
            bgmPlayFragment = null;
        }
    }

    /**
     * Has the same effect as dismissGameSwitchDialog.
     */
    public void hideGameSwitchDialog() {
        if (gameSwitchDialog != null) {
            gameSwitchDialog.dismiss();
            gameSwitchDialog = null;
        }
    }

    public void dismissBlackJackRule() {
        if (blackJackRuleDialog != null) {
            blackJackRuleDialog.dismissAllowingStateLoss();
            blackJackRuleDialog = null;
        }
    }

    public void dismissBlockDialog() {
        if (blockDialog != null) {
            blockDialog.dismiss();
        }
        blockDialog = null;
    }

    public void dismissCustomConfirmDialog() {
        if (customConfirmDialog != null) {
            customConfirmDialog.dismiss();
        }
        customConfirmDialog = null;
    }

    public void dismissGuessTypeDialog() {
        if (guessTypeDialog != null) {
            guessTypeDialog.dismiss();
            guessTypeDialog = null;
        }
    }

    public void dismissCollectionRoomDialog() {
        if (collectionRoomDialog != null) {
            collectionRoomDialog.dismiss();
            collectionRoomDialog = null;
        }
    }

    public void dismissDrawGameGradePopup() {
        if (drawGameGradePopup != null) {
            drawGameGradePopup.dismiss();
        }
        drawGameGradePopup = null;
    }

    /**
     * Only a showing dialog is dismissed, but the reference is always dropped.
     */
    public void dismissSecondaryDialog() {
        if (secondaryDialog != null && secondaryDialog.isShowing()) {
            secondaryDialog.dismiss();
        }

        secondaryDialog = null;
    }

    /**
     * Besides the cached dialog, this also drops the exit dialog, so the next getExitDialog call
     * rebuilds it with its default buttons.
     */
    public void dismissCachedDialogs() {
        if (cachedDialog != null && cachedDialog.isShowing()) {
            cachedDialog.dismiss();
        }

        cachedDialog = null;

        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }

        exitDialog = null;
    }

    /**
     * The fragment's destroy method runs after the dismiss and before the reference is dropped.
     */
    public void dismissFaceDialog() {
        if (faceDialog != null) {
            faceDialog.dismissAllowingStateLoss();
            faceDialog.destroy();
            faceDialog = null;
        }
    }

    /**
     * The field is cleared only when the dialog was showing; a cached dialog that is not showing
     * is kept and reused by showPoker21Dialog.
     */
    public void dismissPoker21Dialog() {

        if (poker21Dialog != null && poker21Dialog.isShowing()) {
            poker21Dialog.dismiss();
            poker21Dialog = null;
        }
    }

    public void dismissGameRulePopup() {
        if (gameRulePopup != null) {
            gameRulePopup.dismiss();
        }
        gameRulePopup = null;
    }

    public void dismissGameGradePopup() {
        if (gameGradePopup != null) {
            gameGradePopup.dismiss();
        }
        gameGradePopup = null;
    }

    public void dismissGroupOptDialog() {
        if (groupOptDialog != null) {
            groupOptDialog.dismissAllowingStateLoss();
        }
        groupOptDialog = null;
    }


    public void dismissPasswordDialog() {
        if (passwordDialog != null) {
            passwordDialog.dismissAllowingStateLoss();
            passwordDialog = null;
        }
    }

    /**
     * Returns without touching the menu when the host activity is unavailable, so the field
     * survives; onDestroy relies on calling this before it clears the callback.
     */
    public void dismissDropDownMenu() {
        if (isActivityUnavailable()) return;

        if (dropDownMenu != null && dropDownMenu.isShowing()) {
            dropDownMenu.dismiss();
        }
        dropDownMenu = null;
    }

    public void dismissHintDialog() {
        if (hintDialog != null) {
            hintDialog.dismiss();
        }
        hintDialog = null;
    }

    public void dismissGameDialog() {
        if (gameDialog != null) {
            gameDialog.dismiss();
            gameDialog = null;
        }
    }

    /**
     * dismiss is skipped when the fragment is not attached to an activity, but the reference is
     * dropped in both cases.
     */
    public void dismissReConnectDialog() {
        if (reConnectDialog != null && reConnectDialog.getActivity() != null) {
            reConnectDialog.dismiss();
        }
        reConnectDialog = null;
    }

    public void dismissInviteFragment() {
        if (roomInviteFragment != null) {
            roomInviteFragment.dismissAllowingStateLoss();
            roomInviteFragment = null;
        }
    }

    /**
     * Must run before any method that needs the host activity, since getActivity reads it through
     * this callback. Calling it again replaces the host for the same singleton.
     */
    public void setCallback(IKRoomPresenterCallback callback) {
        this.callback = callback;
        LogUtil.error("KRoomPresenter:", "setCallback");
    }

    /**
     * Builds the menu but does not show it. The last argument of each item is the id onMenuItemClick
     * switches on, so ids added here must keep matching cases there.
     */
    public void showDropDownMenu() {
        // Same liveness check as isActivityUnavailable, done on one fetched activity reference.
        Activity activity = getActivity();
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) return;

        // The sound item's labels default to the closed state and switch to open when KRoomCore
        // has voice enabled; item id 5 toggles it in onMenuItemClick.
        int soundResId = R.string.sound_close;
        int soundDrawableResId = R.drawable.sound_close;
        if (KRoomCore.getInstance().voiceEnabled) {
            soundResId = R.string.sound_open;
            soundDrawableResId = R.drawable.sound_open;
        }

        ArrayList<DropDownMenu.DropDownMenuItem> dropDownMenuItems = new ArrayList<>();
        // The sound item is always first in the menu.
        dropDownMenuItems.add(new DropDownMenu.DropDownMenuItem(soundDrawableResId, soundResId, 5));

        // userInfo comes from KRoomJNI for the local uid and decides the admin items below, while
        // roomUserInfo from KRoomCore decides the BGM item.
        KRoomUserInfo userInfo = KRoomJNI.getRoomUserInfo(HSingApplication.getInstance().getUid());
        KRoomInfo roomInfo = KRoomJNI.fetchRoomInfo();
        if (roomInfo != null) {
            KRoomInfo.PropersBean propers = roomInfo.getPropers();
            KRoomUserInfo roomUserInfo = KRoomCore.getInstance().getUserByUid(HSingApplication.getInstance().getUid());
            // The BGM item (id 18) needs room propers with a gametype other than 1 and local user
            // propers with mic_mute_op_admin other than 1; a missing room, user or propers leaves
            // it out.
            if (propers != null && propers.getGametype() != 1
                    && roomUserInfo != null && roomUserInfo.getPropers() != null
                    && roomUserInfo.getPropers().mic_mute_op_admin != 1) {
                dropDownMenuItems.add(new DropDownMenu.DropDownMenuItem(R.drawable.kroom_more_bgm, R.string.kroom_bgm, 18));
            }
        }
        // Users for whom canHandle is true get group PK (15). When room propers exist they also
        // get password (13), mic mode (17) and possibly calculator (19). Settings (9) comes last.
        if (userInfo != null && userInfo.canHandle()) {
            dropDownMenuItems.add(new DropDownMenu.DropDownMenuItem(R.drawable.kroom_group_pk, R.string.group_pk, 15));
            if (roomInfo != null) {
                KRoomInfo.PropersBean roomProper = roomInfo.getPropers();
                if (roomProper != null) {
                    // The password item's icon and title depend on whether a password is set. Its
                    // subtitle formats the current password into room_pawd_tip2, or is empty when
                    // there is none.
                    boolean passwordEmpty = TextUtils.isEmpty(roomProper.getPasswd());
                    // Mic mode 0 selects the free-mode icon and label; any other value selects the
                    // apply ones.
                    int micMode = roomProper.getMic_mode();
                    dropDownMenuItems.add(new DropDownMenu.DropDownMenuItem(passwordEmpty ? R.drawable.room_un_lock_small : R.drawable.room_lock_small, HSingApplication.getResString(passwordEmpty ? R.string.public_room : R.string.room_pawd_tip1), TextUtils.isEmpty(roomProper.getPasswd()) ? "" : String.format(HSingApplication.getResString(R.string.room_pawd_tip2), roomProper.getPasswd()), 13));
                    dropDownMenuItems.add(new DropDownMenu.DropDownMenuItem(micMode == 0 ? R.drawable.kroom_mic_mode : R.drawable.kroom_mic_mode_apply, (micMode == 0 ? R.string.kroom_mic_mode_free : R.string.kroom_mic_mode_apply), 17));
                    // Must stay in step with the check in onMenuItemClick case 19.
                    if (roomProper.getGametype() == 1 || roomProper.getLittle_game_type() != 2) {
                        dropDownMenuItems.add(new DropDownMenu.DropDownMenuItem(R.drawable.kroom_calculator, R.string.calculator, 19));
                    }
                }
            }
            dropDownMenuItems.add(new DropDownMenu.DropDownMenuItem(R.drawable.kroom_setting, R.string.kroom_setting, 9));
        }
        // Report (id 20) is added for everyone and is always last. For example, a user without
        // handling rights in a room whose gametype is 1 sees only sound (5) and report (20).
        dropDownMenuItems.add(new DropDownMenu.DropDownMenuItem(R.drawable.kroom_report, R.string.report, 20));


        // The menu takes this presenter as its click listener; showDropDownMenu(View, int, int) is
        // what displays it.
        dropDownMenu = DropDownMenu.createMenu(dropDownMenuItems, this);
    }

    /**
     * Package-private role value read by KRoomPresenter$17 when it calls setRole, and by the
     * report URL built in onMenuItemClick case 20.
     */
    int userRole;

    /**
     * Null when no callback is set, and also whenever the host's getHostActivity returns null.
     */
    public Activity getActivity() {
        return callback != null ? callback.getHostActivity() : null;
    }

    public IKRoomPresenterCallback getCallback() {
        return callback;
    }

    /**
     * Replaces any previous TaoBao fragment with a new one carrying text; needs a host activity.
     */
    public void showTaoBaoDialog(String text) {
        dismissTaoBaoDialog();
        taoBaoDialog = TaoBaoDialogFragment.newInstance(text);
        taoBaoDialog.show(((AppCompatActivity) getActivity()).getSupportFragmentManager(), "");
    }

    /**
     * Forwards a user tap to the host only while the host activity is alive.
     */
    public void onUserInfoClick(KRoomUserInfo kRoomUserInfo) {
        if (isActivityUnavailable()) return;

        if (callback != null) {
            callback.onUserInfoAction(kRoomUserInfo);
        }
    }

    /**
     * No-op until showGameGradePopup has created the popup.
     */
    public void updateGameGradePopup(String content) {
        if (gameGradePopup != null) {
            gameGradePopup.loadGameGrade(content);
        }
    }

    /**
     * Builds the seat menu for one mic position. Each item's last constructor argument matches the
     * ids the click handler switches on. An occupied seat offers only unlock (1); a free seat
     * offers invite (0), lock (1) and a self-to-mic or move item (2).
     */
    private BaseDialog createSeatMenuDialog(final ArrayList<Long> users, final int position) {
        List<DialogFactory.ListItem> items = new ArrayList<>();
        boolean isOccupied = KRoomCore.getInstance().isMicOccupied(position);
        if (isOccupied) {
            items.add(new DialogFactory.ListItem(R.string.kroom_unlock_seat, false, 2, 1));
        } else {
            items.add(new DialogFactory.ListItem(R.string.invite_to_mic, false, 2, 0));
            items.add(new DialogFactory.ListItem(R.string.kroom_lock_seat, false, 2, 1));
            boolean upSelf = KRoomCore.getInstance().isOnMic();
            // The id-2 item reads move-to-position when the local user is already on a mic, and
            // oneself-to-mic otherwise; both run the same joinMic call.
            items.add(new DialogFactory.ListItem(upSelf ? R.string.kroom_move_to_position : R.string.oneself_to_mic, false, 2, 2));
        }

        // The listener switches on id rather than itemPosition because the lists differ: on an
        // occupied seat the unlock item sits at position 0 but carries id 1.
        seatMenuDialog = DialogFactory.createListDialog(getActivity(), items, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
                // The menu is dismissed before acting, which also nulls seatMenuDialog.
                KRoomPresenter.this.dismissSeatMenuDialog();

                switch ((int) id) {
                    case 0:
                        showInviteUsers(users, position);
                        ReportUtil.reportClick(ReportEvent.RoomCommon.commonCodeZ);
                        break;

                    case 1:
                        // Occupancy is checked again at click time, so the action follows the
                        // seat's current state rather than its state when the menu was built.
                        if (KRoomCore.getInstance().isMicOccupied(position)) {
                            KRoomJNI.unlockMic(position, null);
                        } else {
                            KRoomJNI.lockMic(position, null);
                        }
                        ReportUtil.reportClick(ReportEvent.RoomCommon.commonCodeUpperD);
                        break;

                    case 2:
                        // Puts the local user on this position with a last argument of 0;
                        // showInvitedToMicDialog passes 1 instead.
                        KRoomJNI.joinMic(HSingApplication.getInstance().getUid(), position, 0);
                        break;
                }
            }
        });
        return seatMenuDialog;
    }

    /**
     * Reuses one dialog and resets its buttons and message on every call. Confirm always calls
     * switchGame(2, ""). The flag only picks the open or close message and the cancel or i_think
     * negative label, and both negative buttons just dismiss.
     */
    public void showBlackJackSwitchDialog(boolean isBlancJackGame) {
        if (blackJackSwitchDialog == null && getActivity() != null) {
            blackJackSwitchDialog = new RcConfirmDialog(getActivity());
            blackJackSwitchDialog.setMessageGravity(Gravity.CENTER);
        }

        blackJackSwitchDialog.setPositiveButton(HSingApplication.getResString(R.string.confirm), new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog dialog, int which) {
                KRoomJNI.switchGame(2, "");
                dialog.dismiss();
            }
        });
        if (isBlancJackGame) {
            blackJackSwitchDialog.setMessage(HSingApplication.getResString(R.string.open_black_jack_tips));
            blackJackSwitchDialog.setNegativeButton(HSingApplication.getResString(R.string.cancel), new GTDialogInterface.OnClickListener() {
                @Override
                public void onClick(RcDialog dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else {
            blackJackSwitchDialog.setMessage(HSingApplication.getResString(R.string.close_black_jack_tips));
            blackJackSwitchDialog.setNegativeButton(HSingApplication.getResString(R.string.i_think), new GTDialogInterface.OnClickListener() {
                @Override
                public void onClick(RcDialog dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        blackJackSwitchDialog.show();
    }

    public void dismissReconnectConfirmDialog() {
        if (reconnectConfirmDialog != null) {
            reconnectConfirmDialog.dismiss();
            reconnectConfirmDialog = null;
        }
    }

    /**
     * roomType 1 selects the sing-room message and negative label; any other value uses the
     * default exit texts. The negative listener set here replaces the one from getExitDialog and
     * also reports a click.
     */
    public void showExitDialog(int roomType) {
        if (isActivityUnavailable()) return;
        exitDialog = getExitDialog();
        exitDialog.setMessage(HSingApplication.getResString(roomType == 1 ? R.string.sing_room_exit_tip : R.string.exit_kroom_tip2));
        exitDialog.setNegativeButton(HSingApplication.getResString(roomType == 1 ? R.string.sing_room_exit_negative : R.string.confirm_exit), new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog dialog, int which) {
                dialog.dismiss();
                if (callback != null) callback.onExitConfirmed();
                ReportUtil.reportClick(ReportEvent.RoomCommon.commonCodeX);
            }
        });
        exitDialog.show();
    }

    /**
     * Builds the invite share pair on first use and shows it at the bottom centre of parent.
     */
    public void showSharePopup(View parent) {
        if (isActivityUnavailable()) return;

        if (sharePopup == null) {
            createInviteSharePopup();
        }
        sharePopup.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * dismissPasswordDialog nulls the field, so a new dialog is always built with the current
     * isShowing flag. This presenter is its listener, so entered text reaches onPasswordEntered
     * and a cancel reaches onCancelled.
     */
    public void showPasswordDialog(boolean isShowing) {
        dismissPasswordDialog();
        if (passwordDialog == null) {
            passwordDialog = KRoomPassWordDialog.newInstance(isShowing);
            passwordDialog.setListener(this);
        }
        if (passwordDialog != null) {
            passwordDialog.show(((AppCompatActivity) getActivity()).getSupportFragmentManager(), "");
        }
    }

    /**
     * The host must forward its own onActivityResult here so share flows started from either popup
     * receive their results; handlers that were released are skipped.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (shareHandler != null) {
            shareHandler.onActivityResult(requestCode, resultCode, data);
        }
        if (worksShareHandler != null) {
            worksShareHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Closes the menu first, which also nulls dropDownMenu, then acts on the item id assigned in
     * showDropDownMenu.
     */
    @Override
    public void onMenuItemClick(View v, int itemId) {
        dismissDropDownMenu();

        switch (itemId) {
            case 5:
                // Flips the shared voiceEnabled flag on KRoomCore and passes the new value to the
                // host, so the next menu build shows the other sound label.
                KRoomCore.getInstance().voiceEnabled = !KRoomCore.getInstance().voiceEnabled;
                if (callback != null) {
                    callback.onSoundChanged(KRoomCore.getInstance().voiceEnabled);
                }
                ReportUtil.reportClick(99);
                break;

            case 6:
                showGameRulePopup();
                ReportUtil.reportClick(100);
                break;

            case 9: {
                // Settings exits early when room info is not available; otherwise it opens
                // KRoomInfoActivity with the room id.
                KRoomInfo roomInfo = KRoomJNI.fetchRoomInfo();
                if (roomInfo == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), KRoomInfoActivity.class);
                intent.putExtra("extra_room_id", roomInfo.getRoomId());
                getActivity().startActivity(intent);
            }
            break;

            case 10: {
                Intent intent = new Intent(getActivity(), RoomBlackListActivity.class);
                intent.putExtra("extra_room_id", KRoomJNI.fetchRoomInfo().getRoomId());
                getActivity().startActivity(intent);
            }
            break;

            case 11: {
                showSharePopup(getActivity().getWindow().getDecorView());
            }
            break;
            case 12:
                if (callback != null) {
                    callback.onOpenBlackJackRule();
                }
                break;
            case 13:
                // A room with a password, or with no propers, gets its password cleared; a room
                // without one gets a random password. nextInt(9000) gives 0 to 8999, so the value
                // is 1000 to 9999; for example, 0 becomes "1000".
                KRoomInfo kRoomInfo = KRoomJNI.fetchRoomInfo();
                if (kRoomInfo.getPropers() == null || !TextUtils.isEmpty(kRoomInfo.getPropers().getPasswd())) {
                    KRoomManager.getInstance().updateRoomPassword(kRoomInfo.getRoomId(), "");
                } else {
                    // random four-digit room password
                    int random = new SecureRandom().nextInt(9000) + 1000;
                    String pwd = random + "";
                    KRoomManager.getInstance().updateRoomPassword(kRoomInfo.getRoomId(), pwd);
                }
                break;
            case 20: {
                // The report URL appends userRole to Constants.reportUrl, then fixed query
                // parameters and the room id. With userRole 2 and room 123, the tail is
                // "2&source=1&usid=0&type=1&roomid=123".
                KRoomInfo roomInfo = KRoomJNI.fetchRoomInfo();
                if (roomInfo == null) {
                    return;
                }
                String url = Constants.reportUrl + userRole + "&source=1&usid=0&type=1&roomid=" + Integer.toString(roomInfo.getRoomId());
                Intent intent = new Intent(getActivity(), BaseWebViewActivity.class);
                // The title extra is passed as a string resource id, not as text.
                intent.putExtra("actionbar_title", R.string.report_complain);
                intent.putExtra("base_webview_url",
                        url);
                getActivity().startActivity(intent);
            }
            break;

            case 14: {
                Intent intent = new Intent(getActivity(), FeedbackIdeaActivity.class);
                ActivityUtil.startIntent(getActivity(), intent);
            }
            break;
            case 15: {
                // Group options open only when a callback is set, using the view the host returns
                // from getGroupView.
                if (null != callback)
                    showGroupOptDialog(callback.getGroupView());
            }
            break;
            case 17: {
                // ensureMicModeDialog must run first because micModeDialog may not exist yet.
                ensureMicModeDialog();
                KRoomInfo roomInfo = KRoomJNI.fetchRoomInfo();
                // The message reflects the mode at the time the menu was tapped: mode 0 shows
                // change_mic_mode_free, and anything else shows change_mic_mode_apply.
                micModeDialog.setMessage(HSingApplication.getResString(roomInfo.getPropers() != null && roomInfo.getPropers().getMic_mode() == 0 ? R.string.change_mic_mode_free : R.string.change_mic_mode_apply));
                micModeDialog.setPositiveButton(HSingApplication.getResString(R.string.confirm), new GTDialogInterface.OnClickListener() {
                    @Override
                    public void onClick(RcDialog dialog, int which) {
                        dialog.dismiss();
                        // Room info is fetched again on confirm and the mode is flipped from its
                        // current value: 0 becomes 1, and anything else becomes 0.
                        KRoomInfo kRoomInfo = KRoomJNI.fetchRoomInfo();
                        if (kRoomInfo.getPropers() != null && kRoomInfo.getPropers().getMic_mode() == 0) {
                            KRoomManager.getInstance().updateMicMode(kRoomInfo.getRoomId(), 1);
                        } else {
                            KRoomManager.getInstance().updateMicMode(kRoomInfo.getRoomId(), 0);
                        }
                    }
                });
                micModeDialog.show();
            }
            break;
            case 18:
                showBgmPlayer();
                break;
            case 19: {
                KRoomInfo roomInfo = KRoomJNI.fetchRoomInfo();
                if (roomInfo==null){
                    return;
                }
                KRoomInfo.PropersBean propersBean = roomInfo.getPropers();
                // The same condition that decided whether the calculator item was added,
                // re-checked against current room info.
                if (propersBean.getGametype() == 1 || propersBean.getLittle_game_type() != 2) {
                    // charmShowType 0 sends setRoomCharmConfig(1, 1, "") directly; any other value
                    // opens the calculator settings fragment.
                    if (KRoomCore.getInstance().charmShowType==0){
                        KRoomJNI.setRoomCharmConfig(1,1,"");
                    }else {
                        CalulatorSettingFragment.newInstance().show(((FragmentActivity) getActivity()).getSupportFragmentManager(), "");
                    }
                }
            }
            break;
        }

    }

    /**
     * Builds the non-cancellable, single-button message dialog once, then resets its button and
     * message on every call. When showCancel is true the button is confirm and also asks the host
     * to exit; otherwise it is i_know and only cancels.
     */
    private RcConfirmDialog createMessageDialog(String message, boolean showCancel) {
        if (messageDialog == null && getActivity() != null && !getActivity().isFinishing()) {
            messageDialog = new RcConfirmDialog(getActivity());
            messageDialog.setMessageGravity(Gravity.CENTER);
            messageDialog.hideNegativeButton();
            messageDialog.setCancelable(false);
            messageDialog.setCanceledOnTouchOutside(false);
        }
        if (showCancel) {
            messageDialog.setPositiveButton(HSingApplication.getResString(R.string.confirm), new GTDialogInterface.OnClickListener() {
                @Override
                public void onClick(RcDialog dialog, int which) {
                    dialog.cancel();
                    if (callback != null) callback.onExitConfirmed();
                }
            });
        } else {
            messageDialog.setPositiveButton(HSingApplication.getResString(R.string.i_know), new GTDialogInterface.OnClickListener() {
                @Override
                public void onClick(RcDialog dialog, int which) {
                    dialog.cancel();
                }
            });
        }

        messageDialog.setMessage(message);
        return messageDialog;
    }

    /**
     * The dialog is created only once, so a later call with a different title or content returns
     * the existing instance with its original text until dismissReConnectDialog clears it. The
     * callback is handed to the dialog.
     */
    private ReConnectDialog createReConnectDialog(String title, String content) {
        if (reConnectDialog == null && getActivity() != null && !getActivity().isFinishing()) {
            reConnectDialog = ReConnectDialog.newInstance(title, content, callback);
        }
        return reConnectDialog;
    }

    /**
     * The fragment manager is handed to the popup on every update, after the result is loaded.
     */
    public void updateDrawGameGradePopup(String content) {
        if (drawGameGradePopup != null) {
            drawGameGradePopup.loadGameResult(content);
            drawGameGradePopup.setFragmentManager(((AppCompatActivity) getActivity()).getSupportFragmentManager());
        }
    }

    /**
     * The previous menu is dismissed before the liveness check, so a stale menu is cleared even
     * when nothing new can be shown.
     */
    public void showSeatMenu(final ArrayList<Long> kMicses, final int position) {
        dismissSeatMenuDialog();
        if (isActivityUnavailable()) return;

        seatMenuDialog = createSeatMenuDialog(kMicses, position);
        seatMenuDialog.show();
    }

    /**
     * Always replaces the user list with a new fragment opened on pageIndex.
     */
    public void showUserList(int pageIndex) {
        dismissRoomUserList();
        roomUserListFragment = RoomUserListFragment.newInstance(pageIndex);
        roomUserListFragment.show(((AppCompatActivity) getActivity()).getSupportFragmentManager(), "");
    }

    /**
     * Same layout as showBlackJackSwitchDialog. Confirm reads the current guess type at click time
     * and passes it with isBlackJackGame to updateLittleGame. Without room info or propers nothing
     * is sent, but the dialog is still dismissed.
     */
    public void showGuessTypeDialog(final boolean isBlackJackGame) {
        if (guessTypeDialog == null && getActivity() != null) {
            guessTypeDialog = new RcConfirmDialog(getActivity());
            guessTypeDialog.setMessageGravity(Gravity.CENTER);
        }

        guessTypeDialog.setPositiveButton(HSingApplication.getResString(R.string.confirm), new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog dialog, int which) {
                KRoomInfo roomInfo = KRoomJNI.fetchRoomInfo();
                if (roomInfo != null && roomInfo.getPropers() != null) {
                    KRoomManager.getInstance().updateLittleGame(roomInfo.getRoomId(), roomInfo.getPropers().getGuess_type(), isBlackJackGame);
                }
                dialog.dismiss();

            }
        });
        if (isBlackJackGame) {
            guessTypeDialog.setMessage(HSingApplication.getResString(R.string.open_black_jack_tips));
            guessTypeDialog.setNegativeButton(HSingApplication.getResString(R.string.cancel), new GTDialogInterface.OnClickListener() {
                @Override
                public void onClick(RcDialog dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else {
            guessTypeDialog.setMessage(HSingApplication.getResString(R.string.close_black_jack_tips));
            guessTypeDialog.setNegativeButton(HSingApplication.getResString(R.string.i_think), new GTDialogInterface.OnClickListener() {
                @Override
                public void onClick(RcDialog dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        guessTypeDialog.show();
    }

    /**
     * Builds a new menu on every call, replacing the field, then shows it at the bottom of v if it
     * is not already showing.
     */
    public void showDropDownMenu(View v, int x, int y) {
        if (isActivityUnavailable()) return;
        showDropDownMenu();
        if (dropDownMenu != null && !dropDownMenu.isShowing()) {
            dropDownMenu.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * A dialog that is already showing is only updated in place, since createMessageDialog reuses
     * the cached instance.
     */
    public void showMessageDialog(String content, boolean showCancel) {
        if (isActivityUnavailable()) return;

        messageDialog = createMessageDialog(content, showCancel);
        if (!messageDialog.isShowing()) {
            messageDialog.show();
        }
    }

    /**
     * isAdded prevents adding the same fragment twice when this is called while the dialog is
     * already up.
     */
    public void showReconnectDialog(String title, String content) {
        if (isActivityUnavailable()) return;

        reConnectDialog = createReConnectDialog(title, content);
        if (reConnectDialog.isAdded()) {
            return;
        }
        reConnectDialog.show(((AppCompatActivity) getActivity()).getSupportFragmentManager(), "");
    }

    /**
     * Builds a new dialog on each call. The caller's listener handles confirm, cancel only
     * cancels, and the message formats name into change_song_list.
     */
    private RcConfirmDialog createCustomConfirmDialog(Activity activity, String name, GTDialogInterface.OnClickListener listener) {
        customConfirmDialog = new RcConfirmDialog(activity);
        customConfirmDialog.setMessageGravity(Gravity.CENTER);
        customConfirmDialog.setNegativeButton(HSingApplication.getResString(R.string.cancel), new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog dialog, int which) {
                dialog.cancel();
            }
        });
        customConfirmDialog.setCancelable(false);
        customConfirmDialog.setCanceledOnTouchOutside(false);
        customConfirmDialog.setPositiveButton(HSingApplication.getResString(R.string.confirm), listener);
        customConfirmDialog.setMessage(String.format(HSingApplication.getResString(R.string.change_song_list), name));
        return customConfirmDialog;
    }

    public void showCustomConfirmDialog(String name, GTDialogInterface.OnClickListener listener) {
        if (isActivityUnavailable()) return;

        customConfirmDialog = createCustomConfirmDialog(getActivity(), name, listener);
        if (!customConfirmDialog.isShowing()) {
            customConfirmDialog.show();
        }
    }

    /**
     * The popup keeps the listener it was created with; a different listener passed while it is
     * cached is not applied. MediaUtil.playJiesuan runs only when KRoomCore's voiceEnabled is
     * false, and nothing happens while the popup is already showing.
     */
    public void showGameGradePopup(GameGradePopWindow.GameSettlementClickListener listener) {
        if (isActivityUnavailable()) return;

        if (gameGradePopup == null) {
            gameGradePopup = (GameGradePopWindow) createGameGradePopup(getActivity(), listener);
        }
        if (!gameGradePopup.isShowing()) {
            if (!KRoomCore.getInstance().voiceEnabled) {
                MediaUtil.playJiesuan();
            }
            gameGradePopup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    private BasePopupWindow createGameGradePopup(Activity activity, GameGradePopWindow.GameSettlementClickListener listener) {
        GameGradePopWindow popWindow = new GameGradePopWindow(activity);
        popWindow.setClickListener(listener);
        return popWindow;
    }

    /**
     * Same flow as showGameGradePopup, for the draw-game result popup.
     */
    public void showDrawGameGradePopup(DrawGameGradePopWindow.GameSettlementClickListener listener) {
        if (isActivityUnavailable()) return;

        if (drawGameGradePopup == null) {
            drawGameGradePopup = (DrawGameGradePopWindow) createDrawGameGradePopup(getActivity(), listener);
        }
        if (!drawGameGradePopup.isShowing()) {
            if (!KRoomCore.getInstance().voiceEnabled) {
                MediaUtil.playJiesuan();
            }
            drawGameGradePopup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    private BasePopupWindow createDrawGameGradePopup(Activity activity, DrawGameGradePopWindow.GameSettlementClickListener listener) {
        DrawGameGradePopWindow popWindow = new DrawGameGradePopWindow(activity);
        popWindow.setGameSettlementClickListener(listener);
        return popWindow;
    }

    /**
     * Builds the bulletin popup once and shows content below parent; needs a host activity on the
     * first call.
     */
    public void showBulletin(String content, View parent) {
        if (getActivity() != null && roomBulletinPopup == null) {
            roomBulletinPopup = new RoomBulletinPop(getActivity());
        }
        roomBulletinPopup.showBelowView(content, parent);
    }

    /**
     * Returns without showing when no room info exists. The dismiss listener clears the field
     * through dismissInviteFragment, so a fragment closed by the user is not kept.
     */
    public void showInviteUsers(ArrayList<Long> users, int pos) {
        dismissInviteFragment();
        KRoomInfo kRoomInfo = KRoomJNI.fetchRoomInfo();
        if (kRoomInfo == null) return;

        roomInviteFragment = RoomInviteUsersFragment.newInstance(kRoomInfo.getRoomId(), users, pos, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                KRoomPresenter.this.dismissInviteFragment();
            }
        });

        roomInviteFragment.show(((AppCompatActivity) getActivity()).getSupportFragmentManager(), "");
    }

    /**
     * The fragment and its face listener are created once, and later listeners are ignored. It is
     * dismissed before each show so an instance that is still attached is removed first.
     */
    public void showFaceDialog(FaceLayout.OnFaceClickListener listener) {
        if (faceDialog == null) {
            faceDialog = FaceDialogFragment.newInstance(FaceManager.TYPE_DEFAULT);
            faceDialog.setFaceClickListener(listener);
        }

        faceDialog.dismissAllowingStateLoss();
        faceDialog.show(((AppCompatActivity) getActivity()).getSupportFragmentManager(), "");
    }

    /**
     * Builds the dialog once and resets the message and confirm action on each call. The message
     * shows position + 1, so position 0 is formatted as 1; position -1 replaces it with a generic
     * tip. Confirm calls joinMic when randomMicEnable is true, otherwise switchPos.
     */
    public void showMicApplyDialog(final boolean randomMicEnable, final int position) {
        if (micApplyDialog == null && getActivity() != null && !getActivity().isFinishing()) {
            micApplyDialog = new RcConfirmDialog(getActivity());
            micApplyDialog.setMessageGravity(Gravity.CENTER);
            micApplyDialog.setNegativeButton(HSingApplication.getResString(R.string.cancel), new GTDialogInterface.OnClickListener() {
                @Override
                public void onClick(RcDialog dialog, int which) {
                    dialog.cancel();
                }
            });
        }

        String tips = String.format(HSingApplication.getResString(R.string.confirm_apply_to_mic), position + 1);
        micApplyDialog.setPositiveButton(HSingApplication.getResString(R.string.confirm1), new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog dialog, int which) {
                dialog.cancel();
                if (randomMicEnable) {
                    KRoomJNI.joinMic(HSingApplication.getInstance().getUid(), position, 0);
                } else {
                    KRoomJNI.switchPos(position);
                }
            }
        });

        if (position == -1) {
            tips = HSingApplication.getResString(R.string.confirm_apply_to_mic_tip);
        }
        micApplyDialog.setMessage(tips);
        micApplyDialog.show();
    }

    /**
     * userInfo's nick is formatted into the message. Accepting calls joinMic for the local uid
     * with position and a last argument of 1; waiver only cancels.
     */
    public void showInvitedToMicDialog(KRoomUserInfo userInfo, final int position) {
        if (invitedToMicDialog == null && getActivity() != null && !getActivity().isFinishing()) {
            invitedToMicDialog = new RcConfirmDialog(getActivity());
            invitedToMicDialog.setMessageGravity(Gravity.CENTER);
            invitedToMicDialog.setNegativeButton(HSingApplication.getResString(R.string.waiver), new GTDialogInterface.OnClickListener() {
                @Override
                public void onClick(RcDialog dialog, int which) {
                    dialog.cancel();
                }
            });
        }

        String tips = String.format(HSingApplication.getResString(R.string.confirm_invited_to_mic), userInfo.getNick());
        invitedToMicDialog.setPositiveButton(HSingApplication.getResString(R.string.confirm1), new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog dialog, int which) {
                dialog.cancel();
                KRoomJNI.joinMic(HSingApplication.getInstance().getUid(), position, 1);
            }
        });

        invitedToMicDialog.setMessage(tips);
        invitedToMicDialog.show();
    }

    /**
     * Built once and shown at x and y; needs a host activity on the first call.
     */
    public void showCollectionRoomDialog(int x, int y) {
        if (getActivity() != null && collectionRoomDialog == null) {
            collectionRoomDialog = new CollectionRoomDialog(getActivity());
        }
        collectionRoomDialog.showAt(x, y);
    }

    /**
     * The guard checks kView's activity, while the fragment is shown through the presenter's host
     * activity.
     */
    public void showGroupOptDialog(IKoomView kView) {
        dismissGroupOptDialog();

        if (kView.getActivity() != null) {
            groupOptDialog = GroupOptDialog.newInstance(kView);
            groupOptDialog.show(((AppCompatActivity) getActivity()).getSupportFragmentManager(), "");
        }
    }

    /**
     * Text from the password dialog goes to the host's onTextSent.
     */
    @Override
    public void onPasswordEntered(String content) {
        if (callback != null) {
            callback.onTextSent(content);
        }
    }

    /**
     * Cancelling the password dialog is handled the same way as confirming exit elsewhere in this
     * class.
     */
    @Override
    public void onCancelled() {
        if (this.callback != null) {
            callback.onExitConfirmed();
        }
    }

    /**
     * Confirm fetches the room id at click time and calls updateZhumaGame with 0 and isZhuma. The
     * message and negative label follow the same open and close texts as
     * showBlackJackSwitchDialog.
     */
    public void showGameSwitchDialog(boolean isZhuma) {
        if (gameSwitchDialog == null && getActivity() != null) {
            gameSwitchDialog = new RcConfirmDialog(getActivity());
            gameSwitchDialog.setMessageGravity(Gravity.CENTER);
        }
        gameSwitchDialog.setPositiveButton(HSingApplication.getResString(R.string.confirm), new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog dialog, int which) {
                KRoomManager.getInstance().updateZhumaGame(KRoomJNI.fetchRoomInfo().getRoomId(), 0, isZhuma);
                dialog.dismiss();
            }
        });
        if (isZhuma) {
            gameSwitchDialog.setMessage(HSingApplication.getResString(R.string.open_black_jack_tips));
            gameSwitchDialog.setNegativeButton(HSingApplication.getResString(R.string.cancel), new GTDialogInterface.OnClickListener() {
                @Override
                public void onClick(RcDialog dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else {
            gameSwitchDialog.setMessage(HSingApplication.getResString(R.string.close_black_jack_tips));
            gameSwitchDialog.setNegativeButton(HSingApplication.getResString(R.string.i_think), new GTDialogInterface.OnClickListener() {
                @Override
                public void onClick(RcDialog dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        gameSwitchDialog.show();
    }

    /**
     * Built once as non-cancellable, with a cancel button that reports pokerCodeD; the message and
     * confirm action are reset per call. Confirm joins game gameId in roomId and reports
     * pokerCodeC, and showWithCountdown receives type.
     */
    public void showPoker21Dialog(final String roomId, final int gameId, final int type) {
        if (poker21Dialog == null && getActivity() != null) {
            poker21Dialog = new RcConfirmDialog(getActivity());
            poker21Dialog.setMessageGravity(Gravity.CENTER);
            poker21Dialog.setCancelable(false);
            poker21Dialog.setNegativeButton(HSingApplication.getResString(R.string.cancel), new GTDialogInterface.OnClickListener() {
                @Override
                public void onClick(RcDialog dialog, int which) {
                    dialog.dismiss();
                    ReportUtil.reportClick(ReportEvent.Room21Poker.pokerCodeD);
                }
            });
        }
        poker21Dialog.setMessage(String.format(HSingApplication.getResString(R.string.black_jack_game_ready_cpmfirm), gameId));
        poker21Dialog.setPositiveButton(HSingApplication.getResString(R.string.confirm), new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog dialog, int which) {
                KRoomJNI.joinPoint21Game(roomId, gameId);
                dialog.dismiss();
                ReportUtil.reportClick(ReportEvent.Room21Poker.pokerCodeC);
            }
        });
        poker21Dialog.showWithCountdown(type);

    }

    /**
     * Implemented by the host screen. A null from getHostActivity makes the presenter treat the
     * activity as unavailable.
     */
    public interface IKRoomPresenterCallback {

        /**
         * Called from the exit dialog's positive button.
         */
        void onLinkMiniRequested();

        /**
         * Backs getActivity, so returning null here disables the show methods that check the host.
         */
        Activity getHostActivity();

        /**
         * Called by KRoomPresenter$7 after it cancels its dialog.
         */
        void onDialogCancel();

        /**
         * Called when exit is confirmed from the exit dialog, the message dialog's confirm button,
         * a password-dialog cancel or KRoomPresenter$1.
         */
        void onExitConfirmed();

        /**
         * Called from menu item 12 and by KRoomPresenter$10.
         */
        void onOpenBlackJackRule();

        /**
         * Called by KRoomPresenter$15 after it cancels its dialog.
         */
        void onGameRuleAccepted();

        void onLeaveRequest();

        /**
         * Reached through onUserInfoClick only while the host activity is alive.
         */
        void onUserInfoAction(KRoomUserInfo userInfo);

        /**
         * Receives the text entered in the password dialog.
         */
        void onTextSent(String content);

        /**
         * Receives the new voiceEnabled value after the sound menu item flips it.
         */
        void onSoundChanged(boolean isEnable);

        /**
         * Its result is passed to showGroupOptDialog from menu item 15.
         */
        IKoomView getGroupView();
    }
}
