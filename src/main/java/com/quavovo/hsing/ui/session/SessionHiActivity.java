/*
 * Lists the sessions returned by the session database's getHiSessions query, with a title showing
 * how many there are. onCreate first sets the title from the "num" intent extra and builds the
 * list. Each onResume then reloads the sessions on a worker thread and applies them on the main
 * thread. The adapter calls back through onLoadUserInfo with a uid. That triggers a server request
 * whose profile fields are written into the matching session, saved to the database and shown by
 * refreshing the list. The sessionItems list is shared by the adapter, the reload and the response
 * handler.
 */
package com.quavovo.hsing.ui.session;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.adapter.SessionHiAdapter;
import com.quavovo.hsing.db.SessionDbHelper;
import com.quavovo.hsing.interfaces.OnLoadUserInfoListener;
import com.quavovo.hsing.model.SessionItem;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.NoDataView2;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionHiActivity extends BasicActivity implements OnLoadUserInfoListener {
    private RecyclerView recyclerView;
    private SessionHiAdapter adapter;
    private ArrayList<SessionItem> sessionItems;
    private NoDataView2 emptyView;

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.hi_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        // With no item animator, notifyDataSetChanged redraws rows without change animations.
        recyclerView.setItemAnimator(null);

        sessionItems = new ArrayList<>();
        // The adapter gets the same list that loadSessions clears and refills, so it sees updates
        // after notifyDataSetChanged. It also gets this activity as the listener that triggers
        // user-info requests.
        adapter = new SessionHiAdapter(this, sessionItems, this);
        recyclerView.setAdapter(adapter);
        emptyView = (NoDataView2) findViewById(R.id.empty);
        emptyView.setIconVisible(true);
    }

    private void loadSessions() {
        // The database read runs off the main thread, and its results touch views only inside
        // runOnUiThread.
        new Thread("SessionHiThread") {
            @Override
            public void run() {
                super.run();
                // Copied into a new list so the worker's snapshot stays separate from the list the
                // adapter reads.
                final ArrayList<SessionItem> loaded = new ArrayList<>(SessionDbHelper.getInstance(HSingApplication.getInstance()).getHiSessions());
                // Both runnables are posted from the same worker thread to the main thread, so the
                // empty-view update runs before the list is replaced. For example, zero sessions
                // shows the icon and message, while any sessions hide the empty view.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loaded.size() == 0) {
                            emptyView.showIconAndText(R.drawable.no_one_likes_you, R.string.no_one_likes_you);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                });
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sessionItems.clear();
                        sessionItems.addAll(loaded);
                        // The title is rebuilt with the loaded count, replacing the value from the
                        // "num" extra used in onCreate.
                        ToolBarUtil.setupBackTitle(getToolbar(), SessionHiActivity.this, String.format(HSingApplication.getResString(R.string.num_like_me_s), "" + sessionItems.size()), navigationClickListener);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }.start();
    }

    private void requestUserInfo(String touid) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("action", "user.batchGetUserinfo");
        params.put("touid", touid);
        HttpsUtils.send(Constants.indexUrl,
                "user.batchGetUserinfo",
                HttpsUtils.HttpMethod.POST,
                params,
                new HttpsUtils.OnHttpsRequestListener() {
                    @Override
                    public void onResult(int id, String response, int key, Object object) {
                        // Only a result id of 200 is parsed; any other result is ignored without
                        // feedback.
                        if (id == 200) {
                            try {
                                JSONObject responseJson = new JSONObject(response);
                                // Entries are applied only when JSONUtil.isResponseMissingCode
                                // returns true for the response.
                                if (JSONUtil.isResponseMissingCode(responseJson)) {
                                    JSONArray dataArray = JSONUtil.getResponseDataArray(responseJson);
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        JSONObject info = dataArray.getJSONObject(i);
                                        // getInt, getString and getDouble throw JSONException when
                                        // a key is missing. That ends the loop early and skips
                                        // notifyDataSetChanged, while sessions already updated
                                        // keep their new values.
                                        int uid = info.getInt("uid");
                                        String avatar = info.getString("avatar");
                                        String nick = info.getString("nick");
                                        double distance = info.getDouble("distance");
                                        int relation = info.getInt("relation");
                                        // Because of the break, only the first session with a
                                        // matching uid is updated and saved; returned uids with no
                                        // session are skipped.
                                        for (SessionItem item : sessionItems) {
                                            if (item.mUid == uid) {
                                                item.mAvatar = avatar;
                                                item.mNick = nick;
                                                item.mDistance = distance;
                                                item.mRelation = relation;
                                                item.mUpdate = true;
                                                // symbol and tag use opt lookups, so missing values
                                                // become 0 and an empty string instead of throwing.
                                                item.symbol = info.optInt("symbol");
                                                item.tag = info.optString("tag");
                                                SessionDbHelper.getInstance(HSingApplication.getInstance()).update(item);
                                                break;
                                            }
                                        }
                                    }
                                    // One refresh covers all entries updated in this response.
                                    adapter.notifyDataSetChanged();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, 0, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.session_hi);
        String num = getIntent().getStringExtra("num");
        ToolBarUtil.setupBackTitle(getToolbar(), this, String.format(HSingApplication.getResString(R.string.num_like_me_s), num), navigationClickListener);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume shows sessions that changed while the activity was in the
        // background.
        loadSessions();
    }

    @Override
    public void onLoadUserInfo(int uid) {
        // The numeric uid is sent as a string in the touid parameter.
        requestUserInfo(uid + "");
    }
}
