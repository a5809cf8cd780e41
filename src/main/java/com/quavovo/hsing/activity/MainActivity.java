package com.quavovo.hsing.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.km.kroom.KRoomCore;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.fragment.BasicReportLazyLoadFragment;
import com.quavovo.hsing.fragment.MsgFragment;
import com.quavovo.hsing.fragment.NewMeFragment;
import com.quavovo.hsing.fragment.RadioFragment;
import com.quavovo.hsing.fragment.RecommendFragment;
import com.quavovo.hsing.fragment.SingFragment;
import com.quavovo.hsing.fragment.SquareListFragment;
import com.quavovo.hsing.utils.LoginedSPUtil;
import com.quavovo.hsing.utils.RTLSupportViewPager;
import com.quavovo.hsing.utils.RTLSupportedFragmentStatePagerAdapter;
import com.quavovo.hsing.views.MiniKroomView;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: the recommended songs, party, sing rooms, radio rooms, messages and me tabs,
 * and the player that the tabs and their popups share.
 */
public class MainActivity extends BasicActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Follows the song or sound that MainActivity plays for a tab or a popup. The home cards name
     * the two calls onSongChanged and onSongProgress, a popup onSoundStop and onProgress: each
     * overrides its own pair.
     */
    public interface SoundCallback {
        default void onSongChanged(int id) {
            onSoundStop(id);
        }

        default void onSongProgress(int id, long progress, long total) {
            onProgress(id, progress, total);
        }

        default void onSoundStop(int id) {
        }

        default void onProgress(int id, long progress, long total) {
        }
    }

    private static final int[] TAB_IDS = {R.id.main_tab_home, R.id.main_tab_party, R.id.main_tab_sing,
            R.id.main_tab_radio, R.id.main_tab_msg, R.id.main_tab_me};
    private static final int TAB_MSG = 4;

    private final List<SoundCallback> soundCallbacks = new ArrayList<>();
    private RTLSupportViewPager pager;
    private TextView[] tabs;
    private View meDot;
    /** The room's turning cover, from the room's 6606 on entering; the room screen hides it (6604), leaving the room too (6603). */
    private MiniKroomView miniKroom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ArrayList<BasicReportLazyLoadFragment> fragments = new ArrayList<>();
        fragments.add(new RecommendFragment());
        fragments.add(new SquareListFragment());
        fragments.add(new SingFragment());
        fragments.add(new RadioFragment());
        fragments.add(new MsgFragment());
        fragments.add(new NewMeFragment());
        pager = (RTLSupportViewPager) findViewById(R.id.main_pager);
        pager.setAdapter(new RTLSupportedFragmentStatePagerAdapter(getSupportFragmentManager(), fragments));
        pager.setOffscreenPageLimit(fragments.size());
        pager.addOnPageChangeListener(this);
        tabs = new TextView[TAB_IDS.length];
        for (int i = 0; i < TAB_IDS.length; i++) {
            tabs[i] = (TextView) findViewById(TAB_IDS[i]);
            tabs[i].setTag(i);
            tabs[i].setOnClickListener(this);
        }
        meDot = findViewById(R.id.main_me_dot);
        int tab = HSingApplication.getInstance().currentTab;
        pager.setCurrentItem(tab, false);
        onPageSelected(tab);
        updateMsgTabUnread();
        miniKroom = new MiniKroomView(this);
        HSingApplication.getInstance().openPendingController(this);
    }

    /** While the user is in a room outside the room screen (after "minimize"), its cover shows over the app. */
    @Override
    protected void onResume() {
        super.onResume();
        HSingApplication.roomFlag = KRoomCore.getInstance().isInRoom();
        if (HSingApplication.roomFlag) miniKroom.showIfPermitted();
    }

    @Override
    protected void onDestroy() {
        miniKroom.hide();
        miniKroom.release();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        pager.setCurrentItem((Integer) view.getTag(), false);
    }

    @Override
    public void onPageSelected(int position) {
        HSingApplication.getInstance().currentTab = position;
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public void addSoundCallback(SoundCallback callback) {
        if (!soundCallbacks.contains(callback)) {
            soundCallbacks.add(callback);
        }
    }

    public void removeSoundCallback(SoundCallback callback) {
        soundCallbacks.remove(callback);
    }

    /** The player finished the current song: the tabs and popups that follow it are told. */
    @Override
    public void onComplete() {
        int id = getPlayerPosition();
        for (SoundCallback callback : new ArrayList<>(soundCallbacks)) {
            callback.onSongChanged(id);
        }
    }

    @Override
    public void onProgress(long progress, long total) {
        int id = getPlayerPosition();
        for (SoundCallback callback : new ArrayList<>(soundCallbacks)) {
            callback.onSongProgress(id, progress, total);
        }
    }

    /** Shows the unread notices on the messages tab; called whenever the message list changes them. */
    public void updateMsgTabUnread() {
        int unread = LoginedSPUtil.getInstance().getNoticeCount() + LoginedSPUtil.getInstance().getChatCount();
        tabs[TAB_MSG].setText(unread > 0
                ? HSingApplication.getResString(R.string.main_tab_msg) + " " + unread
                : HSingApplication.getResString(R.string.main_tab_msg));
    }

    /** Leaving the me tab clears its new-item mark. */
    public void onMeTabHidden() {
        meDot.setVisibility(View.GONE);
    }
}
