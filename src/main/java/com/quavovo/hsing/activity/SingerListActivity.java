/*
 * Shows a singer list for one music id. A card shows the song's lyrics, title and artist and the
 * first three user avatars, above a two-page pager of hot and latest singers for the same id.
 * onCreate binds the views, reads the id, builds the pager in initViews and then requests the song
 * info. That response fills the card and passes the two lyric lines to both fragments. The
 * last-week area opens LastWeekActivity, a menu item opens Constants.singExplainUrl in a web view,
 * and showShareDialog opens the share popup for a given song.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.fragment.BasicReportLazyLoadFragment;
import com.quavovo.hsing.fragment.LatestSingersFragment;
import com.quavovo.hsing.fragment.SingerListHotFragment;
import com.quavovo.hsing.model.MusicInfo;
import com.quavovo.hsing.model.ShareSongItem;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.RTLSupportedFragmentStatePagerAdapter;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SongShareHandler;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RoundImageView;
import com.quavovo.hsing.views.SlidingTabScaleLayout;
import com.quavovo.hsing.views.popwindow.ShareSongPopupWindow;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SingerListActivity extends BasicActivity implements View.OnClickListener {

    private ShareSongPopupWindow sharePopupWindow;
    private SongShareHandler songShareHandler;
    private SingerListHotFragment hotSingersFragment;
    private LatestSingersFragment latestSingersFragment;
    /**
     * lyricFirst and lyricSecond stay null until loadMusicInfo succeeds, and are then forwarded to
     * both fragments and to LastWeekActivity.
     */
    private String lyricFirst;
    private String lyricSecond;
    private int musicId;
    /**
     * Five backgrounds, one of which initViews picks at random for each screen.
     */
    private int[] cardBackgrounds = new int[]{R.drawable.shape_bg_singer_card_0, R.drawable.shape_bg_singer_card_1, R.drawable.shape_bg_singer_card_2, R.drawable.shape_bg_singer_card_3, R.drawable.shape_bg_singer_card_4};
    /**
     * SingerListActivity_ViewBinding fills these fields when ButterKnife.bind runs in onCreate.
     * They must stay non-private for that assignment, and they are null before that call.
     */
    ActionMenuView mAction;
    TextView mTvLyrics;
    TextView mTvSongInfo;
    TextView mTvLastWeek;
    RoundImageView mIvWeekThird;
    RoundImageView mIvWeekSecond;
    RoundImageView mIvWeekFirst;
    RelativeLayout mRlSongInfo;
    RelativeLayout rlLastWeek;
    SlidingTabScaleLayout mTabLayout;
    ViewPager mViewPager;

    private void loadMusicInfo() {
        HashMap<String, Object> map = new HashMap<>();
        // Sent as a GET to the index URL, with the action name both in the parameters and as the
        // second argument.
        map.put("action", "singWeek.getMusicInfo");
        map.put("music_id", musicId);
        map.put("token", HSingApplication.getInstance().getToken());
        HttpsUtils.send(Constants.indexUrl, "singWeek.getMusicInfo", HttpsUtils.HttpMethod.GET, map, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int statusCode, String resultString, int requestId, Object object) {
                if (statusCode == 200) {
                    try {
                        JSONObject response = new JSONObject(resultString);
                        // The card is filled only for a 200 status and when
                        // JSONUtil.isResponseMissingCode returns true. Any other outcome leaves
                        // the card and the lyric fields unchanged, and a JSONException is only
                        // logged.
                        if (JSONUtil.isResponseMissingCode(response)) {
                            MusicInfo musicInfo = JsonParser.fromJson(JSONUtil.getResponseData(response).toString(), MusicInfo.class);
                            lyricFirst = musicInfo.getMusic_info().getLyric_first();
                            lyricSecond = musicInfo.getMusic_info().getLyric_second();
                            // Each fragment is checked for null before it receives the two lines.
                            // The latest fragment gets them through applySongFilter and
                            // applySongSort, and the hot fragment through setFilterText and
                            // setSearchText.
                            if (latestSingersFragment != null) {
                                latestSingersFragment.applySongFilter(lyricFirst);
                                latestSingersFragment.applySongSort(lyricSecond);
                            }
                            if (hotSingersFragment != null) {
                                hotSingersFragment.setFilterText(lyricFirst);
                                hotSingersFragment.setSearchText(lyricSecond);
                            }
                            // The two lines are joined with no separator, and the song line reads
                            // 《name》 — artist.
                            mTvLyrics.setText(lyricFirst + lyricSecond);
                            mTvSongInfo.setText("《" + musicInfo.getMusic_info().getName() + "》 — " + musicInfo.getMusic_info().getArtist());

                            // Avatars fill the three slots in list order, with index 0 going to
                            // mIvWeekFirst. With fewer than three users, the remaining slots keep
                            // whatever they showed before.
                            if (musicInfo.getUser_info().size() > 0) {
                                ImageLoader.getInstance().displayImage(musicInfo.getUser_info().get(0).getAvatar(), mIvWeekFirst);
                            }
                            if (musicInfo.getUser_info().size() > 1) {
                                ImageLoader.getInstance().displayImage(musicInfo.getUser_info().get(1).getAvatar(), mIvWeekSecond);
                            }
                            if (musicInfo.getUser_info().size() > 2) {
                                ImageLoader.getInstance().displayImage(musicInfo.getUser_info().get(2).getAvatar(), mIvWeekThird);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 0, null);
    }

    private void initViews() {
        rlLastWeek.setOnClickListener(this);
        // Math.random() lies in [0, 1), so scaling by 4.99 and truncating yields 0 to 4, always a
        // valid index. Example: 0.999 gives 4.985, which becomes 4.
        mRlSongInfo.setBackgroundResource(cardBackgrounds[(int) (Math.random() * 4.99)]);

        // Pages are ordered hot, then latest. Both fragments are created here, before loadMusicInfo
        // sends its request, so the response can hand them the lyrics.
        ArrayList<BasicReportLazyLoadFragment> fragments = new ArrayList<>();
        hotSingersFragment = SingerListHotFragment.newInstance(musicId);
        fragments.add(hotSingersFragment);
        latestSingersFragment = LatestSingersFragment.newInstance(musicId);
        fragments.add(latestSingersFragment);

        mTvLastWeek.setText(HSingApplication.getResString(R.string.last_week_popularity));
        mViewPager.setAdapter(new RTLSupportedFragmentStatePagerAdapter
                (getSupportFragmentManager(), fragments));

        // Titles follow the fragment order, popularity then latest. They are reversed when
        // Constants.isRtlLanguage() is true, before they reach the tab layout.
        ArrayList<String> nameList = new ArrayList<>();
        nameList.add(HSingApplication.getResString(R.string.popularity));
        nameList.add(HSingApplication.getResString(R.string.latest));
        if (Constants.isRtlLanguage()) {
            Collections.reverse(nameList);
        }
        // Snap on tab click is enabled before setViewPager links the tabs to the pager and its
        // titles.
        mTabLayout.applyTextScale(16, 13);
        mTabLayout.setSnapOnTabClick(true);
        mTabLayout.setViewPager(mViewPager, nameList.toArray(new String[nameList.size()]));
        mTvSongInfo.setHorizontallyScrolling(true);
        mTvSongInfo.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_last_week) {
            // Reports click 410, then sends the lyric extras even when they are still null, which
            // happens when the click comes before loadMusicInfo succeeds.
            ReportUtil.reportClick(410);
            Intent intent = new Intent(this, LastWeekActivity.class);
            intent.putExtra("extra_id", musicId);
            intent.putExtra("extra_lyric_first", lyricFirst);
            intent.putExtra("extra_lyric_second", lyricSecond);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_singer_list);
        ButterKnife.bind(this);
        ToolBarUtil.setupTitleWithBackIcon(getToolbar(), this, HSingApplication.getResString(R.string.singer_list),
                getResources().getDrawable(R.drawable.selector_ab_back_btn), navigationClickListener, 0);
        ToolBarUtil.setStatusBarColor(this, 0);

        // musicId must be read before initViews and loadMusicInfo, which both use it,
        // and is 0 when the extra is missing. Both methods also read the view fields, so they run
        // after setContentView and ButterKnife.bind(this).
        musicId = getIntent().getIntExtra("extra_id", 0);
        initViews();
        loadMusicInfo();
        // The popup and share handler are created after initViews and loadMusicInfo, so
        // showShareDialog does nothing until this point.
        sharePopupWindow = new ShareSongPopupWindow(getActivity(), null);
        songShareHandler = SongShareHandler.create(getActivity(),
                sharePopupWindow);

        ReportUtil.reportClick(409);
        mTvSongInfo.requestFocus(View.FOCUS_BACKWARD);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated into the ActionMenuView from the layout, not into the menu passed
        // in. Its item gets its own click listener instead of going through onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_singer_list, mAction.getMenu());

        MenuItem menuItem = mAction.getMenu().findItem(R.id.singer_list);
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Passes the URL under the base_webview_url extra and reports click 419 after
                // starting the page.
                Intent intent = new Intent(SingerListActivity.this, BaseWebViewActivity.class);
                intent.putExtra("base_webview_url",
                        Constants.singExplainUrl);
                startActivity(intent);
                ReportUtil.reportClick(419);
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    public void showShareDialog(ShareSongItem songItem) {
        // Both objects are set in onCreate, and the null check skips the call before they exist.
        // The song item is set on the handler before the popup is shown at the bottom of the
        // window.
        if (sharePopupWindow != null && songShareHandler != null) {
            songShareHandler.setSongItem(songItem);
            sharePopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

}
