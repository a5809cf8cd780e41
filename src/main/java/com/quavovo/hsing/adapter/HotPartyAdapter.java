/*
 * Binds a list of HotRoomItem entries into cards for a load-more RecyclerView, whose base class
 * gets the list through setItems. Each bind colours the card from a six-entry background cycle and
 * loads the room picture through Glide with a CornerTransform. It fills in the name, user count
 * and a type label, and shows an optional tag image through Universal Image Loader. Unless it is
 * turned off, it also shows a type icon. Tapping a card reports click code 86 and, when the tap is
 * not a fast double click, posts EventBus event 6601 with the room id. showTypeIcon is read on
 * every bind, so a change to it only shows on rows bound after it.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sq.view.RatioRelativeLayout;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.HotRoomItem;
import com.quavovo.hsing.utils.ButtonUtils;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.views.CornerTransform;
import com.quavovo.hsing.views.StreamerImageView;
import com.yinlang.app.R;

import java.util.ArrayList;

public class HotPartyAdapter extends BasicLoadMoreRecyclerAdapter {

    /**
     * Card backgrounds that bindItem picks by position modulo 6, so the array must keep at least
     * six entries or the modulo index runs past its end.
     */
    private int[] bgResIds = new int[] {R.drawable.shape_r4_p100_hot_part1, R.drawable.shape_r4_p100_hot_part1,
            R.drawable.shape_r4_p100_hot_part1, R.drawable.shape_r4_p100_hot_part1,
            R.drawable.shape_r4_p100_hot_part1, R.drawable.shape_r4_p100_hot_part1};

    /**
     * Backgrounds for the type label, indexed the same way as bgResIds, so this array also needs
     * at least six entries.
     */
    private int[] typeBgResIds = new int[] {R.drawable.shape_r4_p100_hot_part1, R.drawable.shape_r4_p100_hot_part1,
            R.drawable.shape_r4_p100_hot_part1, R.drawable.shape_r4_p100_hot_part1,
            R.drawable.shape_r4_p100_hot_part1, R.drawable.shape_r4_p100_hot_part1};

    /**
     * bindItem and each click listener index this list by adapter position.
     */
    private ArrayList<HotRoomItem> rooms;
    private Context context;

    /**
     * When false, bindItem hides the type icon instead of choosing one.
     */
    private boolean showTypeIcon = true;

    /**
     * Options for the tag image: room_tag_default while loading, for an empty URI and on failure,
     * exact scaling, memory and disk caching, and the ARGB_4444 bitmap format.
     */
    private final DisplayImageOptions tagOptions;

    public HotPartyAdapter(Context ctx, ArrayList<HotRoomItem> rooms) {
        this.rooms = rooms;
        context = ctx;

        new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.jiaz).showImageForEmptyUri(R.drawable.jiaz).showImageOnFail(R.drawable.jiaz)
                .imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_4444).build();

        tagOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.room_tag_default).showImageForEmptyUri(R.drawable.room_tag_default)
                .showImageOnFail(R.drawable.room_tag_default).imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_4444).build();

        // Hands the list to the base adapter as its items.
        setItems(rooms);
    }

    /**
     * A null argument throws on unboxing into the primitive field.
     */
    public void setShowTypeIcon(Boolean showTypeIcon) {
        this.showTypeIcon = showTypeIcon;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Inflates against parent so its layout params apply, with attachToRoot false because
        // RecyclerView attaches item views itself.
        View itemView= LayoutInflater.from(context).inflate(R.layout.item_hot_party, parent, false);
        RatioRelativeLayout layout = itemView.findViewById(R.id.rl_bg);
        layout.setHeightRatio(1.0f);
        return new HotPartyViewHolder(itemView);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, final int position) {
        HotRoomItem item = rooms.get(position);
        // For positions 0–5 the index is the position itself, which equals position % 6 there.
        // From 6 on the modulo wraps, so position 8 uses entry 2 and position 12 uses entry 0.
        if (position > 5) {
            ((HotPartyViewHolder) holder).bgLayout.setBackgroundResource(bgResIds[position % 6]);
            ((HotPartyViewHolder) holder).typeText.setBackgroundResource(typeBgResIds[position % 6]);
        } else {
            ((HotPartyViewHolder) holder).bgLayout.setBackgroundResource(bgResIds[position]);
            ((HotPartyViewHolder) holder).typeText.setBackgroundResource(typeBgResIds[position]);
        }
        // Converts a 10dp corner radius to pixels, for example 30 on a 3.0-density screen.
        CornerTransform transform = new CornerTransform(context, dipToPx(context, 10));
        transform.setCorners(false, false, true, true);
        // Skips Glide's memory cache but keeps both the source data and the transformed image on
        // disk (DiskCacheStrategy.ALL).
        Glide.with(context)
                .load(item.getPic_url())
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(transform)
                .into(((HotPartyViewHolder) holder).avatarImage);


        String name = item.getRname();
        // TextUtils.isEmpty treats null and "" alike, so either one falls back to the talk topic.
        if (TextUtils.isEmpty(name)) {
            name = item.getTalk_topic();
        }
        ((HotPartyViewHolder) holder).roomNameText.setText(name);
        ((HotPartyViewHolder) holder).userCountText.setText(item.getUsercnt()+"");
        // little_game_type overrides game_type: 1 becomes type 3 and 2 becomes type 4. Any other
        // value keeps game_type. A type outside 1–4 clears typeText.
        int type = item.getGame_type();
        if (item.getLittle_game_type() == 1) {
            type = 3;
        }
        if (item.getLittle_game_type() == 2) {
            type = 4;
        }
        switch (type) {
            case 1:
                ((HotPartyViewHolder) holder).typeText.setText(HSingApplication.getResString(R.string.singing_type));
                break;
            case 2:
                ((HotPartyViewHolder) holder).typeText.setText(HSingApplication.getResString(R.string.dating_party));
                break;
            case 3:
                ((HotPartyViewHolder) holder).typeText.setText(HSingApplication.getResString(R.string.point_21_mode));
                break;
            case 4:
                ((HotPartyViewHolder) holder).typeText.setText(HSingApplication.getResString(R.string.mood_draw));
                break;
            default:
                ((HotPartyViewHolder) holder).typeText.setText("");
                break;
        }
        ((HotPartyViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report runs before the double-click check, so every tap is counted even when
                // no event is posted.
                ReportUtil.reportClick(86);
                if (!ButtonUtils.isFastDoubleClick(v.getId())) {
                    Bundle bundle = new Bundle();
                    // Looks up the room at the position captured when this row was bound.
                    bundle.putInt("extra_kroom_id", rooms.get(position).getRid());
                    EventBus.Event event = new EventBus.Event(6601);
                    event.extra = bundle;
                    EventBus.getInstance().post(event);
                }
            }
        });
        // setImageResource(0) clears any picture left from the row this view showed last, before
        // the asynchronous load fills it in.
        if (!TextUtils.isEmpty(item.getTag_url())) {
            ((HotPartyViewHolder) holder).tagImage.setVisibility(View.VISIBLE);
            ((HotPartyViewHolder) holder).tagImage.setImageResource(0);
            ImageLoader.getInstance().displayImage(item.getTag_url(), ((HotPartyViewHolder) holder).tagImage, tagOptions);
        } else {
            ((HotPartyViewHolder) holder).tagImage.setVisibility(View.GONE);
        }
        ((HotPartyViewHolder) holder).tagImage.requestLayout();
        // Icon priority: is_new == 1 gives room_type_1. Otherwise any positive little_game_type
        // gives room_type_3, then game_type 2 gives room_type_4, and anything else gives
        // room_type_2. Example: is_new 0, little_game_type 0 and game_type 1 fall through to
        // room_type_2.
        if (showTypeIcon) {
            ((HotPartyViewHolder) holder).typeImage.setVisibility(View.VISIBLE);
            if (item.getIs_new() == 1) {
                ((HotPartyViewHolder) holder).typeImage.setImageDrawable(context.getResources().getDrawable(R.drawable.room_type_1));
            } else {
                if (item.getLittle_game_type() > 0) {
                    ((HotPartyViewHolder) holder).typeImage.setImageDrawable(context.getResources().getDrawable(R.drawable.room_type_3));
                } else if (item.getGame_type() == 2 && item.getLittle_game_type() < 1) {
                    ((HotPartyViewHolder) holder).typeImage.setImageDrawable(context.getResources().getDrawable(R.drawable.room_type_4));
                } else {
                    ((HotPartyViewHolder) holder).typeImage.setImageDrawable(context.getResources().getDrawable(R.drawable.room_type_2));
                }
            }
        } else {
            ((HotPartyViewHolder) holder).typeImage.setVisibility(View.GONE);
        }
    }


    /**
     * Caches the card's child views once per inflated item, so bindItem does no findViewById
     * lookups.
     */
    private class HotPartyViewHolder extends RecyclerView.ViewHolder {
        TextView roomNameText;
        ImageView avatarImage;
        TextView userCountText;
        TextView typeText;
        RelativeLayout bgLayout;
        private StreamerImageView tagImage;
        ImageView typeImage;

        public HotPartyViewHolder(View itemView) {
            super(itemView);
            tagImage = itemView.findViewById(R.id.siv);
            userCountText = itemView.findViewById(R.id.tv_room_users);
            bgLayout = itemView.findViewById(R.id.rl_bg);
            typeText = itemView.findViewById(R.id.rtv_hot_type);
            avatarImage = itemView.findViewById(R.id.riv_hot_avatar);
            roomNameText = itemView.findViewById(R.id.tv_hot_room_name);
            typeImage = itemView.findViewById(R.id.img_type);
        }
    }

    /**
     * Scales by the display density and adds 0.5 before the int cast, which rounds positive
     * values. For example, 10dp at density 2.75 is 27.5 + 0.5 = 28.0, giving 28.
     */
    public static int dipToPx(Context context, float dip) {
        return (int) ((dip * context.getResources().getDisplayMetrics().density) + 0.5f);
    }
}
