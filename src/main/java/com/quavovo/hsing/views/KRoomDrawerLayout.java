/*
 * A drawer for a karaoke room's song panel: a list of queued songs, a song count, a button that
 * opens song search, and a drop-down for choosing the room's song-list type. Child views are wired
 * once they exist, by the constructor for code creation or by onFinishInflate after XML inflation,
 * and the adapter reads the shared songs list that updateSongList refills and onItemClick edits.
 * Tapping a song sends it to KRoomJNI.updateMusicList with action 1. A type choice goes from the
 * drop-down through a confirm dialog and is sent with action 2. songTypeId decides which menu
 * entry is checked and what the type label shows. release detaches the drawer listener and the
 * menu.
 */
package com.quavovo.hsing.views;

import JNI.pack.KRoomJNI;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.km.kroom.KRoomPresenter;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.SearchKroomSongActivity;
import com.quavovo.hsing.adapter.KtvRoomRightAdapter;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.event.ReportEvent;
import com.quavovo.hsing.model.KMusic;
import com.quavovo.hsing.model.RoomTypeItem;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SquareManger;
import com.quavovo.hsing.utils.ViewUtil;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class KRoomDrawerLayout extends DrawerLayout implements AdapterView.OnItemClickListener, DrawerLayout.DrawerListener, View.OnClickListener, SongDropDownMenu.OnMenuClickListener {
    private RecyclerView recyclerView;
    private TextView songCountView;

    /**
     * Holds KMusic entries that onItemClick casts back. It is cleared and refilled in place so the
     * adapter keeps reading the same list, and it is passed as a Serializable extra to the search
     * screen.
     */
    private ArrayList<Object> songs;
    private KtvRoomRightAdapter adapter;

    private TextView songListTypeView;
    private TextView searchSongView;

    /**
     * -1 means no type is selected. The value is compared with RoomTypeItem.getType() to pick the
     * checked menu entry and the label text.
     */
    private int songTypeId = -1;
    /**
     * Null until setSongTypeList runs. Every call to setSongTypeList replaces it with a new menu.
     */
    private SongDropDownMenu dropDownMenu;
    private LinearLayout homeView;

    private Context context;
    private RelativeLayout endLayout;

    public KRoomDrawerLayout(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * The inflation path does no setup here, because the child views only exist after inflation.
     * Setup runs in onFinishInflate.
     */
    public KRoomDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * Registers this as its own drawer listener and creates the adapter over the shared songs list
     * with loading-more on. It then looks up the child views that the click handlers and list
     * updates use.
     */
    private void initViews() {
        addDrawerListener(this);

        songs = new ArrayList<>();
        adapter = new KtvRoomRightAdapter(songs);
        adapter.setLoadingMore(true);
        adapter.setOnItemClickListener(this);

        endLayout = (RelativeLayout) findViewById(R.id.rl_end);

        songCountView = (TextView) findViewById(R.id.right_menu_song_tv);
        // The count starts at 0 until updateSongList supplies a list. Locale.US keeps the digit
        // formatting fixed.
        songCountView.setText(String.format(Locale.US, HSingApplication.getResString(R.string.song_num_d), 0));

        recyclerView = (RecyclerView) findViewById(R.id.right_menu_listview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        songListTypeView = (TextView) findViewById(R.id.tv_song_list_type);
        songListTypeView.setOnClickListener(this);
        searchSongView = (TextView) findViewById(R.id.tv_search_song);
        searchSongView.setOnClickListener(this);
        searchSongView.setText(HSingApplication.getResString(R.string.add_song));
        homeView = (LinearLayout) findViewById(R.id.iv_home);
    }


    /**
     * Reads the current room type from native room info before building the menu, so the matching
     * entry is checked and its title is shown on the label.
     */
    public void loadSongTypes() {
        songTypeId = KRoomJNI.fetchRoomInfo().getType();
        ArrayList<RoomTypeItem> items = SquareManger.getInstance().getRoomTypes();
        setSongTypeList(items);
    }

    public void release() {
        removeDrawerListener(this);
        if (dropDownMenu != null) {
            dropDownMenu.release();
        }
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {
        LogUtil.error("onDrawerOpened", "");
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        LogUtil.error("onDrawerClosed", "");
    }

    /**
     * The drawer enters the settling state while it animates toward open or closed. The end layout
     * is made visible at that point and is never hidden here.
     */
    @Override
    public void onDrawerStateChanged(int newState) {
        if (newState == STATE_SETTLING) {
            endLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * The search button opens SearchKroomSongActivity with the room type and current songs as
     * extras. The type label marks itself and the home view selected, rebuilds the menu from fresh
     * room types and shows it. Any other clicked view closes the drawers.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search_song:
                Intent intent = new Intent(HSingApplication.getInstance(), SearchKroomSongActivity.class);
                intent.putExtra("extra_search_kroom_song_type", KRoomJNI.fetchRoomInfo().getType());
                intent.putExtra("extra_search_kroom_song", songs);
                ActivityUtil.startIntent(HSingApplication.getInstance(), intent);
                ReportUtil.reportClick(ReportEvent.RoomSing.singCodeD);
                break;
            case R.id.tv_song_list_type:
                songListTypeView.setSelected(true);
                homeView.setSelected(true);
                ArrayList<RoomTypeItem> items = SquareManger.getInstance().getRoomTypes();
                setSongTypeList(items);
                // The menu is placed 14dp in and at the home view's bottom edge. For example, a y
                // of 40 and a height of 56 give a y offset of 96.
                dropDownMenu.showAt(v, ViewUtil.dpToPxApp(14), (int) homeView.getY() + homeView.getHeight());
                break;
            default:
                closeDrawers();
                break;
        }
    }

    /**
     * Builds one menu entry per type. The entry whose type equals songTypeId is checked and its
     * title is copied to the label; if none match, the label keeps its text, and an empty list
     * gives an empty menu. The dismiss listener clears the selected states that onClick set.
     */
    public void setSongTypeList(ArrayList<RoomTypeItem> types) {
        ArrayList<SongDropDownMenu.DropDownMenuItem> menuItems = new ArrayList<>();
        for (int i = 0; i < types.size(); i++) {
            RoomTypeItem item = types.get(i);
            boolean isCheck = false;
            if (item.getType() == songTypeId) {
                songListTypeView.setText(item.getTitle());
                isCheck = true;
            }
            menuItems.add(new SongDropDownMenu.DropDownMenuItem(R.drawable.choosesonglists, item.getTitle(), item.getType(), isCheck));
        }

        dropDownMenu = SongDropDownMenu.create(menuItems, this);
        dropDownMenu.setContainerBackground(R.drawable.shape_change_kroon_song_list_bg);
        int menuWidth = ViewUtil.dpToPxApp(222);
        dropDownMenu.setContainerWidth(menuWidth);
        dropDownMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                homeView.setSelected(false);
                songListTypeView.setSelected(false);
            }
        });
    }

    /**
     * Forces both specs to EXACTLY with the given sizes, because DrawerLayout rejects specs that
     * are not exact.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY));
    }

    /**
     * A null list is ignored. Loading-more turns off when fewer than 20 songs arrive: 19 turns it
     * off, while 20 or more keep it on.
     */
    public void updateSongList(List<KMusic> musics) {
        if (musics == null)
            return;
        songCountView.setText(String.format(Locale.US, HSingApplication.getResString(R.string.song_num_d), musics.size()));
        songs.clear();
        songs.addAll(musics);
        adapter.notifyDataSetChanged();
        if (musics.size() < 20) {
            adapter.setLoadingMore(false);
        } else {
            adapter.setLoadingMore(true);
        }
    }

    /**
     * Type 0 resets the selection to -1. Type 1 makes every child of the end layout visible. Other
     * values change nothing.
     */
    public void setRoomType(int type) {
        if (type == 0) {
            songTypeId = -1;
        } else if (type == 1) {
            View view;
            for (int i = 0; i < endLayout.getChildCount(); i++) {
                view = endLayout.getChildAt(i);
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Removes every entry that shares the tapped song's id, duplicates included, and then reports
     * the tapped song to native code with action 1 and the room type as a string.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        KMusic music = (KMusic) songs.get(position);
        ArrayList<Object> items = new ArrayList<>();
        items.addAll(songs);
        // Walks backwards so that removing index i from the copy never shifts entries still to be
        // checked. For example, ids [5,7,5] with 5 tapped remove index 2 and then index 0, leaving
        // [7].
        for (int i = songs.size() - 1; i >= 0; i--) {
            if (music.getId() == ((KMusic) songs.get(i)).getId()) {
                items.remove(i);
            }
        }
        songs.clear();
        songs.addAll(items);
        adapter.notifyDataSetChanged();
        KRoomJNI.updateMusicList(music.getId(), music.getSinger(), music.getUrl(), music.getName(), music.getLyric(), 1, "" + KRoomJNI.fetchRoomInfo().getType());
    }

    /**
     * Dismisses the menu and asks for confirmation using the entry's text. Only on confirm does
     * songTypeId change, native code get the new type, and the label take the matching title.
     */
    @Override
    public void onMenuItemClick(View v, final int typeId) {
        dropDownMenu.dismiss();
        String text = ((TextView) v).getText().toString();
        KRoomPresenter.getInstance().showCustomConfirmDialog(text, new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog dialog, int which) {
                songTypeId = typeId;
                // Action 2 carries only the type id, so the song fields are left empty.
                KRoomJNI.updateMusicList(0, "", "", "", "", 2, "" + typeId);
                dialog.cancel();
                ArrayList<RoomTypeItem> items = SquareManger.getInstance().getRoomTypes();
                for (int i = 0; i < items.size(); i++) {
                    RoomTypeItem item = items.get(i);
                    if (item.getType() == songTypeId) {
                        songListTypeView.setText(item.getTitle());
                    }
                }
            }
        });
    }

}
