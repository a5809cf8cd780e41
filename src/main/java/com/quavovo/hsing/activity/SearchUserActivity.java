/*
 * Runs a user search screen: the toolbar holds the search field, and results load page by page
 * into SearchUserAdapter. Each row can open a profile, start a private chat or follow the user.
 * doSearch sends SearchSongUtil.searchUser with the adapter's page offset, and onResult handles
 * request id 6 by parsing the JSON user list and appending it. The activity subscribes to EventBus
 * type 3103 in onCreate and unsubscribes in onDestroy; onEvent uses that event to mark a followed
 * user in the list. The options menu is built into an ActionMenuView found in onCreate, so that
 * lookup must happen first.
 */
package com.quavovo.hsing.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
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
import com.quavovo.hsing.adapter.SearchUserAdapter;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.InputMethodUtils;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.NewFocusFansUtil;
import com.quavovo.hsing.utils.SearchSongUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.NetUtil;
import com.quavovo.hsing.views.BaseDialog;
import com.quavovo.hsing.views.LoadingDialog;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.WrapContentLinearLayoutManager;
import com.yinlang.app.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchUserActivity extends BasicActivity implements
        HttpsUtils.OnHttpsRequestListener, View.OnClickListener, OnLoadMoreListener, IAdapterViewSubViewOnClickListener,
        EventBus.EventSubscriber {
    private EditText searchEdit;
    private RecyclerView resultRecycler;
    private BaseDialog dialog;
    private ActionMenuView actionMenuView;
    private SearchUserAdapter searchAdapter;
    private RelativeLayout noDataLayout;
    LoadingDialog searchLoadingDialog = null;

    private void initSearchBar() {
        // The field is created inside the toolbar by ToolBarUtil, not found in the layout, and the
        // keyboard is shown right away.
        searchEdit = ToolBarUtil.createSearchRoomBar(getToolbar(), this);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action starts a new search; returning false leaves the
                // action unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch(true, searchEdit.getText().toString().trim());
                }
                return false;
            }
        });
        searchEdit.setHint(HSingApplication.getResString(R.string.search_input_user_tip));
        searchEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        InputMethodUtils.showKeyboardDelayed(searchEdit);
        TextView noContent = (TextView) findViewById(R.id.tv_no_related_content);
        noContent.setText(HSingApplication.getResString(R.string.no_related_content));
    }

    private void initResultList() {
        resultRecycler = (RecyclerView) findViewById(R.id.search_rv);
        searchAdapter = new SearchUserAdapter(this);
        searchAdapter.setOnLoadMoreListener(this);
        resultRecycler.setAdapter(searchAdapter);
        resultRecycler.setLayoutManager(new WrapContentLinearLayoutManager(this));
        noDataLayout = (RelativeLayout) findViewById(R.id.no_data_rl);
    }

    @Override
    public void onClick(View v) {

    }

    private void doSearch(boolean clear, String key) {
        if (searchEdit != null) {
            searchEdit.clearFocus();
        }
        if (isFinishing()) {
            return;
        }
        if (NetUtil.isNetworkConnected()) {
            String keyWords;
            if (key.isEmpty()) {
                keyWords = searchEdit.getText().toString().trim();
            } else {
                keyWords = key;
            }
            if (keyWords != null && !keyWords.equals("")) {
                // A new search clears the adapter's items before its page offset is read for the
                // request; load-more keeps them.
                if (clear) {
                    searchAdapter.clearItems();
                }
                hideKeyboard(searchEdit);
                if (searchLoadingDialog == null) {
                    searchLoadingDialog = new LoadingDialog(SearchUserActivity.this);
                }
                searchLoadingDialog.show();
                SearchSongUtil.searchUser(searchAdapter.getPageOffset(), keyWords, this);
            } else {
                // An empty keyword shows the input tip and sends nothing.
                RCToast.show(SearchUserActivity.this, R.string.search_input_user_tip);
            }
        } else {
            RCToast.show(HSingApplication.getInstance(), R.string.net_is_invalid_tip);
        }
    }

    @Override
    public void onLoadMore() {
        // Asks for the next page of the field's current trimmed text; false keeps the existing
        // items.
        doSearch(false, searchEdit.getText().toString().trim());
    }

    @Override
    public void onSubViewClick(int id, int position) {
        NewUserInfo user = searchAdapter.getItem(position);
        switch (id) {
            case R.id.user_item_action_tv: {
                // Opens a chat when hasIssub is true, otherwise follows through NewFocusFansUtil.
                // It passes 3103, the same number onEvent checks as the event type.
                if (user.hasIssub()) {
                    openPrivateChat(user);
                } else {
                    NewFocusFansUtil.getInstance().subscribe(user.getUid(), 3103);
                }
            }
            break;
            case R.id.user_item_layout: {
                // Tapping the row opens UserSpaceActivity for that uid.
                Intent intent = new Intent(this, UserSpaceActivity.class);
                intent.putExtra("key_uid", user.getUid());
                startActivity(intent);
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_user);
        actionMenuView = (ActionMenuView) findViewById(R.id.action);
        initSearchBar();
        initResultList();
        // Paired with the unsubscribe in onDestroy.
        EventBus.getInstance().subscribe(this, 3103);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates into actionMenuView's own menu, not the menu passed in. The cancel item's
        // action view is a TextView that is labelled and colored here, and clicking it closes the
        // page.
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
        if (searchLoadingDialog != null) {
            searchLoadingDialog.dismiss();
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (searchAdapter != null) {
            searchAdapter.release();
        }
        EventBus.getInstance().unsubscribe(this);
        super.onDestroy();
    }

    @Override
    public void onEvent(EventBus.Event event) {
        if (event.type == 3103) {
            // event.extra carries the followed uid; a uid of 0 and error events are ignored.
            int uid = (int) event.extra;
            if (uid == 0) {
                return;
            }
            if (event.handleError()) {
                return;
            }
            // Mark the followed user in the current result list
            List<NewUserInfo> userList = searchAdapter.getItems();
            // Only sticky events update the list. The first row with that uid gets issub "1", and
            // notifyItemChanged redraws just that row.
            if (userList != null && !userList.isEmpty() && event.sticky) {
                int count = userList.size();
                for (int i = 0; i < count; i++) {
                    NewUserInfo userInfo = userList.get(i);
                    if (userInfo.getUid() == uid) {
                        userInfo.setIssub("1");
                        searchAdapter.notifyItemChanged(i);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onResult(int type, String content, int requestId, Object data) {
        if (searchLoadingDialog != null) {
            searchLoadingDialog.dismiss();
        }
        if (requestId == 6) {
            // Only a 200 reply is parsed, and only when JSONUtil.isResponseMissingCode returns
            // true; users are read from the "users" array in the response data. A JSONException is
            // printed and leaves the list unchanged.
            if (type == 200) {
                try {
                    JSONObject object = new JSONObject(content);
                    if (JSONUtil.isResponseMissingCode(object)) {
                        JSONObject resObj = JSONUtil.getResponseData(object);
                        JSONArray usersArr = resObj.getJSONArray("users");
                        List<NewUserInfo> users = NewUserInfo.parseFormJson(usersArr);
                        // An empty page turns setLoadingMore off. Users are always appended, since
                        // a new search already cleared the adapter in doSearch.
                        if (users.size() == 0) {
                            searchAdapter.setLoadingMore(false);
                        } else {
                            searchAdapter.setLoadingMore(true);
                        }
                        searchAdapter.addItems(users);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Runs for every request-6 reply, failed or not: the no-data layout shows while the
            // adapter's page offset is 0 and hides otherwise.
            if (searchAdapter.getPageOffset() == 0) {
                noDataLayout.setVisibility(View.VISIBLE);
            } else {
                noDataLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides the soft keyboard using the field's window token; a null field is ignored.
     */
    protected void hideKeyboard(EditText editText) {
        if (editText == null) {
            return;
        }
        Context appContext = getApplicationContext();
        InputMethodManager imm = (InputMethodManager) appContext.getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    void openPrivateChat(NewUserInfo userInfo) {
        // Opens PrivateChatActivity for the user's uid, with both flag extras false.
        Intent intent = new Intent(this, PrivateChatActivity.class);
        intent.putExtra("opposite_uid", userInfo.getUid());
        intent.putExtra("extra_is_from_hi", false);
        intent.putExtra("extra_is_move_msg", false);
        startActivity(intent);
    }

    public void onPointerCaptureChanged(boolean hasCapture) {}
}
