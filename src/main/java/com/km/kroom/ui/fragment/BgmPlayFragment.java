/*
 * Shows a bottom panel that controls background music playback through the LocalMusicManager
 * singleton. onViewCreated registers the fragment as both a list callback and a play-state
 * listener, wires the buttons, and syncs the volume bar and mute icon from the manager;
 * onDestroyView removes both registrations. List changes switch between an empty-state block and
 * the player. Play-state changes update the song name, the volume row and the play icon, and
 * button clicks and seek bar drags are forwarded to the manager.
 */
package com.km.kroom.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.km.kroom.LocalMusicManager;
import com.km.kroom.entity.BgmMusicInfo;
import com.km.kroom.ui.activity.BgmAddActivity;
import com.km.kroom.ui.activity.BgmPlayActivity;
import com.quavovo.hsing.fragment.BaseBottomDialogFrament;
import com.yinlang.app.R;

import java.util.List;

public class BgmPlayFragment extends BaseBottomDialogFrament implements LocalMusicManager.MusicCallBack, View.OnClickListener, LocalMusicManager.PlayChanger {

    public static BgmPlayFragment newInstance() {
        Bundle args = new Bundle();
        BgmPlayFragment fragment = new BgmPlayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    boolean seeking;

    @Override
    public void onPlayChanged(final int state, final BgmMusicInfo music) {
        // The update is posted with runOnUiThread so the views are touched only on the UI thread,
        // whichever thread reports the change.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // State 1 shows the track name and the volume row and selects the play icon. State
                // 2 only clears the icon selection. Any other state also clears it and shows the
                // track if one is given; with no track it hides the volume row and blanks the
                // name.
                if (state == 1) {
                    songName.setText(music.name);
                    llVolume.setVisibility(View.VISIBLE);
                    ivPlay.setSelected(true);
                } else {
                    if (state == 2) {
                        ivPlay.setSelected(false);
                    } else {
                        if (music != null) {
                            llVolume.setVisibility(View.VISIBLE);
                            songName.setText(music.name);
                        } else {
                            llVolume.setVisibility(View.INVISIBLE);
                            songName.setText(null);
                        }
                        ivPlay.setSelected(false);
                    }
                }
            }
        });
    }

    @Override
    public void onMusicListChanged(List<BgmMusicInfo> musicInfos) {
        // An empty list shows flNoData and takes llPlay out of the layout with GONE; a non-empty
        // list does the reverse.
        if (musicInfos.isEmpty()) {
            flNoData.setVisibility(View.VISIBLE);
            llPlay.setVisibility(View.GONE);
        } else {
            flNoData.setVisibility(View.GONE);
            llPlay.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onMusicListLoaded(List<BgmMusicInfo> musicInfos) {

    }

    TextView tvNoTitle;
    TextView tvAdd;
    FrameLayout flNoData;
    TextView songName;
    ImageView ivSound;
    SeekBar seekBar;
    ImageView ivPlay;
    ImageView ivPrevious;
    ImageView ivNext;
    ImageView ivNav;
    LinearLayout llPlay;
    LinearLayout llVolume;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvAdd:
                // BgmPlayActivity is started before BgmAddActivity, so the add screen is the one
                // launched last.
                BgmPlayActivity.start(getContext());
                BgmAddActivity.start(getContext());
                break;
            case R.id.ivPlay:
                LocalMusicManager.getInstance().playOrPause();
                break;
            case R.id.ivPrevious:
                LocalMusicManager.getInstance().previous();
                break;
            case R.id.ivNext:
                LocalMusicManager.getInstance().next();
                break;
            case R.id.ivNav:
                BgmPlayActivity.start(getContext());
                break;
            case R.id.ivSound:
                // Toggles mute, restoring the last volume when unmuting
                if (ivSound.isSelected()) {
                    seekBar.setProgress(LocalMusicManager.getInstance().getLastVolume());
                    ivSound.setSelected(false);
                    LocalMusicManager.getInstance().setVolume(LocalMusicManager.getInstance().getLastVolume());
                } else {
                    seekBar.setProgress(0);
                    ivSound.setSelected(true);
                    LocalMusicManager.getInstance().setVolume(0);
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().setDimAmount(0.0f);
        View view = inflater.inflate(R.layout.kroom_fragment_bgm_play, container, false);
        ButterKnife.bind(this, view);
        tvNoTitle.setText(getStringRes(R.string.kroom_bgm_not_music));
        tvAdd.setText(getStringRes(R.string.add_music));

        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregisters both listeners before the view goes away. This pairs with the add calls in
        // onViewCreated, so the manager stops calling into views that no longer exist.
        LocalMusicManager.getInstance().removeMusicCallBack((LocalMusicManager.MusicCallBack) this);
        LocalMusicManager.getInstance().removePlayChanger((LocalMusicManager.PlayChanger) this);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LocalMusicManager.getInstance().addMusicCallBack((LocalMusicManager.MusicCallBack) this);
        LocalMusicManager.getInstance().addPlayChanger((LocalMusicManager.PlayChanger) this);
        tvAdd.setOnClickListener(this);
        ivPlay.setOnClickListener(this);
        ivPrevious.setOnClickListener(this);
        ivNext.setOnClickListener(this);
        ivNav.setOnClickListener(this);
        ivSound.setOnClickListener(this);
        // The bar runs from 0 to 100 and starts at the manager's current volume; a volume of 0
        // shows the mute icon selected.
        seekBar.setMax(100);
        seekBar.setProgress(LocalMusicManager.getInstance().volume);
        ivSound.setSelected(LocalMusicManager.getInstance().volume == 0);
        // Applies the stored volume again so that playback matches what the bar shows.
        LocalMusicManager.getInstance().setVolume(LocalMusicManager.getInstance().volume);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags change the volume here. A setProgress call from the mute toggle
                // arrives with fromUser false, so that toggle sets the volume itself. For example,
                // muting calls setProgress(0): this method skips setVolume but selects ivSound,
                // and then setVolume(0) follows in the toggle.
                if (fromUser) {
                    LocalMusicManager.getInstance().setVolume(progress);

                }
                ivSound.setSelected(progress == 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seeking = false;
            }
        });

        // Sets the empty-state or player layout once from the current play list, so the panel
        // starts in the right layout before any list change is reported.
        onMusicListChanged(LocalMusicManager.getInstance().getPlayList());
    }
}
