/*
 * Shows a list of conversation sessions and opens a private chat for the row that is tapped. Each
 * bind fills in the divider, the message body and an unread badge, then hands the user fields to
 * bindItem. If an item is not yet marked updated, bindItem blanks the row and asks the
 * OnLoadUserInfoListener to load that user. The row stays blank until the item is marked updated
 * and bound again. Clicks go through one shared handler, the adapter itself, which finds the item
 * from a position tag set during binding.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.activity.PrivateChatActivity;
import com.quavovo.hsing.interfaces.OnLoadUserInfoListener;
import com.quavovo.hsing.model.SessionItem;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.views.GiftSenderView;
import com.quavovo.hsing.views.NickLayout;
import com.yinlang.app.R;

import java.util.List;

public class SessionHiAdapter extends RecyclerView.Adapter<SessionHiAdapter.ViewHolder> implements View.OnClickListener {
    private Context context;
    private List<SessionItem> items;
    /**
     * bindItem calls this listener on every bind of an item whose mUpdate is false, so it can
     * receive the same uid many times as rows scroll back into view.
     */
    private OnLoadUserInfoListener listener;

    public SessionHiAdapter(Context context, List<SessionItem>items,OnLoadUserInfoListener listener){
        this.context=context;
        this.items=items;
        this.listener=listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        //set position
        holder.itemView.setTag(position);
        // onClick reads this tag back. It records the position at the time of this bind, so it
        // stays right only while the list has not shifted since then.
        holder.itemView.setOnClickListener(this);
        // Only the last row hides its divider. Both branches set the visibility, so a recycled row
        // never keeps the state of its previous position.
        if (position==getItemCount()-1){
            holder.line.setVisibility(View.GONE);
        }else{
            holder.line.setVisibility(View.VISIBLE);
        }
        SessionItem item = items.get(position);
        bindItem(holder,item);
        holder.action.setText(item.mBody);

        int unReadNum = item.mUnReadNum;
        // A count of 0 or less hides the badge, 1 to 99 shows the number itself, and 100 or more
        // shows "99+".
        if (unReadNum > 0) {
            if (unReadNum > 99) {
                holder.unreadBadge.setText("99+");
            } else {
                holder.unreadBadge.setText(String.valueOf(unReadNum));
            }

            holder.unreadBadge.setVisibility(View.VISIBLE);
        } else {
            holder.unreadBadge.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View view) {
        // The tag is the Integer stored by onBindViewHolder.
        int pos=(Integer)view.getTag();
        SessionItem item=items.get(pos);
        Intent intent=new Intent(context,PrivateChatActivity.class);
        // The chat screen receives the other user's uid, with the from-hi flag set and the
        // move-msg flag cleared.
        intent.putExtra("opposite_uid",item.mUid);
        intent.putExtra("extra_is_from_hi",true);
        intent.putExtra("extra_is_move_msg",false);
        ActivityUtil.startIntent(context, intent);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.session_hi_item,parent,false);
        return new ViewHolder(view);
    }

    /**
     * Fills in the user-dependent parts of a row, or clears them and requests loading when the
     * item has no user data yet.
     */
    private void bindItem(ViewHolder holder,SessionItem item) {
        if (item.mUpdate) {
            holder.nickLayout.setNickWithColor((null != item.mNick) ? item.mNick : "", false);
            holder.nickLayout.setRelation(item.mRelation);
            holder.icon.setAvatarUrl(item.mAvatar);

            String relationArray[] = context.getResources().getStringArray(R.array.relation_list);
            String relationIcon = "relation_" + item.mRelation;
            int relationId = context.getResources().getIdentifier(relationIcon, "drawable", context.getPackageName());

            // A negative mDistance shows only the formatted time. Otherwise the distance comes
            // first, so 1.5 becomes "1.50km | " followed by the time. The decimal separator
            // follows the default locale.
            if (item.mDistance < 0) {
                holder.time.setText(DateUtil.formatTime(context, item.mTime));
            } else {
                String distanceText = String.format("%.2fkm", item.mDistance);
                distanceText += " | " + DateUtil.formatTime(context, item.mTime);
                holder.time.setText(distanceText);
            }
        } else {
            // Every user field is cleared so that a recycled row does not show the previous user's
            // name, relation, avatar or time while loading.
            holder.nickLayout.setNickWithColor("", false);
            holder.nickLayout.hideRelation();
            holder.icon.setAvatarUrl("");
            holder.time.setText("");

            listener.onLoadUserInfo(item.mUid);
        }
        // The identity symbol is applied in both branches, whether or not user info has loaded.
        holder.icon.setIdentity(item.symbol);

    }

    class ViewHolder extends RecyclerView.ViewHolder{
        GiftSenderView icon;
        TextView unreadBadge;
        NickLayout nickLayout;
        TextView action;
        TextView time;
        View line;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = (GiftSenderView) itemView.findViewById(R.id.msg_list_item_icon);
            unreadBadge = (TextView) itemView.findViewById(R.id.msg_list_item_unread);
            nickLayout = (NickLayout) itemView.findViewById(R.id.nick_layout);
            action = (TextView) itemView.findViewById(R.id.msg_list_item_action);
            time = (TextView) itemView.findViewById(R.id.msg_list_item_time);
            line = itemView.findViewById(R.id.msg_list_item_line);
        }

    }

}
