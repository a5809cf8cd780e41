/*
 * Shows a discovery screen with hot-search words and a paged rank list of songs. onCreate sets up
 * a toolbar title, a tappable search box, the hot-search tags and the song list. It then takes the
 * hot words from the same hourly preference keys that SearchMatchSongActivity uses, or requests
 * them. The rank list is requested only once the hot words are settled: from addHotSearchTags when
 * there are words, or from hideHotSearchAndRequestRank when there are none. Replies reach onResult
 * as what=1 for hot words and what=7 for rank pages, and the search box and tags open
 * SearchSongActivity.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.SongItem;
import com.quavovo.hsing.ui.recorded.AccompanyAdapter;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.PublicSPUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SearchSongUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.BaseDialog;
import com.quavovo.hsing.views.FlowViewGroup;
import com.quavovo.hsing.views.LoadingDialog;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class SearchRecomActivity extends BasicUmengReportActivity implements HttpsUtils.OnHttpsRequestListener,
        OnLoadMoreListener, android.view.View.OnClickListener{
    LoadingDialog loadingDialog = null;
    private FlowViewGroup hotSearchGroup;
    private RecyclerView songRecyclerView;
    private LottieAnimationView newAnimView, hotAnimView;
    private TextView historyTv, recommendTitleTv;
    private AccompanyAdapter adapter;
    private BaseDialog dialog;
    private ActionMenuView actionMenu;
    /**
     * Rank offset sent with each request: 0 for the first page, then the adapter's item count when
     * more is loaded; onResult uses it to choose between replacing and appending items.
     */
    private int start = 0;
    private String[] hotSearchWords;

    /**
     * The GET request carries the user's uid and token with the offset, and its reply comes back
     * to onResult with what=7.
     */
    private void requestMusicRank() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("action", "bottle.getBottleMusicRank");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("start", start);
        HttpsUtils.send(Constants.indexUrl, "bottle.getBottleMusicRank", HttpsUtils.HttpMethod.GET, params, this, 7, null);
    }

    /**
     * Hides the hot-search title, animation and tags when no hot words are available, and
     * requests the rank list directly.
     */
    private void hideHotSearchAndRequestRank() {
        newAnimView.setVisibility(View.GONE);
        historyTv.setVisibility(View.GONE);
        hotSearchGroup.setVisibility(View.GONE);
        requestMusicRank();
    }

    /*
     * 熱門搜索歌手和歌名
     */
    private void initHotSearch() {
        newAnimView = (LottieAnimationView) findViewById(R.id.lav_new);
        historyTv = (TextView) findViewById(R.id.search_history_tv);
        // The view with the search_history_tv id shows the hot-search title here.
        historyTv.setText(HSingApplication.getResString(R.string.hot_search));

        hotSearchGroup = (FlowViewGroup) findViewById(R.id.hot_search_viewgroup);
    }

    private void initSearchBar() {
        ToolBarUtil.setupTitleWithBackIcon(getToolbar(), this, HSingApplication.getResString(R.string.find),
                getResources().getDrawable(R.drawable.selector_ab_back_btn),
                navigationClickListener, 0);
        ToolBarUtil.setStatusBarColor(this, 0);
        TextView searchSong = (TextView) findViewById(R.id.tv_search_song);
        // The whole search row is the click target and opens SearchSongActivity in onClick; the
        // text view only shows a hint.
        findViewById(R.id.rl_search).setOnClickListener(this);
        searchSong.setHint(HSingApplication.getResString(R.string.input_search));
    }

    private void initSongList() {
        hotAnimView = (LottieAnimationView) findViewById(R.id.lav_hot);
        songRecyclerView = (RecyclerView) findViewById(R.id.search_rv);
        adapter = new AccompanyAdapter(this);
        adapter.setOnLoadMoreListener(this);
        adapter.setGuideEnabled(true);
        songRecyclerView.setAdapter(adapter);
        songRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        songRecyclerView.setItemAnimator(null);
        songRecyclerView.setHasFixedSize(true);

        // The view with the hot_search_tv id holds the recommend title for the rank list; onResult
        // hides it with the animation when the list is empty.
        recommendTitleTv = (TextView) findViewById(R.id.hot_search_tv);
        recommendTitleTv.setText(HSingApplication.getResString(R.string.recommend));
    }

    @Override
    public void onLoadMore() {
        // The next page starts at the number of items the adapter already holds.
        start = adapter.getItemCount();
        requestMusicRank();
    }

    @Override
    protected boolean useLightStatusBar() {
        return true;
    }

    @Override
    protected void startReport() {
        ReportUtil.reportClick(61);
    }

    @Override
    protected void stopReport() {
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.rl_search){
            ReportUtil.reportClick(383);//搜索-点击搜索框
            Intent intent = new Intent(SearchRecomActivity.this, SearchSongActivity.class);
            intent.putExtra("extra_from", 1);//从搜索推荐启动
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_recom);
        actionMenu = (ActionMenuView) findViewById(R.id.action);
        initSearchBar();
        initHotSearch();
        initSongList();

        Calendar rightNow = Calendar.getInstance();
        int currentHour = rightNow.get(Calendar.HOUR_OF_DAY);

        // 热门搜索按小时缓存
        String strHot = PublicSPUtil.getInstance().getString2("save_hot_search_" + currentHour, null);
        String today = rightNow.get(Calendar.YEAR) + "-" + rightNow.get(Calendar.DAY_OF_YEAR);
        // The cached words are ignored unless this hour's stored day stamp matches today's
        // YEAR-DAY_OF_YEAR string.
        if (!today.equals(PublicSPUtil.getInstance().getString2("save_hot_search_day_" + currentHour, null))) {
            strHot = null;
        }
        // On a cache miss the hot words are fetched with the loading dialog shown. The key carries
        // only HOUR_OF_DAY (0..23), and a cached value is used only on the day stored beside it.
        if (strHot == null) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            loadingDialog.show();
            SearchSongUtil.getHotSearch(this);
        }else{
            hotSearchWords = SearchSongUtil.parseSingerAndMusicNames(strHot);
            if (hotSearchWords != null && hotSearchWords.length > 0) {
                addHotSearchTags(hotSearchGroup, hotSearchWords);
            } else {
                hideHotSearchAndRequestRank();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        // Items go into the layout's ActionMenuView rather than the passed menu; returning true
        // lets the options menu be shown.
        inflater.inflate(R.menu.menu_search_recom, actionMenu.getMenu());
        actionMenu.getMenu().findItem(R.id.menu_search_recom).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem arg0) {
                // Opens the lyrics upload screen and reports the click; returning false leaves the
                // click unconsumed.
                Intent intent = new Intent(SearchRecomActivity.this, UploadTextActivity.class);
                startActivity(intent);
                ReportUtil.reportClick(380);//搜索推荐，点击上传我的歌词
                return false;
            }

        });
        return true;
    }

    /**
     * 釋放資源
     */

    @Override
    protected void onDestroy() {

        // Dismisses both dialogs and releases the adapter before the framework's own teardown.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if(adapter != null){
            adapter.release();//释放adapter及其内部资源
        }
        super.onDestroy();
    }

    /**
     * Replaces the tags with one TextView per word on the shape_search_bg2 background. A tap does
     * not search here; it opens SearchSongActivity with the word in extra_key_words and extra_from
     * 1, and reports two clicks.
     */
    private void addHotSearchTags(FlowViewGroup viewGroup, String[] words) {
        viewGroup.removeAllViews();
        for (int i = 0; i < words.length; i++) {
            TextView itemView = (TextView) LayoutInflater.from(this).inflate(R.layout.hot_search_list_item, viewGroup, false);
            itemView.setText(words[i]);
            itemView.setBackgroundResource(R.drawable.shape_search_bg2);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ReportUtil.reportClick(174);
                    String keyword = ((TextView) view).getText().toString();
                    Intent intent = new Intent(SearchRecomActivity.this, SearchSongActivity.class);
                    intent.putExtra("extra_from", 1);
                    intent.putExtra("extra_key_words", keyword);
                    startActivity(intent);
                    ReportUtil.reportClick(381);
                }
            });
            viewGroup.addView(itemView);
        }
        // The rank list is requested from here, whether the tags came from the cache or from a
        // network reply. Without hot words it is requested from hideHotSearchAndRequestRank instead.
        requestMusicRank();
    }

    @Override
    public void onResult(int type, String body, int what, Object param) {
        // Dismissed for both hot-word and rank replies, though only the hot-word request shows it.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        switch (what) {
            case 1:
                // A null body keeps the previous hotSearchWords; with none usable, the section is
                // hidden and the rank list is requested directly.
                if (body != null) {
                    hotSearchWords = SearchSongUtil.parseSingerAndMusicNames(body);
                }
                if (hotSearchWords != null && hotSearchWords.length > 0) {
                    Calendar rightNow = Calendar.getInstance();
                    int currentHour = rightNow.get(Calendar.HOUR_OF_DAY);

                    // 热门搜索按小时缓存
                    PublicSPUtil.getInstance().putString2("save_hot_search_" + currentHour, body);
                    PublicSPUtil.getInstance().putString2("save_hot_search_day_" + currentHour,
                            rightNow.get(Calendar.YEAR) + "-" + rightNow.get(Calendar.DAY_OF_YEAR));
                    addHotSearchTags(hotSearchGroup, hotSearchWords);
                } else {
                    hideHotSearchAndRequestRank();
                }
                break;
            case 7:
                // An empty or null body changes nothing, leaving the list and its load-more state
                // as they were.
                if (!TextUtils.isEmpty(body)) {
                    ArrayList<SongItem> searchList = SearchSongUtil.parseSongItems(body);
                    // With start at 0 the page replaces the list, as on the first request;
                    // otherwise it is appended.
                    if(start == 0){
                        this.adapter.setItems(searchList);
                    }else{
                        this.adapter.addItems(searchList);
                    }
                    // The recommend title and its animation are shown only while the adapter holds
                    // items.
                    if(this.adapter.getItemCount() == 0){
                        recommendTitleTv.setVisibility(View.GONE);
                        hotAnimView.setVisibility(View.GONE);
                    }else {
                        recommendTitleTv.setVisibility(View.VISIBLE);
                        hotAnimView.setVisibility(View.VISIBLE);
                    }
                    // An empty page passes false to setLoadingMore; a non-empty one passes true.
                    if (searchList.size() == 0) {
                        this.adapter.setLoadingMore(false);
                    } else {
                        this.adapter.setLoadingMore(true);
                    }
                }
                break;
            default:
                break;
        }
    }
}
