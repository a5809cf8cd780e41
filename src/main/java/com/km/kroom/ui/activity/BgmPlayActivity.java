/*
 * Shows the shared play list from LocalMusicManager, plays a tapped track and lets the user delete
 * tracks in an edit mode. The mode lives in the visibility of the Add button: visible means normal
 * mode, and gone means edit mode with the delete bar shown; the item click, the menu title and the
 * menu action all branch on it. The activity listens to the manager for list and playback changes
 * and pushes both to the adapter on the UI thread. It reloads the list on every resume and closes
 * itself when that list is empty.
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
import com.km.kroom.ui.adapter.BgmPlayAdatper;
import com.sq.view.ClearEditText;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.InputMethodUtils;
import com.quavovo.hsing.utils.KeyboardUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;
import com.yinlang.app.R;

import java.util.List;

public class BgmPlayActivity extends BasicActivity implements LocalMusicManager.MusicCallBack, LocalMusicManager.PlayChanger, View.OnClickListener {

    ActionMenuView action;
    Toolbar realToolBar;
    LinearLayout toolBar;
    ClearEditText search;
    TextView tvSearch;
    NoDataView2 noDataView;
    LoadingDialogView loadingView;
    RecyclerView recyclerview;
    TextView checkView;
    LinearLayout llSearch;
    TextView tvAdd;
    TextView tvDele;
    LinearLayout llDele;

    BgmPlayAdatper adapter;

    /**
     * Opens the play-list screen with no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, BgmPlayActivity.class);
        ActivityUtil.startIntent(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kroom_activity_bgm_play);
        ButterKnife.bind(this);
        setToolbarTitleWithBack(R.string.play_list, true, false);
        ToolBarUtil.setStatusBarColor(this, 0);
        checkView.setText(HSingApplication.getResString(R.string.select_all));
        tvSearch.setText(HSingApplication.getResString(R.string.search_music));
        search.setHint(HSingApplication.getResString(R.string.search_music));
        tvAdd.setText(HSingApplication.getResString(R.string.add_music));
        tvDele.setText(HSingApplication.getResString(R.string.delete));
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) noDataView.getLayoutParams();
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = ViewUtil.dpToPxApp(120.0F);
        noDataView.setLayoutParams(params);
        // The adapter is seeded with the manager's play list before the RecyclerView receives it.
        adapter = new BgmPlayAdatper();
        adapter.setMusicList(LocalMusicManager.getInstance().getPlayList());
        // In normal mode a tap plays that track. In edit mode the adapter's checked list holds
        // music ids, not track objects, so the lookup uses musicId; a tapped row that is not
        // checked turns select-all off.
        adapter.setOnItemClickListener(new BaseRecyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyAdapter adapter, View view, int position) {
                BgmMusicInfo musicInfo = BgmPlayActivity.this.adapter.getItem(position);
                if (tvAdd.getVisibility() == View.VISIBLE) {
                    LocalMusicManager.getInstance().play(musicInfo);
                } else {
                    if (!BgmPlayActivity.this.adapter.getCheckedList().contains(musicInfo.musicId)) {
                        checkView.setSelected(false);
                    }
                }
            }
        });
        recyclerview.setAdapter(adapter);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        // Only the keyboard search key triggers filtering; returning false leaves the event
        // unconsumed.
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodUtils.hideKeyboard(BgmPlayActivity.this.search);
                    BgmPlayActivity.this.adapter.getFilter().filter(BgmPlayActivity.this.search.getText(), new Filter.FilterListener() {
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

            // Collapses back to the placeholder label when the keyboard hides with an empty query,
            // and keeps a non-empty query visible.
            @Override
            public void hideInputBar() {
                if (TextUtils.isEmpty(BgmPlayActivity.this.search.getText())) {
                    tvSearch.setVisibility(View.VISIBLE);
                    BgmPlayActivity.this.search.setVisibility(View.GONE);
                }
            }
        });
        tvSearch.setOnClickListener(this);
        checkView.setOnClickListener(this);
        tvAdd.setOnClickListener(this);
        llSearch.setOnClickListener(this);
        tvDele.setOnClickListener(this);
        // Both listeners are registered at the end of onCreate, after the adapter exists, because
        // their callbacks write to it.
        LocalMusicManager.getInstance().addMusicCallBack((LocalMusicManager.MusicCallBack) this);
        LocalMusicManager.getInstance().addPlayChanger((LocalMusicManager.PlayChanger) this);
    }

    /**
     * Removes both listeners before super.onDestroy, so neither callback reaches this finished
     * activity.
     */
    @Override
    protected void onDestroy() {
        LocalMusicManager.getInstance().removePlayChanger((LocalMusicManager.PlayChanger) this);
        LocalMusicManager.getInstance().removeMusicCallBack((LocalMusicManager.MusicCallBack) this);
        super.onDestroy();
    }

    /**
     * Re-inflates the menu each time and titles its item Delete in normal mode and Cancel in edit
     * mode. Tapping the item flips the mode: entering edit mode hides Add, shows the delete bar
     * and clears select-all, and leaving it restores Add. invalidateOptionsMenu makes this method
     * run again so the title follows the new mode.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        action.getMenu().clear();
        getMenuInflater().inflate(R.menu.menu_action, action.getMenu());
        action.getMenu().findItem(R.id.action_desc).setTitle(HSingApplication.getResString(
                tvAdd.getVisibility() == View.VISIBLE ? R.string.delete : R.string.cancel));
        action.setOnMenuItemClickListener(new ActionMenuView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_desc) {
                    if (tvAdd.getVisibility() == View.VISIBLE) {
                        BgmPlayActivity.this.adapter.setEditMode(true);
                        tvAdd.setVisibility(View.GONE);
                        llDele.setVisibility(View.VISIBLE);
                        checkView.setSelected(false);
                    } else {
                        BgmPlayActivity.this.adapter.setEditMode(false);
                        tvAdd.setVisibility(View.VISIBLE);
                        llDele.setVisibility(View.GONE);
                    }
                    invalidateOptionsMenu();
                }
                return false;
            }
        });
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Runs after onCreate and again on each return, for example from the add screen, so tracks
     * added there appear here. If the manager's play list is empty, the screen closes, and this
     * happens on the first open too.
     */
    @Override
    protected void onResume() {
        super.onResume();
        List<BgmMusicInfo> list = LocalMusicManager.getInstance().getPlayList();
        adapter.updateMusicList(list);
        if (list.isEmpty()) {
            finish();
        }
    }

    @Override
    public void onMusicListLoaded(List<BgmMusicInfo> list) {
    }

    @Override
    public boolean shouldHideKeyboardOnTouch() {
        return true;
    }

    /**
     * Filters the adapter by the given text. Zero matches shows the no-results message, and one or
     * more hides it.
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

    /**
     * The search label or its row reveals the search field. Select-all applies to every row
     * through setAllChecked, and unlike the add screen no button state depends on it. Add opens
     * BgmAddActivity without finishing this screen.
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
                break;
            case R.id.tvAdd:
                BgmAddActivity.start(this);
                break;
            case R.id.tvDele:
                // With nothing checked, the tap does nothing and no dialog appears.
                if (adapter.getCheckedList().size() < 1) {
                    return;
                }
                RcConfirmDialog dialog = new RcConfirmDialog(this);
                dialog.setMessage(HSingApplication.getResString(R.string.sure_delete));
                dialog.setMessageGravity(Gravity.CENTER);
                dialog.setNegativeButton(HSingApplication.getResString(R.string.cancel), new GTDialogInterface.OnClickListener() {
                    @Override
                    public void onClick(RcDialog dialog, int which) {
                        dialog.dismiss();
                    }
                });
                // On confirm, the checked tracks are copied once, and that same list is removed
                // from the manager, from the adapter's play list when it exists, and from the
                // adapter's displayed list. The whole list is then redrawn.
                dialog.setPositiveButton(HSingApplication.getResString(R.string.confirm1), new GTDialogInterface.OnClickListener() {
                    @Override
                    public void onClick(RcDialog dialog, int which) {
                        dialog.dismiss();
                        List<BgmMusicInfo> copy = adapter.getCheckedCopy();
                        LocalMusicManager.getInstance().removeFromPlayList(copy);
                        List<BgmMusicInfo> playList = adapter.getPlayList();
                        if (null != playList) {
                            playList.removeAll(copy);
                        }
                        adapter.getMusicList().removeAll(copy);
                        adapter.notifyDataSetChanged();
                    }
                });
                dialog.show();
                break;
        }
    }

    /**
     * runOnUiThread keeps the adapter update on the UI thread whichever thread the manager calls
     * from; the update runs at once when already on the UI thread and is posted otherwise.
     */
    @Override
    public void onMusicListChanged(List<BgmMusicInfo> list) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.updateMusicList(list);
            }
        });
    }

    /**
     * A state of 1 hands the track to the adapter through setPlayMusic, and any other state passes
     * null instead. The update is also moved onto the UI thread.
     */
    @Override
    public void onPlayChanged(final int state, final BgmMusicInfo music) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (state == 1) {
                    adapter.setPlayMusic(music);
                } else {
                    adapter.setPlayMusic((BgmMusicInfo) null);
                }
            }
        });
    }
}
