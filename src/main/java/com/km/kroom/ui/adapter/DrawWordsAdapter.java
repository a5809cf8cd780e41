/*
 * Binds each GuessQuestionInfo to a kroom_draw_recy_item_words row built by BaseViewHolder,
 * showing only the item's name in tvTitle; nothing else of the item is displayed.
 */
package com.km.kroom.ui.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.kroom.entity.GuessQuestionInfo;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.yinlang.app.R;

public class DrawWordsAdapter extends BaseRecyAdapter<GuessQuestionInfo, BaseViewHolder> {
    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(parent, R.layout.kroom_draw_recy_item_words);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, GuessQuestionInfo item) {
        holder.setText(R.id.tvTitle, item.name);
    }
}
