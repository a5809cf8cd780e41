/*
 * Lists room users who can receive a gift. Each row shows an avatar, a border colored by sex
 * (white for 0, pink otherwise), a role badge and the nickname. The badge depends on both the
 * user's role and the current room's game type, read from KRoomJNI.fetchRoomInfo(). Every bound
 * view is reset per row because holders are recycled.
 */
package com.quavovo.hsing.adapter;

import JNI.pack.KRoomJNI;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.views.BorderRoundImageView;
import com.yinlang.app.R;

/**
 * 礼物接收人列表
 */
public class GiftRecipientAdapter extends BaseRecyAdapter<KRoomUserInfo, GiftRecipientAdapter.GiftRecipientViewHolder> {

	public GiftRecipientAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	protected GiftRecipientViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_gift_recipient, parent, false);
		return new GiftRecipientViewHolder(view);
	}

	@Override
	protected void convert(@NonNull GiftRecipientViewHolder holder, KRoomUserInfo kRoomUserInfo) {
		//用户头像
		ImageLoader.getInstance().displayImage(kRoomUserInfo.getPropers().getAvatar(), holder.avatarImage);
		//头像边框颜色
		holder.avatarImage.setmBorderColor(Color.parseColor(kRoomUserInfo.getPropers().getSex() == 0 ? "#FFFFFF" : "#FF6091"));
		//用户身份
		holder.identityText.setVisibility(View.VISIBLE);
		// Role 500 gets the house-owner icon with no text and takes precedence over the game-type
		// check. The badge was made visible just above, so a row recycled from a hidden badge
		// shows again.
		if (kRoomUserInfo.getRole() == 500) {//房主
			holder.identityText.setText("");
			holder.identityText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.houseowner, 0, 0, 0);
		} else if (KRoomJNI.fetchRoomInfo().getPropers().getGametype() == 2) {
			// In game type 2 the badge shows the 1-based seat, so pos 0 becomes "NO.1". The
			// drawables are cleared so no owner icon remains from a recycled row.
			int number = 0;//默认避免为空
			if (kRoomUserInfo != null && kRoomUserInfo.getPropers() != null) {
				number = kRoomUserInfo.getPropers().getPos() + 1;//位置加1显示
			}
			holder.identityText.setText("NO." + number);
			holder.identityText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
		} else {
			// In any other room type, a non-owner gets no badge at all.
			holder.identityText.setVisibility(View.GONE);
		}
		//用户昵称
		holder.nameText.setText(kRoomUserInfo.getNick());
	}

	public class GiftRecipientViewHolder extends RecyclerView.ViewHolder {
		private BorderRoundImageView avatarImage;
		private TextView identityText;
		private TextView nameText;

		public GiftRecipientViewHolder(View itemView) {
			super(itemView);
			avatarImage = (BorderRoundImageView) itemView.findViewById(R.id.riv_user_avater);
			identityText = (TextView) itemView.findViewById(R.id.tv_identity);
			nameText = (TextView) itemView.findViewById(R.id.tv_user_name);
		}
	}
}
