/*
 * Adds load-more failure and end-of-list callbacks for a presenter.
 */
package com.sq.base.ui;

import com.km.base.ui.BaseView;

public interface BaseLoadMoreView extends BaseView {
    void showLoadMoreError();

    void showLoadMoreEnd();
}
