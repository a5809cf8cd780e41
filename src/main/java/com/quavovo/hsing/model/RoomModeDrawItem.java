package com.quavovo.hsing.model;

public class RoomModeDrawItem {
}
