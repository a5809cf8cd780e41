/*
 * Hosts a gift panel in a popup window. The constructor inflates the layout and wires the
 * GiftInputLayout2 grid and the send button, and each showing reloads the wallet balance and the
 * gift page. Picking a gift only records the item and count. Pressing send runs sendGift, which
 * checks the network, the selection and, for gifts not from the backpack, the payment state before
 * it hands off to doSendGift. releaseResources dismisses the dialogs and unregisters the gift
 * layout, undoing the register done during construction.
 */
package com.quavovo.hsing.ui.gift;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.PayStoreActivity;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.model.FriendsSongMenuGiftItem;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.GiftManager;
import com.quavovo.hsing.utils.net.NetUtil;
import com.quavovo.hsing.views.LoadingDialog;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;
import com.quavovo.hsing.views.popwindow.BasePopupWindow;
import com.yinlang.app.R;

@SuppressWarnings("deprecation")
public class GiftPopWindow extends BasePopupWindow implements View.OnClickListener,
		GiftInputLayout2.OnGiftItemSelectListener, View.OnTouchListener
{
	/**
	 * Used to start the pay store screen, while the dialogs are built on whatever activity is on
	 * top at that moment.
	 */
	protected Activity activity;
	/** The panel itself: a touch on the root outside it closes the window. */
	protected View mainView;

	// 视图控件
	protected RelativeLayout rootLayout;
	protected GiftInputLayout2 giftLayout;
	protected TextView sendGiftText;

	protected CommonTabLayout tabLayout;

	// 点击礼物 特殊背包
	protected FriendsSongMenuGiftItem selectedGift;

	// 礼物card数量
	protected int selectedCount;

	/** 进度框 */
	protected LoadingDialog loadingDialog;

	/** 余额不足充值弹出框 */
	protected RcConfirmDialog balanceDialog;
	protected RcConfirmDialog confirmDialog;

	/**
	 * The order matters: rootLayout must be inflated before initGiftLayout and initSendViews look
	 * up children in it, and mainView can only point at giftLayout once initGiftLayout has found
	 * it. Subclass overrides of these methods run here, before the subclass constructor body.
	 */
	public GiftPopWindow(Activity activity)
	{
		super(activity);
		this.activity = activity;

		inflateContentView();

		initGiftLayout();

		rootLayout.setOnTouchListener(this);

		mainView = giftLayout;

		initSendViews();
	}

	/**
	 * Stores the dialog in balanceDialog and also returns it. Cancel only closes the dialog, and
	 * the positive button closes it and then opens PayStoreActivity.
	 */
	private RcConfirmDialog createPayDialog()
	{
		balanceDialog = new RcConfirmDialog(ActivityUtil.getTopActivity());
		balanceDialog.setMessageGravity(Gravity.CENTER);
		balanceDialog.setMessage(HSingApplication.getResString(R.string.error_10022));
		balanceDialog.setNegativeButton(HSingApplication.getResString(R.string.cancel),
				new GTDialogInterface.OnClickListener()
				{
					@Override
					public void onClick(RcDialog dialog, int which)
					{
						dialog.cancel();
					}
				});
		balanceDialog.setPositiveButton(HSingApplication.getResString(R.string.go_to_pay),
				new GTDialogInterface.OnClickListener()
				{
					@Override
					public void onClick(RcDialog dialog, int which)
					{
						dialog.cancel();

						Intent intent = new Intent(activity,
								PayStoreActivity.class);
						ActivityUtil.startIntent(activity, intent);
					}
				});
		return balanceDialog;
	}

	private void resetGiftInput()
	{
		giftLayout.showGiftPage();
	}

	/**
	 * The register here is paired with unregister in releaseResources, and item picks come back
	 * through onGiftItemSelected.
	 */
	protected void initGiftLayout()
	{
		giftLayout = (GiftInputLayout2) rootLayout.findViewById(R.id.main_layout);
		giftLayout.register();
		giftLayout.setActivity(ActivityUtil.getTopActivity());
		giftLayout.setOnGiftItemSelectListener(this);
	}

	/**
	 * A press that lands above the panel's top edge on screen closes the window and consumes the
	 * touch, and any other touch returns false. For example, with the panel top at y=1200, a press
	 * at rawY 800 dismisses and one at 1300 does not. Only the vertical position is compared.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN && mainView != null)
		{
			int[] location = new int[2];
			mainView.getLocationOnScreen(location);
			if (event.getRawY() < location[1])
			{
				dismiss();
				return true;
			}
		}
		return false;
	}

	public void loadWalletBalance()
	{
		GiftManager.getInstance().loadWallet(new GiftManager.IWalletCallback()
		{

			@Override
			public void onWalletLoaded(int bean, int coin)
			{
                // The wallet reply arrives later, so it is dropped when there is no top activity
                // or that activity is finishing.
                if (ActivityUtil.getTopActivity() == null || ActivityUtil.getTopActivity().isFinishing())
                    return;

				// 礼物布局
				if (giftLayout != null)
					giftLayout.setBalanceAndCoin(bean, coin);
			}
		});
	}

	protected void refreshGiftData()
	{
		// 礼物布局
		giftLayout.loadGiftPage();
	}

	/**
	 * Each dialog is dismissed and dropped, so showPayDialog builds a fresh one next time, and
	 * loadingDialog is not recreated after this.
	 */
	public void releaseResources()
	{
		// 进度框
		if (loadingDialog != null)
		{
			loadingDialog.dismiss();
			loadingDialog = null;
		}

		// 余额不足
		if (balanceDialog != null) {
			balanceDialog.dismiss();
			balanceDialog = null;
		}
		if (confirmDialog != null)
		{
			confirmDialog.dismiss();
			confirmDialog = null;
		}

		if (giftLayout != null)
		{
			giftLayout.unregister();
		}
	}

	/**
	 * 清理选择的礼物
	 */
	public void clearSelectedGift()
	{
		selectedGift = null;
		selectedCount = 0;
	}

	/**
	 * 余额不足，充值
	 */
	public void showPayDialog() {
		// Built on first need and reused until releaseResources clears it.
		if (balanceDialog == null) {
			balanceDialog = createPayDialog();
		}
		balanceDialog.show();
	}

	@Override
	public void onClick(final View v)
	{
		int id = v.getId();
		// Sends with no recipient, so handling of the recipient is left to doSendGift.
		if (id == R.id.bottom_layout_send_gift_tv)
		{
			sendGift(null);
		}
	}

	@Override
	public void onDismiss()
	{
		super.onDismiss();

		giftLayout.reset();
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y)
	{
		// Every showing reloads the wallet and the gift list and returns the layout to its gift
		// page.
		super.showAtLocation(parent, gravity, x, y);

		// 加载余额和金币
		loadWalletBalance();

		refreshGiftData();

		resetGiftInput();
	}

	protected void initSendViews()
	{
		loadingDialog = new LoadingDialog(ActivityUtil.getTopActivity());

		// 发送礼物
		sendGiftText = (TextView) rootLayout.findViewById(R.id.bottom_layout_send_gift_tv);
		sendGiftText.setText(HSingApplication.getResString(R.string.give));
		sendGiftText.setOnClickListener(this);
		sendGiftText.setTag(0);
	}

	protected void inflateContentView()
	{
		LayoutInflater inflater = (LayoutInflater) HSingApplication.getInstance()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 加载礼物弹出窗口，充值布局文件
		rootLayout = (RelativeLayout) inflater.inflate(
				R.layout.gift_input_layout2, null);

		// 设置窗口内容
		setContentView(rootLayout);
	}

	/**
	 * Stops with a toast when offline or when no gift is picked. Backpack items, where bid is
	 * above zero, skip the payment check. Other gifts are checked with selectedCount: too few
	 * coins shows a toast, too little balance opens the pay dialog, and only BOTH_ENOUGH sends, so
	 * any other state does nothing.
	 */
	protected void sendGift(final KRoomUserInfo userInfo)
	{
		if (!NetUtil.isNetworkConnected())
		{
			RCToast.show(HSingApplication.getInstance(), R.string.net_is_invalid_tip);
			return;
		}

		if (null == selectedGift)
		{
			RCToast.show(HSingApplication.getInstance(), R.string.please_select_gift);
			return;
		}

		// 背包物品，不用判断余额和充值
		if (selectedGift.bid > 0)
		{
			doSendGift(userInfo);
		} else
		{
			// 普通礼物
			GiftManager.STATE_PAY state = GiftManager.getInstance().checkPayment(
					selectedGift, selectedCount);
			if (state == GiftManager.STATE_PAY.COIN_NOT_ENOUGH)
			{
				RCToast.show(HSingApplication.getInstance(), R.string.error_10004);
			} else if (state == GiftManager.STATE_PAY.BALANCE_NOT_ENOUGH)
			{
				showPayDialog();
			} else if (state == GiftManager.STATE_PAY.BOTH_ENOUGH)
			{
				doSendGift(userInfo);
			}
		}
	}

	/**
	 * Empty here; GiftPopWindowKRoom overrides it to send to userInfo.
	 */
	protected void doSendGift(KRoomUserInfo userInfo){

    }

	/**
	 * Only records the choice; nothing is sent until the send button is pressed.
	 */
	@Override
	public void onGiftItemSelected(FriendsSongMenuGiftItem gift, int count)
	{
		selectedGift = gift;
		selectedCount = count;
	}
}
