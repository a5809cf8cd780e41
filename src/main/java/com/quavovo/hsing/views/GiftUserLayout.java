/*
 * Shows the currently selected gift sender in a header. After inflation, onFinishInflate binds the
 * child views. setUserInfo fills them from a room user or shows an empty state, and a click on the
 * info icon opens that user's space. The user id passes from setUserInfo to the click handler as
 * the info icon's tag.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.ActivityUtil;
import com.yinlang.app.R;

public class GiftUserLayout extends RelativeLayout implements View.OnClickListener {
    private LinearLayout headLayout;
    private BorderRoundImageView avatarView;
    private TextView nickView;
    private ImageView infoView;
    private ImageView arrowView;

    /**
     * Only the XML constructor exists, so the views are bound when inflation finishes.
     */
    public GiftUserLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
    private void initViews() {
        headLayout = (LinearLayout) findViewById(R.id.gift_user_layout_head_rl2);
        avatarView = (BorderRoundImageView) findViewById(R.id.briv_gift_user_avater);
        nickView = (TextView) findViewById(R.id.gift_user_layout_nick_tv2);
        arrowView = (ImageView) findViewById(R.id.iv_down_arrow);
        infoView = (ImageView) findViewById(R.id.tv_user_info);
        infoView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_user_info:
                // Reads the tag set by setUserInfo. A null, zero or negative id opens nothing,
                // which covers the empty state where the tag is null.
                Integer uid = (Integer) v.getTag();
                if (uid != null && uid > 0) {
                    Intent intent = new Intent(getContext(), UserSpaceActivity.class);
                    intent.putExtra("key_uid", uid.intValue());
                    ActivityUtil.startIntent(getContext(), intent);
                }
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    public void setUserInfo(KRoomUserInfo from){
        headLayout.setVisibility(VISIBLE);
        if(from != null){
            if(from.getPropers()!=null) {
                // Sex 0 gets a white avatar border and any other value gets a pink one; without
                // propers the avatar is hidden.
                avatarView.setmBorderColor(Color.parseColor(from.getPropers().getSex()==0?"#FFFFFF":"#FF6091"));
                avatarView.setVisibility(VISIBLE);
                ImageLoader.getInstance().displayImage(from.getPropers().getAvatar(),avatarView,HSingApplication.avatarOptions);
            }else{
                avatarView.setVisibility(GONE);
            }
            // A user enables the header and selects the arrow. The null branch reverses each of
            // these and greys the nick to 40% white.
            nickView.setTextColor(getContext().getResources().getColor(R.color.pure_white));
            nickView.setText(from.getNick());
            headLayout.setEnabled(true);
            arrowView.setSelected(true);
            infoView.setTag(from.getUid());
        }else{
            avatarView.setVisibility(GONE);
            nickView.setTextColor(0x66ffffff);
            nickView.setText(HSingApplication.getResString(R.string.no_sender));
            headLayout.setEnabled(false);
            arrowView.setSelected(false);
            infoView.setTag(null);
        }
    }

}
