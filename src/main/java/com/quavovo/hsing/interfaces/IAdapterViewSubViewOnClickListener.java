package com.quavovo.hsing.interfaces;

/*
 * AdapterView的子View的点击回调
 */
public interface IAdapterViewSubViewOnClickListener {

    /**
     * @param subviewResid 在item布局中, 子View的id
     * @param position 在列表中item的位置
     */
    public void onSubViewClick(int subviewResid, int position);

}
