package com.quavovo.hsing.activity;

public class KRoomInfoActivity {
}
