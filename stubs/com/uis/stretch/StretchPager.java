package com.uis.stretch;

public class StretchPager {
}
