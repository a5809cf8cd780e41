package com.quavovo.hsing.model;

/**
 * One row of the height picker: a height in cm and whether it is the current choice.
 */
public class HeightItem {
    public int heigh;
    public boolean isSelect;
}
