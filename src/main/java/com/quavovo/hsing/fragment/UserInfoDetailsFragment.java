/*
 * Shows another user's or the viewer's own profile details: basic info fields, rank badge, worn
 * medals, received gifts and an album preview grid. The target uid comes from the fragment
 * arguments in onViewCreated. From there, cached user info is bound at once and fresh info arrives
 * later through two loader callbacks, both of which funnel into bindUserInfo. Album photos arrive
 * as an EventBus event of type 106 after GetNewAlbumTask runs. Gifts are re-requested on every
 * onStart, and the user's score is fetched once so that clicks on a locked album can pass it to
 * the rank page. Network and event callbacks may fire after the view is unbound, which is why most
 * view writes are null-checked.
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.AlbumDetailActivity;
import com.quavovo.hsing.activity.AlbumGridActivity;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.activity.GiftListActivity;
import com.quavovo.hsing.activity.MedalActivity;
import com.quavovo.hsing.activity.MedalForUserActivity;
import com.quavovo.hsing.activity.SegmentActivity;
import com.quavovo.hsing.adapter.GiftListAdapter;
import com.quavovo.hsing.adapter.UserSpaceAlbumGridAdapter;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;
import com.quavovo.hsing.model.MedalSlot;
import com.quavovo.hsing.model.NewMedal;
import com.quavovo.hsing.model.NewMedalDetail;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.model.Photo;
import com.quavovo.hsing.model.ReceieceGiftItem;
import com.quavovo.hsing.task.GetNewAlbumTask;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.MedalUtil;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @apiNote 用户信息
 */
public class UserInfoDetailsFragment extends BasicReportLazyLoadFragment implements EventBus.EventSubscriber, IAdapterViewSubViewOnClickListener, NewUserInfoUtil.IPersonalInfoCallback, NewUserInfoUtil.OnGetUserInfoCallback, View.OnClickListener {
    @BindView(R.id.fragment_affection_ll)
    LinearLayout fragmentAffectionLl;
    /**
     * Released in onDestroyView; ButterKnife unbinding clears the bound view fields, so later
     * async callbacks see null views.
     */
    Unbinder unbinder;
    @BindView(R.id.tv_album)
    TextView tvAlbum;
    @BindView(R.id.iv_album_blurry)
    LinearLayout ivAlbumBlurry;
    @BindView(R.id.tv_user_info)
    TextView tvUserInfo;
    @BindView(R.id.tv_user_rank)
    TextView tvUserRank;
    @BindView(R.id.user_figure_ll)
    LinearLayout userFigureLl;
    @BindView(R.id.user_education_ll)
    LinearLayout userEducationLl;
    @BindView(R.id.user_school_ll)
    LinearLayout userSchoolLl;
    @BindView(R.id.user_career_ll)
    LinearLayout userCareerLl;
    @BindView(R.id.user_birthday_ll)
    LinearLayout userBirthdayLl;
    @BindView(R.id.user_area_ll)
    LinearLayout userAreaLl;
    @BindView(R.id.user_album_gridView)
    RecyclerView userAlbumGridView;
    @BindView(R.id.tv_user_area2)
    TextView tvUserArea2;
    @BindView(R.id.tv_area)
    TextView tvArea;
    @BindView(R.id.tv_user_birthday)
    TextView tvUserBirthday;
    @BindView(R.id.tv_birthday)
    TextView tvBirthday;
    @BindView(R.id.tv_user_affection)
    TextView tvUserAffection;
    @BindView(R.id.tv_affection)
    TextView tvAffection;
    @BindView(R.id.tv_user_figure)
    TextView tvUserFigure;
    @BindView(R.id.tv_figure)
    TextView tvFigure;
    @BindView(R.id.tv_user_education)
    TextView tvUserEducation;
    @BindView(R.id.tv_education)
    TextView tvEducation;
    @BindView(R.id.tv_user_school)
    TextView tvUserSchool;
    @BindView(R.id.tv_school)
    TextView tvSchool;
    @BindView(R.id.tv_user_career)
    TextView tvUserCareer;
    @BindView(R.id.tv_career)
    TextView tvCareer;
    @BindView(R.id.tv_gift)
    TextView tvGift;
    @BindView(R.id.tv_gift_no_data)
    TextView tvGiftNoData;
    @BindView(R.id.rl_gift)
    RelativeLayout rlGift;
    @BindView(R.id.rl_album)
    RelativeLayout rlAlbum;
    @BindView(R.id.tv_all)
    TextView tvAll;
    @BindView(R.id.rv_gift)
    RecyclerView rvGift;
    @BindView(R.id.tv_achievement)
    TextView tvAchievement;
    @BindView(R.id.tv_unlock_tips)
    TextView tvUnlockTips;
    @BindView(R.id.iv_wear1)
    ImageView ivWear1;
    @BindView(R.id.iv_wear2)
    ImageView ivWear2;
    @BindView(R.id.iv_wear3)
    ImageView ivWear3;
    @BindView(R.id.rl_medal_info)
    RelativeLayout rlMedalInfo;

    /**
     * The same list instance is handed to albumAdapter and mutated in place by onEvent, so the
     * adapter always renders this list; it holds at most eight photos.
     */
    private ArrayList<Photo> photos;
    private UserSpaceAlbumGridAdapter albumAdapter;

    /**
     * Latest profile for targetUid; it starts from the loader's cache and is replaced whenever a
     * loader callback delivers a non-null value.
     */
    private NewUserInfo userInfo;
    private GiftListAdapter giftAdapter;
    /**
     * Read from the "key_uid" argument in onViewCreated and defaults to 0 when absent; comparing
     * it with the application uid decides own-profile behaviour throughout.
     */
    private int targetUid;
    /**
     * Set from each album event; while true, photo taps open the rank page instead of the photo
     * viewer, and the "more" tile is ignored.
     */
    private boolean albumLocked;
    /**
     * Stays 0 until loadUserScore's response arrives; it is appended to the rank page URL as
     * "&score=".
     */
    private int totalScore; // 用户分数
    private View rootView;

    /**
     * Resets the gift header to its no-number text first, so a failed or rejected response leaves
     * that text in place.
     */
    private void requestReceivedGifts() {
        tvGift.setText(HSingApplication.getResString(R.string.gift_no_number));
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "gift.getReceieveGift");
        params.put("touid",targetUid);
        params.put("token", HSingApplication.getInstance().getToken());
        HttpsUtils.send(Constants.indexUrl, "gift.getReceieveGift", HttpsUtils.HttpMethod.GET, params, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int statusCode, String content, int id, Object tag) {
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        // Data is only read when JSONUtil.isResponseMissingCode accepts the
                        // response; otherwise the list and header keep their current state.
                        if (JSONUtil.isResponseMissingCode(jsonObject)) {
                            JSONObject responseData = JSONUtil.getResponseData(jsonObject);
                            ReceieceGiftItem receieceGiftItem = JsonParser.fromJson(responseData.toString(), ReceieceGiftItem.class);
                            // The full count is captured before trimming so the header reports the
                            // real total even though fewer gifts are displayed.
                            int count = receieceGiftItem.getGifts().size();
                            // Trims to whole rows of the four-column grid: 8 or more gifts keep
                            // the first 8, 4 to 7 keep the first 4, and fewer than 4 stay as they
                            // are. For example, 6 gifts show 4 while the header says 6.
                            if (receieceGiftItem.getGifts().size() >= 8) {
                                receieceGiftItem.setGifts(receieceGiftItem.getGifts().subList(0, 8));
                            } else if (receieceGiftItem.getGifts().size() >= 4) {
                                receieceGiftItem.setGifts(receieceGiftItem.getGifts().subList(0, 4));
                            }
                            giftAdapter.setData(receieceGiftItem.getGifts());
                            if (count > 0) {
                                tvGiftNoData.setVisibility(View.GONE);
                                tvGift.setText(String.format(HSingApplication.getResString(R.string.gift), count));
                            } else {
                                tvGiftNoData.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        // Any parse or null failure here is only logged, so the gift section stays
                        // as it was left before the request.
                        e.printStackTrace();
                    }
                }
            }
        }, 0, null);
    }

    /**
     * Fills the text fields, rank badge and medal row from one profile; it is called from
     * onViewCreated with cached data and again from each loader callback, so each call also
     * re-requests the user's medals.
     */
    private void bindUserInfo(NewUserInfo newUserInfo) {
        if (newUserInfo == null) {
            return;
        }
        if (tvGiftNoData != null) {
            // A sex of 0 picks the gift_no_data string; any other value picks the
            // gift_no_data_for_she variant.
            tvGiftNoData.setText(HSingApplication.getResString(newUserInfo.getSex() == 0 ? R.string.gift_no_data : R.string.gift_no_data_for_she));
        }
        if (tvUserFigure != null) {
            // Each profile field falls back to the localized "unknown" string when empty or null,
            // and the null check on the view skips fields whose views are already unbound.
            tvUserFigure.setText(TextUtils.isEmpty(newUserInfo.body) ? HSingApplication.getResString(R.string.unknown) : newUserInfo.body);
        }
        if (tvUserEducation != null) {
            tvUserEducation.setText(TextUtils.isEmpty(newUserInfo.edu) ? HSingApplication.getResString(R.string.unknown) : newUserInfo.edu);
        }
        if (tvUserCareer != null) {
            tvUserCareer.setText(TextUtils.isEmpty(newUserInfo.career) ? HSingApplication.getResString(R.string.unknown) : newUserInfo.career);
        }
        if (tvUserSchool != null) {
            tvUserSchool.setText(TextUtils.isEmpty(newUserInfo.school) ? HSingApplication.getResString(R.string.unknown) : newUserInfo.school);
        }
        if (tvUserArea2 != null) {
            tvUserArea2.setText(TextUtils.isEmpty(newUserInfo.zone) ? HSingApplication.getResString(R.string.unknown) : newUserInfo.zone);
        }
        if (tvUserBirthday != null) {
            // The birthday row shows the constellation computed from the birthday, not the date
            // itself.
            tvUserBirthday.setText(TextUtils.isEmpty(newUserInfo.birthday) ? HSingApplication.getResString(R.string.unknown) : newUserInfo.getConstellationByBirthday(newUserInfo.birthday));
        }
        if (tvUserAffection != null) {
            tvUserAffection.setText(TextUtils.isEmpty(newUserInfo.emotion) ? HSingApplication.getResString(R.string.unknown) : newUserInfo.emotion);
        }
        // 显示段位
        if (tvUserRank != null && !TextUtils.isEmpty(newUserInfo.getLevelName())) {
            tvUserRank.setText(newUserInfo.getLevelName());
            // Only on the viewer's own profile is the right-hand arrow added, matching onClick,
            // which opens SegmentActivity only in that case.
            if (targetUid == HSingApplication.getInstance().getUid()) {
                Drawable drawableLeft = getResources().getDrawable(newUserInfo.getSegmentRid());
                // setCompoundDrawables draws nothing without bounds, so each drawable is sized
                // explicitly: 24dp for the segment icon and 21dp for the arrow.
                drawableLeft.setBounds(0, 0, ViewUtil.dpToPxApp(24.0F), ViewUtil.dpToPxApp(24.0F));
                Drawable drawableRight = getResources().getDrawable(R.drawable.user_info_more);
                drawableRight.setBounds(0, 0, ViewUtil.dpToPxApp(21.0F), ViewUtil.dpToPxApp(21.0F));
                tvUserRank.setCompoundDrawables(drawableLeft, null, drawableRight, null);
            } else {
                Drawable drawableLeft = getResources().getDrawable(newUserInfo.getSegmentRid());
                drawableLeft.setBounds(0, 0, ViewUtil.dpToPxApp(24.0F), ViewUtil.dpToPxApp(24.0F));
                tvUserRank.setCompoundDrawables(drawableLeft, null, null, null);

            }

        }

        // The medal list is requested for targetUid; only onUserMedalsLoaded affects this screen.
        MedalUtil.getUserMedalList(targetUid, new MedalUtil.MedalCallback() {
            @Override
            public void onMedalAdorned(int nobleId, int type) {

            }

            @Override
            public void onMedalUnadorned(int nobleId, int type) {

            }

            @Override
            public void onUserMedalsLoaded(ArrayList<NewMedal> adornedMedals) {
                if (rlMedalInfo != null) {
                    // The medal row is hidden only when the profile's medal list is null or empty
                    // and the adorned list is also empty; if either has entries, it is shown.
                    rlMedalInfo.setVisibility((newUserInfo.medal == null || newUserInfo.medal.size() == 0) && adornedMedals.size() == 0 ? View.GONE : View.VISIBLE);
                }
                // Medal URLs carried on the profile take priority; adorned medals from the medal
                // request are used only when the profile has none. At most two icons are filled in
                // either case.
                List<String> medalList = newUserInfo.getMedal();
                if (medalList != null && medalList.size() > 0) {
                    if (medalList.size() > 0) {
                        if (ivWear1 != null) {
                            ivWear1.setVisibility(View.VISIBLE);
                            ImageLoader.getInstance().displayImage(medalList.get(0), ivWear1);
                        }
                    }
                    if (medalList.size() > 1) {
                        if (ivWear2 != null) {
                            ivWear2.setVisibility(View.VISIBLE);
                            ImageLoader.getInstance().displayImage(medalList.get(1), ivWear2);
                        }
                    }
                } else if (adornedMedals != null && adornedMedals.size() > 0) {
                    if (adornedMedals.size() > 0) {
                        if (ivWear1 != null) {
                            ivWear1.setVisibility(View.VISIBLE);
                            ImageLoader.getInstance().displayImage(adornedMedals.get(0).getUrl(), ivWear1);
                        }
                    }
                    if (adornedMedals.size() > 1) {
                        if (ivWear2 != null) {
                            ivWear2.setVisibility(View.VISIBLE);
                            ImageLoader.getInstance().displayImage(adornedMedals.get(1).getUrl(), ivWear2);
                        }
                    }
                }
            }

            @Override
            public void onMedalListLoaded(ArrayList<NewMedalDetail> medalGroups) {

            }

            @Override
            public void onMedalSlotsLoaded(List<MedalSlot> slots) {

            }

            @Override
            public void onAdornedMedalsLoaded(boolean success, ArrayList<NewMedal> medals, int medalId, int slotId, int result, String errorMessage, String error, int type) {

            }
        });
    }

    /**
     * 获取用户分数
     *
     * @param uid
     */
    private void loadUserScore(final int uid) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("action", "user.batchGetUserinfo");
        params.put("touid", uid);
        HttpsUtils.send(Constants.indexUrl, "user.batchGetUserinfo", HttpsUtils.HttpMethod.POST, params, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int statusCode, String content, int id, Object tag) {
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        if (JSONUtil.isResponseMissingCode(jsonObject)) {
                            JSONArray array = JSONUtil.getResponseDataArray(jsonObject);
                            // If several entries match, the last one wins; if none match,
                            // totalScore keeps its previous value.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                if (object.getInt("uid") == targetUid) {
                                    totalScore = object.getInt("total");
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 0, null);
    }


    /**
     * Passes the uid through fragment arguments so it is available again in onViewCreated when the
     * fragment is recreated.
     */
    public static UserInfoDetailsFragment newInstance(int targetUid) {
        Bundle bundle = new Bundle();
        bundle.putInt("key_uid", targetUid);
        UserInfoDetailsFragment fragment = new UserInfoDetailsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onSubViewClick(int viewId, int position) {
        switch (viewId) {
            case R.id.grid_item_album_photo_iv:
                // For a locked album, a tap opens the rank web page with the current totalScore
                // and reports click 116 instead of showing the photo.
                if (albumLocked == true) {
                    Intent intent = new Intent(getActivity(), BaseWebViewActivity.class);
                    intent.putExtra("base_webview_url", Constants.rankPageUrl + "&score=" + totalScore);
                    startActivity(intent);
                    ReportUtil.reportClick(116);
                    return;
                }
                Intent intent = new Intent(getContext(), AlbumDetailActivity.class);
                // The viewer receives the trimmed list of at most eight photos, and the position
                // indexes into that list.
                intent.putExtra("photo_list", photos);
                intent.putExtra("photo_position", position);
                ActivityUtil.startIntent(getContext(), intent);
                break;
            case R.id.rl_more:
                // The "more" tile does nothing while the album is locked; otherwise it opens the
                // full album grid for targetUid.
                if (albumLocked == true) {
                    return;
                }
                Intent albumIntent = new Intent(getContext(), AlbumGridActivity.class);
                albumIntent.putExtra("extra_uid", targetUid);
                ActivityUtil.startIntent(getContext(), albumIntent);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_all:
                Intent intent = new Intent(getContext(), GiftListActivity.class);
                intent.putExtra("extra_uid", targetUid);
                startActivity(intent);
                break;
            case R.id.rl_medal_info:
                // The medal row opens the editable MedalActivity only when the loaded profile is
                // the viewer's own. With no profile loaded yet, it falls through to the read-only
                // MedalForUserActivity.
                if (userInfo != null && userInfo.getUid() == HSingApplication.getInstance().getUid()) {
                    Intent medalIntent = new Intent(getContext(), MedalActivity.class);
                    medalIntent.putExtra("extra_uid", targetUid);
                    startActivity(medalIntent);
                } else {
                    Intent medalIntent = new Intent(getContext(), MedalForUserActivity.class);
                    medalIntent.putExtra("extra_uid", targetUid);
                    startActivity(medalIntent);
                }

                break;
            case R.id.tv_user_rank:
                // Rank taps act only on the viewer's own profile and once userInfo is loaded,
                // since the segment screen needs its rid, level name and singer score.
                if (HSingApplication.getInstance().getUid() == targetUid && userInfo != null) {
                    Intent segmentIntent = new Intent(getActivity(), SegmentActivity.class);
                    segmentIntent.putExtra("extra_title", HSingApplication.getResString(R.string.my_segment));
                    segmentIntent.putExtra("extra_segment_rid", userInfo.getBigSegmentRid());
                    segmentIntent.putExtra("extra_segment_name", userInfo.getLevelName());
                    segmentIntent.putExtra("extra_segment_integral", userInfo.getSingerScore());
                    startActivity(segmentIntent);
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with the application context and no parent, so the layout's root is not
        // attached to or sized by the container here.
        rootView = LayoutInflater.from(HSingApplication.getInstance()).inflate(R.layout.fragment_user_details, null, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Unsubscribes before the views are unbound, so album events stop arriving before the
        // bound fields are cleared.
        EventBus.getInstance().unsubscribe(this);
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so gifts refresh each time the fragment returns to the foreground.
        // giftAdapter already exists by then because onViewCreated precedes onStart.
        requestReceivedGifts();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews runs before targetUid is read; it only sets labels, listeners and the album
        // adapter, none of which depend on the uid.
        initViews(rootView);
        targetUid = getArguments().getInt("key_uid", 0);
        loadUserScore(targetUid);
        // The viewer's own profile comes from the personal-info cache and is then refreshed.
        // Another user's profile is looked up by uid, and the result may arrive later through
        // onGetUserInfo.
        if (targetUid == HSingApplication.getInstance().getUid()) {
            userInfo = NewUserInfoUtil.getInstance().getUserInfo();
            NewUserInfoUtil.getInstance().requestUserInfo(this);
        } else {
            userInfo = NewUserInfoUtil.getInstance().getUserInfo(targetUid, this, "");
        }
        if (userInfo != null) {
            bindUserInfo(userInfo);
        }
        // 加载专辑图
        EventBus.getInstance().subscribe(this, 106);
        new GetNewAlbumTask(targetUid, 0, 10).fetch();

        // 礼物
        rvGift.setLayoutManager(new GridLayoutManager(getContext(), 4));
        giftAdapter = new GiftListAdapter(getContext());
        rvGift.setAdapter(giftAdapter);

    }

    private void initViews(View view) {
        rlMedalInfo.setOnClickListener(this);
        tvUserInfo.setText(HSingApplication.getResString(R.string.basic_info));
        tvAlbum.setText(HSingApplication.getResString(R.string.album));
        tvAll.setText(HSingApplication.getResString(R.string.all));
        tvAll.setOnClickListener(this);
        tvUserRank.setOnClickListener(this);
        ((TextView) view.findViewById(R.id.tv_birthday)).setText(HSingApplication.getResString(R.string.constellation));
        ((TextView) view.findViewById(R.id.tv_area)).setText(HSingApplication.getResString(R.string.area));
        ((TextView) view.findViewById(R.id.tv_affection)).setText(HSingApplication.getResString(R.string.affection));
        ((TextView) view.findViewById(R.id.tv_figure)).setText(HSingApplication.getResString(R.string.figure));
        ((TextView) view.findViewById(R.id.tv_education)).setText(HSingApplication.getResString(R.string.education));
        ((TextView) view.findViewById(R.id.tv_school)).setText(HSingApplication.getResString(R.string.school));
        ((TextView) view.findViewById(R.id.tv_career)).setText(HSingApplication.getResString(R.string.career));
        ((TextView) view.findViewById(R.id.tv_rank)).setText(HSingApplication.getResString(R.string.rank_for_sing));

        tvAchievement.setText(HSingApplication.getResString(R.string.honor_medal));
        tvUnlockTips.setText(HSingApplication.getResString(R.string.unlock_tips));
        // 专辑
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        userAlbumGridView.setLayoutManager(layoutManager);
        // 初始化整体适配器
        if (albumAdapter == null) {
            photos = new ArrayList<>();
            albumAdapter = new UserSpaceAlbumGridAdapter(HSingApplication.getInstance(), photos);
            // Square cells are a quarter of the screen width after 38dp of padding. If 38dp is
            // 114px on a 1080px screen, each cell is (1080 - 114) / 4 = 241px by integer division.
            albumAdapter.setItemSize((ViewUtil.getScreenWidth() - ViewUtil.dpToPxApp(38.0F)) / 4, (ViewUtil.getScreenWidth() - ViewUtil.dpToPxApp(38.0F)) / 4);
        }
        userAlbumGridView.setAdapter(albumAdapter);
        albumAdapter.setSubViewClickListener(this);
    }

    @Override
    protected void onVisibilityChanged(boolean visible) {
    }

    @Override
    public void onEvent(EventBus.Event e) {
        if (e.type == 106) {
            // A sticky event carries the data: extraData is the lock flag, extra2 the photo list
            // and extra3 the total photo count. A cancelled event with nothing shown hides the
            // whole album section.
            if (e.sticky) {
                albumLocked = (boolean) e.extraData;
                // The shared list is cleared before refilling, so repeated events replace the grid
                // rather than appending to it.
                photos.clear();
                if (albumLocked == true && ivAlbumBlurry != null) {
                    ivAlbumBlurry.setVisibility(View.VISIBLE);
                } else {
                    if (ivAlbumBlurry != null) {
                        ivAlbumBlurry.setVisibility(View.GONE);
                    }
                }
                //显示相册，最多8张
                ArrayList<Photo> allPhotos = (ArrayList<Photo>) e.extra2;
                int photoCount = (int) e.extra3;
                // When the total count exceeds eight, the first eight photos are copied and the
                // adapter shows a "more" overlay; this relies on extra2 holding at least eight
                // entries in that case.
                if (photoCount > 8) {
                    for (int i = 0; i < 8; i++) {
                        photos.add(allPhotos.get(i));
                    }
                    albumAdapter.setShowMoreOverlay(true);
                } else {
                    photos.addAll(allPhotos);
                    albumAdapter.setShowMoreOverlay(false);
                }
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) userAlbumGridView.getLayoutParams();
                // Grid height is one cell row for up to four photos and two rows for five to
                // eight. With the 241px example, that gives 241px or (1080 - 114) / 2 = 483px.
                if (photos.size() > 4) {
                    params.height = (ViewUtil.getScreenWidth() - ViewUtil.dpToPxApp(38.0F)) / 2;
                } else {
                    params.height = (ViewUtil.getScreenWidth() - ViewUtil.dpToPxApp(38.0F)) / 4;
                }
                albumAdapter.notifyDataSetChanged();
            } else if (e.cancelled && photos.size() == 0) {
                rlAlbum.setVisibility(View.GONE);
                tvAlbum.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onUserInfoLoaded(NewUserInfo newUserInfo) {
        // A null result is ignored, so the previously bound profile stays on screen.
        if (newUserInfo != null) {
            userInfo = newUserInfo;
            bindUserInfo(userInfo);
        }
    }

    @Override
    public void onGetUserInfo(boolean completed, NewUserInfo userInfo, Object extra) {
        // Only completed, non-null results replace the stored profile; both loader callbacks end
        // in bindUserInfo, which also re-requests medals.
        if (completed && userInfo != null) {
            this.userInfo = userInfo;
            bindUserInfo(userInfo);
        }
    }
}
