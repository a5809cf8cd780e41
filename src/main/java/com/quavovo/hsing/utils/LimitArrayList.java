package com.quavovo.hsing.utils;

import java.util.ArrayList;

/**
 * A list that keeps only the newest maxLimit items: adding past the limit drops the oldest.
 */
public class LimitArrayList<E> extends ArrayList<E> {
    private int maxLimit = 100;

    public void setMaxLimit(int maxLimit) {
        this.maxLimit = maxLimit;
        trim();
    }

    @Override
    public boolean add(E e) {
        boolean added = super.add(e);
        trim();
        return added;
    }

    private void trim() {
        if (size() > maxLimit) {
            removeRange(0, size() - maxLimit);
        }
    }
}
