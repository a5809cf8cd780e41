package com.quavovo.hsing.interfaces;

/**
 * 注册设置密码完成接口
 */
public interface IFinishSetPwd {

}
