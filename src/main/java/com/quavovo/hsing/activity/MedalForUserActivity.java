package com.quavovo.hsing.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.MedalForUserAdapter;
import com.quavovo.hsing.model.MedalSlot;
import com.quavovo.hsing.model.NewMedal;
import com.quavovo.hsing.model.NewMedalDetail;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.MedalUtil;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.views.RoundImageView;
import com.quavovo.hsing.views.popwindow.MedalDetailPopupWindow;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人勋章
 */
public class MedalForUserActivity extends BasicActivity implements NewUserInfoUtil.OnGetUserInfoCallback, MedalUtil.MedalCallback, BaseRecyAdapter.OnItemClickListener {
    /**
     * Taken from the "extra_uid" extra in initViews, 0 when absent, before either medal request
     * reads it.
     */
    private int userId;

    private RoundImageView avatarView;
    private TextView medalCountText;
    private TextView noDataText;
    private RecyclerView medalRecyclerView;

    private MedalForUserAdapter medalAdapter;
    /**
     * Full medal catalogue from onMedalListLoaded. Stays null until that callback runs, so item
     * clicks do nothing before then.
     */
    private ArrayList<NewMedalDetail> medalDetails;
    private MedalDetailPopupWindow medalDetailPopup;

    private void requestMedalList() {
        MedalUtil.getMedalList(userId, this);
    }

    private void requestUserMedals() {
        MedalUtil.getUserMedalList(userId, this);
    }

    /**
     * The adapter is created before the requests are sent, so onUserMedalsLoaded always has an
     * adapter to fill.
     */
    private void initViews() {
        avatarView = (RoundImageView) findViewById(R.id.riv_uasr_avatar);
        avatarView.setBorder(1.0F, Color.WHITE);
        medalCountText = (TextView) findViewById(R.id.tv_medal_count);
        noDataText=(TextView)findViewById(R.id.tv_no_data);
        noDataText.setText(HSingApplication.getResString(R.string.no_medal));
        medalRecyclerView = (RecyclerView) findViewById(R.id.rv_medal);
        medalRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        medalAdapter = new MedalForUserAdapter(this);
        medalAdapter.setOnItemClickListener(this);
        medalRecyclerView.setAdapter(medalAdapter);

        // Must be set before requestUserMedals and requestMedalList, which both pass it.
        userId = getIntent().getIntExtra("extra_uid", 0);
        requestUserMedals();
        requestMedalList();

        /* 初始化用户信息 */
        NewUserInfo newUserInfo = NewUserInfoUtil.getInstance().getUserInfo(userId, this, null);
        // A null result means the info arrives later through onUserInfoLoaded, which repeats these
        // same header steps; keep the two in step.
        if (newUserInfo != null) {
            ImageLoader.getInstance().displayImage(newUserInfo.getAvatar(), avatarView);
            ToolBarUtil.initToolbar(getToolbar(), this, String.format(HSingApplication.getResString(R.string.medal_for_user),newUserInfo.getNick()), toolbarListener);
            ToolBarUtil.setStatusBarColor(this, 0);
            ToolBarUtil.setTransparentBackground(getToolbar());
        }

        // Created once and reused for every medal tapped.
        if (medalDetailPopup == null) {
            medalDetailPopup = new MedalDetailPopupWindow(getActivity());
        }
    }

    /**
     * A popup already showing is dismissed before it is rebound, then shown centred on the decor
     * view.
     */
    public void showMedalDetail(NewMedalDetail medalDetail) {
        if (medalDetailPopup.isShowing()) {
            medalDetailPopup.dismiss();
        }
        medalDetailPopup.bindMedal(medalDetail);
        medalDetailPopup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        ReportUtil.reportClick(95);
    }


    @Override
    public void onUserMedalsLoaded(ArrayList<NewMedal> result) {
        // A null result keeps the adapter's previous data. The empty check below still runs on
        // whatever the adapter holds.
        if (result != null) {
            medalAdapter.setData(result);
            medalCountText.setText(String.format(HSingApplication.getResString(R.string.medal_count),result.size()));
        }
        if (medalAdapter.getData().size() == 0) {
            medalCountText.setVisibility(View.INVISIBLE);
            noDataText.setVisibility(View.VISIBLE);
        } else {
            noDataText.setVisibility(View.INVISIBLE);
            medalCountText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medal_for_user);
        initViews();
    }

    @Override
    protected boolean useLightStatusBar() {
        return false;
    }

    @Override
    public void onGetUserInfo(boolean isSuccess, NewUserInfo info, Object userData) {
        /* 初始化 用户信息 */
        if (info != null) {
            ImageLoader.getInstance().displayImage(info.getAvatar(), avatarView);
            ToolBarUtil.initToolbar(getToolbar(), this, String.format(HSingApplication.getResString(R.string.medal_for_user),info.getNick()), toolbarListener);
            ToolBarUtil.setStatusBarColor(this, 0);
            ToolBarUtil.setTransparentBackground(getToolbar());
        }
    }

    @Override
    public void onAdornedMedalsLoaded(boolean isSuccess, ArrayList<NewMedal> medalList, int currentDays, int nextDays, int medalNumber, String splitLevel, String totalScore, int prodileMedalId) {
    }

    @Override
    public void onMedalAdorned(int medalId, int slot) {
    }

    @Override
    public void onMedalUnadorned(int medalId, int slot) {
    }

    @Override
    public void onMedalListLoaded(ArrayList<NewMedalDetail> medalList) {
        medalDetails = medalList;
    }

    @Override
    public void onMedalSlotsLoaded(List<MedalSlot> progressSlots) {
    }

    @Override
    public void onItemClick(BaseRecyAdapter adapter, View view, int position) {
        // The tapped medal is matched to its catalogue entry by id; the first match wins, and no
        // match does nothing.
        NewMedal medal = (NewMedal) adapter.getItem(position);
        if (medalDetails != null) {
            for (int i = 0; i < medalDetails.size(); i++) {
                // The NewMedal id is a String and must be a decimal integer, or parseInt throws.
                if (medalDetails.get(i).getId() == Integer.parseInt(medal.getId())) {
                    showMedalDetail(medalDetails.get(i));
                    return;
                }
            }
        }
    }
}
