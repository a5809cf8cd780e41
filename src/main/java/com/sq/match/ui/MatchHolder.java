/*
 * Drives the matching screen inflated into a given container: it binds the layout's views, shows
 * the local user's avatars and a looping Lottie animation, and runs a 100 ms handler loop that
 * takes users off a queue and scrolls each across one of five barrage lanes. updateUserList fills
 * that queue after dropping repeats, onStateChanged and onMatchEnded switch between the matching
 * and finished button states, and clicks on a lane or on match-again go to HeartMatchJNI. release
 * stops the sound and the loop, which otherwise re-posts itself until stopped is set.
 */
package com.sq.match.ui;

import JNI.pack.HeartMatchJNI;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.km.base.ui.BaseView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sq.match.entity.Music;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.MediaUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.BorderRoundImageView;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class MatchHolder implements View.OnClickListener
{

	LottieAnimationView lavMatch;
	BorderRoundImageView rivUserAvater;
	TextView tvMatchTips;
	TextView tvMatchAgain;
	TextView tvBack;
	TextView tvSongNameOne;
	TextView tvCatchOne;
	RelativeLayout llBarrageOne;
	TextView tvSongNameTwo;
	TextView tvCatchTwo;
	RelativeLayout llBarrageTwo;
	TextView tvSongNameThree;
	TextView tvCatchThree;
	RelativeLayout llBarrageThree;
	TextView tvSongNameFour;
	TextView tvCatchFour;
	RelativeLayout llBarrageFour;
	TextView tvSongNameFive;
	TextView tvCatchFive;
	RelativeLayout llBarrageFive;
    ImageView ivAvatarCarton;
    ImageView IvAvatarCartonOne;
    ImageView IvAvatarCartonTwo;
    ImageView IvAvatarCartonThree;
    ImageView IvAvatarCartonFour;
    ImageView IvAvatarCartonFive;
    TextView tvBarrageTip;
    LinearLayout llMatchOpt;
	private Handler handler;
	private Music match;
	/**
	 * One holder per lane, filled in initViews; holder i wraps lane i of the layout, and the
	 * length of five bounds the random pick in showBarrage.
	 */
	private BarrageViewHolder[] barrageHolders = new BarrageViewHolder[5];
	/**
	 * Users already accepted, used by updateUserList to skip an entry whose uid and song name both
	 * match one seen before.
	 */
	private List<KRoomUserInfo> users = new ArrayList<>();
	/**
	 * Filled together with users but drained one per tick by updateTask, so a burst of new users
	 * is shown spread over time.
	 */
	private Queue<KRoomUserInfo> userQueue = new LinkedBlockingQueue<>();//缓存稍后再展示

	private boolean firstBarrage = true;//展示弹幕时，是否是第一条弹幕

	/**
	 * Last resCode passed with state 0; it is -1 before that and after state 2, and playMatchSound
	 * plays only while it is 0.
	 */
	int matchState = -1;

	public AtomicBoolean stopped = new AtomicBoolean(false);//是否停止handler相关
	/**
	 * Each tick counts lanes still animating and, when fewer than four are busy and users are
	 * waiting, shows one; keeping at least one of the five lanes idle is what lets the random
	 * search in showBarrage end. Example: three lanes busy and two users queued shows one user
	 * now, and the other once fewer than four lanes are busy again.
	 */
	private Runnable updateTask = new Runnable()
	{
		public void run()
		{
			int barrageCount = 0;
			for(int i=0;i<barrageHolders.length;i++)
			{
				if(barrageHolders[i].isShowing()) barrageCount++;
			}
			if (userQueue.size() > 0 && barrageCount < 4)//最多同时四个弹幕滚动
			{
				LogUtil.debug("heartMatch","handler:"+userQueue.size());
				KRoomUserInfo user = userQueue.poll();
				if (user != null)
				{
					showBarrage(user);//随机选取一个
				}
			}
			// Re-posts every 100 ms until stopped is set; release also removes the post already
			// queued.
			if (!stopped.get()) handler.postDelayed(this, 100);
		}
	};
    BaseView view;


    /**
     * Replaces any children of matchContain with the matching layout, binds the annotated fields,
     * sets up the views, then starts the tick loop; binding must come first because initViews uses
     * the bound views. The no-argument Handler uses the calling thread's Looper, so the loop's
     * view work runs on that thread.
     */
    public MatchHolder(FrameLayout matchContain, Music matchMusic,BaseView view)
	{
		this.match = matchMusic;
        this.view=view;
		if (matchContain.getChildCount() > 0) matchContain.removeAllViews();
		View.inflate(matchContain.getContext(), R.layout.match_layout_matching, matchContain);
		ButterKnife.bind(this, matchContain);
		initViews();
		handler = new Handler();
		handler.post(updateTask);
	}



	/**
	 * Wires click listeners and texts, hides the buttons, the tip and every lane until needed,
	 * loads the local user's avatars when HeartMatchJNI returns that user, pairs each lane's views
	 * into barrageHolders and starts the looping match animation.
	 */
	private void initViews()
	{
		tvMatchAgain.setOnClickListener(this);
		tvBack.setOnClickListener(this);
		llBarrageOne.setOnClickListener(this);
		llBarrageTwo.setOnClickListener(this);
		llBarrageThree.setOnClickListener(this);
		llBarrageFour.setOnClickListener(this);
		llBarrageFive.setOnClickListener(this);

		tvMatchAgain.setText(HSingApplication.getResString(R.string.match_again));
		tvMatchAgain.setVisibility(View.INVISIBLE);
        tvBack.setText(HSingApplication.getResString(R.string.back));
        tvBack.setVisibility(View.INVISIBLE);

		tvCatchOne.setText(HSingApplication.getResString(R.string.match));
		tvCatchTwo.setText(HSingApplication.getResString(R.string.match));
		tvCatchThree.setText(HSingApplication.getResString(R.string.match));
		tvCatchFour.setText(HSingApplication.getResString(R.string.match));
		tvCatchFive.setText(HSingApplication.getResString(R.string.match));
		tvBarrageTip.setText(HSingApplication.getResString(R.string.barrage_tip));
		tvBarrageTip.setVisibility(View.INVISIBLE);

		tvMatchTips.setText(HSingApplication.getResString(R.string.matching_tip));
		KRoomUserInfo user_myself = HeartMatchJNI.fetchUserInfo(HSingApplication.getInstance().getUid());
		// When no info comes back, both avatar views keep what the layout shows.
		if (null != user_myself)
		{
			// The cartoon avatar falls back to cartoon_avatar_9 while loading, on an empty URI and
			// on failure; the round avatar below uses the loader's defaults.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.cartoon_avatar_9)
					.showImageForEmptyUri(R.drawable.cartoon_avatar_9)
					.showImageOnFail(R.drawable.cartoon_avatar_9)
					.imageScaleType(ImageScaleType.EXACTLY)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			ImageLoader.getInstance().displayImage(user_myself.getPropers().avatar_carton, ivAvatarCarton, options);
			ImageLoader.getInstance().displayImage(user_myself.getPropers().getAvatar(), rivUserAvater);
		}

        // Holders must exist before the view assignments below and before updateTask first runs,
        // which the constructor posts only after this method returns.
        for (int i=0;i<barrageHolders.length;i++)
		{
			barrageHolders[i] = new BarrageViewHolder();
			barrageHolders[i].index = i;
		}

		barrageHolders[0].layout = llBarrageOne;
		barrageHolders[0].songName = tvSongNameOne;
		barrageHolders[0].catchText = tvCatchOne;
        barrageHolders[0].avatar = IvAvatarCartonOne;

		barrageHolders[1].layout = llBarrageTwo;
		barrageHolders[1].songName = tvSongNameTwo;
		barrageHolders[1].catchText = tvCatchTwo;
        barrageHolders[1].avatar = IvAvatarCartonTwo;

		barrageHolders[2].layout = llBarrageThree;
		barrageHolders[2].songName = tvSongNameThree;
		barrageHolders[2].catchText = tvCatchThree;
        barrageHolders[2].avatar = IvAvatarCartonThree;

		barrageHolders[3].layout = llBarrageFour;
		barrageHolders[3].songName = tvSongNameFour;
		barrageHolders[3].catchText = tvCatchFour;
        barrageHolders[3].avatar = IvAvatarCartonFour;

        barrageHolders[4].layout = llBarrageFive;
        barrageHolders[4].songName = tvSongNameFive;
        barrageHolders[4].catchText = tvCatchFive;
        barrageHolders[4].avatar = IvAvatarCartonFive;

		for(int i=0;i<barrageHolders.length;i++)
		{
			// Lanes start hidden; the animator listener shows a lane only while it scrolls.
			barrageHolders[i].layout.setVisibility(View.INVISIBLE);
		}

		lavMatch.setAnimation("xindong_pipei.json");//为动画设置json 动画
		lavMatch.setImageAssetsFolder("images");   //设置动画数据所在的文件夹
		lavMatch.loop(true);
		lavMatch.playAnimation();

	}

	/**
	 * 展示滚动弹幕提示
	 */
	private void showBarrageTip()
	{
		// Measures the tip with no size limit to get its natural width, so the slide can end just
		// as its right edge leaves the left side.
		int width = View.MeasureSpec.makeMeasureSpec(
				0,
				View.MeasureSpec.UNSPECIFIED);
		int height = View.MeasureSpec.makeMeasureSpec(
				0,
				View.MeasureSpec.UNSPECIFIED);
		tvBarrageTip.measure(width, height);

		// translationX runs linearly from the screen width (just off the right edge) to minus the
		// measured width (just off the left) over 8000 ms, and the listener keeps the tip visible
		// only while the animator runs.
		PropertyValuesHolder propertyValuesHolder = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
				Keyframe.ofFloat(0f, ViewUtil.getScreenWidth()), Keyframe.ofFloat(1f,
						-tvBarrageTip.getMeasuredWidth()));
		ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(tvBarrageTip, propertyValuesHolder).setDuration(
				8000);
		animator.setInterpolator(new LinearInterpolator());
		animator.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationStart(Animator animation)
			{
				super.onAnimationStart(animation);
				tvBarrageTip.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animator)
			{
				super.onAnimationEnd(animator);
				tvBarrageTip.setVisibility(View.INVISIBLE);
			}
		});
		animator.start();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// Hides the buttons, restarts the animation, forgets shown users and re-arms the tip
			// for the next barrage before HeartMatchJNI chooses music again.
			case R.id.tv_match_again://重新匹配
				v.setVisibility(View.INVISIBLE);
                tvBack.setVisibility(View.INVISIBLE);
                tvMatchTips.setVisibility(View.VISIBLE);
				lavMatch.playAnimation();
				// After onStateChanged(2) matchState is -1, so this plays nothing until a later
				// state 0 with resCode 0.
				playMatchSound();
				users.clear();
				firstBarrage = true;
				HeartMatchJNI.chooseMusic(match);
				ReportUtil.reportClick(264);
				break;
			case R.id.ll_barrage_one:
			case R.id.ll_barrage_two:
			case R.id.ll_barrage_three:
			case R.id.ll_barrage_four:
			case R.id.ll_barrage_five://选择对手
				// The tag holds the uid that showBarrage stored on this lane.
				int uid = (int) v.getTag();
				HeartMatchJNI.selectMatchTarget(uid);
				ReportUtil.reportClick(263);
				break;
            case R.id.tv_back:
                view.finish();
                break;
        }

	}


	/**
	 * 播放匹配音乐
	 */
	public void playMatchSound()
	{
		// matchState starts at -1 and state 2 resets it to -1, so the sound plays only after
		// onStateChanged(0, 0).
		if(matchState==0)
			MediaUtil.playRaw(R.raw.match);
	}


	/**
	 * 停止播放匹配音乐
	 */
	public void stopMatchSound()
	{
		MediaUtil.stopPlayer();
	}


	/**
	 * 释放
	 */
	public void release()
	{
		// Setting stopped keeps a running tick from re-posting, and removing callbacks drops the
		// post already queued; both are needed to end the loop.
		stopMatchSound();
		stopped.set(true);
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Shows the tip once per round, then picks a random idle lane, fills it with the user's song
	 * name, cartoon avatar and uid tag, and starts its scroll.
	 */
	private void showBarrage(KRoomUserInfo userInfo)
	{
		if (firstBarrage)
		{
			showBarrageTip();
			firstBarrage = false;
		}
		int showIndex = -1;
		// Loops until an idle lane is hit; updateTask, the only caller, calls this only while
		// fewer than four lanes are showing, so an idle lane exists.
		while(true)
		{
			//在5个弹幕中随机挑选，直到挑到未在显示的
			double i = Math.random()*5;
			if(i==5) continue;
			if(!barrageHolders[(int) i].isShowing()){
				showIndex = (int) i;
				break;
			}
		}
		if(showIndex!=-1){
			BarrageViewHolder currentHolder = barrageHolders[showIndex];
			currentHolder.songName.setText(userInfo.getPropers().getSongName());
			// Stored so onClick can read the uid back when the lane is tapped.
			currentHolder.layout.setTag(userInfo.getUid());
			ImageLoader.getInstance().displayImage(userInfo.getPropers().avatar_carton, currentHolder.avatar);
			currentHolder.startAnimation();
		}
	}


	/**
	 * 更新数据列表
	 */
	public void updateUserList(List<KRoomUserInfo> users, boolean keepHistory)
	{
		LogUtil.debug("heartMatch","onUserList："+(users == null ? 0 : users.size()));
		if(this.users==null) this.users=new ArrayList<>();
		if(userQueue==null) userQueue=new LinkedBlockingQueue<>();
		// Forgets all seen and queued users and ends every running lane animation before adding;
		// ending a running animator fires onAnimationEnd, which hides the lane and marks it idle.
		if(!keepHistory){
			//不保留列表
			this.users.clear();
			userQueue.clear();
			for (int i = 0; i < barrageHolders.length; i++)
			{
				BarrageViewHolder holder=barrageHolders[i];
				if (holder!=null&&holder.animator!=null)
				{
					holder.animator.end();
				}
			}
		}
		// A null list has only the clearing effect above.
		if (users != null)
		{
			for (int j = 0; j < users.size(); j++)
			{
				KRoomUserInfo curUser = users.get(j);
				boolean add = true;
				// A user is new unless an entry has the same uid and an equal song name. Example:
				// uid 7 with song A, then uid 7 with song B, gives two entries, while uid 7 with
				// song A again is skipped; repeats inside one incoming list are caught too, since
				// each accepted user joins this.users at once.
				for (int i = 0; i < this.users.size(); i++)
				{
					KRoomUserInfo user = this.users.get(i);
					if (user.getUid() == curUser.getUid() && user.getPropers().getSongName().equals(curUser.getPropers().getSongName()))
					{
						//exist
						add = false;
						break;
					}
				}
				if (add)
				{
					LogUtil.debug("heartMatch","onUserList--add:"+curUser.getUid()+"--songname:"+curUser.getPropers().getSongName());
					this.users.add(curUser);
					userQueue.add(curUser);
				}
			}
		}
	}


	/**
	 * 匹配状态变更
	 */
	public void onStateChanged(int state, int resCode)
	{
		// State 0 records resCode and plays the sound when it is 0, state 1 only shows the slow
		// toast, and state 2 resets matchState, drops users, queue and lane animations and stops
		// the Lottie animation.
		if (state == 0)
		{
			matchState = resCode;
			if (resCode == 0)
			{
				playMatchSound();
			}
		} else if (state == 1)
		{
			view.showToast(R.string.match_slow);
		} else if (state == 2)
		{
			matchState = -1;
			if(this.users!=null) this.users.clear();
			if(userQueue!=null) userQueue.clear();
			for (int i = 0; i < barrageHolders.length; i++) {
				BarrageViewHolder holder=barrageHolders[i];
				if (holder!= null&&holder.animator!=null)
				{
					holder.animator.end();
				}
			}
			lavMatch.cancelAnimation();
		}
		// Whatever the state, match-again and back show only for state 2, and the matching tip
		// shows for every other state.
		tvMatchAgain.setVisibility(state == 2 ? View.VISIBLE : View.INVISIBLE);
        tvBack.setVisibility(state == 2 ? View.VISIBLE : View.INVISIBLE);
        tvMatchTips.setVisibility(state == 2 ? View.INVISIBLE : View.VISIBLE);
	}

	/**
	 * 匹配结束
	 */
	public void onMatchEnded(int endType)
	{
		// Shows the finished buttons and stops animation and sound whatever endType is; unlike
		// state 2, queued users and running lanes are left as they are.
		tvMatchAgain.setVisibility(View.VISIBLE);
        tvBack.setVisibility(View.VISIBLE);
        tvMatchTips.setVisibility(View.INVISIBLE);
		lavMatch.cancelAnimation();
		stopMatchSound();
	}

	/**
	 * Groups one lane's views with its animator and a showing flag that the animator listener
	 * keeps in step with the scroll.
	 */
	static class BarrageViewHolder
	{
		RelativeLayout layout;
		TextView songName;
		TextView catchText;
        ImageView avatar;
		ObjectAnimator animator;
		boolean showing;

		int index;
		public long randomDuration(){
			Random random = new Random();
			// nextInt(12000) gives 0 to 11999 and % 6001 folds that to 0 to 6000, so durations
			// range from 6000 to 12000 ms; for example 9500 gives 9500 % 6001 = 3499, so 9499 ms.
			int value = random.nextInt(12000);
			return 6000 + value%6001;
		}
		public boolean isShowing()
		{
			return showing;
		}

		/**
		 * 从屏幕右侧滚动到左侧
		 */
		public void startAnimation()
		{
			int width = View.MeasureSpec.makeMeasureSpec(
					0,
					View.MeasureSpec.UNSPECIFIED);
			int height = View.MeasureSpec.makeMeasureSpec(
					0,
					View.MeasureSpec.UNSPECIFIED);
			// Measured unbounded so the scroll ends once the whole lane is past the left edge.
			layout.measure(width, height);

			PropertyValuesHolder propertyValuesHolder = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
					Keyframe.ofFloat(0f, ViewUtil.getScreenWidth()), Keyframe.ofFloat(1f,
							-layout.getMeasuredWidth()));
			long duration = randomDuration();

			// Ending the previous animator first runs its end listener, so the lane is marked idle
			// before the new start marks it showing again.
			if(animator!=null) animator.end();
			animator = ObjectAnimator.ofPropertyValuesHolder(layout, propertyValuesHolder).setDuration(
					duration);
			animator.setInterpolator(new LinearInterpolator());
			animator.addListener(animatorListener);
			animator.start();
		}

		/**
		 * Shared by every animator of this lane; showing is true from start to end of a scroll,
		 * and that flag is what updateTask counts and showBarrage tests.
		 */
		AnimatorListenerAdapter animatorListener = new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationStart(Animator animation)
			{
				super.onAnimationStart(animation);
				showing = true;
				layout.setVisibility(View.VISIBLE);
				LogUtil.debug("heartMatch",index+"动画开始");
			}

			@Override
			public void onAnimationEnd(Animator animator)
			{
				super.onAnimationEnd(animator);
				showing = false;
				layout.setVisibility(View.INVISIBLE);
				LogUtil.debug("heartMatch",index+"动画结束");
			}
		};
	}
}
