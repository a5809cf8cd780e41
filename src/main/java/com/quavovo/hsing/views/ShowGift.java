package com.quavovo.hsing.views;

public class ShowGift {
}
