/*
 * Binds a list of HotRoomItem entries into item_hot_room cards for a load-more RecyclerView. The
 * avatar and the optional tag image both load through Universal Image Loader with one shared set
 * of options. Each bind fills in the name, user count, title and a type label, and hides the rank
 * text. A tap that is not a fast double click posts EventBus event 6601 with the room id, then
 * reports a click code chosen by sourceType. The view holder sizes the avatar from the screen
 * width once, when the item is inflated.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.event.ReportEvent;
import com.quavovo.hsing.model.HotRoomItem;
import com.quavovo.hsing.utils.ButtonUtils;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.RoundImageView1;
import com.quavovo.hsing.views.StreamerImageView;
import com.yinlang.app.R;

import java.util.ArrayList;

public class HotRoomAdapter extends BasicLoadMoreRecyclerAdapter {

    /**
     * Shared by avatar and tag loads: default_bitmap_min while loading, for an empty URI and on
     * failure, power-of-two downsampling, memory and disk caching, and ARGB_8888.
     */
    private final DisplayImageOptions options;

    private ArrayList<HotRoomItem> rooms;

    int sourceType = 0;//来源类型，决定点击时上报的事件

    /**
     * sourceType values 0, 1 and 2 each select a click report; any other value still posts the
     * event but reports nothing.
     */
    public HotRoomAdapter(Context ctx, ArrayList<HotRoomItem> rooms,int sourceType) {
        this.rooms = rooms;
        this.sourceType = sourceType;
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_bitmap_min).showImageForEmptyUri(R.drawable.default_bitmap_min).
                        showImageOnFail(R.drawable.default_bitmap_min).cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).cacheOnDisk(true)
                        .bitmapConfig(Bitmap.Config.ARGB_8888).build();
        // Gives the base adapter this list as its items.
        setItems(rooms);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, final int position) {
        HotRoomItem data = rooms.get(position);
        ImageLoader.getInstance().displayImage(data.getPic_url(), ((HotPartyViewHolder)holder).avatarImage, options);
        // A null or empty tag URL hides the tag view. Otherwise the view is cleared first, so a
        // recycled card does not keep the previous room's tag while the new one loads.
        if (!TextUtils.isEmpty(data.getTag_url())) {
            ((HotPartyViewHolder)holder).tagImage.setVisibility(View.VISIBLE);
            ((HotPartyViewHolder)holder).tagImage.setImageResource(0);
            ImageLoader.getInstance().displayImage(data.getTag_url(), ((HotPartyViewHolder)holder).tagImage, options);
        }else {
            ((HotPartyViewHolder)holder).tagImage.setVisibility(View.GONE);
        }
        ((HotPartyViewHolder)holder).roomNameText.setText(data.getRname());
        ((HotPartyViewHolder)holder).onlineUserNumText.setText(data.getUsercnt()+"");
        ((HotPartyViewHolder)holder).roomDescText.setText(data.getTitle());
        // Same type mapping as HotPartyAdapter, with different labels. Types outside 1–4 clear
        // roomTypeText.
        int type = data.getGame_type();
        if (data.getLittle_game_type() == 1) {
            type = 3;
        }
        if (data.getLittle_game_type() == 2) {
            type = 4;
        }
        switch (type) {
            case 1:
                ((HotPartyViewHolder)holder).roomTypeText.setText(HSingApplication.getResString(R.string.game_type_sing));
                break;
            case 2:
                ((HotPartyViewHolder)holder).roomTypeText.setText(HSingApplication.getResString(R.string.radio_room));
                break;
            case 3:
                ((HotPartyViewHolder)holder).roomTypeText.setText(HSingApplication.getResString(R.string.black_jack_room));
                break;
            case 4:
                ((HotPartyViewHolder)holder).roomTypeText.setText(HSingApplication.getResString(R.string.draw_room));
                break;
            default:
                ((HotPartyViewHolder)holder).roomTypeText.setText("");
                break;
        }
        ((HotPartyViewHolder)holder).rankText.setVisibility(View.GONE);
        ((HotPartyViewHolder)holder).itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick(v.getId())) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("extra_kroom_id", rooms.get(position).getRid());
                    EventBus.Event event = new EventBus.Event(6601);
                    event.extra = bundle;
                    EventBus.getInstance().post(event);
                    // Reporting runs only after the event is posted, and only when the tap passes
                    // the double-click check.
                    if (sourceType == 0) {
                        ReportUtil.reportClick(182);
                    } else if (sourceType == 1) {//点歌台
                        ReportUtil.reportClick(ReportEvent.RoomSingList.singListCodeH);
                    } else if (sourceType == 2) {//电台
                        ReportUtil.reportClick(ReportEvent.RoomRadioList.radioListCodeB);
                    }
                }
            }
        });
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the application context instead of the parent's, so the item takes its
        // theme from the application rather than from the hosting activity.
        View itemView= LayoutInflater.from(HSingApplication.getInstance()).inflate(R.layout.item_hot_room, parent, false);
        return new HotPartyViewHolder(itemView);
    }

    /**
     * A private holder local to this adapter; it shares its name with HotPartyAdapter's holder but
     * uses item_hot_room's view ids.
     */
    private class HotPartyViewHolder extends RecyclerView.ViewHolder {
        private StreamerImageView tagImage;
        private RoundImageView1 avatarImage;
        private TextView onlineUserNumText;
        private TextView roomTypeText;
        private TextView roomNameText;
        private TextView roomDescText;
        private TextView rankText;

        /**
         * Sets the avatar height to half of the screen width minus 52dp. With a 1080px screen and
         * 52dp at density 3.0 (156px), that is (1080 − 156) / 2 = 462px. The cast needs the
         * avatar's parent in item_hot_room to be a RelativeLayout.
         */
        public HotPartyViewHolder(View itemView) {
            super(itemView);
            tagImage = itemView.findViewById(R.id.iv_tag);
            rankText = itemView.findViewById(R.id.tv_room_hot_rank);
            avatarImage = itemView.findViewById(R.id.riv_room_avatar);
            ImageView roomShadowImageView=itemView.findViewById(R.id.iv_room_shadow);
            onlineUserNumText = itemView.findViewById(R.id.tv_ol_user_num);
            roomTypeText = itemView.findViewById(R.id.tv_room_type);
            roomNameText = itemView.findViewById(R.id.tv_room_name);
            roomDescText = itemView.findViewById(R.id.tv_room_des);
            ((RelativeLayout.LayoutParams)avatarImage.getLayoutParams()).height = (ViewUtil.getScreenWidth() - ViewUtil.dpToPxApp(52.0f)) / 2;
        }
    }
}
