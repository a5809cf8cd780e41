package com.quavovo.hsing.views.banner;

public class RExLoopRecyclerView extends androidx.recyclerview.widget.RecyclerView {
 public RExLoopRecyclerView(android.content.Context c){super(c);}
}
