/*
 * Hosts one KRoomFragment in a full-screen activity that keeps the screen on, and forwards back
 * presses, activity results and permission results to the room. The volume keys go to the voice
 * call stream or the music stream, depending on whether KRoomCore reports radioJoined. The
 * activity also uses an app event bus: it subscribes to type 6603, which closes it, posts 6604 on
 * each resume, and may post 6605 on teardown. finish() and onDestroy share the destroyed flag,
 * because fragment removal is posted 200 ms later and must not use a destroyed activity's fragment
 * manager.
 */
package com.km.kroom.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.km.kroom.KRoomCore;
import com.km.kroom.KRoomPresenter;
import com.km.kroom.ui.fragment.KRoomFragment;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BasicUmengReportActivity;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.event.ReportEvent;
import com.quavovo.hsing.utils.GiftManager;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.yinlang.app.R;

public class KRoomWrapperActivity extends BasicUmengReportActivity implements EventBus.EventSubscriber {

    private KRoomFragment roomFragment;
    private AudioManager audioManager;
    /**
     * Public, so other code can set it; if it is non-null when the delayed teardown runs, it is
     * started after the room fragment is removed.
     */
    public Intent nextIntent;

    /**
     * Set only in onDestroy and read by the runnable posted in finish().
     */
    private boolean destroyed;

    @Override
    protected void startReport() {
        ReportUtil.reportClick(ReportEvent.RoomCommon.ROOM_PAGE);
    }

    @Override
    protected boolean useLightStatusBar() {
        return false;
    }

    @Override
    public void finish() {
        super.finish();

        // This teardown runs 200 ms after finish(), and onDestroy may already have run by then;
        // that is why destroyed is checked before the fragment manager is used. The bus
        // subscription stays live until this runnable or onDestroy runs, and nextIntent is started
        // only here.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                            .beginTransaction();
                    fragmentTransaction.remove(roomFragment);
                    fragmentTransaction.commit();
                }

                // Event 6605 is posted only when the application-wide flag notifyOnRoomFinish is
                // set.
                if (HSingApplication.notifyOnRoomFinish) {
                    EventBus.getInstance().post(new EventBus.Event(6605));
                }
                EventBus.getInstance().unsubscribe(KRoomWrapperActivity.this);

                if (nextIntent != null) {
                    startActivity(nextIntent);
                }
            }
        }, 200);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        KRoomPresenter.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The fragment decides what a back press does; the default handling runs only when no
        // fragment exists.
        if (roomFragment != null) {
            roomFragment.handleBackPress();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void stopReport() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keep-screen-on flag is set on the window attributes before the content view is set.
        getWindow().getAttributes().flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        setContentView(R.layout.activity_base);
        // The shared base layout's toolbar is hidden, and the room fragment fills frame_layout.
        findViewById(R.id.tool_bar).setVisibility(View.GONE);
        // Subscribes only to event 6603; the subscription is dropped in the runnable posted by
        // finish() or in onDestroy.
        EventBus.getInstance().subscribe(this, 6603);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A fragment left under the same tag, for example one restored by the system after
        // recreation, is removed in the same transaction that adds the new one, so one room
        // fragment is attached.
        Fragment fragment = fragmentManager.findFragmentByTag("KRoomFragment");
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (fragment != null) {
            fragmentTransaction.remove(fragment);
        }
        roomFragment = new KRoomFragment();
        fragmentTransaction.add(R.id.frame_layout, roomFragment, "KRoomFragment");
        fragmentTransaction.commit();
        // Taken from the application context; onKeyDown and onDestroy use it, so onCreate must
        // have run first.
        audioManager  = ((AudioManager) HSingApplication.getInstance().getSystemService(Context.AUDIO_SERVICE));
        GiftManager.getInstance().syncHiddenGifts();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Restores the normal mode that the volume keys may have switched to in-communication;
        // when radio is joined, ADJUST_SAME with FLAG_PLAY_SOUND leaves the level as it is and
        // only plays the feedback sound.
        audioManager.setMode(AudioManager.MODE_NORMAL);
        if (KRoomCore.getInstance().radioJoined.get())
            audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_SAME,
                    AudioManager.FLAG_PLAY_SOUND);
        destroyed = true;
        EventBus.getInstance().unsubscribe(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Both volume keys return true, so the default volume handling does not also run. With
        // radio joined, the mode becomes in-communication and the voice call stream changes;
        // otherwise the mode is normal and the music stream changes. Other keys go to super.
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_VOLUME_UP:
            {
                if (KRoomCore.getInstance().radioJoined.get())
                {
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_RAISE,
                            AudioManager.FLAG_SHOW_UI);
                }
                else
                {
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                            AudioManager.FLAG_SHOW_UI);
                }
                return true;
            }

            case KeyEvent.KEYCODE_VOLUME_DOWN:
            {
                if (KRoomCore.getInstance().radioJoined.get())
                {
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_LOWER,
                            AudioManager.FLAG_SHOW_UI);
                }
                else
                {
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                            AudioManager.FLAG_SHOW_UI);
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        // The room is released only when the fragment's view exists and the new intent carries
        // param_onattach=true; setIntent above makes getIntent return this new intent.
        if (roomFragment != null &&roomFragment.getView() != null) {
            if (intent.getBooleanExtra("param_onattach", false))
                roomFragment.releaseRoom();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (roomFragment != null) {
            roomFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted on every resume, including the first one after onCreate.
        EventBus.getInstance().post(new EventBus.Event(6604));

    }

    @Override
    public void onEvent(EventBus.Event event) {
        // Only type 6603 is acted on; all other types are ignored.
        switch (event.type) {
            case 6603:
                LogUtil.error("KRoomWrapperActivity:", "finish");
                finish();
                break;

        }
    }

    @Override
    public boolean isTouchOutsideView(View v, MotionEvent ev) {
        // Returns true only when rl_input is visible and the touch's y lies outside the band from
        // 5 dp above its top to its bottom; x is not tested. Example: top 1000, height 200 and 5
        // dp = 15 px, so y 990 gives false while y 980 or 1210 gives true. A missing or hidden
        // rl_input gives false.
        View rlInput = findViewById(R.id.rl_input);
        if (rlInput != null && rlInput.getVisibility() == View.VISIBLE) {
            int[] position = {0,0};
            rlInput.getLocationInWindow(position);
            int left = position[0];
            int top = position[1];
            int bottom = top + rlInput.getHeight();
            int right = left + rlInput.getWidth();

            return !(ev.getY() > top - ViewUtil.dpToPxApp(5.0F) && ev.getY() < bottom);
        }
        return false;
    }

    @Override
    public boolean shouldHideKeyboardOnTouch() {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns false for every item, without calling super.
        return false;
    }
}
