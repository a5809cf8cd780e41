/*
 * Shows followed users in a list and opens a share popup for the room or song carried by the
 * launching intent when one is tapped. onCreate subscribes to event 310 before it asks
 * NewFocusFansUtil to load, so any 310 event that the request leads to finds this screen
 * listening. onEvent refills the users list in place. The adapter holds that same list, so a
 * notify call is all it needs to redraw.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;
import android.view.Gravity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.adapter.UserItemAdapter;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;
import com.quavovo.hsing.model.FocusUser;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.model.ShareSongItem;
import com.quavovo.hsing.utils.NewFocusFansUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.views.popwindow.ShareRoomPopWindow;
import com.quavovo.hsing.views.popwindow.ShareSongPopWindow;
import com.yinlang.app.R;

import java.util.ArrayList;

/**
 * In-app share (ShareUtil.shareRoom / shareSong): lists the users the current user follows; a tap
 * on one opens the room or song share popup for that user, which sends it as a private message
 * and closes this screen.
 */
public class SelectFocusFriendActivity extends BasicActivity implements EventBus.EventSubscriber, IAdapterViewSubViewOnClickListener {
    /**
     * Intent key for a serialized KRoom. A room here takes precedence, and only without it is the
     * song under "extra_song" read.
     */
    public static final String extraRoomKey = "extra_room";

    /**
     * Handed by reference to UserItemAdapter, so it is only cleared and refilled, never replaced,
     * and each change is followed by a notify call.
     */
    private final ArrayList<NewUserInfo> users = new ArrayList<>();
    private UserItemAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_focus_friend);
        ToolBarUtil.setupBackTitleRes(getToolbar(), this, R.string.select_friend, navigationClickListener);
        RecyclerView recyclerView = findViewById(R.id.friend_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new UserItemAdapter(users, this);
        recyclerView.setAdapter(adapter);
        // The subscription is made before loadUserList runs and is dropped again in onDestroy.
        EventBus.getInstance().subscribe(this, 310);
        NewFocusFansUtil.getInstance().loadUserList(1, 0);
    }

    @Override
    protected void onDestroy() {
        EventBus.getInstance().unsubscribe(this);
        super.onDestroy();
    }

    @Override
    public void onEvent(EventBus.Event event) {
        if (event.type != 310 || !event.sticky) {
            return;
        }
        // Each event replaces the whole list rather than appending, so a second 310 event shows
        // only its own users.
        users.clear();
        for (FocusUser user : (ArrayList<FocusUser>) event.extra2) {
            users.add(user.mUserInfo);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSubViewClick(int id, int position) {
        NewUserInfo user = users.get(position);
        // The room extra decides which popup opens. Both popups are anchored at the centre of the
        // window's decor view.
        KRoom room = (KRoom) getIntent().getSerializableExtra(extraRoomKey);
        if (room != null) {
            new ShareRoomPopWindow(this).show(getWindow().getDecorView(), Gravity.CENTER, 0, 0, user, room);
        } else {
            ShareSongItem song = (ShareSongItem) getIntent().getSerializableExtra("extra_song");
            new ShareSongPopWindow(this).show(getWindow().getDecorView(), Gravity.CENTER, 0, 0, user, song);
        }
    }
}
