package com.quavovo.hsing.model;

import java.util.Map;

/**
 * One line of a room's chat history (method 1300, Gson from its "infos" array).
 */
public class KChatInfo {
    public String text;
    public KRoomUserInfo fromUinfo;
    public KRoomUserInfo toUinfo;
    public long timestamp;
    public Map<String, String> propers;
}
