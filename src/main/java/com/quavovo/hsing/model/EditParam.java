/*
 * Serializable set of public settings for one editable profile item: event id, title, hint,
 * starting content, length limits, space filtering, minimum lines and a save callback.
 */
package com.quavovo.hsing.model;

import com.quavovo.hsing.activity.EditActivity;

import java.io.Serializable;

/**
 * 个人编辑资料的类目实体类
 */
public class EditParam implements Serializable {
    private static final long serialVersionUID = 6596244734295569947L;

    // 事件ID
    public int mEventId;
    // 编辑标题
    public String mTitle;
    // 编辑提示
    public String mHint;
    // 编辑内容
    public String mContent;
    // 最大输入字符个数
    public int mMaxLength;
    // 最小的UTF-8字节长度
    public double mMinByteLength;
    // 是否需要过滤空格
    public boolean mFilterSpace;
    // 最少的输入/显示行数
    public int mMinLines;
    // 保存回调
    public EditActivity.OnSaveListener mOnSaveListener;
}
