package com.flyco.tablayout;

public class SegmentTabLayout {
}
