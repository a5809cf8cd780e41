/*
 * Shows a song search screen that hands the chosen result back to its caller. onCreate builds the
 * toolbar search field, the hot-search and history tag groups and the result list. It then fills
 * the hot words from an hourly preference cache or a network request. Searches from the keyboard,
 * a tag or paging all go through search, which calls SearchSongUtil.searchMusic and updates the
 * local history file. Replies reach onResult keyed by what: 1 for hot words, 2 for results.
 * Tapping a result sets result code 1148 with that item and finishes.
 */
package com.quavovo.hsing.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.BottleCardItem;
import com.quavovo.hsing.ui.recorded.SearchMatchAdapter;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.InputMethodUtils;
import com.quavovo.hsing.utils.PublicSPUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SearchSongUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.NetUtil;
import com.quavovo.hsing.views.BaseDialog;
import com.quavovo.hsing.views.FlowViewGroup;
import com.quavovo.hsing.views.LoadingDialog;
import com.quavovo.hsing.views.RCToast;
import com.yinlang.app.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public class SearchMatchSongActivity extends BasicUmengReportActivity implements HttpsUtils.OnHttpsRequestListener, OnLoadMoreListener, android.view.View.OnClickListener{
    /**
     * Created lazily and shared by the hot-word request and every search; onResult dismisses it
     * for any reply.
     */
    LoadingDialog loadingDialog = null;
    private EditText searchEditText;
    private ActionMenuView actionMenu;
    private TextView hotSearchTv, searchHistoryTv, clearHistoryTv;
    private FlowViewGroup hotSearchGroup, historySearchGroup;
    private RecyclerView searchRecyclerView;
    private RelativeLayout historyLayout;
    private TextView noRelatedContentTv;
    private TextView uploadTextView;
    private SearchMatchAdapter adapter;
    private BaseDialog dialog;
    /**
     * Backs the adapter built in initResultList; search clears it for a new search and onResult
     * appends each page, so its size is the offset of the next page.
     */
    private ArrayList<BottleCardItem> resultList = null;
    /**
     * Paging offset passed to searchMusic: 0 for a new search, otherwise the number of results
     * already held, e.g. 20 after one page of 20.
     */
    private int loadOffset = 0;
    /**
     * Words shown as tags; historyWords holds at most the newest five entries once initHistory has
     * run.
     */
    private String[] hotSearchWords, historyWords;

    /**
     * Hides only the hot-search title and tags; called when no hot words are usable and when
     * search results arrive.
     */
    private void hideHotSearch() {
        hotSearchTv.setVisibility(View.GONE);
        hotSearchGroup.setVisibility(View.GONE);
    }

    private void hideSearchHistory() {
        searchHistoryTv.setVisibility(View.GONE);
        clearHistoryTv.setVisibility(View.GONE);
        historySearchGroup.setVisibility(View.GONE);
        historyLayout.setVisibility(View.GONE);
    }

    /*
     * 熱門搜索歌手和歌名
     */
    private void initHotSearch() {
        hotSearchTv = (TextView) findViewById(R.id.hot_search_tv);
        hotSearchTv.setText(HSingApplication.getResString(R.string.hot_search));
        hotSearchGroup = (FlowViewGroup) findViewById(R.id.hot_search_viewgroup);
    }

    /*
     * 歷史搜索歌手和歌名
     */
    private void initHistory(){
        historyLayout = (RelativeLayout) findViewById(R.id.rl_history);
        clearHistoryTv = (TextView) findViewById(R.id.tv_clear_history);
        clearHistoryTv.setText(HSingApplication.getResString(R.string.clear_search_history));
        // Hides the history title, button and tags and overwrites the history file with an empty
        // string; a later read then finds an empty first entry, which initHistory and search both
        // treat as no history.
        clearHistoryTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchHistoryTv.setVisibility(View.GONE);
                clearHistoryTv.setVisibility(View.GONE);
                historySearchGroup.setVisibility(View.GONE);
                String searchHistoryPath = FileUtil.getRootPath()+ "/local_search_history";
                File historyFile = new File(searchHistoryPath);
                FileUtil.writeFile(historyFile, "", false);//清除本地搜索歷史
                ReportUtil.reportClick(63);//歷史搜索-清除
            }
        });
        searchHistoryTv = (TextView) findViewById(R.id.search_history_tv);
        searchHistoryTv.setText(HSingApplication.getResString(R.string.search_history));
        historySearchGroup = (FlowViewGroup) findViewById(R.id.history_search_viewgroup);
        // History is one text file under FileUtil.getRootPath(), with entries joined by the
        // split_symbol resource, oldest first and newest last; String.split treats that symbol as
        // a regular expression.
        String searchHistoryPath = FileUtil.getRootPath() + "/local_search_history";
        File historyFile = new File(searchHistoryPath);
        String historyContent = FileUtil.readFile(historyFile);
        historyWords = historyContent.split(HSingApplication.getResString(R.string.split_symbol));
        // Only the newest five are kept: with seven entries a..g, startIndex is 2 and the loop
        // rebuilds c..g joined by the symbol, the file is rewritten with them and historyWords is
        // split again. search appends without trimming, so this cap is applied each time the
        // screen is created.
        int historyWordsLength = 5;//記錄5條歷史搜索
        if(historyWords.length > historyWordsLength){
            int startIndex = historyWords.length - historyWordsLength;//只取向後5條
            String content = "";
            for(int i = startIndex; i < historyWords.length; i++){
                // This test is the same as i == startIndex, so the first kept entry starts the
                // string and each later one is prefixed with the symbol.
                if(i == historyWords.length - historyWordsLength){
                    content = historyWords[i];
                }else{
                    content += HSingApplication.getResString(R.string.split_symbol) + historyWords[i];
                }
            }
            FileUtil.writeFile(historyFile, content, false);
            historyWords = content.split(HSingApplication.getResString(R.string.split_symbol));
        }
        // An empty first entry, as from an empty or cleared file, means no history and hides the
        // whole section.
        if(historyWords.length > 0 && !historyWords[0].isEmpty()){
            searchHistoryTv.setVisibility(View.VISIBLE);
            clearHistoryTv.setVisibility(View.VISIBLE);
            historySearchGroup.setVisibility(View.VISIBLE);
            historyLayout.setVisibility(View.VISIBLE);
            addHistoryTags(historySearchGroup, historyWords);
        }else {
            hideSearchHistory();
        }
    }

    private void initSearchBar() {
        // The field is created by ToolBarUtil inside the toolbar; the keyboard's search action
        // starts a fresh search with the trimmed text.
        searchEditText = ToolBarUtil.createSearchBar(getToolbar(), this, navigationClickListener);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView arg0, int actionId, KeyEvent arg2) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 自定义当前EditText的行为为回车键（右下角按钮更改为搜索）的逻辑
                    search(true, searchEditText.getText().toString().trim());

                }
                // Returning false leaves the event unconsumed, so the editor's default action
                // handling still runs.
                return false;
            }
        });
        searchEditText.setHint(HSingApplication.getResString(R.string.input_search));
        searchEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        InputMethodUtils.showKeyboard(searchEditText);
        noRelatedContentTv = (TextView) findViewById(R.id.tv_no_related_content);
        noRelatedContentTv.setText(HSingApplication.getResString(R.string.no_related_content));
    }

    private void initResultList() {
        searchRecyclerView = (RecyclerView) findViewById(R.id.search_rv);
        resultList = new ArrayList<>();
        adapter = new SearchMatchAdapter(this, resultList);
        // Both listeners are this activity: item clicks reach the default branch of onClick and
        // load-more calls reach onLoadMore.
        adapter.setItemClickListener(this);
        adapter.setOnLoadMoreListener(this);
        searchRecyclerView.setAdapter(adapter);
        searchRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        searchRecyclerView.setItemAnimator(null);
        searchRecyclerView.setHasFixedSize(true);
    }

    @Override
    public void onLoadMore() {
        // Loads the next page for the text now in the field; reStart false makes search use the
        // held result count as the offset.
        search(false, searchEditText.getText().toString().trim());
    }

    @Override
    protected boolean useLightStatusBar() {
        return false;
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
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_upload_text:
                Intent intent = new Intent(SearchMatchSongActivity.this, UploadTextActivity.class);
                startActivity(intent);
                break;
            default:
                // Any view other than the upload button is taken as a result item whose tag holds
                // its position in resultList, so the tag must be an Integer index.
                int position = (int)v.getTag();
                BottleCardItem bottleCardItem = resultList.get(position);
                Intent returnIntent = new Intent();
                returnIntent.putExtra("extra_key_search_result", bottleCardItem);
                // The caller receives result code 1148 with the chosen BottleCardItem under
                // extra_key_search_result.
                setResult(1148, returnIntent);
                finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The init methods look up their views in this layout, so they must follow setContentView.
        setContentView(R.layout.activity_match_search);
        actionMenu = (ActionMenuView) findViewById(R.id.action);
        initSearchBar();
        initHotSearch();
        initHistory();
        initResultList();
        uploadTextView = findViewById(R.id.tv_upload_text);
        uploadTextView.setText(HSingApplication.getResString(R.string.upload_my_text));
        uploadTextView.setOnClickListener(this);
        // The upload-lyrics button is shown only when the caller passes extra_is_upload_text as
        // true.
        boolean uploadText = getIntent().getBooleanExtra("extra_is_upload_text", false);
        uploadTextView.setVisibility(uploadText?View.VISIBLE:View.GONE);
        Calendar rightNow = Calendar.getInstance();
        int currentHour = rightNow.get(Calendar.HOUR_OF_DAY);

        // 热门搜索按小时缓存
        String strHot = PublicSPUtil.getInstance().getString2("save_hot_search_" + currentHour, null);
        String today = rightNow.get(Calendar.YEAR) + "-" + rightNow.get(Calendar.DAY_OF_YEAR);
        // The cached words are dropped unless the day stamp stored for this hour equals today's
        // YEAR-DAY_OF_YEAR string, so a value left from the same hour of an earlier day is
        // refetched.
        if (!today.equals(PublicSPUtil.getInstance().getString2("save_hot_search_day_" + currentHour, null))) {
            strHot = null;
        }
        // On a cache miss (null) the loading dialog is shown and the hot words are fetched; the
        // reply arrives as what=1 in onHttpsResponse. The key carries only HOUR_OF_DAY (0..23),
        // e.g. save_hot_search_14, and a cached value is used only on the day stored beside it.
        if (strHot == null) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            loadingDialog.show();
            SearchSongUtil.getHotSearch(this);
        }else{
            // A cached body is parsed the same way as a network reply; no usable words hides the
            // hot-search section.
            hotSearchWords = SearchSongUtil.parseSingerAndMusicNames(strHot);
            if (hotSearchWords != null && hotSearchWords.length > 0) {
                addHotSearchTags(hotSearchGroup, hotSearchWords);
            } else {
                hideHotSearch();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        // Items go into the layout's ActionMenuView, not into the menu passed in; the cancel
        // item's action view is a TextView whose click finishes the screen.
        inflater.inflate(R.menu.menu_search_song, actionMenu.getMenu());
        TextView cancelButton = (TextView) (actionMenu.getMenu().findItem(R.id.menu_search_cancel)
                .getActionView());
        cancelButton.setText(HSingApplication.getResString(R.string.cancel));
        actionMenu.getMenu().findItem(R.id.menu_search_cancel).getActionView()
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        return super.onCreateOptionsMenu(menu);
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
     * Replaces the tags with one TextView per word; a tap reports the click, starts a fresh search
     * for that word and puts it in the field.
     */
    private void addHotSearchTags(FlowViewGroup viewGroup, String[] words){
        viewGroup.removeAllViews();
        for (int i = 0; i < words.length; i++) {
            TextView itemView = (TextView) LayoutInflater.from(this).inflate(R.layout.hot_search_list_item, viewGroup, false);
            itemView.setText(words[i]);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ReportUtil.reportClick(174);
                    // search runs before setText, and since the word is not empty it is used
                    // directly rather than the field text.
                    search(true, ((TextView) view).getText().toString());
                    searchEditText.setText(((TextView) view).getText().toString());
                }
            });
            viewGroup.addView(itemView);
        }
    }

    /**
     * Works like addHotSearchTags but reports a different click id.
     */
    private void addHistoryTags(FlowViewGroup viewGroup, String[] words) {
        viewGroup.removeAllViews();
        for (int i = 0; i < words.length; i++) {
            TextView itemView = (TextView) LayoutInflater.from(this).inflate(R.layout.hot_search_list_item, viewGroup, false);
            itemView.setText(words[i]);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ReportUtil.reportClick(62);
                    search(true, ((TextView) view).getText().toString());
                    searchEditText.setText(((TextView) view).getText().toString());
                }
            });
            viewGroup.addView(itemView);
        }
    }

    private void search(boolean reStart, String keywords) {
        // Focus is cleared before any check, so it happens even when finishing or offline.
        if (searchEditText != null) {
            searchEditText.clearFocus();
        }
        if (isFinishing()) {
            return;
        }
        if (!NetUtil.isNetworkConnected()) {
            RCToast.show(
                    HSingApplication.getInstance(),
                    R.string.net_is_invalid_tip);
            return;
        }
        // A new search starts at offset 0 and empties the list at once; paging keeps the list and
        // asks from its current size.
        if (reStart) {
            loadOffset = 0;
            resultList.clear();
            adapter.notifyDataSetChanged();
        } else {
            loadOffset = resultList.size();
        }
        // An empty argument falls back to the trimmed field text, so an empty field ends in the
        // input tip toast with no request sent.
        if (keywords.isEmpty()) {
            keywords = searchEditText.getText().toString().trim();
        }
        if (null == keywords || keywords.equals("")) {
            RCToast.show(this, R.string.input_singer_tips);
        } else {
            hideKeyboard(searchEditText);//隐藏键盘
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            loadingDialog.show();
            // The request goes out before the history update; its reply arrives in onResult as
            // what=2.
            SearchSongUtil.searchMusic(loadOffset, keywords, this);
            String searchHistoryPath = FileUtil.getRootPath() + "/local_search_history";
            File historyFile = new File(searchHistoryPath);
            String historyContent = FileUtil.readFile(historyFile);
            String[] originWords = historyContent.split(HSingApplication.getResString(R.string.split_symbol));
            // An empty first entry means the file holds no history, so the keyword is written
            // alone; otherwise it is either moved to the end or appended. Paging passes through
            // here too, with a keyword already in the file.
            if(!originWords[0].isEmpty()){
                boolean foundSearch = false;
                int searchIndex = -1;
                int originWordsLength = originWords.length;
                for(int i = 0; i < originWordsLength; i++){//查找搜索词语
                    if(originWords[i].equals(keywords)){
                        searchIndex = i;
                        foundSearch = true;
                        break;
                    }
                }
                // The found entry moves to the end and those after it shift down one: for [a, b,
                // c, d] and keyword b, searchIndex is 1 and the array becomes [a, c, d, b]. The
                // count is unchanged, and a keyword already last keeps the same order.
                if(foundSearch){//已经搜索有此关键字，需要做位置交换
                    String[] swapContentStrings = new String[originWordsLength];
                    for (int i = 0; i < originWordsLength; i++){
                        if(i < searchIndex){
                            swapContentStrings[i] = originWords[i];
                        }else if(i >= searchIndex){
                            if(i == (originWordsLength - 1)){
                                swapContentStrings[i] = keywords;
                            }else {
                                swapContentStrings[i] = originWords[i + 1];
                            }
                        }
                    }
                    // Joins the entries with the symbol between them but not after the last, then
                    // overwrites the file.
                    StringBuilder swapContent = new StringBuilder();
                    for(int i = 0; i < originWordsLength; i++){
                        swapContent.append(swapContentStrings[i]);
                        if(i != (originWordsLength - 1)){
                            swapContent.append(HSingApplication.getResString(R.string.split_symbol));
                        }
                    }
                    FileUtil.writeFile(historyFile, swapContent.toString(), false);
                }else{//尚未搜索此关键字，走原来正常流程
                    // A new keyword is appended after a leading symbol, so the file grows here
                    // with no cap until initHistory trims it.
                    FileUtil.writeFile(historyFile, HSingApplication.getResString(R.string.split_symbol) + keywords, true);
                }
            }else {
                FileUtil.writeFile(historyFile, keywords, true);
            }
        }
    }

    @Override
    public void onResult(int type, String body, int what, Object param) {
        // Dismissed for every reply, whichever request it answers.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        switch (what) {
            case 1:
                // A null body keeps whatever hotSearchWords held before.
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
                    hideHotSearch();
                }
                break;
            case 2:
                // A null body changes nothing, leaving the list and the tag sections as they were.
                if (body != null) {
                    ArrayList<BottleCardItem> searchList = SearchSongUtil.parseBottleCardItems(body);
                    resultList.addAll(searchList);
                    adapter.notifyDataSetChanged();
                    // Once a result reply arrives, the hot-search and history sections are hidden
                    // so the list takes their place.
                    hideHotSearch();
                    hideSearchHistory();
                    // The empty-result text depends on the whole list, so an empty later page does
                    // not show it when earlier pages had results.
                    if(resultList.size() == 0){
                        noRelatedContentTv.setVisibility(View.VISIBLE);
                    }else {
                        noRelatedContentTv.setVisibility(View.GONE);
                    }
                    // An empty page passes false to setLoadingMore; any non-empty page passes
                    // true.
                    if (searchList.size() == 0) {
                        adapter.setLoadingMore(false);
                    } else {
                        adapter.setLoadingMore(true);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Hides the soft keyboard for the field's window; a null field does nothing.
     */
    protected void hideKeyboard(EditText edit) {
        if (edit == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
    }
}
