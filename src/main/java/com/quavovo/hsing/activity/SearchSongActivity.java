/*
 * Runs a song search screen with three panels: hot search words, a local search history and a
 * paged result list. onCreate wires the views in order. It then shows hot words from an hourly
 * preferences cache or requests them, and searches at once when the intent carries keywords. Every
 * search goes through doSearch, which hides the word panels, asks SearchSongUtil for a page and
 * records the keyword in the history file. The activity receives the replies in onResult, which
 * treats request id 1 as hot words and 2 as song results. Tapping a result may open the recorder,
 * and always closes the page.
 */
package com.quavovo.hsing.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.km.base.ui.adapter.BaseRecyAdapter;
import com.sq.record.entity.RecordMusicInfo;
import com.sq.record.ui.activity.RecordActivity;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.SongItem;
import com.quavovo.hsing.ui.recorded.AccompanyAdapter;
import com.quavovo.hsing.utils.ActivityUtil;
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

/**
 * Acts as its own callback for HTTP replies, load-more requests and result clicks, so the adapter
 * and SearchSongUtil report back into the methods below.
 */
public class SearchSongActivity extends BasicUmengReportActivity implements
        HttpsUtils.OnHttpsRequestListener, OnLoadMoreListener, View.OnClickListener,
        BaseRecyAdapter.OnItemClickListener {
    private EditText searchEdit;

    private TextView clearHistoryView;
    private RecyclerView resultRecycler;
    private BaseDialog dialog;
    private TextView noContentView;
    private AccompanyAdapter accompanyAdapter;
    /**
     * Created lazily by whichever of onCreate or doSearch shows it first, then reused; onResult
     * and onDestroy dismiss it.
     */
    LoadingDialog searchLoadingDialog = null;
    /**
     * Offset sent with each song search: 0 for a new search, otherwise the number of items already
     * in the adapter. onResult reads it to choose between replacing and appending.
     */
    private int pageOffset = 0;
    /**
     * Read from the intent extra "extra_from" in onCreate; only the value 1 makes a result click
     * open the recorder.
     */
    public int fromSource = 0;
    private RelativeLayout historyLayout;
    private TextView hotSearchTitle;
    private FlowViewGroup hotSearchGroup;
    LottieAnimationView hotAnimation;
    private TextView historyTitle;
    private FlowViewGroup historyGroup;
    /**
     * Keeps its earlier value when a later hot-word reply has null content.
     */
    private String[] hotWords;
    /**
     * Oldest entry first, since doSearch appends new keywords and moves reused ones to the end.
     */
    private String[] historyWords;

    @Override
    protected boolean useLightStatusBar() {
        return true;
    }

    /**
     * doSearch calls this before every search so the results take the panel's place.
     */
    private void hideHotViews() {
        hotSearchTitle.setVisibility(View.GONE);
        hotSearchGroup.setVisibility(View.GONE);
        hotAnimation.setVisibility(View.GONE);
    }

    /**
     * Also hides the enclosing layout; used when the history is empty and whenever a search
     * starts.
     */
    private void hideHistoryViews() {
        historyTitle.setVisibility(View.GONE);
        clearHistoryView.setVisibility(View.GONE);
        historyGroup.setVisibility(View.GONE);
        historyLayout.setVisibility(View.GONE);
    }

    private void initHotSearch() {
        hotSearchTitle = (TextView) findViewById(R.id.hot_search_tv);
        hotSearchTitle.setText(HSingApplication.getResString(R.string.hot_search));
        hotSearchGroup = (FlowViewGroup) findViewById(R.id.hot_search_viewgroup);
        hotAnimation = (LottieAnimationView) findViewById(R.id.lav_hot);
    }

    private void initHistory() {
        historyLayout = (RelativeLayout) findViewById(R.id.rl_history);
        clearHistoryView = (TextView) findViewById(R.id.tv_clear_history);
        clearHistoryView.setText(HSingApplication.getResString(R.string.clear_search_history));
        // Hides the title, button and chips, but not the enclosing layout, and overwrites the
        // history file with an empty string instead of deleting it.
        clearHistoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportUtil.reportClick(385);
                historyTitle.setVisibility(View.GONE);
                clearHistoryView.setVisibility(View.GONE);
                historyGroup.setVisibility(View.GONE);
                String baseCachePath = FileUtil.getRootPath();
                String settingsPath = baseCachePath + "/local_search_history";
                File file = new File(settingsPath);
                FileUtil.writeFile(file, "", false);
            }
        });

        historyTitle = (TextView) findViewById(R.id.search_history_tv);
        historyTitle.setText(HSingApplication.getResString(R.string.search_history));
        historyGroup = (FlowViewGroup) findViewById(R.id.history_search_viewgroup);
        // History lives in a plain file under FileUtil.getRootPath(), with entries joined by the
        // split_symbol string resource; doSearch reads and writes the same path.
        String baseCachePath = FileUtil.getRootPath();
        String settingsPath = baseCachePath + "/local_search_history";
        File file = new File(settingsPath);
        String content = FileUtil.readFile(file);
        // When the file content is empty, split returns a single empty element, which the check on
        // historyWords[0] below treats as no history.
        historyWords = content.split(HSingApplication.getResString(R.string.split_symbol));
        // Keep only the five most recent history entries
        if (historyWords.length > 5) {
            String newStr = "";
            // Example: seven entries a to g start the loop at index 2, giving c, d, e, f and g
            // joined by the separator; only the first kept entry gets no leading separator.
            for (int i = historyWords.length - 5; i < historyWords.length; i++) {
                if (i == historyWords.length - 5) {
                    newStr = historyWords[i];
                } else {
                    newStr += HSingApplication.getResString(R.string.split_symbol) + historyWords[i];
                }
            }
            // The trimmed list is written back, so the file itself shrinks, and is then re-split
            // for display.
            FileUtil.writeFile(file, newStr, false);
            historyWords = newStr.split(HSingApplication.getResString(R.string.split_symbol));
        }
        // Shows the panel only when the first entry is non-empty; an empty file hides everything.
        if (historyWords.length > 0) {
            if (!historyWords[0].isEmpty()) {
                historyTitle.setVisibility(View.VISIBLE);
                clearHistoryView.setVisibility(View.VISIBLE);
                historyGroup.setVisibility(View.VISIBLE);
                historyLayout.setVisibility(View.VISIBLE);
                fillHistoryWords(historyGroup, historyWords);
            } else {
                hideHistoryViews();
            }
        } else {
            hideHistoryViews();
        }
    }

    private void initSearchBar() {
        ToolBarUtil.setupTitleWithBackIcon(getToolbar(), this,
                HSingApplication.getResString(R.string.search),
                getResources().getDrawable(R.drawable.selector_ab_back_btn),
                navigationClickListener,
                0);
        ToolBarUtil.setStatusBarColor(this,
                0);
        TextView searchBtn = (TextView) findViewById(R.id.tv_search);
        // This button is labelled cancel and only closes the page. Searches start from the
        // keyboard's search action, a hot or history word, load-more, or intent keywords.
        searchBtn.setText(HSingApplication.getResString(R.string.cancel));
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchEdit = (EditText) findViewById(R.id.edt_search_song);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action starts a new search; returning false leaves the
                // action unconsumed for default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch(true, searchEdit.getText().toString().trim());
                }
                return false;
            }
        });
        searchEdit.setHint(HSingApplication.getResString(R.string.input_search));
        searchEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        // With keywords in the intent, onCreate searches immediately, so the keyboard only pops up
        // when there are none.
        if (TextUtils.isEmpty(getIntent().getStringExtra("extra_key_words"))) {
            InputMethodUtils.showKeyboardDelayed(searchEdit);
        }
        Button deleteBtn = (Button) findViewById(R.id.delete_btn);
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
            }
        });

        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ReportUtil.reportClick(387);
                }
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button follows the trimmed text, so whitespace-only input keeps it
                // hidden. This also fires when a chip click or onCreate sets the text.
                if (s.toString().trim().length() > 0) {
                    deleteBtn.setVisibility(View.VISIBLE);
                } else {
                    deleteBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        noContentView = (TextView) findViewById(R.id.tv_no_related_content);
        noContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportUtil.reportClick(390);
                Intent intent = new Intent(SearchSongActivity.this, UploadTextActivity.class);
                startActivity(intent);
            }
        });

        SpannableStringBuilder noDataBuilder = new SpannableStringBuilder();
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#66ADFF"));
        String noDataStart = HSingApplication.getResString(R.string.search_song_no_data1) + HSingApplication.getResString(R.string.search_song_no_data2);
        noDataBuilder.append(noDataStart);
        // Colors only the trailing search_song_no_data2 part. If data1 has 10 chars and data2 has
        // 4, the span covers 10 to 14 of the 14-char text. SPAN_EXCLUSIVE_EXCLUSIVE keeps text
        // inserted at either edge uncolored.
        noDataBuilder.setSpan(blueSpan, noDataBuilder.length() - HSingApplication.getResString(R.string.search_song_no_data2).length(),
                noDataBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        noContentView.setText(noDataBuilder);
    }

    private void initResultList() {
        resultRecycler = (RecyclerView) findViewById(R.id.search_rv);
        // The activity is both click and load-more listener, so reaching the list end comes back
        // through onLoadMore and a row tap through onItemClick.
        accompanyAdapter = new AccompanyAdapter(this);
        accompanyAdapter.setOnItemClickListener(this);
        accompanyAdapter.setOnLoadMoreListener(this);
        resultRecycler.setAdapter(accompanyAdapter);
        resultRecycler.setLayoutManager(new LinearLayoutManager(this));
        // No change animations, and a hint that adapter updates do not change the RecyclerView's
        // own size.
        resultRecycler.setItemAnimator(null);
        resultRecycler.setHasFixedSize(true);
    }

    @Override
    protected void stopReport() {

    }

    @Override
    public void onLoadMore() {
        // Continues the current query from the field's trimmed text; passing false makes doSearch
        // use the adapter's item count as the offset.
        doSearch(false, searchEdit.getText().toString().trim());
    }

    @Override
    protected void startReport() {
        // Reports event 61 when reporting starts; stopReport does nothing.
        ReportUtil.reportClick(61);
    }

    @Override
    public void finish() {
        super.finish();
        // The fade is applied on every finish, including the cancel button and result clicks.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // The init order matters: doSearch, which may run below, hides the hot and history views,
        // so their fields must be found first.
        initSearchBar();
        initHotSearch();
        initHistory();
        initResultList();
        getIntent().getBooleanExtra("extra_is_upload_text", false);

        // Hot search results are cached per hour of the day
        Calendar calendar = Calendar.getInstance();
        // HOUR_OF_DAY runs 0 to 23, so at 14:30 the key is "save_hot_search_14". At most 24 keys
        // exist, and an entry is used only on the day stored beside it.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        PublicSPUtil spUtil = PublicSPUtil.getInstance();
        String searchContent = spUtil.getString2("save_hot_search_" + hour, null);
        // The stamp pairs the year with DAY_OF_YEAR, so the same hour on another day gives a
        // different string.
        String today = calendar.get(Calendar.YEAR) + "-" + calendar.get(Calendar.DAY_OF_YEAR);
        // A missing stamp compares unequal too, so a first run always fetches fresh words.
        if (!today.equals(spUtil.getString2("save_hot_search_day_" + hour, null))) {
            searchContent = null;
        }

        // On a cache miss the loading dialog stays up until onResult dismisses it.
        if (searchContent == null) {
            if (searchLoadingDialog == null) {
                searchLoadingDialog = new LoadingDialog(SearchSongActivity.this);
            }
            searchLoadingDialog.show();
            SearchSongUtil.getHotSearch(this);
        } else {
            // A cached string goes through the same parser as a fresh reply; an empty parse hides
            // the panel rather than showing it empty.
            hotWords = SearchSongUtil.parseSingerAndMusicNames(searchContent);
            if (hotWords != null && hotWords.length > 0) {
                fillHotWords(hotSearchGroup, hotWords);
            } else {
                hideHotViews();
            }
        }
        fromSource = getIntent().getIntExtra("extra_from", 0);
        String searchKey = getIntent().getStringExtra("extra_key_words");
        // setText runs before the search so the field already shows the query while results load.
        if (!TextUtils.isEmpty(searchKey)) {
            searchEdit.setText(searchKey);
            doSearch(true, searchKey);
        }

    }

    @Override
    protected void onDestroy() {
        // Dialogs are dismissed and the adapter released before super.onDestroy.
        if (searchLoadingDialog != null) {
            searchLoadingDialog.dismiss();
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (accompanyAdapter != null) {
            accompanyAdapter.release();
        }
        super.onDestroy();
    }

    /**
     * Rebuilds the chip group from scratch, so repeated replies do not stack words. Unlike
     * fillHistoryWords, it makes the hot panel visible itself.
     */
    private void fillHotWords(FlowViewGroup group, String[] words) {
        hotSearchTitle.setVisibility(View.VISIBLE);
        hotSearchGroup.setVisibility(View.VISIBLE);
        hotAnimation.setVisibility(words.length > 0 ? View.VISIBLE : View.GONE);
        group.removeAllViews();
        for (int i = 0; i < words.length; i++) {
            TextView word = (TextView) LayoutInflater.from(this).inflate(R.layout.hot_search_list_item, group, false);
            word.setText(words[i]);
            word.setBackgroundResource(R.drawable.shape_search_bg2);
            // A chip searches its own text first, then copies it into the field; the non-empty key
            // stops doSearch falling back to the field contents.
            word.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ReportUtil.reportClick(386);
                    doSearch(true, ((TextView) view).getText().toString());
                    searchEdit.setText(((TextView) view).getText().toString());
                }
            });
            group.addView(word);
        }
    }

    /**
     * Same chip building as fillHotWords, with a gray background and report id 384; the caller
     * handles visibility.
     */
    private void fillHistoryWords(FlowViewGroup group, String[] words) {
        group.removeAllViews();
        for (int i = 0; i < words.length; i++) {
            TextView word = (TextView) LayoutInflater.from(this).inflate(R.layout.hot_search_list_item, group, false);
            word.setText(words[i]);
            word.setBackgroundResource(R.drawable.shape_gray_15dp);
            word.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ReportUtil.reportClick(384);
                    doSearch(true, ((TextView) view).getText().toString());
                    searchEdit.setText(((TextView) view).getText().toString());
                }
            });
            group.addView(word);
        }
    }

    @Override
    public void onResult(int type, String content, int requestId, Object data) {
        // The loading dialog is dismissed for every reply, whichever request it answers.
        if (searchLoadingDialog != null) {
            searchLoadingDialog.dismiss();
        }
        if (requestId == 1) {
            // A null body leaves hotWords as parsed earlier, so the panel can show the previous
            // words again.
            if (content != null) {
                hotWords = SearchSongUtil.parseSingerAndMusicNames(content);
            }
            if (hotWords != null && hotWords.length > 0) {
                PublicSPUtil spUtil = PublicSPUtil.getInstance();
                Calendar calendar = Calendar.getInstance();
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                // Non-empty replies are cached under the current hour together with today's stamp,
                // which onCreate checks before reusing them.
                String sp_saved_search = "save_hot_search_" + hour;
                spUtil.putString2(sp_saved_search, content);
                spUtil.putString2("save_hot_search_day_" + hour,
                        calendar.get(Calendar.YEAR) + "-" + calendar.get(Calendar.DAY_OF_YEAR));
                fillHotWords(hotSearchGroup, hotWords);
            } else {
                hideHotViews();
            }
        } else if (requestId == 2) {
            ReportUtil.reportClick(388);
            if (content != null) {
                ArrayList<SongItem> items = SearchSongUtil.parseMusicAndFreeSongs(content);
                // Offset 0 means a new search, so the list is replaced; any other offset appends
                // the next page.
                if (pageOffset == 0) {
                    accompanyAdapter.setItems(items);
                } else {
                    accompanyAdapter.addItems(items);
                }
                // The no-result prompt is shown after every parsed reply, even when results exist.
                noContentView.setVisibility(View.VISIBLE);
                if (accompanyAdapter.getItemCount() > 0) {
                    resultRecycler.setVisibility(View.VISIBLE);
                } else {
                    resultRecycler.setVisibility(View.GONE);
                }
                // An empty page switches setLoadingMore off; a non-empty page switches it back on.
                if (items.size() == 0) {
                    accompanyAdapter.setLoadingMore(false);
                } else {
                    accompanyAdapter.setLoadingMore(true);
                }
            }
        }
    }

    /**
     * clear starts a new search from offset 0, otherwise the next page is requested; an empty key
     * falls back to the field's trimmed text.
     */
    private void doSearch(boolean clear, String key) {
        if (searchEdit != null) {
            searchEdit.clearFocus();
        }
        // Both panels are hidden even when the search is then rejected for no network or an empty
        // keyword.
        hideHotViews();
        hideHistoryViews();
        if (isFinishing()) {
            return;
        }
        if (NetUtil.isNetworkConnected()) {
            if (clear) {
                pageOffset = 0;
            } else {
                // Example: with 20 songs loaded, the next request asks from offset 20.
                pageOffset = accompanyAdapter.getItemCount();
            }
            String keyWords;
            if (key.isEmpty()) {
                keyWords = searchEdit.getText().toString().trim();
            } else {
                keyWords = key;
            }
            if (keyWords != null && !keyWords.equals("")) {
                hideKeyboard(searchEdit);
                if (searchLoadingDialog == null) {
                    searchLoadingDialog = new LoadingDialog(SearchSongActivity.this);
                }
                searchLoadingDialog.show();
                // The request is sent before the history is updated; its reply arrives later in
                // onResult.
                SearchSongUtil.searchMusic(pageOffset, keyWords, this);
                String baseCachePath = FileUtil.getRootPath();
                String settingsPath = baseCachePath + "/local_search_history";
                File file = new File(settingsPath);
                String content = FileUtil.readFile(file);
                String[] words = content.split(HSingApplication.getResString(R.string.split_symbol));
                // An empty file splits to one empty element, which takes the else branch and
                // writes the keyword as the only entry.
                if (!words[0].isEmpty()) {
                    boolean isContain = false;
                    int index = -1;
                    // Looks for the first exact, case-sensitive match only.
                    for (int i = 0; i < words.length; i++) {
                        if (words[i].equals(keyWords)) {
                            isContain = true;
                            index = i;
                            break;
                        }
                    }
                    if (isContain) {
                        // Move an already stored keyword to the end of the history
                        String[] temp = new String[words.length];
                        // Entries before the match keep their place, later ones shift left by one,
                        // and the last slot gets the keyword. For example, a, b, c, d with keyword
                        // b becomes a, c, d, b, and the length never changes.
                        for (int i = 0; i < words.length; i++) {
                            if (i < index) {
                                temp[i] = words[i];
                            } else if (i >= index) {
                                if (i == words.length - 1) {
                                    temp[i] = keyWords;
                                } else {
                                    temp[i] = words[i + 1];
                                }
                            }
                        }
                        // Joins with separators between entries only, then overwrites the file.
                        StringBuilder newTemp = new StringBuilder();
                        for (int i = 0; i < temp.length; i++) {
                            newTemp.append(temp[i]);
                            if (i != temp.length - 1) {
                                newTemp.append(HSingApplication.getResString(R.string.split_symbol));
                            }
                        }
                        String newContent = newTemp.toString();
                        FileUtil.writeFile(file, newContent, false);
                    } else {
                        // A new keyword is appended with a leading separator. Nothing trims here,
                        // so the file can grow past five entries until initHistory trims it on the
                        // next onCreate.
                        FileUtil.writeFile(file, HSingApplication.getResString(R.string.split_symbol) + keyWords, true);
                    }

                } else {
                    FileUtil.writeFile(file, keyWords, true);
                }
            } else {
                // An empty keyword shows a tip and sends no request.
                RCToast.show(SearchSongActivity.this, R.string.input_singer_tips);
            }
        } else {
            RCToast.show(HSingApplication.getInstance(), R.string.net_is_invalid_tip);
        }
    }

    @Override
    public void onItemClick(BaseRecyAdapter adapter, View view, int position) {
        // Only fromSource 1 opens RecordActivity, with a RecordMusicInfo copied from the tapped
        // song; every source then closes the search page.
        if (fromSource != 0) {
            if (fromSource == 1) {
                SongItem songItem = accompanyAdapter.getItem(position);
                RecordMusicInfo musicInfo = new RecordMusicInfo();
                musicInfo.artist = songItem.getArtist();
                musicInfo.lyricFirst = songItem.getLyric_first();
                musicInfo.lyricSecond = songItem.getLyric_second();
                musicInfo.name = songItem.getName();
                musicInfo.songId = songItem.getId();
                Intent intent = new Intent(this, RecordActivity.class);
                intent.putExtra("music_info", musicInfo);
                ActivityUtil.startIntent(this, intent);
            }
        }
        finish();
    }

    /**
     * Hides the soft keyboard through the input method service, using the field's window token; a
     * null field is ignored.
     */
    protected void hideKeyboard(EditText editText) {
        if (editText == null) {
            return;
        }
        Context appContext = getApplicationContext();
        InputMethodManager imm = (InputMethodManager) appContext.getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
