package com.flyco.tablayout.widget;

public class MsgView {
}
