package com.quavovo.hsing.utils;

import java.util.ArrayList;

/**
 * A list that keeps only the newest maxLimit items: adding past the limit drops the oldest.
 */
public class LimitArrayList<E> extends ArrayList<E> {
    private int maxLimit = 100;
    /** The first headCount items stay: the oldest ones after them are dropped. */
    private int headCount;

    public void setMaxLimit(int maxLimit) {
        this.maxLimit = maxLimit;
        trim();
    }

    public void setHeadCount(int headCount) {
        this.headCount = headCount;
    }

    @Override
    public boolean add(E e) {
        boolean added = super.add(e);
        trim();
        return added;
    }

    private void trim() {
        if (size() > maxLimit) {
            removeRange(headCount, headCount + size() - maxLimit);
        }
    }
}
