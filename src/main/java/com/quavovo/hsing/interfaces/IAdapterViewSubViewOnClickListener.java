package com.quavovo.hsing.interfaces;

/*
 * AdapterView的子View的点击回调
 */
public interface IAdapterViewSubViewOnClickListener {

    /**
     * @param position在列表中item的位置
     * @param subviewResid在item布局中, 子View的id
     */
    public void onSubViewClick(int position, int subviewResid);

}
