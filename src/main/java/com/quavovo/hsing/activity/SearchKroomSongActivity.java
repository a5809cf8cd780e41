/*
 * A song search screen for a karaoke room: the user types a keyword or taps an earlier search, and
 * results are fetched page by page through SearchSongUtil, then appended to one list that the
 * adapter shares. Search history lives in a text file under FileUtil.getRootPath(), with entries
 * joined by the split_symbol string resource and the oldest entry first. doSearch records each
 * keyword in that file when it sends the request, and initHistoryViews trims the file to five
 * entries when the screen opens. onResult receives each page, fills the list and hides the history
 * and hot search sections. Tapping a result marks it as added and passes its fields to
 * KRoomJNI.updateMusicList.
 */
package com.quavovo.hsing.activity;

import JNI.pack.KRoomJNI;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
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
import com.quavovo.hsing.adapter.SearchKroomSongAdapter;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.KMusic;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.InputMethodUtils;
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

public class SearchKroomSongActivity extends BasicActivity implements HttpsUtils.OnHttpsRequestListener, OnLoadMoreListener, View.OnClickListener {
    /**
     * Read from the intent extra "extra_search_kroom_song_type" (default 0) and passed unchanged
     * to every searchRoomMusic call.
     */
    private int searchType;
    private EditText searchInput;
    private TextView hotSearchTv;
    private FlowViewGroup hotSearchViewGroup;
    private FlowViewGroup historySearchViewGroup;
    private BaseDialog baseDialog;
    private String[] historyItems;
    private TextView noRelatedContentTv;
    private TextView searchHistoryTv;
    private RecyclerView searchRecyclerView;
    private SearchKroomSongAdapter searchAdapter;
    private TextView clearHistoryTv;
    private RelativeLayout historyLayout;
    private ActionMenuView actionMenuView;
    /**
     * Created on the first search that has a keyword and reused after that; onResult and onDestroy
     * dismiss it.
     */
    LoadingDialog searchLoadingDialog = null;

    /**
     * The same list instance is handed to the adapter in initRecyclerView, so any change here must
     * be followed by notifyDataSetChanged for the screen to match.
     */
    private ArrayList<KMusic> searchResults = null;
    /**
     * Start offset of the next page request: 0 on a refresh, otherwise the number of results
     * already loaded. For example, 20 loaded songs means the next page is requested from offset
     * 20.
     */
    private int searchOffset = 0;

    private void hideHotSearch() {
        hotSearchTv.setVisibility(View.GONE);
        hotSearchViewGroup.setVisibility(View.GONE);
    }

    /**
     * Unlike the clear-history click handler, this also hides historyLayout, the container of the
     * history views.
     */
    private void hideSearchHistory() {
        searchHistoryTv.setVisibility(View.GONE);
        clearHistoryTv.setVisibility(View.GONE);
        historySearchViewGroup.setVisibility(View.GONE);
        historyLayout.setVisibility(View.GONE);
    }

    /**
     * Binds the hot search views. Must run before hideHotSearch.
     */
    private void initHotSearchViews() {
        hotSearchTv = (TextView) findViewById(R.id.hot_search_tv);
        hotSearchTv.setText(HSingApplication.getResString(R.string.hot_search));
        hotSearchTv.setText(HSingApplication.getResString(R.string.hot_search));
        hotSearchViewGroup = (FlowViewGroup) findViewById(R.id.hot_search_viewgroup);
    }

    private void initHistoryViews() {
        historyLayout = (RelativeLayout) findViewById(R.id.rl_history);
        clearHistoryTv = (TextView) findViewById(R.id.tv_clear_history);
        clearHistoryTv.setText(HSingApplication.getResString(R.string.clear_search_history));
        // Clearing hides the label, the clear button and the chips, then overwrites the history
        // file with an empty string (append false) so later reads find no entries.
        clearHistoryTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchHistoryTv.setVisibility(View.GONE);
                clearHistoryTv.setVisibility(View.GONE);
                historySearchViewGroup.setVisibility(View.GONE);

                String path = FileUtil.getRootPath();
                File file = new File(path + "/local_search_history");
                FileUtil.writeFile(file, "", false);
            }
        });
        searchHistoryTv = (TextView) findViewById(R.id.search_history_tv);
        searchHistoryTv.setText(HSingApplication.getResString(R.string.search_history));
        historySearchViewGroup = (FlowViewGroup) findViewById(R.id.history_search_viewgroup);
        String path = FileUtil.getRootPath();
        File file = new File(path + "/local_search_history");
        // String.split treats the separator resource as a regular expression. An empty file splits
        // into one empty element, which the check further down treats as "no history".
        historyItems = FileUtil.readFile(file).split(HSingApplication.getResString(R.string.split_symbol));
        String history = "";
        // keep only the last five history entries
        if (historyItems.length > 5) {
            // Entries are appended at the end, so the tail holds the newest ones. For example,
            // with seven entries a to g, i runs from 2 to 6 and builds c, d, e, f, g joined by the
            // separator; that string is written back and split again.
            for (int i = historyItems.length - 5; i < historyItems.length; i++) {
                if (i == historyItems.length - 5) {
                    history = historyItems[i];
                } else {
                    history = history + HSingApplication.getResString(R.string.split_symbol) + historyItems[i];
                }
            }
            FileUtil.writeFile(file, history, false);
            historyItems = history.split(HSingApplication.getResString(R.string.split_symbol));
        }
        // Checking only the first element is enough because an empty file always splits into a
        // single empty string.
        if (historyItems.length > 0 && !historyItems[0].isEmpty()) {
            searchHistoryTv.setVisibility(View.VISIBLE);
            clearHistoryTv.setVisibility(View.VISIBLE);
            historySearchViewGroup.setVisibility(View.VISIBLE);
            historyLayout.setVisibility(View.VISIBLE);
            showHistoryItems(historySearchViewGroup, historyItems);
        } else {
            hideSearchHistory();
        }
    }

    private void initSearchBar() {
        // The search field is built into the toolbar rather than found in the layout.
        searchInput = ToolBarUtil.createSearchBar(getToolbar(), this, navigationClickListener);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search, always as a refresh.
                // Returning false leaves the event to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch(true, searchInput.getText().toString().trim());
                }
                return false;
            }
        });
        searchInput.setHint(HSingApplication.getResString(R.string.input_search));
        searchInput.setInputType(InputType.TYPE_CLASS_TEXT);
        InputMethodUtils.showKeyboardDelayed(searchInput);
        noRelatedContentTv = (TextView) findViewById(R.id.tv_no_related_content);
        noRelatedContentTv.setText(HSingApplication.getResString(R.string.no_related_content));
    }


    /**
     * The activity serves as both the item click listener (onClick) and the paging listener
     * (onLoadMore). The item animator is removed, so each notifyDataSetChanged redraws without
     * animation.
     */
    private void initRecyclerView() {
        searchRecyclerView = (RecyclerView) findViewById(R.id.search_rv);
        searchResults = new ArrayList<>();
        searchAdapter = new SearchKroomSongAdapter(this, searchResults);
        searchAdapter.setClickListener(this);
        searchAdapter.setOnLoadMoreListener(this);
        searchRecyclerView.setAdapter(searchAdapter);
        searchRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        searchRecyclerView.setItemAnimator(null);
        searchRecyclerView.setHasFixedSize(true);
    }

    @Override
    protected boolean useLightStatusBar() {
        return false;
    }

    @Override
    public void onLoadMore() {
        doSearch(false, searchInput.getText().toString().trim());
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onClick(View v) {
        // Expects each clicked item view to carry its Integer position in searchResults as its
        // tag; a missing or non-Integer tag throws here.
        int index = (Integer) v.getTag();
        KMusic song = searchResults.get(index);
        song.setAdd(true);
        searchAdapter.notifyDataSetChanged();
        // Sends the song fields with a fixed 0 and the room type from fetchRoomInfo, converted to
        // a string.
        KRoomJNI.updateMusicList(song.getId(), song.getSinger(), song.getUrl(), song.getName(), song.getLyric(), 0,
                KRoomJNI.fetchRoomInfo().getType() + "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_search);
        actionMenuView = (ActionMenuView) findViewById(R.id.action);
        initSearchBar();
        // These two calls assign the view fields that hideHotSearch and hideSearchHistory use.
        // If they run later, those calls hit null fields.
        initHotSearchViews();
        initHistoryViews();
        initRecyclerView();
        hideHotSearch();
        // Type and existing songs are read only after the adapter exists, because setExistingSongs
        // needs it. The list extra is null when the caller does not supply it.
        searchType = getIntent().getIntExtra("extra_search_kroom_song_type", 0);
        ArrayList<KMusic> mList = (ArrayList<KMusic>) getIntent().getSerializableExtra("extra_search_kroom_song");
        searchAdapter.setExistingSongs(mList);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated into the layout's ActionMenuView, not into the menu argument. Its
        // cancel item's action view is a TextView that closes the screen.
        getMenuInflater().inflate(R.menu.menu_search_song, actionMenuView.getMenu());
        TextView textView = (TextView) actionMenuView.getMenu().findItem(R.id.menu_search_cancel).getActionView();
        textView.setText(HSingApplication.getResString(R.string.cancel));

        actionMenuView.getMenu().findItem(R.id.menu_search_cancel).getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Dialogs still showing when the activity is destroyed would leak their windows, so both
        // are dismissed before super.onDestroy.
        if (searchLoadingDialog != null) {
            searchLoadingDialog.dismiss();
        }
        if (baseDialog != null) {
            baseDialog.dismiss();
            baseDialog = null;
        }
        if (searchAdapter != null) {
            searchAdapter.release();
        }
        super.onDestroy();
    }

    /**
     * Clearing focus comes first, so it happens even when the search is abandoned by the checks
     * that follow.
     */
    private void doSearch(boolean refresh, String searchWord) {
        if (searchInput != null) {
            searchInput.clearFocus();
        }
        if (isFinishing()) {
            return;
        }
        // When offline, a toast is shown and nothing else changes: the list and offset stay as
        // they were.
        if (!NetUtil.isNetworkConnected()) {
            RCToast.show(HSingApplication.getInstance(), R.string.net_is_invalid_tip);
            return;
        }

        // A refresh empties the shared list before the request, so onResult's addAll starts from
        // zero. A load-more keeps the list and pages from its size.
        if (refresh) {
            searchOffset = 0;
            searchResults.clear();
            searchAdapter.notifyDataSetChanged();
        } else {
            searchOffset = searchResults.size();
        }
        String keyWord;
        // An empty argument falls back to the input text. This ordering means a refresh with no
        // keyword has already cleared the results before the tips toast appears.
        if (searchWord.isEmpty()) {
            keyWord = searchInput.getText().toString().trim();
        } else {
            keyWord = searchWord;
        }
        if (keyWord != null && !keyWord.equals("")) {
            hideKeyboard(searchInput);
            if (searchLoadingDialog == null) {
                searchLoadingDialog = new LoadingDialog(this);
            }
            searchLoadingDialog.show();
            // The request and the history update run together, so a keyword is saved as soon as it
            // is sent, whether or not the request succeeds.
            SearchSongUtil.searchRoomMusic(searchOffset, keyWord, searchType, this);
            /**
             * 保存搜索历史
             */
            String path = FileUtil.getRootPath();
            File file = new File(path + "/local_search_history");
            String historyString = FileUtil.readFile(file);
            String[] historyArrays = historyString.split(HSingApplication.getResString(R.string.split_symbol));
            // An empty file gives one empty element, and appending the keyword makes it the only
            // entry.
            if (historyArrays[0].isEmpty()) {
                FileUtil.writeFile(file, keyWord, true);
            } else {
                int index = -1;
                boolean isExist = false;
                // Exact, case-sensitive match. The first match stops the scan.
                for (int i = 0; i < historyArrays.length; i++) {
                    if (historyArrays[i].equals(keyWord)) {
                        index = i;
                        isExist = true;
                        break;
                    }
                }
                if (isExist) {
                    // move the existing entry to the end
                    String[] newHistoryArrays = new String[historyArrays.length];
                    for (int i = 0; i < newHistoryArrays.length; i++) {
                        if (i < index) {
                            newHistoryArrays[i] = historyArrays[i];
                        } else if (i >= index) {
                            if (i == newHistoryArrays.length - 1) {
                                newHistoryArrays[i] = keyWord;
                            } else {
                                newHistoryArrays[i] = historyArrays[i + 1];
                            }
                        }
                    }
                    // Joins the entries again with the separator between them and none after the
                    // last.
                    StringBuilder newHistory = new StringBuilder();
                    for (int i = 0; i < newHistoryArrays.length; i++) {
                        newHistory.append(newHistoryArrays[i]);
                        if (i != newHistoryArrays.length - 1) {
                            newHistory.append(HSingApplication.getResString(R.string.split_symbol));
                        }
                    }
                    FileUtil.writeFile(file, newHistory.toString(), false);
                } else {
                    // New keywords go at the end. The file can hold more than five entries until
                    // initHistoryViews trims it on the next onCreate.
                    FileUtil.writeFile(file, HSingApplication.getResString(R.string.split_symbol) + keyWord, true);
                }
            }
        } else {
            RCToast.show(this, R.string.input_singer_tips);
        }
    }

    /**
     * Old chips are removed first so repeated calls do not duplicate them. Chips keep file order,
     * oldest first.
     */
    private void showHistoryItems(FlowViewGroup flowViewGroup, String[] datas) {
        flowViewGroup.removeAllViews();
        for (int i = 0; i < datas.length; i++) {
            TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.hot_search_list_item,
                    flowViewGroup, false);
            textView.setText(datas[i]);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chip text goes to doSearch directly. Copying it into the input
                    // afterwards lets later onLoadMore calls page with the same keyword.
                    doSearch(true, ((TextView) v).getText().toString());
                    searchInput.setText(((TextView) v).getText().toString());
                }
            });
            flowViewGroup.addView(textView);
        }
    }

    @Override
    public void onResult(int requestId, String data, int result, Object obj) {
        if (searchLoadingDialog != null) {
            searchLoadingDialog.dismiss();
        }
        switch (result) {
            case 2:
                if (data != null) {
                    ArrayList<KMusic> songs = SearchSongUtil.parseKMusicList(data);
                    searchResults.addAll(songs);
                    hideHotSearch();
                    hideSearchHistory();
                    searchAdapter.notifyDataSetChanged();
                    // The empty-state label follows the whole list, not the last page, so an empty
                    // later page does not show it.
                    if (searchResults.size() == 0) {
                        noRelatedContentTv.setVisibility(View.VISIBLE);
                    } else {
                        noRelatedContentTv.setVisibility(View.GONE);
                    }
                    // An empty page turns loading-more off on the adapter. Any page with songs
                    // turns it on again.
                    if (songs.size() == 0) {
                        searchAdapter.setLoadingMore(false);
                    } else {
                        searchAdapter.setLoadingMore(true);
                    }
                }

                break;
            default:
                break;
        }
    }

    protected void hideKeyboard(EditText view) {
        if (view == null)
            return;
        // Uses the application context's InputMethodManager with the field's window token. The
        // null guard covers calls made before the search bar exists.
        InputMethodManager imm = (InputMethodManager) this.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

}
