/*
 * Play-handling callback that copies the bundled match audio to a file through the fragment's
 * saveMatchBgm and has the main activity play that file with reset set to true.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.activity.MainActivity;
import com.yinlang.app.R;

class PlayMatchBgmListener implements BasicActivity.PlayHandleListener {
	RecommendFragment fragment;

	@Override
	public void onHandled() {
	    BasicActivity activity=(MainActivity)fragment.getActivity();
        activity.playSourceWithReset(fragment.saveMatchBgm(fragment.getResources().openRawResource(R.raw.match)).getAbsolutePath(),true);
	}
}
