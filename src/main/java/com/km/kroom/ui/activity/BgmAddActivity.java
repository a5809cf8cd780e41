/*
 * Lists music found on the device so the user can pick tracks to append to the shared play list
 * held by LocalMusicManager. onCreate wires the views, passes the current play list to the adapter
 * as its excluded list, shows a loading view and starts a scan; onMusicListLoaded then fills the
 * adapter and hides the loading view. Search text filters the adapter both as it is typed and on
 * the keyboard search action, and the empty-state view follows the count of matches. The bottom
 * button adds the checked tracks and closes the screen.
 */
package com.km.kroom.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.kroom.LocalMusicManager;
import com.km.kroom.entity.BgmMusicInfo;
import com.km.kroom.ui.adapter.BgmAddAdatper;
import com.km.kroom.ui.dialog.BgmScanDialog;
import com.sq.view.ClearEditText;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.event.ReportEvent;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.InputMethodUtils;
import com.quavovo.hsing.utils.KeyboardUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.NoDataView2;
import com.yinlang.app.R;

import java.util.List;

public class BgmAddActivity extends BasicActivity implements LocalMusicManager.MusicCallBack, View.OnClickListener {

    ActionMenuView action;
    Toolbar realToolBar;
    LinearLayout toolBar;
    ClearEditText search;
    TextView tvSearch;
    NoDataView2 noDataView;
    LoadingDialogView loadingView;
    RecyclerView recyclerview;
    TextView checkView;
    TextView tvAdd;
    LinearLayout llSearch;

    BgmAddAdatper adapter;
    /**
     * Set only while a scan started from the menu is running, so onMusicListLoaded knows there is
     * a progress dialog to dismiss.
     */
    BgmScanDialog scanDialog;

    /**
     * Opens this screen through ActivityUtil.startIntent with no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, BgmAddActivity.class);
        ActivityUtil.startIntent(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kroom_activity_bgm_add);
        ButterKnife.bind(this);
        setToolbarTitleWithBack(R.string.local_music, true, false);
        ToolBarUtil.setStatusBarColor(this, 0);
        checkView.setText(HSingApplication.getResString(R.string.select_all));
        tvSearch.setText(HSingApplication.getResString(R.string.search_local_music));
        search.setHint(HSingApplication.getResString(R.string.search_local_music));
        tvAdd.setText(HSingApplication.getResString(R.string.add_to_play_list));
        // The cast assumes the empty-state view sits in a FrameLayout, and any other parent raises
        // ClassCastException. The view is centred horizontally, 120 dp below the top, converted to
        // pixels for the device density.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) noDataView.getLayoutParams();
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = ViewUtil.dpToPxApp(120.0F);
        noDataView.setLayoutParams(params);
        adapter = new BgmAddAdatper();
        // Reads the adapter's checked set after a tap and only keeps the footer in step with it.
        // Example: with all three rows checked, unchecking one turns select-all off, while Add
        // stays enabled because two rows are still checked.
        adapter.setOnItemClickListener(new BaseRecyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyAdapter adapter, View view, int position) {
                BgmMusicInfo musicInfo = BgmAddActivity.this.adapter.getItem(position);
                if (!BgmAddActivity.this.adapter.getCheckedItems().contains(musicInfo)) {
                    checkView.setSelected(false);
                }
                tvAdd.setEnabled(BgmAddActivity.this.adapter.getCheckedItems().size() > 0);
            }
        });
        recyclerview.setAdapter(adapter);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search key triggers filtering here; returning false leaves the
                // event unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodUtils.hideKeyboard(BgmAddActivity.this.search);
                    BgmAddActivity.this.adapter.getFilter().filter(BgmAddActivity.this.search.getText(), new Filter.FilterListener() {
                        @Override
                        public void onFilterComplete(int count) {
                            if (count > 0) {
                                noDataView.hide();
                            } else {
                                noDataView.showIconAndText(0, R.string.no_matching_results);
                            }
                        }
                    });
                }
                return false;
            }
        });
        KeyboardUtil keyboard = new KeyboardUtil(this);
        keyboard.addKeyboardChangeListener(new KeyboardUtil.KeyboardChangeListener() {
            @Override
            public void onKeyboardShown(int height) {
            }

            // When the keyboard hides and the query is empty, the search field collapses back to
            // the placeholder label. A non-empty query stays visible, so the active filter text is
            // not hidden.
            @Override
            public void hideInputBar() {
                if (TextUtils.isEmpty(BgmAddActivity.this.search.getText())) {
                    tvSearch.setVisibility(View.VISIBLE);
                    BgmAddActivity.this.search.setVisibility(View.GONE);
                }
            }
        });
        // Registered before the scan starts, so a list delivered during scanLocalMusic still
        // reaches this activity.
        LocalMusicManager.getInstance().addMusicCallBack(this);
        showLoading();
        // Gives the adapter the current play list as its excluded list before any scan result
        // arrives.
        onMusicListChanged(LocalMusicManager.getInstance().getPlayList());
        LocalMusicManager.getInstance().scanLocalMusic();
        tvSearch.setOnClickListener(this);
        checkView.setOnClickListener(this);
        tvAdd.setOnClickListener(this);
        llSearch.setOnClickListener(this);
    }

    /**
     * Unregisters before super.onDestroy, so the manager stops calling back into this finished
     * activity.
     */
    @Override
    protected void onDestroy() {
        LocalMusicManager.getInstance().removeMusicCallBack(this);
        super.onDestroy();
    }

    /**
     * The menu is cleared and re-inflated each time it is prepared, so repeated calls do not stack
     * duplicate items. Its single item shows a scan dialog and starts a fresh scan;
     * onMusicListLoaded closes the dialog.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        action.getMenu().clear();
        getMenuInflater().inflate(R.menu.menu_action, action.getMenu());
        action.getMenu().findItem(R.id.action_desc).setTitle(HSingApplication.getResString(R.string.automatic_scan));
        action.setOnMenuItemClickListener(new ActionMenuView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                BgmAddActivity.this.scanDialog = BgmScanDialog.newInstance();
                BgmAddActivity.this.scanDialog.show(getSupportFragmentManager(), "");
                LocalMusicManager.getInstance().scanLocalMusic();
                return false;
            }
        });
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Replaces the adapter data with the scanned list and ends the loading state.
     * dismissAllowingStateLoss lets the dialog close even after the activity's state was saved.
     * Nulling the field keeps a later load from dismissing the dialog a second time.
     */
    @Override
    public void onMusicListLoaded(List<BgmMusicInfo> list) {
        adapter.setData(list);
        hideLoading();
        if (null != scanDialog) {
            scanDialog.dismissAllowingStateLoss();
            scanDialog = null;
        }
    }

    @Override
    public void onMusicListChanged(List<BgmMusicInfo> list) {
        adapter.setExcludedList(list);
    }

    /**
     * The view binding calls this on every text change in the search field, not only when editing
     * finishes. Zero matches shows the no-results message, and any match hides it.
     */
    public void afterTextChanged(Editable s) {
        adapter.getFilter().filter(s, new Filter.FilterListener() {
            @Override
            public void onFilterComplete(int count) {
                if (count > 0) {
                    noDataView.hide();
                } else {
                    noDataView.showIconAndText(0, R.string.no_matching_results);
                }
            }
        });
    }

    @Override
    public boolean shouldHideKeyboardOnTouch() {
        return true;
    }

    /**
     * Either the placeholder label or its row opens the search field and the keyboard. Select-all
     * flips its own selected flag, applies it to every row, then enables Add only if at least one
     * row is checked. Add hands the checked tracks to the manager, closes the screen and reports
     * the click.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSearch:
            case R.id.llSearch:
                search.setVisibility(View.VISIBLE);
                tvSearch.setVisibility(View.GONE);
                InputMethodUtils.showKeyboard(search);
                break;
            case R.id.checkView:
                checkView.setSelected(!checkView.isSelected());
                adapter.setAllChecked(checkView.isSelected());
                tvAdd.setEnabled(adapter.getCheckedItems().size() > 0);
                break;
            case R.id.tvAdd:
                List<BgmMusicInfo> checkedItems = adapter.getCheckedItems();
                LocalMusicManager.getInstance().addToPlayList(checkedItems);
                finish();
                ReportUtil.reportClick(ReportEvent.RoomCommon.ADD_BGM_TO_PLAY_LIST);
                break;
        }
    }
}
