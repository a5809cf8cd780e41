/*
 * Adds an empty reportPage hook that lazy-loading subclasses may override.
 */
package com.quavovo.hsing.fragment;

public abstract class BasicReportLazyLoadFragment extends BasicLazyLoadFragment {
    public void reportPage() {
    }
}
