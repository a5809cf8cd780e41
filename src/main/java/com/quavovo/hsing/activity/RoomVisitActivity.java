/*
 * Lists recently visited rooms from a local database and lets the user open one, delete one by
 * long press, or clear all from a menu item. Reads and deletes run on ThreadPool; reloadRooms then
 * refills the shared rooms list and updates the adapter and empty view on the UI thread. A tap
 * posts event 6601 carrying the room's id rather than opening anything here. The delete dialog is
 * built once and reconfigured on each use, and roomId carries the long-pressed room from
 * onLongClick to the confirm action.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.RoomVisitAdapter;
import com.quavovo.hsing.db.RecentKRoomDbHelper;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;
import com.quavovo.hsing.views.WrapContentLinearLayoutManager;
import com.yinlang.app.R;

import java.util.ArrayList;

public class RoomVisitActivity extends BasicActivity implements IAdapterViewSubViewOnClickListener, View.OnLongClickListener {
    /**
     * The same list instance is given to the adapter, so it is only cleared and refilled, never
     * replaced.
     */
    private ArrayList<KRoom> rooms;
    private RecyclerView recyclerView;
    private RoomVisitAdapter adapter;
    private TextView emptyView;
    private ActionMenuView actionMenu;
    private RcConfirmDialog deleteConfirmDialog;
    /**
     * Set by onLongClick and read later on a pool thread when deletion is confirmed.
     */
    private int roomId;

    /**
     * Runs on a pool thread, so the database read stays off the main thread. The list is refilled
     * in place on the UI thread, keeping the same object handed to the adapter, along with the
     * view updates.
     */
    private void reloadRooms() {
        // Skips the database read once the activity is closing.
        if(this.isFinishing()) return;
        // Copied into a new list on the pool thread, so the UI runnable works only on this copy.
        final ArrayList<KRoom> loaded = new ArrayList<>(RecentKRoomDbHelper.getInstance().getRecentRooms(20));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rooms.clear();
                rooms.addAll(loaded);
                // The empty-state text shows only when nothing was loaded.
                if (rooms.isEmpty() && emptyView != null) {
                    emptyView.setVisibility(View.VISIBLE);
                } else if(emptyView != null) {
                    emptyView.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }
    // mode 1 deletes the long-pressed room, any other mode clears all
    private void showDeleteDialog(int mode) {
        // Created on first use with a fixed cancel button; the message and positive button are
        // replaced on every call, so the last mode shown decides what OK does.
        if (deleteConfirmDialog == null) {
            deleteConfirmDialog = new RcConfirmDialog(RoomVisitActivity.this);
            deleteConfirmDialog.setMessageGravity(Gravity.CENTER);
            deleteConfirmDialog.setNegativeButton(HSingApplication.getResString(R.string.cancel), new GTDialogInterface.OnClickListener() {
                @Override
                public void onClick(RcDialog dialog, int which) {
                    dialog.cancel();
                }
            });
        }
        if (mode == 1) {
            deleteConfirmDialog.setMessage(HSingApplication.getResString(R.string.delete_visited_kroom));
            deleteConfirmDialog.setPositiveButton(HSingApplication.getResString(R.string.ok), new GTDialogInterface.OnClickListener() {
                @Override
                public void onClick(RcDialog dialog, int which) {
                    dialog.cancel();
                    // Deletion and reload go to a pool thread; reloadRooms then posts the list
                    // update back to the UI thread.
                    ThreadPool.getInstance().executeShort(new Runnable() {
                        @Override
                        public void run() {
                            RecentKRoomDbHelper.getInstance().deleteRoom(roomId);
                            reloadRooms();
                        }
                    });

                }
            });
        } else {
            deleteConfirmDialog.setMessage(HSingApplication.getResString(R.string.delete_all_visited_kroom));
            deleteConfirmDialog.setPositiveButton(HSingApplication.getResString(R.string.ok), new GTDialogInterface.OnClickListener() {
                @Override
                public void onClick(RcDialog dialog, int which) {
                    dialog.cancel();
                    ThreadPool.getInstance().executeShort(new Runnable() {
                        @Override
                        public void run() {
                            RecentKRoomDbHelper.getInstance().deleteAll();
                            reloadRooms();
                        }
                    });

                }
            });
        }
        deleteConfirmDialog.show();
    }

    public void confirmClearAll() {
        // Nothing is shown when the list is null or empty, so clearing an empty list does nothing.
        if (rooms != null && rooms.size() > 0) {
            showDeleteDialog(2);
        }
    }

    /**
     * Must run before loadRoomsAsync and onCreateOptionsMenu: the load notifies the adapter, and the
     * menu needs actionMenu.
     */
    public void initViews() {
        // Creates the list and adapter only when absent, so repeated calls reuse them.
        if (rooms == null) {
            rooms = new ArrayList<>();
        }

        if (adapter == null) {
            adapter = new RoomVisitAdapter(RoomVisitActivity.this, rooms, this, RoomVisitActivity.this);
        }

        recyclerView = (RecyclerView) findViewById(R.id.riv_list);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(RoomVisitActivity.this));
        recyclerView.setAdapter(adapter);

        emptyView = (TextView) findViewById(R.id.no_data);
        emptyView.setText(HSingApplication.getResString(R.string.no_recent_room));
        actionMenu = (ActionMenuView) findViewById(R.id.action);

    }

    /**
     * Schedules reloadRooms on a pool thread; the result arrives later through runOnUiThread.
     */
    public void loadRoomsAsync() {
        ThreadPool.getInstance().executeShort(new Runnable() {
            @Override
            public void run() {
                reloadRooms();
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_visit_recent);

        ToolBarUtil.setupBackTitleRes(getToolbar(), this, R.string.room_visit_recent, navigationClickListener);

        initViews();
        loadRoomsAsync();
    }

    @Override
    public void onSubViewClick(int id, int position) {
        Bundle bundle = new Bundle();
        // position indexes rooms directly and id is ignored; the room id travels in the Bundle
        // under "extra_kroom_id".
        bundle.putInt("extra_kroom_id", rooms.get(position).getRid());
        EventBus.Event event = new EventBus.Event(6601);
        event.extra = bundle;
        EventBus.getInstance().post(event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates into the layout's ActionMenuView rather than into the passed menu, which stays
        // empty.
        getMenuInflater().inflate(R.menu.menu_clear, actionMenu.getMenu());
        ((TextView) actionMenu.getMenu().findItem(R.id.menu_clear).getActionView()).setText(HSingApplication.getResString(R.string.clear));
        ((TextView) actionMenu.getMenu().findItem(R.id.menu_clear).getActionView()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoomVisitActivity.this.confirmClearAll();
            }
        });
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.item_kroom_total_layout: {
                // The list index is stored as a tag keyed by the layout id; it picks the room
                // whose id is saved for the delete dialog.
                int index = (Integer) v.getTag(R.id.item_kroom_total_layout);
                roomId = rooms.get(index).getRid();
                showDeleteDialog(1);
                break;
            }
        }
        // Returns true for every view, so the long press is always consumed.
        return true;
    }
}
