package com.quavovo.hsing.views;

public class AverageGapItemDecoration extends androidx.recyclerview.widget.RecyclerView.ItemDecoration {
}
