/*
 * Friends list screen with a nickname search, backed by two server calls. Each time the fragment
 * becomes visible, onVisibilityChanged reloads the first page; loadFriends appends each page to
 * friendList and copies its non-banned entries into userList, the list the adapter displays, and
 * onLoadMore asks for the next page using friendList's size as the offset. Pressing Enter runs
 * searchFriends, which replaces userList with the search results after saving the unfiltered list
 * in allUsers, and clearing the search text restores it. onDestroy drops the views and lists, and
 * the search callback checks for that.
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.PrivateChatActivity;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.adapter.UserItemAdapter;
import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.InputMethodUtils;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactsFriendsFragment extends BasicReportLazyLoadFragment implements IAdapterViewSubViewOnClickListener, TextWatcher, View.OnClickListener, OnLoadMoreListener {

    private EditText searchEdit;
    private Button deleteButton;
    private RecyclerView listView;
    private NoDataView2 emptyView;
    private UserItemAdapter adapter;
    /**
     * The adapter is built on this instance, so the list is changed in place and refreshed with
     * notifyDataSetChanged rather than reassigned.
     */
    private ArrayList<NewUserInfo> userList;
    /**
     * Copy of userList saved by the first search and restored when the search text is cleared; it
     * is empty while no search is active.
     */
    private ArrayList<NewUserInfo> allUsers;
    private LoadingDialogView loadingView;

    /**
     * Every fetched friend, banned ones included; its size is the offset for the next page.
     */
    private List<NewUserInfo> friendList;

    private RcConfirmDialog confirmDialog6;

    /**
     * Needs the inflated view, which is why it runs from onActivityCreated.
     */
    private void initViews() {
        searchEdit = (EditText) getView().findViewById(R.id.search_focus_friend_edittext);
        searchEdit.setHint(HSingApplication.getResString(R.string.search_friends_nick));
        searchEdit.addTextChangedListener(this);
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Reports click event 195 each time the field gains focus.
                    ReportUtil.reportClick(195);
                }
            }
        });
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter shows the spinner and runs the search; returning false leaves the key
                // event to the field's default handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (loadingView != null) {
                        loadingView.show();
                    }
                    searchFriends();
                }
                return false;
            }
        });
        deleteButton = (Button) getView().findViewById(R.id.delete_btn);
        deleteButton.setOnClickListener(this);
        // Stays hidden until a search runs.
        deleteButton.setVisibility(View.INVISIBLE);

        listView = (RecyclerView) getView().findViewById(R.id.listview);

        emptyView = (NoDataView2) getView().findViewById(R.id.emptyview);
        emptyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Tapping the empty view retries the first page.
                emptyView.setVisibility(View.INVISIBLE);
                loadingView.show();
                loadFriends(0);
            }
        });

        loadingView = (LoadingDialogView) getView().findViewById(R.id.loading_view);

        allUsers = new ArrayList<>();
        userList = new ArrayList<>();

        adapter = new UserItemAdapter(userList, this);
        adapter.setOnLoadMoreListener(this);
        // Paging starts enabled, and later responses turn it off.
        adapter.setHasMore(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        listView.setLayoutManager(layoutManager);

        listView.setAdapter(adapter);
    }

    private void searchFriends() {
        String search = searchEdit.getText().toString().trim();
        // A blank query sends no request and only hides the spinner that the Enter handler showed.
        if (search.length() == 0) {
            if (loadingView != null) {
                loadingView.hide();
            }
            return;
        }
        deleteButton.setVisibility(View.VISIBLE);
        HashMap<String, Object> requestParams = new HashMap<>();
        requestParams.put("uid", HSingApplication.getInstance().getUid());
        requestParams.put("token", HSingApplication.getInstance().getToken());
        requestParams.put("nick", search);
        requestParams.put("action", "search.friendSearch");
        // Sends uid, token and the trimmed nickname to the friendSearch action; the callback
        // refills userList.
        HttpsUtils.send(Constants.indexUrl, "search.friendSearch", HttpsUtils.HttpMethod.POST, requestParams, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int code, String msg, int function, Object tag) {
                // The fragment may have been destroyed while the request was in flight, and
                // onDestroy nulls these.
                if (loadingView == null || userList == null || allUsers == null) {
                    return;
                }
                loadingView.hide();
                if (code == 200) {
                    try {
                        JSONObject response = new JSONObject(msg);
                        if (JSONUtil.isResponseMissingCode(response)) {
                            // Only the first search saves the list: with 30 friends shown,
                            // searching "a" saves those 30, and a following search for "ab" keeps
                            // the 30 rather than saving the "a" results.
                            if (allUsers.size() == 0) {
                                allUsers.addAll(userList);
                            }
                            userList.clear();
                            JSONArray dataArray = JSONUtil.getResponseDataArray(response);
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject rawUserInfo = dataArray.getJSONObject(i);
                                NewUserInfo userInfo = NewUserInfo.parseFromJson(rawUserInfo);
                                userList.add(userInfo);
                            }

                            // Fewer than 20 results marks the end; for example, 12 results disable
                            // load-more.
                            if (dataArray.length() < 20) {
                                if (adapter != null) {
                                    adapter.setHasMore(false);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Runs after a failed request as well, so the list and the empty state are
                // refreshed either way.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                // No search results shows the can't-find-friend text.
                if (userList.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setNoDataText(R.string.cant_find_friend);
                    emptyView.showEmpty();
                } else {
                    emptyView.setVisibility(View.INVISIBLE);
                }
            }
        }, 0, null);
    }

    private void loadFriends(final int start) {
        HashMap<String, Object> requestParams = new HashMap<>();
        requestParams.put("uid", HSingApplication.getInstance().getUid());
        requestParams.put("token", HSingApplication.getInstance().getToken());
        requestParams.put("start", start);
        requestParams.put("action", "user.getFriendList");
        HttpsUtils.send(Constants.indexUrl, "user.getFriendList", HttpsUtils.HttpMethod.POST, requestParams, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int code, String msg, int function, Object tag) {
                if (loadingView != null) {
                    loadingView.hide();
                }
                // Recreated when null, because onDestroy nulls userList while a request may still
                // be pending.
                if (friendList == null) {
                    friendList = new ArrayList<NewUserInfo>();
                }
                if (userList == null) {
                    userList = new ArrayList<NewUserInfo>();
                }
                // Offset 0 is a refresh, so both lists are emptied before the new page is added.
                if (start == 0) {
                    userList.clear();
                    friendList.clear();
                }
                if (code == 200) {
                    try {
                        JSONObject response = new JSONObject(msg);
                        if (JSONUtil.isResponseMissingCode(response)) {
                            JSONArray dataArray = JSONUtil.getResponseDataArray(response);
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject rawUserInfo = dataArray.getJSONObject(i);
                                NewUserInfo userInfo = NewUserInfo.parseFromJson(rawUserInfo);
                                friendList.add(userInfo);
                            }
                            if (adapter != null) {
                                // An empty page ends paging, and any non-empty page keeps it on.
                                if (dataArray != null && dataArray.length() == 0) {
                                    adapter.setHasMore(false);
                                } else {
                                    adapter.setHasMore(true);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // 只显示未被封禁的好友
                for (int i = start; i < friendList.size(); i++) {
                    // Starting at start walks only the page just appended, because start equals
                    // friendList's size before the request: with 20 friends held, start 20 filters
                    // indices 20 to 39 of a 20-item page. If the request failed, nothing was
                    // appended and the loop does nothing.
                    NewUserInfo newUserInfo = friendList.get(i);
                    if (newUserInfo.isBanned != 1) {
                        userList.add(newUserInfo);
                    }
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                if (userList.isEmpty()) {
                    // No visible friends shows the talk-to-a-friend icon and text.
                    emptyView.showIconAndText(R.drawable.talk_to_a_friend, R.string.no_friends);
                } else {
                    emptyView.hide();
                }
            }
        }, 0, null);
    }

    @Override
    public void onLoadMore() {
        // The offset counts every fetched friend, banned ones included, so a page is never fetched
        // twice: 40 fetched with 3 banned shows 37 rows but asks for start 40.
        int size = 0;
        if (friendList != null) {
            size = friendList.size();
        }

        loadFriends(size);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        //没字了
        if (s.toString().trim().length() == 0) {
            // Restores the list saved by the first search, then empties the saved copy so the next
            // search saves again. If no search ran, the saved copy is empty and the list is left
            // as it is.
            deleteButton.setVisibility(View.INVISIBLE);
            adapter.setSearchKey(null);
            if (!allUsers.isEmpty()) {
                userList.clear();
                userList.addAll(allUsers);
                // Re-enables paging, which a short search result may have switched off.
                adapter.setHasMore(true);
                allUsers.clear();
            }
            adapter.notifyDataSetChanged();
            if (userList.isEmpty()) {
                emptyView.showIconAndText(R.drawable.talk_to_a_friend, R.string.no_friends);
            } else {
                emptyView.hide();
            }
        }
    }


    @Override
    protected void onVisibilityChanged(boolean userVisible) {
        if (userVisible) {
            // The spinner appears only when nothing is listed, so a refresh over existing rows is
            // silent; the first page is reloaded on every show.
            if (userList == null || userList.size() == 0) {
                if (loadingView != null) {
                    loadingView.show();
                }
            }
            loadFriends(0);
        } else {
            if (loadingView != null) {
                loadingView.hide();
            }
            // Closes the keyboard when the page is hidden.
            InputMethodUtils.hideKeyboard(searchEdit);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // After super has run, the view exists and viewCreated is set, so initViews can look up
        // its children.
        initViews();
    }

    @Override
    public void onClick(View v) {
        // The delete button clears the text, which makes afterTextChanged restore the saved list.
        searchEdit.setText("");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contacts_friends, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases views and lists; a pending search callback sees the nulls and returns early.
        if (loadingView != null) {
            loadingView.hide();
            loadingView = null;
        }
        if(confirmDialog6 != null){
            confirmDialog6.dismiss();
            confirmDialog6 = null;
        }

        if (userList != null) {
            userList.clear();
            userList = null;
        }

        if (allUsers != null) {
            allUsers.clear();
            allUsers = null;
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onSubViewClick(int id, int position) {
        // Ignores positions past the displayed list.
        if (position >= userList.size()) {
            return;
        }

        final NewUserInfo userInfo = userList.get(position);
        if (userInfo == null)
            return;
        switch (id) {
            case R.id.user_item_action_tv: {
                // The action button opens a private chat with this user.
                Intent chatIntent = new Intent(getActivity(), PrivateChatActivity.class);
                chatIntent.putExtra("opposite_uid", userInfo.getUid());
                chatIntent.putExtra("extra_is_from_hi", false);
                chatIntent.putExtra("extra_is_move_msg", true);
                startActivity(chatIntent);
                break;
            }
            case R.id.user_item_layout:
                // Tapping the row itself opens the user's space page.
                Intent userSpaceIntent = new Intent(getActivity(), UserSpaceActivity.class);
                userSpaceIntent.putExtra("key_uid", userInfo.getUid());
                startActivity(userSpaceIntent);
                break;
            default:
                break;
        }
    }

    @Override
    public void reportPage() {
    }
}
