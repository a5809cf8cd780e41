/*
 * Fills a RecyclerView of ranked players from a list of GameGradeUserItem, one row per entry. Each
 * row shows an avatar, nickname, rating icon, a count line, a success-rate line, a rank and an
 * optional follow button. Rows are inflated in onCreateViewHolder, and onBindViewHolder resets
 * every bound field because holders are recycled between users. The follow button reads the native
 * room layer's subscription list and, on tap, subscribes through both KRoomJNI and
 * NewFocusFansUtil.
 */
package com.quavovo.hsing.adapter;

import JNI.pack.KRoomJNI;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.NewFocusFansUtil;
import com.quavovo.hsing.views.RoundImageView;
import com.quavovo.hsing.views.popwindow.GameGradeUserItem;
import com.yinlang.app.R;

import java.util.ArrayList;

public class GameGradeAdapter extends RecyclerView.Adapter {
	/**
	 * Held by reference, not copied, so getItemCount follows the caller's list directly.
	 */
	private ArrayList<GameGradeUserItem> userItems;
	private Context context;

	public GameGradeAdapter(Context context, ArrayList<GameGradeUserItem> userItems) {
		this.context = context;
		this.userItems = userItems;
	}

	@Override
	public int getItemCount() {
		return userItems.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final GameGradeUserItem userItem = userItems.get(position);
		GameGradeViewHolder viewHolder = (GameGradeViewHolder) holder;
		//头像
		ImageLoader.getInstance().displayImage(userItem.getAvatar(), viewHolder.avatarImage);
		// Tapping the avatar opens that user's space page and passes the uid under key_uid.
		viewHolder.avatarImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(context, UserSpaceActivity.class);
				it.putExtra("key_uid", userItem.getUid());
				ActivityUtil.startIntent(context, it);
			}
		});
		//昵称
		viewHolder.nameText.setText(userItem.getNick());
		//评价
		viewHolder.evaluationImage.setImageResource(userItem.getEvaluationIcon());
		//抢房间次数
		SpannableStringBuilder builder1 = SpannableStringBuilder.valueOf(userItem.getCount());
		// SPAN_INCLUSIVE_EXCLUSIVE keeps the 13dp size off the label appended next. With a count
		// of 5, only "5" is enlarged and the grab text that follows keeps the view's own size.
		builder1.setSpan(new AbsoluteSizeSpan(13, true), 0, builder1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		builder1.append(HSingApplication.getResString(R.string.grab));
		viewHolder.gradeText1.setText(builder1);
		//成功率
		SpannableStringBuilder builder2 = SpannableStringBuilder.valueOf(userItem.getSuccess_rate());
		builder2.append("%");
		// The span is set after the % sign, so for a rate of 80 all of "80%" is 13dp and the
		// appended label is not.
		builder2.setSpan(new AbsoluteSizeSpan(13, true), 0, builder2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		builder2.append(HSingApplication.getResString(R.string.success_rate));
		viewHolder.gradeText2.setText(builder2);
		//等级排名
		switch (Integer.parseInt(userItem.getRank())) {
			// Ranks 1 to 3 show a medal drawable with empty text. The parse above throws
			// NumberFormatException if the rank is not an integer.
			case 1://第一名
				viewHolder.rankText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.grade_1, 0, 0, 0);
				viewHolder.rankText.setText("");
				break;
			case 2://第二名
				viewHolder.rankText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.grade_2, 0, 0, 0);
				viewHolder.rankText.setText("");
				break;
			case 3://第三名
				viewHolder.rankText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.grade_3, 0, 0, 0);
				viewHolder.rankText.setText("");
				break;
			default:
				// Other ranks clear any medal left from a recycled row and show the rank itself as
				// text, e.g. "4".
				viewHolder.rankText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
				viewHolder.rankText.setText(userItem.getRank());
				break;
		}
		//关注图标
		viewHolder.focusImage.setVisibility(View.GONE);//默认隐藏
		//关注按钮是否显示
		boolean showFocusImage = true;
		// The follow button stays hidden on the current user's own row. For other users it is
		// shown only if their uid is absent from the native subscription list.
		if (userItem.getUid()!= HSingApplication.getInstance().getUid()){
			int[] subList = KRoomJNI.getSubList();
			for (int i = 0; i < subList.length; i++) {
				if (userItem.getUid() == subList[i]) {//列表中有此用户,则不显示关注按钮
					showFocusImage = false;
				}
			}
			//关注按钮是否显示
			if (showFocusImage){
				viewHolder.focusImage.setVisibility(View.VISIBLE);
				viewHolder.focusImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Subscribes in the native layer and hides the button at once, then
						// records the follow through NewFocusFansUtil with a second argument of 0.
						KRoomJNI.subcribe(userItem.getUid());
						v.setVisibility(View.GONE);
						NewFocusFansUtil.getInstance().subscribe(userItem.getUid(), 0);
					}
				});
			}
		}

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_game_grade, parent, false);
		return new GameGradeViewHolder(view);
	}

	/**
	 * Looks up the row's child views once per inflated layout, so binding needs no further
	 * lookups.
	 */
	private class GameGradeViewHolder extends RecyclerView.ViewHolder {
		private TextView rankText;
		private RoundImageView avatarImage;
		private ImageView focusImage;
		private TextView nameText;
		private ImageView evaluationImage;
		private TextView gradeText1;
		private TextView gradeText2;

		public GameGradeViewHolder(View itemView) {
			super(itemView);
			rankText = (TextView) itemView.findViewById(R.id.tv_ranking);
			avatarImage = (RoundImageView) itemView.findViewById(R.id.riv_user_avater);
			focusImage = (ImageView) itemView.findViewById(R.id.iv_focus);
			nameText = (TextView) itemView.findViewById(R.id.tv_user_name);
			gradeText1 = (TextView) itemView.findViewById(R.id.tv_grade1);
			gradeText2 = (TextView) itemView.findViewById(R.id.tv_grade2);
			evaluationImage = (ImageView) itemView.findViewById(R.id.iv_evaluation);
		}
	}
}
