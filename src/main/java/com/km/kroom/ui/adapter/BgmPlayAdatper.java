/*
 * Lists the background-music play list in two modes: normal mode marks the playing track with a
 * Lottie animation and the selected state, and edit mode shows check boxes and collects picked
 * tracks in checkedList. setMusicList gives the full list to the NameFilter, while the rows
 * (getData) are what is currently shown; getPlayList and getMusicList return these two lists.
 * Changing the mode, checking all or changing the playing track refreshes the rows whose state
 * changes.
 */
package com.km.kroom.ui.adapter;

import android.widget.Filter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.kroom.LocalMusicManager;
import com.km.kroom.entity.BgmMusicInfo;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.utils.LogUtil;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.List;

public class BgmPlayAdatper extends BaseRecyAdapter<BgmMusicInfo, BaseViewHolder> {

    public boolean editMode = false;
    protected List<BgmMusicInfo> checkedList = new ArrayList<>();
    /**
     * Read once when the adapter is built, so rows can mark a track that is already playing before
     * setPlayMusic is called.
     */
    private BgmMusicInfo playingInfo = LocalMusicManager.getInstance().getPlayingMusic();

    private final NameFilter<BgmMusicInfo> filter = new NameFilter<>(this);

    /** The play list, all of it; the rows are the part the search text lets through. */
    public void setMusicList(List<BgmMusicInfo> list) {
        filter.setAll(new ArrayList<>(list));
        setData(list);
    }

    /**
     * Same effect as setMusicList: the full list and the rows are both replaced.
     */
    public void updateMusicList(List<BgmMusicInfo> list) {
        setMusicList(list);
    }

    public List<BgmMusicInfo> getPlayList() {
        return filter.getAll();
    }

    public List<BgmMusicInfo> getMusicList() {
        return getData();
    }

    public Filter getFilter() {
        return filter;
    }

    public void setAllChecked(boolean checked) {
        // clear first so items already checked are not added twice
        checkedList.clear();
        if (checked) {
            checkedList.addAll(new ArrayList(mData));
        }
        notifyDataSetChanged();
    }

    public void setEditMode(boolean editMode) {
        // Setting the current mode again does nothing, so no redraw happens and the checks are
        // kept.
        if (this.editMode == editMode) {
            return;
        }
        this.editMode = editMode;
        // Leaving edit mode drops all picks, so the next edit session starts empty.
        if (!editMode) {
            checkedList.clear();
        }

        notifyDataSetChanged();
    }

    /**
     * The copy can be iterated while checks change; getCheckedList below returns the live list,
     * and changes made through it show up in the rows.
     */
    public List<BgmMusicInfo> getCheckedCopy() {
        List<BgmMusicInfo> list = new ArrayList<>(checkedList);
        return list;
    }

    public List<BgmMusicInfo> getCheckedList() {
        return checkedList;
    }

    public void setPlayMusic(BgmMusicInfo playInfo) {
        // Compared by identity, not equals: passing the same object does nothing.
        if (playingInfo == playInfo) {
            return;
        }

        int prePos = -1;
        if (playingInfo != null) {
            // The old row is looked up before playingInfo is replaced, because it can't be found
            // afterwards. Example: the old track at row 2 and the new one at row 5 redraw rows 2
            // and 5; if the new one is not among the rows (-1), only row 2 is redrawn.
            prePos = getData().indexOf(playingInfo);
        }

        playingInfo = playInfo;
        // Rows show no playing state in edit mode, so nothing is refreshed; convert picks up
        // playingInfo on the next full redraw, such as the one setEditMode(false) triggers.
        if (!editMode) {
            if (prePos >= 0) {
                notifyItemChanged(prePos);
            }
            int curPos = getData().indexOf(playingInfo);
            if (curPos >= 0) {
                notifyItemChanged(curPos);
                LogUtil.debug("BgmPlayAdatper", "setPlayMusic playInfo=" + (playingInfo == null ? "null":playingInfo.name));
            }
        }

    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = new BaseViewHolder(parent, R.layout.kroom_recy_item_bgm_play);
        holder.setOnClickListener(R.id.checkView, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check toggles only in edit mode, but the child-click listener is called in
                // both modes with the data index.
                final int adapterPosition = holder.getAdapterPosition()- getHeaderLayoutCount();
                if (editMode) {
                    BgmMusicInfo bgmMusicInfo = getItem(adapterPosition);
                    if (checkedList.contains(bgmMusicInfo)) {
                        checkedList.remove(bgmMusicInfo);
                    } else {
                        checkedList.add(bgmMusicInfo);
                    }

                    holder.setSelected(R.id.checkView, checkedList.contains(bgmMusicInfo));
                }


                if (getOnItemChildClickListener() != null) {
                    getOnItemChildClickListener().onItemChildClick(BgmPlayAdatper.this, view, adapterPosition);
                }
            }
        });
        return holder;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, BgmMusicInfo item) {
        TextView checkView = ((TextView)holder.getView(R.id.checkView));
        LottieAnimationView animationView = ((LottieAnimationView)holder.getView(R.id.lavPlay));

        // Rows are recycled, so each branch sets the drawable, the selected state and the
        // animation.
        if (editMode) {
            checkView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.kroom_selecotr_bgm_check, 0, 0, 0);
            holder.setSelected(R.id.checkView, checkedList.contains(item));
            animationView.cancelAnimation();
            animationView.setVisibility(View.GONE);
        } else {
            checkView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            // Identity comparison, matching setPlayMusic.
            if (item == playingInfo) {
                // The animation starts only when it is not already running, so rebinding does not
                // restart it.
                if (!animationView.isAnimating()) {
                    animationView.setVisibility(View.VISIBLE);
                    animationView.playAnimation();
                }
                holder.setSelected(R.id.checkView, true);
            } else {
                holder.setSelected(R.id.checkView, false);
                animationView.cancelAnimation();
                animationView.setVisibility(View.GONE);
            }
        }
        holder.setText(R.id.checkView, item.name);
    }
}
