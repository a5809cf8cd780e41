/*
 * Shows a user's album as a three-column grid, lets the owner pick photos to upload or select and
 * delete them, and pages through further photos with load-more. onCreate reads the target uid,
 * builds views and lists in initViews and subscribes to EventBus types 106, 105, 107, 101 and 108.
 * onCreateOptionsMenu starts GetSavedAlbumTask, and the results come back through onEvent, which
 * updates the shared photos list, the adapter, the edit menu item and the action button. editMode
 * and selectedPhotos are shared by the menu listener, onSubViewClick, onBackPressed and the delete
 * handler, and editMode decides whether the action button adds or deletes.
 */
package com.quavovo.hsing.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.AlbumGridAdapter;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.Photo;
import com.quavovo.hsing.task.DeletePhotoTask;
import com.quavovo.hsing.task.GetNewAlbumTask;
import com.quavovo.hsing.task.GetSavedAlbumTask;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.task.UploadPhotoTask;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.PhotoUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.net.NetUtil;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

/**
 * 显示用户相册的Grid界面
 */
public class AlbumGridActivity extends BasicUmengReportActivity implements View.OnClickListener, EventBus.EventSubscriber,
        ViewTreeObserver.OnGlobalLayoutListener, OnLoadMoreListener,
        IAdapterViewSubViewOnClickListener {
    //用户ID
    private int userId;
    //列表数据源
    private AlbumGridAdapter adapter;
    /**
     * Handed to the adapter in initViews and afterwards only changed in place, followed by a
     * notify call. Its size is also the starting count sent with each load-more request.
     */
    private ArrayList<Photo> photos;
    //已经选择的图片列表
    private ArrayList<Photo> selectedPhotos;
    //列表
    private RecyclerView recyclerView;

    //第几页
    private int page;
    //添加或删除照片按钮
    private TextView actionButton;
    //菜单是否是编辑模式
    private boolean editMode = false;
    //没有数据视图
    private NoDataView2 noDataView;
    //编辑按钮
    private MenuItem editMenuItem;
    //菜单栏布局
    private ActionMenuView actionMenuView;
    //加载界面
    private LoadingDialogView loadingView;

    private Dialog albumLoadingDialog;

    /**
     * Dismisses albumLoadingDialog if one is held but keeps the reference; closeDialog also drops it.
     */
    private void dismissLoadingDialog() {
        // The field is read into a local once, so the null check and the dismiss call use the same
        // reference.
        Dialog dialog = albumLoadingDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Must run after userId is read, because the action button's visibility compares userId with
     * the app uid. It also creates photos, adapter and selectedPhotos, which the click and event
     * handlers use.
     */
    private void initViews() {
        //加载菊花
        loadingView = (LoadingDialogView) findViewById(R.id.loading_view);
        actionButton = findViewById(R.id.activity_album_grid_btn);
        actionButton.setText(HSingApplication.getResString(R.string.add_photo));
        actionButton.setOnClickListener(this);
        // Hidden when another user's album is shown, so adding and deleting are offered only to
        // the owner.
        actionButton.setVisibility(userId != HSingApplication.getInstance().getUid() ? View.GONE : View.VISIBLE);
        recyclerView = (RecyclerView) findViewById(R.id.activity_album_rv);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        // With no item animator, the many notifyDataSetChanged calls redraw the grid without
        // change animations.
        recyclerView.setItemAnimator(null);
        // Registered once, so cells can be sized from the real grid width; onGlobalLayout removes
        // it after the first call.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The column is the adapter position modulo 3. For example, position 7 gives
                // column 1, which gets right and bottom spacing, while column 2 gets only bottom
                // spacing, so no gap is left at the right edge. A view with no adapter position
                // reports -1, and -1 % 3 is -1 in Java, so it falls to the default case with no
                // offsets.
                int space = ViewUtil.dpToPx(HSingApplication.getInstance(), 0.33f);
                int index = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition() % 3;
                switch (index) {
                    case 0:
                        outRect.set(0, 0, space, space);
                        break;
                    case 1:
                        outRect.set(0, 0, space, space);
                        break;
                    case 2:
                        outRect.set(0, 0, 0, space);
                        break;
                    default:
                        outRect.set(0, 0, 0, 0);
                        break;
                }
            }
        });
        photos = new ArrayList<>();
        adapter = new AlbumGridAdapter(this, photos);
        adapter.setOnLoadMoreListener((OnLoadMoreListener) this);
        adapter.setSubViewListener(this);
        recyclerView.setAdapter(adapter);
        noDataView = (NoDataView2) findViewById(R.id.activity_album_no_data);
        noDataView.setOnClickListener(this);
        selectedPhotos = new ArrayList<>();
        actionMenuView = (ActionMenuView) findViewById(R.id.action);
    }

    private void closeDialog() {
        dismissLoadingDialog();
        albumLoadingDialog = null;
    }

    @Override
    protected void stopReport() {

    }

    /**
     * Load-more callback registered on the adapter. page is raised before the request, so the 106
     * handler appends rather than replaces, since it clears only when page is 0. The task gets the
     * number already loaded and 10, the batch size the 106 handler compares against. For example,
     * with 23 photos shown it passes 23 and 10. With no network, the spinner is hidden and the
     * adapter is told the load failed.
     */
    @Override
    public void onLoadMore() {
        loadingView.show();
        page++;
        if (NetUtil.isNetworkConnected()) {
            new GetNewAlbumTask(this.userId, this.photos.size(), 10).fetch();
        } else {
            loadingView.hide();
            RCToast.show(HSingApplication.getInstance(), R.string.net_is_invalid_tip);
            this.adapter.loadMoreFail();
        }
    }

    @Override
    protected void startReport() {
        ReportUtil.reportClick(139);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result returns here and reaches neither PhotoUtil nor the superclass. Any
        // other result goes to PhotoUtil before the superclass.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        PhotoUtil.onActivityResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // In edit mode, back leaves edit mode instead of closing the screen. It clears every
        // selection flag and the selected list, and restores the add button and the edit title.
        // editMenuItem is null when the menu was built for another user's album.
        if (editMode) {
            selectedPhotos.clear();
            for (Photo photo : photos) {
                photo.isSelect = false;
            }
            adapter.setShowCheck(false);
            adapter.notifyDataSetChanged();
            actionButton.setText(HSingApplication.getResString(R.string.add_photo));
            actionButton.setEnabled(true);
            if (editMenuItem != null) {
                editMenuItem.setTitle(HSingApplication.getResString(R.string.edit));
            }
            editMode = false;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_album_grid_btn: {
                ReportUtil.reportClick(141);
                // In edit mode the button deletes selectedPhotos on a long-running pool thread.
                // The progress dialog stays up until a type 101 event dismisses it. The button is
                // enabled in edit mode only while something is selected.
                if (editMode) {
                    RcProgressDialog.show(this, HSingApplication.getResString(R.string.deleting), false);
                    ThreadPool.getInstance().executeLong(new DeletePhotoTask(selectedPhotos));
                } else {
                    PhotoUtil.pickPhotoWithTitle(this, "photo.jpg", HSingApplication.getResString(R.string.upload_pic));

                }
                break;
            }
            // Tapping the empty or no-network view retries by requesting from count 0.
            case R.id.no_data_root_layout: {
                noDataView.hide();
                RcProgressDialog.show(this);
                new GetNewAlbumTask(userId, 0, 10).fetch();
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_grid);

        ToolBarUtil.setupBackTitleRes(getToolbar(), this, R.string.album, navigationClickListener);

        // Falls back to the logged-in uid when no extra is given, which shows the user's own
        // album.
        userId = getIntent().getIntExtra("extra_uid", HSingApplication.getInstance().getUid());

        // Views and lists are created before subscribing, so any event delivered afterwards finds
        // them in place.
        initViews();
        // 注册EventBus事件接收器
        EventBus.getInstance().subscribe(this, 106, 105, 107, 101, 108);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Starts the saved-album load every time the menu is created, for any user. For another
        // user's album it returns false and adds no item.
        ThreadPool.getInstance().executeShort(new GetSavedAlbumTask(userId));
        if (userId != HSingApplication.getInstance().getUid()) {
            return false;
        }
        // The edit item goes into the layout's ActionMenuView, not the passed menu. It starts
        // disabled until a successful album, upload or delete event enables it.
        editMenuItem = actionMenuView.getMenu().add(0, R.id.done_menu_id, 0, HSingApplication.getResString(R.string.edit));
        MenuItemCompat.setShowAsAction(editMenuItem, MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        editMenuItem.setEnabled(false);
        editMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                ReportUtil.reportClick(142);
                selectedPhotos.clear();
                // Each toggle starts from an empty selection. Entering edit mode shows checkboxes
                // and a delete label reading 0, which stays disabled until onSubViewClick selects
                // a photo.
                editMode = !editMode;
                if (editMode) {
                    actionButton.setText(String.format(Locale.US, HSingApplication.getResString(R.string.delete_photo), 0));
                    actionButton.setEnabled(false);
                    editMenuItem.setTitle(R.string.cancel_edit);
                    adapter.setShowCheck(true);
                    adapter.notifyDataSetChanged();
                } else {
                    for (Photo photo : photos) {
                        photo.isSelect = false;
                    }
                    adapter.setShowCheck(false);
                    adapter.notifyDataSetChanged();
                    actionButton.setText(HSingApplication.getResString(R.string.add_photo));
                    actionButton.setEnabled(true);
                    editMenuItem.setTitle(HSingApplication.getResString(R.string.edit));
                    editMenuItem.setEnabled(true);
                }
                return true;
            }
        });
        return true;
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing comes first, so no event handler touches the views during teardown. Then
        // both dialogs are dismissed.
        EventBus.getInstance().unsubscribe(this);
        closeDialog();
        RcProgressDialog.dismissProgress();
        super.onDestroy();
    }

    @TargetApi(16)
    @Override
    public void onGlobalLayout() {
        // Cell height equals cell width: the grid width minus two gaps, divided by three columns.
        // For example, a width of 1080 and a gap of 3 give (1080 - 6) / 3 = 358 pixels, with
        // integer division dropping any remainder.
        int gap = getResources().getDimensionPixelSize(R.dimen._2px);
        int width = (recyclerView.getWidth() - 2 * gap) / 3;
        adapter.setItemHeight(width);
        // From API 16 the listener is removed with removeOnGlobalLayoutListener; below that, the
        // older method name is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 101 is handled, and its grant results go to PhotoUtil's camera
        // permission handler.
        if (requestCode == 101) {
            PhotoUtil.handleCameraPermission(grantResults, this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Reports only when the activity is finishing, not each time it is stopped.
        if (isFinishing()) {
            ReportUtil.reportClick(140);
        }
    }

    @Override
    public void onSubViewClick(int cellViewId, int position) {
        if (cellViewId == R.id.grid_item_album_layout) {
            // In edit mode a tap toggles the cell's selection. Otherwise it opens
            // AlbumDetailActivity with the whole list and the tapped position.
            if (editMode) {
                Photo photo = photos.get(position);
                photo.isSelect = !photo.isSelect;
                adapter.notifyDataSetChanged();
                if (photo.isSelect) {
                    // The contains checks keep selectedPhotos free of duplicates, so its size
                    // matches the checked cells. For example, two checked cells give a delete
                    // label with 2 and an enabled button.
                    if (!selectedPhotos.contains(photo)) {
                        selectedPhotos.add(photo);
                    }
                } else {
                    if (selectedPhotos.contains(photo)) {
                        selectedPhotos.remove(photo);
                    }
                }
                if (selectedPhotos.size() > 0) {
                    actionButton.setEnabled(true);
                } else {
                    actionButton.setEnabled(false);
                }
                actionButton.setText(String.format(Locale.US, HSingApplication.getResString(R.string.delete_photo), selectedPhotos.size()));
            } else {
                Intent intent = new Intent(this, AlbumDetailActivity.class);
                intent.putExtra("photo_list", photos);
                intent.putExtra("photo_position", position);
                ActivityUtil.startIntent(this, intent);
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onEvent(EventBus.Event event) {
        // Events are ignored once the activity is finishing. The cases for 106, 105, 107 and 101
        // treat event.sticky as the success branch and read their payload from extra2.
        if (isFinishing()) {
            return;
        }
        switch (event.type) {
            case 106: {
                loadingView.hide();
                RcProgressDialog.dismissProgress();
                // An error on an empty grid shows the retry view. Results that arrive in edit mode
                // are dropped, which leaves the grid and the selection unchanged.
                if (photos.size() == 0 && event.handleError()) {
                    noDataView.showNoNetwork();
                    return;
                }
                if (editMode) {
                    return;
                }
                if (event.sticky) {
                    if (editMenuItem != null) {
                        editMenuItem.setEnabled(true);
                    }
                    // Page 0 replaces the list and later pages append. Fewer than 10 items marks
                    // the last batch: 7 items turn load-more off, while 10 keep it on.
                    if (page == 0) {
                        photos.clear();
                    }
                    ArrayList<Photo> temp = (ArrayList<Photo>) event.extra2;
                    photos.addAll(temp);
                    if (temp.size() < 10) {
                        adapter.setLoadingMore(false);
                    } else {
                        adapter.setLoadingMore(true);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // A cancelled event is handled as no more items: an empty list disables edit
                    // and shows the no-photos view. Any other failure marks load-more as failed.
                    if (event.cancelled) {
                        if (photos.size() == 0) {
                            if (editMenuItem != null) {
                                editMenuItem.setEnabled(false);
                            }
                            photos.clear();
                            adapter.loadMoreEnd();
                            noDataView.showIconAndText(R.drawable.no_photos, R.string.no_photo);
                        } else {
                            if (editMenuItem != null) {
                                editMenuItem.setEnabled(true);
                            }
                            adapter.loadMoreEnd();
                        }
                    } else {
                        adapter.loadMoreFail();
                    }
                }
                break;
            }
            case 105: {
                ArrayList<Photo> temp = null;
                // Saved photos replace the list at once, with load-more off. If online, a fresh
                // request from count 0 follows, and the progress dialog shows only when no saved
                // photos were put on screen. temp stays null for a non-sticky event.
                if (event.sticky) {
                    if (editMenuItem != null) {
                        editMenuItem.setEnabled(true);
                    }
                    photos.clear();
                    temp = (ArrayList<Photo>) event.extra2;
                    photos.addAll(temp);
                    adapter.setLoadingMore(false);
                    adapter.notifyDataSetChanged();
                }
                if (NetUtil.isNetworkConnected()) {
                    if (temp == null || temp.size() == 0) {
                        RcProgressDialog.show(this);
                    }
                    new GetNewAlbumTask(userId, 0, 10).fetch();
                } else {
                    RCToast.show(HSingApplication.getInstance(), HSingApplication.getResString(R.string.net_is_invalid_tip));
                    if (photos.isEmpty()) {
                        //如果photos没有数据提示重新加载
                        noDataView.showNoNetwork();
                    }
                }
                break;
            }
            case 107: {
                RcProgressDialog.dismissProgress();
                if (event.sticky) {
                    Photo photo = (Photo) event.extra2;
                    // The uploaded photo goes to the front of the grid.
                    photos.add(0, photo);
                    adapter.notifyDataSetChanged();
                    adapter.setLoadingMore(false);
                    if (editMenuItem != null) {
                        editMenuItem.setEnabled(true);
                    }
                    RCToast.show(this, R.string.success_up);
                } else {
                    RCToast.show(this, R.string.upload_fail_title);
                }
                break;
            }
            case 101: {
                RcProgressDialog.dismissProgress();
                if (event.sticky) {
                    ArrayList<Photo> deletedPhotos = (ArrayList<Photo>) event.extra2;
                    // removeAll matches the deleted photos by equals. An emptied album leaves edit
                    // mode and shows the no-photos view. Otherwise edit mode stays on, with the
                    // delete label reset to 0 and disabled.
                    photos.removeAll(deletedPhotos);
                    for (Photo photo : photos) {
                        photo.isSelect = false;
                    }
                    adapter.notifyDataSetChanged();
                    selectedPhotos.clear();
                    if (photos.size() == 0) {
                        if (editMenuItem != null) {
                            editMenuItem.setEnabled(false);
                            editMenuItem.setTitle(HSingApplication.getResString(R.string.edit));
                        }
                        editMode = false;
                        actionButton.setText(HSingApplication.getResString(R.string.add_photo));
                        actionButton.setEnabled(true);
                        noDataView.showIconAndText(R.drawable.no_photos, R.string.no_photo);
                    } else {
                        if (editMenuItem != null) {
                            editMenuItem.setEnabled(true);
                        }
                        actionButton.setText(String.format(Locale.US, HSingApplication.getResString(R.string.delete_photo), 0));
                        actionButton.setEnabled(false);
                    }
                } else {
                    event.handleError();
                }
                break;
            }
            case 108: {
                // The progress dialog shown here is dismissed by the 107 handler when the upload
                // result arrives.
                noDataView.hide();
                RcProgressDialog.show(this, R.string.uploading, false);
                new UploadPhotoTask().upload();
                break;
            }
        }
    }
}
