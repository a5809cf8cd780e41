package com.flyco.tablayout.utils;

public class UnreadMsgUtils {
}
