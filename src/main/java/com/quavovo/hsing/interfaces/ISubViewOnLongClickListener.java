package com.quavovo.hsing.interfaces;

/*
 * AdapterView的子View的文本点击回调
 */
public interface ISubViewOnLongClickListener {

}
