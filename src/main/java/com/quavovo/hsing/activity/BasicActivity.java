/*
 * Base activity that handles process checks, broadcast-driven closing, content wrapping, status
 * bar styling, dialogs and audio playback for the screens built on it. onCreate either kills the
 * process when application init has not run, or sets up a weakly-held handler and a receiver whose
 * logout, kicked and quit broadcasts become handler messages that finish the activity.
 * setContentView wraps the layout in a FrameLayout and shifts the toolbar below the status bar.
 * The resumed flag, set only in onResume, gates playSourceWithReset and playSongAt. A lazily
 * created PlayerManager is paused in onPause and stopped in onDestroy.
 */
package com.quavovo.hsing.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.githang.statusbar.StatusBarCompat;
import com.km.base.ui.BaseView;
import com.km.kroom.KRoomCore;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.db.UDateDbHelperManager;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.InputMethodUtils;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.PlayerManager;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.LoadingDialog;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;
import com.quavovo.hsing.views.RcProgressDialog;
import com.yinlang.app.R;

import java.io.IOException;
import java.lang.ref.WeakReference;

public abstract class BasicActivity extends AppCompatActivity implements BaseView, PlayerManager.OnPlayerListener {

    /**
     * Created lazily by initPlayer on the first load or play call and set back to null in
     * onDestroy after stopping, so every player method checks it for null first.
     */
    protected PlayerManager playerManager;
    protected LoadingDialog loadingDialog; //loading dialog
    protected RcConfirmDialog confirmDialog;
    public OnNavigationClickListener navigationClickListener;
    private Toolbar toolbar;
    private FrameLayout contentFrame;
    /**
     * Created in onCreate; stays null when onCreate takes the restart branch and returns early, so
     * its users check for null.
     */
    private MyHandler handler = null;
    /**
     * Set by setFocusEditText and consumed by handler message 21, which shows the keyboard for it
     * and then drops the reference.
     */
    private EditText editText = null;
    /**
     * True only between onResume and the next onPause, onStop or onStart; playback requests made
     * while it is false are skipped unless forced.
     */
    boolean resumed = false;

    public class OnNavigationClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            goBack();
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public boolean isActive() {
        // False as soon as finishing starts, not only after destruction.
        return !(isDestroyed() || isFinishing());
    }

    public boolean isViewResumed() {
        return resumed;
    }

    /**
     * Registers this activity as the listener, so the OnPlayerListener callbacks below reach
     * subclasses that override them.
     */
    private void initPlayer() {
        if (playerManager == null) {
            playerManager = new PlayerManager();
            playerManager.setListener(this);
        }
    }

    /**
     * Registered in onCreate and unregistered from onPause when finishing or from onDestroy,
     * whichever runs first; the second call finds a null field and does nothing.
     */
    private void registerCloseRcReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.quavovo.hsing.android.action.LOGOUT");
        filter.addAction("com.quavovo.hsing.android.action.KICKED");
        filter.addAction("com.quavovo.hsing.android.action.QUIT");
        closeRcReceiver = new CloseRCReceiver();
        registerReceiver(closeRcReceiver, filter);
    }

    /**
     * Keeps queued close messages from calling finish on an embedded child or on an activity
     * already finishing or destroyed.
     */
    private boolean canFinish() {
        return !isChild() && !isDestroyed() && !isFinishing();
    }

    private class CloseRCReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Codes 1 to 3 match the handler's close cases; an unknown action leaves 0 and nothing
            // is sent.
            int what = 0;
            boolean delay = false;

            String action = intent.getAction();
            if ("com.quavovo.hsing.android.action.LOGOUT".equals(action)) {
                what = 1;
            } else if ("com.quavovo.hsing.android.action.KICKED".equals(action)) {
                what = 2;
            } else if ("com.quavovo.hsing.android.action.QUIT".equals(action)) {
                what = 3;
                // Only QUIT honours close_delay: a QUIT with close_delay true queues message 3
                // with a 2000 ms delay, so the activity closes about two seconds later; every
                // other case queues with 0 ms.
                if (intent.hasExtra("close_delay")) {
                    delay = intent.getBooleanExtra("close_delay", false);
                }
            }

            if (what != 0 && handler != null) {
                handler.sendEmptyMessageDelayed(what, delay ? 2000 : 0);
            }
        }
    }

    private CloseRCReceiver closeRcReceiver;

    /**
     * Any exception from unregisterReceiver is logged and swallowed, so the lifecycle callback
     * that calls this always continues.
     */
    private void unregisterCloseRcReceiver() {
        LogUtil.log(TAG, "準備解除註冊closeRCReceiver");
        try {
            if (closeRcReceiver != null) {
                unregisterReceiver(closeRcReceiver);
                closeRcReceiver = null;
                LogUtil.log(TAG, "成功解除註冊closeRCReceiver");
            }
        } catch (Exception e) {
            LogUtil.log(TAG, "解除註冊closeRCReceiver時異常");
            e.printStackTrace();
        }
    }

    /**
     * Static and holding only a WeakReference, so delayed messages in the queue do not keep a
     * destroyed activity reachable; onDestroy also empties the queue and clears the reference.
     */
    private static class MyHandler extends Handler {

        WeakReference<BasicActivity> activity;

        MyHandler(BasicActivity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Null once onDestroy has cleared the reference or the activity was collected, so late
            // messages are ignored.
            BasicActivity a = activity.get();
            if (a == null) //被回收
                return;

            switch (msg.what) {
                case 1: //LOGOUT
                case 2: //KICKED
                case 3: //QUIT
                    if (a.canFinish())
                        a.finish();
                    break;
                case 4:
                    if (a.canFinish())
                        a.finish();
                    break;
                // Dismisses the shared progress dialog through a static call; no activity state is
                // needed.
                case 20:
                    RcProgressDialog.dismissProgress();
                    break;
                // Posted by onWindowFocusChanged 50 ms after the window gains focus, giving the
                // window time to be ready for the keyboard.
                case 21:
                    InputMethodUtils.showKeyboard(a.editText);
                    a.editText = null;      //釋放引用
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resumed = false;
        ToolBarUtil.enableTranslucentStatusBar(getWindow());

        // While HSingApplication.initFlag is 0, the activity broadcasts a restart action built
        // from the package name, kills its own process with kill -9 and finishes, skipping all
        // setup below, so the handler, receiver and navigation listener stay null.
        if (HSingApplication.initFlag == 0) {
            sendBroadcast(new Intent(getPackageName() + ".com.quavovo.hsing.restart"));
            try {
                Runtime.getRuntime().exec("kill -9 " + android.os.Process.myPid());
            } catch (IOException e) {
                e.printStackTrace();
            }
            finish();
            return;
        }

        navigationClickListener = new OnNavigationClickListener();
        UDateDbHelperManager.getInstance(getApplicationContext()).ensurePublicDbOpen();
        handler = new MyHandler(this);
        // Registered under its canonical class name; removal runs from onPause and onStop when
        // finishing and again from onDestroy, so removal may happen more than once.
        ActivityUtil.addActivity(this, this.getClass().getCanonicalName());
        registerCloseRcReceiver();
    }

    @Override
    public void finish() {
        hideLoading();
        dismissConfirmDialog();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        resumed = false;
        hideLoading();
        dismissConfirmDialog();
        // Stopped before the field is nulled so the player is released rather than just dropped.
        stopPlayer();
        playerManager = null;
        super.onDestroy();
        unregisterCloseRcReceiver();
        ActivityUtil.removeActivity(this);
        // Removes pending close and keyboard messages and clears the weak reference, so nothing
        // runs against this instance afterwards.
        if (handler != null && handler.activity != null) {
            handler.removeCallbacksAndMessages(null);
            handler.activity.clear();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtil.log(TAG, "----------" + this.getClass().getCanonicalName() + "------onRestart---------");
    }

    @Override
    protected void onStart() {
        super.onStart();
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // From Lollipop the status bar stops being translucent and the layout extends behind it;
        // from Marshmallow the bar is transparent with optional dark icons, on Lollipop alone it
        // is black. Older versions get black through StatusBarCompat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                uiOptions = withLightStatusBar(uiOptions);
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            } else {
                getWindow().setStatusBarColor(Color.BLACK);
            }
            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        } else {
            StatusBarCompat.setStatusBarColor(this, Color.BLACK, true);
        }
    }

    /**
     * Subclasses return false to keep SYSTEM_UI_FLAG_LIGHT_STATUS_BAR off; it is read only on API
     * 23 and above.
     */
    protected boolean useLightStatusBar() {
        return true; //default to true
    }

    private int withLightStatusBar(int flags) {
        return useLightStatusBar() ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags;
    }

    @Override
    protected void onStop() {
        resumed = false;
        super.onStop();
        // isActive is false while finishing, so the player is stopped once before destruction.
        if (!isActive()) {
            //activity銷毀前執行一次
            stopPlayer();
        }
        if (isFinishing()) {
            LogUtil.log(TAG, "----------" + this.getClass().getCanonicalName() + "----Finishing--onStop---------");
            ActivityUtil.removeActivity(BasicActivity.this);
        }
    }

    @Override
    protected void onPause() {
        resumed = false;
        // Paused before super so playback halts whenever the activity leaves the foreground, not
        // only when it ends.
        pausePlayer();
        super.onPause();
        // When finishing, the receiver is detached right away instead of waiting for onDestroy, so
        // a broadcast arriving in between queues no further finish.
        if (isFinishing()) {
            LogUtil.log(TAG, "----------" + this.getClass().getCanonicalName() + "----Finishing--onPause---------");
            ActivityUtil.removeActivity(BasicActivity.this);
            unregisterCloseRcReceiver();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.log(TAG, "----------" + this.getClass().getCanonicalName() + "------onNewIntent---------");
    }

    private static final String TAG = "BasicActivity";

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        LogUtil.log(TAG, "----------" + this.getClass().getCanonicalName() + "------ Focus=" + hasFocus + " ---------");
        // Only after setFocusEditText has stored a field does gaining focus schedule message 21.
        if (hasFocus && editText != null && handler != null)
            handler.sendEmptyMessageDelayed(21, 50);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button acts like back; true is returned for every item, so all menu selections
        // count as handled here.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onStart(int songId, String songPath) {

    }

    public boolean isPlaying() {
        if (playerManager != null) {
            return playerManager.isPcmPlaying();
        }
        return false;
    }

    @Override
    public void onSoundReady(String value) {

    }

    @Override
    public void onComplete() {
    }

    /**
     * Returns the player's getPosition value, or 0 when no player exists.
     */
    public int getPlayerDuration() {

        if (playerManager != null) {
            return playerManager.getPosition();
        }

        return 0;
    }

    /**
     * Returns the player's song id, or -1 when no player exists.
     */
    public int getPlayerPosition() {
        if (playerManager == null) {
            return -1;
        } else {
            return playerManager.getSongId();
        }
    }

    /**
     * Uses PlayerManager.isPlaying, whereas isPlaying above checks PCM playback with isPcmPlaying.
     */
    public boolean isPlayerBusy() {
        if (playerManager != null && playerManager.isPlaying()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Starts PCM playback of the path whether or not the activity is resumed.
     */
    public void loadSource(String songPath) {

        if (playerManager == null) {
            initPlayer();
        }

        playerManager.playPcm(songPath);

    }

    public void resetPlayer() {

        if (playerManager != null) {
            playerManager.reset();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated with a null parent, so the root's layout_ attributes are dropped; the
        // MATCH_PARENT wrapper in setContentView(View) supplies the size.
        this.setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    private void wrapInContentFrame(View view) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A new frame is built on each call, replacing any earlier contentFrame.
        contentFrame = new FrameLayout(getApplicationContext());
        contentFrame.addView(view, params);
    }

    protected void goBack() {
        this.onBackPressed();
    }

    protected void moveToBack() {
        LogUtil.log(TAG, "----------" + this.getClass().getCanonicalName() + "------moveRcToBack---------");
        moveTaskToBack(true);
    }

    /**
     * Works on the cached toolbar field, which getToolbar fills; visible restores the
     * action_bar_height_outer size and hidden collapses it to 0 height.
     */
    public void setToolbarVisible(boolean visible) {
        if (visible) {
            toolbar.getLayoutParams().height = (int) getResources()
                    .getDimension(R.dimen.action_bar_height_outer);
        } else {
            toolbar.getLayoutParams().height = 0;
        }
        toolbar.requestLayout();
    }

    public void setToolbarTitle(String title, boolean goBack) {
        if (goBack)
            ToolBarUtil.setupBackTitle(getToolbar(), this, title, navigationClickListener);
        else {
            ToolBarUtil.setTitle(getToolbar(), this, title);
        }
    }

    public void setToolbarTitleWithBack(@StringRes int titleId, boolean useDefaultStyle, boolean goBack) {
        // goBack decides inside ToolBarUtil whether the back navigation listener is attached.
        ToolBarUtil.setupBackTitleConditional(getToolbar(), this, titleId,
                navigationClickListener, goBack);
    }

    public void setToolbarTitleRes(@StringRes int titleId, boolean goBack) {
        if (goBack)
            ToolBarUtil.setupBackTitleRes(getToolbar(), this, titleId, navigationClickListener);
        else
            ToolBarUtil.setTitleRes(getToolbar(), this, titleId);
    }

    public Toolbar getToolbar() {
        // Looked up once by R.id.real_tool_bar and cached.
        if (toolbar == null)
            toolbar = findViewById(R.id.real_tool_bar);
        return toolbar;
    }

    @Override
    public void setContentView(View view) {
        wrapInContentFrame(view);
        super.setContentView(contentFrame);

        // From KitKat the tool_bar container shrinks by action_bar_padding_top minus the status
        // bar height and the toolbar gets top padding equal to that height; for example 72 px
        // padding and a 63 px bar make the container 9 px shorter with 63 px padding. Layouts
        // without tool_bar return early unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            float padding = getResources().getDimension(R.dimen.action_bar_padding_top) - ViewUtil.getStatusBarHeight(getApplicationContext());
            View toolbarFrame = findViewById(R.id.tool_bar);

            if (toolbarFrame == null) {
                return;
            }

            ViewGroup.LayoutParams layoutParams = toolbarFrame.getLayoutParams();
            layoutParams.height -= (int) padding;
            toolbarFrame.setLayoutParams(layoutParams);

            Toolbar toolbar = getToolbar();
            toolbar.setPaddingRelative(0, ViewUtil.getStatusBarHeight(getApplicationContext()), 0, 0);
        }
    }

    @Override
    public void showLoading() {
        // One LoadingDialog is created and reused for later calls.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showToast(CharSequence hint) {
        // Shown with the application context, so the toast is not tied to this activity's window.
        RCToast.show(getApplication(), hint);
    }

    @Override
    public void showToast(@StringRes int resId) {
        RCToast.show(getApplication(), HSingApplication.getResString(resId));
    }

    public void onError(int resId, String value) {
    }

    @Override
    public void onError(String s, int reason, String callId) {

    }

    @Override
    public void onProgress(long total, long totalLength) {

    }

    /**
     * Pauses both the stream player and PCM playback; resumePlayer later resumes only the stream
     * player.
     */
    public void pausePlayer() {
        if (playerManager != null) {
            playerManager.pause();
            playerManager.pausePcm();
        }
    }

    /**
     * Plays on from where pausePlayer stopped; nothing happens before a player exists.
     */
    public void resumePlayer() {
        if (playerManager != null) {
            playerManager.resume();
        }
    }

    /**
     * Releases the player but keeps the instance; only onDestroy clears the field.
     */
    public void stopPlayer() {
        if (playerManager != null) {
            playerManager.release();
            playerManager.stopPcm();
        }
    }

    private void hideKeyboard(IBinder binder) {
        // A null token means the focused view has no window, so there is nothing to hide.
        if (binder == null)
            return;

        InputMethodManager manager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Active only when a subclass returns true from shouldHideKeyboardOnTouch; on ACTION_DOWN
        // outside the focused EditText the keyboard is hidden, and the event is still passed on.
        if (shouldHideKeyboardOnTouch()) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                View v = getCurrentFocus();
                if (v != null && isTouchOutsideView(v, event)) {
                    hideKeyboard(v.getWindowToken());
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    public boolean shouldHideKeyboardOnTouch() {
        return false;
    }

    protected void setFocusEditText(EditText editText) {
        this.editText = editText;
    }

    protected boolean isTouchOutsideView(View view, MotionEvent motionEvent) {
        // Only EditText views count, so touches never hide the keyboard for other focused views.
        if (view != null && (view instanceof EditText)) {
            int[] location = {0, 0};
            view.getLocationInWindow(location);
            int left = location[0], top = location[1], bottom = top + view.getHeight(), right = left + view.getWidth();
            // Strict comparisons make the edges count as outside: a field at left 100 and width
            // 200 contains x 150, while x 100 or x 300 is outside.
            return !(motionEvent.getX() > left && motionEvent.getX() < right
                    && motionEvent.getY() > top && motionEvent.getY() < bottom);
        } else {
            return false;
        }
    }

    public interface PlayHandleListener {
        void onHandled();
    }

    public void seekPlayer(int to) {
        if (playerManager != null) {
            playerManager.seekTo(to);
        }
    }

    protected void dismissConfirmDialog() {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        // Cleared even when not showing, so the next showExitRoomDialog builds a fresh dialog.
        confirmDialog = null;
    }

    /**
     * Event 6604 is posted before the dialog shows; cancel and the negative button post 6605 only
     * while HSingApplication.roomFlag is set, and the positive button exits the room, posts 6602
     * with payload false, dismisses and then calls the listener.
     */
    protected void showExitRoomDialog(final PlayHandleListener listener) {
        dismissConfirmDialog();
        // getActivity returns this, so the check never stops the dialog.
        if (getActivity() == null) {
            return;
        }
        confirmDialog = new RcConfirmDialog(getActivity());
        confirmDialog.setMessage(HSingApplication.getResString(R.string.exit_room_other_tips));
        confirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (HSingApplication.roomFlag) {
                    EventBus.getInstance().post(new EventBus.Event(6605));
                }
            }
        });
        confirmDialog.setNegativeButton(HSingApplication.getResString(R.string.cancel),
                new GTDialogInterface.OnClickListener() {
                    @Override
                    public void onClick(RcDialog dialog, int which) {
                        dialog.dismiss();
                        if (HSingApplication.roomFlag) {
                            EventBus.getInstance().post(new EventBus.Event(6605));
                        }
                    }
                });
        confirmDialog.setPositiveButton(HSingApplication.getResString(R.string.confirm1),
                new GTDialogInterface.OnClickListener() {
                    @Override
                    public void onClick(RcDialog dialog, int which) {
                        KRoomCore.getInstance().exitRoom();
                        EventBus.Event event = new EventBus.Event(6602);
                        event.payload = false;
                        EventBus.getInstance().post(event);
                        dialog.dismiss();
                        if (listener != null)
                            listener.onHandled();
                    }
                });
        EventBus.getInstance().post(new EventBus.Event(6604));
        confirmDialog.show();
    }

    public boolean checkRoomState(boolean showDialog, PlayHandleListener listener) {
        // Returns true when not in a room, so the caller can proceed; in a room it returns false
        // and, if asked, shows the exit dialog whose confirm button calls the listener later.
        boolean inRoom = KRoomCore.getInstance().isInRoom();
        if (inRoom) {
            if (showDialog) {
                showExitRoomDialog(listener);
            }
            return false;
        }

        return true;
    }

    public boolean checkRoomAndHandle(PlayHandleListener listener) {
        return checkRoomState(true, listener);
    }

    public void playSource(String url) {
        playSourceWithReset(url, false);
    }

    public void playSourceWithReset(String url, boolean force) {
        if (playerManager == null) {
            initPlayer();
        }

        // Looping is always off here; reset runs before play so the new URL starts from a clean
        // state, and nothing plays while in the background unless forced.
        playerManager.setLooping(false);
        if (resumed || force) {
            playerManager.reset();
            playerManager.play(url);
        }
    }

    //默認如果activity在後臺執行，則不播放歌曲
    public void playSong(int songId, int musicId, String url, boolean loop) {
        playSongAt(songId, musicId, url, loop, false);
    }

    public void playSongAt(int songId, int musicId, String url, boolean loop, boolean force) {
        if (playerManager == null) {
            initPlayer();
        }

        // A playback already running is reported with reportPlayback(0) before the new song is set
        // up.
        if (playerManager.isPlaying()) {
            playerManager.reportPlayback(0);
        }

        // The looping setting is applied even when the play call below is skipped.
        playerManager.setLooping(loop);

        if (resumed || force) {
            playerManager.playRoomSong(songId, musicId, url);
        }
    }

    public boolean requestRecordAudioPermission(int requestCode) {
        // Returns true when permission is already granted or on versions before Marshmallow;
        // otherwise requests it and returns false, with the answer delivered later under
        // requestCode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int recordAudioRequest = ContextCompat.checkSelfPermission(this.getActivity(), Manifest.permission.RECORD_AUDIO);
            if (recordAudioRequest != PackageManager.PERMISSION_GRANTED) {
                String values[] = new String[]{Manifest.permission.RECORD_AUDIO};
                ActivityCompat.requestPermissions(this.getActivity(), values, requestCode);
                return false;
            }
        }
        return true;
    }
}
