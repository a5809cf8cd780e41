package com.quavovo.hsing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.quavovo.hsing.fragment.KRoomInfoFragment;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.yinlang.app.R;

/**
 * A room's info and settings: hosts KRoomInfoFragment for the room under "extra_room_id", with the
 * favourite button in the bar, which the fragment shows, hides and sets.
 */
public class KRoomInfoActivity extends BasicActivity implements View.OnClickListener {
    private ImageView collectView;
    private KRoomInfoFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kroom_info);
        ToolBarUtil.setupBackTitle(getToolbar(), this, "", navigationClickListener);
        collectView = findViewById(R.id.iv_kroom_info_collect);
        collectView.setOnClickListener(this);
        if (savedInstanceState == null) {
            fragment = new KRoomInfoFragment();
            Bundle args = new Bundle();
            args.putInt("extra_room_id", getIntent().getIntExtra("extra_room_id", 0));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_kroom_info, fragment).commit();
        } else {
            fragment = (KRoomInfoFragment) getSupportFragmentManager().findFragmentById(R.id.fl_kroom_info);
        }
    }

    public void setCollected(boolean collected) {
        collectView.setSelected(collected);
    }

    public void setCollectVisible(boolean visible) {
        collectView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** PhotoUtil starts the cover's camera and crop from this activity: the fragment that asked takes their results. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** The favourite button toggles the room's favourite state through the fragment. */
    @Override
    public void onClick(View v) {
        if (fragment != null) {
            fragment.initPlayerManager();
        }
    }
}
