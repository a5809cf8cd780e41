/*
 * Shows a horizontal strip of waiting users, followed by a fixed 24dp square badge holding a
 * count. The user list sits right-aligned inside a weighted frame that takes the width left over
 * by the badge, so the list ends next to the badge. setWatingUsers replaces the contents of the
 * list the adapter was built with and refreshes it, while setUserCount sets the badge text; the
 * two are independent except that a null user list resets the badge to 0. Tapping the badge asks
 * the room presenter to show its user list.
 */
package com.km.kroom.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.km.kroom.KRoomPresenter;
import com.km.kroom.ui.adapter.UserQueueAdapter;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.ViewUtil;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.List;

public class RoomUserQueueView extends LinearLayout {

    private RecyclerView recyclerView;
    private UserQueueAdapter queueAdapter;
    /**
     * The same list instance given to the adapter; the shown code only clears and refills it,
     * never reassigns it, then notifies the adapter.
     */
    private List<KRoomUserInfo> waitingUsers;
    private TextView countView;

    public RoomUserQueueView(Context context) {
        this(context, null);
    }

    public RoomUserQueueView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomUserQueueView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        initViews(context);
        int top = 0;
        // Only a 9dp left padding; the other sides are zero.
        setPadding(ViewUtil.dpToPxApp(9), top, 0, 0);
    }

    private void initViews(Context context) {
        FrameLayout frameLayout = new FrameLayout(context);
        // Weight 1 lets this frame absorb all width not used by the badge that is added after it.
        addView(frameLayout, new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        recyclerView = new RecyclerView(context);
        waitingUsers = new ArrayList<>();
        queueAdapter = new UserQueueAdapter(context, waitingUsers);
        recyclerView.setAdapter(queueAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT
        );
        frameLayout.addView(recyclerView, frameParams);
        countView = new TextView(context);
        countView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                KRoomPresenter.getInstance().showUserList(1);
            }
        });
        // The badge is a fixed square, so its text is kept to one line and cut at the end rather
        // than growing the view.
        final int size = ViewUtil.dpToPxApp(24);
        countView.setText("0");
        countView.setGravity(Gravity.CENTER);
        countView.setBackgroundResource(R.drawable.shape_queue_user_count);
        // TextView treats this plain size as scaled pixels.
        countView.setTextSize(11);
        countView.setTextColor(context.getResources().getColor(R.color.pure_white_60));
        countView.setSingleLine(true);
        countView.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams countParams = new LayoutParams(size, size);
        addView(countView, countParams);
    }

    /**
     * Sets only the badge text; the displayed users are untouched.
     */
    public void setUserCount(int count) {
        countView.setText(String.valueOf(count));
    }

    /**
     * A null argument empties the list and resets the badge to 0; a non-null argument, even an
     * empty one, replaces the users but leaves the badge as it was.
     */
    public void setWatingUsers(List<KRoomUserInfo> userInfos) {
        waitingUsers.clear();
        if (userInfos == null) {
            countView.setText("0");
            queueAdapter.notifyDataSetChanged();
        } else {
            waitingUsers.addAll(userInfos);
            queueAdapter.notifyDataSetChanged();
        }
    }
}
