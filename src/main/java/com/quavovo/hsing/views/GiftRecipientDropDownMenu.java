/*
 * Builds a drop-down popup for choosing who receives a gift. create assembles a list with a header
 * row for all users followed by one row per user, and toggle shows or hides it beside an anchor.
 * Clicks on the header go to allClickListener and clicks on user rows go to the item listener; the
 * caller supplies both. Showing and dismissing swallow any exception and only log its message.
 */
package com.quavovo.hsing.views;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.GiftRecipientAdapter;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.popwindow.BasePopupWindow;
import com.yinlang.app.R;

import java.util.Collection;
import java.util.List;

public class GiftRecipientDropDownMenu extends BasePopupWindow {
	/**
	 * Instances come only from create, which sets content, size and behaviour before returning.
	 */
	private GiftRecipientDropDownMenu(){}
	public static GiftRecipientDropDownMenu create(List<KRoomUserInfo> kRoomUserInfos,View.OnClickListener allClickListener, BaseRecyAdapter.OnItemClickListener listener){
		GiftRecipientDropDownMenu dropDownMenu = new GiftRecipientDropDownMenu();
		HSingApplication context = HSingApplication.getInstance();
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout contentView = (LinearLayout)inflater.inflate(R.layout.drop_down_menu_gift_sender, null);
		View allView = inflater.inflate(R.layout.item_gift_recipient, null);
		allView.setPadding(0, ViewUtil.dpToPxApp(8.0F), 0,ViewUtil.dpToPxApp(8.0F));
		BorderRoundImageView rivAllAvatar = (BorderRoundImageView) allView.findViewById(R.id.riv_user_avater);
		rivAllAvatar.setDrawStroke(false);
		rivAllAvatar.setImageResource(R.drawable.all_seat_user);
		allView.findViewById(R.id.tv_identity).setVisibility(View.GONE);
		TextView tvRecipientName = (TextView) allView.findViewById(R.id.tv_user_name);
		// The header label formats the all_mark string with the user count, so 5 users fills in 5.
		tvRecipientName.setText(String.format(HSingApplication.getResString(R.string.all_mark),kRoomUserInfos.size()));
		tvRecipientName.setTextColor(0xffdf639b);
		allView.setOnClickListener(allClickListener);
		RecyclerView recyclerView = contentView.findViewById(R.id.drop_down_menu_container_layout);
		BaseRecyAdapter<KRoomUserInfo, GiftRecipientAdapter.GiftRecipientViewHolder> adapter = new GiftRecipientAdapter(context);
		adapter.setOnItemClickListener(listener);
        // The user list is added as a raw Collection, and the header view is registered separately
        // from that data.
        adapter.addData((Collection) kRoomUserInfos);
		adapter.addHeaderView(allView);
		recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
		dropDownMenu.setContentView(contentView);
		dropDownMenu.setWidth(ViewUtil.dpToPxApp(150.0F));
		dropDownMenu.setHeight(ViewUtil.dpToPxApp(163.0F));
        // Focusable, outside-touchable and a transparent background together let a touch outside
        // the 150 by 163 dp window close it without drawing a default background.
        dropDownMenu.setFocusable(true);
		dropDownMenu.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dropDownMenu.setOutsideTouchable(true);
		dropDownMenu.setAnimationStyle(R.style.AnimationMessage);
		return dropDownMenu;
	}

	/**
	 * Shows the popup aligned to the top and the start edge, or to the end edge for right-to-left
	 * languages, shifted by xOff and yOff. If it is already showing, it dismisses it instead.
	 */
	public void toggle(View anchor,int xOff,int yOff){
		if(!isShowing()) {
            showAtLocation(anchor, Gravity.TOP | (Constants.isRtlLanguage() ? Gravity.END : Gravity.START), xOff, yOff);
        }else{
			dismiss();
		}
	}
	/**
	 * Any exception while dismissing is logged under the BaseDialog tag instead of being thrown;
	 * showAtLocation below does the same.
	 */
	@Override
	public void dismiss() {
		try{
			super.dismiss();
		}catch (Exception e){
			LogUtil.info("BaseDialog", e.getMessage());
		}
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		try{
			super.showAtLocation(parent, gravity, x, y);
		}catch (Exception e){
			LogUtil.info("BaseDialog",e.getMessage());
		}
	}
}
