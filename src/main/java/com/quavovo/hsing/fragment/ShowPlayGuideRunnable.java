/*
 * First step of the card guide chain: it highlights the view with a play component and clears the
 * first-play flag once shown. On dismissal it hands off to the fragment's singer guide if the
 * song-info flag is still set; otherwise it clears guideShowing. Both fields must be set before
 * the runnable is posted.
 */
package com.quavovo.hsing.fragment;

import android.view.View;

import com.sq.view.guideview.Guide;
import com.sq.view.guideview.GuideBuilder;
import com.sq.view.guideview.PlayComponent;
import com.quavovo.hsing.utils.LoginedSPUtil;
import com.quavovo.hsing.utils.ViewUtil;

class ShowPlayGuideRunnable implements Runnable {
	View view;
	RecommendFragment fragment;

	@Override
	public void run() {
		GuideBuilder builder = new GuideBuilder();
		builder.setTargetView(view)
				.setAlpha(204)
				.setHighlightPadding(ViewUtil.dpToPxApp(20))
				.setHighlightCorner(ViewUtil.dpToPxApp(7))
				.setHighlightStyle(0);
		builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
			@Override
			public void onShown() {
				LoginedSPUtil.getInstance().setFirstPlay(false);
			}

			@Override
			public void onDismiss() {
				if(LoginedSPUtil.getInstance().isFirstSongInfo()){
					fragment.showSingerGuide();
				}else{
					fragment.guideShowing=false;
				}
			}
		});
		builder.addComponent(new PlayComponent());
		Guide guide = builder.createGuide();
		guide.show(fragment.getActivity());
	}
}
