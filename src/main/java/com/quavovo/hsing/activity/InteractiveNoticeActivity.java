package com.quavovo.hsing.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.InteractiveNoticeAdapter;
import com.quavovo.hsing.db.InteractiveNotificationDbHelper;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.Notice;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.views.NoDataView2;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Interactive notices (comments, heart beats, follows, joins), newest first, read from the notice
 * table that ImUtil fills; opening the screen marks them read.
 */
public class InteractiveNoticeActivity extends BasicActivity implements OnLoadMoreListener {
    private InteractiveNoticeAdapter adapter;
    private final List<Notice> notices = new ArrayList<>();
    private NoDataView2 emptyView;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interactive_notice);
        ToolBarUtil.setupBackTitleRes(getToolbar(), this, R.string.interactive_notice, navigationClickListener);
        recyclerView = findViewById(R.id.notice_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        emptyView = findViewById(R.id.empty);
        adapter = new InteractiveNoticeAdapter(this, notices);
        adapter.setOnLoadMoreListener(this);
        recyclerView.setAdapter(adapter);
        loadPage();
        InteractiveNotificationDbHelper helper = InteractiveNotificationDbHelper.getInstance(HSingApplication.getInstance());
        for (int type = Notice.MSG_TYPE_COMMENT; type <= Notice.MSG_TYPE_INTERACTIVE; type++) {
            helper.markReadByType(type);
        }
    }

    /** Asked while the list binds its last row: the next page is read once that layout is done. */
    @Override
    public void onLoadMore() {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                loadPage();
            }
        });
    }

    /** Appends the next page; the adapter shows the notices list itself. */
    private void loadPage() {
        List<Notice> page = InteractiveNotificationDbHelper.getInstance(HSingApplication.getInstance())
                .getNoticesByTypeAndPage(0, notices.size());
        adapter.addItems(page);
        adapter.setLoadingMore(!page.isEmpty());
        if (notices.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }
}
