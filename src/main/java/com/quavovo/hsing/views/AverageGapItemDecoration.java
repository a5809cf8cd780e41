package com.quavovo.hsing.views;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.utils.ViewUtil;

/**
 * Spaces the cells of a grid evenly: gaps between columns and rows, and the same edge on the
 * outer left and right, so every column gets an equal share of the spacing. Sizes are in dp.
 * Rows spanning the whole grid (a header or the load-more row) get no spacing.
 */
public class AverageGapItemDecoration extends RecyclerView.ItemDecoration {
    private final int gapH;
    private final int gapV;
    private final int edge;

    public AverageGapItemDecoration(float gapHorizontal, float gapVertical, float edgeSpace) {
        gapH = ViewUtil.dpToPxApp(gapHorizontal);
        gapV = ViewUtil.dpToPxApp(gapVertical);
        edge = ViewUtil.dpToPxApp(edgeSpace);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!(parent.getLayoutManager() instanceof GridLayoutManager)) {
            return;
        }
        GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        if (lp.getSpanSize() == spanCount) {
            return;
        }
        int column = lp.getSpanIndex();
        // Each cell carries (2 * edge + (n - 1) * gap) / n of horizontal spacing in all.
        int share = (2 * edge + (spanCount - 1) * gapH) / spanCount;
        outRect.left = edge + column * (gapH - share);
        outRect.right = share - outRect.left;
        outRect.bottom = gapV;
    }
}
