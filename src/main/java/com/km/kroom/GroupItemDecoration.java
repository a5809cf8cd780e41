package com.km.kroom;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.model.KGroupInfo;

import java.util.List;

/**
 * Draws the group PK behind a room's seat grid: with type 2 the seats are split into equal runs,
 * one a group (float type 1: four groups, 2: two groups), each run on its own tint. Type 0 draws
 * nothing. The seat layout around the grid is hidden while no groups show.
 */
public class GroupItemDecoration extends RecyclerView.ItemDecoration {
    private static final int[] COLORS = {0x33FF5A5A, 0x335A8CFF, 0x335AFF8C, 0x33FFD25A};

    private final View seatLayout;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect rect = new Rect();
    private RecyclerView recyclerView;
    private int groupCount;

    public GroupItemDecoration(View seatLayout) {
        this.seatLayout = seatLayout;
    }

    public void attach(RecyclerView view) {
        attachTo(view);
    }

    /** Moves the decoration to view; null takes it off. */
    public void attachTo(RecyclerView view) {
        if (recyclerView == view) {
            return;
        }
        if (recyclerView != null) {
            recyclerView.removeItemDecoration(this);
        }
        recyclerView = view;
        if (view != null) {
            view.addItemDecoration(this);
        }
    }

    public void showGroups(int type, int floatType, List<KGroupInfo> groups, int charmType) {
        groupCount = type == 2 ? (floatType == 1 ? 4 : floatType == 2 ? 2 : 0) : 0;
        if (seatLayout != null) {
            seatLayout.setSelected(groupCount > 0);
        }
        if (recyclerView != null) {
            recyclerView.invalidateItemDecorations();
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        if (groupCount <= 0 || count <= 0) {
            return;
        }
        int perGroup = Math.max(1, count / groupCount);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int pos = parent.getChildAdapterPosition(child);
            if (pos == RecyclerView.NO_POSITION) {
                continue;
            }
            paint.setColor(COLORS[Math.min(pos / perGroup, groupCount - 1) % COLORS.length]);
            rect.set(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
            c.drawRect(rect, paint);
        }
    }
}
