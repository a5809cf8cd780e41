package com.quavovo.hsing.views;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces the cells of a grid evenly: gaps between columns and rows, and the same edge on the
 * outer left and right, so every column gets an equal share of the spacing. Sizes are in dp.
 * Rows spanning the whole grid (a header or the load-more row) get no spacing.
 */
public class AverageGapItemDecoration extends RecyclerView.ItemDecoration {
    private final float gapHorizontal;
    private final float gapVertical;
    private final float edgeSpace;

    public AverageGapItemDecoration(float gapHorizontal, float gapVertical, float edgeSpace) {
        this.gapHorizontal = gapHorizontal;
        this.gapVertical = gapVertical;
        this.edgeSpace = edgeSpace;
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
        float density = parent.getResources().getDisplayMetrics().density;
        int gapH = (int) (gapHorizontal * density + 0.5f);
        int edge = (int) (edgeSpace * density + 0.5f);
        int column = lp.getSpanIndex();
        // Each cell carries (2 * edge + (n - 1) * gap) / n of horizontal spacing in all.
        int share = (2 * edge + (spanCount - 1) * gapH) / spanCount;
        outRect.left = edge + column * (gapH - share);
        outRect.right = share - outRect.left;
        outRect.bottom = (int) (gapVertical * density + 0.5f);
    }
}
