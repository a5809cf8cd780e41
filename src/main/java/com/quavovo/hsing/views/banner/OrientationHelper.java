package com.quavovo.hsing.views.banner;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Size helper with single-letter accessors. It is built only through the static factories, whose
 * anonymous subclasses can reach the private constructor.
 */
public abstract class OrientationHelper {

    protected final RecyclerView.LayoutManager a;

    private OrientationHelper(RecyclerView.LayoutManager layoutManager) {
        new Rect();
        this.a = layoutManager;
    }

    public abstract int a();

    public abstract int a(View view);

    public abstract int b();

    public abstract int b(View view);

    public abstract int c();

    public static OrientationHelper a(RecyclerView.LayoutManager layoutManager, int orientation) {
        switch (orientation) {
            case LinearLayoutManager.HORIZONTAL:
                return a(layoutManager);
            case LinearLayoutManager.VERTICAL:
                return b(layoutManager);
        }
        // Any orientation other than HORIZONTAL or VERTICAL ends here.
        throw new IllegalArgumentException("invalid orientation");
    }

    public static OrientationHelper a(RecyclerView.LayoutManager layoutManager) {
        // a() is the left padding, b() the width inside horizontal padding and c() the height
        // inside vertical padding. a(View) is the decorated width plus horizontal margins, and
        // b(View) the decorated height plus vertical margins.
        return new OrientationHelper(layoutManager) {
            @Override
            public int a() {
                return a.getPaddingLeft();
            }

            @Override
            public int b(View view) {
                // Each child must carry RecyclerView.LayoutParams, or this cast throws
                // ClassCastException.
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view
                        .getLayoutParams();
                return a.getDecoratedMeasuredHeight(view) + params.topMargin
                        + params.bottomMargin;
            }

            @Override
            public int c() {
                return a.getHeight() - a.getPaddingTop()
                        - a.getPaddingBottom();
            }

            @Override
            public int a(View view) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view
                        .getLayoutParams();
                return a.getDecoratedMeasuredWidth(view) + params.leftMargin
                        + params.rightMargin;
            }

            @Override
            public int b() {
                return a.getWidth() - a.getPaddingLeft()
                        - a.getPaddingRight();
            }
        };
    }

    public static OrientationHelper b(RecyclerView.LayoutManager layoutManager) {
        // Mirrors the horizontal helper. a() is the top padding, b() the height inside vertical
        // padding and c() the width inside horizontal padding. a(View) is the decorated height
        // plus vertical margins, and b(View) the decorated width plus horizontal margins.
        return new OrientationHelper(layoutManager) {
            @Override
            public int a() {
                return a.getPaddingTop();
            }

            @Override
            public int b(View view) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view
                        .getLayoutParams();
                return a.getDecoratedMeasuredWidth(view) + params.leftMargin
                        + params.rightMargin;
            }

            @Override
            public int c() {
                return a.getWidth() - a.getPaddingLeft()
                        - a.getPaddingRight();
            }

            @Override
            public int a(View view) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view
                        .getLayoutParams();
                return a.getDecoratedMeasuredHeight(view) + params.topMargin
                        + params.bottomMargin;
            }

            @Override
            public int b() {
                return a.getHeight() - a.getPaddingTop()
                        - a.getPaddingBottom();
            }
        };
    }
}
