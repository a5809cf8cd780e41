/*
 * Shows the end-of-match screen with a description taken from the intent and the current user's
 * avatars. Its match-again button finishes the activity and reports click 273 through ReportUtil.
 */
package com.sq.match.ui.activity;

import JNI.pack.HeartMatchJNI;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.views.BorderRoundImageView;
import com.yinlang.app.R;

public class HeartBeatMatchFailActivity extends BasicActivity implements View.OnClickListener {
    ActionMenuView action;
    Toolbar realToolBar;
    LinearLayout toolBar;
    TextView tvMatchEndTitle;
    TextView tvMatchEndDes;
    TextView tvMatchAgain;
    TextView tvBack;
    BorderRoundImageView rivUserAvater;
    ImageView ivAvatarCarton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heartbeat_match_fail);
        // ButterKnife fills the view fields here through HeartBeatMatchFailActivity_ViewBinding,
        // so no field may be used before this line.
        ButterKnife.bind(this);
        tvMatchAgain.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        ToolBarUtil.setupTitleWithBackIcon(getToolbar(), this, "", getResources().getDrawable(R.drawable.selector_ab_back_btn), navigationClickListener, 0);
        tvBack.setText(HSingApplication.getResString(R.string.back));
        tvMatchAgain.setText(HSingApplication.getResString(R.string.match_again));
        tvMatchEndTitle.setText(HSingApplication.getResString(R.string.match_end));
        // If the intent has no match_end_des extra, the description is set to null, which TextView
        // shows as empty text.
        String matchEndDes=getIntent().getStringExtra("match_end_des");
        tvMatchEndDes.setText(matchEndDes);
        // The back button has this listener but is hidden, and onClick has no case for it.
        tvBack.setVisibility(View.INVISIBLE);

        // The cartoon avatar shows the same placeholder while loading, for an empty URI and on
        // failure. It is cached in memory and on disk, decoded as RGB_565.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.cartoon_avatar_9)
                .showImageForEmptyUri(R.drawable.cartoon_avatar_9)
                .showImageOnFail(R.drawable.cartoon_avatar_9)
                .imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // User info for the current uid comes from HeartMatchJNI. When that returns null, neither
        // avatar image is loaded.
        KRoomUserInfo userInfo= HeartMatchJNI.fetchUserInfo(HSingApplication.getInstance().getUid());
        if(userInfo!=null){
            ImageLoader.getInstance().displayImage(userInfo.getPropers().avatar_carton, ivAvatarCarton, options);
            // The round avatar is loaded without the options above, so it gets the loader's
            // default behaviour.
            ImageLoader.getInstance().displayImage(userInfo.getPropers().getAvatar(), rivUserAvater);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the match-again id is handled; clicks on tvBack fall through to default and do
        // nothing.
        switch (view.getId()) {
            case R.id.tv_match_again:
                finish();
                ReportUtil.reportClick(273);
                break;
            default:
                break;
        }
    }
}
