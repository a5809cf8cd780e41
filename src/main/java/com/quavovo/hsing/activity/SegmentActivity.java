/*
 * Builds the segment screen. It sets a title from "extra_title", falling back to a default string,
 * and a header block for one user's segment. The header is shown only when "extra_segment_name" is
 * present. Below it is a list of all segments. The list's backing ArrayList is shared with
 * SegmentAdapter: loadSegments fills it in place from the medal.getSegmentList response and then
 * notifies the adapter. Failures are silent and leave the list as it was.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.SegmentAdapter;
import com.quavovo.hsing.model.SegmentItem;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.MedalUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.yinlang.app.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 段位: the singer segments from the server (medal.getSegmentList), and, when opened from a
 * profile, that user's segment ("extra_segment_rid", "extra_segment_name",
 * "extra_segment_integral") above them.
 */
public class SegmentActivity extends BasicActivity {

    /**
     * The adapter holds this same list, so it is refilled in place instead of being replaced.
     */
    private final ArrayList<SegmentItem> segments = new ArrayList<>();
    private SegmentAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_segment);
        String title = getIntent().getStringExtra("extra_title");
        // An absent or empty "extra_title" falls back to the default segment title.
        ToolBarUtil.setupBackTitle(getToolbar(), this,
                TextUtils.isEmpty(title) ? HSingApplication.getResString(R.string.sing_segment) : title, navigationClickListener);
        ((TextView) findViewById(R.id.tv_segment_desc)).setText(HSingApplication.getResString(R.string.sing_segment_desc));

        View mine = findViewById(R.id.ll_my_segment);
        String name = getIntent().getStringExtra("extra_segment_name");
        // The name decides whether the header shows. The rid and integral extras are read only
        // when it is present, and each defaults to 0.
        if (name == null) {
            mine.setVisibility(View.GONE);
        } else {
            ((ImageView) findViewById(R.id.iv_big_medal)).setImageResource(MedalUtil.getMedalDrawableRes(getIntent().getIntExtra("extra_segment_rid", 0)));
            ((TextView) findViewById(R.id.tv_segment)).setText(String.format(HSingApplication.getResString(R.string.segment_level), name));
            ((TextView) findViewById(R.id.tv_sing_count)).setText(String.format(HSingApplication.getResString(R.string.integral_count), getIntent().getIntExtra("extra_segment_integral", 0)));
        }

        RecyclerView list = findViewById(R.id.rv_segment);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SegmentAdapter(this, segments);
        list.setAdapter(adapter);
        loadSegments();
    }

    private void loadSegments() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "medal.getSegmentList");
        params.put("token", HSingApplication.getInstance().getToken());
        // The action goes both in the parameters and as the request's second argument. The result
        // comes back to the listener.
        HttpsUtils.send(Constants.indexUrl, "medal.getSegmentList", HttpsUtils.HttpMethod.GET, params, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int code, String result, int type, Object obj) {
                // A non-200 answer, or one that arrives after the page began closing, is dropped
                // without a message.
                if (code != 200 || isFinishing()) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(result);
                    // Parsing continues only when isResponseMissingCode returns true for this
                    // JSON; otherwise the current list stays.
                    if (!JSONUtil.isResponseMissingCode(json)) {
                        return;
                    }
                    JSONArray data = json.getJSONArray("response_data");
                    // Clearing first means that a repeated load replaces the segments instead of
                    // appending duplicates.
                    segments.clear();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject item = data.getJSONObject(i);
                        // Each entry needs "level", "name" and "score". A missing key throws, the
                        // catch below logs it, and the adapter is not notified.
                        segments.add(new SegmentItem(item.getInt("level"), item.getString("name"), item.getString("score")));
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0, null);
    }
}
