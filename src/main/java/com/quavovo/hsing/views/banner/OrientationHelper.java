package com.quavovo.hsing.views.banner;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Size helper for one orientation of a layout manager. It is built only through the static
 * factories, whose anonymous subclasses can reach the private constructor.
 */
public abstract class OrientationHelper {

    protected final RecyclerView.LayoutManager layoutManager;

    private OrientationHelper(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public abstract int getStartAfterPadding();

    public abstract int getDecoratedMeasurement(View view);

    public abstract int getTotalSpace();

    public abstract int getDecoratedMeasurementInOther(View view);

    public abstract int getTotalSpaceInOther();

    public static OrientationHelper createOrientationHelper(RecyclerView.LayoutManager layoutManager, int orientation) {
        switch (orientation) {
            case LinearLayoutManager.HORIZONTAL:
                return createHorizontalHelper(layoutManager);
            case LinearLayoutManager.VERTICAL:
                return createVerticalHelper(layoutManager);
        }
        // Any orientation other than HORIZONTAL or VERTICAL ends here.
        throw new IllegalArgumentException("invalid orientation");
    }

    public static OrientationHelper createHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        // getStartAfterPadding() is the left padding, getTotalSpace() the width inside horizontal
        // padding and getTotalSpaceInOther() the height inside vertical padding.
        // getDecoratedMeasurement(View) is the decorated width plus horizontal margins, and
        // getDecoratedMeasurementInOther(View) the decorated height plus vertical margins.
        return new OrientationHelper(layoutManager) {
            @Override
            public int getStartAfterPadding() {
                return layoutManager.getPaddingLeft();
            }

            @Override
            public int getDecoratedMeasurementInOther(View view) {
                // Each child must carry RecyclerView.LayoutParams, or this cast throws
                // ClassCastException.
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view
                        .getLayoutParams();
                return layoutManager.getDecoratedMeasuredHeight(view) + params.topMargin
                        + params.bottomMargin;
            }

            @Override
            public int getTotalSpaceInOther() {
                return layoutManager.getHeight() - layoutManager.getPaddingTop()
                        - layoutManager.getPaddingBottom();
            }

            @Override
            public int getDecoratedMeasurement(View view) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view
                        .getLayoutParams();
                return layoutManager.getDecoratedMeasuredWidth(view) + params.leftMargin
                        + params.rightMargin;
            }

            @Override
            public int getTotalSpace() {
                return layoutManager.getWidth() - layoutManager.getPaddingLeft()
                        - layoutManager.getPaddingRight();
            }
        };
    }

    public static OrientationHelper createVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        // Mirrors the horizontal helper. getStartAfterPadding() is the top padding, getTotalSpace()
        // the height inside vertical padding and getTotalSpaceInOther() the width inside
        // horizontal padding. getDecoratedMeasurement(View) is the decorated height plus vertical
        // margins, and getDecoratedMeasurementInOther(View) the decorated width plus horizontal
        // margins.
        return new OrientationHelper(layoutManager) {
            @Override
            public int getStartAfterPadding() {
                return layoutManager.getPaddingTop();
            }

            @Override
            public int getDecoratedMeasurementInOther(View view) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view
                        .getLayoutParams();
                return layoutManager.getDecoratedMeasuredWidth(view) + params.leftMargin
                        + params.rightMargin;
            }

            @Override
            public int getTotalSpaceInOther() {
                return layoutManager.getWidth() - layoutManager.getPaddingLeft()
                        - layoutManager.getPaddingRight();
            }

            @Override
            public int getDecoratedMeasurement(View view) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view
                        .getLayoutParams();
                return layoutManager.getDecoratedMeasuredHeight(view) + params.topMargin
                        + params.bottomMargin;
            }

            @Override
            public int getTotalSpace() {
                return layoutManager.getHeight() - layoutManager.getPaddingTop()
                        - layoutManager.getPaddingBottom();
            }
        };
    }
}
