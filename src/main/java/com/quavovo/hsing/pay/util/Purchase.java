package com.quavovo.hsing.pay.util;

public class Purchase {
}
