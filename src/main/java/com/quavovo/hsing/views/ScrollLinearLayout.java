/*
 * Rotates through a list of rank entries, each naming a ranking and its top-three avatar URLs,
 * using a loop of looping view animations. startAnimations posts a runnable that starts one
 * animation set each on the title and the three rank layouts. When a set's first child animation
 * ends, the matching avatar or title is refreshed; the title also advances the shared
 * currentIndex. When the first-rank set finishes, a delayed handler message starts the next round.
 * The paused and attached flags gate every restart: pauseAnimations stops the loop, and
 * reattaching resumes it unless the view is paused.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.KTVCharmItem;
import com.yinlang.app.R;

import java.util.ArrayList;

public class ScrollLinearLayout extends LinearLayout implements View.OnClickListener {
	/**
	 * One listener class serves all the animations. It tells them apart by reference, so each
	 * branch depends on the fields assigned in initViews.
	 */
	public class OutAnimation implements Animation.AnimationListener {
		@Override
		public void onAnimationEnd(Animation animation) {
			if (animation == firstAnimation) {
				//第一名动画结束后，延时开始下一轮。
                if (handler != null && !paused) {
                    // Message 1 reaches the handler from initViews, which calls startAnimations
                    // again unless the view was paused during the delay.
                    handler.sendEmptyMessageDelayed(1, 3800);
                }
            } else if (animation == firstFrameAnimation) {
                updateFirstAvatar();
            } else if (animation == secondFrameAnimation) {
                updateSecondAvatar();
            } else if (animation == thirdFrameAnimation) {
                updateThirdAvatar();
            } else if (animation == titleFrameAnimation) {
                // Advances the index with wrap-around before showing the next title. With 3 items,
                // index 2 goes back to 0.
                if (charmItems != null && charmItems.size() > 0) {
                    if (currentIndex >= charmItems.size() - 1) {
                        currentIndex = 0;
                    } else {
                        currentIndex++;
                    }
                    updateTitle();
                }
            }
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {

		}
	}
	private RelativeLayout firstRankLayout;
	private RelativeLayout secondRankLayout;
	private RelativeLayout thirdRankLayout;
	private AnimationSet firstAnimation;
    private Animation firstFrameAnimation;
	private AnimationSet secondAnimation;
    private Animation secondFrameAnimation;
    private AnimationSet thirdAnimation;
    private Animation thirdFrameAnimation;
    private AnimationSet titleAnimation;
    private Animation titleFrameAnimation;
	private RelativeLayout charmTitleLayout;
	private TextView titleView;
	private TextView charmNameView;
	private GiftSenderView firstSender;
	private GiftSenderView secondSender;
	private GiftSenderView thirdSender;
	private Handler handler;
	/**
	 * Tracks window attachment. The animation runnable does nothing while the view is detached.
	 */
	boolean attached;
	/**
	 * Starts true. Only the animation runnable sets it to false, so calling startAnimations is
	 * what unpauses the loop.
	 */
	private boolean paused = true;
	private ArrayList<KTVCharmItem> charmItems;

	/** 当前排行榜的集合索引。*/
	private int currentIndex;
	/**
	 * Views created in code look up their children here, when no inflated children exist yet, so
	 * the child fields may be null. The animations and handler are still set up.
	 */
	public ScrollLinearLayout(Context context) {
		super(context);
		initViews();
	}

	/**
	 * The XML constructor defers initViews to onFinishInflate, when the child views exist.
	 */
	public ScrollLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Nullable
	private KTVCharmItem getKtvCharmItem() {
		if (charmItems != null && !charmItems.isEmpty() && currentIndex < charmItems.size()) {
			KTVCharmItem item = charmItems.get(currentIndex);
			if (HSingApplication.getResString(R.string.roomRank).equals(item.charmName)) {
				//房间排行。
				setTag(0);
			} else if (HSingApplication.getResString(R.string.giftRank).equals(item.charmName)) {
				//打赏排行。
				setTag(1);
			} else if (HSingApplication.getResString(R.string.charmRank).equals(item.charmName)) {
				//魅力排行。
				setTag(2);
			} else if (HSingApplication.getResString(R.string.singerRank).equals(item.charmName)) {
				//歌神排行。
				setTag(3);
			}
			return item;
		} else {
			return null;
		}
	}

	@Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        // Resumes the loop after reattaching only if it was running before.
        if (!paused) {
            startAnimations();
        }
    }

	@Override
	public void onClick(View v) {
	}

	@Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
	}

	/**
	 * Keeps the caller's list by reference and displays nothing on its own. The content changes on
	 * the next updateAll call or animation callback.
	 */
	public void setData(ArrayList<KTVCharmItem> list) {
		charmItems = list;
	}

	private void stopAnimations() {
        if (charmTitleLayout != null) {
            charmTitleLayout.clearAnimation();
        }

        if (firstRankLayout != null) {
            firstRankLayout.clearAnimation();
        }

        if (secondRankLayout != null) {
            secondRankLayout.clearAnimation();
        }

        if (thirdRankLayout != null) {
            thirdRankLayout.clearAnimation();
        }
    }

	/**
	 * Caches the child views and draws white borders on the three avatars. It loads the four
	 * animation sets and registers listeners on each set's first child animation. Only the
	 * first-rank set also has a listener on the whole set, which drives the next round.
	 */
	private void initViews() {
		charmTitleLayout = (RelativeLayout) findViewById(R.id.charm_title_rl);
		titleView = (TextView) findViewById(R.id.charm_title);
		charmNameView = (TextView) findViewById(R.id.charm_name);
		firstSender = (GiftSenderView) findViewById(R.id.rank_first);
		if (firstSender != null) {
			firstSender.setBorder2(1, Color.WHITE);
		}
		secondSender = (GiftSenderView) findViewById(R.id.rank_second);
		if (secondSender != null) {
			secondSender.setBorder2(1, Color.WHITE);
		}
		thirdSender = (GiftSenderView) findViewById(R.id.rank_third);
		if (thirdSender != null) {
			thirdSender.setBorder2(1, Color.WHITE);
		}
		firstRankLayout = (RelativeLayout) findViewById(R.id.rl_rank_first);
		secondRankLayout = (RelativeLayout) findViewById(R.id.rl_rank_second);
		thirdRankLayout = (RelativeLayout) findViewById(R.id.rl_rank_third);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (charmItems == null) {
				}
			}
		});

		firstAnimation = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.charm_rank_first);
		firstAnimation.setAnimationListener(new OutAnimation());
		// The first child animation's end is the moment to swap in the new avatar. The loaded set
		// must contain at least one animation.
		firstFrameAnimation = firstAnimation.getAnimations().get(0);
		firstFrameAnimation.setAnimationListener(new OutAnimation());

		secondAnimation = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.charm_rank_second);
		secondFrameAnimation = secondAnimation.getAnimations().get(0);
		secondFrameAnimation.setAnimationListener(new OutAnimation());

		thirdAnimation = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.charm_rank_third);
		thirdFrameAnimation = thirdAnimation.getAnimations().get(0);
		thirdFrameAnimation.setAnimationListener(new OutAnimation());

		titleAnimation = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.charm_rank_title);
		titleFrameAnimation = titleAnimation.getAnimations().get(0);
		titleFrameAnimation.setAnimationListener(new OutAnimation());
		// Handler tied to the creating thread's looper. It only reacts to message 1 and restarts
		// the loop if the view is not paused.
		handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    if (!paused) {
                        startAnimations();
                    }
                }
            }
        };
	}

    /**
     * Clears any running animations, marks the loop as active and starts all four sets together.
     * This happens only while the view is attached.
     */
    Runnable animationRunnable = new Runnable() {
        @Override
        public void run() {
            stopAnimations();
            paused = false;

            // Paused has already been cleared, so a detached view resumes automatically in
            // onAttachedToWindow.
            if (!attached) {
                return;
            }
            if (charmTitleLayout != null) {
				charmTitleLayout.startAnimation(titleAnimation);
			}

            if (firstRankLayout != null) {
                firstRankLayout.clearAnimation();
                firstRankLayout.startAnimation(firstAnimation);
            }
            if (secondRankLayout != null) {
                secondRankLayout.startAnimation(secondAnimation);
            }
            if (thirdRankLayout != null) {
                thirdRankLayout.startAnimation(thirdAnimation);
            }
        }
    };

	/**
	 * The three avatar updaters share the same pattern: each reads the current entry and shows its
	 * rank's image URL. Nothing happens when no entry is available.
	 */
	private void updateFirstAvatar() {
		KTVCharmItem item = getKtvCharmItem();
		if (item == null) {
			return;
		}
		if (firstSender != null) {
			firstSender.setAvatarUrl(item.firstImgUrl);
		}
	}

	private void updateSecondAvatar() {
		KTVCharmItem item = getKtvCharmItem();
		if (item == null) {
			return;
		}
		if (secondSender != null) {
			secondSender.setAvatarUrl(item.secondImgUrl);
		}
	}

	private void updateThirdAvatar() {
		KTVCharmItem item = getKtvCharmItem();
		if (item == null) {
			return;
		}
		if (thirdSender != null) {
			thirdSender.setAvatarUrl(item.thirdImgUrl);
		}
	}

	private void updateTitle() {
        KTVCharmItem item = getKtvCharmItem();
        if (item == null) {
            return;
        }
        if (titleView != null) {
            // The heading is always the same localised string. Only the name line changes per
            // entry.
            titleView.setText(HSingApplication.getResString(R.string.rank_daily));
        }
        if (charmNameView != null) {
            charmNameView.setText(item.charmName);
        }
    }

	/**
	 * Clears the current animations. A pending runnable or delayed message still reaches paused,
	 * but the handler then does not restart. The runnable sets paused back to false.
	 */
	public void pauseAnimations() {
		paused = true;
		stopAnimations();
	}

	/**
	 * Refreshes the title and all three avatars immediately from currentIndex, without waiting for
	 * an animation callback.
	 */
	public void updateAll() {
	    updateTitle();
        updateFirstAvatar();
        updateSecondAvatar();
        updateThirdAvatar();
    }

    /**
     * Cancels any pending start and any queued next-round message first, so repeated calls leave
     * only one cycle scheduled.
     */
    public void startAnimations() {
        removeCallbacks(animationRunnable);
        if(handler !=null) {
        	handler.removeMessages(1);
        }
        postDelayed(animationRunnable, 100);
    }
}
