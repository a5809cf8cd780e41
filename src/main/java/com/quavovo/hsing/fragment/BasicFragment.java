/*
 * Base fragment that owns an optional PlayerManager, a loading dialog and a confirm dialog, and
 * ties them to the fragment lifecycle. The player is created on demand by initPlayerManager or
 * playMedia, with this fragment registered as its listener, so the empty player callbacks here are
 * hooks for subclasses to override. onPause pauses playback, onStop releases the player only once
 * the host activity is gone or finishing, and onDestroyView releases the player and closes both
 * dialogs. Toasts are shown only while isActive reports a live host activity.
 */
package com.quavovo.hsing.fragment;

import android.app.Activity;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.km.base.ui.BaseView;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.utils.PlayerManager;
import com.quavovo.hsing.views.LoadingDialog;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcConfirmDialog;

public class BasicFragment extends Fragment implements BaseView, PlayerManager.OnPlayerListener {
    protected PlayerManager playerManager;

    protected LoadingDialog loadingDialog;

    protected RcConfirmDialog confirmDialog;

    /**
     * Creates the player at most once per instance and registers this fragment for its callbacks;
     * later calls keep the existing player.
     */
    protected void initPlayerManager() {
        if (playerManager == null) {
            playerManager = new PlayerManager();
            playerManager.setListener(this);
        }
    }

    public int getCurrentPosition() {
        if (playerManager == null) {
            return -1;
        }
        return playerManager.getSongId();
    }

    public int getDuration() {
        return playerManager != null ? playerManager.getPosition() : 0;
    }

    protected void dismissConfirmDialog() {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        // The reference is dropped even when the dialog was not showing.
        confirmDialog = null;
    }


    public boolean isPlaying() {
        return playerManager != null && playerManager.isPlaying();
    }

    public void pausePlayer() {
        if (playerManager != null) {
            playerManager.pause();
        }
    }

    public void stopPlayer() {
        if (playerManager != null) {
            playerManager.release();
        }
    }

    @Override
    public void onComplete() {
    }

    public void onPlayPrepared() {
    }

    @Override
    public void onProgress(long fileSize, long downloadedSize) {
    }

    @Override
    public void onStart(int songId, String source) {
    }

    public void onPlayPause() {

    }

    @Override
    public void onError(String tag, int errorCode, String errorMessage) {

    }

    public void onPlayResume() {

    }

    public void onPlayStop(String tag) {

    }

    @Override
    public void showToast(@StringRes int resId) {
        // Skipped when the host activity is missing, destroyed or finishing, so no toast is shown
        // against a dead context.
        if (isActive()) {
        RCToast.show(getContext(), HSingApplication.getResString(resId));

        }
    }

    @Override
    public void showToast(CharSequence msg) {
        if (isActive()) {
            RCToast.show(getContext(), msg);
        }
    }

    public boolean isViewResumed() {
        return this.isResumed();
    }

    @Override
    public void showLoading() {
        // The dialog is built once with the host activity and then reused; with no host the call
        // does nothing.
        if (getActivity() != null) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(getActivity());
            }
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void finish() {
        // Both dialogs are closed before the host activity finishes, so neither outlives it.
        hideLoading();
        dismissConfirmDialog();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public boolean isActive() {
        Activity context = getActivity();
        if (context == null || context.isDestroyed() || context.isFinishing()) {
            return false;
        }
        return true;
    }

    public void onPlayBuffering() {

    }

    @Override
    public void onSoundReady(String lrc) {

    }

    @Override
    public void onDestroyView() {
        // The player is released before the dialogs and the super call, so playback stops together
        // with the view.
        stopPlayer();
        hideLoading();
        dismissConfirmDialog();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        pausePlayer();
    }


    @Override
    public void onStop() {
        super.onStop();
        // Releases the player only when the host is leaving; an ordinary background stop keeps the
        // paused player for reuse.
        if (!isActive()) {
            stopPlayer();
        }
    }

    protected String getResString(int id) {
        return HSingApplication.getResString(id);
    }

    /**
     * Creates the player if needed and sets looping, but starts the room song only when the
     * fragment is resumed and user-visible; otherwise the player is configured and nothing plays.
     * In lazy-loading subclasses getUserVisibleHint returns their own tracked visibility, not the
     * system hint.
     */
    public void playMedia(int channelID, int songID, String mediaUrl, boolean shouldLoop) {
        if (playerManager == null) {
            initPlayerManager();
        }
        if (playerManager.isPlaying()) {
            // A song that is already playing has its playback reported with 0 before the new
            // request.
            playerManager.reportPlayback(0);
        }
        playerManager.setLooping(shouldLoop);
        if (isResumed() && getUserVisibleHint()) {
            playerManager.playRoomSong(channelID, songID, mediaUrl);
        }

    }

    public boolean handlePlayRequest(BasicActivity.PlayHandleListener listener) {
        // The single-argument form always asks for the mic check.
        return handlePlayRequest(true, listener);
    }

    public boolean handlePlayRequest(boolean checkMic, BasicActivity.PlayHandleListener listener) {
        // Uses the host BasicActivity's room-state check; any other host, or none, lets playback
        // proceed by returning true.
        if (getActivity() != null && getActivity() instanceof BasicActivity) {
            return ((BasicActivity) getActivity()).checkRoomState(checkMic, listener);
        }
        return true;
    }
}
