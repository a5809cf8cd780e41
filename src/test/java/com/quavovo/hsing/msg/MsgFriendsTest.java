package com.quavovo.hsing.msg;

import static com.quavovo.hsing.me.MeJobsTest.await;
import static com.quavovo.hsing.me.MeJobsTest.findText;
import static com.quavovo.hsing.me.MeJobsTest.shows;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.MainActivity;
import com.quavovo.hsing.activity.PrivateChatActivity;
import com.quavovo.hsing.activity.SearchUserActivity;
import com.quavovo.hsing.activity.SelectFocusFriendActivity;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.ShareSongItem;
import com.quavovo.hsing.utils.ImUtil;
import com.quavovo.hsing.utils.KRoomShareHandler;
import com.quavovo.hsing.views.popwindow.SharePopupWindow;
import com.yinlang.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.ConcurrentHashMap;

/** Finding users and friends from the messages tab, and sharing to a friend. */
@RunWith(RobolectricTestRunner.class)
public class MsgFriendsTest extends MsgJobs {

    private void follow(int from, int to) {
        api.store().follows.computeIfAbsent(from, k -> ConcurrentHashMap.newKeySet()).add(to);
    }

    /** The tab's search finds a user by nick; the row's button follows them, then offers a chat. */
    @Test
    public void searchedUserIsFollowedFromResults() {
        int sam = other("Singer Sam");
        MainActivity tab = msgTab();
        ((View) tab.findViewById(R.id.msg_viewpager).getParent()).findViewById(R.id.iv_serach).performClick();
        SearchUserActivity search = Robolectric.buildActivity(SearchUserActivity.class,
                shadowOf(tab).getNextStartedActivity()).setup().get();
        EditText box = search.findViewById(R.id.editText);
        box.setText("Sam");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> shows(search, "Singer Sam"));
        assertEquals(null, findText(search.getWindow().getDecorView(), search.getString(R.string.no_related_content)));
        View button = search.findViewById(R.id.user_item_action_tv);
        assertEquals(search.getString(R.string.focus), ((android.widget.TextView) button).getText().toString());
        button.performClick();
        await(() -> shows(search, search.getString(R.string.chat)));
        assertEquals(true, api.store().follows.get(me).contains(sam));
        search.findViewById(R.id.user_item_action_tv).performClick();
        Intent chat = shadowOf(search).getNextStartedActivity();
        assertEquals(sam, chat.getIntExtra("opposite_uid", 0));
    }

    /** The friends page lists those followed both ways; a nick search narrows it and clearing it brings all back. */
    @Test
    public void friendsPageListsAndSearchesByNick() {
        EditText box = friendsBox("Ann Mate", "Bob Mate");
        View page = (View) box.getParent().getParent();
        await(() -> findText(page, "Ann Mate") != null && findText(page, "Bob Mate") != null);
        box.setText("Bob");
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        await(() -> findText(page, "Ann Mate") == null && findText(page, "Bob Mate") != null);
        page.findViewById(R.id.delete_btn).performClick();
        await(() -> findText(page, "Ann Mate") != null && findText(page, "Bob Mate") != null);
    }

    /** A letter typed and wiped again, with no search run, leaves the friends listed. */
    @Test
    public void friendsStayWhenAnUnsearchedBoxIsCleared() {
        EditText box = friendsBox("Ann Mate");
        View page = (View) box.getParent().getParent();
        await(() -> findText(page, "Ann Mate") != null);
        box.setText("A");
        box.setText("");
        View list = page.findViewById(R.id.listview);
        await(() -> !list.isLayoutRequested());
        assertEquals(true, findText(page, "Ann Mate") != null);
    }

    /** A room shared in-app: the sheet's friends entry lists those followed; the one picked gets the room in the chat. */
    @Test
    public void roomSharedToFollowedUserShowsInTheirChat() {
        int pal = other("Share Pal");
        HSingApplication.getInstance().setLoginState(true); // as the gateway login does; the popup waits for it
        follow(me, pal);
        MainActivity host = msgTab();
        KRoom room = new KRoom();
        room.setRid("77");
        room.setRname("Night Owls");
        SharePopupWindow sheet = new SharePopupWindow(host, null, "invite", 0);
        new KRoomShareHandler(host, room, sheet, new EventBus.Event(-530));
        sheet.showAtLocation(host.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        tap(findText(sheet.getContentView(), host.getString(R.string.friend1, host.getString(R.string.app_name))));
        SelectFocusFriendActivity picker = Robolectric.buildActivity(SelectFocusFriendActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        await(() -> shows(picker, "Share Pal"));
        tap(findText(picker.getWindow().getDecorView(), "Share Pal"));
        View share = shadowOf(HSingApplication.getInstance()).getLatestPopupWindow().getContentView();
        ((EditText) share.findViewById(R.id.edit_activity_et)).setText("come sing");
        share.findViewById(R.id.tv_send).performClick();
        await(() -> HSingApplication.getResString(R.string.share_success).equals(ShadowToast.getTextOfLatestToast()));
        PrivateChatActivity chat = chat(pal).get();
        await(() -> shows(chat, "come sing"));
    }

    /** A room sent to a friend before the login is back goes out once the IM login follows. */
    @Test
    public void roomSentBeforeLoginGoesOutAfterIt() {
        KRoom room = new KRoom();
        room.setRid("77");
        room.setRname("Night Owls");
        sendBeforeLogin(new Intent().putExtra(SelectFocusFriendActivity.extraRoomKey, room), R.id.tv_send);
    }

    /** The same for a song. */
    @Test
    public void songSentBeforeLoginGoesOutAfterIt() {
        ShareSongItem song = new ShareSongItem();
        song.setSongName("Moon River");
        song.setArtist("Ann");
        sendBeforeLogin(new Intent().putExtra("extra_song", song), R.id.iv_send);
    }

    /** Picks a followed user in the share picker and taps send while logged out; then the IM login comes and the share succeeds. */
    private void sendBeforeLogin(Intent pick, int send) {
        follow(me, other("Share Pal"));
        HSingApplication.getInstance().setLoginState(false); // the gateway login is not back yet
        SelectFocusFriendActivity picker = Robolectric.buildActivity(SelectFocusFriendActivity.class, pick).setup().get();
        await(() -> shows(picker, "Share Pal"));
        tap(findText(picker.getWindow().getDecorView(), "Share Pal"));
        shadowOf(HSingApplication.getInstance()).getLatestPopupWindow().getContentView().findViewById(send).performClick();
        ImUtil.getInstance().fetchUserSig(me, HSingApplication.getInstance().getToken()); // the IM login that follows it
        await(() -> HSingApplication.getResString(R.string.share_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Makes each nick a friend (followed both ways) and opens the friends page; returns its search box. */
    private EditText friendsBox(String... nicks) {
        for (String nick : nicks) {
            int uid = other(nick);
            follow(me, uid);
            follow(uid, me);
        }
        MainActivity tab = msgTab();
        ((ViewPager) tab.findViewById(R.id.msg_viewpager)).setCurrentItem(1);
        return tab.findViewById(R.id.search_focus_friend_edittext);
    }
}
