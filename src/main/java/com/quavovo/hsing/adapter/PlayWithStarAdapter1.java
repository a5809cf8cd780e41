/*
 * Shows rooms in a three-column RecyclerView grid. Each cell gets a square portrait sized from the
 * screen width, plus the room picture, name, online count, a type label and a lock icon. A null
 * room or a room with rid 0 leaves an invisible cell that still takes up its grid slot. Clicks
 * reach itemClickListener with the adapter position that onBindViewHolder stored in the item
 * view's tag.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.RoundImageView1;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.Locale;

public class PlayWithStarAdapter1 extends RecyclerView.Adapter<RecyclerView.ViewHolder>
		implements View.OnClickListener{

	private Context context;

	private ArrayList<KRoom> rooms;

	private LayoutInflater inflater;

	/**
	 * Set this before rows are bound. onBindViewHolder attaches the click handler only when this
	 * is non-null, so rows bound earlier stay unclickable until they are bound again.
	 */
	public OnGoodItemClickListener itemClickListener;

	public interface OnGoodItemClickListener {
		public void onItemClick(int pos);
	}
	public void setOnGoodItemClickListener(OnGoodItemClickListener listener) {
		itemClickListener = listener;
	}
	public PlayWithStarAdapter1(Context context,ArrayList<KRoom> rooms){
		this.context = context;
		this.rooms = rooms;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getItemCount() {
		return rooms.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The cast holds because onCreateViewHolder always returns a PlayWithStarHolder.
		PlayWithStarHolder viewHolder = (PlayWithStarHolder) holder;

		final KRoom currKroom = rooms.get(position);
		int  privateIconVisibility=View.VISIBLE;
		// An rid of 0 counts as an empty slot. The else branch uses INVISIBLE rather than GONE, so
		// the cell keeps its space and the other cells do not shift.
		if (currKroom != null && currKroom.getRid()!= 0){
			// A recycled holder may have been made invisible by an earlier empty-slot bind, so
			// visibility is restored here.
			viewHolder.itemView.setVisibility(View.VISIBLE);
			viewHolder.portrait.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)viewHolder.portrait.getLayoutParams();
			//每行3列
			int columnCount = 3;
			// Width is the screen width minus two 11.33dp side margins and two 10.67dp gaps, split
			// into three. If those convert to 34 px and 32 px, a 1080 px screen gives (1080 - 68 -
			// 64) / 3 = 316 px.
			layoutParams.width = (ViewUtil.getScreenWidth() - ViewUtil.dpToPxApp(11.33F) * 2- ViewUtil.dpToPxApp(10.67F) * (columnCount - 1))/columnCount;
			layoutParams.height = layoutParams.width;
			// Height equals width, so the portrait is square; requestLayout applies the changed
			// size to the reused view.
			viewHolder.portrait.requestLayout();
			ImageLoader.getInstance().displayImage(currKroom.getPic_url(),viewHolder.portrait, HSingApplication.defaultImageOptions);
			viewHolder.nameText.setText(currKroom.getRname());
			viewHolder.onlineNumText.setText(String.format(Locale.US, HSingApplication.getResString(R.string.online_num_d), currKroom.getUsers()));
			int gametype= currKroom.getGame_type();
			// A little_game_type of 1 overrides game_type with 3 (black jack label), and 2
			// overrides it with 4 (draw label). Any other value keeps game_type.
			if (currKroom.getLittle_game_type()==1){
				gametype = 3 ;
			}
			if (currKroom.getLittle_game_type()==2) {
				gametype =4 ;
			}
			switch (gametype) {
				case 1:
					viewHolder.typeText.setText(HSingApplication.getResString(R.string.game_type_sing));
					break;
				case 2:
					viewHolder.typeText.setText(HSingApplication.getResString(R.string.radio_room));
					break;
				case 3:
					viewHolder.typeText.setText(HSingApplication.getResString(R.string.black_jack_room));
					break;
				case 4:
					viewHolder.typeText.setText(HSingApplication.getResString(R.string.draw_room));
					break;
				// Clearing the text stops a recycled row from showing the previous room's type.
				default:
					viewHolder.typeText.setText("");
			}
			//是否私密
			if ("1".equals(currKroom.getNeedPasswd())){
				privateIconVisibility =View.VISIBLE; //显示
			}else {
				privateIconVisibility =View.GONE; //隐藏
			}
			// Only the exact string "1" shows the lock. Null or any other value hides it.
			viewHolder.privateIcon.setVisibility(privateIconVisibility);
		}else{
			holder.itemView.setVisibility(View.INVISIBLE);		
		}

		if (itemClickListener != null) {
			holder.itemView.setTag(position);
			holder.itemView.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// The tag is the Integer position stored by onBindViewHolder for this view.
		int pos = (Integer) v.getTag();
		itemClickListener.onItemClick(pos);
	}

	@Override
	public PlayWithStarHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View convertView = inflater.inflate(R.layout.item_kroom_visit_home, parent, false);
		return new PlayWithStarHolder(convertView);
	}
	public class PlayWithStarHolder extends RecyclerView.ViewHolder{
		RoundImageView1 portrait;
		TextView nameText;
		TextView onlineNumText;
		TextView typeText;
		ImageView privateIcon;

		public PlayWithStarHolder(View view){
			super(view);
			RelativeLayout portraitLl = view.findViewById(R.id.item_kroom_visit_portrait_ll);
			portrait = view.findViewById(R.id.item_kroom_visit_portrait);
			nameText  = view.findViewById(R.id.item_kroom_name);
			typeText = view.findViewById(R.id.item_kroom_type);
			onlineNumText  = view.findViewById(R.id.item_kroom_ol_num);
			privateIcon = view.findViewById(R.id.ivPrivate);
		}
	}
}
