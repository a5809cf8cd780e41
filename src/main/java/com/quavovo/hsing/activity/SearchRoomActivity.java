/*
 * Lets the user type a keyword into a toolbar search field, sends a paged room search through
 * SearchSongUtil and lists the returned KRoom entries in a RecyclerView. doSearch either clears
 * the shared roomList for a new query or uses its size as the next offset when the adapter asks
 * for more, then shows a loading dialog and records the keyword in a local history file. onResult
 * receives the reply, appends the parsed rooms, toggles the no-data view and tells the adapter
 * whether another page may follow. initResultList must run before any doSearch, which is why
 * onCreate calls it before a prefilled search.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.MyKroomAdapter1;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.InputMethodUtils;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.SearchSongUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.NetUtil;
import com.quavovo.hsing.views.BaseDialog;
import com.quavovo.hsing.views.LoadingDialog;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.WrapContentLinearLayoutManager;
import com.yinlang.app.R;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity itself is the HTTP callback, the adapter's load-more listener and its row-click
 * listener, so replies and paging both come back to this instance.
 */
public class SearchRoomActivity extends BasicActivity implements HttpsUtils.OnHttpsRequestListener, View.OnClickListener, OnLoadMoreListener, IAdapterViewSubViewOnClickListener {
    private EditText searchInput;
    private BaseDialog dialog;
    private RelativeLayout noDataLayout;
    private RecyclerView recyclerView;
    private MyKroomAdapter1 adapter;
    private ActionMenuView actionMenuView;
    LoadingDialog searchLoadingDialog = null;

    /**
     * Shared with the adapter and filled by onResult; it stays null until initResultList runs.
     */
    private ArrayList<Object> roomList = null;
    /**
     * Offset sent with each search: 0 for a new query, otherwise the number of rooms already
     * shown.
     */
    private int startIndex = 0;

    private void initSearchBar() {
        searchInput = ToolBarUtil.createSearchRoomBar(getToolbar(), this);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a query; returning false leaves the
                // event to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch(true, searchInput.getText().toString().trim());
                }
                return false;
            }
        });
        searchInput.setInputType(InputType.TYPE_CLASS_TEXT);
        InputMethodUtils.showKeyboardDelayed(searchInput);


        TextView tv_no_data = (TextView) findViewById(R.id.tv_no_related_content);
        tv_no_data.setText(HSingApplication.getResString(R.string.no_related_content));
    }

    private void initResultList() {

        recyclerView = (RecyclerView) findViewById(R.id.search_rv);
        roomList = new ArrayList<Object>();
        adapter = new MyKroomAdapter1(roomList, SearchRoomActivity.this, this);
        adapter.setOnLoadMoreListener((OnLoadMoreListener) this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));

        noDataLayout = findViewById(R.id.no_data_rl);

    }


    /**
     * reset true starts a new query, false fetches the next page; an empty clazz falls back to the
     * field's current text.
     */
    private void doSearch(boolean reset, String clazz) {
        if (searchInput != null) {
            searchInput.clearFocus();
        }

        if (isFinishing())
            return;

        // The network check comes before the list is touched, so an offline attempt keeps the
        // results already shown.
        if (!NetUtil.isNetworkConnected()) {
            RCToast.show(HSingApplication.getInstance(), R.string.net_is_invalid_tip);
            return;
        }

        // For example, with 20 rooms listed, a load-more call sets startIndex to 20, while a reset
        // clears the list and starts at 0.
        if (reset) {
            startIndex = 0;
            roomList.clear();
            adapter.notifyDataSetChanged();
        } else {
            startIndex = roomList.size();
        }
        if (clazz.isEmpty())
            clazz = searchInput.getText().toString().trim();
        // On a reset the list has already been cleared by this point, so an empty keyword leaves
        // an empty list behind the toast.
        if (clazz == null || clazz.equals("")) {
            RCToast.show(this, R.string.input_singer_tips);
            return;
        }


        hideKeyboard(searchInput);
        if (searchLoadingDialog == null) {
            searchLoadingDialog = new LoadingDialog(SearchRoomActivity.this);
        }
        searchLoadingDialog.show();
        // The reply arrives later in onResult, which dismisses the dialog shown just above; the
        // history update below runs right away.
        SearchSongUtil.searchRoom(startIndex, clazz, this);

        // 将搜索关键字保存至本地搜索历史中

        // 搜索历史文件路径
        String path = FileUtil.getRootPath();
        File file = new File(path + "/local_search_history");
        String history = FileUtil.readFile(file);
        // Entries are split on a separator taken from string resources; if the first piece is
        // empty, the keyword is written alone with no leading separator.
        String[] historyNames = history.split(HSingApplication.getResString(R.string.split_symbol));

        if (historyNames[0].isEmpty()) {
            FileUtil.writeFile(file, clazz, true);
            return;
        }

        int index = -1;
        boolean isExist = false;
        // Stops at the first matching entry, so only that occurrence is moved.
        for (int i = 0; i < historyNames.length; i++) {
            if (historyNames[i].equals(clazz)) {
                isExist = true;
                index = i;
                break;
            }
        }
        // 历史记录中存在该关键字，则将该关键字至于历史记录末尾
        if (isExist) {
            // The array keeps its length, and later entries shift left. For example, with history
            // [a, b, c] and keyword b (index 1): i=0 keeps a, i=1 takes c, and the last slot gets
            // b, giving [a, c, b].
            String[] names = new String[historyNames.length];
            for (int i = 0; i < names.length; i++) {
                if (i < index) {
                    names[i] = historyNames[i];
                } else if (i >= index) {
                    if (i == names.length - 1) {
                        names[i] = clazz;
                    } else {
                        names[i] = historyNames[i + 1];
                    }
                }
            }

            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < names.length; i++) {
                builder.append(names[i]);
                if (i != names.length - 1) {
                    builder.append(HSingApplication.getResString(R.string.split_symbol));
                }
            }
            // Append is false here, so the whole file is rewritten with the reordered list.
            FileUtil.writeFile(file, builder.toString(), false);
        } else {
            // A new keyword is appended after a separator, so the most recent search is always
            // last in the file.
            FileUtil.writeFile(file, HSingApplication.getResString(R.string.split_symbol) + clazz, true);
        }

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onLoadMore() {
        // Paging reuses the text now in the field rather than the query that produced the current
        // list.
        doSearch(false, searchInput.getText().toString().trim());
    }

    @Override
    public void onSubViewClick(int subViewId, int position) {
        // position indexes roomList directly, and every entry is expected to be a KRoom.
        KRoom kRoom = (KRoom) roomList.get(position);
        Bundle args = new Bundle();
        args.putInt("extra_kroom_id", kRoom.getRid());
        // The room id travels in the event's Bundle under extra_kroom_id; event 6601 is handled by
        // its subscribers, not here.
        EventBus.Event event = new EventBus.Event(6601);
        event.extra = args;
        EventBus.getInstance().post(event);
    }

    @Override
    public void finish() {
        super.finish();
        // The fade transition applies to every finish, including the one triggered by the cancel
        // menu item.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_room);

        // Looked up before onCreateOptionsMenu, which inflates the menu into this view.
        actionMenuView = findViewById(R.id.action);

        initSearchBar();

        initResultList();

        Intent intent = getIntent();
        String action = intent.getAction();
        // Only the action "SquareListFragment" with a non-empty detail extra fills the field and
        // runs a search straight away.
        if (!TextUtils.isEmpty(action)) {
            if (action.equals("SquareListFragment")) {
                String detail = intent.getStringExtra("detail");
                if (!TextUtils.isEmpty(detail)) {
                    searchInput.setText(detail);
                    doSearch(true, detail.trim());
                }

            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu goes into actionMenuView rather than the menu passed in; the cancel item's
        // action view is a TextView that closes the activity when tapped.
        getMenuInflater().inflate(R.menu.menu_search_song, actionMenuView.getMenu());
        ((TextView) actionMenuView.getMenu().findItem(R.id.menu_search_cancel).getActionView()).setText(HSingApplication.getResString(R.string.cancel));
        ((TextView) actionMenuView.getMenu().findItem(R.id.menu_search_cancel).getActionView()).setTextColor(getResources().getColor(R.color.black));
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
        // Both dialogs are dismissed before the window goes away.
        if (searchLoadingDialog != null)
            searchLoadingDialog.dismiss();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (adapter != null)
            adapter.onLoadMore();
        super.onDestroy();
    }

    @Override
    public void onResult(int state, String content, int httpRequestCode, Object obj) {
        if (searchLoadingDialog != null)
            searchLoadingDialog.dismiss();
        // Only request code 5 with HTTP 200 is processed; for any other reply the loading dialog
        // is only dismissed.
        if (httpRequestCode == 5) {
            if (state == 200) {
                try {
                    JSONObject root = new JSONObject(content);
                    // An empty error value in the response counts as success; otherwise nothing
                    // changes.
                    if (TextUtils.isEmpty(JSONUtil.getResponseError(root))) {
                        JSONObject data = JSONUtil.getResponseData(root);
                        JSONArray jsonArray = data.getJSONArray("rlist");
                        // An empty page tells the adapter to stop loading more, while any
                        // non-empty page allows another request.
                        if (jsonArray.length() == 0) {
                            adapter.setLoadingMore(false);
                        } else {
                            adapter.setLoadingMore(true);
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            KRoom kRoom = KRoom.parseToKRoom(jsonArray.getJSONObject(i));
                            roomList.add(kRoom);
                        }
                        // The no-data view shows only when the whole list, not just this page, is
                        // empty.
                        if (roomList.size() == 0) {
                            noDataLayout.setVisibility(View.VISIBLE);
                        } else {
                            noDataLayout.setVisibility(View.GONE);
                        }

                        adapter.notifyDataSetChanged();

                    }
                } catch (JSONException e) {
                    // Rooms parsed before the failing element stay in the list, and the view is
                    // refreshed to match.
                    e.printStackTrace();
                    noDataLayout.setVisibility(roomList.size() == 0 ? View.VISIBLE : View.GONE);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    protected void hideKeyboard(EditText editText) {
        if (editText == null) {
            return;
        }
        // Uses the application context's input service, with 0 for flags, to hide the keyboard for
        // the field's window.
        InputMethodManager im = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }


}
