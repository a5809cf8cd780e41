package com.quavovo.hsing.views;

public class FlowViewGroup extends android.view.ViewGroup {
 public FlowViewGroup(android.content.Context c){super(c);}
 protected void onLayout(boolean a,int b,int c,int d,int e){}
}
