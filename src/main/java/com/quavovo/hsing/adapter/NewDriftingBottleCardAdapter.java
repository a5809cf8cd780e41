/*
 * Binds drifting-bottle items to ViewPager pages, each inflated from one card layout in one of two
 * forms. A matching card (cardType 1) has a horizontal row of match avatars; a voice card shows
 * the sender's profile, lyrics and chat, sing and like actions. Every page has a play button whose
 * click toggles between playing and stopped, and the adapter drives playback by setting that
 * button's selected state and then calling its click handler. setPrimaryItem stops the other
 * attached pages and starts the new primary one. Removed pages go into a small reuse queue, and
 * the match row's view, ids and adapter sit in package fields that MatchUserRefresher reads.
 */
package com.quavovo.hsing.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.airbnb.lottie.LottieAnimationView;
import com.km.kroom.KRoomCore;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sq.delegate.NewDriftingBottleCardAdapterDeleage;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.DriftingBottleItem;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.BorderRoundImageView;
import com.quavovo.hsing.views.CircleProgressView;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import jp.wasabeef.recyclerview.animators.SlideInLeftAnimator;

public class NewDriftingBottleCardAdapter extends PagerAdapter {


    /**
     * Holds page views removed by destroyItem; instantiateItem reuses them for every position
     * except 0.
     */
    private Queue<View> recycledViews = new LinkedList<>();

    /**
     * ViewPager calls this for each attached page on notifyDataSetChanged. While currentPosition
     * is still 0, the call returns POSITION_NONE and sets currentPosition to -1, so that page is
     * destroyed and built again, and later calls return POSITION_UNCHANGED. The -1 also keeps
     * setPrimaryItem from skipping position 0 next time.
     */
    @Override
    public int getItemPosition(Object object) {
        LogUtil.error("getItemPosition","--");
        if(currentPosition==0){
            currentPosition=-1;
            return POSITION_NONE;
        }
        return POSITION_UNCHANGED;
    }

    private NewDriftingBottleCardAdapterDeleage delegate;
    private Context context;
    private List<DriftingBottleItem> items = new ArrayList<>();
    private DisplayImageOptions imageOptions;
    /**
     * Indexed by position modulo 5, so it needs at least five entries.
     */
    private int[] backgrounds;

    /**
     * Receives every card action; each call site checks it for null first.
     */
    private OnControlLisent listener;
    /**
     * Play button of the page last made primary, used by stopPlaying.
     */
    private CircleProgressView playingProgressView;

    /**
     * Position last made primary; starts at 0 and becomes -1 after getItemPosition forces a
     * rebuild.
     */
    private int currentPosition;

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
       // Making the same page primary again changes nothing.
       if(object == null||currentPosition==position){
            return;
        }
       // Each other attached page is set unselected and clicked; the click flips it to selected,
       // which runs the stop branch of its play button.
       for(int i = 0;i<container.getChildCount();i++){
           View view = container.getChildAt(i);
            if(object == view){}
           else{
               view.findViewById(R.id.iv_play_sound).setSelected(false);
               view.findViewById(R.id.iv_play_sound).callOnClick();
           }
       }
        View viewLayout = (View)object;
        playingProgressView =(CircleProgressView) viewLayout.findViewById(R.id.iv_play_sound);
        // Outside a KRoomCore room the new page is set selected and clicked, which flips it to
        // unselected and starts its sound. Inside a room no sound is started.
        if(!KRoomCore.getInstance().isInRoom()){
            playingProgressView.setSelected(true);
            playingProgressView.callOnClick();
        }
        ImageView actionViewChat = (ImageView)viewLayout.findViewById(R.id.iv_chat);
        ImageView actionViewSing = (ImageView)viewLayout.findViewById(R.id.iv_sing);
        ImageView actionViewLike = (ImageView)viewLayout.findViewById(R.id.iv_like);

        LottieAnimationView likeAnimationView = (LottieAnimationView)viewLayout.findViewById(R.id.lav_like);
        // Stored last, so the early return above only skips a position this method already got
        // through.
        currentPosition = position;


    }
    /**
     * Uses the same trick as setPrimaryItem: set unselected and clicked, the button ends up
     * selected, which stops the sound and calls onStopSound. Before any page has been primary it
     * does nothing.
     */
    public void stopPlaying(){
        if(playingProgressView!=null){
            playingProgressView.setSelected(false);
            playingProgressView.callOnClick();
        }
    }



    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * The page object is the view itself, as instantiateItem returns it.
     */
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        final View view;

        // Position 0 is always inflated fresh. Other positions take a queued view when there is
        // one, so each binding below has to reset whatever an earlier item may have set on it.
        if(recycledViews.size()>0&&position!=0){
            view=recycledViews.poll();
        }else{
            view = LayoutInflater.from(context).inflate(R.layout.item_drifting_bottom_card, null, false);
        }
        final DriftingBottleItem item = items.get(position);
        RelativeLayout rlHeartbeat = (RelativeLayout)view.findViewById(R.id.rl_heartbeat);
        RelativeLayout rlSoundInfo = (RelativeLayout)view.findViewById(R.id.rl_sound_info);
        BorderRoundImageView ivUserAvatar = (BorderRoundImageView) view.findViewById(R.id.iv_user_avatar);
        // 2.5 dp border in a semi-transparent white.
        ivUserAvatar.setmBorder(ViewUtil.dpToPxApp(2.5f));
        ivUserAvatar.setmBorderColor(context.getResources().getColor(R.color.pure_white_70));
        ImageLoader.getInstance().displayImage(item.getAvatar(), ivUserAvatar, imageOptions);
        final LottieAnimationView noteAnimationView = (LottieAnimationView)view.findViewById(R.id.rl_note);
        // Listeners are cleared first so a reused view does not pile up handlers from earlier
        // bindings.
        noteAnimationView.removeAllAnimatorListeners();
        // When the one-shot music1 note animation started by the play button ends, the note
        // switches to music2 and loops.
        noteAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                            noteAnimationView.setAnimation("music2.json");
                            noteAnimationView.loop(true);
                            noteAnimationView.playAnimation();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
       // The wave is set to loop bolan.json, but it only plays once the play button starts sound.
       LottieAnimationView waveAnimationView = (LottieAnimationView)view.findViewById(R.id.rl_wave);
        waveAnimationView.loop(true);
        waveAnimationView.setAnimation("bolan.json");

        ImageView ivCartoonAvatar = (ImageView) view.findViewById(R.id.iv_cartoon_avatar);

        // Hidden by default so a reused voice card does not keep the cartoon avatar of a match
        // card.
        ivCartoonAvatar.setVisibility(View.GONE);

        if(item.cardType==1){
            rlHeartbeat.setVisibility(View.VISIBLE);
            rlSoundInfo.setVisibility(View.INVISIBLE);
            TextView  tvJoinMatch = (TextView) view.findViewById(R.id.tv_join_match);
            tvJoinMatch.setText(HSingApplication.getResString(R.string.join_match));
            view.findViewById(R.id.ll_join_match).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.onJoinMatch();
                    }
                }
            });
            // On a match card the avatar has no click action and shows a local resource.
            ivUserAvatar.setOnClickListener(null);
            ivUserAvatar.setImageResource(item.getAvatarRid());

            ivCartoonAvatar.setVisibility(View.VISIBLE);

            ivCartoonAvatar.setImageResource(item.getCartoonAvatar());

            // The field is overwritten with this page's row, so the refresher posts to the match
            // card built last.
            matchUserList = (RecyclerView) view.findViewById(R.id.rv_match_users);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,true);
            matchUserList.setLayoutManager(linearLayoutManager);
            // Animates the removals and insertions the refresher notifies.
            matchUserList.setItemAnimator(new SlideInLeftAnimator());


            // The id list outlives rebuilds and is only created when null, so a rebuilt match card
            // shows the same ids.
            if(matchUserIds==null){
                matchUserIds = new ArrayList<>();
            }
            // Fill up to five distinct random ids in [0, 20)
            while (matchUserIds.size()<5){
                // The cast gives 0 to 19; a duplicate is dropped and drawn again, so the loop ends
                // only once five distinct ids exist.
                int index = (int)(Math.random()*20);
                boolean isUnique = true;
                for (int i = 0; i < matchUserIds.size(); i++) {
                    if(matchUserIds.get(i)==index){
                        isUnique = false;
                    }
                }
                if(isUnique){
                    // New ids go in at the front, while MatchUserRefresher removes from the front
                    // and appends at the end.
                    matchUserIds.add(0,index);
                }
            }


            // A new adapter is built over the shared list on every binding and kept for the
            // refresher.
            matchUserAdapter = new MatchUserAdapter(context,matchUserIds);

            matchUserList.setAdapter(matchUserAdapter);



        }else{
            rlHeartbeat.setVisibility(View.INVISIBLE);
            rlSoundInfo.setVisibility(View.VISIBLE);

            TextView tvToChat = (TextView) view.findViewById(R.id.tv_to_chat);
            tvToChat.setText(HSingApplication.getResString(R.string.bottle_like));
            // Backgrounds repeat every five positions, e.g. position 7 uses backgrounds[2].
            if(position>4){
                rlSoundInfo.setBackgroundResource(backgrounds[position%5]);
            }else{
                rlSoundInfo.setBackgroundResource(backgrounds[position]);
            }
            ivUserAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.onAvatarClick(item);
                    }
                }
            });

            TextView tvUserName = (TextView) view.findViewById(R.id.tv_user_name);
            tvUserName.setText(item.getNick());
            TextView tvSoundName = (TextView) view.findViewById(R.id.tv_sound_name);
            TextView tvSoundType = (TextView) view.findViewById(R.id.tv_sound_type);
            TextView tvSing = (TextView) view.findViewById(R.id.tv_sing);
            // Type 2 shows the type name alone and hides the song name; other types add a colon
            // and show the song name.
            if(item.getType()==2) {
                tvSoundType.setText(item.getTypename());
                tvSing.setText(HSingApplication.getResString(R.string.to_sing_freestyle));
                tvSoundName.setVisibility(View.GONE);
            }else {
                tvSoundType.setText(item.getTypename()+":");
                tvSing.setText(HSingApplication.getResString(R.string.to_sing));
                tvSoundName.setVisibility(View.VISIBLE);
            }

            TextView tvFirstLyrics = (TextView) view.findViewById(R.id.tv_first_lyrics);

            TextView tvLastLyrics = (TextView) view.findViewById(R.id.tv_last_lyrics);

            // Hidden unless a type 3 card has no first lyric.
            ImageView ivSmall = (ImageView)view.findViewById(R.id.iv_small);
            ivSmall.setVisibility(View.GONE);
            // Exactly one trailing newline is dropped: the string ends with "\n", so lastIndexOf
            // finds that last character and "la\n\n" becomes "la\n". A null lyric passes through
            // unchanged.
            String first_lyric = ((item.getLyric_first()!=null&&item.getLyric_first().endsWith("\n"))?item.getLyric_first().substring(0,item.getLyric_first().lastIndexOf("\n")):item.getLyric_first());
            // Types other than 3 show both lyric lines; type 3 clears the second and shows the
            // small icon when the first is null or empty.
            if(item.getType()!=3) {
                tvFirstLyrics.setText(first_lyric);
                tvLastLyrics.setText(((item.getLyric_second()!=null&&item.getLyric_second().endsWith("\n"))?item.getLyric_second().substring(0,item.getLyric_second().lastIndexOf("\n")):item.getLyric_second()));
            }else{
                tvLastLyrics.setText("");
                if(!TextUtils.isEmpty(first_lyric)){
                    tvFirstLyrics.setText(first_lyric);

                }else{
                    tvFirstLyrics.setText("");
                    ivSmall.setVisibility(View.VISIBLE);
                }

            }


            TextView tvUserCredit = (TextView) view.findViewById(R.id.tv_user_credit);

            // Made visible first because a reused view may have had it hidden; only credit 0 hides
            // it again.
            tvUserCredit.setVisibility(View.VISIBLE);

            String credit_text = "";
            int credit_background = R.drawable.shape_home_report_low_credit_bg;

            // Credit 1 and 2 get labelled badges; any value other than 0, 1 or 2 gives a visible
            // empty badge with the low-credit background.
            switch (item.getCredit()){
                case 0:
                    credit_text = "";
                    credit_background = R.drawable.shape_home_report_low_credit_bg;
                    tvUserCredit.setVisibility(View.GONE);


                    break;
                case 1:
                    credit_text = HSingApplication.getResString(R.string.intermediate_credit);
                    credit_background = R.drawable.shape_home_report_mid_credit_bg;
                    break;
                case 2:
                    credit_text = HSingApplication.getResString(R.string.high_credit);
                    credit_background = R.drawable.shape_home_report_high_credit_bg;
                    break;
                default:
                    credit_text = "";
                    credit_background = R.drawable.shape_home_report_low_credit_bg;
                    break;
            }
            tvUserCredit.setText(credit_text);
            tvUserCredit.setBackgroundResource(credit_background);

            TextView tvUserSexAge = (TextView) view.findViewById(R.id.tv_user_sex_age);
            // Emptiness is checked on the sex field, but the style comes from getSex(): 0 gets the
            // boy style, anything else the girl style, with the age as text.
            if(TextUtils.isEmpty(item.sex)){
                tvUserSexAge.setVisibility(View.GONE);
            }else{
                tvUserSexAge.setVisibility(View.VISIBLE);
                if(item.getSex()==0){
                    tvUserSexAge.setBackgroundResource(R.drawable.shape_home_report_sex_boy_bg);
                    tvUserSexAge.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.home_label_boy, 0, 0, 0);
                }else{
                    tvUserSexAge.setBackgroundResource(R.drawable.shape_home_report_sex_girl_bg);
                    tvUserSexAge.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.home_label_girl, 0, 0, 0);
                }
                tvUserSexAge.setText(""+item.getAge());

            }
            // The zone follows a middle dot after whatever the label already holds, e.g. age 23
            // gives "23·" plus the zone.
            if(!TextUtils.isEmpty(item.getZone())){
                tvUserSexAge.setText(tvUserSexAge.getText()+"·"+item.getZone());
            }
            TextView tvUserDistance = (TextView) view.findViewById(R.id.tv_user_distance);
            tvUserDistance.setVisibility(View.GONE);

            TextView tvUserReport = (TextView) view.findViewById(R.id.tv_user_report);
            tvUserReport.setText(HSingApplication.getResString(R.string.report));
            tvUserReport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.onReportUser(item.getUid());
                    }
                }
            });
            // The delegate receives the report view to bind its title.
            if(delegate!=null){
                delegate.bindTitle(tvUserReport);
            }

            final ImageView actionViewChat = (ImageView) view.findViewById(R.id.iv_chat);
            // Chat and sing are disabled once the item marks them as done; both stop playback
            // after calling the listener.
            actionViewChat.setEnabled(!item.has_chat);
            actionViewChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.onChat(item);
                        stopPlaying();
                    }
                }
            });
            ImageView actionViewSing = (ImageView) view.findViewById(R.id.iv_sing);
            actionViewSing.setEnabled(!item.has_sing);
            actionViewSing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.onSing(item);
                        stopPlaying();
                    }
                }
            });
            final ImageView actionViewLike = (ImageView) view.findViewById(R.id.iv_like);


            final LottieAnimationView likeAnimationView = (LottieAnimationView)view.findViewById(R.id.lav_like);

            // like_flag 1 shows the Lottie like view in place of the button.
            actionViewLike.setVisibility(item.like_flag==1?View.INVISIBLE:View.VISIBLE);
            likeAnimationView.setVisibility(item.like_flag==1?View.VISIBLE:View.INVISIBLE);

            // A tap on the button reports the like and plays the animation; the start listener
            // below then swaps the button for the animation view.
            actionViewLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.onLike(item);
                        if(likeAnimationView!=null){
                            likeAnimationView.playAnimation();
                        }
                        ReportUtil.reportClick(173);
                    }

                }
            });
            // Tapping the animation view reports a like again without replaying it.
            likeAnimationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.onLike(item);
                        ReportUtil.reportClick(173);
                    }

                }
            });
            // Cleared so a reused view does not run the start handlers of earlier bindings.
            likeAnimationView.removeAllAnimatorListeners();
            likeAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    actionViewLike.setVisibility(View.INVISIBLE);
                    likeAnimationView.setVisibility(View.VISIBLE);
                }
            });


          // Type 3 turns the actions into replies: a text-reply label on chat, a sound-reply label
          // on sing, and the sub-type name in place of the song name.
          if(item.getType()!=3)
            {
                tvSoundName.setText(item.getSongName());
                actionViewSing.setImageResource(R.drawable.selector_circle_home_sing);
             }else{
                actionViewSing.setImageResource(R.drawable.selector_text_reply);
                 tvToChat.setText(HSingApplication.getResString(R.string.text_reply));
                 tvSing.setText(HSingApplication.getResString(R.string.sound_reply));

                tvSoundName.setText(item.getSmalltypeName());

            }
        }


        final CircleProgressView drawCircleView = (CircleProgressView) view.findViewById(R.id.iv_play_sound);
        // Each binding starts out showing the stop drawable.
        drawCircleView.setDrawable(R.drawable.stop);
        drawCircleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selected means stopped: a click flips the state, and the new state picks the
                // branch, which is why callers set the state before clicking.
                drawCircleView.setSelected(!drawCircleView.isSelected());
                drawCircleView.setTag(false);
                // Stopping cancels and hides both animations and tells the listener.
                if (drawCircleView.isSelected()){
                    drawCircleView.setDrawable(R.drawable.stop);
                    if(listener!=null){
                        listener.onStopSound();
                    }
                    waveAnimationView.cancelAnimation();
                    waveAnimationView.setVisibility(View.INVISIBLE);
                    noteAnimationView.cancelAnimation();
                    noteAnimationView.setVisibility(View.INVISIBLE);
                    drawCircleView.setProgress(100);
                }else {
                    // Starting plays the wave and runs music1 once, after which the note listener
                    // loops music2. cardType 0 asks the listener to play this bottle by usid and
                    // bottle; every other card type asks for random play.
                    waveAnimationView.playAnimation();
                    waveAnimationView.setVisibility(View.VISIBLE);
                    noteAnimationView.setAnimation("music1.json");
                    noteAnimationView.loop(false);
                    noteAnimationView.playAnimation();
                    noteAnimationView.setVisibility(View.VISIBLE);
                    drawCircleView.setProgress(100);
                    if(listener!=null&&item.cardType==0){
                        listener.onPlayBottle(item.getUsid(), item.getBottle());
                    }else if(listener!=null){
                        listener.onRandomPlay();
                    }

                }
            }
        });


        // The view is returned as the page object that isViewFromObject compares against.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View view = (View) object;
        container.removeView(view);
        // Keep at most two pages for reuse
        if(recycledViews.size()<2){
            // Views beyond the two kept are simply dropped.
            recycledViews.offer(view);
        }
    }
    /**
     * Package-private so MatchUserRefresher can reach them; set while binding a match card.
     */
    RecyclerView matchUserList;
    List<Integer> matchUserIds;
    RecyclerView.Adapter matchUserAdapter;
    /**
     * Read by MatchUserRefresher, which stops posting itself again when it is false.
     */
    boolean autoRefresh;

    /**
     * Callbacks for card actions, fired from the click handlers built in instantiateItem.
     */
    public interface OnControlLisent{

        void onJoinMatch();

        void onRandomPlay();

        void onReportUser(final int uid);

        void onPlayBottle(final int usid, final String url);

        void onLike(final DriftingBottleItem item);

        void onSing(final DriftingBottleItem item);

        void onChat(final DriftingBottleItem item);

        void onAvatarClick(final DriftingBottleItem item);

        void onStopSound();
    }
}
