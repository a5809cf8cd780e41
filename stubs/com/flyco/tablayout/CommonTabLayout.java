package com.flyco.tablayout;

public class CommonTabLayout {
}
