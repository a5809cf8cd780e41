package com.quavovo.hsing.model;

/**
 * 发送失败的消息
 */
public class FailIM {

    /**
     * 消息
     */
    public IMMessage imm;

    /**
     * json
     */
    public String obj;

}
