/*
 * Gives each match-user item a left offset of minus 11 dp, so each avatar in the row overlaps its
 * neighbour.
 */
package com.quavovo.hsing.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.utils.ViewUtil;

class MatchUserItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Negative offset makes neighbouring items overlap
        outRect.left = -ViewUtil.dpToPxApp(11f);
    }
}
