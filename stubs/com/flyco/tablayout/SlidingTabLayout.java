package com.flyco.tablayout;

public class SlidingTabLayout {
}
